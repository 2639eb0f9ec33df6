/*
 * Adds nothing to SensorDevice and only forwards the name, the communication channel and the
 * parsing strategy. An encoder's framing and decoding therefore come entirely from the strategy
 * passed in, such as ATEncoder or BTMEncoder.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class EncoderDevice extends SensorDevice {

    private final String TAG = "EncoderDevice";

    public EncoderDevice(@NonNull String sensorName, @NonNull AbsCommunication communication, MultiSensorStrategy sensorStrategy) {
        super(sensorName, communication, sensorStrategy);
    }
}
