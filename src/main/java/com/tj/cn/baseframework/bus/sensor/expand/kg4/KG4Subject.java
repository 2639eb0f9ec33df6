/*
 * Passes KG4 events to observers. Each method wraps the observer call in an ObserverNotify and
 * hands it to the base notifySubject for delivery.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class KG4Subject extends Subject<KG4Observer> {

    /**
     * The parameters are final because the anonymous ObserverNotify captures them.
     */
    public void notifyHammer(final int top, final int second, final int third, final int all, final float maxValue) {
        notifySubject(new ObserverNotify<KG4Observer>() {
            @Override
            public void notify(KG4Observer o) {
                o.notifyHammer(top, second, third, all, maxValue);
            }
        });
    }
    public void notifyZhouZhengState(final int state) {
        notifySubject(new ObserverNotify<KG4Observer>() {
            @Override
            public void notify(KG4Observer o) {
                o.notifyZhouZhengState(state);
            }
        });
    }
}
