/*
 * Observer with empty default handlers; subclasses override the laser state and hammer
 * notifications they need.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import com.tj.cn.baseframework.bus.base.Observer;

public class Laser1Observer implements Observer{


    public void notifyZhouZhengState(int state) {

    }

    public void notifyHammer(int lift, int rtt, int sink, int all, float cur_position) {

    }

}
