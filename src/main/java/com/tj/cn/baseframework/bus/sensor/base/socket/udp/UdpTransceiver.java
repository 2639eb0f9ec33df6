/*
 * Binds a UDP socket to a local port and runs a receive loop on its own thread, passing each
 * datagram to onReceive and recording its sender's address and port. send replies to every
 * recorded sender, so nothing goes out until at least one datagram has arrived.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class UdpTransceiver implements Runnable {

    private final static String TAG = "UdpTransceiver";
    private DatagramSocket socket;
    private boolean runFlag = false;
    private InetAddress group;
    private int port;
    /**
     * Keyed by sender IP text, so a later datagram from the same IP with a new port replaces the
     * stored port.
     */
    private ConcurrentMap<String, Integer> recivers = new ConcurrentHashMap<>();

    public UdpTransceiver(InetAddress group, int port) {
        try {
            // If binding fails, socket stays null and run() reports onError instead of onConnect.
            socket = new DatagramSocket(port);
            this.group = group;
            this.port = port;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onReceive(DatagramPacket packet);

    public abstract void onError(String info);

    public void start() {
        try {
            runFlag = true;
            new Thread(this).start();
        } catch (Exception e) {
            Log.e(TAG, "start:" + e.getMessage());
        }
    }

    /**
     * Closing the socket makes the blocked receive throw, so onError may fire once before the loop
     * sees runFlag; onDisconnect fires even if close failed.
     */
    public void stop() {
        try {
            runFlag = false;
            socket.close();
        } catch (Exception e) {
            Log.e(TAG, "stop:" + e.getMessage());
        } finally {
            this.onDisconnect();
        }
    }

    public boolean send(byte[] data) {
        if (socket != null) {
            try {
                // A failure for one receiver stops the loop for the rest and returns false; an
                // empty map returns true with nothing sent.
                for (Map.Entry<String, Integer> hoster : recivers.entrySet()) {
                    String ip = hoster.getKey();
                    int port = hoster.getValue();
                    DatagramPacket datagramPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
                    socket.send(datagramPacket);
                }
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "send:" + ex.getMessage());
            }
        }
        return false;
    }

    @Override
    public void run() {
        DatagramPacket datagramPacket = null;
        if (socket == null) {
            this.onError("socket not bound");
            return;
        }
        this.onConnect();
        while (this.runFlag) {
            try {
                // Datagrams longer than 1024 bytes are truncated to fit this buffer.
                byte[] data = new byte[1024];
                datagramPacket = new DatagramPacket(data, data.length);
                socket.receive(datagramPacket);
                String ip = datagramPacket.getAddress().getHostAddress();
                int port = datagramPacket.getPort();
                // remember each sender so replies can be sent back to it
                recivers.put(ip, port);
                this.onReceive(datagramPacket);
            } catch (Exception e) {
                this.onError("接收异常");
            }
        }
    }
}
