/*
 * Maps the integers 0 and 1 to unfinished and finished pile states, using a map built when the
 * class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PileFinishStateEnum {
    UNFINISH(0,"未结束"),
    FINISH(1,"已结束");

    static HashMap<Integer,PileFinishStateEnum> int2Map=new HashMap<>();

    static{
        PileFinishStateEnum[] enums= PileFinishStateEnum.values();
        for (PileFinishStateEnum e:enums) {
            int2Map.put(e.mode,e);
        }
    }
    int mode;

    public int getMode() {
        return mode;
    }

    String msg;

    PileFinishStateEnum(int mode,String msg){
        this.mode=mode;
        this.msg=msg;
    }
    /**
     * Anything other than 0 or 1, such as -1, is treated as UNFINISH.
     */
    public static PileFinishStateEnum int2Mode(int mode){
        if(int2Map.containsKey(mode)){
            return int2Map.get(mode);
        }
        return UNFINISH;
    }
}
