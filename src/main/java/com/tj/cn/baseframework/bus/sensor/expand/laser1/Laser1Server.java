/*
 * Wires a laser sensor into the sensor bus and offers a simulated feed for testing. The
 * constructor picks a serial or TCP-server channel and builds an LParser1Callback that republishes
 * each parsed state through the Laser1Subject. It then registers a Laser1Device that uses
 * Larser1Strategy. Separately, testOpen starts a 500 ms polling task on a single-thread scheduler
 * that publishes testValue, testWork and testUnWork switch that value between 1 and 0, and
 * testClose cancels the task.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Laser1Server extends SensorServer<Laser1Observer,Laser1Subject> {

    private static final String TAG="Laser1Server";

    private ScheduledFuture<?> future;
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture1(ScheduledFuture<?> future) {
        this.future = future;
    }

    public Laser1Server(@NonNull String s, ConnectionParam params, DeviceTransEnum deviceTransEnum) {
        super(s, new SubjectFactory<Laser1Subject>() {
            @Override
            public Laser1Subject create() {
                return new Laser1Subject();
            }
        });

        AbsCommunication absCommunication=null;
        // Any transport other than SerialPort or TCPSERVER leaves absCommunication null, so no
        // device is registered and this server gets no sensor data.
        switch (deviceTransEnum){
            case SerialPort:
                absCommunication = new ImpSerialPort("LASER1",params);
                break;
            case TCPSERVER:
                absCommunication = new ImpTcpServer("LASER1",params);
                break;
        }
        if(absCommunication !=null){
           LParser1Callback callback=new LParser1Callback() {
               @Override
               public void reactNotify(int react,float work) {
                   if(subject!=null){
                       // The parsed state goes into the all argument and work into cur_position,
                       // while the other hammer counts are always 0.
                       subject.notifyHammer(0,0,0,react,work);
                       subject.notifyZhouZhengState(react);
                   }
               }
           };
            Larser1Strategy strategy =new Larser1Strategy(callback);
            Laser1Device device =new Laser1Device("LASER1",absCommunication,strategy);
            registerDevice(device);
        }
    }

    private int testValue =0;
    public void testOpen() {
        System.out.println("激光测试启动....");
        polling(new Runnable() {
            @Override
            public void run() {
                if(subject!=null){
                    subject.notifyZhouZhengState(testValue);
                }
            }
        },0,500);
    }

    public void testClose(){
        cancelPoll();
        System.out.println("激光测试关闭....");
    }

    public void testWork() {
        testValue =1;
    }

    public void testUnWork() {
        testValue =0;
    }

    private void polling(Runnable command, int innerTime, int outTime){
        // Stores the new future and replaces any earlier one, so cancelPoll only reaches the task
        // started most recently.
        setFuture1(pollingExecutor.scheduleAtFixedRate(command, innerTime, outTime, TimeUnit.MILLISECONDS));
    }
    private boolean cancelPoll(){
        ScheduledFuture<?> future =getFuture();
        if(future!=null){
            // Cancels with interruption allowed, and returns false when no task was ever started.
            return future.cancel(true);
        }
        return false;
    }

}
