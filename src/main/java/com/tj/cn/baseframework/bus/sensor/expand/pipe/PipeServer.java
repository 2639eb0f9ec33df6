/*
 * Owns a single pipe device named "PIPE" and broadcasts its weld readings to PipeObservers. The
 * constructor builds a TCP server or a serial port channel from transEnum and wraps it with a
 * WeldStrategy, then registers the device. That strategy's callback scales each raw reading and
 * compares it to the configured target. Any other transport leaves the server without a device.
 * The test methods bypass the device and drive the same two notifications from a single-thread
 * scheduled executor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldStrategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PipeServer extends SensorServer<PipeObserver, PipeSubject> {
    private static final String TAG = "PipeServer";
    /**
     * The target is read from ConfigUtil once, in the constructor, so later config changes are not
     * picked up.
     */
    private float work = 0;
    /**
     * Multiplier from raw reading to reported weld value; it stays 1.0 because nothing in this
     * class changes it.
     */
    private float scale = 1.0f;
    private ScheduledFuture<?> future;
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);

    public PipeServer(@NonNull String key, ConnectionParam param, DeviceTransEnum transEnum) {
        super(key, new SubjectFactory<PipeSubject>() {
            @Override
            public PipeSubject create() {
                return new PipeSubject();
            }
        });
        AbsCommunication communication = null;
        switch (transEnum){
            case TCPSERVER:
                communication = new ImpTcpServer("PIPE",param);
                break;
            case SerialPort:
                communication = new ImpSerialPort("PIPE",param);
                break;
            default:
                break;
        }
        if(communication != null){
            WeldParserCallback callback = new WeldParserCallback() {
                @Override
                public void weldNotify(float raw) {
                    if(subject!=null){
                        float weld = raw * scale;
                        subject.notifyPipeWeld(raw,weld);
                        // The comparison is strict: a weld value equal to work is reported as not
                        // working.
                        subject.notifyPipeWeldWork((weld > work),weld);
                    }
                }
            };
            WeldStrategy strategy = new WeldStrategy("PIPE",callback);
            PipeDevice pipeDevice = new PipeDevice("PIPE",communication,strategy);
            registerDevice(pipeDevice);
        }
        weldThreshold();
    }

    private void weldThreshold(){
        work = ConfigUtil.getInstance().getPipeWeldTarget();
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture1(ScheduledFuture<?> future) {
        this.future = future;
    }


    private float testValue = 0;
    public void testOpen(){
        // Publishes testValue every 1000 ms, starting at once; each call replaces the stored
        // future, so testClose cancels only the latest task.
        polling(new Runnable() {
            @Override
            public void run() {
                float weld = testValue * scale;
                if(subject != null){
                    subject.notifyPipeWeld(testValue,weld);
                    subject.notifyPipeWeldWork(weld>work,weld);
                }
            }
        },0,1000);
    }
    public void testClose(){
        cancelPoll();
    }
    public void testWork(){
        // 80 exceeds the target whenever the configured target is below 80, so the next tick then
        // reports working.
        testValue = 80;
    }
    public void testUnWork(){
        testValue = 0;
    }
    private void polling(Runnable runnable, int delay, int cycle ){
        ScheduledFuture<?> scheduledFuture = pollingExecutor.scheduleAtFixedRate(runnable, delay,cycle, TimeUnit.MILLISECONDS);
        setFuture1(scheduledFuture);
    }

    private boolean cancelPoll(){
        ScheduledFuture<?> future = getFuture();
        if(future != null){
            // cancel(true) may also interrupt a run that is in progress.
            return future.cancel(true);
        }
        return false;
    }


}
