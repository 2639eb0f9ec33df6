/*
 * Holds one track point's coordinates, height, heading, per-axis change, direction and solution
 * type as plain fields with getters and setters and no logic.
 */
package com.tj.cn.baseframework.bus.track.base;

/**
 * 轨迹点
 */

public class TrackPoint {
    /**
     * Values are floats, so large coordinates lose precision: near 500000, adjacent float values
     * are 0.03125 apart.
     */
    private float CurrentX, CurrentY, CurrentH, Angle;
    private float DltaX, DltaY;
    /**
     * Direction and SolType are ints whose codes are not defined in this class; both start at 0.
     */
    private int Direction;
    private int SolType;

    public float getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(float currentX) {
        this.CurrentX = currentX;
    }

    public float getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(float currentY) {
        this.CurrentY = currentY;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        this.CurrentH = currentH;
    }

    public float getAngle() {
        return Angle;
    }

    public void setAngle(float angle) {
        this.Angle = angle;
    }

    public float getDltaX() {
        return DltaX;
    }

    public void setDltaX(float deltaX) {
        this.DltaX = deltaX;
    }

    public float getDltaY() {
        return DltaY;
    }

    public void setDltaY(float deltaY) {
        this.DltaY = deltaY;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int direction) {
        this.Direction = direction;
    }

    public int getSolType() {
        return SolType;
    }

    public void setSolType(int solType) {
        this.SolType = solType;
    }
}
