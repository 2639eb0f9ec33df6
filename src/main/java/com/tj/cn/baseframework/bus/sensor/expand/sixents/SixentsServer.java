/*
 * Sets up a sensor server for the Sixents source. The constructor gives the base class a factory
 * for SixentsSubject, opens an ImpApi channel named "SIXENTS" from the connection parameters,
 * wraps it in a SixentsDevice and registers that device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SixentsServer extends SensorServer<SixentsObserver, SixentsSubject> {

    private SixentsDevice device;

    public SixentsServer(@NonNull String name, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(name, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });
        ImpApi api = new ImpApi("SIXENTS", connectionParam);
        // No parsing strategy is supplied here, so the device gets null where the other servers
        // pass a MultiSensorStrategy.
        device = new SixentsDevice("SIXENTS", api, null);
        registerDevice(device);
    }
}
