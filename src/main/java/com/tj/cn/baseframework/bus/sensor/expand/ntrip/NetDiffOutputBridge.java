/*
 * Copies stream data arriving from one device of a CrosServer to the device named "RADIO" on a
 * RadioServer, following the same pattern as NetAntNtripOutputBridge. The source bind registers a
 * forwarding observer under TAG, and the destination bind only stores the RadioServer, so streams
 * are dropped until it is set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;

public class NetDiffOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffOutputBridge";
    private CrosServer crosServer;
    private RadioServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        crosServer = (CrosServer) server;
        SensorDeviceObserver o = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // The source device key comes from decoding this bridge's key with decodeSrcBridge
                // and then decodeSrcKeeper; chunks from other CrosServer devices are skipped.
                String src = Generator.decodeSrcBridge(getKey());
                String device = Generator.decodeSrcKeeper(src);
                if(stream.getDeviceKey().equals(device) && radioServer!=null){//流数据写到电台
                    SensorDevice deviceP = radioServer.getDevice("RADIO");
                    // Without a "RADIO" device on the RadioServer, the chunk is lost.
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
        radioServer = (RadioServer) server;
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        radioServer = (RadioServer) server;
    }

}
