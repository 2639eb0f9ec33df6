package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import dalvik.system.DexFile;

import java.lang.annotation.Annotation;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class Scanner {
    private static final String TAG = "Scanner";

    /**
     * Loads every class in the app's own dex file whose name contains pack anywhere, not only as a
     * prefix. Class.forName also runs static initializers. A class that fails to load is skipped,
     * and if the dex cannot be opened the set is empty.
     */
    private Set<Class<?>> getClasses(String pack) {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        try {
            DexFile e = new DexFile(BaseContext.getAppContext().getPackageCodePath());

            for (Enumeration entries = e.entries(); entries.hasMoreElements(); ) {
                String className = (String) entries.nextElement();
                // skip anonymous inner classes (Name$1, Name$2, ...)
                Pattern pattern = Pattern.compile(pack + "(\\.[a-zA-Z0-9]*)*\\$[0-9]+");
                // Only a $digits suffix directly after the dotted name is skipped. Name$1 is
                // dropped, but Name$Inner is kept.
                if ((className.contains(pack)) && (!pattern.matcher(className).find())) {
                    {
                        System.out.println("" + className);
                        try {
                            Class clazz = Class.forName(className);
                            classes.add(clazz);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classes;
    }

    /**
     * getAnnotation only sees annotations with runtime retention. The result is never null; it is
     * empty on failure.
     */
    public <A extends Annotation> Set<Class<?>> getAnnotationClasses(String pack, Class<A> classA) {
        Set<Class<?>> result = new HashSet<>();
        try {
            Set<Class<?>> classes = this.getClasses(pack);
            if ((classes != null) && (classes.size() > 0)) {
                for (Class clazz : classes) {
                    Annotation anno = clazz.getAnnotation(classA);
                    if (anno != null) {
                        result.add(clazz);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "getAnnotationClasses:" + ex.getMessage());
        }
        return result;
    }

}
