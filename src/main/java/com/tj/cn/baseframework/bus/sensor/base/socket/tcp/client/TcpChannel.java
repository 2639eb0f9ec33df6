/*
 * Adapts the TCP client transceiver to the TransChannel lifecycle: beforeConnect stores host and
 * port, process opens the socket and starts a transceiver whose callbacks forward to this channel,
 * and afterDisConnect stops it. Only ByteWrapper payloads are sent, and received chunks arrive
 * wrapped in new ByteWrapper instances.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpChannel extends TransChannel {

    private final static String TAG = "TcpChannel";

    private String hostIP;
    private int port;
    private SocketTransceiver transceiver;

    public TcpChannel() {

    }

    public SocketTransceiver getTransceiver() {
        return transceiver;
    }

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection deviceConnection = connectionParam.parser();
        this.hostIP = deviceConnection.getDevice();
        // The port is taken from the connection's getBaudrate value.
        this.port = deviceConnection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            Socket socket = new Socket();
            // Requests 2048 * 1024 = 2,097,152-byte kernel buffers; the system may grant a
            // different size.
            socket.setReceiveBufferSize(2048 * 1024);
            socket.setSendBufferSize(2048 * 1024);
            // Blocks the calling thread for up to 5000 ms; a timeout or refusal lands in the catch
            // and reports onConnectFail instead of onConnect.
            socket.connect(new InetSocketAddress(hostIP, port), 5000);
            transceiver = new SocketTransceiver(socket) {
                @Override
                public void onConnect() {
                    //异步执行
                    TcpChannel.this.onConnect();
                }

                @Override
                public void onError(String info) {
                    TcpChannel.this.onError(info);
                }

                @Override
                public void onReceive(byte[] data) {
                    //异步执行
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(data);
                    TcpChannel.this.onReceive(byteWrapper);
                }

                @Override
                public void onDisconnect() {
                    TcpChannel.this.onDisconnect();
                }
            };
            // onConnect is reported later from the reader thread, once its streams exist.
            transceiver.start();
        } catch (Exception e) {
            Log.e(TAG, "Tcp连接失败:" + e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            // Non-ByteWrapper payloads, and calls made before process() or after afterDisConnect,
            // are dropped.
            if (wrapper instanceof ByteWrapper) {
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                transceiver.send(bytes);
            }
        }
    }

}
