/*
 * Maps integer ids 0 and 1 to two flow sources through a map built when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum FlowEnum {
    SENSOR(0),
    TCP(1);


    private static HashMap<Integer,FlowEnum> mMap=new HashMap<>();

    static {
        FlowEnum[] enums = FlowEnum.values();
        for (FlowEnum e :enums ) {
            mMap.put(e.id, e);
        }
    }

    /**
     * Any id other than 0 or 1 resolves to SENSOR.
     */
    public static FlowEnum int2Mode(int type){
        if(mMap.containsKey(type)){
            return mMap.get(type);
        }
        return SENSOR;
    }

    private int id;

    public int getId() {
        return id;
    }

    FlowEnum(int id){
        this.id=id;
    }
}
