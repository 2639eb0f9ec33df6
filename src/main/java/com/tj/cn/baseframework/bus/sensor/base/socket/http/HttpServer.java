/*
 * Wires an HTTP data path at construction: an ImpHttp communication layer, an HttpParser with an
 * internal callback, and an HttpDevice registered with this server. request files the caller's
 * callback under the wrapper's hash-code tag and writes the wrapper to the device. When the reply
 * comes back through the parser, the internal callback finds that callback by tag and calls it,
 * notifies the subject's observers with the tag if a subject exists, and then drops the entry.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * http 服务
 */

public class HttpServer extends SensorServer<HttpObserver,HttpSubject> {
    private HttpDevice device;
    private final String TAG = "HttpServer";
    private ConnectionParam connection;
    /**
     * Static, so a single map of pending callbacks is shared by all HttpServer instances; an entry
     * stays until its reply arrives.
     */
    private static ConcurrentHashMap<String, HttpCallback> callbackMap = new ConcurrentHashMap<>();

    public HttpServer(@NonNull String name,ConnectionParam connection) {
       super(name, new SubjectFactory<HttpSubject>() {
            @Override
            public HttpSubject create() {
                return new HttpSubject();
            }
        });
        this.connection = connection;
        ImpHttp http = new ImpHttp(name,connection);
        HttpCallback callback = new HttpCallback(){
            @Override
            public void onSuccess(String tag, String data) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null){
                    callback.onSuccess(data);
                }
                if (subject != null){
                    subject.onSuccess(tag);
                }
                callbackMap.remove(tag);
            }

            @Override
            public void onError(String tag, String errMsg) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null){
                    callback.onError(errMsg);
                }
                if (subject != null){
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };
        HttpParser parser = new HttpParser(name,callback);
        device = new HttpDevice(name,http,parser);
        registerDevice(device);
    }

    @Override
    public boolean checkDevice(SensorServer server) {
        HttpServer httpServer = (HttpServer) server;
        // Returns true only when the other server's address differs from this one's.
        return !(httpServer.connection.getAddress().equals(connection.getAddress()));
    }

    public void request(HttpWrapper httpWrapper, HttpCallback callback){
        try {
            String tag = String.valueOf(httpWrapper.hashCode());
            // The entry is stored before the write so it is in place whenever the reply reaches
            // the internal callback.
            callbackMap.put(tag,callback);
            if (device != null){
                device.blockWrite(httpWrapper);
            }
        }catch (Exception e){
            Log.e(TAG,"goTo fun Exception:"+e.getMessage());
        }
    }
}
