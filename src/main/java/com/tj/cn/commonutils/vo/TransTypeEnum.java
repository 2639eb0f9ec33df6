package com.tj.cn.commonutils.vo;

/**
 * Transport kinds with codes 0 to 2 and labels; there is no lookup method.
 */
public enum TransTypeEnum {
    SERIALPORT(0,"串口"),TCP(1,"TCP"),MQTT(2,"MQTT");
    int type;
    String msg;
    TransTypeEnum(int type,String msg){
        this.type=type;
        this.msg=msg;
    }
}
