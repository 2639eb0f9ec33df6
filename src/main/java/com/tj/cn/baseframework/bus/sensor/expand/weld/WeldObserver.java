/*
 * Observer for weld readings whose methods do nothing, so subclasses override only what they need.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

import com.tj.cn.baseframework.bus.base.Observer;

public class WeldObserver implements Observer {

    public void notifyWeld(float raw, float value) {

    }

    public void notifyWeldWork(boolean work, float value) {

    }

}
