/*
 * Maps integer modes to OPEN (1) and CLOSE (0) through a table filled once in the static
 * initializer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import java.util.HashMap;

public enum PipeSensorState {

    OPEN(1,"接近1关闭"),

    CLOSE(0,"接近1打开")
    ;

    static HashMap<Integer,PipeSensorState> int2Map = new HashMap<>();
    static {
        PipeSensorState[] values = PipeSensorState.values();
        for(PipeSensorState value: values){
            int2Map.put(value.mode,value);
        }
    }

    public int getMode() {
        return mode;
    }

    public String getInfo() {
        return info;
    }

    private int mode;
    private String info;

    PipeSensorState(int mode,String info){
        this.mode = mode;
        this.info = info;
    }

    /**
     * A mode not in the table, such as 2 or -1, falls back to CLOSE instead of returning null.
     */
    public static PipeSensorState int2Mode(int data){
        if(int2Map.containsKey(data))
            return int2Map.get(data);
        return CLOSE;
    }



}
