/*
 * Holds the final record of one finished pile: design length and diameter, start and end times and
 * duration, hammer and depth totals, machine and row position, measured versus design coordinates,
 * tilt, a status tag and four free-text slots. It carries that record across Android components as
 * a Parcelable. Setters fill a blank instance, and CREATOR rebuilds one from a Parcel through the
 * protected constructor. The constructor and writeToParcel walk the same 34 fields in the same
 * order with matching types, and they must stay in step for the round trip to work.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqResultDataBean implements Parcelable {
    private String UUID;           //标识桩位UUID                   ";" 连接多个
    /**
     * An identifier kept as text. No lookup or validation happens in this class.
     */
    private String PileAreaId;     //桩序列ID
    private String PileName;       //桩位名称                       ";" 连接多个
    /**
     * DesignLength is a float while PileDiameter is a double. Parcel stores these at different
     * widths, so each read and write call must follow the field's declared type.
     */
    private float DesignLength;  //设计桩长
    private double PileDiameter;   //桩径
    /**
     * The start and end moments are text, while the duration below is a long. Nothing here derives
     * one from the others, so callers must keep the three consistent.
     */
    private String SinksTime;       //开始入桩时刻
    private String SinkeTime;       //结束入桩时刻
    private long SinkaTime;    //桩施工用时
    private int PileTime;        //锤数
    private float PileDepth;     //桩深
    private float DrillingDepth; //钻深
    private int ProcessCount;      //桩工序作业次数
    private int MachineId;         //桩机编号
    private int Row;               //某堆桩中的第几排
    private int Sequence;          //某排中的第几根
    /**
     * The measured position and offsets sit beside the design position below. This class computes
     * no deviation between Current and Design values; any comparison per axis is left to callers.
     */
    private double OffsetX;        //入桩时X坐标偏移值               ";" 连接多个
    private double OffsetY;        //入桩时Y坐标偏移值               ";" 连接多个
    private double CurrentX;       //入桩时X坐标(北)                 ";" 连接多个
    private double CurrentY;       //入桩时Y坐标(东)                 ";" 连接多个
    private double CurrentH;       //入桩时H高程                    ";" 连接多个
    private double DesignX;        //桩位X坐标(北)                   ";" 连接多个
    private double DesignY;        //桩位Y坐标(东)                   ";" 连接多个
    private double DesignH;        //桩位H坐标(高度)                 ";" 连接多个
    private int    PipeNum;        //管力数
    /**
     * Latitude and longitude travel together as one string, in whatever format the caller writes.
     */
    private String LonAndlat;      //经纬度
    private float Vertical;       //平均垂直度
    private int AllHammer;         //总击数
    private int HammerMeter;       //每米锤击数
    private float Penetration;     //贯入度(cm)
    /**
     * Stored as a bare int with no check against the listed codes, so any int round-trips
     * unchanged.
     */
    private int PileTag;           //0 末达灌注桩；1 钻孔灌注桩；2 压浆施工的桩；3 压浆施工的桩；4 放样失败的桩；5 不需施打的桩；6 桩已施打完毕；
    /**
     * Unlike the other fields, these four are lower-case. Their setters therefore qualify the
     * field with this, because the parameter has the same name.
     */
    private String freedom1;        //自由1
    private String freedom2;        //自由2
    private String freedom3;        //自由3
    private String freedom4;        //自由4

    /**
     * Leaves numbers at zero and strings null until set. Nulls survive parceling because
     * Parcel.writeString accepts null and readString returns it.
     */
    public ReqResultDataBean() {
    }

    /**
     * Mirrors writeToParcel field by field: three strings, a float, a double, two strings, a long,
     * an int, two floats, four ints, eight doubles, an int, a string, a float, two ints, a float,
     * an int, then four strings. Any field added, removed or retyped must change at the same
     * position in both methods, or every later value is misread.
     */
    protected ReqResultDataBean(Parcel in) {
        UUID = in.readString();
        PileAreaId = in.readString();
        PileName = in.readString();
        DesignLength = in.readFloat();
        PileDiameter = in.readDouble();
        SinksTime = in.readString();
        SinkeTime = in.readString();
        SinkaTime = in.readLong();
        PileTime = in.readInt();
        PileDepth = in.readFloat();
        DrillingDepth = in.readFloat();
        ProcessCount = in.readInt();
        MachineId = in.readInt();
        Row = in.readInt();
        Sequence = in.readInt();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readDouble();
        PipeNum = in.readInt();
        LonAndlat = in.readString();
        Vertical = in.readFloat();
        AllHammer = in.readInt();
        HammerMeter = in.readInt();
        Penetration = in.readFloat();
        PileTag = in.readInt();
        freedom1 = in.readString();
        freedom2 = in.readString();
        freedom3 = in.readString();
        freedom4 = in.readString();
    }

    /**
     * Android looks this public static field up by name to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates null slots of the given
     * size.
     */
    public static final Creator<ReqResultDataBean> CREATOR = new Creator<ReqResultDataBean>() {
        @Override
        public ReqResultDataBean createFromParcel(Parcel in) {
            return new ReqResultDataBean(in);
        }

        @Override
        public ReqResultDataBean[] newArray(int size) {
            return new ReqResultDataBean[size];
        }
    };

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter shadows the field, so this is needed here. In setPileName the parameter name
     * differs in case, so no qualifier is needed there.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileAreaId() {
        return PileAreaId;
    }

    public void setPileAreaId(String pileAreaId) {
        this.PileAreaId = pileAreaId;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        this.DesignLength = designLength;
    }

    public double getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(double pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(String sinksTime) {
        SinksTime = sinksTime;
    }

    public String getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(String sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public int getPileTime() {
        return PileTime;
    }

    public void setPileTime(int pileTime) {
        PileTime = pileTime;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        PileDepth = pileDepth;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public int getProcessCount() {
        return ProcessCount;
    }

    public void setProcessCount(int processCount) {
        ProcessCount = processCount;
    }

    public int getMachineId() {
        return MachineId;
    }

    public void setMachineId(int machineId) {
        MachineId = machineId;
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

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public int getPipeNum() {
        return PipeNum;
    }

    public void setPipeNum(int pipeNum) {
        PipeNum = pipeNum;
    }

    public String getLonAndlat() {
        return LonAndlat;
    }

    public void setLonAndlat(String lonAndlat) {
        LonAndlat = lonAndlat;
    }

    public float getVertical() {
        return Vertical;
    }

    public void setVertical(float vertical) {
        Vertical = vertical;
    }

    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
    }

    public int getHammerMeter() {
        return HammerMeter;
    }

    public void setHammerMeter(int hammerMeter) {
        HammerMeter = hammerMeter;
    }

    public float getPenetration() {
        return Penetration;
    }

    public void setPenetration(float penetration) {
        Penetration = penetration;
    }

    public int getPileTag() {
        return PileTag;
    }

    public void setPileTag(int pileTag) {
        PileTag = pileTag;
    }

    public String getFreedom1() {
        return freedom1;
    }

    public void setFreedom1(String freedom1) {
        this.freedom1 = freedom1;
    }

    public String getFreedom2() {
        return freedom2;
    }

    public void setFreedom2(String freedom2) {
        this.freedom2 = freedom2;
    }

    public String getFreedom3() {
        return freedom3;
    }

    public void setFreedom3(String freedom3) {
        this.freedom3 = freedom3;
    }

    public String getFreedom4() {
        return freedom4;
    }

    public void setFreedom4(String freedom4) {
        this.freedom4 = freedom4;
    }

    /**
     * Zero declares no file descriptors in the contents, which holds because every field is a
     * number or a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. A string left null is written as null and read back as null, so
     * unset text fields stay null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(PileAreaId);
        dest.writeString(PileName);
        dest.writeFloat(DesignLength);
        dest.writeDouble(PileDiameter);
        dest.writeString(SinksTime);
        dest.writeString(SinkeTime);
        dest.writeLong(SinkaTime);
        dest.writeInt(PileTime);
        dest.writeFloat(PileDepth);
        dest.writeFloat(DrillingDepth);
        dest.writeInt(ProcessCount);
        dest.writeInt(MachineId);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeDouble(DesignH);
        dest.writeInt(PipeNum);
        dest.writeString(LonAndlat);
        dest.writeFloat(Vertical);
        dest.writeInt(AllHammer);
        dest.writeInt(HammerMeter);
        dest.writeFloat(Penetration);
        dest.writeInt(PileTag);
        dest.writeString(freedom1);
        dest.writeString(freedom2);
        dest.writeString(freedom3);
        dest.writeString(freedom4);
    }

}
