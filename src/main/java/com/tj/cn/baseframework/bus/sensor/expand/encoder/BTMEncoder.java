/*
 * Polls a serial encoder with an ASCII request and decodes its ASCII reply into one count. The
 * constructor registers the request for this device id. searchHeader finds '@', searchEnd takes 13
 * bytes from it, and parserFrame reads the number after '#' and reports it through encoderNotify
 * with 0 as the first value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编码器数据解析策略
 */
public class BTMEncoder extends MultiSensorStrategy {
    /**
     * 日志
     */
    private static final String TAG = "BTMEncoder";
    /**
     * 编码
     */
    private static final String ENCODE = "UTF-8";
    /**
     * 传感器数据请求
     */
    private static final String REQUEST = "Request";


    public BTMEncoder(int deviceId, EncoderParserCallback callback) {
        super(TAG, deviceId, callback);
        // The id is zero-padded to two digits and followed by ten zeros and a space, so id 3 gives
        // "@030000000000 "; an id above 99 gives more digits and a longer request.
        String deviceIdString = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", deviceId);
        String lengthMark = deviceIdString + "0000000000";

        ByteWrapper data = new ByteWrapper();
        // Naming UTF-8 keeps the request bytes independent of the platform charset.
        data.setBytes(("@" + lengthMark + " ").getBytes(Charset.forName(ENCODE)));
        RequestWrapper requestWrapper = new RequestWrapper(true, data);
        this.registerRequest(REQUEST, requestWrapper);
    }

    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        for (; startIndex < buffer.length; startIndex++) {
            if (buffer[startIndex] == '@') {
                return startIndex;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerIndex) {
        // A reply is taken as 13 bytes from '@', e.g. "@01#12345678 ". The whole reply must be
        // buffered, or -1 is returned.
        int confirm = headerIndex + 13;
        if (confirm <= buffer.length) {
            return confirm;
        } else {
            return -1;
        }
    }

    /**
     * 数据帧：@设备号#编码器数值，以空格结尾
     */
    @Override
    public boolean parserFrame(Wrapper dataWrapper) {
        try {
            if (dataWrapper instanceof ByteWrapper) {
                ByteWrapper wrapper = (ByteWrapper) dataWrapper;
                String source = new String(wrapper.getBytes());
                // The reply must be exactly '@', at most two digits, '#', digits and one trailing
                // space; for example, "@01#12345678 " gives 12345678.
                Pattern pattern = Pattern.compile("^@[0-9]{0,2}#([0-9]*)[ ]$");
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    String encodeNumber = matcher.group(1);
                    // An empty number, as in "@01# ", or one beyond int range throws
                    // NumberFormatException, which is caught below and yields false.
                    int encoder = Integer.parseInt(encodeNumber);
                    EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                    if (callback != null) {
                        callback.encoderNotify(0, encoder);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
