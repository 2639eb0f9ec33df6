/*
 * Plain data holder for a set of lengths, depths, diameters, times, counts, pressures and
 * free-text values, each exposed through one getter and one setter. All fields are private and
 * there is no constructor taking values, so data enters only through the setters and leaves only
 * through the getters. Unlike ResultModel and SiteModel in the same package, it has no
 * ContentValues, cursor or Parcel code. Many field names match ResultModel fields, such as
 * SinksTime, PileDepthCount and HoleDeviationX. It uses PileDrillDepth, DesignLength and an int
 * PileId where ResultModel has PileDepth, DesignL and a String PileNo.
 */
package com.tj.cn.baseframework.po;

/**
 * Only the implicit no-argument constructor exists. A new instance therefore holds 0 in every
 * numeric field and null in every String field until a setter runs, and a getter called first
 * returns those defaults.
 */
public class ReportModel {
    /**
     * Lengths, heights and depths here are float, while PileDiameter and DrillDiameter are int. A
     * fractional diameter must be cast by the caller before it is set, and Java's float-to-int
     * cast drops the fraction, so 1.8 becomes 1.
     */
    private float TopHeight;
    private float CooileTop;
    private float DesignLength;
    private int PileDiameter;
    private int Row;
    private int Sequence;
    private float PerfusionV;

    /**
     * The six *Time fields and TimesTamp are long. Nothing here checks that a start value precedes
     * its end value or that a value has been set. Any code that subtracts two of them must allow
     * for 0 meaning unset.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    private float Avliftspd;
    private float HoldingI;
    private float PileDrillDepth;
    /**
     * String fields such as Remarks, Status, Conclusion and the HolePeople/HolePhone pair take any
     * text, including null or empty, with no length or format rule.
     */
    private String Remarks;
    private float Verticality;
    private String HolePeople;
    private String PilePeople;
    /**
     * PileDepthCount and CurrentCount are plain int counts. The setters accept negative values as
     * given.
     */
    private int PileDepthCount;
    private int CurrentCount;
    private float AvgElectirc;
    /**
     * PileId is an int here, so it cannot carry a text identifier such as ResultModel's String
     * PileNo without conversion by the caller.
     */
    private int PileId;
    private String Status;
    private String Conclusion;
    private String HolePhone;
    private String PilePhone;
    private int DrillDiameter;
    private String GeoCondition;

    /**
     * HoleDeviationX and HoleDeviationY are int, while Verticality is float. Values copied from a
     * fractional source lose their fraction on the cast.
     */
    private int HoleDeviationX;
    private int HoleDeviationY;
    private float PipeDrillDepth;//导管下口深度
    /**
     * Pressure and AllPressure are independent floats. No relation between the two is enforced
     * here.
     */
    private float Pressure;
    private float AllPressure;

    /**
     * Each accessor below reads or writes one field directly, with no validation, copying or
     * change notification. A setter stores NaN, a negative number or null exactly as passed.
     */
    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    /**
     * By JavaBeans naming, this getter and setter pair exposes a property called timesTamp. Tools
     * that bind by property name must use that spelling.
     */
    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
    }

    public float getPileDrillDepth() {
        return PileDrillDepth;
    }

    public void setPileDrillDepth(float pileDrillDepth) {
        PileDrillDepth = pileDrillDepth;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        HolePeople = holePeople;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        PilePeople = pilePeople;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    /**
     * The property name derived from this getter and setter is avgElectirc, spelled as the field
     * is. Renaming it changes the name any reflection-based mapping sees.
     */
    public float getAvgElectirc() {
        return AvgElectirc;
    }

    public void setAvgElectirc(float avgElectirc) {
        AvgElectirc = avgElectirc;
    }

    public int getPileId() {
        return PileId;
    }

    public void setPileId(int pileId) {
        PileId = pileId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        HolePhone = holePhone;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        PilePhone = pilePhone;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public float getPipeDrillDepth() {
        return PipeDrillDepth;
    }

    public void setPipeDrillDepth(float pipeDrillDepth) {
        PipeDrillDepth = pipeDrillDepth;
    }

    public float getPressure() {
        return Pressure;
    }

    public void setPressure(float pressure) {
        Pressure = pressure;
    }

    public float getAllPressure() {
        return AllPressure;
    }

    public void setAllPressure(float allPressure) {
        AllPressure = allPressure;
    }
}
