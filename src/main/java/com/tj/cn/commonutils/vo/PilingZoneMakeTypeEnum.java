/*
 * Zone layout shapes keyed by index 0 to 3, with Chinese labels returned by getValue. The static
 * block runs after the constants and the map exist and fills the map by index, which fromInt
 * reads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PilingZoneMakeTypeEnum {
    NULL(0,"未知"),
    SQUARE(1,"正方形"),
    RECTANGLE(2,"矩形"),
    REGULARTRIANGLE(3,"正三角形");

    public String getValue() {
        return value;
    }

    private String value ;
    private int index;
    private static HashMap<Integer,PilingZoneMakeTypeEnum> intToEnum=new HashMap<>();
    PilingZoneMakeTypeEnum(int ind,String val){
        index=ind;
        value=val;
    }

    static {
        PilingZoneMakeTypeEnum[] pzmtes=PilingZoneMakeTypeEnum.values();
        for(PilingZoneMakeTypeEnum pzmte:pzmtes){
            intToEnum.put(pzmte.index,pzmte);
        }
    }
    /**
     * Unknown indexes fall back to NULL, so fromInt(9) and fromInt(0) both return NULL.
     */
    public static PilingZoneMakeTypeEnum fromInt(int val){
        if(intToEnum.containsKey(val)){
            return intToEnum.get(val);
        }
        return NULL;
    }
}
