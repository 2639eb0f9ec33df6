/*
 * Names coordinate units, from angle units to metric lengths, each with a fixed integer code from
 * 0 to 5. toInt gives the code. fromInt looks it up in a map filled from values() when the enum
 * loads, so fromInt(4) gives E_COOR_UNIT_TYPE_CM and any code outside 0 to 5 gives null.
 */
package com.tj.cn.commonutils.coord;

import java.util.HashMap;
import java.util.Map;

/**
 * 单位类型
 *
 */
public enum E_COOR_UNIT_TYPE {
    /**
     * 未知
     */
    E_COOR_UNIT_TYPE_UNKNOWN(0),

    /**
     * 角度
     */
    E_COOR_UNIT_TYPE_DEGREE(1),

    /**
     * 弧度
     */
    E_COOR_UNIT_TYPE_RADIAN(2),

    /**
     * 米
     */
    E_COOR_UNIT_TYPE_METER(3),

    /**
     * 厘米
     */
    E_COOR_UNIT_TYPE_CM(4),

    /**
     * 毫米
     */
    E_COOR_UNIT_TYPE_MM(5);

    private static final Map<Integer, E_COOR_UNIT_TYPE> intToEnum = new HashMap<Integer, E_COOR_UNIT_TYPE>();

    static {
        E_COOR_UNIT_TYPE[] list = E_COOR_UNIT_TYPE.values();
        for (E_COOR_UNIT_TYPE type : list) {
            intToEnum.put(type.native_code, type);
        }
    }

    public static E_COOR_UNIT_TYPE fromInt(int n) {
        return intToEnum.get(n);
    }

    public int toInt() {
        return native_code;
    }

    int native_code;

    private E_COOR_UNIT_TYPE(int i) {
        native_code = i;
    }
}
