/*
 * Plays the same TransChannel role as SerialChannel, but through a Uart port. beforeConnect reads
 * the device, the baud rate and whether serial type is 1 (the is485 flag). process builds and
 * starts the Uart, registers a listener that wraps each received chunk in a ByteWrapper, and then
 * reports onConnect itself. afterDisConnect releases the Uart and reports onDisconnect, and send
 * forwards only ByteWrapper payloads.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serialcp;

import android.util.Log;

import com.ralvidor.cpcomm.port.Port;
import com.ralvidor.cpcomm.port.Uart;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CpUratChannel extends TransChannel {
    private static final String TAG = "CpUratChannel";
    private Uart transceiver;
    private String serialName;
    private int baudrate;
    /**
     * This stays true only until beforeConnect; any serial type other than 1 sets it to false.
     */
    private boolean is485 = true;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection deviceConnection = connectionParam.parser();
        this.serialName = deviceConnection.getDevice();
        this.baudrate = deviceConnection.getBaudrate();
        this.is485 = connectionParam.getSerialType() == 1;
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        // onDisconnect is reported even when no Uart was ever created.
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            transceiver = new Uart(serialName, baudrate, is485);
            transceiver.setReceiveListener(new Port.DataReceiveListener() {
                @Override
                public void onReceive(byte[] bytes) {
                    // The log decodes the bytes as text in the default charset.
                    Log.d(TAG, new String(bytes));
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(bytes);
                    CpUratChannel.this.onReceive(wrapper);
                }
            });
            transceiver.start();
            // onConnect comes after start returns, on the calling thread; if the constructor or
            // start throws, it is skipped.
            onConnect();
        } catch (Throwable throwable) {
            Log.e(TAG, "" + throwable.getMessage());
            // Failures are both logged and passed on to onError, as in SerialChannel.
            onError(""+throwable.getMessage());
        }
    }

    @Override
    public void send(Wrapper w) {
        // Sends made before process or after afterDisConnect are ignored, as are non-ByteWrapper
        // payloads.
        if (transceiver != null && w instanceof ByteWrapper) {
            byte[] data = ((ByteWrapper) w).getBytes();
            transceiver.send(data);
        }
    }
}
