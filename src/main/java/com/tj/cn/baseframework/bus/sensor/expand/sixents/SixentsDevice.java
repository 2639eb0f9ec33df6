/*
 * SixentsDevice is a SensorDevice with no behaviour of its own; it passes its name, communication
 * channel and parsing strategy, which may be null, straight to the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class SixentsDevice extends SensorDevice {

    public SixentsDevice(@NonNull String name, @NonNull AbsCommunication communication,MultiSensorStrategy mutilstrategy) {
        super(name, communication,mutilstrategy);
    }

}
