/*
 * Each constant pairs a numeric type with text in the form of an SQLite conflict clause such as
 * "OR REPLACE". NULL carries empty text.
 */
package com.tj.cn.commonutils.utils.dbhelper;

public enum Strategy {
    NULL(0, ""),
    ROLLBACK(1, "OR ROLLBACK"),
    ABORT(2, "OR ABORT"),
    FAIL(3, "OR FAIL"),
    IGNORE(4, "OR IGNORE"),
    REPLACE(5, "OR REPLACE");

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    Strategy(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
