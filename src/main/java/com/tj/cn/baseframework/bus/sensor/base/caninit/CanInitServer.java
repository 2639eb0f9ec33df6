/*
 * Builds a server holding a single CanInitDevice under key "CAN0_INIT", reading through an ImpCan
 * made from the given parameters and passing their pad type, with no parser.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

public class CanInitServer extends SensorServer {


    public CanInitServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey);
        ImpCan can=new ImpCan("CAN0_INIT",param);
        int padType = param.getPadType();
        //不使用 Parser
        registerDevice(new CanInitDevice("CAN0_INIT",can,null,padType));
    }



}
