/*
 * Data source whose channel is a BDStarSdkChannel, created and bound to this key by the base
 * constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.api.BDStarSdkChannel;

public class ImpApi extends AbsCommunication
{
    public ImpApi(String key,ConnectionParam connection)
    {
        super(key, connection, BDStarSdkChannel.class);
    }
}
