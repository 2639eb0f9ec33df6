/*
 * Maps the error code reported alongside the channel values to COMMON, SQ1 or SQ2, using a lookup
 * table filled once from values().
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum YFHammerState {
    COMMON(0, "正常"),
    SQ1(1, "接近1错误"),
    SQ2(2, "接近2错误");

    static HashMap<Integer, YFHammerState> int2Map = new HashMap<>();

    static {
        for (YFHammerState tcd : values()) {
            int2Map.put(tcd.mode, tcd);
        }
    }

    private int mode;
    private String info;

    public String getInfo() {
        return info;
    }

    YFHammerState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public static YFHammerState int2Mode(int mode) {
        // Unknown codes fall back to COMMON, so 7 cannot be told apart from 0.
        return int2Map.containsKey(mode) ? int2Map.get(mode) : COMMON;
    }
}
