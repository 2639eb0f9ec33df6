/*
 * Data source whose channel class depends on the connection's serial type: SerialChannel when it
 * is 0, and CpUratChannel for any other value.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serialcp.CpUratChannel;

public class ImpSerialPort extends AbsCommunication
{
    public ImpSerialPort(String key,ConnectionParam connection)
    {
        super(key, connection, connection.getSerialType()==0?SerialChannel.class: CpUratChannel.class);
    }
}
