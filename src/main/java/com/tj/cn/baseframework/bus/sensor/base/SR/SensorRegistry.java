/*
 * Keeps registered sensor servers in a concurrent map by sensor key and bridges in another map by
 * bridge key. registerServer skips an unchanged configuration, rejects or shares addresses used by
 * other devices, and merges into any earlier server of the same key. It then opens and stores the
 * server, binds it to matching bridges and watches its sentinel-flagged clients. A thread started
 * by the constructor polls those clients about once a second and resets silent ones.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SensorRegistry {
    private final static String TAG = "SensorRegistry";
    /**
     * Clients polled by the Sentinel thread, keyed by device key.
     */
    private ConcurrentHashMap<String, AbsCommunication> sentinels = new ConcurrentHashMap<>();
    /**
     * The Sentinel loop runs while this is true; only the constructor assigns it.
     */
    private boolean isSentinel = false;

    //维护表
    private ConcurrentHashMap<String, SensorServer> registry_Server = new ConcurrentHashMap<>();
    //桥梁维护表
    private ConcurrentHashMap<String, SensorSeverBridge> registry_Bridge = new ConcurrentHashMap<>();

    /**
     * Even for a duplicate key, every registered server then runs through buildBridge against
     * every bridge, so servers registered earlier get bound.
     */
    public void registerBridge(SensorSeverBridge bridge, RegistryCallBack callBack) {
        if (registry_Bridge == null) {
            callBack.onError("映射表未初始化");
            return;
        }
        String bridgeKey = bridge.getKey();
        SensorSeverBridge exists = registry_Bridge.get(bridgeKey);
        if (exists != null) {
            callBack.onError(bridgeKey + "-已存在桥无需新建");
        } else {
            registry_Bridge.put(bridgeKey, bridge);
            callBack.onSuccess(bridgeKey + "-桥建立成功");
        }

        for (SensorServer server : registry_Server.values()) {
            buildBridge(server, callBack);
        }
    }

    public void unRegisterBridge(String bridgeKey, RegistryCallBack callBack) {
        if (registry_Bridge == null) {
            callBack.onError("映射表未初始化");
            return;
        }
        SensorSeverBridge bridge = registry_Bridge.get(bridgeKey);
        if (bridge == null) {
            callBack.onError(bridgeKey + "-桥已拆除无需再次拆除");
        } else {
            // Only the map entry is dropped; servers already bound to this bridge stay bound.
            registry_Bridge.remove(bridge.getKey());
            callBack.onError(bridgeKey + "-桥已成功拆除");
        }
    }

    public SensorRegistry() {
        isSentinel = true;
        new Sentinel().start();
    }

    /**
     * Returns the first device, across all servers, on this address under a different device key,
     * or null.
     */
    public SensorDevice isOccupation(String address, String deviceKey) {

        for (SensorServer server : registry_Server.values()) {
            SensorDevice device = server.isOccupation(address, deviceKey);
            if (device != null)
                return device;
        }
        return null;
    }

    private boolean isExists(String key) {
        return registry_Server.get(key) != null;
    }


    /**
     * 返回传感器服务
     */
    public SensorServer get(String sensorKey) {
        return registry_Server.get(sensorKey);
    }


    /**
     * 返回设备
     */
    public SensorDevice reqRegistryDevice(String sensorKey, String deviceKey) {
        // Throws NullPointerException for an unregistered sensorKey, as does reqRegistryDevices.
        return registry_Server.get(sensorKey).getDevice(deviceKey);
    }

    public ConcurrentHashMap<String, SensorDevice> reqRegistryDevices(String sensorKey) {
        return registry_Server.get(sensorKey).getDeviceMap();
    }


    /**
     * Results are keyed by device key, so when two servers hold the same key only the one iterated
     * last survives.
     */
    public ConcurrentHashMap<String, SensorDevice> reqAllDevice() {
        ConcurrentHashMap<String, SensorDevice> map = new ConcurrentHashMap<>();
        for (SensorServer server : registry_Server.values()) {
            map.putAll(reqRegistryDevices(server.getSensorKey()));
        }
        return map;
    }

    public SensorServer registerServer(SensorServer server, RegistryCallBack callBack) {
        //开始检测是否已经存在
        SensorServer dstserver = registry_Server.get(server.getSensorKey());
        // Each break falls through to full registration; registration is skipped only when a
        // server with this key exists, both device counts match and checkDevice finds no device
        // missing or changed.
        do {
            if (!isExists(server.getSensorKey()))
                break;
            if (server.getDeviceMap().size() != dstserver.getDeviceMap().size())
                break;
            if (!server.checkDevice(dstserver)) {
                callBack.onSuccess("驱动参数未变无需替换");
                return null;
            }
        } while (false);

        //开始检测端口占用问题
        for (SensorDevice device : (Collection<SensorDevice>) server.getDeviceMap().values()) {
            ConnectionParam connection = device.getConnection();
            if (connection == null) continue;
            // Because the lookup excludes the same device key, a device re-registered at its own
            // address does not clash with its earlier instance.
            SensorDevice occupation = isOccupation(connection.getAddress(), device.getDeviceKey());
            // A clash with a non-shared connection aborts before anything is stored; a shared one
            // makes the device reuse the occupying device's client.
            if (occupation != null) {
                ConnectionParam connection1 = device.getConnection();
                if (connection1 == null || !connection1.isShared()) {
                    callBack.onError("通讯端口已被占用,占用设备:" + occupation.getDeviceKey());
                    return null;
                } else {
                    device.shareChannel(occupation.getClient());
                }
            }
        }
        //开始检测驱动内部冲突问题
        if (dstserver != null) {
            server = dstserver.update(server);
        }

        // open fails when two devices of this server share an address; only an opened server is
        // stored.
        if (server.open()) {
            registry_Server.put(server.getSensorKey(), server);
            callBack.onSuccess(server.getSensorKey() + "注册成功");
        } else {
            callBack.onError(server.getSensorKey() + "内部驱动冲突");
            return null;
        }
        //开始执行桥建立
        buildBridge(server, callBack);
        //开始执行哨兵建立
        buildSentinel(server);

        return server;
    }

    //根据设备自动加入桥头桥尾
    private void buildBridge(SensorServer server, RegistryCallBack callBack) {
        if (registry_Bridge != null) {
            for (Map.Entry<String, SensorSeverBridge> entry : registry_Bridge.entrySet()) {
                SensorSeverBridge bridge = entry.getValue();
                // Generator decodes the bridge key into source and destination sensor keys; a
                // server matching both is bound only as source because of the else-if.
                String headAddress = Generator.decodeSrcBridge(bridge.getKey());
                String dstAddress = Generator.decodeDstBridge(bridge.getKey());
                headAddress = Generator.decodeSrcAddress(headAddress);
                dstAddress = Generator.decodeDstAddress(dstAddress);
                if (headAddress.equals(server.getSensorKey())) {
                    bridge.bindSrcObserver(server);
                    callBack.onSuccess("更新桥头:" + bridge.getKey());
                } else if (dstAddress.equals(server.getSensorKey())) {
                    bridge.bindDstObserver(server);
                    callBack.onSuccess("更新桥尾:" + bridge.getKey());
                }
            }
        }
    }

    //根据设备自动拆除桥头桥尾
    private void domishBridge(SensorServer server, RegistryCallBack callBack) {
        if (registry_Bridge != null) {
            for (Map.Entry<String, SensorSeverBridge> entry : registry_Bridge.entrySet()) {
                SensorSeverBridge bridge = entry.getValue();
                // Mirrors buildBridge, unbinding where it binds, with the same source-first
                // choice.
                String headAddress = Generator.decodeSrcBridge(bridge.getKey());
                String dstAddress = Generator.decodeDstBridge(bridge.getKey());
                headAddress = Generator.decodeSrcAddress(headAddress);
                dstAddress = Generator.decodeDstAddress(dstAddress);
                if (headAddress.equals(server.getSensorKey())) {
                    bridge.unBindSrcObserver(server);
                    callBack.onSuccess("拆除桥头:" + bridge.getKey());
                } else if (dstAddress.equals(server.getSensorKey())) {
                    bridge.unBindDstObserver(server);
                    callBack.onSuccess("拆除桥尾:" + bridge.getKey());
                }
            }
        }
    }

    /**
     * Unbinds bridges, drops sentinel entries, stops and removes devices, then drops the server;
     * an unknown sensorKey gives a null server and a NullPointerException.
     */
    public void unRegisterServer(String sensorKey, RegistryCallBack callBack) {
        SensorServer server = registry_Server.get(sensorKey);
        domishBridge(server, callBack);
        domishSentinel(server);
        server.unRegisterDeviceMap();
        registry_Server.remove(sensorKey);
        callBack.onSuccess(server.getSensorKey() + "成功移除");
    }

    /**
     * Gives one respState call per device of every registered server.
     */
    public void getSensorServerState(IRespSensorState state) {
        Collection<SensorServer> servers = registry_Server.values();
        for (SensorServer server : servers) {
            server.reqDeviceState(state);
        }
    }


    /**
     * Only devices whose connection is flagged as sentinel are watched. Entries are keyed by
     * device key, so an equal key from another server replaces the entry. Devices without a
     * connection are skipped.
     */
    private void buildSentinel(SensorServer server) {
        ConcurrentHashMap<String, SensorDevice> devices = server.getDeviceMap();
        for (SensorDevice device : devices.values()) {
            if (device.getConnection() != null && device.getConnection().isSentinel()) {
                sentinels.put(device.getDeviceKey(), device.getClient());
            }
        }
    }

    /**
     * Removes every device key of this server, sentinel-flagged or not, including an equal key put
     * there by another server.
     */
    private void domishSentinel(SensorServer server) {
        ConcurrentHashMap<String, SensorDevice> devices = server.getDeviceMap();
        for (SensorDevice device : devices.values()) {
            sentinels.remove(device.getDeviceKey());
        }
    }


    /**
     * Each pass resets a client when now minus its last receive time exceeds its sentinel time,
     * both in milliseconds; e.g. recv 10000, sentinel time 5000 and now 15001 trigger a reset.
     */
    class Sentinel extends Thread {
        @Override
        public void run() {
            while (isSentinel) {
                try {
                    for (AbsCommunication communication : sentinels.values()) {
                        ConnectionParam connection = communication.getConnection();
                        long recv = communication.getRecv();
                        if ((System.currentTimeMillis() - recv) > connection.getSentinelTime()) {
                            Log.d(TAG, "哨兵发现有驱动长时间无数据:" + communication.getKey());
                            // Renewing the receive time first means the next reset comes only
                            // after another full sentinel time without data.
                            communication.setRecv(System.currentTimeMillis());
                            communication.reset();
                        }
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    // Exceptions are logged and polling continues.
                    Log.e(TAG, "Sentinel:" + ex.getMessage());
                }
            }
        }
    }
}
