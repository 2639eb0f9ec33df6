/*
 * Owns an open SerialPort and reads it on a background thread. start sets the run flag and spawns
 * the thread. run takes the streams, reports onConnect, then repeatedly passes any available bytes
 * to onReceive. send writes and flushes, counting failures toward a forced stop, and stop clears
 * the flag, closes everything and reports onDisconnect. Until run has taken the output stream,
 * send returns false.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialTransceiver implements Runnable {
    /**
     * A stop is forced once more than this many send failures have accumulated.
     */
    private static final int MAX_ERROR = 60;
    private static final String TAG = "SerialTransceiver";
    protected SerialPort socket;
    private InputStream in;
    private OutputStream out;
    private boolean runFlag;
    /**
     * The count is incremented only on send failures and reset only after the forced stop, so
     * successful sends do not clear it.
     */
    private AtomicInteger error = new AtomicInteger(0);

    public SerialTransceiver(SerialPort socket) {
        this.socket = socket;
    }

    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        runFlag = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            this.in = null;
            this.out = null;
            this.socket = null;
        } catch (Exception e) {
            // If a close throws, the fields keep their references, but the finally block still
            // reports onDisconnect.
            onError("停止失败");
        } finally {
            onDisconnect();
        }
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
            }
        }
        return false;
    }

    // stops the port after too many consecutive send failures
    private void judgeError() {
        // The 61st failure brings the count to 61, which is above 60, so stop runs and the count
        // returns to 0.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
        }
    }

    @Override
    public void run() {
        this.in = socket.getInputStream();
        this.out = socket.getOutputStream();
        onConnect();
        while (runFlag) {
            try {
                // The buffer is sized by available(); when nothing is waiting, the array is empty,
                // read returns 0 and nothing is delivered.
                byte[] buffer = new byte[in.available()];
                int read = in.read(buffer);
                if (read > 0) {
                    onReceive(buffer);
                }
            } catch (Exception e) {
                // A read exception does not end the loop; only runFlag becoming false does.
                onError("接收错误");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onError(String msg);

    public abstract void onReceive(byte[] data);
}
