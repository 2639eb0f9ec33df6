/*
 * Publishes construction data over MQTT. Each of four upload methods wraps a business bean in a
 * TJKJPayloadBean envelope and publishes it to its own topic. The envelope takes the device name,
 * secret and product key from SysOperator, an id and timestamp from NTP time, and a method string
 * naming the event type. It also gets fixed sys and version values and the bean serialized to JSON
 * text as params. The envelope is then serialized with the Gson instance built in the constructor
 * and passed to the inherited publish.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqTubeDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class IotServer extends  MqttServer{
    private static final String TAG ="IotServer";

    /**
     * These are copied from the connection in the constructor; the upload methods take the device
     * identity from SysOperator rather than from these fields.
     */
    private String productId;
    private String deviceName;
    private String devicePsk;
    private  Gson gson;

    public IotServer(@NonNull String serviceName, MqttConnection connection, DeviceTransEnum nameEnum) {
        super(serviceName, connection,nameEnum);
        this.productId = connection.getProductId();
        this.deviceName = connection.getDeviceName();
        this.devicePsk = connection.getDevicePsk();
        // Every upload method uses this one instance for both the inner params and the outer
        // envelope.
        this.gson= GsonUtil.build();
    }

    //桩构建
    public void uploadPiling(ReqPilingDataBean bean){
        String topic=Urls.TOPIC_PILING;
        Log.i(TAG,"topic---"+topic);
        TJKJPayloadBean payloadBean=new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        // The same millisecond value serves as both message id and timestamp, so two uploads in
        // the same millisecond get the same id.
        long timeMillis = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timeMillis));
        payloadBean.setTimestamp(timeMillis);
        payloadBean.setMethod("thing/event/property/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        //业务BEAN序列化为params
        String params = gson.toJson(bean);
        payloadBean.setParams(params);

        String payload = gson.toJson(payloadBean);
        Log.i(TAG,"过程"+params);
        this.publish(topic,payload);
    }
    //成果
    public void UploadPileResult(ReqResultDataBean bean){
        // Builds the same envelope as uploadPiling, with the result event method, on TOPIC_RESULT.
        // Only uploadPiling logs its topic.
        String topic= Urls.TOPIC_RESULT;
        TJKJPayloadBean payloadBean=new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long timeMillis = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timeMillis));
        payloadBean.setTimestamp(timeMillis);
        //key
        payloadBean.setMethod("thing/event/result/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        //业务BEAN序列化为params
        String params1 = gson.toJson(bean);
        payloadBean.setParams(params1);

        Log.i(TAG,"成果"+params1.toString());
        this.publish(topic,gson.toJson(payloadBean) );
    }
    //桩节
    public void UploadPileTube(ReqTubeDataBean bean){
        // Builds the same envelope with the tube event method and publishes it on TOPIC_TUBE.
        String topic=Urls.TOPIC_TUBE;
        TJKJPayloadBean payloadBean=new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long timeMillis = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timeMillis));
        payloadBean.setTimestamp(timeMillis);
        //key
        payloadBean.setMethod("thing/event/tube/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        //业务BEAN序列化为params
        String params2 = gson.toJson(bean);
        payloadBean.setParams(params2);


        Log.i(TAG,"桩节"+params2.toString());
        this.publish(topic,gson.toJson(payloadBean) );



    }
    //位置
    public void UploadLocation (ReqLocationDataBean bean){
        // Builds the same envelope with the location event method for TOPIC_LOCATION. Publish is
        // the last step, so nothing is sent if serialization throws before it.
        String topic=Urls.TOPIC_LOCATION;
        TJKJPayloadBean payloadBean=new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long timeMillis = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timeMillis));
        payloadBean.setTimestamp(timeMillis);
        //key
        payloadBean.setMethod("thing/event/location/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        //业务BEAN序列化为params
        String params2 = gson.toJson(bean);
        payloadBean.setParams(params2);

        Log.i(TAG,"位置"+params2.toString());
        this.publish(topic,gson.toJson(payloadBean) );
    }

}
