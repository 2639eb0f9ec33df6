/*
 * Data source backed by a DbChannel, which the base constructor instantiates and binds under this
 * source's key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.file.DbChannel;

public class ImpDb extends AbsCommunication
{
    private static final String TAG = "ImpDb";

    public ImpDb(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, DbChannel.class);
    }
}
