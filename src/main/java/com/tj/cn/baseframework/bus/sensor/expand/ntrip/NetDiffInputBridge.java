/*
 * Sends the GGA sentences reported by a BoardServer to the "NTRIP" device of a CrosServer, but
 * only while that device's state allows it. The destination observer watches state changes of the
 * CrosServer device encoded in this bridge's key and sets or clears isRec. The source observer
 * checks isRec on every GGA update and writes the sentence only when it is true. Both callbacks
 * share crosServer and isRec, so unbinding the destination stops the forwarding.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiffInputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffInputBridge";
    private BoardServer boardServer;
    private CrosServer crosServer;
    /**
     * Starts false, so nothing is sent until a RECV or CONNECT state arrives; it is atomic because
     * the CrosServer state callback writes it and the BoardServer track callback reads it.
     */
    private AtomicBoolean isRec = new AtomicBoolean(false);


    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        boardServer = (BoardServer) server;
        boardServer.bindSubject(TAG, new BoardTrackObserver(){
            @Override
            public void ggaNotify(GGAEntity gga, String msg) {//航迹数据更新
                if(crosServer!=null && isRec.get()){
                    SensorDevice device = crosServer.getDevice("NTRIP");
                    if(device!=null){
                        // Each sentence is ended with CR LF before writing, as NMEA lines are;
                        // msg.getBytes() uses the platform default charset.
                        msg = msg+"\r\n";
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(msg.getBytes());
                        device.blockWrite(wrapper);//GGA数据
                    }

                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer server) {
        crosServer = (CrosServer) server;
        crosServer.bindDeviceObserver(TAG, new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState sensorDeviceState) {
                String name = Generator.decodeDstBridge(getKey());
                String device = Generator.decodeDstKeeper(name);
                if(sensorDeviceState.getDeviceKey().equals(device)){
                    DeviceStateEnum state = DeviceStateEnum.int2map(sensorDeviceState.getType());
                    // Any other state leaves the flag as it was.
                    if(state == DeviceStateEnum.RECV || state == DeviceStateEnum.CONNECT){
                        isRec.set(true);
                    }else if(state == DeviceStateEnum.FAIL || state == DeviceStateEnum.DISCONNECT || state == DeviceStateEnum.CLOSE){
                        isRec.set(false);
                    }
                }
            }
        });
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        boardServer = (BoardServer) server;
        boardServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer server) {

        // Uses the stored crosServer rather than the argument, so bindDstObserver must have run
        // first; clearing the field makes the GGA callback stop writing.
        crosServer.unBindDeviceObserver(TAG);
        crosServer = null;
    }


}
