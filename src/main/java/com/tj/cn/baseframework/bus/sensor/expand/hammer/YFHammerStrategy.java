/*
 * Decodes CAN frames by id: id 0x01 yields little-endian 16-bit values plus an error code for
 * hammerNotify, and id 0x02 yields one state byte for hammerSingleState. Other ids are ignored.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 接近开关（CAN 数据解析）
 */
public class YFHammerStrategy extends MultiSensorStrategy {

    private static final String TAG = "YFHammerStrategy";

    public YFHammerStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            CanWrapper canWrapper = (CanWrapper) wrapper;
            int id = canWrapper.getCanId();
            YFHammerParserCallback callback = (YFHammerParserCallback) getCallback();
            byte[] data = canWrapper.getData();

            if (id == 0x01) {
                // Low byte first: 0x34 then 0x12 gives 0x1234 (4660). Frames with id 0x01 need at
                // least eight data bytes.
                int sc1 = (data[1] & 0x000000FF) << 8 | (data[0] & 0x000000FF);
                int sc2 = (data[3] & 0x000000FF) << 8 | (data[2] & 0x000000FF);
                int sc3 = (data[5] & 0x000000FF) << 8 | (data[4] & 0x000000FF);
                int sc4;
                int errors;
                // When the first three values are all zero, bytes 6 and 7 are not read as a value:
                // sc4 is reported as 0 and the signed data[7] becomes the error code, so 0x81
                // arrives as -127 and maps to COMMON.
                if (sc1 == 0 && sc2 == 0 && sc3 == 0) {
                    sc4 = 0;
                    errors = data[7];
                } else {
                    sc4 = (data[7] & 0x000000FF) << 8 | (data[6] & 0x000000FF);
                    errors = 0;
                }


                if (null != callback) {
                    callback.hammerNotify(sc1, sc2, sc3, sc4, YFHammerState.int2Mode(errors));
                }
            } else if (id == 0x02) {
                int byte0 = data[0];
                if (null != callback) {
                    // Codes below 3 go to channel 1 and the rest go to channel 2.
                    int num = byte0 < 3 ? 1 : 2;
                    callback.hammerSingleState(num, byte0);
                }
            }
        }
        return false;
    }
}
