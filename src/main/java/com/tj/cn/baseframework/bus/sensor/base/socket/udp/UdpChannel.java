/*
 * Adapts UdpTransceiver to TransChannel: beforeConnect resolves the configured address and port,
 * process binds and starts the receiver thread, and afterDisConnect stops it. Each datagram is
 * copied to an exact-size array and delivered in a PackageWrapper, while send takes ByteWrapper
 * payloads and sends them to every peer the transceiver has heard from.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.PackageWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class UdpChannel extends TransChannel {

    private UdpTransceiver transceiver;
    private InetAddress group;
    private int port;

    public UdpChannel() {

    }

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        try {
            DeviceConnection deviceConnection = connectionParam.parser();
            // Name resolution may block; if it fails, onError fires and group and port keep their
            // earlier values.
            group = InetAddress.getByName(deviceConnection.getDevice());
            // The local bind port is taken from the connection's getBaudrate value.
            port = deviceConnection.getBaudrate();
        } catch (Exception e) {
            onError("预连接错误");
        }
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
            // Binding happens in the UdpTransceiver constructor; a bind failure does not throw
            // here but surfaces as onError from the receiver thread.
            transceiver = new UdpTransceiver(group, port) {
                @Override
                public void onReceive(DatagramPacket packet) {
                    //异步执行
                    int len = packet.getLength();
                    byte[] data = new byte[len];
                    System.arraycopy(packet.getData(), 0, data, 0, len);
                    PackageWrapper wrapper = new PackageWrapper();
                    wrapper.setBytes(data);
                    UdpChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    UdpChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    //异步执行
                    UdpChannel.this.onConnect();
                }

                @Override
                public void onError(String info) {
                    //异步执行
                    UdpChannel.this.onError(info);
                }
            };
            transceiver.start();
        } catch (Exception e) {
            onError("处理异常");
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
