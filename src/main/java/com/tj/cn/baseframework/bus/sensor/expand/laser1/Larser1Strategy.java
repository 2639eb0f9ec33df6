/*
 * Frames and parses laser sensor replies from a byte stream. The constructor registers one fixed
 * request under the TAG key. searchHeader finds the 01 02 01 start, and searchEnd places the end
 * six bytes past headerEnd. parserFrame then reports the state byte through the callback, which
 * must be an LParser1Callback because parserFrame casts it to that type.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class Larser1Strategy extends MultiSensorStrategy {

    private static final String TAG = "Larser1Strategy";

    private static final byte[] REQUEST = {0x01, 0x02, 0x00, 0x00, 0x00, 0x01, (byte) 0xB9, (byte) 0xCA};

    public Larser1Strategy(ParserCallback callback) {
        super(TAG, callback);
        ByteWrapper request = new ByteWrapper();
        request.setBytes(REQUEST);
        registerRequest(TAG, new RequestWrapper(true, request));
    }

    @Override
    public int searchHeader(byte[] msg, int begin) {
        int length = msg.length;
        // Stops two bytes before the end so index + 2 stays in bounds, and fewer than three bytes
        // from begin gives -1. Example: {FF, 01, 02, 01} searched from 0 returns 1.
        for (int index = begin; index < length - 2; index++) {
            if (msg[index] == 0x01 && msg[index + 1] == 0x02 && msg[index + 2] == 0x01) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] mag, int headerEnd) {
        int end = headerEnd + 6;
        if (end <= mag.length) {
            return end;
        }
        return -1;
    }

    /**
     * Frame starts with 01 02 01; byte 3 holds the state (0 or 1).
     */
    @Override
    public boolean parserFrame(Wrapper object) {
        if (object instanceof ByteWrapper) {
            LParser1Callback callback = ((LParser1Callback) getCallback());
            // Masking makes byte 3 read as 0 to 255, so any value above 1 is rejected, and work is
            // always sent as 0.
            int reactState = ((ByteWrapper) object).getBytes()[3] & 0XFF;
            if(reactState>1)
                return false;
            if (callback != null)
                callback.reactNotify(reactState,0);
            return true;
        }
        return false;
    }
}
