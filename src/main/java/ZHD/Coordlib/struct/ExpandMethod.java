/*
 * Lists the ellipsoid change methods with integer codes and keeps a reverse lookup from code to
 * constant.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;
import java.util.HashMap;

public enum ExpandMethod implements Serializable {
    unknow(-1),      //未知
    expand(0),       //形变
    translation(1),  //平移
    morph(2);        //变形

    /**
     * 整型值
     */
    private int intValue;

    /**
     * Map<Integer, ExpandMethod> 从中间整型值-->ExpandMethod Map映射集合
     */
    private static HashMap<Integer, ExpandMethod> mappings;

    /**
     * 静态synchronized方法得到HashMap<Integer, ExpandMethod>，首次调用时创建
     */
    private static synchronized HashMap<Integer, ExpandMethod> getMappings() {
        // The map is created lazily because enum constants are built before other static
        // initializers run; an initializer on mappings would run afterwards and replace the filled
        // map.
        if (mappings == null) {
            mappings = new HashMap<Integer, ExpandMethod>();
        }
        return mappings;
    }

    private ExpandMethod(int value) {
        this.intValue = value;
        //将中间整型值放入Map中
        ExpandMethod.getMappings().put(value, this);
    }

    /**
     * 得到ExpandMethod整型值
     */
    public int getValue() {
        return this.intValue;
    }

    /**
     * 根据传入的return_way_value在Map中返回对应的ExpandMethod类型
     *
     * @param return_way_value
     */
    public static ExpandMethod forValue(int return_way_value) {
        // Returns null for a code with no constant, e.g. forValue(5), while forValue(1) gives
        // translation.
        return (ExpandMethod.getMappings().get(return_way_value));
    }
}
