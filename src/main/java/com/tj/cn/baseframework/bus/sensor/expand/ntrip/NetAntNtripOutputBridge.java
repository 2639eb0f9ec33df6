/*
 * Copies stream data arriving from one device of a CrosServer to the device named "ENCODER" on an
 * EncoderServer. bindSrcObserver registers the forwarding observer on the CrosServer under TAG.
 * bindDstObserver only stores the EncoderServer, so streams that arrive before the destination is
 * bound are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;

public class NetAntNtripOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetAntNtripOutputBridge";
    private CrosServer crosServer;
    private EncoderServer encoderServer;

    public NetAntNtripOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        crosServer = (CrosServer) server;
        SensorDeviceObserver o = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // The expected device key is rebuilt from this bridge's key on each notification,
                // first through decodeSrcBridge and then through decodeSrcKeeper; streams from any
                // other device of the CrosServer are ignored.
                String src = Generator.decodeSrcBridge(getKey());
                String device = Generator.decodeSrcKeeper(src);
                if(stream.getDeviceKey().equals(device) && encoderServer!=null){//流数据写到编码器
                    SensorDevice deviceP = encoderServer.getDevice("ENCODER");
                    // If the EncoderServer has no "ENCODER" device, the chunk is discarded.
                    if(deviceP !=null) deviceP.blockWrite(stream.getWrapper());
                }
            }
        };
        crosServer.bindDeviceObserver(TAG,o);
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        crosServer = (CrosServer) server;
        crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer server) {
        encoderServer = (EncoderServer) server;
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        encoderServer = (EncoderServer) server;
    }

}
