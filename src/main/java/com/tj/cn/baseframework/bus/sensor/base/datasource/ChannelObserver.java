/*
 * Empty default callbacks for channel events, so a subclass overrides only the ones it needs.
 * AbsCommunication's inner observer overrides all of them except sendOk and sendFail.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 通信代理
 */
public class ChannelObserver implements Observer
{
    public void onReceive(Wrapper data)
    {

    }

    public void sendOk()
    {

    }

    public void sendFail()
    {

    }

    public void onConnectFail()
    {

    }

    public void onError(String msg)
    {

    }

    public void onConnect()
    {

    }

    public void onDisconnect()
    {

    }
}
