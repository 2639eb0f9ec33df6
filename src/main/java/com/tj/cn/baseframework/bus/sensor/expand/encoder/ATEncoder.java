/*
 * Decodes a fixed-length binary encoder reply into two counts. The constructor registers the
 * CONNECT bytes as the polling request. Incoming bytes are framed by searchHeader on the 0x01 0x04
 * 0x04 prefix and by searchEnd at nine bytes, and parserFrame unpacks the frame and passes the
 * counts to the EncoderParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ATEncoder extends MultiSensorStrategy {
    private static final String TAG = "ATEncoder";
    private static final String REQUEST = "Request";

    //连接请求指令
    private static final byte[] CONNECT = new byte[]{
            0x01, 0x04, 0x00, 0x00, 0x00, 0x02, 0x71, (byte) 0xcb
    };

    public ATEncoder(int deviceId, EncoderParserCallback callback) {
        super(TAG, deviceId, callback);

        ByteWrapper data = new ByteWrapper();
        data.setBytes(CONNECT);
        RequestWrapper requestWrapper = new RequestWrapper(true, data);
        this.registerRequest(REQUEST, requestWrapper);
    }


    /**
     * 定长为9个字节
     */
    @Override
    public int searchEnd(byte[] buffer, int headerIndex) {
        // A frame is 9 bytes from the header, and the returned index is just past it: a header at
        // 0 gives 9. The buffer must hold the whole frame, or -1 is returned.
        int confirm = headerIndex + 8 + 1;
        if (confirm <= buffer.length) {
            return confirm;
        } else {
            return -1;
        }

    }

    /**
     * 数据筛查的是 0x01 0x04 0x04 开始
     */
    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        // The bound length - 3 keeps index + 2 inside the buffer, but it also means a header
        // starting in the last three bytes is not matched by this call.
        for (int index = startIndex; index < buffer.length - 3; index++) {
            byte b1 = buffer[index];
            byte b2 = buffer[index + 1];
            byte b3 = buffer[index + 2];
            if (b1 == 0x01 && b2 == 0x04 && b3 == 0x04) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper dataWrapper) {
        try {
            if (dataWrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                ByteWrapper wrapper = (ByteWrapper) dataWrapper;
                byte[] frame = wrapper.getBytes();
                // Frame bytes 3 to 6 hold the payload, and data[0] is not used.
                byte[] data = new byte[4];
                System.arraycopy(frame, 3, data, 0, 4);
                // M takes 12 bits from data[1] and the high nibble of data[2], and S takes the low
                // nibble of data[2] and data[3]; for example, data bytes 12 34 56 in hex give M =
                // 0x123 = 291 and S = 0x456 = 1110.
                int M = ((data[1] & 0xff) << 4) | ((data[2] & 0xff) >> 4);
                int S = ((data[2] & 0x0f) << 8) | (data[3] & 0xff);
                Log.d(TAG, "M:" + M + " S:" + S);
                if (callback != null) {
                    callback.encoderNotify(M, S);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
