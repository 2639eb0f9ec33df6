/*
 * Relays device state to state observers registered by topic in a HashMap, one observer per topic,
 * passing the sensor key along with each state.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

import java.util.HashMap;

public class SensorServerStateSubject {
    private HashMap<String , SensorServerStateObserver> observers = new HashMap<>();

    public void addObserver(String topic, SensorServerStateObserver communication){
        observers.put(topic,communication);
    }

    public void removeObserver(String topic){
        observers.remove(topic);
    }

    /**
     * Observers must not be added or removed during this loop, since the HashMap is being
     * iterated.
     */
    public void notifyObserver(String sensorKey, SensorDeviceState state){
        for(SensorServerStateObserver observer : observers.values()){
            observer.notifyAllSensorState(sensorKey,state);
        }
    }
}
