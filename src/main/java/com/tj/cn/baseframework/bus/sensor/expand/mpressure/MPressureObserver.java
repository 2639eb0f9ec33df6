/*
 * Empty overloads meant for overriding: (boolean, float) receives the working state and value, and
 * (float, float) receives the raw and scaled values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import com.tj.cn.baseframework.bus.base.Observer;

public class MPressureObserver implements Observer{

    public void notifyMPressure(boolean mpressureState ,float mpressureValue){
    }

    public void notifyMPressure(float raw,float electric){

    }

}
