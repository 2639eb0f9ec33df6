/*
 * Applies a schema change to a given SQLiteDatabase, chosen by an operation type; the ADDFIELD
 * case runs an ALTER TABLE that adds one column.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * Desc 提供一些数据库的操作工具,比如新增某个字段等
 */
public class DatabaseUtil {

    private static final String TAG = "DatabaseUtil";

    public enum OPERATION_TYPE {
        ADDFIELD, DELFIELD, DELTABLE, CREATETABLE
    }

    public static void updateTable(SQLiteDatabase db, String myTable,
                                   String column, OPERATION_TYPE type) {

        if (type == OPERATION_TYPE.ADDFIELD) {
            // Table and column text go straight into the SQL, so column may carry a type as well,
            // e.g. "age INTEGER".
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s;", myTable, column));
        } else if (type == OPERATION_TYPE.DELFIELD) {

        } else if (type == OPERATION_TYPE.DELTABLE) {

        } else if (type == OPERATION_TYPE.CREATETABLE) {

        } else {
            // Reached only for a null type, because every enum constant has its own branch.
            throw new IllegalArgumentException("UnDefined OPERATION_TYPE");
        }
    }
}
