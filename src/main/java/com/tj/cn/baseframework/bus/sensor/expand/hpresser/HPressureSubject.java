/*
 * Turns the two kinds of pressure update into ObserverNotify calls handed to the base class's
 * notifySubject, and each call invokes the matching notifyHPressure overload on an observer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 被观测者：平时，监听通讯模块的数据，收到数据后，处理成需要的数据，通知到所有感兴趣的 Observer 中
 */
public class HPressureSubject extends Subject<HPressureObserver> {

    public void notifyHPressure(final float raw, final float electric) {
        notifySubject(new ObserverNotify<HPressureObserver>() {
            @Override
            public void notify(HPressureObserver pressureObserver) {
                pressureObserver.notifyHPressure(raw, electric);
            }
        });
    }

    /**
     * Delivers the working flag; the observer overload is chosen by the boolean first argument.
     */
    public void notifyHPressureWork(final boolean isWork, final float value) {
        notifySubject(new ObserverNotify<HPressureObserver>() {
            @Override
            public void notify(HPressureObserver pressureObserver) {
                pressureObserver.notifyHPressure(isWork, value);
            }
        });
    }
}
