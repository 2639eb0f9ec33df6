/*
 * Keeps observers keyed by tag and pushes each coordinate fix to those whose type is ALL or equals
 * the type passed to notifyObserver, visiting them in HashMap order.
 */
package com.tj.cn.commonutils.coord.oberver;

import java.util.HashMap;

public class CoordSubject {

    private HashMap<String,CoordObserver> observers = new HashMap<>();

    public CoordSubject() {
    }

    public void addObserver(String tag,CoordObserver observer){
        // A tag already present is ignored, so the first observer stays until removeObserver frees
        // the tag.
        if(observers.get(tag)==null){
            observers.put(tag,observer);
        }
    }

    public void removeObserver(String tag){
        if(observers.get(tag)!=null){
            observers.remove(tag);
        }

    }

    public void notifyObserver(double x,double y,double z,int solType ,float countdown,long Time,CoordObserverType type){
        for(CoordObserver observer:observers.values()){
            if(observer.getType()==CoordObserverType.ALL||observer.getType()==type)
                observer.update(x,y,z,solType,countdown,Time, type);
        }
    }
}
