/*
 * Relays data streamed by a device of a SixentsServer to the ENCODER device of an EncoderServer.
 * bindSrcObserver registers an observer on the source server, and bindDstObserver stores the
 * destination. The observer reads encoderServer at each notification, so the two binds can happen
 * in either order, but streams that arrive before the destination is bound are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffAntSdkOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffAntSdkOutputBridge";
    private EncoderServer encoderServer;

    private SixentsServer sdkCorsServer;

    public DiffAntSdkOutputBridge(String key){
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        // The cast throws ClassCastException if the source server passed in is not a
        // SixentsServer.
        this.sdkCorsServer =(SixentsServer)sensorServer;
        SensorDeviceObserver baseObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream fstream) {
                //校验来源
                String srcBridge = Generator.decodeSrcBridge(getKey());
                String srcKeeper = Generator.decodeSrcKeeper(srcBridge);
                if (fstream.getDeviceKey().equals(srcKeeper)) {
                    if (encoderServer != null) {

                        SensorDevice encoderDevice = encoderServer.getDevice("ENCODER");
                        if (encoderDevice != null) {
                            // The received wrapper is passed on as it is; if the server has no
                            // ENCODER device, the data is simply dropped.
                            encoderDevice.blockWrite(fstream.getWrapper());
                        }
                    }
                }
            }
        };
        // Registered under TAG, the same key unBindSrcObserver uses to remove it.
        this.sdkCorsServer.bindDeviceObserver(DiffAntSdkOutputBridge.TAG, baseObserver);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        encoderServer = (EncoderServer) sensorServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        sensorServer.unBindDeviceObserver(DiffAntSdkOutputBridge.TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(DiffAntSdkOutputBridge.TAG);
    }
}
