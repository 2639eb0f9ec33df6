/*
 * Keeps observers of one type in a map keyed by tag, so adding under a tag already in use replaces
 * the earlier observer. notifySubject passes each stored observer to the callback in HashMap
 * order, which is not specified, and a null callback makes it do nothing.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.HashMap;

public class Subject<T extends Observer> {
    private HashMap<String, T> observers = new HashMap<>();

    public void addObserver(String observerTag, T observer) {
        observers.put(observerTag, observer);
    }

    public void removeObserver(String observerTag) {
        observers.remove(observerTag);
    }

    public void notifySubject(ObserverNotify<T> callBack) {
        for (T t : observers.values()) {
            if (callBack != null) {
                callBack.notify(t);
            }
        }
    }

    public void removeAll() {
        observers.clear();
    }

}
