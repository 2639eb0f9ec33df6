/*
 * Maps the integer state codes 0 to 6 reported for a single channel to named states with
 * descriptions, using a lookup table filled once from values().
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum YFHammerSingleState {
    UNKONW(0, "初始化"),
    OPEN1(1, "接近1打开"),
    CLOSE1(2, "接近1关闭"),
    OPEN2(3, "接近2打开"),
    CLOSE2(4, "接近2关闭"),
    ERROR1(5, "接近1错误"),
    ERROR2(6, "接近2错误");

    static HashMap<Integer, YFHammerSingleState> int2Map = new HashMap<>();

    static {
        for (YFHammerSingleState tcd : values()) {
            int2Map.put(tcd.mode, tcd);
        }
    }

    private int mode;
    private String info;

    public int getMode() {
        return mode;
    }

    public String getInfo() {
        return info;
    }

    YFHammerSingleState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public static YFHammerSingleState int2Mode(int mode) {
        // Codes outside 0 to 6 fall back to UNKONW, so 9 yields UNKONW, the same as 0.
        return int2Map.containsKey(mode) ? int2Map.get(mode) : UNKONW;
    }
}
