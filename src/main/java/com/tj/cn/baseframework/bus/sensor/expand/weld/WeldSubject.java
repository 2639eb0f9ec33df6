/*
 * Passes weld readings to observers by wrapping each call in an ObserverNotify given to
 * Subject.notifySubject. The parameters are final so the anonymous classes can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class WeldSubject extends Subject<WeldObserver> {

    public void notifyWeld(final float raw, final float value) {
        notifySubject(new ObserverNotify<WeldObserver>() {
            @Override
            public void notify(WeldObserver observer) {
                observer.notifyWeld(raw, value);
            }
        });
    }

    /**
     * work is the result of WeldServer comparing the scaled value with its configured threshold.
     */
    public void notifyWeldWork(final boolean work, final float value) {
        notifySubject(new ObserverNotify<WeldObserver>() {
            @Override
            public void notify(WeldObserver observer) {
                observer.notifyWeldWork(work, value);
            }
        });
    }

}
