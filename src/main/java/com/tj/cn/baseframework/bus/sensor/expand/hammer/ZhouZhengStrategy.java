/*
 * Registers a fixed request under its tag, frames replies that start with 0x01 0x02 0x01, and
 * reports byte 3 of each frame as a 0/1 state through reactNotify with a count of 0.0. Across
 * frames it keeps the last state and a timestamp: a fall from 1 to 0 restarts the timestamp, and a
 * rise from 0 to 1 measures the milliseconds since then.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 周正传感器解析
 */
public class ZhouZhengStrategy extends MultiSensorStrategy {
    private static final String TAG = "ZhouZhengStrategy";

    private static final byte[] REQUEST = {1, 2, 0, 0, 0, 1, (byte) 0xB9, (byte) 0xCA};//请求指令
    private int lastState = -1;
    private long lastStateTime = System.currentTimeMillis();

    public ZhouZhengStrategy(ParserCallback callback) {
        super(TAG, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(REQUEST);
        registerRequest(TAG, new RequestWrapper(true, byteWrapper));
    }

    @Override
    public int searchHeader(byte[] data, int from) {
        int rst = -1;
        byte[] headers = new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x01,};
        // Stopping two short of the end keeps data[i + 2] in bounds, and no match returns -1.
        for (int i = from, len = data.length; i < len - 2; i++) {
            if (data[i] == headers[0] && data[i + 1] == headers[1] && data[i + 2] == headers[2]) {
                rst = i;
                break;
            }
        }
        return rst;
    }

    @Override
    public int searchEnd(byte[] data, int from) {
        // From 0, a 6-byte buffer yields 6 and a 5-byte buffer yields -1.
        int index = from + 6;
        return index <= data.length ? index : -1;
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            ZhouZhengParserCallback callback = (ZhouZhengParserCallback) getCallback();
            byte[] data = ((ByteWrapper) wrapper).getBytes();
            int state = (int) data[3] & 0x00FF;
            // Values above 1 are rejected with false and leave the stored state untouched.
            if (state > 1) {
                return false;
            }
            // A value of -1 means no frame has been seen yet, so the first frame seeds the state
            // and its diff is 0.
            if (lastState < 0) {
                lastState = state;
                lastStateTime = System.currentTimeMillis();
            }
            int diff = state - lastState;
            lastState = state;
            if (diff != 0) {
                if (diff == -1) {
                    lastStateTime = System.currentTimeMillis();
                } else if (diff == 1) {
                    long time = System.currentTimeMillis() - lastStateTime;
                    Math.pow(time / 2, 2);
                }
            }
            if (null != callback) {
                callback.reactNotify(state, 0.0f);
            }
            return true;
        }
        return false;
    }
}
