/*
 * Sends joint and outcome records to the remote /open/pileIot HTTP endpoints, authenticating with
 * a token that SysOperator stores under "SSM_ZHUYAN". editJoint and editOutcome first call
 * isLogin, which accepts a stored token or else runs Login. Login signs the configured auth key,
 * secret key and NTP time with ZhuYanSign, posts them through getToken and stores the returned
 * token. Once a token exists, each edit posts its bean with that token through the inherited
 * request method.
 */
package com.tj.cn.baseframework.bus.sensor.expand.zhuyan;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqZhuYanResultDataBean;
import com.tj.cn.baseframework.bean.ReqZhuYanTubeDataBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.WrapperMethod;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZhuYanServer
  extends HttpServer
{
  private static final String TAG = "ZhuYanServer";
  
  public ZhuYanServer(@NonNull String url, ConnectionParam connectionParam)
  {
    super(url, connectionParam);
  }
  
  private boolean Login(HttpCallback callback)
  {
    // The single-element array lets the anonymous callback record the outcome. Login returns
    // whatever the array holds when getToken returns, so the value reflects the response only if
    // the callback has already run by then.
    final boolean[] result = { false };
    String authKey = ConfigUtil.getInstance().getZhuYanAuth();
    String secretKey = ConfigUtil.getInstance().getZhuYanSecretKey();
    // The same NTP-based value is both signed and sent as authTimeStamp.
    long timeStamp = NTP.currentTimeMillis();
    getToken(authKey, ZhuYanSign.sign(authKey, secretKey, timeStamp), timeStamp, new HttpCallback()
    {
      public void onError(String error)
      {
        result[0] = false;
        callback.onError(error);
      }
      
      public void onSuccess(String data)
      {
        try
        {
          // Every top-level field is read with getAsString, so a nested object, array or null
          // value throws. The catch then reports the exception message while the result stays
          // false.
          JsonObject jsonObject = GsonUtil.build().fromJson(data, JsonObject.class);
          jsonObject.keySet();
          Map<String, String> param = new HashMap();
          Iterator iterator = jsonObject.keySet().iterator();
          while (iterator.hasNext())
          {
            String key = (String)iterator.next();
            param.put(key, jsonObject.get(key).getAsString());
          }
          // The checks run in order: a missing code, a code other than "200", and then an empty
          // token. Each failure reports a fixed message followed by the server's desc.
          String code = param.get("code");
          String desc = param.get("desc");
          if (!CharUtils.isEmpty(code))
          {
            if (code.equals("200"))
            {
              String token = param.get("token");
              if (!TextUtils.isEmpty(token))
              {
                SysOperator.addToken("SSM_ZHUYAN", token);
                result[0] = true;
                // The caller's callback receives the raw login response here. So for editJoint and
                // editOutcome, the same callback can see this onSuccess before the edit request's
                // own result.
                callback.onSuccess(data);
                return;
              }
              result[0] = false;
              callback.onError("Token无效:" + desc);
              return;
            }
            result[0] = false;
            callback.onError("响应失败:" + desc);
            return;
          }
          result[0] = false;
          callback.onError("未返回响应码:" + desc);
          return;
        }
        catch (Exception e)
        {
          callback.onError(e.getMessage());
        }
      }
    });
    return result[0];
  }
  
  public void editJoint(ReqZhuYanTubeDataBean bean, HttpCallback callback)
  {
    if (isLogin(callback))
    {
      // The bean is sent as a one-element JSON array under the map key "JSON". The token is read
      // only after the login check has had a chance to store one.
      List list = new ArrayList();
      list.add(bean);
      String data = GsonUtil.build().toJson(list);
      String token = SysOperator.getToken("SSM_ZHUYAN");
      Map<String, String> map = new HashMap();
      map.put("JSON", data);
      HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSONBLOCK);
      wrapper.setUrl("/open/pileIot/editJoint");
      wrapper.setMap(map);
      wrapper.setToken(token);
      request(wrapper, callback);
      return;
    }
    // This is reached when no token was stored and Login returned false. Login may already have
    // reported its own error on the same callback.
    callback.onError("未登录");
  }
  
  public void editOutcome(ReqZhuYanResultDataBean bean, HttpCallback callback)
  {
    if (isLogin(callback))
    {
      // Same request shape as editJoint; only the path differs.
      List list = new ArrayList();
      list.add(bean);
      String data = GsonUtil.build().toJson(list);
      String token = SysOperator.getToken("SSM_ZHUYAN");
      Map<String, String> map = new HashMap();
      map.put("JSON", data);
      HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSONBLOCK);
      wrapper.setUrl("/open/pileIot/editOutcome");
      wrapper.setMap(map);
      wrapper.setToken(token);
      request(wrapper, callback);
      return;
    }
    callback.onError("未登录");
  }
  
  public void getToken(String authKey, String authSign, long timeStamp, HttpCallback callback)
  {
    Map<String, String> map = new HashMap();
    map.put("authKey", authKey);
    map.put("authSign", authSign);
    map.put("authTimeStamp", String.valueOf(timeStamp));
    // A plain POST form carrying the three auth fields and no token, since this call is what
    // obtains the token.
    HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTBLOCK);
    wrapper.setUrl("/open/getToken.do");
    wrapper.setMap(map);
    request(wrapper, callback);
  }
  
  public boolean isLogin(HttpCallback callback)
  {
    // Only an empty or null stored token triggers Login; any non-empty stored token counts as
    // logged in without a request.
    if (TextUtils.isEmpty(SysOperator.getToken("SSM_ZHUYAN"))) {
      return Login(callback);
    }
    return true;
  }
}
