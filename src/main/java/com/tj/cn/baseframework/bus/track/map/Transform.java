/*
 * Converts between world coordinates and map pixels measured from the map's left-top corner, with
 * pixel y growing downward as world Y falls.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class Transform {
    public static PointF WorldtoMap(Point2D p, Map map) {
        PointF point = new PointF();
        // For example, with leftTop (100, 50) and pixel size 0.5, world (110, 40) maps to pixel
        // (20, 20).
        point.x = (float) ((p.getX() - map.getLeftTop().getX()) / map.getPixelSize());
        point.y = (float) ((map.getLeftTop().getY() - p.getY()) / map.getPixelSize());
        return point;
    }

    public static PointF WorldtoMap(double X, double Y, Map map) {
        PointF point = new PointF();
        point.x = (float) ((X - map.getLeftTop().getX()) / map.getPixelSize());
        point.y = (float) ((map.getLeftTop().getY() - Y) / map.getPixelSize());
        return point;
    }

    public static Point2D MapToWorld(PointF p,Map map) {
        // Uses pixel width and height rather than pixel size, so it inverts WorldtoMap only when
        // those values are equal.
        return new Point2D(p.x * map.getPixelWidth() + map.getLeftTop().getX(), map.getLeftTop().getY() - p.y * map.getPixelHeight());
    }
}
