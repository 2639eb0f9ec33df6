/*
 * Maps integer codes to the two height-reference choices and back, and builds their label list for
 * display. A static map, filled once when the class loads, serves both the lookup and the label
 * array.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum AltSystemEnum {
    ALTITUDE(0,"海拔高"),
    GEODETIC_HEIGHT(1,"大地高");


    private static HashMap<Integer,AltSystemEnum> mMap=new HashMap<>();

    static {
        AltSystemEnum[] enums = AltSystemEnum.values();
        for (AltSystemEnum e :enums ) {
            mMap.put(e.getIndex(), e);
        }
    }

    /**
     * Unknown codes, such as 5 or -1, fall back to ALTITUDE instead of returning null.
     */
    public static AltSystemEnum int2Mode(int type){
        if(mMap.containsKey(type)){
            return mMap.get(type);
        }
        return ALTITUDE;
    }

    private int index;
    private String msg;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    AltSystemEnum(int index,String msg){
        this.index=index;
        this.msg=msg;
    }

    /**
     * Labels come out in code order: slot i holds the label of the constant whose index is i. This
     * relies on the codes running 0..n-1 with no gaps.
     */
    public static String[] toArray(){
        int length= AltSystemEnum.values().length;
        String[] arr=new String[length];
        for (int i = 0; i < length; i++) {
            arr[i]=mMap.get(i).getMsg();
        }
        return arr;
    }
}
