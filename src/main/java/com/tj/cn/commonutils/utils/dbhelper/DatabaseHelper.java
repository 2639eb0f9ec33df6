/*
 * Opens the app's SQLite database through SQLiteOpenHelper, passing the caller's Context wrapped
 * in DatabaseContext. On first creation it executes the system-information and history table
 * statements held in the constants below; upgrades only log the old and new versions.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * 数据库名
     */
    private static final String SQLNAME = "/MixingPiles.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which as written
     * changes no tables.
     */
    private static final int VERSION = 1; //数据库版本
    private Context context;

    /**
     * @description 创建用户表
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [UserModel] ("
            + "[UserId] TEXT PRIMARY KEY NOT NULL,"
            + "[UserName] TEXT,"
            + "[UserPhone] TEXT"
            + ");";


    /**
     * @description 创建系统信息表
     */
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[SysModel] ("
            + "[RandomCode] TEXT PRIMARY KEY NOT NULL,"
            + "[UserName] TEXT,"
            + "[SiteId] TEXT,"
            + "[SectName] TEXT,"
            + "[AreaId] TEXT,"
            + "[SiteIntervalId] TEXT,"
            + "[TerminalId] TEXT,"
            + "[MachineId] TEXT,"
            + "[LoginTime] INTEGER,"
            + "[State] INTEGER"
            + ");";

    /**
     * @desciption 创建材料库表
     */

    private static final String CREATE_MATERIAL_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[Material] ("
            + "[MaterialID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "[MaterialName] TEXT,"
            + "[MaterialState] INTEGER"
            + ");";

    /**
     * @description 创建历史记录表
     */
    private static final String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [BidrUploadTrackModel]("
            + "[ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "[CoordX] REAL,"
            + "[CoordY] REAL,"
            + "[Latitude] REAL,"
            + "[Longitude] REAL,"
            + "[Elevation] REAL,"
            + "[Time] INTEGER,"
            + "[VehicleID] TEXT,"
            + "[Speed] REAL,"
            + "[LayerID] INTEGER,"
            + "[IsForward] INTEGER,"
            + "[IsDynamic] INTEGER,"
            + "[VibrateValue] REAL,"
            + "[Frequency] REAL,"
            + "[Amplitude] REAL,"
            + "[Accelerometer] REAL,"
            + "[Satellites] INTEGER,"
            + "[Qualitylnd] INTEGER,"
            + "[Material] INTEGER,"
            + "[IsUpload] INTEGER"
            + ");";


    /**
     * @description 创建数据库按
     */
    public DatabaseHelper(Context context) {
        // Uses the fixed file name and version; the raw context is kept in a field while the
        // wrapped one goes to the superclass.
        super(new DatabaseContext(context), SQLNAME, null, VERSION);
        this.context = context;
    }

    /**
     * @description 使用指定的数据库名和版本创建数据库
     */
    public DatabaseHelper(Context context, String name, int version) {
        // Caller picks the file name and version; the context field is not assigned on this path.
        super(new DatabaseContext(context), name, null, version);
    }

    /**
     * @description 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet, so edits to
        // these statements do not reach already installed databases without an upgrade step.
        db.execSQL(CREATE_SYS_TABLE); //系统信息表
        db.execSQL(CREATE_HISTORY_TABLE); //历史记录表
    }

    /**
     * @description 数据库表升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only writes a log line; the tables keep their existing layout after the version number
        // changes.
        LogToFile.d(TAG, "数据库升级成功,原有版本为"+ oldVersion + " 现有版本为" + newVersion);
    }

}
