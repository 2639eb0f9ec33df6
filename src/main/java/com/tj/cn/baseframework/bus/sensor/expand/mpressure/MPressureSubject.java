/*
 * Relays pressure events to registered MPressureObserver instances through the inherited
 * notifySubject. notifyMPressure reaches the (float, float) overload and notifyMPressureWork
 * reaches the (boolean, float) overload, so the method called decides which observer handler runs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MPressureSubject extends Subject<MPressureObserver> {

    public void notifyMPressure(float raw,float electric){
        notifySubject(new ObserverNotify<MPressureObserver>() {
            @Override
            public void notify(MPressureObserver observer) {
                observer.notifyMPressure(raw,electric);
            }
        });
    }

    public void notifyMPressureWork(boolean state,float work){
        notifySubject(new ObserverNotify<MPressureObserver>() {
            @Override
            public void notify(MPressureObserver observer) {
                observer.notifyMPressure(state,work);
            }
        });
    }
}
