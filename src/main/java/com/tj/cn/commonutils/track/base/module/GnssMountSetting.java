/*
 * Plain holder for GNSS mount offsets and guidance options, with one getter and one setter per
 * field and no checks, conversions or side effects.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * GNSS 安装参数设置
 */

public class GnssMountSetting {
    /**
     * Guidance starts off; guideMethod and openAngle have no initialiser and so start at 0 and
     * false, and courseType starts at 0.
     */
    private boolean openGuide = false;
    private int guideMethod;
    private boolean openAngle;
    /**
     * The three receiver offsets and carParamH start at 0 and are stored exactly as given; nothing
     * here fixes their unit.
     */
    private float gnssParamX = 0;
    private float gnssParamY = 0;
    private float gnssParamH = 0;
    private float carParamH = 0;// 参考点高程
    private float offset = 0f;

    private int courseType = 0;

    public int getCourseType() {
        return courseType;
    }

    /**
     * Any int is accepted; the meaning of each courseType value is decided by the code that reads
     * it.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public float getCarParamH() {
        return carParamH;
    }

    public void setCarParamH(float carParamH) {
        this.carParamH = carParamH;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
