/*
 * Adapts the client transceiver to the TransChannel lifecycle. beforeConnect() stores the target
 * device address, and process() checks the adapter, cancels discovery and creates an RFCOMM socket
 * to that address under the fixed service UUID. It then starts a transceiver whose callbacks
 * forward to this channel's onConnect, onError, onReceive and onDisconnect. Received bytes arrive
 * as ByteWrapper, while status text goes through onReceive as StringWrapper. afterDisConnect()
 * stops the transceiver and restarts adapter discovery.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.UUID;

/**
 * 蓝牙连接通道
 */
public class BlueToothChannel extends TransChannel {
    /**
     * 日志标记
     */
    private static final String TAG = "BlueToothChannel";
    /**
     * 设备地址
     */
    private String address;

    /**
     * 接收发送数据模块
     */
    private BlueSocketTransceiver transceiver;
    private static final String uuid = "0000FFE0-0000-1000-8000-00805F9B34FB";

    @Override
    public void beforeConnect(ConnectionParam parm) {
        // The address must be set before process() runs: getRemoteDevice() rejects a null or
        // malformed address with IllegalArgumentException, which process() turns into
        // onConnectFail().
        this.address = parm.parser().getDevice();
    }

    @Override
    public void afterDisConnect() {
        // stop() calls onDisconnect() back into this channel before the field is cleared.
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is restarted after disconnecting; process() cancels it again before the next
        // connect attempt.
        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * 发送消息
     *
     * @param wrapper 数据
     */
    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            // Only ByteWrapper payloads are sent; other wrapper types, and sends while no
            // transceiver exists, are dropped, and the transceiver's boolean result is not used.
            if (wrapper instanceof ByteWrapper) {
                byte[] data = ((ByteWrapper) wrapper).getBytes();
                transceiver.send(data);
            }
        }
    }

    @Override
    public void process() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {

                // 如果bluetoothAdapter处于搜寻状态
                if (bluetoothAdapter.isDiscovering()) {
                    // 停止搜寻
                    bluetoothAdapter.cancelDiscovery();
                }

                // Status messages share the onReceive path with data but arrive as StringWrapper,
                // so consumers can tell them apart by type.
                onReceive(buildWrapper("通过设备mac地址直接连接:" + address));

                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                BluetoothSocket bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));

                // Each process() call replaces the field with a new transceiver; its onReceive
                // wraps each raw chunk in a fresh ByteWrapper before handing it to the channel.
                transceiver = new BlueSocketTransceiver(bluetoothSocket) {
                    @Override
                    public void onConnect() {
                        BlueToothChannel.this.onConnect();
                    }

                    @Override
                    public void onError(String error) {
                        BlueToothChannel.this.onError(error);
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(data);
                        BlueToothChannel.this.onReceive(wrapper);
                    }

                    @Override
                    public void onDisconnect() {
                        BlueToothChannel.this.onDisconnect();
                    }
                };
                // Returns at once. A later connect failure stops the transceiver, which reports
                // onDisconnect(), not onConnectFail().
                transceiver.start();
            } else {
                onConnectFail();
            }
        } catch (Exception e) {
            // Catches synchronous setup failures such as an invalid address or socket creation
            // errors; a failed connect() happens later on the transceiver thread and never reaches
            // this block.
            onReceive(buildWrapper("Tcp连接失败:" + e.getMessage()));
            Log.e(TAG, "Tcp连接失败:" + e.getMessage());
            onConnectFail();
        }
    }

    private Wrapper buildWrapper(String data) {
        StringWrapper wrapper = new StringWrapper();
        wrapper.setData(data);
        return wrapper;
    }

    public BlueSocketTransceiver getTransceiver() {
        return transceiver;
    }
}
