package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class InclinationSubject extends Subject<InclinationObserver> {
    /**
     * Forwards one reading to every observer. The parameters are final so the anonymous notifier
     * can capture them.
     */
    public void notifyAngle(final float x, final float y, final float z, final float verticality) {
        notifySubject(new ObserverNotify<InclinationObserver>() {
            @Override
            public void notify(InclinationObserver observer) {
                observer.notifyAngle(x, y, z, verticality);
            }
        });
    }
}
