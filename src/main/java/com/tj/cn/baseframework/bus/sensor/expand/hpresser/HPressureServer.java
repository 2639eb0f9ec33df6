/*
 * Wires a pressure sensor to observers: the constructor opens a TCP server or serial channel,
 * pairs it with HStrategy in an HPressureDevice and registers it. The callback then scales each
 * decoded pressure and publishes it through the subject, both as raw and scaled values and as a
 * working flag. Scale and threshold are read on every reading, so calling hpressureThreshold again
 * applies from the next one. The test methods instead publish testValue every 500 ms until
 * testClose cancels the task.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 传感器 - 服务
 */
public class HPressureServer extends SensorServer<HPressureObserver, HPressureSubject> {
    private static final String TAG = "HPressureServer";
    private static final int MAXERROR = 5;

    private float work = 0;
    /**
     * These defaults hold only until the constructor calls hpressureThreshold.
     */
    private float scale = 1.0f;

    private AtomicInteger count = new AtomicInteger(0);

    /**
     * One thread runs the test polling task, and future keeps that task so cancelPoll can stop it.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    //=============测试用属性
    private float testValue = 0.0f;

    public HPressureServer(@NonNull String id, ConnectionParam cp, DeviceTransEnum dte) {
        super(id, new SubjectFactory<HPressureSubject>() {
            @Override
            public HPressureSubject create() {
                return new HPressureSubject();
            }
        });

        AbsCommunication ac = null;
        // Other transport types leave ac null, so no device is registered and no readings arrive,
        // though the thresholds are still loaded.
        switch (dte) {
            case TCPSERVER:
                ac = new ImpTcpServer("HPRESSURE", cp);
                break;
            case SerialPort:
                ac = new ImpSerialPort("HPRESSURE", cp);
                break;
            default:
                break;
        }

        if (null != ac) {
            HParserCallback callback = new HParserCallback() {
                @Override
                public void hPressureNotify(float pressure) {
                    if (null != subject) {
                        //收集到的数据传到观察者，观察者需要实现对应的 notifyHPressure 方法
                        float result = pressure * scale;
                        subject.notifyHPressure(pressure, result);
                        subject.notifyHPressureWork(result > work, result);
                    }
                }
            };

            MultiSensorStrategy strategy = new HStrategy("HPRESSURE", callback);
            SensorDevice device = new HPressureDevice("HPRESSURE", ac, strategy);
            registerDevice(device);
        }

        hpressureThreshold();
    }

    public void hpressureThreshold() {
        scale = ConfigUtil.getInstance().getHPressureScale();
        work = ConfigUtil.getInstance().getHPressureWork();
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture1(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void testOpen() {

        System.out.println("夹桩测试启动....");
        polling(new Runnable() {
            @Override
            public void run() {
                float value = testValue;
                // Test values skip scaling, so the same number is sent as both the raw and the
                // real value.
                boolean b = value > work;
                if (subject != null) {
                    subject.notifyHPressure(testValue, testValue);
                    subject.notifyHPressureWork(b, testValue);
                }
            }
        }, 0, 500);
    }

    public void testClose() {

        cancelPoll();
        System.out.println("夹桩测试停止....");
    }

    public void testWork() {

        // This counts as working only if the configured work threshold is below 8.
        testValue = 8.0f;
    }

    public void testUnWork() {

        testValue = 0.0f;
    }

    private void polling(Runnable run, int dl, int pl) {
        setFuture1(pollingExecutor.scheduleAtFixedRate(run, dl, pl, TimeUnit.MILLISECONDS));
    }

    private boolean cancelPoll() {
        boolean r = false;
        ScheduledFuture<?> future = getFuture();
        if (future != null) {
            // cancel(true) may interrupt a running task. False means nothing was scheduled, or the
            // task had already finished or been cancelled.
            r = future.cancel(true);
        }
        return r;
    }
}
