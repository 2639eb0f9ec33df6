/*
 * Registers a fixed request under its tag, then frames the replies in a byte stream and decodes
 * one reading per frame: searchHeader finds the first 0x01 0x03 pair, searchEnd puts the end seven
 * bytes past that start, and parserFrame reads bytes 3 and 4 as a value in tenths and passes it to
 * voiceNotify.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class VoiceStrategy extends MultiSensorStrategy {
    private static final String TAG = "VoiceStrategy";

    private final byte[] cmd = new byte[]{
            (byte) 0x01, (byte) 0x03, (byte) 0x00, (byte) 0x06, (byte) 0x00, (byte) 0x01, (byte) 0x64, (byte) 0x0B,};

    public VoiceStrategy() {
        super(TAG);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(cmd);

        registerRequest(TAG, new RequestWrapper(true, byteWrapper));
    }

    @Override
    public int searchHeader(byte[] data, int from) {
        int rst = -1;
        byte[] headers = new byte[]{(byte) 0x01, (byte) 0x03,};
        // Stopping one short of the end keeps data[i + 1] in bounds, and the result stays -1 when
        // no pair is found.
        for (int i = from, len = data.length; i < len - 1; i++) {
            if (data[i] == headers[0] && data[i + 1] == headers[1]) {
                rst = i;
                break;
            }
        }
        return rst;
    }

    @Override
    public int searchEnd(byte[] data, int from) {
        int index = from + 7;
        // From 0, a 7-byte buffer gives 7 and a 6-byte buffer gives -1.
        return index <= data.length ? index : -1;
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            VoiceParserCallback callback = (VoiceParserCallback) getCallback();
            byte[] data = ((ByteWrapper) wrapper).getBytes();

            // The masks undo sign extension, so bytes 0x01 and 0x2C give 300, which is reported as
            // 30.0. With no callback set, the frame still counts as parsed.
            int value = ((data[3] << 8) & 0xFF00 | data[4] & 0xFF);
            float result = value / 10.0f;
            if (null != callback) {
                callback.voiceNotify(result, VoiceMessageType.Data);
            }
            return true;
        }

        return false;
    }
}
