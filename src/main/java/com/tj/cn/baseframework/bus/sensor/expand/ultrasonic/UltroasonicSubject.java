/*
 * Passes ultrasonic readings to observers by wrapping each call in an ObserverNotify given to
 * Subject.notifySubject. The parameters are final so the anonymous classes can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class UltroasonicSubject extends Subject<UltrasonicObserver> {

    /**
     * The device id is passed on unchanged. Each call wraps its arguments in an ObserverNotify
     * handed to notifySubject.
     */
    public void notifyUltrasonic(final int devId, final float ultrasonic, final UltrasonicState value) {
        notifySubject(new ObserverNotify<UltrasonicObserver>() {
            @Override
            public void notify(UltrasonicObserver observer) {
                observer.notifyUltrasonic(devId, ultrasonic, value);
            }
        });
    }

    /**
     * Follows the same pattern without the state; UltrasonicServer calls it only for COMMON
     * readings.
     */
    public void notifyUltrasonicValue(final int devId, final float ultrasonic) {
        notifySubject(new ObserverNotify<UltrasonicObserver>() {
            @Override
            public void notify(UltrasonicObserver observer) {
                observer.notifyUltrasonicValue(devId, ultrasonic);
            }
        });
    }
}
