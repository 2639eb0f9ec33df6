/*
 * Maps voice message type bytes to constants with Chinese labels; only the offline and data states
 * are defined.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.annotation.SuppressLint;

import java.util.HashMap;

public enum VoiceMessageType {

    CLOSE((byte) 0X00, "未在线"),

    Data((byte) 0X33,"数据发送中");

    @SuppressLint("UseSparseArrays")
    static HashMap<Byte,VoiceMessageType> map=new HashMap<>();

    private byte msg;

    private String info;

    public byte getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Mutates the label of a shared constant everywhere it is used.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    VoiceMessageType(byte msg, String info) {
        this.msg = msg;
        this.info = info;
    }

    static {
        for(VoiceMessageType item:values()){
            map.put(item.msg,item);
        }
    }
    /**
     * Any byte other than 0x33 resolves to CLOSE, including 0x00.
     */
    public static VoiceMessageType fromByte(byte m){
        VoiceMessageType tempt=map.get(m);
        if(tempt==null){
            tempt=CLOSE;
        }
        return tempt;
    }
}
