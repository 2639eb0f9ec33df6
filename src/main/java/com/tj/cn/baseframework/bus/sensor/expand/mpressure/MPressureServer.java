/*
 * Connects a pressure sensor to the sensor bus, scales its readings and reports whether the scaled
 * value exceeds a work threshold, with a simulated feed for testing. The constructor chooses a
 * TCP-server or serial channel and registers an MPressureDevice with an MStrategy. That strategy's
 * callback multiplies each reading by scale and publishes raw, scaled and working state through
 * MPressureSubject. The constructor then loads scale and work from ConfigUtil. The test methods
 * drive the same subject from a 500 ms polling task instead of the sensor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MPressureServer extends SensorServer<MPressureObserver,MPressureSubject> {

    private static final String TAG="MPressureServer";

    /**
     * Threshold a scaled value must exceed to be reported as working; it is 0 until
     * mpressureThreshold loads the configured value.
     */
    private float work =0;
    /**
     * Multiplier from parsed reading to reported value; it is 1 until loaded from config.
     */
    private float scale =1;

    private ScheduledFuture<?> future;
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);

    public MPressureServer(@NonNull String s, ConnectionParam params, DeviceTransEnum deviceTransEnum) {
        super(s, new SubjectFactory<MPressureSubject>() {
            @Override
            public MPressureSubject create() {
                return new MPressureSubject();
            }
        });

        AbsCommunication absCommunication=null;
        // Other transports leave absCommunication null, so no device is registered, though the
        // thresholds are still loaded below.
        switch (deviceTransEnum){
            case TCPSERVER:
                absCommunication = new ImpTcpServer("MPARESSURE",params);
                break;
            case SerialPort:
                absCommunication = new ImpSerialPort("MPARESSURE",params);
                break;
        }
        if(absCommunication !=null){
            MParserCallback parserCallback=new MParserCallback() {
                @Override
                public void mPressureNotify(float mpressure) {
                    // scale and work are read when each reading arrives, so later calls to
                    // mpressureThreshold take effect. Example: a reading of 10 with scale 1.5
                    // gives 15, and with work 12 the state is true; a value of exactly 12 would
                    // report false.
                    float value=mpressure*scale;
                    if(subject!=null){
                        subject.notifyMPressure(mpressure,value);
                        subject.notifyMPressureWork(value>work,value);
                    }
                }
            };
            MStrategy strategy =new MStrategy("MPARESSURE",parserCallback);
            MPressureDevice device =new MPressureDevice("MPARESSURE",absCommunication,strategy);
            registerDevice(device);
        }
        mpressureThreshold();

    }

    /**
     * 从配置读取比例与工作阈值
     */
    public void mpressureThreshold() {
        this.scale = ConfigUtil.getInstance().getMPressureScale();
        this.work = ConfigUtil.getInstance().getMPressureWork();
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture1(ScheduledFuture<?> future) {
        this.future = future;
    }

    private float testValue =0;
    public void testOpen() {
        System.out.println("压桩测试启动....");
        polling(new Runnable() {
            @Override
            public void run() {
                // Test values bypass scale and are sent as both raw and scaled. The 12 set by
                // testWork reports working only if the configured work is below 12.
                boolean working =testValue >work;
                if(subject!=null){
                    subject.notifyMPressure(testValue, testValue);
                    subject.notifyMPressureWork(working,testValue);
                }
            }
        },0,500);
    }

    public void testClose(){
        cancelPoll();
        System.out.println("压桩测试关闭....");
    }

    public void testWork() {
        testValue =12;
    }

    public void testUnWork() {
        testValue =0;
    }

    private void polling(Runnable command, int innerTime, int outTime){
        setFuture1(pollingExecutor.scheduleAtFixedRate(command, innerTime, outTime, TimeUnit.MILLISECONDS));
    }
    private boolean cancelPoll(){
        ScheduledFuture<?> future =getFuture();
        if(future!=null){
            return future.cancel(true);
        }
        return false;
    }
}
