/*
 * Base for HTTP transports. Subclasses implement the request methods and report each outcome
 * through onSuccess or onError, which package the tag, payload and success flag into a
 * ResponseWrapper for the callback set with setCallback. If no callback is set, results are
 * dropped. The blocking variants postBlock and getBlock also return a boolean.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.util.Map;

/**
 * 传输层
 */

public abstract class HttpTranseiver {
    private TransceiverCallback callback;

    /**
     * 设置回调接口
     */
    public void setCallback(TransceiverCallback callback){
        this.callback = callback;
    }

    public TransceiverCallback getCallback(){
        return callback;
    }

    /**
     * The tag travels with the data so the receiver can match the reply to its request.
     */
    public void onSuccess(String tag ,String data){
        ResponseWrapper responseWrapper = new ResponseWrapper();
        responseWrapper.setSuccess(true);
        responseWrapper.setData(data);
        responseWrapper.setTag(tag);
        TransceiverCallback callback1 = getCallback();
        if (callback1 != null) {
            callback1.onSuccess(responseWrapper);
        }
    }

    /**
     * The error text goes in the data field with success false, so consumers read both outcomes
     * from the same wrapper fields.
     */
    public void onError(String tag,String errorInfo){
        ResponseWrapper responseWrapper = new ResponseWrapper();
        responseWrapper.setSuccess(false);
        responseWrapper.setData(errorInfo);
        responseWrapper.setTag(tag);
        TransceiverCallback callback1 = getCallback();
        if (callback1 != null) {
            callback1.onError(responseWrapper);
        }
    }

    /**
     * post网络请求（非阻塞）
     */
    public abstract void post(String tag,String token,String url, Map<String, String> map);

    /**
     * post网络请求（阻塞）
     */
    public abstract boolean postBlock(String tag,String token,String url, Map<String, String> map);

    /**
     * JSON网络请求（非阻塞）
     */
    public abstract void postJson(String tag, String token, String url, String json);

    /**
     * JSON网络请求（阻塞）
     */
    public abstract void postJsonBlock(String tag, String token, String url, String json);

    /**
     * get网络请求（非阻塞）
     */
    public abstract void get(String tag,String url, Map<String, String> map);

    /**
     * get网络请求（阻塞）
     */
    public abstract boolean getBlock(String tag,String url, Map<String, String> map);
}
