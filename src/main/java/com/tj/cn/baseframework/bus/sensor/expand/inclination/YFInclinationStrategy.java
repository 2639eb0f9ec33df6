/*
 * Frames a byte stream that starts with 01 03 followed by a length byte. It checks each frame's
 * address against the one given to the constructor and decodes two big-endian IEEE floats as tilt
 * angles for node 1. searchHeader and searchEnd bound each frame and parserFrame reads it. Any
 * exception during decoding is logged and turns into false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * 0103 1C 0000 B41E05CA C58C218B C572A205
 * 0103 1C  0000           B41E05CA          C58C218B          C572A205
 * frameType=0103
 * byteLen=1C
 * addr=0000
 * angle1=B41E05CA
 * angle2=C58C218B
 * t=C572A205
 */
public class YFInclinationStrategy extends MultiSensorStrategy {
    private static final String TAG = "YFInclinationStrategy";


    /**
     * The name and address go to the base class, and parserFrame later uses getAddress to reject
     * frames for other addresses.
     */
    public YFInclinationStrategy(String name, int address, ParserCallback callback) {
        super(name, address, callback);
    }

    @Override
    public int searchHeader(byte[] data, int offsite) {
        // The loop stops one byte short of the end so that data[i + 1] always exists.
        for (int i = offsite; i < data.length - 1; i++) {
            if (data[i] == 0x01 && data[i + 1] == 0x03) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data, int offsite) {
        //xx是数据长度，占用了1位
        if (offsite + 2 < data.length) {
            int dataLenLocation = offsite + 2;
            // The length byte is read as signed, so a value above 0x7F becomes negative.
            int dataLen = data[dataLenLocation];
            if (dataLenLocation + dataLen + 2 < data.length) {
                // The end index is the length byte's position plus the data length plus 2.
                // Example: a header at 0 with length 0x1C (28) gives end 32, which is returned
                // only if data has more than 32 bytes.
                int end = dataLenLocation + dataLen + 2;
                return end;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try{
            if (wrapper instanceof ByteWrapper) {
                InclinationParserCallback callback = (InclinationParserCallback) getCallback();

                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] buffer = byteWrapper.getBytes();
                Log.d(TAG,ByteUtils.bytesToHex(buffer));
                int  addr = ((((buffer[3] << 8) & 0xFF) | buffer[4]) & 0xFF);
                if (addr != getAddress()){
                   return false;
                }
                // Bytes 5-8 and 9-12 are put together high byte first as float bits; for example,
                // 42 B4 00 00 gives 90.0. The trailing value t is not read.
                float angle1 = Float.intBitsToFloat(((buffer[5] << 24) & 0xFF000000) | ((buffer[6] << 16) & 0xFF0000)| ((buffer[7] << 8) & 0xFF00) | (buffer[8] & 0xff));
                float angle2 = Float.intBitsToFloat(((buffer[9] << 24) & 0xFF000000) | ((buffer[10] << 16) & 0xFF0000)| ((buffer[11] << 8) & 0xFF00) | (buffer[12] & 0xff));
                if (callback != null) {
                    callback.nodeWork(1, angle1, angle2, 0);
                }
                Log.w(TAG, "倾角:(" + angle1 + "," + angle2 + ")");
                return true;
            }
        }catch (Exception e){
            // A frame too short for these indexes throws an exception, which is caught here, so
            // the method returns false.
            Log.e(TAG,"传感器数据解析失败:"+e.getMessage());
        }


        return false;
    }

}
