/*
 * Observer whose weld callbacks default to empty bodies, so subclasses override only the events
 * they need.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import com.tj.cn.baseframework.bus.base.Observer;

public class PipeObserver implements Observer {
    public void notifyPipeWeld( float raw, float center){}//负载值(管道接近开关传感器)

    public void notifyPipeWeldWork( boolean result, float weld){}//焊接成功
}
