/*
 * Data source whose channel class depends on the connection's serial type: TcpServerChannel when
 * it is 0, and TcpChannel for any other value.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.TcpChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server.TcpServerChannel;

public class ImpTcpServer extends AbsCommunication
{
    public ImpTcpServer(@NonNull String key, @NonNull ConnectionParam connection)
    {
        super(key, connection, connection.getSerialType()==0? TcpServerChannel.class: TcpChannel.class);
    }
}
