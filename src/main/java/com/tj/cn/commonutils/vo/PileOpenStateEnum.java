/*
 * Maps stored codes 0, 1 and 2 to pile open states with Chinese labels. int2Mode looks a code up
 * in a map filled once by the static block and falls back to ISFIRST.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PileOpenStateEnum {
    ISFIRST(0,"未开始"),
    UNFIRST(1,"已开始"),
    SIGN(2,"异常点");

    static HashMap<Integer,PileOpenStateEnum> int2Map=new HashMap<>();
    static {
        PileOpenStateEnum[] poses=PileOpenStateEnum.values();
        for(PileOpenStateEnum pose:poses){
            int2Map.put(pose.mode,pose);
        }
    }
    public int getMode() {
        return mode;
    }
    int mode;
    String msg;
    PileOpenStateEnum(int mode,String msg){
        this.mode=mode;
        this.msg=msg;
    }
    /**
     * Example: int2Mode(2) is SIGN, while int2Mode(5) is ISFIRST, the same as a real 0.
     */
    public static PileOpenStateEnum int2Mode(int value){
        if(int2Map.containsKey(value)){
            return int2Map.get(value);
        }
        return PileOpenStateEnum.ISFIRST;
    }
}
