/*
 * Implements the HTTP transport with one shared OkHttp client that has a 10-second connect
 * timeout. post and postJson send form or JSON bodies and get sends a query string, all
 * asynchronously, with results reported later from OkHttp's callback thread. The Block variants
 * run the call on the calling thread and report before returning. Outcomes go through the
 * inherited onSuccess and onError with the caller's tag, and POST requests get a token header only
 * when the token is not blank.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp收发器
 */

public class OkHttpTransceiver extends HttpTranseiver {

    private static OkHttpTransceiver OkHttpTransceiverUtils = null;
    private static final String TAG = "OkHttpTransceiver";
    private static OkHttpClient okHttpClient;

    /**
     * Lazily creates one shared instance: the null check outside the lock skips locking once the
     * instance exists, and the check inside keeps two racing threads from both creating one.
     */
    public static OkHttpTransceiver getInstance() {
        if (OkHttpTransceiverUtils == null) {
            synchronized (OkHttpTransceiver.class) {
                if (OkHttpTransceiverUtils == null)
                    OkHttpTransceiverUtils = new OkHttpTransceiver();
            }
        }
        return OkHttpTransceiverUtils;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            // 10 * 1000 milliseconds gives a 10-second connect timeout; other timeouts keep
            // OkHttp's defaults.
            okHttpClient = new OkHttpClient.Builder().connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).build();
        }
        return okHttpClient;
    }

    public OkHttpTransceiver() {
        // The client field is static, so every instance, not only the singleton, sends through the
        // same client.
        okHttpClient = getOkHttpClient();
    }

    @Override
    public void post(final String tag ,String token,String url,Map<String,String> map)
    {
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (map != null && map.size() > 0)
            {
                for (String key:map.keySet())
                {
                    // Null map values become empty form fields, so a key is never dropped.
                    String value=map.get(key);
                    if (value == null) {
                        value = "";
                    }
                    formBuilder.add(key,value);
                }
            }
            Log.e("OkHttpUtils··POST··>>>>", url);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // Blank or whitespace-only tokens add no header.
            if (token != null && !token.trim().equals("")){
                requestBuilder.addHeader("token",token);
            }
            requestBuilder.post(formBuilder.build());
            Request request = requestBuilder.build();
            // enqueue returns at once; onFailure covers network failures, while any response that
            // arrives, whatever its status code, is reported as success with its body text.
            okHttpClient.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    onError(tag,e.getMessage());
                    return;
                }
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    onSuccess(tag,str);
                }
            });
        }
        catch (Exception e) {
            // Catches failures while building the request, such as an invalid URL, and reports
            // them with the same tag.
            onError(tag,e.getMessage());
        }
    }

    @Override
    public boolean postBlock(String tag ,String token,String url, Map<String, String> map) {
        boolean result = false;
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (map != null && map.size() > 0) {
                for (String key:map.keySet()) {
                    String value=map.get(key);
                    if (value == null) {
                        value = "";
                    }
                    formBuilder.add(key,value);
                }
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (token != null && !token.trim().equals("")){
                requestBuilder.addHeader("token",token);
            }
            requestBuilder.post(formBuilder.build());
            Request request = requestBuilder.build();
            // execute blocks the calling thread until a response or failure; only a 2xx status
            // reports success and returns true, and other statuses report the body as the error
            // text.
            Response response = okHttpClient.newCall(request).execute();
            if (response == null ){
                onError(tag,"response is null");
            }else {
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    onSuccess(tag, str);
                    result = true;
                }else {
                    onError(tag,response.body().string());
                }
            }

        }catch (Exception e){
            Log.e(TAG,"postBlock:"+e.getMessage());
            // The error text is prefixed with the method name so it can be told apart from a
            // server error body.
            onError(tag,"postBlock:"+e.getMessage());
        }
        return result;
    }

    @Override
    public void postJson(final String tag ,String token,String url,String json)
    {
        //定义JSON型参数
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), json);
        Log.e("OkHttpUtils··JSON··>>>>", url);
        // There is no try block here, so an exception while building the request, such as from an
        // invalid URL, reaches the caller instead of onError.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (token != null && !token.trim().equals("")){
            requestBuilder.addHeader("token",token);
        }
        requestBuilder.post(body);
        Request request = requestBuilder.build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                onError(tag,e.getMessage());
                return;
            }
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                onSuccess(tag,str);
            }
        });
    }

    /**
     * Same flow as postBlock but with a JSON body and no return value; the outcome is known only
     * through the callback.
     */
    @Override
    public void postJsonBlock(final String tag, String token, String url, String json) {
        try {
            RequestBody body = RequestBody
                    .create(MediaType.parse("application/json;charset=utf-8"), json);

            Log.e("OkHttpUtils JsonBlock",url);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (token != null && !token.trim().equals("")){
                requestBuilder.addHeader("token",token);
            }
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            Response response = okHttpClient.newCall(request).execute();
            if (response == null){
                onError(tag,"response is null");
            }else {
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    onSuccess(tag, str);
                }else {
                    onError(tag,response.body().string());
                }
            }
        }catch (Exception e){
            onError(tag,"postjsonBlock method:"+e.getMessage());
        }
    }

    @Override
    public void get(final String tag ,String url, Map<String, String> map)
    {
        try {
            // Builds url?k1=v1&k2=v2 from the map in its iteration order, writing null values as
            // empty; for example, url /x with entries a=1 and b=null gives /x?a=1&b=. An empty or
            // null map leaves the url unchanged.
            if (map != null && map.size() > 0) {
                StringBuffer buffer = new StringBuffer(url);
                buffer.append("?");
                for (String key:map.keySet()) {
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(map.get(key) == null ? "" : map.get(key));
                    buffer.append("&");
                }
                // Drops the trailing & left by the last entry; the map is non-empty here, so there
                // is always one to drop.
                url = buffer.toString().substring(0, buffer.length() - 1);
            }
            Log.e(TAG,url);
            Request request = new Request.Builder().
                    url(url)
                    .build();

            // As in post, any response that arrives is reported as success regardless of its
            // status.
            okHttpClient.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    onError(tag,e.getMessage());
                    Log.e(TAG,"get错误为："+e.getMessage());
                    return;
                }
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    onSuccess(tag,str);
                    Log.e(TAG,"get返回值为："+str+"\n"+response.toString());
                }
            });

        }catch (Exception e){
            onError(tag,e.getMessage());
        }
    }

    /**
     * Builds the query the same way as get, then runs the call on the calling thread; returns true
     * only for a 2xx status.
     */
    @Override
    public boolean getBlock(final String tag ,String url, Map<String, String> map)
    {
        boolean result = false;
        try {
            if (map != null && map.size() > 0) {
                StringBuffer buffer = new StringBuffer(url);
                buffer.append("?");
                for (String key:map.keySet()) {
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(map.get(key) == null ? "" : map.get(key));
                    buffer.append("&");
                }
                url = buffer.toString().substring(0, buffer.length() - 1);
            }
            Request request = new Request.Builder().url(url).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response == null){
                onError(tag,"response is null");
            } else {
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    onSuccess(tag, str);
                    result = true;
                }else {
                    onError(tag,response.body().string());
                }
            }
        }catch (Exception e){
            // Exceptions are only logged here, so no callback fires and the method returns false.
            Log.e(TAG,"getBlock method:"+e.getMessage());
        }
        return result;
    }

}
