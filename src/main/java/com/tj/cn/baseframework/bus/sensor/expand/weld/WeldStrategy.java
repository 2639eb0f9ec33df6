/*
 * Parses weld readings from byte frames. The constructor registers CONNECT under REQUEST as the
 * request sent to the device. searchHeader and searchEnd locate a seven-byte reply that starts
 * 0x01 0x03 0x02. parserFrame turns the reply's two data bytes into a value, smooths it with a
 * RecycleQueue and hands it to the WeldParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.RecycleQueue;

public class WeldStrategy extends MultiSensorStrategy {
    private static final String TAG = "ElectricStrategy";
    private static final String REQUEST = "Request";
    //电流
    private static final byte[] CONNECT = {
            0x01,       //slave address
            0x03,       //read
            0x00,       //高位 地址0x0056
            0x56,       //低位
            0x00,
            0x01,       //读1个寄存器
            0x64,       //校验码
            0x1a
    };

    /**
     * A single queue is shared by every frame this strategy instance parses.
     */
    private RecycleQueue electricQueue = new RecycleQueue(5, 3);

    //电压的最大值
    private static final float maxVoltage = 300;
    private static final float minVoltage = 0;

    public WeldStrategy(String name, WeldParserCallback callback) {
        super(name, callback);
        //发送
        ByteWrapper voltage = new ByteWrapper();
        voltage.setBytes(CONNECT);
        registerRequest(REQUEST, new RequestWrapper(true, voltage));
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                WeldParserCallback callback = (WeldParserCallback) getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] src = byteWrapper.getBytes();
                byte[] recv = new byte[src.length];
                System.arraycopy(src, 0, recv, 0, src.length);
                // The first two header bytes echo the first two bytes of CONNECT, and 0x02
                // precedes the two data bytes read below; any other start falls through to return
                // false.
                if (recv[0] == 0x01 && recv[1] == 0x03 && recv[2] == 0x02) {
                    //解析frame
                    int raw = ((recv[3] << 8) & 0x0000ff00)
                            | (recv[4] & 0x000000ff);

                    //扩大了10000倍
                    float electric = (float) raw * maxVoltage / (100 * 100);

                    // Example: bytes 0x03, 0xE8 give raw 1000, and 1000 * 300 / 10000 = 30.0;
                    // minVoltage is 0, so 30.0 goes into the filter.
                    float r = (float) electricQueue.autoFilter(electric - Math.abs(minVoltage));
                    if (callback != null)
                        callback.weldNotify(r);
                    // True only for a matched frame; exceptions such as those from a short array
                    // are logged and yield false.
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] src, int offset) {
        // The loop stops two bytes before the end so that i + 2 stays in range; arrays shorter
        // than three bytes give -1.
        for (int i = offset; i < src.length - 2; i++) {
            if (src[i] == 0x01 && src[i + 1] == 0x03 && src[i + 2] == 0x02) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] src, int offset) {
        // Fixed-length frame: gives offset + 7 once the whole frame lies inside src, otherwise -1.
        if (offset + 7 <= src.length) return offset + 7;
        else return -1;
    }

}
