/*
 * Data source backed by a FileChannel, which the base constructor instantiates and binds under
 * this source's key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.file.FileChannel;

public class ImpFile extends AbsCommunication
{
    private static final String TAG = "ImpFile";

    public ImpFile(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, FileChannel.class);
    }
}
