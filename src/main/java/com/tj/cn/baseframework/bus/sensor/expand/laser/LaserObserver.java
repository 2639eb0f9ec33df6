/*
 * Base observer with an empty hook that receivers of laser readings override.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import com.tj.cn.baseframework.bus.base.Observer;

public class LaserObserver implements Observer {

    public void notifyLaserValue(float d, String msg){};
}
