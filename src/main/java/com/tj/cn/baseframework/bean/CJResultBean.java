/*
 * A mutable data holder for a pile machine's live readings and for a finished pile's result, with
 * one getter and setter per field and no validation. A single instance can carry both groups. The
 * P-prefixed result fields come in two sets, suffixed 1 and 2, so one result can describe two
 * piles, each with its own id, coordinates, volume and area. Unset numbers stay 0 and unset
 * strings stay null, and toString prints every field in declaration order.
 */
package com.tj.cn.baseframework.bean;

/**
 * 桩机实时数据与成桩结果的数据模型
 */
public class CJResultBean {
    //实时数据的属性
    private int Type; // 状态类型
    /**
     * Stored as float like the other live readings; this class fixes no unit and checks no range.
     */
    private float Depth; // 桩深
    private float Speed;
    private float Verticality; // 垂直度
    private float Flow1; // 流量1
    private float Current1; // 电流1
    private float Flow2; // 流量2
    private float Current2; // 电流2

    //成桩结果属性数据
    private String PStartTime; //开始时间
    private String PEndTime; //结束时间
    /**
     * A whole number, unlike the float measurements. The start and end times are plain strings, so
     * nothing here checks that PTTime matches their difference.
     */
    private int PTTime; // 成桩用时
    private float PDepth; // 成桩结果的桩深
    private float PVerticality; // 成桩结果的垂直度
    private float PWCR; // 成桩结果混合比
    private String PID1; // 桩1编号
    /**
     * The coordinates use double while the other numbers use float. A double keeps about 15 to 16
     * significant digits, against a float's 7.
     */
    private double PX1; // 成桩结果X
    private double PY1; // 成桩结果Y
    private float PTCQ1; // 成桩方量
    private float PTAQ1; // 成桩面积
    /**
     * The second pile's fields mirror PID1 through PTAQ1 one for one. They stay null or 0 when
     * only the first pile is filled in.
     */
    private String PID2; // 桩2编号
    private double PX2; // 成桩结果X
    private double PY2; // 成桩结果Y
    private float PTCQ2; // 成桩方量
    private float PTAQ2; // 成桩面积


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public float getDepth() {
        return Depth;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }

    public float getSpeed() {
        return Speed;
    }

    public void setSpeed(float speed) {
        Speed = speed;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getFlow1() {
        return Flow1;
    }

    public void setFlow1(float flow1) {
        Flow1 = flow1;
    }

    public float getCurrent1() {
        return Current1;
    }

    public void setCurrent1(float current1) {
        Current1 = current1;
    }

    public float getFlow2() {
        return Flow2;
    }

    public void setFlow2(float flow2) {
        Flow2 = flow2;
    }

    public float getCurrent2() {
        return Current2;
    }

    public void setCurrent2(float current2) {
        Current2 = current2;
    }

    public String getPStartTime() {
        return PStartTime;
    }

    public void setPStartTime(String PStartTime) {
        this.PStartTime = PStartTime;
    }

    public String getPEndTime() {
        return PEndTime;
    }

    public void setPEndTime(String PEndTime) {
        this.PEndTime = PEndTime;
    }

    public int getPTTime() {
        return PTTime;
    }

    public void setPTTime(int PTTime) {
        this.PTTime = PTTime;
    }

    public float getPDepth() {
        return PDepth;
    }

    public void setPDepth(float PDepth) {
        this.PDepth = PDepth;
    }

    public float getPVerticality() {
        return PVerticality;
    }

    public void setPVerticality(float PVerticality) {
        this.PVerticality = PVerticality;
    }

    public float getPWCR() {
        return PWCR;
    }

    public void setPWCR(float PWCR) {
        this.PWCR = PWCR;
    }

    public String getPID1() {
        return PID1;
    }

    public void setPID1(String PID1) {
        this.PID1 = PID1;
    }

    public double getPX1() {
        return PX1;
    }

    public void setPX1(double PX1) {
        this.PX1 = PX1;
    }

    public double getPY1() {
        return PY1;
    }

    public void setPY1(double PY1) {
        this.PY1 = PY1;
    }

    public float getPTCQ1() {
        return PTCQ1;
    }

    public void setPTCQ1(float PTCQ1) {
        this.PTCQ1 = PTCQ1;
    }

    public float getPTAQ1() {
        return PTAQ1;
    }

    public void setPTAQ1(float PTAQ1) {
        this.PTAQ1 = PTAQ1;
    }

    public String getPID2() {
        return PID2;
    }

    public void setPID2(String PID2) {
        this.PID2 = PID2;
    }

    public double getPX2() {
        return PX2;
    }

    public void setPX2(double PX2) {
        this.PX2 = PX2;
    }

    public double getPY2() {
        return PY2;
    }

    public void setPY2(double PY2) {
        this.PY2 = PY2;
    }

    public float getPTCQ2() {
        return PTCQ2;
    }

    public void setPTCQ2(float PTCQ2) {
        this.PTCQ2 = PTCQ2;
    }

    public float getPTAQ2() {
        return PTAQ2;
    }

    public void setPTAQ2(float PTAQ2) {
        this.PTAQ2 = PTAQ2;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as null when unset. Numbers use
        // Java's default float and double formatting, so a depth of 1.5f prints as 1.5.
        return "CJResultBean{" +
                "Type=" + Type +
                ", Depth=" + Depth +
                ", Speed=" + Speed +
                ", Verticality=" + Verticality +
                ", Flow1=" + Flow1 +
                ", Current1=" + Current1 +
                ", Flow2=" + Flow2 +
                ", Current2=" + Current2 +
                ", PStartTime='" + PStartTime + '\'' +
                ", PEndTime='" + PEndTime + '\'' +
                ", PTTime=" + PTTime +
                ", PDepth=" + PDepth +
                ", PVerticality=" + PVerticality +
                ", PWCR=" + PWCR +
                ", PID1='" + PID1 + '\'' +
                ", PX1=" + PX1 +
                ", PY1=" + PY1 +
                ", PTCQ1=" + PTCQ1 +
                ", PTAQ1=" + PTAQ1 +
                ", PID2='" + PID2 + '\'' +
                ", PX2=" + PX2 +
                ", PY2=" + PY2 +
                ", PTCQ2=" + PTCQ2 +
                ", PTAQ2=" + PTAQ2 +
                '}';
    }
}
