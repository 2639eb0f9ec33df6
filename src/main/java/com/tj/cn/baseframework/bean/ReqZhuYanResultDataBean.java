/*
 * Holds one zhuyan result record as 33 String fields and lets Android pass it between components
 * through a Parcel. The Parcel constructor and writeToParcel walk the fields in the same fixed
 * order, and that order is the whole wire format. Android rebuilds an instance through CREATOR,
 * which calls the protected constructor. The getters and setters only store and return values,
 * with no parsing or checks, so any numeric meaning of a field is left to the caller.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so the whole object travels through Parcel writeString/readString, and
 * a null field comes back as null on the other side.
 */
public class ReqZhuYanResultDataBean implements Parcelable {

    private String connectMethod;
    private String conversion;
    private String cpLength;
    private String currentX;
    private String currentY;
    private String designH;
    private String designX;
    private String designY;
    private String dpLength;
    private String dpVFeature;
    private String dpVStandard;
    private String elevation1;
    private String elevation2;
    private String gf;
    private String groupElevation;
    private String holdingPressure;
    private String holeDeviationX;
    private String holeDeviationY;
    private String machineNum;
    private String machineType;
    private String pileDiameter;
    private String pileName;
    private String pileType;
    private String pipeCount;
    private String pressureTimes;
    private String projectId;
    private String sinkaTime;
    private String sinkeTime;
    private String sinksTime;
    private String siteintervalId;
    private String timetemp;
    private String uuid;
    private String verticality;

