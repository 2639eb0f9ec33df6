package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * http接收回调
 */

public class HttpCallback implements ParserCallback {

    /**
     * 成功
     */
    public void onSuccess(String data){

    }

    /**
     * 错误
     */
    public void onError(String errMsg){

    }

    /**
     * (需要tag)成功
     */
    public void onSuccess(String tag, String data){

    }

    /**
     * （需要tag）错误
     */
    public void onError(String tag, String errMsg){

    }
}
