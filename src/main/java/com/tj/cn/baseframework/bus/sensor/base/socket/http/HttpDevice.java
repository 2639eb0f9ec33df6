/*
 * Sensor device for HTTP that adds nothing to SensorDevice; the constructor forwards the name,
 * communication layer and parsing strategy unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * http 设备
 */

public class HttpDevice extends SensorDevice {

    public HttpDevice(@NonNull String name, @NonNull AbsCommunication communication, MultiSensorStrategy strategy) {
        super(name,communication,strategy);
    }
}
