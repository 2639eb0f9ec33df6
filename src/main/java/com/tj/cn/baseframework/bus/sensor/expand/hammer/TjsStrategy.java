/*
 * Frames and decodes a sensor byte stream and drives the key handshake the sensor needs.
 * searchHeader and searchEnd cut frames that run from the four-byte HEADER to just past CR LF.
 * parserFrame reads the message type at byte 4, reports it, and acts on Open, Ready, Key, Data and
 * RAW. Ready triggers a GetKey request, and the Key reply supplies an XOR key and triggers a
 * GetRaw request. Data and RAW frames are then decoded into four readings. isKey, key, lastTime
 * and currentTime carry this state between frames, so the handshake only advances if one instance
 * sees one sensor's frames in arrival order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.atomic.AtomicBoolean;

public class TjsStrategy extends MultiSensorStrategy {

    private static final String TAG = "TjsStrategy";

    /**
     * HEADER starts every frame and every request built here, and FOOTER ends each request;
     * searchHeader and searchEnd test the same byte values literally.
     */
    private final static byte[] HEADER = new byte[]{(byte) 0x23, (byte) 0x54, (byte) 0x4A, (byte) 0x53};
    private final static byte[] FOOTER = new byte[]{(byte) 0x0D, (byte) 0x0A};

    /**
     * Set to true once a GetKey request has been sent and cleared by Open. Data and RAW frames are
     * decoded only while this is true and key is set.
     */
    private AtomicBoolean isKey = new AtomicBoolean(false);
    /**
     * XOR key taken from byte 5 of the last accepted Key frame. It is null until the first Key
     * frame arrives, and Open does not reset it.
     */
    private Byte key;
    /**
     * lastTime marks when GetKey was last sent or the retry timer was last reset. currentTime is
     * stamped by Ready, Data and RAW frames. A gap of more than 5000 ms between them triggers a
     * retry.
     */
    private long lastTime = System.currentTimeMillis();
    private long currentTime = System.currentTimeMillis();

    public TjsStrategy(int altBufSize, TjsParserCallback callback) {
        super(TAG, altBufSize, callback);
    }

    /**
     * With an alternate buffer size of 1 and no callback, frames still update the handshake state,
     * but no requests or readings go out.
     */
    public TjsStrategy() {
        this(1, null);
    }

    /**
     * Returns the index of the first complete four-byte header at or after Offset. The loop stops
     * at len-4 so all four compared bytes stay in bounds, and fewer than four bytes gives -1.
     */
    @Override
    public int searchHeader(byte[] bytes, int Offset) {
        int i = Offset;
        int len = bytes.length;
        if (len < 4) {
            return -1;
        }
        while (i < len - 3) {
            if (bytes[i] == 0x23 && bytes[i + 1] == 0x54
                    && bytes[i + 2] == 0x4A && bytes[i + 3] == 0x53) { // 发现报文头
                return i;
            }
             i++;
        }
        return -1;
    }

    /**
     * Returns an exclusive end: with 0x0D at index 10 and 0x0A at 11 the result is 12. The loop
     * stops at len-2 so bytes[i+1] stays in bounds.
     */
    @Override
    public int searchEnd(byte[] bytes, int Offset) {
        int i = Offset;
        int len = bytes.length;
        int end=len-1;
        while (i < end) {
            if (bytes[i] == 0x0d && bytes[i+1] == 0x0a) {
                return i+2;
            }
            i++;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (!(wrapper instanceof ByteWrapper)) {
                return false;
            }
            // callback can be null when the no-arg constructor was used, which is why every use
            // below is null-checked.
            TjsParserCallback callback = (TjsParserCallback) getCallback();
            byte[] bytes = ((ByteWrapper) wrapper).getBytes();
            // The type byte follows the header directly, and unknown values become CLOSE. A frame
            // shorter than five bytes throws here, and the outer catch then returns false.
            TjsMessageType type = TjsMessageType.fromByte(bytes[4]);
            // Every frame is reported before any handling, including types the switch does not
            // handle.
            if (callback != null) {
                callback.stateNotify(type);
            }
            Log.d(TAG, Thread.currentThread().getId() + "-" + new String(bytes));
            // CLOSE, GetKey, GetData and GetRaw have no case, so those frames only produce the
            // state notification and return true.
            switch (type) {
                case Open:
                    // Clearing isKey makes the next Ready frame send a fresh GetKey request.
                    isKey.set(false);
                    Log.d(TAG, "传感器开机中");
                    break;
                case Ready:
                    Log.d(TAG, "传感器就位中");
                    currentTime = System.currentTimeMillis();
                    // The first Ready after a reset sends GetKey and starts the timer, and later
                    // Ready frames within 5 s do nothing. Past 5 s, isKey is cleared so the
                    // following Ready re-sends the request. Example: request at 0 s, Ready at 6 s
                    // clears isKey, next Ready sends GetKey.
                    if (!isKey.get()) {
                        isKey.set(true);
                        if (callback != null) {
                            byte[] data = new byte[]{TjsMessageType.GetKey.getMsg()};
                            callback.request(ByteUtils.BuildResponseStream(HEADER, data, FOOTER));
                        }
                        lastTime = System.currentTimeMillis();
                    } else {
                        if (currentTime - lastTime > 5000L) {
                            isKey.set(false);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case Key:
                    // A Key frame is accepted only while a request is outstanding; byte 5 becomes
                    // the key, and GetRaw is then requested.
                    if (isKey.get()) {
                        key = bytes[5];
                        Log.d(TAG, "获取到Key" + ByteUtils.bytesToHex(new byte[]{key}));
                        if (callback != null) {
                            byte[] data = new byte[]{TjsMessageType.GetRaw.getMsg()};
                            callback.request(ByteUtils.BuildResponseStream(HEADER, data, FOOTER));
                        }
                    }
                    break;
                case Data:
                    try {
                        currentTime = System.currentTimeMillis();
                        // Fields start at offsets 5, 9, 13 and 17, each holding four XORed ASCII
                        // digits, so the frame needs at least 21 bytes. Any invalid digit makes
                        // getValue return "0000", and that field reads as 0.
                        if (key != null && isKey.get()) {
                            String s = ByteUtils.bytesToHex(new byte[]{key});
                            char[] fr = getValue(bytes, 5, s);
                            char[] vc = getValue(bytes, 9, s);
                            char[] ac = getValue(bytes, 13, s);
                            char[] am = getValue(bytes, 17, s);
                            // Weights: fre uses 100, 10, 1, 0.1, so "1234" gives 123.4. vcv uses
                            // 1000, 100, 10, 1, giving 1234. acc and amp use 10, 1, 0.1, 0.01,
                            // giving 12.34.
                            float fre =
                                    (Integer.valueOf(String.valueOf(fr[0])) * 100) +
                                            (Integer.valueOf(String.valueOf(fr[1])) * 10) +
                                            (Integer.valueOf(String.valueOf(fr[2]))) +
                                            (Integer.valueOf(String.valueOf(fr[3])) * 0.1f);
                            float vcv =
                                    (Integer.valueOf(String.valueOf(vc[0])) * 1000) +
                                            (Integer.valueOf(String.valueOf(vc[1])) * 100) +
                                            (Integer.valueOf(String.valueOf(vc[2])) * 10) + (Integer.valueOf(String.valueOf(vc[3])));
                            float acc =
                                    (Integer.valueOf(String.valueOf(ac[0])) * 10) +
                                            (Integer.valueOf(String.valueOf(ac[1]))) +
                                            (Integer.valueOf(String.valueOf(ac[2])) * 0.1f) +
                                            (Integer.valueOf(String.valueOf(ac[3])) * 0.01f);
                            float amp =
                                    (Integer.valueOf(String.valueOf(am[0])) * 10) +
                                            (Integer.valueOf(String.valueOf(am[1]))) +
                                            (Integer.valueOf(String.valueOf(am[2])) * 0.1f) +
                                            (Integer.valueOf(String.valueOf(am[3])) * 0.01f);
                            Log.e(TAG, "频率:" + fre + "\tVCV:" + vcv + "\t加速度:" + acc + "\t振幅:" + amp);
                            if (callback != null) {
                                // The arguments follow the interface order fre, amp, vcv, acc, not
                                // the decode order.
                                callback.tjsNotify(fre, amp, vcv, acc);
                            }

                        } else {
                            // Without a usable key, once more than 5 s have passed since lastTime,
                            // GetKey is re-sent and isKey is set so a following Key frame is
                            // accepted.
                            if (currentTime - lastTime > 5000L) {
                                if (callback != null) {
                                    byte[] data = new byte[]{TjsMessageType.GetKey.getMsg()};
                                    callback.request(ByteUtils.BuildResponseStream(HEADER, data, FOOTER));
                                }
                                isKey.set(true);
                                lastTime = System.currentTimeMillis();
                            }
                        }
                    } catch (Exception e) {
                        // After logging, control falls through to break, so parserFrame still
                        // returns true for this frame.
                        LogToFile.e(TAG, "解析失败:" + e.getMessage());
                    }
                    break;
                case RAW:
                    try {
                        currentTime = System.currentTimeMillis();
                        // Uses the same key check and field offsets as Data, but different
                        // weights.
                        if (key != null && isKey.get()) {
                            String s = ByteUtils.bytesToHex(new byte[]{key});
                            char[] fr = getValue(bytes, 5, s);
                            char[] vc = getValue(bytes, 9, s);
                            char[] ac = getValue(bytes, 13, s);
                            char[] am = getValue(bytes, 17, s);
                            // fre and vcv use 100, 10, 1, 0.1, so "1234" gives 123.4. acc and amp
                            // use 100, 10, 1, 0.01, so "1234" gives 123.04. The log labels these
                            // as forward and reverse maximum and average accelerations.
                            float fre =
                                    (Integer.valueOf(String.valueOf(fr[0])) * 100) +
                                            (Integer.valueOf(String.valueOf(fr[1])) * 10) +
                                            (Integer.valueOf(String.valueOf(fr[2]))) +
                                            (Integer.valueOf(String.valueOf(fr[3])) * 0.1f);
                            float vcv =
                                    (Integer.valueOf(String.valueOf(vc[0])) * 100) +
                                            (Integer.valueOf(String.valueOf(vc[1])) * 10) +
                                            (Integer.valueOf(String.valueOf(vc[2])) ) + (Integer.valueOf(String.valueOf(vc[3])) * 0.1f);
                            float acc =
                                    (Integer.valueOf(String.valueOf(ac[0])) * 100) +
                                            (Integer.valueOf(String.valueOf(ac[1])) * 10) +
                                            (Integer.valueOf(String.valueOf(ac[2]))) +
                                            (Integer.valueOf(String.valueOf(ac[3])) * 0.01f);
                            float amp =
                                    (Integer.valueOf(String.valueOf(am[0])) * 100) +
                                            (Integer.valueOf(String.valueOf(am[1]))*10) +
                                            (Integer.valueOf(String.valueOf(am[2]))) +
                                            (Integer.valueOf(String.valueOf(am[3])) * 0.01f);
                            Log.e(TAG, "正方向最大加速度:" + fre + "\t反方向最大加速度:" + vcv + "\t正方向平均加速度:" + acc + "\t反方向平均加速度:" + amp);
                            if (callback != null) {
                                // Passed in the same slots as Data: fre, amp, vcv, acc.
                                callback.tjsNotify(fre, amp, vcv, acc);
                            }

                        } else {
                            // Re-sends GetKey after 5 s but leaves isKey as it is. If isKey is
                            // false, a Key reply is ignored until a Ready or Data frame sets it.
                            if (currentTime - lastTime > 5000L) {
                                if (callback != null) {
                                    byte[] data = new byte[]{TjsMessageType.GetKey.getMsg()};
                                    callback.request(ByteUtils.BuildResponseStream(HEADER, data, FOOTER));
                                }
                                lastTime = System.currentTimeMillis();
                            }
                        }
                    } catch (Exception e) {
                        LogToFile.e(TAG, "解析失败:" + e.getMessage());
                    }
                    break;
            }
            return true;

        } catch (Exception e) {
            // Reached for failures outside the inner try blocks, such as a short frame or a
            // callback of another type, and leads to returning false.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }

        return false;

    }

    /**
     * Copies four bytes from index and turns each into hex. Each hex value is combined with the
     * key's hex through ByteUtils.xor and parsed as base 16. A frame too short for the copy makes
     * arraycopy throw, and the catch returns "0000".
     */
    private char[] getValue(byte[] bytes, int index, String key) {
        try {
            byte[] src = new byte[4];
            System.arraycopy(bytes, index, src, 0, 4);
            StringBuilder builder = new StringBuilder();
            for (byte b : src) {
                String s = ByteUtils.bytesToHex(new byte[]{b});
                String hex = ByteUtils.xor(key, s);
                int c = Integer.valueOf(hex, 16);
                // Each value must lie in 48..57, the ASCII digits '0' to '9'. A single byte
                // outside that range turns the whole field into "0000".
                if (c < 48 || c > 57) {
                    return new char[]{'0', '0', '0', '0'};
                } else {
                    builder.append((char) c);
                }
            }
            return builder.toString().toCharArray();
        } catch (Exception e) {
            Log.e(TAG, "getValue:" + e.getMessage());
            return new char[]{'0', '0', '0', '0'};
        }

    }

    /**
     * XORs the unsigned byte values with the key directly and returns null, not zeros, on a
     * non-digit byte or an exception.
     */
    private ParseObject getValue(byte[] bytes, int index, byte key) {
        try {
            byte[] src = new byte[4];
            System.arraycopy(bytes, index, src, 0, 4);
            StringBuilder builder = new StringBuilder();
            for (byte b : src) {
                int c = (b & 0x000000FF) ^ (key & 0x000000FF);

                if (c < 48 || c > 57) {
                    return null;
                } else {
                    builder.append((char) c);
                }
            }
            ParseObject object = new ParseObject();
            object.setResult(builder.toString().toCharArray());
            return object;
        } catch (Exception e) {
            Log.e(TAG, "getValue:" + e.getMessage());
            return null;
        }

    }

    /**
     * Holds the digit characters produced by the byte-key getValue; result stays null until
     * setResult is called.
     */
    static class ParseObject {
        private char[] result;

        public char[] getResult() {
            return result;
        }

        public void setResult(char[] result) {
            this.result = result;
        }

    }
}
