package com.tj.cn.baseframework.bus.base;

import android.support.annotation.Nullable;

/**
 * The type Bus node.
 *
 * @param <K> the type parameter
 * @param <V> the type parameter
 * @description : 总线节点
 */
@SuppressWarnings({"unused", "WeakerAccess", "UnusedReturnValue"})
public abstract class BusNode<K extends Observer, V extends Subject<K>> {
    /**
     * The Node subject.
     */
    public NodeSubject nodeSubject = new NodeSubject();
    // Stays null when the node is built without a factory; bindSubject and unBindSubject then do
    // nothing instead of failing.
    public V subject;

    /**
     * 订阅状态变化
     */
    public void bindSubject(String key, K observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    /**
     * 取消状态订阅
     */
    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * Instantiates a new Bus node.
     */
    public BusNode() {
        // Same as passing a null factory, so the node has no subject.
        this(null);
    }

    /**
     * Instantiates a new Bus node.
     *
     * @param subjectFactory the subject factory
     */
    public BusNode(@Nullable SubjectFactory<V> subjectFactory) {
        // create() is called only here, so every observer bound later shares this one subject.
        if (subjectFactory != null) {
            subject = subjectFactory.create();
        } else {
            subject = null;
        }
    }

    /**
     * 注册总线消息回调
     */
    public void bindComponentObserver(String key, NodeObserver observer) {
        // nodeSubject is public and not final, so it can be set to null from outside; the call is
        // then dropped silently.
        if (nodeSubject != null) {
            nodeSubject.addObserver(key, observer);
        }
    }

    /**
     * 取消总线消息回调
     */
    public void unBindComponentObserver(String key) {
        if (nodeSubject != null) {
            nodeSubject.removeObserver(key);
        }
    }

    /**
     * 某节点注销某组件
     *
     * @param node      the node
     * @param component the component
     */
    public void unRegisterComponent(String node, String component) {
        if (nodeSubject != null) {
            nodeSubject.unRegisterComponent(node, component);
        }
    }

    /**
     * 某节点注册某组件
     *
     * @param node      the node
     * @param component the component
     */
    public void registerComponent(String node, String component) {
        if (nodeSubject != null) {
            nodeSubject.registerComponent(node, component);
        }
    }

    /**
     * Open.
     */
    public void open() {
    }

    /**
     * Close.
     */
    public void close() {
    }

    /**
     * 通知其他节点有组件注册
     *
     * @param node      the node
     * @param component the component
     */
    public void notifyOtherNodeRegister(String node, String component) {
    }

    /**
     * 通知其他节点有组件注销
     *
     * @param node      the node
     * @param component the component
     */
    public void notifyOtherNodeUnRegister(String node, String component) {
    }
}
