/*
 * Connects the TransChannel lifecycle to a serial port. beforeConnect takes the device path and
 * baud rate from the parsed connection parameters, so it must run before process. process opens
 * the port and starts a SerialTransceiver whose callbacks are forwarded to this channel, with each
 * received chunk wrapped in a ByteWrapper. send passes only ByteWrapper payloads to the
 * transceiver, and afterDisConnect stops and drops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;

public class SerialChannel extends TransChannel {
    private static final String TAG = "SerialChannel";
    /**
     * This is null before process succeeds and after afterDisConnect, and send does nothing while
     * it is null.
     */
    private SerialTransceiver transceiver;
    private String serialName;
    private int baudrate;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection deviceConnection = connectionParam.parser();
        this.serialName = deviceConnection.getDevice();
        this.baudrate = deviceConnection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            // stop closes the streams and the port, then fires the transceiver's onDisconnect,
            // which reaches this channel's onDisconnect through the forwarding below.
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // The port is opened with flags 0; if opening or starting fails, the error is
            // logged and reported through onError.
            SerialPort serialPort = new SerialPort(new File(this.serialName), baudrate, 0);
            // The anonymous subclass forwards each transceiver callback to the matching method on
            // this channel.
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();

                }

                @Override
                public void onError(String msg) {
                    SerialChannel.this.onError(msg);

                }

                @Override
                public void onReceive(byte[] data) {
                    // A new wrapper is made for each chunk, so no wrapper is shared between
                    // deliveries.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    SerialChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }

            };
            // The read loop runs on a new thread, and onConnect is reported from that thread once
            // the streams are obtained.
            transceiver.start();
        } catch (Throwable throwable) {
            Log.e(TAG, "" + throwable.getMessage());
            onError("" + throwable.getMessage());
        }
    }

    @Override
    public void send(Wrapper w) {
        // Wrappers of any other type are dropped without notice. The boolean returned by
        // transceiver.send is ignored.
        if (transceiver != null && w instanceof ByteWrapper) {
            byte[] data = ((ByteWrapper) w).getBytes();
            transceiver.send(data);
            // The transceiver's hashCode in the log shows which port instance sent the bytes.
            Log.w(TAG, "send: " + ByteUtils.bytesToHex(data) + "id:" + transceiver.hashCode());
        }
    }
}
