/*
 * Terminal vendors keyed by id 0 to 4, with display names returned by getName. The static block
 * builds an id map that int2Mode uses for reverse lookup.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum TerminalVendorEnum {
    NULL(0,"未知"),
    TRIMBLE(1,"天宝"),
    CARS(2,"铁建所"),
    OTHER(3,"其他"),
    TJKJ(4,"示例厂商");

    public String getName() {
        return name;
    }

    private int id;
    private String name;
    private static HashMap<Integer,TerminalVendorEnum> mMap=new HashMap<>();
    static {
        TerminalVendorEnum[] tves=TerminalVendorEnum.values();
        for(TerminalVendorEnum tve:tves){
            mMap.put(tve.id,tve);
        }
    }
    TerminalVendorEnum(int id,String name){
        this.id=id;
        this.name=name;
    }
    /**
     * An unmatched id gives NULL, so int2Mode(9) and int2Mode(0) both return NULL.
     */
    public static TerminalVendorEnum int2Mode(int value){
        if(mMap.containsKey(value)){
            return mMap.get(value);
        }
        return NULL;
    }
}
