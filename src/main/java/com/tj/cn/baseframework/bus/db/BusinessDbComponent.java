/*
 * Defines the SQLite tables for this DbComponent. createBaseTable creates History and Material
 * only if they are absent, so existing rows survive repeated calls.
 */
package com.tj.cn.baseframework.bus.db;

public class BusinessDbComponent extends DbComponent {

    public BusinessDbComponent(String name, String address, String face) {
        super(name, address, face);
    }

    @Override
    public void createBaseTable() {
        //创建轨迹数据表
        execSQL(CREATE_HISTORY_TABLE);
        //创建材质数据表
        execSQL(CREATE_MATERIAL_TABLE);
    }

    /**
     * ID is AUTOINCREMENT, so rows get rising ids that are not reused after a deletion. Material
     * here is an INTEGER column, separate from the Material table.
     */
    private static final String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS [History] " +
            "(" +
            "[ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[CoordX] REAL," +
            "[CoordY] REAL," +
            "[Latitude] REAL," +
            "[Longitude] REAL," +
            "[Elevation] REAL," +
            "[Time] INTEGER," +
            "[VehicleID] TEXT," +
            "[Speed] REAL," +
            "[LayerID] INTEGER," +
            "[IsForward] INTEGER," +
            "[IsDynamic] INTEGER," +
            "[VibrateValue] REAL," +
            "[Frequency] REAL," +
            "[Amplitude] REAL," +
            "[Accelerometer] REAL," +
            "[Satellites] INTEGER," +
            "[Qualitylnd] INTEGER," +
            "[Material] INTEGER," +
            "[IsUpload] INTEGER," +
            "[OrderNum] INTEGER" +
            ");";

    /**
     * MaterialID INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert that leaves it out gets
     * the next free id.
     */
    private static final String CREATE_MATERIAL_TABLE = "CREATE TABLE IF NOT EXISTS [Material] " +
            "(" +
            "[MaterialID] INTEGER PRIMARY KEY," +
            "[MaterialName] TEXT," +
            "[MaterialState] INTEGER" +
            ");";
}
