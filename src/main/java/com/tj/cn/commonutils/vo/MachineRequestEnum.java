/*
 * Maps integer ids 0..4 to machine request actions with labels, using a map filled when the class
 * loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MachineRequestEnum {
    NULL(0,"未知"),
    ADD(1,"新增"),
    UPDATE(2,"修改"),
    EVACUATION(3,"撤场"),
    DELETE(4,"删除");

    /**
     * Loaded in declaration order, one entry per id.
     */
    private static HashMap<Integer,MachineRequestEnum> mMap=new HashMap<>();
    static {
        MachineRequestEnum[] enums = MachineRequestEnum.values();
        for (MachineRequestEnum e :enums ) {
            mMap.put(e.id, e);
        }
    }

    public String getName() {
        return name;
    }

    private int id;
    private String name;

    MachineRequestEnum(int id,String name){
        this.id=id;
        this.name=name;
    }

    /**
     * Any id not in the map resolves to NULL, the constant for id 0, so callers never receive
     * null.
     */
    public static MachineRequestEnum int2Mode(int id){
        if(mMap.containsKey(id)){
            return mMap.get(id);
        }
        return NULL;
    }
}
