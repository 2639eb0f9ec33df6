/*
 * Smooths a stream of 2D points with a sliding three-point window; the first two calls return
 * their input unchanged, and once the window is full each call returns the previous point.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackFilter {
    private final static String TAG = "TrackFilter";
    private Point2D[] values = null;
    private boolean isFull = false;//是否达到fillSize
    private int number = 0;//需要几个点

    public TrackFilter() {
        values = new Point2D[3];
        isFull = false;
        number = 0;
    }

    /**
     * 增加轨迹点
     */
    public Point2D addFilter(Point2D value) {
        values[number] = value;
        if (number == 2) {
            isFull = true;
        } else {
            isFull = false;
            number++;
        }
        if (isFull) {
            double newX = (values[0].X + values[2].X) / 2.0;
            double newY = (values[0].Y + values[2].Y) / 2.0;
            Point2D newValue = new Point2D(newX, newY);
            double dis = Math.sqrt(Math.pow((newX - values[1].X), 2) + Math.pow((newY - values[1].Y), 2));
            // The middle point is replaced by its neighbours' midpoint only if they are more than
            // 0.1 apart; e.g. (0,0),(1,1),(2,0) gives midpoint (1,0) at distance 1, so (1,0) is
            // returned.
            if (dis > 0.1) {
                values[1] = newValue;
            }
            values[0] = values[1];
            values[1] = values[2];
            return values[0];
        } else {
            return value;
        }
    }
}
