/*
 * Positioning order with codes 0 and 1. int2Mode and from2Int give the same result, falling back
 * to GPS1FRONT. Because the map is keyed by each index at class load, later setIndex calls change
 * getIndex but not lookups.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum TransModelEnum {
    GPS1FRONT(0,"定位前"),GPS1BEHIND(1,"定位后");
    private static HashMap<Integer,TransModelEnum> mMap=new HashMap<>();
    static {
        TransModelEnum[] tmes=TransModelEnum.values();
        for(TransModelEnum tme:tmes){
            mMap.put(tme.getIndex(),tme);
        }
    }
    public static TransModelEnum int2Mode(int value){
        if(mMap.containsKey(value)){
            return mMap.get(value);
        }
        return GPS1FRONT;
    }
    private int index;
    private String msg;

    public int getIndex() {
        return index;
    }

    /**
     * Mutates the shared constant everywhere in the process; after GPS1BEHIND.setIndex(5),
     * int2Mode(5) still returns GPS1FRONT and int2Mode(1) still returns GPS1BEHIND.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    TransModelEnum(int ind,String msg){
        index=ind;
        this.msg=msg;
    }
    public static TransModelEnum from2Int(int value){
        if(mMap.containsKey(value)){
            return mMap.get(value);
        }
        return GPS1FRONT;
    }
}