    /**
     * Leaves every field null, so callers fill it through the setters.
     */
    public ReqZhuYanResultDataBean() {

    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, because a Parcel stores
     * values with no names. If one list is reordered or gets a field the other lacks, every later
     * value shifts. For example, swapping currentX and currentY here alone would silently exchange
     * the two coordinates after a round trip.
     */
    protected ReqZhuYanResultDataBean(Parcel in) {
        connectMethod = in.readString();
        conversion = in.readString();
        cpLength = in.readString();
        currentX = in.readString();
        currentY = in.readString();
        designH = in.readString();
        designX = in.readString();
        designY = in.readString();
        dpLength = in.readString();
        dpVFeature = in.readString();
        dpVStandard = in.readString();
        elevation1 = in.readString();
        elevation2 = in.readString();
        gf = in.readString();
        groupElevation = in.readString();
        holdingPressure = in.readString();
        holeDeviationX = in.readString();
        holeDeviationY = in.readString();
        machineNum = in.readString();
        machineType = in.readString();
        pileDiameter = in.readString();
        pileName = in.readString();
        pileType = in.readString();
        pipeCount = in.readString();
        pressureTimes = in.readString();
        projectId = in.readString();
        sinkaTime = in.readString();
        sinkeTime = in.readString();
        sinksTime = in.readString();
        siteintervalId = in.readString();
        timetemp = in.readString();
        uuid = in.readString();
        verticality = in.readString();
    }

    /**
     * The flags are ignored, and all 33 values are written in sequence. A new field must be added
     * at the same position here and in the Parcel constructor, or unparcelling misreads everything
     * after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(connectMethod);
        dest.writeString(conversion);
        dest.writeString(cpLength);
        dest.writeString(currentX);
        dest.writeString(currentY);
        dest.writeString(designH);
        dest.writeString(designX);
        dest.writeString(designY);
        dest.writeString(dpLength);
        dest.writeString(dpVFeature);
        dest.writeString(dpVStandard);
        dest.writeString(elevation1);
        dest.writeString(elevation2);
        dest.writeString(gf);
        dest.writeString(groupElevation);
        dest.writeString(holdingPressure);
        dest.writeString(holeDeviationX);
        dest.writeString(holeDeviationY);
        dest.writeString(machineNum);
        dest.writeString(machineType);
        dest.writeString(pileDiameter);
        dest.writeString(pileName);
        dest.writeString(pileType);
        dest.writeString(pipeCount);
        dest.writeString(pressureTimes);
        dest.writeString(projectId);
        dest.writeString(sinkaTime);
        dest.writeString(sinkeTime);
        dest.writeString(sinksTime);
        dest.writeString(siteintervalId);
        dest.writeString(timetemp);
        dest.writeString(uuid);
        dest.writeString(verticality);
    }

    /**
     * Returns 0 because the object writes only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its exact name CREATOR when it unparcels the class, so it has to
     * stay public, static and final.
     */
    public static final Creator<ReqZhuYanResultDataBean> CREATOR = new Creator<ReqZhuYanResultDataBean>() {
        @Override
        public ReqZhuYanResultDataBean createFromParcel(Parcel in) {
            // Hands off to the protected constructor, which reads the fields in writeToParcel
            // order.
            return new ReqZhuYanResultDataBean(in);
        }

        @Override
        public ReqZhuYanResultDataBean[] newArray(int size) {
            // Returns an array of the requested size holding only nulls. Parcel uses it when it
            // reads typed arrays of this bean.
            return new ReqZhuYanResultDataBean[size];
        }
    };

    /**
     * This getter and the ones below return the stored reference unchanged. The setters accept any
     * string, including null or empty, without checking it.
     */
    public String getConnectMethod() {
        return connectMethod;
    }

    public void setConnectMethod(String connectMethod) {
        this.connectMethod = connectMethod;
    }

    public String getConversion() {
        return conversion;
    }

    public void setConversion(String conversion) {
        this.conversion = conversion;
    }

    public String getCpLength() {
        return cpLength;
    }

    public void setCpLength(String cpLength) {
        this.cpLength = cpLength;
    }

    public String getCurrentX() {
        return currentX;
    }

    public void setCurrentX(String currentX) {
        this.currentX = currentX;
    }

    public String getCurrentY() {
        return currentY;
    }

    public void setCurrentY(String currentY) {
        this.currentY = currentY;
    }

    public String getDesignH() {
        return designH;
    }

    public void setDesignH(String designH) {
        this.designH = designH;
    }

    public String getDesignX() {
        return designX;
    }

    public void setDesignX(String designX) {
        this.designX = designX;
    }

    public String getDesignY() {
        return designY;
    }

    public void setDesignY(String designY) {
        this.designY = designY;
    }

    public String getDpLength() {
        return dpLength;
    }

    public void setDpLength(String dpLength) {
        this.dpLength = dpLength;
    }

    public String getDpVFeature() {
        return dpVFeature;
    }

    public void setDpVFeature(String dpVFeature) {
        this.dpVFeature = dpVFeature;
    }

    public String getDpVStandard() {
        return dpVStandard;
    }

    public void setDpVStandard(String dpVStandard) {
        this.dpVStandard = dpVStandard;
    }

    public String getElevation1() {
        return elevation1;
    }

    public void setElevation1(String elevation1) {
        this.elevation1 = elevation1;
    }

    public String getElevation2() {
        return elevation2;
    }

    public void setElevation2(String elevation2) {
        this.elevation2 = elevation2;
    }

    public String getGf() {
        return gf;
    }

    public void setGf(String gf) {
        this.gf = gf;
    }

    public String getGroupElevation() {
        return groupElevation;
    }

    public void setGroupElevation(String groupElevation) {
        this.groupElevation = groupElevation;
    }

    public String getHoldingPressure() {
        return holdingPressure;
    }

    public void setHoldingPressure(String holdingPressure) {
        this.holdingPressure = holdingPressure;
    }

    public String getHoleDeviationX() {
        return holeDeviationX;
    }

    public void setHoleDeviationX(String holeDeviationX) {
        this.holeDeviationX = holeDeviationX;
    }

    public String getHoleDeviationY() {
        return holeDeviationY;
    }

    public void setHoleDeviationY(String holeDeviationY) {
        this.holeDeviationY = holeDeviationY;
    }

    public String getMachineNum() {
        return machineNum;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getPileDiameter() {
        return pileDiameter;
    }

    public void setPileDiameter(String pileDiameter) {
        this.pileDiameter = pileDiameter;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public String getPileType() {
        return pileType;
    }

    public void setPileType(String pileType) {
        this.pileType = pileType;
    }

    public String getPipeCount() {
        return pipeCount;
    }

    public void setPipeCount(String pipeCount) {
        this.pipeCount = pipeCount;
    }

    public String getPressureTimes() {
        return pressureTimes;
    }

    public void setPressureTimes(String pressureTimes) {
        this.pressureTimes = pressureTimes;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSinkaTime() {
        return sinkaTime;
    }

    public void setSinkaTime(String sinkaTime) {
        this.sinkaTime = sinkaTime;
    }

    public String getSinkeTime() {
        return sinkeTime;
    }

    public void setSinkeTime(String sinkeTime) {
        this.sinkeTime = sinkeTime;
    }

    public String getSinksTime() {
        return sinksTime;
    }

    public void setSinksTime(String sinksTime) {
        this.sinksTime = sinksTime;
    }

    public String getSiteintervalId() {
        return siteintervalId;
    }

    public void setSiteintervalId(String siteintervalId) {
        this.siteintervalId = siteintervalId;
    }

    public String getTimetemp() {
        return timetemp;
    }

    public void setTimetemp(String timetemp) {
        this.timetemp = timetemp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVerticality() {
        return verticality;
    }

    public void setVerticality(String verticality) {
        this.verticality = verticality;
    }
}
