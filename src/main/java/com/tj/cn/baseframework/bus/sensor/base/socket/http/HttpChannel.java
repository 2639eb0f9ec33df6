/*
 * Turns HTTP request wrappers into calls on an HTTP transceiver and feeds the replies back as
 * received data. beforeConnect keeps the connection parameters, whose address prefixes every
 * request URL; process creates the transceiver once, installs a callback and signals connect; send
 * picks the transceiver call from the wrapper's method code. Successful and failed replies both go
 * through onReceive as ResponseWrapper objects, leaving the parser to tell them apart.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.WrapperMethod;

import java.util.Map;

/**
 * http通道
 */

public class HttpChannel extends TransChannel {

    private HttpTranseiver transeiver;
    private Gson gson = new Gson();
    private ConnectionParam connection;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        this.connection = connection;
    }

    @Override
    public void afterDisConnect() {

    }

    @Override
    public void process() {
        // The transceiver is built only on the first call, so later calls neither replace it nor
        // signal connect again; send relies on this having run.
        if (transeiver == null) {
            transeiver = TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {
                @Override
                public void onSuccess(ResponseWrapper data) {
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onError(ResponseWrapper errorInfo) {
                    // Errors travel the same receive path as successes; the wrapper's success flag
                    // marks the difference.
                    HttpChannel.this.onReceive(errorInfo);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
            onConnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        HttpWrapper httpWrapper = (HttpWrapper) wrapper;
        // The tag is the wrapper's hash code as text; HttpServer.request derives the same string
        // from the same wrapper to key its callback, so the reply can be matched to it.
        String tag = String.valueOf(httpWrapper.hashCode());
        String url = httpWrapper.getUrl();
        String token = httpWrapper.getToken();
        Map<String, String> map = httpWrapper.getMap();

        // 按请求方式分发
        switch (wrapper.getMethod()) {
            // Any other code sends nothing.
            case WrapperMethod.HTTP_POST: {
                String postUrl = getUrl(url);
                transeiver.post(tag,token, postUrl, map);
                break;
            }
            case WrapperMethod.HTTP_GET: {
                String getUrl = getUrl(url);
                transeiver.get(tag, getUrl, map);
                break;
            }
            case WrapperMethod.HTTP_POSTBLOCK: {
                String postBlockUrl = getUrl(url);
                transeiver.postBlock(tag,token,postBlockUrl, map);
                break;
            }
            case WrapperMethod.HTTP_GETBLOCK: {
                String getBlockUrl = getUrl(url);
                transeiver.getBlock(tag, getBlockUrl, map);
                break;
            }
            case WrapperMethod.HTTP_POSTJSON: {
                String postJsonUrl = getUrl(url);
                // The body comes from the map entry under the key JSON; if that entry is missing,
                // null is passed as the body.
                String json = map.get("JSON");
                transeiver.postJson(tag, token, postJsonUrl, json);
                break;
            }
            case WrapperMethod.HTTP_POSTJSONBLOCK: {
                String postJsonBlockUrl = getUrl(url);
                String json = map.get("JSON");
                transeiver.postJsonBlock(tag, token, postJsonBlockUrl, json);
                break;
            }
        }

    }

    private String getUrl(String url) {
        // Plain concatenation: an address of A and a url of /b give A/b, so url must carry any
        // separator it needs.
        return connection.getAddress() + url;
    }
}
