/*
 * Keeps one GgaObserver per type key, so adding under an existing key replaces the earlier
 * observer. notifyObserver passes the same entity and version to every registered observer in
 * HashMap order, which is unspecified.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

public class GgaSubject {

    private HashMap<String,GgaObserver> observers = new HashMap<>();


    public HashMap<String, GgaObserver> getObservers() {
        return observers;
    }

    public void addObserver(String type,GgaObserver observer) {
        this.observers.put(type,observer);
    }

    public void removeObserver(String type) {
        this.observers.remove(type);
    }

    public void notifyObserver(GGAEntity ggaInfo , String version){
        for (GgaObserver ggaObserver : observers.values()){
            ggaObserver.ggaNotify(ggaInfo,version);
        }
    }

}
