/*
 * Drives a BLE link through the BluetoothClient library. process() builds the client, checks that
 * Bluetooth is on and registers bleConnectStatusListener for the fixed MAC. It then issues
 * connect, readRssi and notify requests one after another, each with its own callback.
 * Notifications on the fixed service and characteristic pair are wrapped as ByteWrapper and passed
 * to onReceive, while status changes from the listener drive onConnect and onDisconnect.
 * afterDisConnect() unregisters the listener, disconnects and drops the client. beforeConnect()
 * keeps nothing from the parameters and send() has an empty body, so this channel only receives.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.UUID;

public class BLEServerChannel extends TransChannel {
    private static final String TAG = "BLEServerChannel";
    /**
     * This one MAC is used for listener registration, connect, RSSI, notify, the status query and
     * disconnect; beforeConnect() does not change it.
     */
    private String mac="00:00:5E:00:53:01";
    //通道UUID
    private static UUID serviceUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    //特征UUID
    private static UUID characterUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Created anew by each process() call and set to null by afterDisConnect(); isConnected()
     * treats null as not connected.
     */
    private BluetoothClient mClient;
    @Override
    public void beforeConnect(ConnectionParam parm) {
        // The parsed result is discarded, so the connection parameters do not affect this channel.
        parm.parser();
    }

    @Override
    public void send(Wrapper data) {

    }

    @Override
    public void afterDisConnect() {
        // mClient is null before process() has run and after a previous afterDisConnect(), so this
        // check makes teardown a no-op in both cases.
        if (mClient != null) {
            //移除监听
            mClient.unregisterConnectStatusListener(mac, bleConnectStatusListener);
            //关闭连接
            mClient.disconnect(mac);
            mClient = null;
        }
    }

    @Override
    public void process() {
        try {
            //构造客户端
            mClient = new BluetoothClient(BaseContext.getAppContext());
            //检查蓝牙是否开启
            if (!mClient.isBluetoothOpened()) {
                LogToFile.d(TAG, "蓝牙未打开");
                onError("蓝牙未打开");
            } else {
                LogToFile.d(TAG, "蓝牙打开");
                BleConnectOptions options = new BleConnectOptions.Builder()
                        .setConnectRetry(3)   // 连接如果失败重试3次
                        .setConnectTimeout(30000)   // 连接超时30s
                        .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                        .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                        .build();
                //注册连接监听
                mClient.registerConnectStatusListener(mac, bleConnectStatusListener);
                //连接设备
                mClient.connect(mac, options, new BleConnectResponse() {
                    // The connect result code is ignored; success and loss of the link are
                    // observed only through bleConnectStatusListener.
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                    }
                });
                //读取RSSI
                mClient.readRssi(mac, new BleReadRssiResponse() {
                    @Override
                    public void onResponse(int code, Integer rssi) {
                        LogToFile.e(TAG, "信号强度:" + rssi);
                    }
                });
                mClient.notify(mac, serviceUUID, characterUUID, new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // The bytes are decoded with the platform default charset just for
                        // logging; the raw array is forwarded unchanged.
                        LogToFile.e(TAG, "接收消息:" + new String(value) + ";");
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(value);
                        BLEServerChannel.this.onReceive(wrapper);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during setup, including from client construction, reports both
            // onConnectFail and onError.
            onConnectFail();
            onError("启动失败:" + e.getMessage());
            LogToFile.e(TAG, "启动失败:" + e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        // 2: 已连接
        return this.mClient != null && mClient.getConnectStatus(mac) == 2;
    }

    /**
     * Initialized with the object, so the listener already exists when process() registers it.
     * Status values other than 16 and 32 trigger no callback, although the log line labels every
     * status except 16 as a failure.
     */
    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: 连接成功, 32: 连接断开
            LogToFile.e(TAG, "连接结果:" + (status == 16 ? "成功" : "失败"));
            if (status == 16) {
                LogToFile.e(TAG, "建立连接");
                BLEServerChannel.this.onConnect();
            } else if (status == 32) {
                LogToFile.e(TAG, "断开连接");
                BLEServerChannel.this.onDisconnect();
            }
        }
    };
}
