/*
 * Extracts a one-byte state from six-byte frames that start 01 02 01 and reports it through
 * PipeParserCallback.reactNotify. The constructor registers a fixed request frame under REQUEST,
 * which is also the key passed to the base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class PipeStrategy extends MultiSensorStrategy {

    private static final String TAG = "ZhouZhengStrategy";

    private static final String REQUEST = "ZhouZhengStrategy";
    private static final byte[] CONNECT = {(byte)0x01,(byte)0x02,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0xb9,(byte)0xca};/**主动请求*/


    private int lastState = 1;

    private int number = 0;

    public PipeStrategy(ParserCallback callback) {
        super(REQUEST, callback);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(CONNECT);
        RequestWrapper request = new RequestWrapper(true,wrapper);
        registerRequest(REQUEST,request);
    }

    @Override
    public int searchHeader(byte[] data,int start) {
        for(int i = start; i< data.length-2; i++){//寻找数据包头
            if(data[i] == (byte) 0x01 && data[i+1] == (byte) 0x02 && data[i+2] == (byte) 0x01){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data,int start) {
        if(start+6 <= data.length){//一帧数据长度为6
            return start + 6;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof ByteWrapper){
            // The callback given to the constructor must be a PipeParserCallback; any other type
            // throws ClassCastException here, and nothing in this method catches it.
            PipeParserCallback callback =(PipeParserCallback) getCallback();
            byte[] record = ((ByteWrapper) wrapper).getBytes();
            int state = record[3] & 0xFF;
            // Only 0 and 1 are accepted: a byte of 0x05 returns false, while 01 02 01 01 reports
            // reactNotify(1, 0), with the step always 0.
            if(state > 1) return false;
            if(callback!= null) callback.reactNotify(state,0);
            return true;
        }
        return false;
    }
}
