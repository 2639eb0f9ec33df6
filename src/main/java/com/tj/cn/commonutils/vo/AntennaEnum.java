/*
 * Pairs each antenna arrangement with an integer mode and a display label. Constants are looked up
 * through a map keyed by mode, which is filled when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum AntennaEnum {
    BEHIND(0,"前定向后定位"),
    FRONT(1,"前定位后定向"),
    LEFT(2,"左定位右定向"),
    RIGHT(3,"左定向右定位");
    private static HashMap<Integer,AntennaEnum> hashMap=new HashMap<>();
    static {
        for (AntennaEnum e:AntennaEnum.values()) {
            hashMap.put(e.mode,e);
        }
    }

    private int mode;

    /**
     * Returns the live map itself, so a caller that edits it changes what int2mode and toArray
     * see.
     */
    public static HashMap<Integer,AntennaEnum> getHashMap() {
        return hashMap;
    }

    public String getMsg() {
        return msg;
    }

    public int getMode() {
        return mode;
    }

    private String msg;

    AntennaEnum(int mode,String msg){
        this.mode=mode;
        this.msg=msg;
    }

    /**
     * There is no fallback here: a mode outside 0..3 yields null.
     */
    public static AntennaEnum int2mode(int mode){
        return hashMap.get(mode);
    }

    public String toString() {
        return msg;
    }

    /**
     * Slot i gets the label for mode i, which fills every slot because the modes run 0..3.
     */
    public static String[] toArray(){
        int n= AntennaEnum.values().length;
        String[] arr=new String[n];
        for (int i = 0; i < n; i++) {
            arr[i]=hashMap.get(i).getMsg();
        }
        return arr;
    }
}
