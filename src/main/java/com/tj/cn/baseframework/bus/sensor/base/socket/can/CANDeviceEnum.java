/*
 * Maps the two CAN interfaces to a numeric code and a device name, with a static table for finding
 * a constant by its code and a toString that yields the name.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import java.util.HashMap;

public enum CANDeviceEnum {

    CAN0(0, "can0"),CAN1(1, "can1");

    private int cmd;
    private String dev;
    /**
     * Filled once in the static block from values(), so fromInt returns null for any code other
     * than 0 or 1.
     */
    static final HashMap<Integer, CANDeviceEnum> hashMap = new HashMap<Integer, CANDeviceEnum>();

    public int getCmd() {
        return cmd;
    }
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
    public String getDev() {
        return dev;
    }
    public void setDev(String dev) {
        this.dev = dev;
    }
    private  CANDeviceEnum(int cmd, String dev) {
        this.cmd = cmd;
        this.dev = dev;
    }
    static {
        CANDeviceEnum[] types = values();
        for (CANDeviceEnum type : types) {
            hashMap.put(type.cmd, type);
        }
    }
    public static CANDeviceEnum fromInt(int cmd) {
        return hashMap.get(cmd);
    }
    @Override
    public String toString() {
        return this.dev;
    }
}
