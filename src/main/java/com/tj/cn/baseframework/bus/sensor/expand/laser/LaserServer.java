/*
 * Builds the laser sensor pipeline from three parts: a transport chosen by type, a LaserMtStrategy
 * for frame decoding, and a LaserDevice that joins them and is registered with the base server.
 * The strategy's callback turns each error code into a message through LaserMtErrorStateEnum. It
 * then publishes 10 minus the reading, with that message, through the LaserSubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class LaserServer extends SensorServer<LaserObserver, LaserSubject> {

    private static final String TAG = "LaserServer";

    public LaserServer(@NonNull String tag,ConnectionParam cp,DeviceTransEnum type) {
        super(tag, new SubjectFactory<LaserSubject>() {
            @Override
            public LaserSubject create() {
                return new LaserSubject();
            }
        });
        // Only SerialPort and TCPSERVER give a transport. For any other type, no strategy or
        // device is created.
        AbsCommunication communication = null;
        switch (type){
            case SerialPort:
                communication = new ImpSerialPort("LASER", cp);
                break;
            case TCPSERVER:
                communication = new ImpTcpServer("LASER", cp);
                break;
            default:break;
        }
        if(communication!=null){
            LParserCallback parserCallback = new LParserCallback() {
                @Override
                public void notifyLaserValue(float d, int error) {
                    Log.d(TAG,"激光值:"+d);
                    // Example: a D frame of 5.0192 with code 0 publishes 4.9808 with COMMON's
                    // message. An E frame with code 255 arrives with distance -1, so 11.0 goes out
                    // with REFLECTION_WEAK's message.
                    LaserMtErrorStateEnum errorState = LaserMtErrorStateEnum.fromInt(error);
                    if(subject!=null){
                        subject.notifyLaserValue(10.0F - d, errorState.getMsg());
                    }
                }
            };
            LaserMtStrategy strategy = new LaserMtStrategy(parserCallback);
            LaserDevice device = new LaserDevice("LASER", communication, strategy);
            registerDevice(device);
        }
    }
}
