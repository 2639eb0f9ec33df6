/*
 * Maps the state value 1 or 0 to OPEN or CLOSE with a description, using a lookup table filled
 * once from values().
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum ZhouZhengSensorState {
    OPEN(1, "常开"),
    CLOSE(0, "常闭");

    static HashMap<Integer, ZhouZhengSensorState> int2Map = new HashMap<>();

    static {
        for (ZhouZhengSensorState tcd : values()) {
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

    ZhouZhengSensorState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public static ZhouZhengSensorState int2Mode(int mode) {
        // Any other value falls back to CLOSE, so 5 reads as CLOSE.
        return int2Map.containsKey(mode) ? int2Map.get(mode) : CLOSE;
    }
}
