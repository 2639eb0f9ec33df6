/*
 * Keeps frame observers in a HashMap keyed by topic and hands each frame, with its sensor key, to
 * every one; adding a topic again replaces its observer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;

import java.util.HashMap;

public class SensorServerFrameSubject {
    private HashMap<String , SensorServerFrameObserver> observers = new HashMap<>();

    public void addObserver(String topic, SensorServerFrameObserver communication){
        observers.put(topic,communication);
    }

    public void removeObserver(String topic){
        observers.remove(topic);
    }

    /**
     * Delivery order follows HashMap iteration, not the order in which observers were added.
     */
    public void notifyObserver(String sensorKey, SensorDeviceFrame frame){
        for(SensorServerFrameObserver observer : observers.values()){
            observer.notifyAllSensorFrame(sensorKey,frame);
        }
    }
}
