/*
 * Polls a pressure sensor. The constructor registers a fixed request under the key "Request",
 * searchHeader finds the first 0x01 0x03 0x02 triple, and searchEnd puts the end seven bytes past
 * it. parserFrame converts bytes 3 and 4 into a pressure, passes it through the RecycleQueue
 * filter and hands the result to hPressureNotify.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.RecycleQueue;

public class HStrategy extends MultiSensorStrategy {
    private static final String TAG = "HStrategy";
    private static final String REQUEST = "Request";

    private final static byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0a};

    private static final int maxVoltage = 2000;
    private static final int minVoltage = 0;
    private RecycleQueue queue = new RecycleQueue(5, 3);//去除毛刺

    public HStrategy(String name, HParserCallback callback) {
        super(name, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, new RequestWrapper(true, byteWrapper));
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                HParserCallback callback = (HParserCallback) getCallback();
                byte[] recvBytes = ((ByteWrapper) wrapper).getBytes();
                byte[] datas = new byte[recvBytes.length];
                System.arraycopy(recvBytes, 0, datas, 0, recvBytes.length);

                // Frames that do not start with the header return false.
                if (datas[0] == 0x01 && datas[1] == 0x03 && datas[2] == 0x02) {
                    // Raw 1000 (bytes 0x03, 0xE8) gives 40 * 1000 / 2000 = 20.0 before filtering,
                    // so 2000 maps to 40.
                    int data = ((datas[3] << 8) & 0xFF00 | (datas[4] & 0xFF));
                    float uTemp = (float) queue.autoFilter(40f * data / 2000f);

                    if (callback != null) {
                        callback.hPressureNotify(uTemp);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] data, int from) {
        // Stopping two short of the end keeps data[f + 2] in bounds.
        for (int f = from, len = data.length; f < len - 2; f++) {
            if (data[f] == 0x01 && data[f + 1] == 0x03 && data[f + 2] == 0x02) {
                return f;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data, int from) {
        int index = from + 7;
        // The comparison is strict: from 0, an 8-byte buffer gives 7 but a 7-byte buffer gives -1.
        return index < data.length ? index : -1;
    }
}
