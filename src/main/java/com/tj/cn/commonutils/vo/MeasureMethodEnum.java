/*
 * Maps integer types 0 and 1 to the two measuring antenna choices, GPS1 and GPS2, with labels,
 * using a map built when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MeasureMethodEnum {
    GPS1(0,"定位天线"),
    GPS2(1,"定向天线");


    private static HashMap<Integer,MeasureMethodEnum> mMap=new HashMap<>();

    static {
        MeasureMethodEnum[] enums = MeasureMethodEnum.values();
        for (MeasureMethodEnum e: enums ) {
            mMap.put(e.type, e);
        }
    }

    int type;

    MeasureMethodEnum(int type, String msg) {
        this.type=type;
        this.msg=msg;
    }

    public int  getType() {
        return type;
    }

    String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * Any type other than 0 or 1 falls back to GPS1.
     */
    public static MeasureMethodEnum int2Mode(int type){
        if(mMap.containsKey(type)){
            return mMap.get(type);
        }
        return GPS1;
    }

    /**
     * Uses the map size, here 2, as the array length, and slot i takes the label for type i.
     */
    public static String[] toArray(){
        int length=mMap.size();
        String[] arr=new String[length];
        for (int i = 0; i < length; i++) {
            arr[i]=mMap.get(i).msg;
        }
        return arr;
    }
}
