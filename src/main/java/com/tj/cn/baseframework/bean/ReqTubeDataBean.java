/*
 * Plain holder for one pipe segment of a pile: its length and order, driven and undriven lengths,
 * near and far heights, hammer total, work and welding start and stop times, and weld duration.
 * Unlike the two beans beside it, it has no Parcel support. Its private fields are reached only
 * through its getters and setters, with no logic between them.
 */
package com.tj.cn.baseframework.bean;

/**
 * No constructor is declared, so the implicit no-arg one leaves numbers at zero and strings null
 * until set.
 */
public class ReqTubeDataBean {
    private String UUID;       //桩UUID
    private String PileName;   //桩编号
    private float PipeLen;   //管片长度
    private int PipeOrder;     //管片序号
    /**
     * The driven and undriven lengths are stored independently. Nothing here checks that they add
     * up to PipeLen.
     */
    private float PipeDepthed;   //已入土管节长度
    private float PipeUnDepthed; //未入土管节长度
    private float Perigee;       //近点高
    private float Apogee;        //远点高
    private int AllHammer;     //总击数
    /**
     * All four times are kept as formatted text and never parsed. WeldTime is therefore not
     * derived from StartWeld and StopWeld here and must be set by the caller.
     */
    private String StartWork;   //该管节施工开始时间 yyyy-MM-dd HH:mm:ss
    private String StopWork;    //该管节施工结束时间 yyyy-MM-dd HH:mm:ss
    private String StartWeld;   //焊接开始 yyyy-MM-dd HH:mm:ss
    private String StopWeld;    //焊接结束 yyyy-MM-dd HH:mm:ss
    private int WeldTime;      //焊接时间 SS

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public float getPipeDepthed() {
        return PipeDepthed;
    }

    public void setPipeDepthed(float pipeDepthed) {
        PipeDepthed = pipeDepthed;
    }

    public float getPipeUnDepthed() {
        return PipeUnDepthed;
    }

    public void setPipeUnDepthed(float pipeUnDepthed) {
        PipeUnDepthed = pipeUnDepthed;
    }

    public float getPerigee() {
        return Perigee;
    }

    public void setPerigee(float perigee) {
        Perigee = perigee;
    }

    public float getApogee() {
        return Apogee;
    }

    public void setApogee(float apogee) {
        Apogee = apogee;
    }

    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
    }

    public String getStartWork() {
        return StartWork;
    }

    public void setStartWork(String startWork) {
        StartWork = startWork;
    }

    public String getStopWork() {
        return StopWork;
    }

    public void setStopWork(String stopWork) {
        StopWork = stopWork;
    }

    public String getStartWeld() {
        return StartWeld;
    }

    public void setStartWeld(String startWeld) {
        StartWeld = startWeld;
    }

    public String getStopWeld() {
        return StopWeld;
    }

    public void setStopWeld(String stopWeld) {
        StopWeld = stopWeld;
    }

    public int getWeldTime() {
        return WeldTime;
    }

    public void setWeldTime(int weldTime) {
        WeldTime = weldTime;
    }
}
