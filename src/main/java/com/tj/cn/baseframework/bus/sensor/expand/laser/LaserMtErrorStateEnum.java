/*
 * Maps numeric laser error codes to states with readable messages. A static table built from
 * values() serves fromInt lookups. toArray lists all messages in declaration order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import java.util.HashMap;

/**
 * 激光管异常状态
 */
public enum LaserMtErrorStateEnum {
    COMMON(0,"无错误"),
    TEMPERATURE_HIGH(0xFC,"温度过高"),
    TEMPERATURE_LOW(0xFD,"温度过低"),
    REFLECTION_WEAK(0xFF,"弱反射或计算失败"),
    REFLECTION_HIGH(0x100,"强反射"),
    RANGE_OUT(0x102,"超出量程"),
    SEMICONDUCT_ERROR(0x11D,"光敏器件异常"),
    LASER_ERROR(0x11E,"激光管异常"),
    HARDWORK_ERROR(0x122,"硬件异常"),
    /**
     * UNKNOWN's code -1 is also in the table, so fromInt(-1) finds it directly.
     */
    UNKNOWN(-1,"未知错误");


    private int type;
    public int getType() {
        return type;
    }

    private String msg;
    public String getMsg() {
        return msg;
    }

    //type 到枚举的映射
    private static HashMap<Integer, LaserMtErrorStateEnum> maps = new HashMap<>();
    static {
        // This runs after all constants exist, so values() is complete. All codes are distinct, so
        // no table entry overwrites another.
        LaserMtErrorStateEnum[] lmeses = LaserMtErrorStateEnum.values();
        for (LaserMtErrorStateEnum errorState:lmeses
             ) {
            maps.put(errorState.getType(), errorState);
        }
    }

    private LaserMtErrorStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Example: fromInt(255) finds 0xFF and returns REFLECTION_WEAK, while fromInt(7) falls through
     * to UNKNOWN.
     */
    public static LaserMtErrorStateEnum fromInt(int type){
        LaserMtErrorStateEnum errorState = maps.get(type);
        if(errorState == null){
            // Codes not listed map to UNKNOWN, so they are not read as no error.
            return UNKNOWN;
        }else{
            return errorState;
        }
    }

    /**
     * Element i holds the message of the constant with ordinal i. Index 0 is COMMON's message and
     * the last element is UNKNOWN's.
     */
    public static String[] toArray(){
        LaserMtErrorStateEnum[] states = LaserMtErrorStateEnum.values();
        String[] errorStates = new String[states.length];
        for(int i = 0;i<errorStates.length;i++){
            errorStates[i] = states[i].msg;
        }
        return errorStates;
    }

}
