/*
 * Maps numeric laser error codes to Chinese messages, with a lookup by code that falls back to
 * UNKNOWN.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum LaserErrorStateEnum {

    COMMON(0x00, "无错误"),

    TEMPERATURE_HIGH(0xFC, "温度过高"),// 252

    TEMPERATURE_LOW(0xFD, "温度过低"),// 253 

    REFLECTION_WEAK(0xFF, "弱反射或计算失败"),// 255

    REFLECTION_HIGH(0x100, "强反射"),// 256 

    RANGE_OUT(0x102, "超出量程"),// 258 

    SEMICONDUCT_ERROR(0x11D, "光敏器件异常"),// 285

    LASER_ERROR(0x11E, "激光管异常"),// 286 

    HARDWORK_ERROR(0x122, "硬件异常"),// 290
    /**
     * UNKNOWN uses -1, which no other constant uses, so it never collides with a real code in the
     * lookup map.
     */
    UNKNOWN(-1, "未知错误")

    ;
 
    private int type;

    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    LaserErrorStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }


    /**
     * Filled once by the static block from values(), keyed by type code, so each listed code
     * resolves to exactly one constant.
     */
    private static HashMap<Integer,LaserErrorStateEnum> maps=new HashMap<>();
    static {
        for(LaserErrorStateEnum item:values()){
            maps.put(item.type,item);
        }
    }

    /**
     * Unknown codes fall back to UNKNOWN, so they are not read as "no error".
     */
    public static LaserErrorStateEnum fromInt(int n){
        LaserErrorStateEnum temp=maps.get(n);
        if(temp==null){
            temp=UNKNOWN;
        }
        return temp;
    }

    /**
     * Messages come in declaration order, so index i matches ordinal i: index 0 is COMMON's
     * message and the last index is UNKNOWN's.
     */
    public static String[] toArray(){
        String[] ret=new String[values().length];
        for(int i=0;i<ret.length;i++){
            ret[i]=values()[i].msg;
        }
        return ret;
    }
}
