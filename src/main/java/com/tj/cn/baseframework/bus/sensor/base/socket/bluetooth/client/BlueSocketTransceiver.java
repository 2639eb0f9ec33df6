/*
 * Wraps one RFCOMM BluetoothSocket. start() sets the run flag and spawns a thread for run(), which
 * connects, opens data streams, fires onConnect() and then polls the input stream every 10 ms,
 * passing non-empty chunks to onReceive(). send() writes through the shared output stream, and
 * each send failure goes through judgeError(), which counts failures and calls stop() once the
 * count passes MAX_ERROR. stop() clears the flag, closes the socket, nulls the streams and socket
 * and ends with onDisconnect() in a finally block. Subclasses supply the four callbacks, which run
 * on the worker thread or on the thread calling send() or stop().
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 蓝牙客户端收发器
 * <p>
 * 该类包含蓝牙连接端基本操作
 */
public abstract class BlueSocketTransceiver implements Runnable {
    /**
     * 最大异常次数
     */
    private static final int MAX_ERROR = 60;
    /**
     * 日志标识
     */
    private static final String TAG = "BlueSocketTransceiver";
    /**
     * 异常记录数
     */
    private AtomicInteger error = new AtomicInteger(0);
    /**
     * 运行状态
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);
    /**
     * 蓝牙连接
     */
    protected BluetoothSocket socket;
    /**
     * Both streams are created by run() only after connect() succeeds, and stop() sets them back
     * to null; while out is null, send() returns false without writing.
     */
    protected DataInputStream in;

    public BluetoothSocket getSocket() {
        return socket;
    }

    /**
     * Dereferences socket directly, so it throws NullPointerException once stop() has set socket
     * to null.
     */
    public BluetoothDevice getInetAddress() {
        return socket.getRemoteDevice();
    }

    protected DataOutputStream out;


    /**
     * 构造函数
     *
     * @param socket socket
     */
    public BlueSocketTransceiver(BluetoothSocket socket) {
        this.socket = socket;
    }

    /**
     * 开始运行
     */
    public void start() {
        // The flag is set before the thread starts so that run() sees true when its receive loop
        // first checks it.
        runFlag.set(true);
        new Thread(this).start();
    }

    /**
     * 停止运行
     */
    public void stop() {
        // Clearing the flag first makes the receive loop exit on its next check; the finally block
        // resets state and notifies even when close() throws.
        runFlag.set(false);
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "run:" + e.getMessage());
        } finally {
            out = null;
            in = null;
            socket = null;
            onDisconnect();
        }
    }

    /**
     * writeUTF sends a two-byte length prefix followed by modified UTF-8, so the peer must read
     * that framing; the byte[] overload below writes raw bytes with no prefix.
     */
    public boolean send(String dataS) {
        if (out != null) {
            try {
                out.writeUTF(dataS);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    public boolean send(byte[] data) {
        if (out != null) {
            try {
                out.write(data);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 判断异常
     * 超过阈值则停止连接并请求重启
     */
    private void judgeError() {
        // The count runs from the last reset: failures 1 to 60 each report their running count,
        // and the 61st (count > 60) stops the connection, resets the count to 0 and asks for a
        // restart.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
            onError("异常,请求重启");
        } else {
            onError("异常:" + error.get());
        }
    }

    /**
     * 服务连接状态
     *
     * @return 服务连接状态
     */
    public boolean isServerClose() {
        // True only while a socket exists and reports connected; after stop() it is false because
        // socket is null.
        return socket != null && socket.isConnected();
    }

    public abstract void onDisconnect();

    /**
     * 异常回调
     *
     * @param error 异常
     */
    public abstract void onError(String error);

    /**
     * 数据接收回调
     *
     * @param data 数据
     */
    public abstract void onReceive(byte[] data);

    public abstract void onConnect();

    /**
     * 执行方法
     */
    @Override
    public void run() {
        try {
            LogToFile.e(TAG, "开始连接");
            // Blocks this thread. On IOException onConnect() is not called; stop() closes the
            // socket and fires onDisconnect(), and the loop below is skipped.
            socket.connect();
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            onConnect();
            LogToFile.e(TAG, "连接蓝牙成功");

        } catch (IOException e) {
            LogToFile.e(TAG, "连接蓝牙失败");
            // stop() runs only if the transceiver was still flagged as running, and the flag is
            // then forced to false so the receive loop below never starts.
            if (runFlag.get()) {
                stop();
            }
            runFlag.set(false);
        }
        while (runFlag.get()) {
            try {
                // The buffer is sized to what is already available. With 0 available the read
                // returns 0, so onReceive() only ever gets non-empty chunks. An IOException stops
                // the connection; other exceptions are swallowed and polling continues until
                // runFlag is false.
                byte[] bytes = new byte[in.available()];
                if (in.read(bytes) > 0) {
                    onReceive(bytes);
                }
                Thread.sleep(10);
            } catch (IOException e) {
                // stop() clears the flag, so the loop exits after this pass; if stop() already ran
                // on another thread, the flag is false and nothing more happens.
                if (runFlag.get()) {
                    stop();
                }
            } catch (Exception e) {
            }
        }
    }
}
