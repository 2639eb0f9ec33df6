/*
 * Plain SensorDevice subclass for the KG4 unit. It adds no behavior and passes its tag, transport
 * and KG4Strategy to the base constructor, which joins them into one device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class KG4Device extends SensorDevice {

    private static final String TAG = "Laser1Device";

    public KG4Device(@NonNull String tag,@NonNull AbsCommunication absCommunication, MultiSensorStrategy sensorStrategy) {
        super(tag, absCommunication, sensorStrategy);
    }
}
