/*
 * Decodes ultrasonic CAN frames. For frames with CAN id 679, it builds a reading from data bytes 1
 * and 2 and a state from byte 4, then reports the reading as device 0 through the
 * UltrasonicCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class UltrasonicStrategy extends MultiSensorStrategy {

    private static final int BASE = 3500;
    /**
     * Holds the last decoded reading; each matching frame overwrites it.
     */
    private float currentValue = 0;


    public UltrasonicStrategy(String name, int id, ParserCallback callback) {
        super(name, id, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            CanWrapper can = (CanWrapper) wrapper;
            int canId = can.getCanId();
            UltrasonicCallback callback = (UltrasonicCallback) getCallback();
            // Frames with other ids, and wrappers that are not CAN, are ignored; parserFrame
            // returns false in every case.
            if (canId == 679) {
                byte[] recv = can.getData();
                // A data array shorter than five bytes throws here, and nothing in this method
                // catches it.
                UltrasonicState state = UltrasonicState.int2Value(recv[4]);
                // 第二位，第三位
                currentValue = (float) (BASE + (recv[1] << 8 | (recv[2] & 0xFF))) / 100;

                // recv[1] is sign-extended before the shift: bytes 0x01, 0x2C give 300, so (3500 +
                // 300) / 100 = 38.0; bytes 0xFF, 0x2C give -212, so the result is 32.88.
                if (callback != null)
                    callback.notifyUltrasonic(0, currentValue, state);
            }
        }
        return false;
    }

}
