/*
 * WeldDevice adds no behaviour to SensorDevice; WeldServer builds it with a serial-port or
 * TCP-server channel and a WeldStrategy, and the base constructor receives both unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class WeldDevice extends SensorDevice {
    private static final String TAG = "PipeDevice";

    public WeldDevice(@NonNull String name, @NonNull AbsCommunication communication, MultiSensorStrategy mutilstrategy) {
        super(name, communication, mutilstrategy);
    }

}
