/*
 * Drives a system CAN channel through the device lifecycle: the constructor reads the channel
 * number and baud rate from the connection settings, connected() sends a baud-rate command then a
 * start command, and afterStop() sends a stop command. Commands are raw byte arrays written with
 * blockWrite, and all three are sent only when padType is 0; other pad types send nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.Parser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

/**
 * 用于打开系统CAN对象的设备 分析出参数 出发过 CAN操作。
 */
public class CanInitDevice extends SensorDevice {

    private static final String TAG = "CanInitDevice";

    /**
     * Parsed from the connection's device string with Integer.parseInt, so a non-numeric value
     * throws NumberFormatException in the constructor; only its low 8 bits are sent in commands.
     */
    private int canName;
    private int baudrate;
    //平板类型
    private int padType;


    public CanInitDevice(@NonNull String deviceKey, @NonNull AbsCommunication communication
            , Parser parser, int padType) {
        super(deviceKey, communication, parser);
        //参数设置
        DeviceConnection connection=getConnection().parser();
        canName=Integer.parseInt(connection.getDevice());
        baudrate=connection.getBaudrate();
        this.padType = padType;
    }

    @Override
    public void connected() {
        // Layout is command byte, channel byte, then the baud rate as decimal text; for channel 0
        // at 500000 that is eight bytes: BAUDRATE, 0, then '5','0','0','0','0','0'. Both writes
        // share one try, so a failure setting the rate skips the start command and is only logged.
        try {
            if (padType == 0) {
                //设置CAN的波特率
                byte[] bytesBaudrate = Integer.toString(baudrate).getBytes();
                byte[] bytes = new byte[bytesBaudrate.length + 2];
                bytes[0] = (byte) CANCmdEnum.BAUDRATE.getCmd();
                bytes[1] = (byte) canName;
                System.arraycopy(bytesBaudrate, 0, bytes, 2, bytesBaudrate.length);
                ByteWrapper wrapper = new ByteWrapper();
                wrapper.setBytes(bytes);
                blockWrite(wrapper);
                Log.e(TAG, "设置" + canName + "波特率为" + baudrate);


                //打开CAN
                byte[] bytesOpen = new byte[2];
                bytesOpen[0] = (byte) CANCmdEnum.START.getCmd();
                bytesOpen[1] = (byte) canName;
                ByteWrapper wrapperStart = new ByteWrapper();
                wrapperStart.setBytes(bytesOpen);
                blockWrite(wrapperStart);
                Log.e(TAG, "打开" + canName);
            }
        }catch (Exception e){
            Log.e(TAG, "connect:"+e.getMessage() );
        }
    }

    @Override
    public void afterStop(){
        //关闭CAN
        if (padType == 0) {
            byte[] bytesOpen = new byte[2];
            bytesOpen[0] = (byte) CANCmdEnum.STOP.getCmd();
            bytesOpen[1] = (byte) canName;
            ByteWrapper wrapperStop = new ByteWrapper();
            wrapperStop.setBytes(bytesOpen);
            blockWrite(wrapperStop);
        }
    }
}
