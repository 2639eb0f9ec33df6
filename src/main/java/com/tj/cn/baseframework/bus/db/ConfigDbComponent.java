/*
 * Creates one SQLite table, ConfigModel, if it is absent: a name-to-value store where Name is the
 * primary key, so each name has at most one row.
 */
package com.tj.cn.baseframework.bus.db;

public class ConfigDbComponent extends DbComponent {

    public ConfigDbComponent(String name, String address, String face) {
        super(name, address, face);
    }

    @Override
    public void createBaseTable() {
        //创建配置表
        execSQL(CREATE_CONFIG_TABLE);
    }

    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS  [ConfigModel] " +
            "(" +
            "[Name] TEXT PRIMARY KEY NOT NULL," +
            "[Value] TEXT," +
            "[UpdateTime] TEXT" +
            ");";
}
