/*
 * Observer whose success and error hooks receive a request tag and do nothing unless overridden.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * HTTP 观察者
 */

public class HttpObserver implements Observer {
    public void onSuccess(String tag){

    }

    public void onError(String tag){

    }
}
