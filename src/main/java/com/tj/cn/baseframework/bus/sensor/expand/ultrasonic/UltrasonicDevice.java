/*
 * UltrasonicDevice adds nothing to SensorDevice; UltrasonicServer builds it with an ImpCan channel
 * and an UltrasonicStrategy, and the base constructor receives both unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class UltrasonicDevice extends SensorDevice {

    public UltrasonicDevice(@NonNull String name, @NonNull AbsCommunication communication,MultiSensorStrategy mutilstrategy) {
        super(name, communication,mutilstrategy);
    }

}
