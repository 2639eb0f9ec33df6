/*
 * Relays data streamed by a device of a SixentsServer to the RADIO device of a RadioServer.
 * bindSrcObserver registers a device observer on the source server, and bindDstObserver only
 * stores the radio server. The observer reads radioServer at each notification, so data that
 * arrives before the destination is bound is dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffSDKOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKOutputBridge";
    /**
     * Null until bindDstObserver runs, and read by the observer on every stream.
     */
    private RadioServer radioServer;
    private SixentsServer sixentsServer;

    public DiffSDKOutputBridge(String key){
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        this.sixentsServer =(SixentsServer)sensorServer;
        SensorDeviceObserver baseObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream fstream) {
                //校验来源
                String srcBridge = Generator.decodeSrcBridge(getKey());
                String srcKeeper = Generator.decodeSrcKeeper(srcBridge);
                if (fstream.getDeviceKey().equals(srcKeeper)) {
                    if (radioServer != null) {

                        // If the radio server has no RADIO device, the stream is dropped without
                        // any error.
                        SensorDevice encoderDevice = radioServer.getDevice("RADIO");
                        if (encoderDevice != null) {
                            encoderDevice.blockWrite(fstream.getWrapper());
                        }
                    }
                }
            }
        };
        // Keyed by TAG so that unBindSrcObserver removes exactly this observer.
        this.sixentsServer.bindDeviceObserver(DiffSDKOutputBridge.TAG, baseObserver);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        radioServer = (RadioServer) sensorServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        sensorServer.unBindDeviceObserver(DiffSDKOutputBridge.TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(DiffSDKOutputBridge.TAG);
    }
}
