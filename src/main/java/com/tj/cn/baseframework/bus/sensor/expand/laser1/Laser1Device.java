/*
 * Binds the LASER1 communication channel to its parsing strategy by passing both, with the device
 * name, to SensorDevice; it adds no behavior of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class Laser1Device  extends SensorDevice{

    private static final String TAG="Laser1Device";

    public Laser1Device(@NonNull String s, @NonNull AbsCommunication absCommunication, MultiSensorStrategy strategy) {
        super(s, absCommunication, strategy);
    }
}
