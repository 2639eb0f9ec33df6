/*
 * Fans laser events out to registered Laser1Observer instances. Each method wraps the matching
 * observer call in an ObserverNotify, which captures its arguments, and hands it to the inherited
 * notifySubject, so observers receive exactly the values passed in.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class Laser1Subject extends Subject<Laser1Observer> {


    public void notifyHammer(int lift,int rtt,int sink,int all,float cur_position) {
        notifySubject(new ObserverNotify<Laser1Observer>() {
            @Override
            public void notify(Laser1Observer observer) {
                observer.notifyHammer(lift,rtt,sink,all,cur_position);
            }
        });
    }

    public void notifyZhouZhengState(int state) {
        notifySubject(new ObserverNotify<Laser1Observer>() {
            @Override
            public void notify(Laser1Observer observer) {
                observer.notifyZhouZhengState(state);
            }
        });
    }

}
