/*
 * Broadcasts readings and states to HammerObserver instances. Each public method wraps its
 * arguments in an anonymous ObserverNotify and passes it to notifySubject, inherited from Subject.
 * That notify forwards the captured values unchanged to the HammerObserver method of the same
 * name. No state is kept here, so calls may come in any order. Subject decides which observers
 * receive them and on which thread.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HammerSubject extends Subject<HammerObserver> {


    /**
     * The parameters are final so the anonymous ObserverNotify can capture them, and every method
     * below uses the same pattern.
     */
    public void notifyHammer(final int lift, final int rtt, final int sink, final int all, final float dis) {
        // A new ObserverNotify is built for each call, so each broadcast carries its own copy of
        // the five primitive values.
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyHammer(lift, rtt, sink, all, dis);
            }
        });
    }

    public void notifySQState(final YFHammerState state) {
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifySQState(state);
            }
        });
    }

    public void notifySingleState(final int type, final int state) {
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifySingleState(type, state);
            }
        });
    }
    /**
     * msg is passed along by reference together with dis, not copied.
     */
    public void notifyLaserValue(final float dis,final String msg){
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyLaserValue(dis,msg);
            }
        });
    }
    public void notifyTJSValue(final float fre,final float amp,final float vcv,final float acc){
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyTJSValue(fre,amp,vcv,acc);
            }
        });
    }

    /**
     * The enum constant itself is forwarded, so observers can compare it with == or switch on it.
     */
    public void notifyTJSState(final TjsMessageType state){
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyTJSState(state);
            }
        });
    }

    public void notifyVoiceValue(final float voice,final String msg){
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyVoiceValue(voice,msg);
            }
        });
    }
    public void notifyZhouZhengState(final int state){
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver observer) {
                observer.notifyZhouZhengState(state);
            }
        });
    }


}
