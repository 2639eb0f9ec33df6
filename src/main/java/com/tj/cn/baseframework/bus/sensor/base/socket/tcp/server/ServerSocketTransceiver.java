/*
 * Runs a TCP server: start() launches an accept loop that registers each client socket under a
 * string key and starts a SocketTransceiver for it, giving each client its own reader thread whose
 * callbacks are forwarded with the key. The key map is shared by the accept thread, the reader
 * threads that remove entries on disconnect, and callers of send and stop. The loop ends when
 * accept throws, which stop() causes by closing the server, and then onServerClose fires.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.SocketTransceiver;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ServerSocketTransceiver implements Runnable {

    private final static String TAG = "ServerSocketTransceiver";
    protected ServerSocket server;
    /**
     * Keys are "host:port" strings built in run() and removed by the client transceiver's
     * onDisconnect.
     */
    private ConcurrentHashMap<String, Socket> clients = new ConcurrentHashMap<>();
    private boolean runFlag;

    public ServerSocketTransceiver(ServerSocket socket) {
        this.server = socket;
    }

    public void start() {
        this.runFlag = true;
        new Thread(this).start();
    }

    /**
     * Closing the server makes the blocked accept throw, which ends the run loop and fires
     * onServerClose.
     */
    public void stop() {
        try {
            runFlag = false;
            for (Socket socket : clients.values()) {
                if (socket != null) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();
                }
            }
            clients.clear();
            server.close();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public boolean send(byte[] data) {
        boolean result = true;
        // Writes to every client through its raw output stream; a failing client is closed, and
        // its reader thread then hits an IOException, stops, and removes it from the map via
        // onDisconnect. Returns false if any one write failed.
        for (Socket socket : clients.values()) {
            try {
                if (socket.isConnected()) {
                    OutputStream outputStream = socket.getOutputStream();
                    outputStream.write(data);
                }
            } catch (Exception ex) {
                result = false;
                try {
                    socket.close();
                } catch (Exception e) {
                    Log.e(TAG, "close:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * ip must be a full map key such as "host:51000", not a bare address; an unknown key returns
     * true without sending.
     */
    public boolean send(String ip, byte[] data) {
        boolean result = true;
        try {
            Socket socket = clients.get(ip);
            if (socket != null && socket.isConnected()) {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data);
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    public abstract void onServerOpen();

    public abstract void onClientReceive(String key, byte[] data);

    public abstract void onClientConnect(String key);

    public abstract void onClientDisconnect(String key);

    public abstract void onClientError(String info);

    public abstract void onServerClose();

    @Override
    public void run() {
        this.onServerOpen();
        while (runFlag) {
            try {
                final Socket client = server.accept();
                // The host part comes from the server-side local address, so clients differ only
                // by remote port: host name h and remote port 51000 give the key "h:51000".
                final String ip = client.getLocalAddress().getHostName();
                final int port = client.getPort();
                final String key = ip + ":" + port;
                clients.put(key, client);
                SocketTransceiver transceiver = new SocketTransceiver(client) {
                    @Override
                    public void onReceive(byte[] data) {
                        ServerSocketTransceiver.this.onClientReceive(key, data);
                    }

                    @Override
                    public void onDisconnect() {
                        clients.remove(key);
                        ServerSocketTransceiver.this.onClientDisconnect(key);
                    }

                    @Override
                    public void onConnect() {
                        ServerSocketTransceiver.this.onClientConnect(key);
                    }

                    @Override
                    public void onError(String info) {
                        ServerSocketTransceiver.this.onClientError(info);
                    }
                };
                transceiver.start();
            } catch (Exception e) {
                // Any accept failure, not only the one caused by stop(), ends the loop.
                runFlag = false;
            }
        }
        this.onServerClose();
    }
}
