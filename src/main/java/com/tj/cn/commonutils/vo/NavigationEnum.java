/*
 * Pairs four navigation arrangements with modes 0..3 and description labels, kept in a map from
 * mode to constant that is built when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum NavigationEnum {
    BEHIND(0,"前定向后定位"),
    FRONT(1,"前定位后定向"),
    LEFT(2,"左定位右定向"),
    RIGHT(3,"左定向右定位");
    private static HashMap<Integer,NavigationEnum> hashMap=new HashMap<>();
    static {
        for (NavigationEnum e:NavigationEnum.values()) {
            hashMap.put(e.mode,e);
        }
    }

    int mode;
    String description;

    NavigationEnum(int mode,String description){
        this.mode=mode;
        this.description=description;
    }

    /**
     * Although this is an instance method, it ignores its constant and returns every description,
     * in the order HashMap iteration yields them.
     */
    public String[] getDescription() {
        String[] arr=new String[hashMap.size()];
        int i=0;
        for (NavigationEnum e:hashMap.values()) {
            arr[i++]=e.description;
        }
        return arr;
    }

    /**
     * A mode outside 0..3 returns null, because there is no default.
     */
    public static NavigationEnum int2mode(int mode){
        return hashMap.get(mode);
    }

    /**
     * The constant renders as its description when it is converted to text.
     */
    public String toString() {
        return description;
    }
}
