/*
 * Runs an RFCOMM server. start() sets the flag and spawns a thread whose run() calls
 * onServerOpen() and then loops on the blocking accept(). Each accepted socket is stored in
 * clients under its remote MAC and handed to a new BlueSocketTransceiver, whose callbacks forward
 * to the onClient* hooks tagged with that key and remove the entry on disconnect. send() writes to
 * every connected client, or to one client by key. The loop ends when accept() throws, which also
 * happens when stop() closes the server socket, and onServerClose() then fires.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client.BlueSocketTransceiver;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙服务端收发器
 * <p>
 * 该类包含蓝牙服务端基本操作和客户端列表管理
 */
public abstract class BlueServerSocketTransceiver implements Runnable {
    /**
     * 日志标识
     */
    private static final String TAG = "BlueServerSocketTransceiver";
    /**
     * 运行标记
     */
    private boolean runFlag;
    /**
     * 客户端列表
     */
    private ConcurrentHashMap<String, BluetoothSocket> clients = new ConcurrentHashMap<>();
    /**
     * 服务端
     */
    protected BluetoothServerSocket server;

    /**
     * 构造函数
     *
     * @param server 服务端
     */
    public BlueServerSocketTransceiver(BluetoothServerSocket server) {
        // Accepted clients are keyed by remote MAC address, and a reconnect from the same device
        // replaces the earlier entry. Entries are removed when a client disconnects and by stop().
        this.server = server;
    }

    /**
     * 开始运行
     */
    public void start() {
        // The flag is set before the thread starts so the accept loop's first check passes.
        runFlag = true;
        new Thread(this).start();
    }

    /**
     * 停止运行
     */
    @SuppressLint("LongLogTag")
    public void stop() {
        try {
            runFlag = false;
            // Closing a client socket makes its transceiver's next read fail, which leads that
            // transceiver to stop() and remove its key; ConcurrentHashMap allows those removals
            // during this iteration, and clear() drops any entries left over.
            for (BluetoothSocket socket : clients.values()) {
                if (socket != null)
                    socket.close();
            }
            clients.clear();
            // Closing the server socket makes the blocking accept() throw, which ends run() and
            // leads to onServerClose().
            server.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * 群发消息
     *
     * @param data 数据
     */
    public boolean send(byte[] data) {
        // Returns false if any single write threw, but still tries the remaining clients;
        // disconnected sockets are skipped without affecting the result, and with no clients the
        // result is true.
        boolean flag = true;
        for (BluetoothSocket socket : clients.values()) {
            try {
                if (socket.isConnected()) {
                    socket.getOutputStream().write(data);
                }
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 向某一客户端单独发送消息
     *
     * @param key  客户端标记  MAC ADDRESS
     * @param data 数据
     */
    public boolean send(String key, byte[] data) {
        // Returns true also when no client has that key or its socket is not connected; only an
        // exception during the write gives false.
        try {
            BluetoothSocket socket = clients.get(key);
            if (socket != null)
                if (socket.isConnected()) {
                    socket.getOutputStream().write(data);
                }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 建立连接
     */
    @Override
    public void run() {
        onServerOpen();
        LogToFile.e(TAG, "蓝牙设备等待连接");
        while (runFlag) {
            try {
                LogToFile.e(TAG, "搜索");
                // Blocks until a client connects; any exception in this block clears runFlag, so
                // one failure ends the accept loop.
                final BluetoothSocket clientSocket = server.accept();
                LogToFile.e(TAG, "获取客户端");

                BluetoothDevice bluetoothDevice = clientSocket.getRemoteDevice();
                LogToFile.e(TAG, "获取socket");
                final String key = bluetoothDevice.getAddress();
                LogToFile.e(TAG, "已接收蓝牙连接:" + key);
                // The socket is placed in the map before its transceiver starts, so it is already
                // reachable by send() at that point.
                clients.put(key, clientSocket);
                BlueSocketTransceiver transceiver = new BlueSocketTransceiver(clientSocket) {
                    @Override
                    public void onConnect() {
                        BlueServerSocketTransceiver.this.onClientConnect(key);
                    }

                    @Override
                    public void onError(String error) {
                        BlueServerSocketTransceiver.this.onClientError(error);
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        BlueServerSocketTransceiver.this.onClientReceive(key, data);
                    }

                    @Override
                    public void onDisconnect() {
                        // The entry is removed before the hook runs, so onClientDisconnect already
                        // sees the map without this client.
                        clients.remove(key);
                        BlueServerSocketTransceiver.this.onClientDisconnect(key);
                    }
                };
                transceiver.start();
            } catch (Exception e) {
                runFlag = false;
                LogToFile.e(TAG, "蓝牙连接异常:" + e.getMessage());
            }

        }
        LogToFile.e(TAG, "蓝牙设备连接结束");
        // Runs once per run(), after the loop, whether the loop ended through stop() or through an
        // accept error.
        onServerClose();
    }

    public abstract void onClientDisconnect(String key);

    public abstract void onClientError(String error);

    /**
     * 数据接收回调
     *
     * @param key  客户端mac地址
     * @param data 数据
     */
    public abstract void onClientReceive(String key, byte[] data);

    public abstract void onClientConnect(String key);

    /**
     * 服务器关闭
     */
    public abstract void onServerClose();

    /**
     * 服务器启动
     */
    public abstract void onServerOpen();
}
