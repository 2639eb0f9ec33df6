package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 观测者，实现观测者通知的方法
 */
public class HPressureObserver implements Observer {
    /**
     * 两个通知，所有观测者都能收到，收到后筛选自己感兴趣的通知处理
     *
     * @param rawPressure 传感器接收到的压力
     * @param realValue   真实值，用户的配置相关
     */
    public void notifyHPressure(float rawPressure, float realValue) {
    }

    /**
     * 处理通知信号：是否处于作业状态
     *
     * @param isWork    是否作业中
     * @param realValue 真实值
     */
    public void notifyHPressure(boolean isWork, float realValue) {
    }
}
