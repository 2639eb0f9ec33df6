/*
 * Adds nothing to SensorDevice: it passes the client id, channel and parsing strategy unchanged to
 * the base constructor, and HPressureServer uses it to pair HStrategy with a serial or TCP
 * channel.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HPressureDevice extends SensorDevice {
    private static final String TAG = "HPressureDevice";

    public HPressureDevice(@NonNull String clientId, @NonNull AbsCommunication communication, MultiSensorStrategy strategy) {
        super(clientId, communication, strategy);
    }
}
