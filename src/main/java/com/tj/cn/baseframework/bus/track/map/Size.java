/*
 * Holds an integer width and height; isEmpty is true when either is zero, and add sums two sizes
 * one component at a time.
 */
package com.tj.cn.baseframework.bus.track.map;

public class Size {
    private int _x;
    private int _y;

    public Size(int x, int y) {
        this._x = x;
        this._y = y;
    }

    public int getWidth() {
        return this._x;
    }

    public int getHeight() {
        return this._y;
    }

    public boolean isEmpty() {
        return (this._x == 0 || this._y == 0) ? true : false;
    }

    public static Size add(Size size1, Size size2) {
        return new Size(size1.getWidth() + size2.getWidth(), size1.getHeight() + size2.getHeight());
    }

}
