/*
 * Polls a KG4 unit with one fixed request frame and decodes its replies. The base strategy uses
 * searchHeader to find the 01 02 01 start bytes and searchEnd to bound a six-byte frame. It then
 * hands the frame to parserFrame. parserFrame turns one byte of the frame into a state for the
 * KG4Callback given to the constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class KG4Strategy extends MultiSensorStrategy {

    private final static String TAG = "KG4Strategy";

    private static final byte[] REQUEST = new byte[]{0x01, 0x02, 0x00, 0x00, 0x00, 0x01, (byte) 0xb9, (byte) 0xca};

    public KG4Strategy(ParserCallback pc) {
        super(TAG, pc);
        ByteWrapper request = new ByteWrapper();
        request.setBytes(REQUEST);
        registerRequest(TAG, new RequestWrapper(true, request));
    }

    /**
     * 查找帧头 "01 02 01"
     * @param bytes
     * @param startIndex
     * @return 帧头位置，未找到返回 -1
     */
    @Override
    public int searchHeader(byte[] bytes, int startIndex) {
        int result = -1;
        int n = bytes.length;
        // Stopping at n-2 keeps bytes[i+2] in bounds. A header that would start in the last two
        // bytes is not found, and -1 is returned.
        for(int i=startIndex;i<n-2;i++){
            if(bytes[i]==0x01
                    && bytes[i+1] == 0x02
                    && bytes[i+2] == 0x01){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 帧长固定为 6 字节
     * @param bytes
     * @param startIndex
     * @return 帧尾位置，数据不足返回 -1
     */
    @Override
    public int searchEnd(byte[] bytes, int startIndex) {
        int result = -1;
        int n = bytes.length;
        // Example: startIndex 4 in a 10-byte buffer returns 10, while in a 9-byte buffer it
        // returns -1.
        if(startIndex+6<=n){
            result = startIndex+6;
        }
        return result;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof ByteWrapper){
            // The callback given to the constructor must be a KG4Callback, or this cast throws
            // ClassCastException.
            KG4Callback kg4Callback = (KG4Callback) getCallback();
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bytes = byteWrapper.getBytes();
            // The fourth byte is read unsigned. A byte 0x80 gives 128, not -128, and is rejected
            // below like any value above 1.
            int result = bytes[3]&0xFF;
            if(result>1) {
                //异常帧
                return false;
            }
            if(kg4Callback!=null){
                // The value is inverted: byte 0 reports state 1 and byte 1 reports state 0. The
                // max value is always passed as 0.
                int state = (result==0)?1:0;
                kg4Callback.reactNotify(state, 0);
            }
            return true;
        }
        return false;
    }
}
