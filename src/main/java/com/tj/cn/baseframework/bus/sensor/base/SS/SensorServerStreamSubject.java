/*
 * Fans each device stream out to all stream observers, which sit in a HashMap by topic; removing
 * an absent topic does nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

import java.util.HashMap;

public class SensorServerStreamSubject {
    private HashMap<String , SensorServerStreamObserver> observers = new HashMap<>();

    public void addObserver(String topic, SensorServerStreamObserver communication){
        observers.put(topic,communication);
    }

    public void removeObserver(String topic){
        observers.remove(topic);
    }

    /**
     * Each observer receives the sensor key with the stream, in HashMap iteration order.
     */
    public void notifyObserver(String sensorKey, SensorDeviceStream stream){
        for(SensorServerStreamObserver observer : observers.values()){
            observer.notifyAllSensorStream(sensorKey,stream);
        }
    }
}
