/*
 * String constants for node types, each one equal to its own field name; for example, PROCESS
 * holds "PROCESS" and SSM holds "SSM".
 */
package com.tj.cn.baseframework.bus.base;

public class NodeType {
    public static final String ZHUYAN = "ZHUYAN";
    public static final String PROCESS = "PROCESS";
    public static final String IOT = "IOT";
    public static final String HNYIOT = "HNYIOT";
    public static final String DB = "DB";
    public static final String STRATEGY = "STRATEGY";
    public static final String TRACK = "TRACK";
    public static final String LOCATION = "LOCATION";
    public static final String MOULD = "MOULD";
    public static final String SSM="SSM";
}
