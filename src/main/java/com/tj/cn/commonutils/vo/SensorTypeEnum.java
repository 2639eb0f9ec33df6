/*
 * Sensor modes: 0 is active and 1 is passive. int2Mode reads a map filled at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum SensorTypeEnum {
    ACTIVE(0,"主动"),PASSIVE(1,"被动");
    static HashMap<Integer,SensorTypeEnum> int2Map=new HashMap<>();
    static{
        SensorTypeEnum[] stes=SensorTypeEnum.values();
        for(SensorTypeEnum ste:stes){
            int2Map.put(ste.type,ste);
        }
    }
    int type;
    String msg;
    SensorTypeEnum(int type,String msg){
        this.type=type;
        this.msg=msg;
    }
    /**
     * Unknown codes default to ACTIVE, so int2Mode(2) returns ACTIVE.
     */
    public static SensorTypeEnum int2Mode(int value){
        if(int2Map.containsKey(value)){
            return int2Map.get(value);
        }
        return ACTIVE;
    }
}
