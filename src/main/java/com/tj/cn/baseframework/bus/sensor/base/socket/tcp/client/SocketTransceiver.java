/*
 * Drives one connected TCP socket: start() spawns a reader thread that opens data streams, calls
 * onConnect, then every 10 ms reads whatever bytes are buffered and passes each non-empty chunk to
 * onReceive. Failures from both send methods share one counter, and stop() closes the socket and
 * calls onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理数据的接收发送
 */
public abstract class SocketTransceiver implements Runnable {

    private final static String TAG = "SocketTransceiver";
    /**
     * 15 * 4 = 60, so the 61st failed send stops the connection; successful sends never reset the
     * count.
     */
    private final static int MAX_ERROR = 15 * 4;
    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;
    private AtomicInteger error = new AtomicInteger(0);
    /**
     * Cleared before the socket is shut down, so an IOException caused by stop() ends the reader
     * loop without a second stop().
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    public SocketTransceiver(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    public void start() {
        runFlag.set(true);
        new Thread(this).start();
    }

    public void stop() {
        runFlag.set(false);
        try {
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        } catch (Exception e) {
            Log.e(TAG, "run:" + e.getMessage());
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close:" + e.getMessage());
                }
            }
            // Nulling the streams makes later send calls return false; onDisconnect fires on every
            // call, even when the socket was already null.
            this.in = null;
            this.out = null;
            socket = null;
            onDisconnect();
        }
    }

    public abstract void onReceive(byte[] data);

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onError(String info);

    public boolean send(String data) {
        if (this.out != null) {
            try {
                // writeUTF prefixes the text with its two-byte encoded length, unlike the byte[]
                // overload, which writes raw bytes.
                this.out.writeUTF(data);
                this.out.flush();
                return true;
            } catch (Exception ex) {
                judgeError();
                Log.e(TAG, "send Exception:" + ex.getMessage());
            }
        }
        return false;
    }

    public boolean send(byte[] data) {
        if (this.out != null) {
            try {
                this.out.write(data);
                this.out.flush();
                return true;
            } catch (Exception ex) {
                judgeError();
                Log.e(TAG, "send Exception:" + ex.getMessage());
            }
        }
        return false;
    }

    private void judgeError() {
        int period = error.incrementAndGet();
        if (period > MAX_ERROR) {
            this.stop();
            error.set(0);
            onError("异常,请求重启");
        } else {
            onError("异常:" + error.get());
        }
    }

    /**
     * Any exception, including the one thrown for a null socket after stop(), is read as a closed
     * peer.
     */
    public boolean isServerClose() {
        try {
            socket.sendUrgentData(0xFF);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "保活:" + e.getMessage());
            return true;
        }
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            this.onConnect();
        } catch (IOException e) {
            runFlag.set(false);
        }

        while (runFlag.get()) {
            try {
                // Sized to the bytes already buffered; with none waiting the array is empty, read
                // returns 0 and nothing is delivered, so chunk boundaries follow arrival timing
                // rather than any framing.
                byte[] data = new byte[in.available()];
                int count = in.read(data);
                if (count > 0) {
                    this.onReceive(data);
                }
                Thread.sleep(10);
            } catch (IOException e) {
                if (runFlag.get()) {
                    Log.e(TAG, "run:" + e.getMessage());
                    stop();
                }
            } catch (Exception e) {
            }
        }
    }
}
