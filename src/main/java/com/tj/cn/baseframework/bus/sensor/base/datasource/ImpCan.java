/*
 * Data source whose channel class depends on the connection's pad type: CanChannel when it is 0,
 * and CpCanChannel for any other value.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CanChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.cancp.CpCanChannel;

public class ImpCan extends AbsCommunication
{
    public ImpCan(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, connection.getPadType()==0?CanChannel.class: CpCanChannel.class);
    }
}
