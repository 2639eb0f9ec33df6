/*
 * Maps device connection states to numeric codes and Chinese descriptions. The static block
 * indexes every constant by its code so int2map can look them up.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.util.HashMap;

public enum DeviceStateEnum {
    UNKNOW(0,"未知状态"),
    OPEN(1,"打开连接"),
    FAIL(2,"连接失败"),
    CONNECT(3,"建立连接"),
    RECV(4,"数据传输"),
    DISCONNECT(5,"断开连接"),
    CLOSE(6,"关闭连接"),
    SENDOK(7,"发送成功"),
    /**
     * The codes are not in declaration order: SENDFAIL is 10, and REGISTER and UNREGISTER are 8
     * and 9.
     */
    SENDFAIL(10,"发送失败"),
    REGISTER(8,"注册成功"),
    UNREGISTER(9,"注册失败");
    int type;
    String msg;
    private static HashMap<Integer,DeviceStateEnum> map = new HashMap<Integer,DeviceStateEnum>();

    static{
        for(DeviceStateEnum dse : values()){
            map.put(dse.type, dse);
        }
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    private DeviceStateEnum(int type,String msg){
        this.type = type;
        this.msg = msg;
    }

    /**
     * Keys above map.size() (11) fall back to UNKNOW. Negative keys are not in the map and return
     * null.
     */
    public static DeviceStateEnum int2map(int key){
        // The comparison uses the map's size instead of the largest code, so key 11 passes this
        // check and finds no entry.
        if(key > map.size()){
            key = 0;
        }

        return map.get(key);
    }


}
