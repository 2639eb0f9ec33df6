/*
 * Finds the classes under a package name that carry a given annotation. getAnnotationClasses asks
 * getClasses for candidates. getClasses takes names from entries, filters them and loads each one
 * with Class.forName, and the annotation check then keeps the matching ones. entries reads the
 * app's dex through BaseContext's application context. If that fails, it walks the class path
 * folders for the package with addClassNames. Most failures are printed or logged and skipped, so
 * the caller gets a set that may be empty.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class Scanner {
    private static final String TAG = "Scanner";

    /**
     * Loads every class in the app's own dex file whose name contains pack anywhere, not only as a
     * prefix. Class.forName also runs static initializers. A class that fails to load is skipped.
     */
    private Set<Class<?>> getClasses(String pack) {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        try {
            for (Enumeration entries = entries(pack); entries.hasMoreElements(); ) {
                String className = (String) entries.nextElement();
                // skip anonymous inner classes (Name$1, Name$2, ...)
                Pattern pattern = Pattern.compile(pack + "(\\.[a-zA-Z0-9]*)*\\$[0-9]+");
                if ((className.contains(pack)) && (!pattern.matcher(className).find())) {
                    {
                        System.out.println("" + className);
                        try {
                            Class clazz = Class.forName(className);
                            classes.add(clazz);
                        } catch (Exception | LinkageError e1) {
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
     * The class names in the app's dex. Without a readable dex (a JVM host), the names of the
     * classes under pack in the class path folders.
     */
    private Enumeration entries(String pack) {
        try {
            Enumeration dex = new DexFile(BaseContext.getAppContext().getPackageCodePath()).entries();
            // An unreadable dex fails here, on its name list.
            dex.hasMoreElements();
            return dex;
        } catch (Throwable noDex) {
            List<String> names = new ArrayList<>();
            try {
                // The package a.b.c becomes the resource path a/b/c, and each class path root that
                // contains it yields one URL.
                Enumeration<URL> roots = Scanner.class.getClassLoader().getResources(pack.replace('.', '/'));
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    // Only folder roots are walked; a root inside a jar has another protocol and
                    // adds no names.
                    if ("file".equals(root.getProtocol())) {
                        addClassNames(new File(root.toURI()), pack, names);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Collections.enumeration(names);
        }
    }

    /**
     * Recursively turns .class files into dotted names by extending pack with each folder name;
     * for example, sub/X.class under the a.b folder gives a.b.sub.X. Nested files such as
     * X$1.class are listed too, and getClasses filters them later. A folder that cannot be listed
     * gives null and is skipped.
     */
    private void addClassNames(File dir, String pack, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                addClassNames(file, pack + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(pack + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    public <A extends Annotation> Set<Class<?>> getAnnotationClasses(String pack, Class<A> classA) {
        Set<Class<?>> result = new HashSet<>();
        try {
            Set<Class<?>> classes = this.getClasses(pack);
            if ((classes != null) && (classes.size() > 0)) {
                for (Class clazz : classes) {
                    // getAnnotation returns null unless the annotation is kept at runtime, so an
                    // annotation with CLASS or SOURCE retention never matches.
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
