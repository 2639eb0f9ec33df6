/*
 * Builds one shared bus on first use by scanning the bus package for classes annotated with Node
 * and creating those whose annotation has use set. It keeps them by name in nodes. It also builds
 * a routing table that says which nodes hear about component changes on which other node. Every
 * loaded node is bound to one shared observer. When that observer is told that a component
 * registered or unregistered on a node, it calls notifyOtherNodeRegister or
 * notifyOtherNodeUnRegister on each node linked to that node in the routing table. The typed
 * getters cast entries out of nodes, and open/close fan out to every loaded node.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.hyniot.HnyIotNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.zhuyan.ZhuYanNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type Can bus.
 *
 * @description : 总线
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class CanBus {
    private static final String TAG = "CanBus";

    /**
     * The holder class builds INSTANCE only on the first Instance() call, and JVM class
     * initialisation makes that happen exactly once, even across threads.
     */
    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }

    /**
     * Keyed by the Node annotation value. Only nodes whose annotation has use set to true are
     * kept.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();
    /**
     * Maps a reporting node name to the names of the nodes that must be notified. The observer
     * reads only the inner keys, never the stored values.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    /**
     * 轨道
     */
    public TrackNode getTrack() {
        // Returns null if no node with this name was loaded. The cast throws if a different class
        // was loaded under the name.
        return (TrackNode) nodes.get("TRACK");
    }

    /**
     * 沉管综合
     */
    public SsmNode getSsm() {
        return (SsmNode) nodes.get("SSM");
    }

    /**
     * 流程
     */
    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get("PROCESS");
    }

    /**
     * 数据库
     */
    public DbNode getDb() {
        return (DbNode) nodes.get("DB");
    }

    /**
     * 策略
     */
    public StrategyNode getStrategy() {
        return (StrategyNode) nodes.get("STRATEGY");
    }

    /**
     * 模板
     */
    public MouldNode getMould() {
        return (MouldNode) nodes.get("MOULD");
    }

    /**
     * 定位
     */
    public LocationNode getLocation() {
        return (LocationNode) nodes.get("LOCATION");
    }

    /**
     * 物联网
     */
    public IotNode getIot() {
        return (IotNode) nodes.get("IOT");
    }

    /**
     * 注浆综合
     */
    public ZhuYanNode getZhuYan() {
        return (ZhuYanNode) nodes.get("ZHUYAN");
    }

    /**
     * HNY 物联网
     */
    public HnyIotNode getHny() {
        return (HnyIotNode) nodes.get("HNYIOT");
    }

    /**
     * 获取总线节点
     */
    public BusNode get(String type) {
        return nodes.get(type);
    }

    /**
     * 总线单例
     */
    public static CanBus Instance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 总线打开
     */
    public void open() {
        ((DbNode) nodes.get("DB")).open();
        // ConfigUtil.init runs only after the DB node has opened. The loop below then calls open
        // on every node, DB included, so DbNode.open runs twice for each bus open.
        ConfigUtil.init();
        // ConcurrentHashMap has no defined iteration order, so apart from DB no node can count on
        // another being open first.
        for (BusNode node : nodes.values()) {
            node.open();
        }
    }

    /**
     * 总线关闭
     */
    public void close() {
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }

    private CanBus() {
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                ConcurrentHashMap<String, BusNode> infos = map.get(node);
                if (infos != null) {
                    for (Map.Entry<String, BusNode> entry : infos.entrySet()) {
                        // Each inner key is a node name. For example, after registerNode("SSM",
                        // "PROCESS"), a component change on SSM reaches the PROCESS node.
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeRegister(node, component);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String node, String component) {
                ConcurrentHashMap<String, BusNode> infos = map.get(node);
                if (infos != null) {
                    for (Map.Entry<String, BusNode> entry : infos.entrySet()) {
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeUnRegister(node, component);
                        }
                    }
                }
            }
        };
        Scanner scanner = new Scanner();
        Set<Class<?>> classes = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for (Class<?> item : classes) {
            try {
                // newInstance needs an accessible no-arg constructor. Any failure, including a
                // missing annotation, is logged and only that class is skipped.
                BusNode node = (BusNode) item.newInstance();
                Node temp = item.getAnnotation(Node.class);
                String name = temp.value();
                boolean use = temp.use();
                if (use) {
                    nodes.put(name, node);
                    // Binding under TAG lets the bus relay this node's component changes through
                    // the shared observer.
                    node.bindComponentObserver(TAG, observer);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
        // Routing table, read as (reporting node, listening node). SSM reports to seven nodes,
        // PROCESS to four, STRATEGY to TRACK, and MOULD to STRATEGY.
        registerNode("SSM", "PROCESS");
        registerNode("SSM", "TRACK");
        registerNode("PROCESS", "IOT");
        registerNode("SSM", "IOT");
        registerNode("PROCESS", "ZHUYAN");
        registerNode("PROCESS", "HNYIOT");
        registerNode("SSM", "ZHUYAN");
        registerNode("SSM", "LOCATION");
        registerNode("SSM", "HNYIOT");
        registerNode("STRATEGY", "TRACK");
        registerNode("MOULD", "STRATEGY");
        registerNode("PROCESS", "STRATEGY");
        registerNode("SSM", "MOULD");
    }

    private void registerNode(String name, String component) {
        ConcurrentHashMap<String, BusNode> node = map.get(name);
        if (node == null) {
            node = new ConcurrentHashMap<>();
            map.put(name, node);
        }
        // Each name passed in must already be a loaded node, because ConcurrentHashMap rejects a
        // null value.
        node.put(component, nodes.get(name));
    }

    private void unRegisterNode(String name, String component) {
        ConcurrentHashMap<String, BusNode> node = map.get(name);
        if (node != null) {
            node.remove(component);
        }
    }
}
