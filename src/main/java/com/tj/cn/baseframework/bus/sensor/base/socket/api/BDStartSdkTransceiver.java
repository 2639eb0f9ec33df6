/*
 * Runs a background thread that polls the SDK for RTCM correction bytes and hands them to subclass
 * callbacks, and sends GGA text back through the same SDK. start raises the run flag and launches
 * the thread, which calls onConnect and then polls every 100 ms until stop clears the flag. stop
 * also shuts the SDK down, nulls it and always ends in onDisconnect. Failed sends are counted, and
 * once the count passes the limit the transceiver stops itself.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tp.tpservice.TPServiceManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 百得星socket 控制+连接
 */
public abstract class BDStartSdkTransceiver implements Runnable{
    private static final String TAG = "BDStartSdkTransceiver";

    /**
     * 允许错误的数量
     */
    private static final int MAX_ERROR = 60;

    /**
     * 错误数，一般为socket断开
     */
    private AtomicInteger error = new AtomicInteger(0);

    /**
     * 是否还在运行
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    /**
     * socket
     */
    protected TPServiceManager socket;
    public BDStartSdkTransceiver(TPServiceManager socket)
    {
        this.socket = socket;
    }
    public TPServiceManager getSocket()
    {
        return socket;
    }

    /**
     * 启动线程
     */
    public void start()
    {
        // The flag is set before the thread starts, so the loop's first check sees true.
        this.runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    public void stop()
    {
        this.runFlag.set(false);
        Log.i(TAG, "主动断开连接");
        try
        {
            if(socket!=null)
            {
                socket.stopSDK();
            }
            socket = null;
        }
        catch (Exception e)
        {
            Log.e(TAG, "run:" +e.getMessage());
        }
        finally {
            // The finally block runs even if stopSDK throws, so socket always ends up null and
            // onDisconnect always fires, including when stop is called from judgeError.
            socket = null;
            this.onDisconnect();
        }
    }

    /**
     * Returns false when already stopped or when sendGGA throws; each throw counts toward
     * MAX_ERROR.
     */
    public boolean send(String data)
    {
        if (this.socket!=null)
        {
            try
            {
                socket.sendGGA(data);
                return true;
            }
            catch (Exception ex)
            {
                this.judgeError();
                Log.e(TAG, "send:发送异常" + ex.getMessage());
                return false;
            }
        }
        return false;
    }

    private void judgeError()
    {
        // Trace: with error at 60, incrementing gives 61 > 60, so it stops, resets to 0 and
        // reports a restart request; at 4, incrementing gives 5 and onError reports the count 5.
        if (this.error.incrementAndGet() > MAX_ERROR)
        {
            this.stop();
            this.error.set(0);
            this.onError("异常,请求重启");
        }
        else
        {
            this.onError("异常:" + this.error.get());
        }
    }

    /**
     * 读取线程
     */
    @Override
    public void run()
    {
        // 连接服务器成功
        this.onConnect();
        while (this.runFlag.get())
        {
            try
            {
                if(socket!=null)
                {
                    // Null or empty results are skipped, and the 100 ms sleep still follows.
                    byte[] rtcm = socket.getRtcm();
                    if (rtcm != null && rtcm.length > 0)
                    {
                        String rtcmStr = ByteUtils.bytesToHex(rtcm);
                        System.out.println("RTCM:"+rtcmStr);
                        this.onReceive(rtcm);
                    }
                    Thread.sleep(100);
                }
            }
            catch (Exception e)
            {
                // Exceptions, including an interrupt during the sleep, are only logged, and the
                // loop keeps running while the flag is set.
                Log.i(TAG, "运行读取异常+++" + e.getMessage());
            }
        }
    }

    public abstract void onError(String errorInfo);

    public abstract void onConnect();

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();
}
