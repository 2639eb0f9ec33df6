/*
 * Data source backed by a UdpChannel, which the base constructor instantiates and binds under this
 * source's key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.udp.UdpChannel;

public class ImpUdpMulticast extends AbsCommunication
{
    private static final String TAG = "ImpUdpMulticast";

    public ImpUdpMulticast(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, UdpChannel.class);
    }
}
