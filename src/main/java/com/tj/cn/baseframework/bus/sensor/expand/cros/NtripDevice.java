/*
 * A sensor device that, once its link is connected, logs in to an NTRIP caster by writing one HTTP
 * request built from the stored mountpoint, user and password. setNtripParam must be called before
 * the connection comes up, because connected reads the parameters without a null check.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

public class NtripDevice extends SensorDevice {

    private static final String TAG = "NtripDevice";

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    private NtripParam ntripParam;


    public NtripDevice(String sensorName, AbsCommunication communication, MultiSensorStrategy sensorStrategy) {
        super(sensorName, communication, sensorStrategy);
    }

    /**
     * 连接建立后发送NTRIP登录请求
     */
    @Override
    public void connected() {
        String result = Socket4Cors.CreateHttpRequset(ntripParam.getMountpoint(),
                ntripParam.getUserId(),ntripParam.getPwd());
        // The request text is encoded with the platform default charset and sent with blockWrite.
        byte[] request = result.getBytes();
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(request);
        blockWrite(byteWrapper);
    }

    public NtripParam getNtripParam() {
        return ntripParam;
    }
}
