/*
 * Exposes the RFCOMM server transceiver as a TransChannel. process() checks the default adapter,
 * opens a listening server socket under the fixed service UUID and starts a
 * BlueServerSocketTransceiver. The server's open and close events become this channel's onConnect
 * and onDisconnect. Bytes from any client are forwarded through onReceive as ByteWrapper without
 * the client key, while the per-client connect, error and disconnect hooks have empty bodies.
 * send() broadcasts ByteWrapper payloads to all clients, and afterDisConnect() stops the server.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.UUID;

public class BlueToothServerChannel extends TransChannel {
    private static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";//l2cap
    /**
     * Passed in process() as the service record name for listenUsingRfcommWithServiceRecord.
     */
    private static final String PROTOCOL_SCHEME_RFCOMM = "btspp";//spp
    private static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";//goep
    private static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";//tcpobex
    /**
     * 日志标记
     */
    private static final String TAG = "BlueToothServerChannel";
    /**
     * 设备地址
     */
    private String address = "00:00:5E:00:53:01";

    /**
     * 接收发送数据模块
     */
    private BlueServerSocketTransceiver transceiver;
    private static final String uuid = "0000FFE0-0000-1000-8000-00805F9B34FB";

    @Override
    public void beforeConnect(ConnectionParam parm) {
        this.address = parm.parser().getDevice();
    }

    @Override
    public void afterDisConnect() {
        // stop() closes client sockets and the server socket; the accept loop then ends on its own
        // thread and reports onDisconnect() through onServerClose().
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A disabled adapter reports onConnectFail, whereas an exception later in setup
            // reports only onError.
            if (!bluetoothAdapter.isEnabled()) {
                LogToFile.e(TAG, "蓝牙设备未打开");
                onConnectFail();
            } else {
                // Throws IOException if the listening socket cannot be opened; the catch below
                // reports that as onError.
                BluetoothServerSocket bluetoothServerSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(PROTOCOL_SCHEME_RFCOMM, UUID.fromString(uuid));
                transceiver = new BlueServerSocketTransceiver(bluetoothServerSocket) {
                    @Override
                    public void onClientDisconnect(String key) {

                    }

                    @Override
                    public void onClientError(String error) {

                    }

                    @Override
                    public void onClientReceive(String key, byte[] data) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(data);
                        // The client key is dropped here, so data from all clients merges into one
                        // stream for the channel.
                        BlueToothServerChannel.this.onReceive(wrapper);
                    }

                    @Override
                    public void onClientConnect(String key) {

                    }

                    @Override
                    public void onServerClose() {
                        BlueToothServerChannel.this.onDisconnect();
                    }

                    @Override
                    public void onServerOpen() {
                        // onConnect fires as soon as the accept thread starts, before any client
                        // has connected.
                        BlueToothServerChannel.this.onConnect();
                    }
                };
                /**
                 * 开始接收
                 */
                transceiver.start();
                // Logged right after the thread is spawned, so this line may appear before or
                // after onServerOpen() runs.
                LogToFile.e(TAG, "蓝牙设备启动");
            }
        } catch (Exception e) {
            onError("启动失败");
            LogToFile.e(TAG, "蓝牙设备启动失败:" + e.getMessage());
        }
    }


    /**
     * 发送消息
     *
     * @param data 数据
     */
    @Override
    public void send(Wrapper data) {
        // Non-ByteWrapper data is ignored, and the broadcast's boolean result is discarded.
        if (transceiver != null) {
            if (data instanceof ByteWrapper) {
                byte[] dataBs = ((ByteWrapper) data).getBytes();
                transceiver.send(dataBs);
            }
        }
    }
}
