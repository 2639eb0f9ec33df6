/*
 * Turns each weld event into an ObserverNotify that calls the matching PipeObserver method and
 * hands it to notifySubject for delivery to the registered observers. The parameters are final so
 * the anonymous classes can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PipeSubject extends Subject<PipeObserver> {

    public void notifyPipeWeld(final float raw, final float center){
        notifySubject(new ObserverNotify<PipeObserver>() {
            @Override
            public void notify(PipeObserver observer) {
                observer.notifyPipeWeld(raw,center);
            }
        });
    }

    public void notifyPipeWeldWork(final boolean isWork, final float weld){
        notifySubject(new ObserverNotify<PipeObserver>() {
            @Override
            public void notify(PipeObserver observer) {
                observer.notifyPipeWeldWork(isWork,weld);
            }
        });
    }




}
