/*
 * Pile types carrying both an index and a separate id, with labels from getValue. The lookup map
 * is keyed by id, not index. The two match for the first seven constants and differ for the last
 * three.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum  PilingZonePileTypeEnum {
    NULL(0,0,"未知"),
    CFG(1,1,"液压管桩"),
    GRAVELPILE(2,2,"碎石桩"),
    OTHER(3,3,"其他"),
    DEEPPIEL(4,4,"深大桩"),
    PHOTOVOLTAIC(5,5,"光伏桩"),
    DROP(6,6,"强夯"),
    LIMIESOIL(7,10,"挤密桩"),
    ECCENTRIC(8,11,"偏心轮夹杆锤"),
    CEMENTMIXING(9,12,"水泥搅拌桩");

    public String getValue() {
        return value;
    }

    private String value;
    private int index;
    private int id;

    public int getIndex() {
        return index;
    }

    private static HashMap<Integer,PilingZonePileTypeEnum> intToEnum=new HashMap<>();
    PilingZonePileTypeEnum(int ind,int val,String str){
        index=ind;
        id=val;
        value=str;
    }
    static{
        PilingZonePileTypeEnum[] pzptes=PilingZonePileTypeEnum.values();
        for(PilingZonePileTypeEnum pzpte:pzptes){
            intToEnum.put(pzpte.id,pzpte);
        }
    }
    /**
     * Looks up by id: fromInt(10) returns LIMIESOIL, whose getIndex is 7, while fromInt(7) returns
     * NULL because no constant has id 7.
     */
    public static PilingZonePileTypeEnum fromInt(int val){
        if(intToEnum.containsKey(val)){
            return intToEnum.get(val);
        }
        return NULL;
    }
}
