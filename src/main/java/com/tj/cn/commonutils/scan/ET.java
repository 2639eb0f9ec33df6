/*
 * One active edge for the scanline fill: its current x crossing, the x change per scanline and the
 * last scanline offset it covers. The static helpers treat crossings less than 1 apart as tied and
 * break the tie by slope, while compareTo orders by xi alone, which is what Collections.sort uses
 * in ScanManager.
 */
package com.tj.cn.commonutils.scan;

import android.support.annotation.NonNull;

/**
 * 边缘表
 */

public class ET implements Comparable<ET>{
    /**边缘x值**/
    public double xi;

    /** 边缘斜率**/
    public double dx;

    /** 边缘结束的扫描线 **/
    public int ymax;


    public static boolean less(ET t1, ET t2) {
        if(Math.abs(t1.xi - t2.xi)<1 ){
            return t1.dx < t2.dx;
        }
        return t1.xi < t2.xi;
    }
    public static boolean greater(ET t1, ET t2) {
        if(Math.abs(t1.xi - t2.xi)<1 ){
            return t1.dx > t2.dx;
        }
        return t1.xi > t2.xi;
    }
    public static boolean equal(ET t1,ET t2){
        if(Math.abs(t1.xi - t2.xi)<1 && t1.dx==t2.dx && t1.ymax==t2.ymax){
            return true;
        }
        return false;
    }

    public static boolean notEqual(ET t1,ET t2){
        if(Math.abs(t1.xi - t2.xi)>1 || t1.dx!=t2.dx || t1.ymax!=t2.ymax){
            return  true;
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull ET o) {
        if (this.xi - o.xi < 0) {
            return -1;
        }
        if (this.xi - o.xi > 0) {
            return 1;
        }
        return 0;
    }
}
