/*
 * Enumerates the transport kinds a device link can use, each with an integer type and a label. A
 * map from type to constant, built when the class loads, backs both the integer lookup and the
 * label list.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DeviceTransEnum {
    CLOSE(0,"关闭"),
    SerialPort(1,"串口"),
    TCP(2,"TCP"),
    TCPSERVER(3,"TCPSERVER"),
    UDP(4,"UDP"),
    MQTT(5,"MQTT"),
    BlueTooth(6,"蓝牙"),
    File(7,"文件"),
    HTTP(8,"HTTP"),
    CAN(9,"CAN"),
    SDK(10,"SDK"),
    MQTT2(11,"MQTT裸协议");

    private static HashMap<Integer,DeviceTransEnum> maps=new HashMap<>();

    static {
        DeviceTransEnum[] enums = DeviceTransEnum.values();
        for (DeviceTransEnum e :enums ) {
            maps.put(e.type, e);
        }
    }

    private int type;
    private  String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    private DeviceTransEnum(int type,String msg){
        this.type=type;
        this.msg=msg;
    }

    /**
     * Unknown types resolve to SerialPort, not to CLOSE, so fromInt(20) returns SerialPort.
     */
    public static DeviceTransEnum fromInt(int i) {
        DeviceTransEnum resultEnum=maps.get(i);
        if(resultEnum==null){
            resultEnum= DeviceTransEnum.SerialPort;
        }
        return resultEnum;
    }

    /**
     * With types 0..11 and twelve constants, every slot is filled. If a type number were skipped,
     * the null check would leave that slot null rather than throwing.
     */
    public static String[] toArray(){
        int length= DeviceTransEnum.values().length;
        String[] arr=new String[length];
        for (int i = 0; i < length; i++) {
            if(maps.get(i)!=null) {
                arr[i] = maps.get(i).msg;
            }
        }
        return arr;
    }
}
