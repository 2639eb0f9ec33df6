/*
 * Storage location codes with labels: 0 means cloud storage and 1 means local storage; there is no
 * reverse lookup from the code.
 */
package com.tj.cn.commonutils.vo;

public enum PilingDataTypeEnum {
    SERVICE(0,"云端存储"),
    LOCAL(1,"本地存储");
    int type;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    String msg;
    PilingDataTypeEnum(int type, String msg){
        this.type=type;
        this.msg=msg;
    }

}
