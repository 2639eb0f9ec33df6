/*
 * Parser callback through which UltrasonicStrategy hands each decoded reading, with its device id
 * and state, to UltrasonicServer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface UltrasonicCallback extends ParserCallback {

    void notifyUltrasonic(int devId, float ultrasonic, UltrasonicState value);
}
