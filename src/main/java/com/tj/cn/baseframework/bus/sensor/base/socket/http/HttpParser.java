/*
 * Strategy that turns HTTP response wrappers into callback calls keyed by request tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * http 策略
 */

public class HttpParser extends MultiSensorStrategy {

    public HttpParser(String name, HttpCallback callback) {
        super(name, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ResponseWrapper){
            ResponseWrapper wrapper1 = (ResponseWrapper)wrapper;
            String tag = wrapper1.getTag();
            HttpCallback callback = (HttpCallback) getCallback();
            if (callback != null){
                String data = wrapper1.getData();
                boolean success = wrapper1.isSuccess();
                if (success) {
                    callback.onSuccess(tag, data);
                }else {
                    callback.onError(tag, data);
                }
            }
            return true;
        }
        return false;
    }
}
