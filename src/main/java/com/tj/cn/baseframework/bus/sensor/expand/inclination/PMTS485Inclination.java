/*
 * Polls a sensor over a byte stream and decodes its fixed-length binary replies into two tilt
 * angles. The constructor registers a fixed command as a request. searchHeader and searchEnd bound
 * each reply, and parserFrame reads two little-endian floats from the frame and sends them to the
 * inclination callback as node 1.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;

import java.nio.ByteOrder;

public class PMTS485Inclination extends MultiSensorStrategy {
    private static final String TAG = "PMTS485Inclination";
    private static final String REQUEST = "Request";

    /**
     * The fixed 9-byte command, which the constructor registers once under REQUEST.
     */
    private final byte[] cmd = {'J', 'Y', 0x09, 0x00, 0x02, 0x01, 0x01, 0x05, (byte) 0xB5};

    public PMTS485Inclination(ParserCallback callback) {
        super(TAG, callback);

        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(cmd);
        registerRequest(REQUEST, new RequestWrapper(true, byteWrapper));
    }

    /**
     * 检索头部，检索不到直接return
     *
     * @param data    数据
     * @param offsite 从哪里开始检索
     * @return -1:检索不到头;检索到的头部处
     */
    @Override
    public int searchHeader(byte[] data, int offsite) {
        // Only the single byte 'J' is matched, so a 'J' inside payload data is also taken as a
        // header.
        for (int i = offsite; i < data.length; i++) {
            if (data[i] == 'J') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] data, int offsite) {
        //帧尾固定在头部后第17位
        if (offsite + 17 < data.length) {
            // The end index is returned only when that byte is already in data; otherwise -1 means
            // more bytes are needed.
            return offsite + 17;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] buffer = byteWrapper.getBytes();
            //占用4个字节
            byte[] bytes = new byte[4];
            // Bytes 8 to 11 of the frame hold X, and a frame shorter than 16 bytes makes arraycopy
            // throw. Example: the bytes 00 00 B4 42 read as 90.0.
            System.arraycopy(buffer,8,bytes,0,4);
            float x = ByteConvert.toSingle(bytes,0L,ByteOrder.LITTLE_ENDIAN);
            //在-90到90之间，超出置0
            if (x > 90 || x < -90) {
                x = 0;
            }
            //占用4个字节
            byte[] bytes2 = new byte[4];
            System.arraycopy(buffer,12,bytes2,0,4);
            float y = ByteConvert.toSingle(bytes2,0L,ByteOrder.LITTLE_ENDIAN);
            //在-90到90之间，超出置0
            if (y > 90 || y < -90) {
                y = 0;
            }
            InclinationParserCallback callback =(InclinationParserCallback) getCallback();
            if (callback != null) {
                // Z is always 0 here, and any ByteWrapper returns true, even when both angles were
                // set to 0.
                callback.nodeWork(1, x, y, 0);
            }
            return true;
        }
        return false;
    }

}
