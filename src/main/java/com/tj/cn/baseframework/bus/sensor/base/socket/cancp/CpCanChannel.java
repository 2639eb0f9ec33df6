/*
 * Carries CAN frames through an external protocol proxy instead of a socket. beforeConnect stores
 * the interface number and baud rate. process creates the proxy, applies the baud rate, installs
 * listeners and connects. afterDisConnect releases the proxy and reports the disconnect. Received
 * frames are forwarded only for the configured interface; send passes CanWrapper frames to the
 * proxy and reports failure for anything else or when there is no proxy.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cancp;

import android.util.Log;

import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.ServiceLostListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANInterface;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.WrapperMethod;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class CpCanChannel extends TransChannel {
    private CPVxProtocolProxy mProxy;
    private CANInterface canInterface;
    @Override
    public void process() {
        try {
            Log.d(TAG, "初始化从平CAN驱动成功:" + CpCanChannel.this.hashCode());
            // Setup errors are written to the log file and reported through onConnectFail;
            // onConnect is reached only when connect returns normally.
            try {
                //初始化CAN协议代理
                mProxy = new CPVxProtocolProxy();
                //设置标称波特率
                mProxy.setCANBaudrate(canInterface.getCanName(),canInterface.getBaudrate());
                //定义数据变化事件
                mProxy.setValueChangedListener(new ValueChangedListener(){
                    @Override
                    public void onValueChanged(short valueId, byte[] valueArray) {
                        // Value changes are only printed as hex to standard output and are not
                        // passed to the channel.
                        System.out.println(ByteUtils.bytesToHex(valueArray));
                    }
                });
                //定义CAN接收事件
                mProxy.setCanFrameRxListener(new CPCanFrameRxListener(){
                    @Override
                    public void onReceive(int deviceId, int frameId, boolean isExtendedFrame, boolean isRemoteFrame, int length, byte[] data) {
                        // Frames from other interface numbers are logged below but not forwarded;
                        // isExtendedFrame, isRemoteFrame and length are not copied into the
                        // wrapper.
                        if(deviceId==canInterface.getCanName()){
                            CanWrapper wrapper = new CanWrapper(WrapperMethod.CAN, frameId, data);
                            CpCanChannel.this.onReceive(wrapper);
                        }
                        Log.w(TAG, String.format("CH:%d id:0x%x type:%b remote:%b dlc:%d %s\r\n",
                                deviceId, frameId, isExtendedFrame, isRemoteFrame, length, hashCode()));
                    }
                });
                //定义服务失去连接事件
                mProxy.setOnServiceLostListener(new ServiceLostListener(){
                    @Override
                    public void onServiceLost(int errorCode) {
                        // Losing the service is only logged; no disconnect is reported to the
                        // channel here.
                        Log.w(TAG, "ServiceLost: reason=" + errorCode);
                    }
                });

                //连接CAN协议代理
                mProxy.connect(null, null);
                onConnect();
            } catch (Throwable e) {
                // Throwable is caught, so Errors as well as exceptions from the proxy end in
                // onConnectFail and are written to the log file.
                LogToFile.e(TAG, "beforeConnect:" + e.getMessage());
                onConnectFail();
            }
        } catch (Exception e) {
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection d=param.parser();
        String deviceName=d.getDevice();
        int baudRate=d.getBaudrate();
        canInterface=new CANInterface();
        // The configured device number is stored plus one, so device "0" becomes 1, the number
        // used for the baud rate, the receive filter and sending.
        canInterface.setCanName((Integer.parseInt(deviceName)+1));
        canInterface.setBaudrate(baudRate);
    }

    @Override
    public void afterDisConnect() {
        if (mProxy != null) {
            mProxy.release();
            mProxy = null;
        }
        // Releasing the proxy fires no callback here, so the channel reports the disconnect
        // itself, as the CP serial channel does.
        onDisconnect();
    }

    @Override
    public void send(Wrapper wrapper) {
        if (mProxy != null) {
            if (wrapper instanceof CanWrapper) {
                CanWrapper canWrapper = (CanWrapper) wrapper;
                int deviceId = canInterface.getCanName();
                int frameId = canWrapper.getCanId();
                int length = canWrapper.getDlc();
                byte[] data = canWrapper.getData();
                // Frames always go out as standard, non-remote frames whatever the wrapper holds,
                // and sendOk follows as soon as the call returns, with no result checked.
                mProxy.sendCanFrame(deviceId, frameId, false, false, length, data);
                Log.e(TAG, ByteUtils.bytesToHex(canWrapper.toFrame()));
                sendOk();
            }else{
                sendFail();
            }
        }else{
            sendFail();
        }
    }

    private static final String TAG = "CpCanChannel";
}
