/*
 * Maps integer types 0..3 to the four A/B placements with labels, using a map built when the class
 * loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MeasureEnum {
    A_BEHIND(0,"A后B前"),
    A_FRONT(1,"A前B后"),
    A_LEFT(2,"A左B右"),
    A_RIGHT(3,"A右B左");

    private static HashMap<Integer,MeasureEnum> mMap=new HashMap<>();

    static {
        MeasureEnum[] enums = MeasureEnum.values();
        for (MeasureEnum e: enums ) {
            mMap.put(e.type, e);
        }
    }

    int type;
    MeasureEnum(int type,String msg) {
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
     * Unknown types, such as 9, fall back to A_BEHIND.
     */
    public static MeasureEnum int2Mode(int type){
        if(mMap.containsKey(type)){
            return mMap.get(type);
        }
        return A_BEHIND;
    }

    /**
     * The length comes from the map size, here 4, and slot i takes the label for type i.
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
