/*
 * A pipe sensor device that adds nothing to SensorDevice: the key, communication channel and
 * parsing strategy are handed unchanged to the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class PipeDevice extends SensorDevice {
    private static final String TAG = "PipeDevice";

    public PipeDevice(@NonNull String key, @NonNull AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }

}
