/*
 * Empty default callbacks for data-source events. Each receives the key of its source, which
 * AbsCommunication fills in from getKey, so one observer can tell several sources apart.
 * Subclasses override only the events they handle.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class DataSourceObserver implements Observer
{
    public void dataSourceConnect(String source,Wrapper data)
    {

    }

    public void dataSourceFail(String source, Wrapper data)
    {

    }

    public void dataSourceDisconnect(String source,Wrapper data)
    {

    }

    public void dataSourceRecv(String source, Wrapper data)
    {

    }

    public void dataSourceSendOk(String source, Wrapper data)
    {

    }

    public void dataSourceSendFail(String source, Wrapper data)
    {

    }

    public void dataSourceClose(String source)
    {

    }
}
