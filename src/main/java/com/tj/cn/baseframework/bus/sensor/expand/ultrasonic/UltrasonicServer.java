/*
 * Reads ultrasonic distances from a CAN channel, corrects them and publishes them through
 * UltroasonicSubject. UltrasonicStrategy decodes frames and calls the callback built in the
 * constructor, which adds a per-device calibration offset from ConfigUtil to a filtered reading.
 * Calibrations and filters are cached per device id in two concurrent maps. threashold reloads the
 * calibrations and filter sizes and drops the filters, so the next reading rebuilds them with the
 * new sizes.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.commonutils.utils.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UltrasonicServer extends SensorServer<UltrasonicObserver, UltroasonicSubject> {
    private static final String TAG = "UltrasonicServer";
    /**
     * Calibration offset per device id, keyed by the id as a string and loaded on that id's first
     * reading.
     */
    private ConcurrentHashMap<String, Float> map = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, RecycleQueue> filter = new ConcurrentHashMap<>();
    /**
     * These are defaults only; threashold replaces both from ConfigUtil before any filter is
     * built.
     */
    private int filterWindows = 3;
    private int filterPool = 5;

    public UltrasonicServer(@NonNull String name, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum, int deviceid, int strategyId) {
        super(name, new SubjectFactory<UltroasonicSubject>() {
            @Override
            public UltroasonicSubject create() {
                return new UltroasonicSubject();
            }
        });

        // Runs before any device is registered, so filter sizes come from config; the calibration
        // map is still empty at this point.
        threashold();

        // Only CAN is handled; for any other transport no device is registered and no readings
        // arrive.
        switch (deviceTransEnum) {
            case CAN:
                // Marks the caller's ConnectionParam object as shared before ImpCan is built from
                // it.
                connectionParam.setShared(true);
                ImpCan communication = new ImpCan("ULTRASONIC", connectionParam);
                UltrasonicCallback callback = new UltrasonicCallback() {
                    @Override
                    public void notifyUltrasonic(int id, float ultrasonic, UltrasonicState value) {
                        if (subject != null) {
                            if (!map.containsKey(String.valueOf(id))) {
                                String ultraKey = "ultrasonicCalibration" + id;
                                // A missing key gives "0"; a non-numeric setting makes parseFloat
                                // throw NumberFormatException.
                                float ultraScale = Float.parseFloat(ConfigUtil.getInstance().get(ultraKey, "0"));
                                map.put(String.valueOf(id), ultraScale);
                            }

                            float calibration = map.get(String.valueOf(id));

                            float res = calibration + 0;

                            if (!filter.containsKey(String.valueOf(id))) {
                                filter.put(String.valueOf(id), new RecycleQueue(filterPool, filterWindows));
                            }

                            // Example: with calibration 0.5 and a raw reading of 38.0, a filter
                            // output of 0 gives 38.5, while a filter output of 37.9 gives 38.4.
                            float out = (float) filter.get(String.valueOf(id)).autoFilter(ultrasonic);

                            res += out != 0 ? out : ultrasonic;

                            subject.notifyUltrasonic(id, res, value);

                            if (value == UltrasonicState.COMMON) {
                                subject.notifyUltrasonicValue(id, res);
                            }
                        }
                    }
                };
                UltrasonicStrategy strategy = new UltrasonicStrategy("ULTRASONIC", strategyId, callback);
                registerDevice(new UltrasonicDevice("ULTRASONIC", communication, strategy));
                break;
        }
    }

    /**
     * Re-reads calibration only for ids already seen; new ids load theirs on their first reading
     * anyway.
     */
    public void threashold() {
        for (Map.Entry<String, Float> stringFloatEntry : map.entrySet()) {
            String ultraKey = "ultrasonicCalibration" + stringFloatEntry.getKey();
            stringFloatEntry.setValue(Float.parseFloat(ConfigUtil.getInstance().get(ultraKey, "0")));
        }

        filterWindows = ConfigUtil.getInstance().getUltrasonicFilterWindows();
        filterPool = ConfigUtil.getInstance().getUltrasonicFilterPool();

        // drop the filters so they are rebuilt with the new pool/window sizes
        Iterator<RecycleQueue> iterator = filter.values().iterator();
        // ConcurrentHashMap holds no null values, so every filter is removed; its iterator
        // supports removal while other threads read.
        while (iterator.hasNext()) {
            if (iterator.next() != null) {
                iterator.remove();
            }
        }
    }
}
