/*
 * Listener for corrected ultrasonic readings: notifyUltrasonic gets every reading with its state,
 * and notifyUltrasonicValue gets only those whose state is COMMON.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.base.Observer;

public interface UltrasonicObserver extends Observer {

    void notifyUltrasonicValue(int devId, float ultrasonic);

    void notifyUltrasonic(int devId, float ultrasonic, UltrasonicState value);
}
