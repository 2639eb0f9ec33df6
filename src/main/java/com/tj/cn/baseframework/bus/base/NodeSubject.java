package com.tj.cn.baseframework.bus.base;

import java.util.HashMap;

public class NodeSubject {
    /**
     * Keyed by tag, so adding under an existing tag replaces that observer. HashMap gives no fixed
     * notification order.
     */
    private HashMap<String, NodeObserver> observers = new HashMap<>();

    /**
     * 添加观察者
     *
     * @param observerTag 观察者key
     * @param observer    观察者
     */
    public void addObserver(String observerTag, NodeObserver observer) {
        observers.put(observerTag, observer);
    }

    /**
     * 移除观察者
     *
     * @param observerTag 观察这key
     */
    public void removeObserver(String observerTag) {
        observers.remove(observerTag);
    }

    /**
     * 注册组件消息
     *
     * @param address address
     * @param desc    desc
     */
    public void registerComponent(String address, String desc) {
        // An observer must not add or remove observers from inside its callback, or the HashMap
        // iterator throws ConcurrentModificationException.
        for (NodeObserver observer : observers.values()) {
            observer.componentRegister(address,desc);
        }
    }

    /**
     * 注销组件消息
     *
     * @param address address
     * @param desc    desc
     */
    public void unRegisterComponent(String address, String desc) {
        for (NodeObserver observer : observers.values()) {
            observer.componentUnRegister(address, desc);
        }
    }
}
