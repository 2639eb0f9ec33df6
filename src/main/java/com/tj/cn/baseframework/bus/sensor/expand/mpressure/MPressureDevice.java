/*
 * Thin SensorDevice that binds the pressure channel to its MStrategy; the name, communication and
 * strategy go straight to the superclass and nothing else is added.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class MPressureDevice extends SensorDevice {

    private static final String TAG="MPressureDevice";

    public MPressureDevice(@NonNull String deviceName, @NonNull AbsCommunication absCommunication, MultiSensorStrategy strategy) {
        super(deviceName, absCommunication, strategy);
    }
}
