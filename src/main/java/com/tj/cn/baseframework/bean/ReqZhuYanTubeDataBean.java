/*
 * Plain holder for one pipe segment record, with identifiers and the start/end fields kept as
 * Strings, measurements as float and the order as int. It does not implement Parcelable, so unlike
 * the result bean it cannot be written to a Parcel directly.
 */
package com.tj.cn.baseframework.bean;

public class ReqZhuYanTubeDataBean {

    private String uuid;
    private String pileName;
    /**
     * The primitive fields default to 0 until their setter runs, so an unset value looks the same
     * as a real zero.
     */
    private float pipeLen;
    /**
     * pipeOrder is a plain int with no range check, so duplicate or negative orders are stored as
     * given.
     */
    private int pipeOrder;
    private float pressure;
    /**
     * The start and end fields are free-form Strings with no format enforced here, so any
     * comparison or difference between them is up to the caller.
     */
    private String startWeld;
    private String startWork;
    private String endWeld;
    private String endWork;
    private float vertical;
    private float weldInterval;
    private float weldTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public float getPipeLen() {
        return pipeLen;
    }

    public void setPipeLen(float pipeLen) {
        this.pipeLen = pipeLen;
    }

    public int getPipeOrder() {
        return pipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        this.pipeOrder = pipeOrder;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public String getStartWeld() {
        return startWeld;
    }

    public void setStartWeld(String startWeld) {
        this.startWeld = startWeld;
    }

    public String getStartWork() {
        return startWork;
    }

    public void setStartWork(String startWork) {
        this.startWork = startWork;
    }

    public String getEndWeld() {
        return endWeld;
    }

    public void setEndWeld(String endWeld) {
        this.endWeld = endWeld;
    }

    public String getEndWork() {
        return endWork;
    }

    public void setEndWork(String endWork) {
        this.endWork = endWork;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getWeldInterval() {
        return weldInterval;
    }

    public void setWeldInterval(float weldInterval) {
        this.weldInterval = weldInterval;
    }

    public float getWeldTime() {
        return weldTime;
    }

    public void setWeldTime(float weldTime) {
        this.weldTime = weldTime;
    }
}
