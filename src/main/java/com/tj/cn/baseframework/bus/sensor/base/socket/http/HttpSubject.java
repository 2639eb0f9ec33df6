/*
 * Event source for HttpObserver: onSuccess and onError each pass notifySubject a notifier that
 * calls the matching observer method with the request tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * HTTP  事件
 */

public class HttpSubject extends Subject<HttpObserver> {
    public void onSuccess(final String tag){
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onSuccess(tag);
            }
        });
    }

    public void onError(final String tag){
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onError(tag);
            }
        });
    }
}
