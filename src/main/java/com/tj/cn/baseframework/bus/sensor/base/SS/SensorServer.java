/*
 * Defines an abstract sensor server, generic over an observer type and a subject of it. It holds a
 * sensor key, an optional subject made by a factory, and a concurrent map of devices keyed by
 * device key. open checks that no two devices share an address before starting them all. update
 * merges a newer server's devices into this one: dropped devices are stopped, kept ones may take a
 * new client, and new ones are added. Observers bind either to the subject or to every current
 * device.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SensorServer<K extends Observer, V extends Subject<K>> {

    private String sensorKey;
    private ConcurrentHashMap<String, SensorDevice> devices;
    /**
     * Stays null without a factory or when create throws, which is caught and logged; bindSubject
     * and unBindSubject then do nothing.
     */
    public V subject;

    public String getSensorKey() {
        return sensorKey;
    }

    public void bindSubject(String key, K t) {
        if (subject != null) {
            subject.addObserver(key, t);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    public SensorServer(@NonNull String sensorKey) {
        try {
            this.sensorKey = sensorKey;
            devices = new ConcurrentHashMap<>();
            subject = null;
        } catch (Exception ex) {
            Log.e(sensorKey, "" + ex.getMessage());
        }
    }

    public SensorServer(@NonNull String sensorKey, @Nullable SubjectFactory<V> subjectFactory) {
        try {
            this.sensorKey = sensorKey;
            devices = new ConcurrentHashMap<>();
            if (subjectFactory == null) {
                subject = null;
            } else {
                subject = subjectFactory.create();
            }
        } catch (Exception ex) {
            Log.e(sensorKey, "" + ex.getMessage());
        }
    }


    /**
     * Only devices present now get the observer; devices registered later do not.
     */
    public void bindDeviceObserver(String key, SensorDeviceObserver observer) {
        for (SensorDevice device : getDeviceMap().values()) {
            device.bindDeviceObserver(key, observer);
        }
    }


    public void unBindDeviceObserver(String key) {
        for (SensorDevice device : getDeviceMap().values()) {
            device.unBindDeviceObserver(key);
        }
    }

    public ConcurrentHashMap<String, SensorDevice> getDeviceMap() {
        return devices;
    }

    /**
     * Returns false when any two devices of this server share an address. Devices without a
     * connection are skipped.
     */
    public boolean selfCheck() {
        boolean result = true;
        for (SensorDevice device : getDeviceMap().values()) {
            if (device.getConnection() == null) continue;
            // The lookup excludes the device's own key, so a clash is found from both devices; the
            // flag only records that one exists.
            SensorDevice occupation = isOccupation(device.getConnection().getAddress(), device.getDeviceKey());
            if (occupation != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * If selfCheck fails no device is started; otherwise every device is started and true is
     * returned whatever start does.
     */
    public boolean open() {

        if (!selfCheck()) {
            return false;
        }

        for (SensorDevice device : getDeviceMap().values()) {
            openDevice(device);
        }

        return true;
    }

    /**
     * Puts only when key is already present, storing under the device's own key; in update both
     * keys are equal, so the same object is put back.
     */
    private void replaceDevice(String key, SensorDevice device) {
        SensorDevice oldDevice = getDeviceMap().get(key);
        if (oldDevice == null)
            return;
        registerDevice(device);
    }

    public void unRegisterDeviceMap() {
        ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
        if (devices == null)
            return;
        // Iterating a copy fixes the set of devices before removals start.
        HashMap<String, SensorDevice> map = new HashMap<>(devices);
        for (SensorDevice device : map.values()) {
            unReisgterDevice(device.getDeviceKey());
        }
    }

    /**
     * Returns true when any device of this server is missing from dstserver or checkChange reports
     * a difference. Devices only in dstserver are not seen, which is why the registry compares
     * sizes first. E.g. {a,b} against {a,b} with b changed gives true.
     */
    public boolean checkDevice(SensorServer dstserver) {
        for (SensorDevice device : getDeviceMap().values()) {
            SensorDevice dstdevice = dstserver.getDevice(device.getDeviceKey());
            if (dstdevice == null) {
                return true;
            } else {
                if (dstdevice.checkChange(device))
                    return true;
            }
        }
        return false;
    }


    /**
     * An existing device with the same key is replaced without being stopped.
     */
    public void registerDevice(SensorDevice device) {
        getDeviceMap().put(device.getDeviceKey(), device);
    }


    /**
     * Stops the device before removing it; an unknown key removes nothing.
     */
    public void unReisgterDevice(String key) {
        ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
        if (devices == null)
            return;
        SensorDevice device = devices.get(key);
        if (device != null)
            closeDevice(device);
        devices.remove(key);
    }

    private void closeDevice(SensorDevice device) {
        // Only the observer bound under this server's sensor key is unbound.
        device.unBindDeviceObserver(getSensorKey());
        device.stop();
    }

    public void openDevice(SensorDevice device) {
        device.start();
    }


    public SensorDevice getDevice(String key) {
        ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
        // The null check comes first because ConcurrentHashMap.get throws NullPointerException on
        // a null key.
        if (key == null) return null;
        return devices.get(key);
    }

    /**
     * Returns the first device at occupyAddress under another key, or null; occupyAddress must not
     * be null.
     */
    public SensorDevice isOccupation(String occupyAddress, String deviceKey) {

        for (SensorDevice device : getDeviceMap().values()) {
            ConnectionParam connection = device.getConnection();
            if (connection == null) continue;
            if (occupyAddress.equals(connection.getAddress())) {
                if (!device.getDeviceKey().equals(deviceKey)) {
                    return device;
                }
            }
        }

        return null;
    }

    public void reqDeviceState(IRespSensorState state) {
        for (SensorDevice device : getDeviceMap().values()) {
            // Makes one respState call per device, each tagged with this server's key.
            state.respState(getSensorKey(), device.getState());
        }
    }

    /**
     * This instance holds the current devices and srcsensor holds the incoming ones. Current
     * devices absent from the incoming set are stopped and removed. Kept devices take the incoming
     * client if their address changed, plus the common settings. Incoming-only devices are added
     * but not started here. The strategies of srcsensor are first made to report to this server,
     * so a strategy taken over uses this subject and the calibration values kept here.
     */
    public SensorServer update(SensorServer srcsensor) {
        ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
        ConcurrentHashMap<String, SensorDevice> devices1 = srcsensor.getDeviceMap();
        for (SensorDevice device : devices1.values()) {
            reportHere(device.getStrategy(), srcsensor);
        }
        // Removing from a ConcurrentHashMap while iterating it is allowed, so dropped devices are
        // removed inside this loop.
        for (SensorDevice srcDevice : devices.values()) {
            String key = srcDevice.getDeviceKey();
            SensorDevice dstDevice = devices1.get(key);
            if (dstDevice == null) {
                unReisgterDevice(key);
            } else {
                // Both kept devices must have a connection, or this throws NullPointerException.
                String adress0 = srcDevice.getConnection().getAddress();
                String adress1 = dstDevice.getConnection().getAddress();
                if (!adress0.equals(adress1)) {
                    srcDevice.refreshClient(dstDevice.getClient());
                }
                srcDevice.updataCommon(dstDevice);
                replaceDevice(key, srcDevice);
            }
        }

        for (SensorDevice device : devices1.values()) {
            // The map is read after the removals above, so a missing key marks an incoming-only
            // device.
            SensorDevice preDevice = devices.get(device.getDeviceKey());
            if (preDevice == null) {
                registerDevice(device);
            }
        }
        // Returning this makes the registry store the earlier instance.
        return this;
    }

    /**
     * A callback that is srcsensor itself is replaced by this server. A callback created inside
     * srcsensor reaches it through a field of its own, which is pointed at this server.
     */
    private void reportHere(MultiSensorStrategy strategy, SensorServer srcsensor) {
        ParserCallback callback = strategy == null ? null : strategy.getCallback();
        if (callback == null)
            return;
        if (callback == srcsensor) {
            // The cast requires the concrete server to implement ParserCallback, else
            // ClassCastException, which is outside the try.
            strategy.setCallback((ParserCallback) this);
            return;
        }
        try {
            // Only fields declared on the callback's own class are scanned, and a field is
            // repointed when it holds srcsensor by identity.
            for (Field field : callback.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(callback) == srcsensor)
                    field.set(callback, this);
            }
        } catch (Exception ex) {
            Log.e(sensorKey, "" + ex.getMessage());
        }
    }
}
