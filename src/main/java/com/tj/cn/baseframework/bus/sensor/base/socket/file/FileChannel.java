/*
 * Adapts a local file to the transport channel interface: beforeConnect takes the file path and a
 * read interval from the parsed connection parameters, process starts a FileTransceiver whose
 * callbacks are forwarded to this channel, and send appends string payloads to the file. Each line
 * read from the file reaches onReceive wrapped in a StringWrapper. afterDisConnect stops the
 * transceiver and drops it, so send does nothing until process runs again.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 文件通道
 */

public class FileChannel extends TransChannel {

    private static final String TAG = "SerialChannel";
    private FileTransceiver transceiver;
    private String fileName;
    private int interval;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection param = connectionParam.parser();
        fileName = param.getDevice();
        // The baud rate field is reused as the pause between lines, in milliseconds, which the
        // transceiver passes to Thread.sleep.
        interval = param.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null){
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        //创建新的
        try {
            transceiver = new FileTransceiver(fileName,interval) {
                @Override
                public void onConnect() {
                    FileChannel.this.onConnect();
                }
                @Override
                public void onError(String errorInfo) {
                    FileChannel.this.onError(errorInfo);
                }
                @Override
                public void onReceive(String data) {
                    StringWrapper wrapper = new StringWrapper();
                    wrapper.setData(data);
                    FileChannel.this.onReceive(wrapper);
                }
                @Override
                public void onDisconnect() {
                    FileChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        }catch (Exception e){
            Log.e(TAG,""+e.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            if (wrapper instanceof StringWrapper){
                StringWrapper wrapper1 = (StringWrapper) wrapper;
                String data = wrapper1.getData();
                // getBytes uses the platform default charset, and the transceiver appends these
                // bytes to the end of the file.
                byte[] bytes = data.getBytes();
                transceiver.send(bytes);
            }
        }
    }

}
