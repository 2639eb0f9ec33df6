/*
 * Plain SensorDevice subclass for the laser meter. It adds no behavior and passes its tag,
 * transport and LaserMtStrategy to the base constructor, which joins them into one device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class LaserDevice extends SensorDevice {

    private static final String TAG = "LaserDevice";

    public LaserDevice(@NonNull String tag, @NonNull AbsCommunication absCommunication, MultiSensorStrategy sensorStrategy) {
        super(tag, absCommunication, sensorStrategy);
    }
}
