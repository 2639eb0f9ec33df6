/*
 * Frames and decodes pressure replies from a byte stream for MPressureServer. The constructor
 * registers one fixed request under the key Request. searchHeader finds the 01 03 02 start, and
 * searchEnd places the end seven bytes past headerEnd. parserFrame turns bytes 3 and 4 into a
 * value, passes it through the RecycleQueue's autoFilter and reports the result to the
 * MParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.RecycleQueue;

public class MStrategy extends MultiSensorStrategy {

    private static final String TAG="MStrategy";

    private static final String REQUEST="Request";

    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A};

    private static final int maxVoltage =2000;
    private static final int minVoltage =0;

    private RecycleQueue queue = new RecycleQueue(5,3);


    public MStrategy(String deviceType, MParserCallback callback) {
        super(deviceType,callback);
        ByteWrapper request = new ByteWrapper();
        request.setBytes(CONNECT);
        registerRequest(REQUEST, new RequestWrapper(true, request));
    }

    @Override
    public boolean parserFrame(Wrapper object) {
        try{
            if(object instanceof ByteWrapper){
                MParserCallback callback =(MParserCallback)getCallback();
                byte[] data=((ByteWrapper)object).getBytes();
                byte[] copyData =new byte[data.length];
                System.arraycopy(data,0,copyData,0,data.length);
                if (copyData[0] == 0x01 && copyData[1] == 0x03 && copyData[2] == 0x02) {
                    // Bytes 3 and 4 form an unsigned 16-bit big-endian number, and both are masked
                    // so a high byte such as 0x80 does not sign-extend. Example: bytes 03 E8 give
                    // 1000, and 40 * 1000 / 2000 = 20.0 goes to autoFilter.
                    int sourceV = (copyData[3] << 8) & 0xFF00;
                    sourceV = copyData[4] & 0xFF | sourceV;
                    float value = (float) queue.autoFilter((40.0f * sourceV / (float) maxVoltage));
                    if(callback!=null){
                        callback.mPressureNotify(value);
                    }
                    return true;
                }
            }
        }catch (Exception e){
            // A frame shorter than five bytes throws on indexing; the exception is logged here and
            // the frame is reported as not parsed.
            Log.e(TAG,"传感器数据解析失败:"+e.getMessage());

        }
        return false;
    }

    @Override
    public int searchHeader(byte[] msg, int begin) {
        int length = msg.length;
        // The bound keeps index + 2 inside msg, and the method returns -1 when no header appears
        // from begin onward.
        for (int index = begin; index < length - 2; index++) {
            if (msg[index] == 0x01 && msg[index + 1] == 0x03 && msg[index + 2] == 0x02) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] mag, int headerEnd) {
        // Returns -1 unless the whole frame, up to headerEnd + 7, lies inside msg.
        int end = headerEnd + 7;
        if (end <= mag.length) {
            return end;
        }
        return -1;
    }


}
