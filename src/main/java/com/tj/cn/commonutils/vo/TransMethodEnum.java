/*
 * Transfer methods keyed by state 0 or 1, with labels from getMsg. from2Int resolves a state
 * through a map built at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum TransMethodEnum {
    SINS(0,"惯导"),COMMON(1,"直推");
    private static HashMap<Integer,TransMethodEnum> mMap=new HashMap<>();
    static {
        TransMethodEnum[] tmes=TransMethodEnum.values();
        for(TransMethodEnum tme:tmes){
            mMap.put(tme.state,tme);
        }
    }

    public int getState() {
        return state;
    }
    public String getMsg() {
        return msg;
    }
    int state;
    String msg;
    TransMethodEnum(int state,String msg){
        this.state=state;
        this.msg=msg;
    }
    /**
     * Unknown states default to SINS, so from2Int(4) returns SINS.
     */
    public static TransMethodEnum from2Int(int value){
        if(mMap.containsKey(value)){
            return mMap.get(value);
        }
        return SINS;
    }
}
