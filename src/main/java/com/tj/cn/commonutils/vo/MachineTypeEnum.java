/*
 * Describes machine types, each with a display position (index), a code and a label. The lookup
 * map is keyed by code, not index, so int2Mode expects code values.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MachineTypeEnum {
    NULL(0,0,"未知"),
    CFG(1,1,"液压管桩"),
    GRAVEL(2,2,"碎石桩"),
    OTHER(3,3,"其他"),
    DEEPPIEL(4,4,"深大桩"),
    PHOTOVOLTAIC(5,5,"光伏桩"),
    DROPMACH(6,6,"强夯机"),
    /**
     * From here on, index and code diverge: LIMIESOIL has index 7 but code 10. As a result,
     * int2Mode(7) gives NULL and int2Mode(10) gives LIMIESOIL.
     */
    LIMIESOIL(7,10,"挤密桩"),
    ECCENTRIC(8,11,"偏心轮夹杆锤"),
    ROTARYDRILLRIG(9,12,"旋挖钻"),
    CEMENTMIXING(10,13,"水泥搅拌桩");

    private static HashMap<Integer,MachineTypeEnum> mMap=new HashMap<>();
    static {
        MachineTypeEnum[] enums = MachineTypeEnum.values();
        for (MachineTypeEnum e :enums ) {
            mMap.put(e.code, e);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    private int index;
    private int code;
    private String name;

    MachineTypeEnum(int index,int code,String name){
        this.index=index;
        this.code=code;
        this.name=name;
    }

    public static MachineTypeEnum int2Mode(int code){
        if(mMap.containsKey(code)){
            return mMap.get(code);
        }
        return NULL;
    }

    /**
     * Lists the labels in declaration order, which matches index order 0..10. Position in this
     * array therefore lines up with getIndex, not getCode.
     */
    public static String[] getValues() {
        return new String[] {
                NULL.name,
                CFG.name,
                GRAVEL.name,
                OTHER.name,
                DEEPPIEL.name,
                PHOTOVOLTAIC.name,
                DROPMACH.name,
                LIMIESOIL.name,
                ECCENTRIC.name,
                ROTARYDRILLRIG.name,
                CEMENTMIXING.name
        };
    }

    /**
     * Returns the label, so the constant renders as its label wherever it is turned into text,
     * such as in string concatenation.
     */
    @Override
    public String toString() {
        return name;
    }
}
