/*
 * Turns reply frames starting 01 03 02 into a scaled reading passed to
 * PipeParserCallback.electricNotify. The constructor registers a fixed query frame with the base
 * strategy. searchHeader and searchEnd cut seven-byte frames out of the byte stream, and
 * parserFrame decodes each one, running the value through electricQueue before reporting it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.RecycleQueue;

public class ElectricStrategy extends MultiSensorStrategy {
    private static final String TAG = "ElectricStrategy";

    private static final String REQUEST = "Request";

    private static final byte[] CONNECT = {(byte)0x01,(byte) 0x03, (byte)0x00, (byte) 0x56,
            (byte)0x00, (byte)0x01, (byte)0x64, (byte) 0x1A };/**查询当前压力连接命令*/

    private static final float maxVoltage = 300;//最大压力值(Mpa)

    private static final float minVoltage = 0;//最小压力值(Mpa)

    private RecycleQueue electricQueue;//最近五个数据滑动平均

    public ElectricStrategy(String key, PipeParserCallback callback) {
        super(key, callback);
        electricQueue = new RecycleQueue(5,3);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(CONNECT);
        RequestWrapper request = new RequestWrapper(true,wrapper);
        registerRequest(REQUEST,request);
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if(wrapper instanceof ByteWrapper){
                // getCallback() must return a PipeParserCallback or null; any other type throws
                // here and is caught below, so the frame is rejected.
                PipeParserCallback callback =(PipeParserCallback) getCallback();
                byte[] record = ((ByteWrapper) wrapper).getBytes();
                byte[] data = new byte[record.length];
                System.arraycopy(record,0,data,0,record.length);
                if(data[0] == (byte) 0x01 && data[1] == (byte) 0x03 && data[2] == (byte) 0x02){
                    // Bytes 3 and 4 form an unsigned big-endian 16-bit value, and the masks stop
                    // sign extension: for example, 0x80 0x01 gives 32769, not a negative number.
                    int value = ((data[3]<<8) & 0xFF00) |(data[4] & 0x00FF);
                    // Scaled so that 10000 counts span the range from 0 to 300: 0x03 0xE8 is 1000
                    // counts, giving 30.0.
                    float voltage =value * (maxVoltage - minVoltage)/10000.f;//根据当前行程电流值
                    voltage -= Math.abs(minVoltage);
                    // The filtered value, not the raw one, is what reaches the callback.
                    voltage = (float) electricQueue.autoFilter(voltage);
                    if(callback!= null) callback.electricNotify(voltage);
                    return true;
                }
            }
        }catch (Exception ex){
            // Frames too short to index, and wrong callback types, end up here, and parserFrame
            // then returns false.
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }

        return false;
    }

    @Override
    public int searchHeader(byte[] data,int start) {
        for(int i = start; i< data.length-2; i++){//寻找压力数据包头
            if(data[i] == (byte) 0x01 && data[i+1] == (byte) 0x03 && data[i+2] == (byte) 0x02){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data,int start) {
        // The frame end is start + 7, reported once the buffer holds the whole frame; otherwise
        // -1.
        if(start+7 <= data.length){//包头之后至少还需7个字节
            return start + 7;
        }
        return -1;
    }
}
