/*
 * Decodes frames starting 01 03 whose length sits in the third byte. It reports the current
 * reading through electricNotify only when the frame's address byte matches the address given to
 * the constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/*
 * 解析电流传感器应答帧：第3、4字节为地址，第5、6字节为电流值
 */
public class YFElectricStrategy extends MultiSensorStrategy {
    private static final String TAG = "YFElectricStrategy";


    private static final float maxVoltage = 300;//最大压力值(Mpa)

    private static final float minVoltage = 0;//最小压力值(Mpa)




    public YFElectricStrategy(String key, int address, ParserCallback callback) {
        super(key,address, callback);
    }

    @Override
    public int searchHeader(byte[] data,int start) {
        for(int i = start; i< data.length-1; i++){
            if(data[i] == (byte) 0x01 && data[i+1] == (byte) 0x03){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data, int start) {
        if(start+2 < data.length){
            start +=2;
            // The length byte counts the data bytes, and 2 more cover the trailing check bytes;
            // with start 0 and a length byte of 4, the end is 8, returned only if the buffer is
            // longer than 8.
            int dataLength = data[start] + 2;
            if(start+dataLength < data.length){//长度字节之后为数据和校验位
                return start + dataLength;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {


        try {
            if(wrapper instanceof ByteWrapper){
                PipeParserCallback callback =(PipeParserCallback) getCallback();
                byte[] record = ((ByteWrapper) wrapper).getBytes();
                Log.d(TAG, ByteUtils.bytesToHex(record));
                // Because << binds tighter than & and & tighter than |, byte 3 shifted left is
                // masked to zero, so addr is byte 4 read unsigned; bytes 00 05 give 5.
                int addr =  record[3]<<8 & 0xFF | record[4];
                addr &= 0xFF;
                if(addr == this.getAddress()){
                    // Bytes 5 and 6 are an unsigned big-endian count scaled so that 10000 counts
                    // equal 300; 0x01 0xF4 is 500, giving 15.0.
                    float voltage =(((record[5]<<8) & 0xFF00) |(record[6] & 0x00FF)) * (maxVoltage - minVoltage)/10000.f;//根据当前行程电流值
                    voltage -= Math.abs(minVoltage);
                    if(callback!= null) callback.electricNotify(voltage);
                    Log.w(TAG,"电流值:"+voltage);
                    return true;
                }

            }
        }catch (Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }

        return false;
    }
}
