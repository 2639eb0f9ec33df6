/*
 * Converts between dp, sp and pixels using the display metrics of a Resources object cached once
 * by init. Any conversion before init finds mResources null and throws.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenConvertUtils {

    private  static Resources mResources;

    public static void init(Context applicationContext){
        if(mResources == null){
            mResources = applicationContext.getResources();
        }

    }

    public static int dp2px(float dpValue) {
        final float scale = mResources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer, so 10 dp
        // at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity also carries the user's font-size setting, so sp results can differ from
        // dp results at the same density.
        final float fontScale = mResources.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = mResources.getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float fontScale = mResources.getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

}
