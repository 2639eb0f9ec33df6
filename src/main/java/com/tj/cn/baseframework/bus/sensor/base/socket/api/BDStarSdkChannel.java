/*
 * Adapts the TPServiceManager correction SDK to the TransChannel lifecycle. beforeConnect stores
 * the CORS parameters, and process uses them to initialise the SDK, connect and start a
 * BDStartSdkTransceiver. That transceiver's callbacks forward to this channel's own onConnect,
 * onError, onReceive and onDisconnect. send passes outgoing bytes to the transceiver as GGA text,
 * and afterDisConnect stops the transceiver and drops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SdkCorsParam;
import com.tp.tpservice.TPServiceManager;

/**
 * 百得星通信渠道
 */

public class BDStarSdkChannel extends TransChannel {

    private static final String TAG = "BDStarSdkChannel";

    /**
     * These fields are filled in process from mCorsParams and are used only within that call.
     */
    private String hostIP;
    private int port;
    private String user;
    private String pwd;
    private String deviceId;
    private String mountpoint;
    private int authtype;
    /**
     * CORS 连接参数
     */
    private SdkCorsParam mCorsParams;

    /*** 百得星数据收发渠道 */
    private BDStartSdkTransceiver transceiver;

    public BDStartSdkTransceiver getTransceiver()
    {
        return transceiver;
    }

    /**
     * The SDK is loaded when the channel is constructed, before any init or connect call.
     */
    public BDStarSdkChannel()
    {
        TPServiceManager.getInstance().loadSDK();
    }

    @Override
    public void beforeConnect(ConnectionParam params)
    {
        // Must run before process; otherwise mCorsParams is null and process ends in
        // onConnectFail. A params object that is not an SdkCorsParam throws ClassCastException
        // here.
        this.mCorsParams = (SdkCorsParam) params;
    }

    @Override
    public void afterDisConnect()
    {
        if (transceiver != null)
        {
            transceiver.stop();
            transceiver = null;
        }
    }

    /**
     * 初始化 SDK 并连接服务，成功后启动收发线程
     */
    @Override
    public void process() {
        try {
            DeviceConnection dc = mCorsParams.parser();
            this.hostIP = dc.getDevice();
            // The port is taken from the baudrate field of the parsed connection.
            this.port = dc.getBaudrate();
            this.user = mCorsParams.getAk();
            this.pwd = mCorsParams.getAs();
            this.deviceId = mCorsParams.getSn();
            this.mountpoint = mCorsParams.getMountpoint();
            this.authtype = mCorsParams.getType();
            TPServiceManager tpServiceManager = TPServiceManager.getInstance();
            int result = tpServiceManager.initSDK(user, pwd, deviceId, mountpoint,1, authtype);
            Log.d(TAG, "初始化情况:"+BDStarSdkStateEnum.fromInt(result).getInfo());
            // A failed init only reports an error; connectService is still attempted afterwards.
            if(result !=BDStarSdkStateEnum.OK.getValue()){
                onError(BDStarSdkStateEnum.fromInt(result).getInfo());
            }
            int connecStat = tpServiceManager.connectService(hostIP, port);
            if(connecStat !=BDStarSdkStateEnum.OK.getValue()){
                onError(BDStarSdkStateEnum.fromInt(connecStat).getInfo());
            }
            Log.d(TAG, "连接情况:"+BDStarSdkStateEnum.fromInt(connecStat).getInfo());
            // Only a successful connection creates a transceiver. Any other status has already
            // gone to onError and then ends in onDisconnect.
            if (connecStat ==BDStarSdkStateEnum.OK.getValue())
            {
                transceiver = new BDStartSdkTransceiver(tpServiceManager) {
                    @Override
                    public void onConnect() {
                        BDStarSdkChannel.this.onConnect();
                    }

                    @Override
                    public void onError(String errorInfo) {
                        BDStarSdkChannel.this.onError(errorInfo);
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        // Each RTCM byte array is wrapped before it is forwarded to the channel.
                        ByteWrapper bytes = new ByteWrapper();
                        bytes.setBytes(data);
                        BDStarSdkChannel.this.onReceive(bytes);
                    }

                    @Override
                    public void onDisconnect() {
                        BDStarSdkChannel.this.onDisconnect();
                    }
                };
                transceiver.start();
            }
            else
            {
                onDisconnect();
            }
            
        }
        catch (Exception e)
        {
            Log.e(TAG, "连接失败:" + e.getMessage());
            // Any exception, including a null mCorsParams or a parser failure, is reported as
            // onConnectFail rather than onError.
            onConnectFail();
        }
    }
    
    @Override
    public void send(Wrapper data)
    {
        // Data is dropped silently when there is no transceiver or when it is not a ByteWrapper.
        // The bytes are decoded as UTF-8 and sent as a GGA string, and the transceiver's boolean
        // result is ignored.
        if (this.transceiver != null)
        {
            // 可以考虑扩展发送方法
            if (data instanceof ByteWrapper)
            {
                try
                {
                    ByteWrapper bw = (ByteWrapper)data;
                    String ggaLog = new String(bw.getBytes(), "UTF-8");
                    transceiver.send(ggaLog);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "" + ex.getMessage());
                }
            }
        }
    }
    
    
}
