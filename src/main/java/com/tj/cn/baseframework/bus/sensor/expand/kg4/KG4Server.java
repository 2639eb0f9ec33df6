/*
 * Builds the KG4 sensor pipeline from three parts: a transport chosen by type, a KG4Strategy that
 * decodes frames, and a KG4Device that joins them and is registered with the base server. Each
 * decoded state reaches the strategy's callback. The callback passes it through the KG4Subject to
 * observers twice, once as a hammer notification and once as a state change. The test method
 * pushes alternating states through the same subject without any device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class KG4Server extends SensorServer<KG4Observer, KG4Subject> {

    private static final String TAG = "KG4Server";

    public KG4Server(@NonNull String tag, ConnectionParam cp, DeviceTransEnum type) {
        super(tag, new SubjectFactory<KG4Subject>() {
            @Override
            public KG4Subject create() {
                return new KG4Subject();
            }
        });
        // Only SerialPort and TCPSERVER yield a transport. Any other type leaves this null, so no
        // strategy or device is created.
        AbsCommunication communication = null;
        switch (type){
            case SerialPort:
                communication = new ImpSerialPort("KG4", cp);
                break;
            case TCPSERVER:
                communication = new ImpTcpServer("KG4", cp);
                break;
            default:break;
        }
        if(communication!=null){
            KG4Callback parserCallback = new KG4Callback() {
              @Override
              public void reactNotify(int all, float maxValue) {
                  // The same value goes out as the total in notifyHammer, with the three stroke
                  // parts set to 0, and as the state in notifyZhouZhengState. A null subject skips
                  // both calls.
                  if(subject!=null){
                      subject.notifyHammer(0,0,0,all,maxValue);
                      subject.notifyZhouZhengState(all);
                  }
              }
          };
            KG4Strategy strategy = new KG4Strategy(parserCallback);
            KG4Device device = new KG4Device("KG4", communication, strategy);
            registerDevice(device);
        }
    }

    /**
     * Changed only by test(). It starts at 1, so the first call sends 0 and the next sends 1.
     */
    private int state = 1;
    public void test(){
        if(subject!=null){
            state = (state==0)?1:0;
            subject.notifyZhouZhengState(state);
        }
    }

}
