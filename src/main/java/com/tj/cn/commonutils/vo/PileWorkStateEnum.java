/*
 * Two-value pile work state keyed by 0 and 1. int2Mode resolves a code through a map built at
 * class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PileWorkStateEnum {
    DOWN(0),UP(1);
    private static HashMap<Integer,PileWorkStateEnum> mMap=new HashMap<>();
    static {
        PileWorkStateEnum[] pwses=PileWorkStateEnum.values();
        for(PileWorkStateEnum pwse:pwses){
            mMap.put(pwse.state,pwse);
        }
    }
    public int getState() {
        return state;
    }

    private int state;
    PileWorkStateEnum(int state){this.state=state;}
    /**
     * Example: int2Mode(1) gives UP; any unknown value, such as 7, gives DOWN.
     */
    public static PileWorkStateEnum int2Mode(int value){
        if(mMap.containsKey(value)){
            return mMap.get(value);
        }
        return DOWN;
    }
}
