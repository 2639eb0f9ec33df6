/*
 * Reads the value of a named field, private ones included, from an object by reflection, through
 * one lazily created shared instance.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Desc 反射帮助类
 */
public class ReflectHelper<T> {

    public static ReflectHelper getIntance() {
        return LazyHolder.instance;
    }

    private static final String TAG = "ReflectHelper";

    /**
     * Holder-class idiom: the JVM initializes instance once, thread-safely, on the first
     * getIntance call.
     */
    private static class LazyHolder {
        static ReflectHelper instance = new ReflectHelper();
    }

    /**
     *
     * @param classPath 对象所在的class路径
     * @param fieldName 参数名称
     * @param instance 要读取字段的对象
     * @return 字段的值,出错时为null
     */
    public T getField(String classPath, String fieldName, T instance){
        try {
            // getDeclaredField finds only fields declared by that exact class, not inherited ones,
            // and classPath must be a fully qualified name.
            Field field = Class.forName(classPath).getDeclaredField(fieldName);
            field.setAccessible(true);
            // The cast to T is unchecked, so a type mismatch surfaces where the caller uses the
            // value; any reflection failure returns null instead.
            instance = (T) field.get(instance);
            return instance;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }
}
