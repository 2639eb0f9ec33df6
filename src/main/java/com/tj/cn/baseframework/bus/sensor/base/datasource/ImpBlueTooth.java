/*
 * Data source backed by a BLEServerChannel. While the channel reports connected, each getRecv call
 * resets the receive time to now, so a connected source never looks stale. When the channel is not
 * connected, getRecv returns the last stored time. Each call also logs which case applied.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth.server.BLEServerChannel;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class ImpBlueTooth extends AbsCommunication
{
    private static final String TAG = "ImpBlueTooth";
    public ImpBlueTooth(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, BLEServerChannel.class);
    }

    @Override
    public long getRecv()
    {
        if(getChannel().isConnected())
        {
            LogToFile.e(TAG,"蓝牙连接正常,更新接收时间");
            setRecv(System.currentTimeMillis());
        }
        else
        {
            LogToFile.e(TAG,"蓝牙连接错误,接收时间不更新");
        }
        return super.getRecv();
    }
}
