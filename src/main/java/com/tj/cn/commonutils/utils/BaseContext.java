/*
 * Keeps one process-wide Android Context: init stores only the first non-null value passed, and
 * getAppContext returns null until then.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

public class BaseContext {
    private static Context mAppContext = null;


    public static void init(Context appContext) {
        if (mAppContext == null) {
            mAppContext = appContext;
        }
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
