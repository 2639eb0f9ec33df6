/*
 * Runs a socket reader on its own thread and exposes abstract callbacks for data, send results and
 * connection state. start sets the running flag and launches run, which opens both streams,
 * signals onConnect and passes each received chunk on. send writes through the output stream that
 * run opened, so it needs run to have got that far. stop clears the flag and closes the socket.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.net.LocalSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CanTransceiver implements Runnable {
    private LocalSocket socket;

    public LocalSocket getSocket() {
        return socket;
    }

    public CanTransceiver(LocalSocket socket) {
        this.socket = socket;
    }

    private DataInputStream in;
    private DataOutputStream out;

    private static final String TAG = "CanTransceiver";

    public void start() {
        isRecv.set(true);
        new Thread(this).start();
        Log.e(TAG, "start:" + isRecv.get() + "-" + CanTransceiver.this.hashCode());
    }

    public void stop() {
        isRecv.set(false);
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
        } catch (Exception e) {
            onError("stop:" + e.getMessage());
        } finally {
            in = null;
            out = null;
            socket = null;
            // This runs in finally, so onDisconnect is reported even when shutting down or closing
            // the socket throws.
            CanTransceiver.this.onDisconnect();
        }
    }

    /**
     * The receive loop reads this flag on its own thread while start and stop write it from the
     * caller's thread, hence the atomic type.
     */
    private AtomicBoolean isRecv = new AtomicBoolean(false);

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            onConnect();
            byte[] tmp = new byte[1024];
            while (isRecv.get()) {
                try {
                    int c = in.read(tmp);
                    if (c > 0) {
                        // Each chunk is whatever a single read returned, up to 1024 bytes, so one
                        // frame may arrive split or several frames may arrive together.
                        byte[] recv = new byte[c];
                        System.arraycopy(tmp, 0, recv, 0, recv.length);
                        onReceive(recv);
                    } else if (c < 0) {
                        break;
                    }
                } catch (Exception e) {
                    // Read errors are reported but do not end the loop. Only the end of the
                    // stream or clearing the flag does.
                    onError("run:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            CanTransceiver.this.onConnectFail();
        }
    }

    public boolean send(byte[] data) {
        try {
            out.write(data);
            sendOk();
            return true;
        } catch (IOException e) {
            sendFail();
            return false;
        }
    }

    public abstract void onReceive(byte[] data);

    public abstract void sendOk();

    public abstract void sendFail();

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onConnectFail();

    public abstract void onError(String s);
}
