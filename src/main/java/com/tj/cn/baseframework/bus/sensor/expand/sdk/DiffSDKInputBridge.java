/*
 * Feeds GGA sentences reported by a BoardServer into the SIXENTS device of a SixentsServer.
 * bindSrcObserver subscribes a BoardTrackObserver on the board, and bindDstObserver stores the
 * Sixents server. The observer checks sixentsServer on every sentence, so sentences reported
 * before the destination is bound are discarded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffSDKInputBridge extends SensorSeverBridge {
    private static final String TAG ="DiffSDKInputBridge";

    private BoardServer boardServer;
    private SixentsServer sixentsServer;

    public DiffSDKInputBridge(String key){
        super(key);
    }


    @Override
    public void bindSrcObserver(SensorServer boardServer) {
        this.boardServer = (BoardServer) boardServer;
        // Only ggaNotify is overridden, and it forwards the raw origin sentence rather than the
        // parsed GGAEntity.
        BoardTrackObserver observer = new BoardTrackObserver(){
            @Override
            public void ggaNotify(GGAEntity gga, String origin) {
                if (sixentsServer != null) {
                    SensorDevice sixentsDevice = sixentsServer.getDevice("SIXENTS");
                    if (sixentsDevice != null) {
                        // A CRLF is appended before writing, so "$GNGGA,...*4F" goes out as
                        // "$GNGGA,...*4F\r\n".
                        origin = origin + "\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        byteWrapper.setBytes(origin.getBytes());
                        sixentsDevice.blockWrite(byteWrapper);
                    }
                }
            }
        };
        // Registered under TAG, the key unBindSrcObserver uses for removal.
        this.boardServer.bindSubject(TAG, observer);
    }

    @Override
    public void bindDstObserver(SensorServer rsvrServer) {
        sixentsServer =(SixentsServer)rsvrServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(DiffSDKInputBridge.TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(DiffSDKInputBridge.TAG);
    }
}
