/*
 * Reads a weld value over a serial port or TCP server and publishes it through WeldSubject.
 * WeldStrategy registers a request for the device, then decodes and filters each reply and calls
 * the callback built here. That callback multiplies the value by scale and compares the product
 * with work; weldThreshold loads both from ConfigUtil. A single-thread scheduler also drives a
 * test mode that publishes testValue once a second between testOpen and testClose.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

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

public class WeldServer extends SensorServer<WeldObserver, WeldSubject> {
    private static final String TAG = "WeldServer";

    /**
     * These defaults apply until weldThreshold, called at the end of the constructor, loads the
     * configured values.
     */
    private float scale = 1;
    private float work = 0;

    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    public WeldServer(@NonNull String name, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(name, new SubjectFactory<WeldSubject>() {
            @Override
            public WeldSubject create() {
                return new WeldSubject();
            }
        });

        AbsCommunication communication = null;
        // Other transports leave communication null, so no device is registered and only test mode
        // can publish.
        switch (deviceTransEnum) {
            case SerialPort:
                communication = new ImpSerialPort("WELD", connectionParam);
                break;
            case TCPSERVER:
                communication = new ImpTcpServer("WELD", connectionParam);
                break;
        }

        if (communication != null) {
            WeldParserCallback callback = new WeldParserCallback() {
                @Override
                public void weldNotify(float value) {
                    if (subject != null) {
                        float electric = value * scale;
                        subject.notifyWeld(value, electric);
                        // The comparison is strict: with scale 2, a reading of 30 gives 60, which
                        // counts as working only if work is below 60.
                        subject.notifyWeldWork(electric > work, electric);
                    }
                }
            };
            WeldStrategy mutilstrategy = new WeldStrategy("WELD", callback);
            WeldDevice device = new WeldDevice("WELD", communication, mutilstrategy);

            registerDevice(device);
        }
        weldThreshold();

        pollingExecutor = Executors.newScheduledThreadPool(1);
    }

    /**
     * Can be called again later to reload; a non-numeric setting makes parseFloat throw
     * NumberFormatException.
     */
    public void weldThreshold() {
        scale = Float.parseFloat(ConfigUtil.getInstance().getWeldScale());
        work = Float.parseFloat(ConfigUtil.getInstance().getWeldWork());
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture1(ScheduledFuture<?> future) {
        this.future = future;
    }

    private float testValue = 0;

    /**
     * Publishes testValue every 1000 ms, starting at once, through the same scale and work path as
     * real readings. The new future replaces any stored one, and testClose cancels only the stored
     * one.
     */
    public void testOpen() {
        polling(new Runnable() {
            @Override
            public void run() {
                float t = testValue;
                if (subject != null) {
                    float electric = t * scale;
                    subject.notifyWeld(t, electric);
                    subject.notifyWeldWork(electric > work, electric);
                }
            }
        }, 0, 1000);
    }

    public void testClose() {
        cancelPoll();
    }

    public void testWork() {
        testValue = 80f;
    }

    public void testUnWork() {
        testValue = 0f;
    }

    private void polling(Runnable run, int initDelay, int interval) {
        setFuture1(pollingExecutor.scheduleAtFixedRate(run, initDelay, interval, TimeUnit.MILLISECONDS));
    }

    /**
     * Returns false when nothing was scheduled or the task could not be cancelled; cancel(true)
     * also interrupts a run in progress.
     */
    private boolean cancelPoll() {
        ScheduledFuture<?> f = getFuture();
        return f != null && f.cancel(true);
    }

}
