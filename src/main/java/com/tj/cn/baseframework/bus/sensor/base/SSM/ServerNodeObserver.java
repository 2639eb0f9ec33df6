/*
 * Base listener for sensor node events with one empty hook each for device state, stream and
 * frame; subclasses override only the hooks they need and the rest do nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

/**
 * SensorServer 服务监听
 */
public class ServerNodeObserver implements Observer{

    /**
     * 监听
     * @param state
     */
    public void notifyDeviceState(SensorDeviceState state){

    }

    public void notifyDeviceStream(SensorDeviceStream stream){

    }

    public void notifyDeviceFrame(SensorDeviceFrame frame){

    }

}
