/*
 * Delivers laser readings to observers by wrapping each LaserObserver call in an ObserverNotify
 * handed to the base notifySubject. The parameters are final because that anonymous class captures
 * them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class LaserSubject extends Subject<LaserObserver> {

    public void notifyLaserValue(final float d, final String msg){
        notifySubject(new ObserverNotify<LaserObserver>() {
            @Override
            public void notify(LaserObserver o) {
                o.notifyLaserValue(d,msg);
            }
        });
    }

}
