/*
 * Carries CAN frames over a local socket. beforeConnect builds the interface settings from the
 * connection parameters. process connects the socket and starts a CanTransceiver, whose callbacks
 * parse incoming bytes into CanWrapper objects and forward every other event to this channel. send
 * packs outgoing wrappers into the command layout, and reports failure while the transceiver field
 * is null; afterDisConnect stops the transceiver and clears that field. beforeConnect has to run
 * first, since both sending and receiving read canInterface.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.WrapperMethod;

public class CanChannel extends TransChannel {

    private CANInterface canInterface;
    private CanTransceiver transceiver;
    public CanTransceiver getTransceiver() {
        return transceiver;
    }
    private static final String TAG = "CanChannel";
    private static final String SOCKET_NAME = "gnteksocket";

    @Override
    public void process() {
        try {
            LocalSocket socket = new LocalSocket();
            // Connects in the reserved namespace of local sockets; any failure here or in starting
            // the transceiver lands in the catch and is reported as onConnectFail.
            socket.connect(new LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.RESERVED));
            transceiver = new CanTransceiver(socket) {

                @Override
                public void onReceive(byte[] data) {
                    if (data == null || data.length < 8) {
                        return;
                    }
                    // Bytes 3 to 6 hold the identifier big-endian, byte 7 holds the length, and
                    // the data starts at byte 8; for example 00 00 01 23 at bytes 3 to 6 gives
                    // 0x123.
                    int could_id = ((data[3] << 24) & 0xFF000000) | ((data[4] << 16) & 0xFF0000) | ((data[5] << 8) & 0xFF00) | (data[6] & 0xFF);
                    byte dlc = data[7];
                    // A length byte above 127 reads as negative and is rejected, as is one longer
                    // than the bytes after the header, so the arraycopy below stays inside the
                    // array.
                    if (dlc < 0 || dlc > data.length - 8) {
                        return;
                    }
                    byte[] tmp = new byte[dlc];
                    System.arraycopy(data, 8, tmp, 0, tmp.length);
                    CanWrapper wrapper = new CanWrapper(WrapperMethod.CAN, could_id, tmp);
                    CanChannel.this.onReceive(wrapper);
                    Log.d(TAG, canInterface.toString() + "-" + wrapper.toString());
                }

                @Override
                public void onDisconnect() {
                    CanChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    CanChannel.this.onConnect();
                }

                @Override
                public void onConnectFail() {
                    CanChannel.this.onConnectFail();
                }

                @Override
                public void sendFail() {
                    CanChannel.this.sendFail();
                }

                @Override
                public void sendOk() {
                    CanChannel.this.sendOk();
                }

                @Override
                public void onError(String info) {
                    CanChannel.this.onError(info);
                }
            };
            transceiver.start();
        } catch (Throwable e) {
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection d=param.parser();
        String deviceName=d.getDevice();
        int baudRate=d.getBaudrate();
        canInterface=new CANInterface();
        // The device string must be a decimal number such as "0"; otherwise parseInt throws
        // NumberFormatException.
        canInterface.setCanName(Integer.parseInt(deviceName));
        canInterface.setBaudrate(baudRate);
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver=null;
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            if (wrapper instanceof CanWrapper) {
                CanWrapper canWrapper = (CanWrapper) wrapper;
                // Outgoing layout: command, interface number, four identifier bytes big-endian,
                // length, extended flag, remote flag, then up to eight data bytes at 9 to 16;
                // bytes past the length stay zero.
                byte[] cmd = new byte[17];
                cmd[0] = (byte) CANCmdEnum.SEND.getCmd();
                cmd[1] = (byte) canInterface.getCanName();
                cmd[2] = (byte) ((canWrapper.getCanId() >> 24) & 0xFF);
                cmd[3] = (byte) ((canWrapper.getCanId() >> 16) & 0xFF);
                cmd[4] = (byte) ((canWrapper.getCanId() >> 8) & 0xFF);
                cmd[5] = (byte) (canWrapper.getCanId() & 0xFF);
                cmd[6] = (byte) canWrapper.getDlc();
                cmd[7] = (byte) canWrapper.getExtend();
                cmd[8] = (byte) canWrapper.getRtf();
                System.arraycopy(canWrapper.getData(), 0, cmd, 9, canWrapper.getDlc());
                transceiver.send(cmd);
            } else if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                // Byte wrappers are sent as they are, unframed; any other wrapper type is dropped
                // with no send callback.
                byte[] cmd=byteWrapper.getBytes();
                transceiver.send(cmd);
            }
        } else {
            sendFail();
        }
    }
}
