package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Every method is an empty default, so observers override only the events they need.
 */
public class KG4Observer implements Observer {

    /**
     *
     * @param top : 升程
     * @param second : 回弹
     * @param third : 下沉
     * @param all : 总程
     * @param maxValue: 最大值
     */
    public void notifyHammer(int top, int second, int third, int all, float maxValue){}

    /**
     * From KG4Server this carries the same 0/1 value that is passed as all.
     */
    public void notifyZhouZhengState(int state){}
}
