/*
 * Communication layer for HTTP that passes its name and connection parameters to AbsCommunication,
 * with HttpChannel.class as the channel type.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * http 数据层
 */

public class ImpHttp extends AbsCommunication {

    private static final String TAG = "ImpHttp";

    public ImpHttp(@NonNull String name, @NonNull ConnectionParam connectionParam){
        super(name,connectionParam,HttpChannel.class);
    }
}
