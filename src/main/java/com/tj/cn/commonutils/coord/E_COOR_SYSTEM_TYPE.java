/*
 * Names the kind of coordinate system (unknown, geographic or projected) with a fixed integer
 * code. toInt gives the code. fromInt looks the code up in a map filled from values() when the
 * enum loads, and returns null for a code with no constant, such as 3.
 */
package com.tj.cn.commonutils.coord;

import java.util.HashMap;
import java.util.Map;

/**
 * 坐标系统类型
 *
 */
public enum E_COOR_SYSTEM_TYPE {
    /**
     * 未知类型
     */
    E_COOR_SYSTEM_TYPE_UNKNOWN(0),

    /**
     * 地理坐标系统
     */
    E_COOR_SYSTEM_TYPE_GEO(1),

    /**
     * 投影坐标系统
     */
    E_COOR_SYSTEM_TYPE_PRJ(2);

    private static final Map<Integer, E_COOR_SYSTEM_TYPE> intToEnum = new HashMap<Integer, E_COOR_SYSTEM_TYPE>();

    static {
        E_COOR_SYSTEM_TYPE[] list = E_COOR_SYSTEM_TYPE.values();
        for (E_COOR_SYSTEM_TYPE type : list) {
            intToEnum.put(type.native_code, type);
        }
    }

    public static E_COOR_SYSTEM_TYPE fromInt(int n) {
        return intToEnum.get(n);
    }

    public int toInt() {
        return native_code;
    }

    int native_code;

    private E_COOR_SYSTEM_TYPE(int i) {
        native_code = i;
    }
}
