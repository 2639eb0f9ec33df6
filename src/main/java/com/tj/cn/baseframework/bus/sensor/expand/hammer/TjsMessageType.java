/*
 * Lists the message type bytes of the TJS protocol with Chinese labels and resolves a received
 * byte to its constant.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.annotation.SuppressLint;

import java.util.HashMap;

public enum TjsMessageType {

    CLOSE((byte) 0x00, "未在线"),// 未在线

    Open((byte) 0x30, "上电"),// 上电

    Ready((byte) 0x31, "准备中"),// 准备中

    Key((byte) 0x32, "收到密钥"),// 收到密钥

    Data((byte) 0x33, "数据发送中"),// 标识数据

    RAW((byte) 0x34, "原始数据"),// 原始数据

    GetKey((byte) 0x41, "获取密钥"),// 获取密钥

    GetData((byte) 0x42, "请求数据"),// 请求数据

    GetRaw((byte) 0x4F, "请求原始数据");// 请求原始数据

    /**
     * Declared before the static block so the map already exists when the block fills it; in an
     * enum both run only after all constants are built.
     */
    @SuppressLint("UseSparseArrays")
    static HashMap<Byte, TjsMessageType> map = new HashMap<>();

    private byte msg;

    private String info;

    public byte getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Changes the label of a shared constant for every user in the process.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    TjsMessageType(byte msg, String info) {
        this.msg = msg;
        this.info = info;
    }

    static {
        for (TjsMessageType item : values()) {
            map.put(item.msg, item);
        }
    }

    /**
     * Bytes with no matching constant resolve to CLOSE, the offline state.
     */
    public static TjsMessageType fromByte(byte m) {
        TjsMessageType tempt = map.get(m);
        if (tempt == null) {
            tempt = CLOSE;
        }
        return tempt;
    }
}
