/*
 * Adapts ServerSocketTransceiver to TransChannel: process binds a server on the configured port
 * and maps server open and close to onConnect and onDisconnect. Bytes from any client are passed
 * on as a ByteWrapper with the client key dropped, and send broadcasts to every connected client.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.ServerSocket;

public class TcpServerChannel extends TransChannel {

    private String hostIp;
    private int port;
    private ServerSocketTransceiver transceiver;

    public TcpServerChannel() {

    }

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection deviceConnection = connectionParam.parser();
        this.hostIp = deviceConnection.getDevice();
        // The listen port is taken from the connection's getBaudrate value.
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
            // Binds on all local interfaces; a port already in use throws and is reported as
            // onError rather than onConnect.
            ServerSocket server = new ServerSocket(port);
            // Set before accepting, so the requested size applies to sockets accepted from this
            // server.
            server.setReceiveBufferSize(2048 * 1024);
            transceiver = new ServerSocketTransceiver(server) {
                @Override
                public void onServerOpen() {
                    TcpServerChannel.this.onConnect();
                }

                @Override
                public void onClientReceive(String key, byte[] data) {
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(data);
                    TcpServerChannel.this.onReceive(byteWrapper);
                }

                // Per-client connect, disconnect and error events are not forwarded; the channel
                // stays connected while the server runs, whether or not any client is present.
                @Override
                public void onClientConnect(String key) {

                }

                @Override
                public void onClientDisconnect(String key) {

                }

                @Override
                public void onClientError(String info) {

                }

                @Override
                public void onServerClose() {
                    TcpServerChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Exception e) {
            onError("启动失败");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            if (wrapper instanceof ByteWrapper) {
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                transceiver.send(bytes);
            }
        }
    }
}
