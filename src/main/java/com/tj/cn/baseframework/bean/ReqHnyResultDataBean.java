/*
 * Carries one pile result record (identity strings, design and measured coordinates, timing values
 * and counters) as a mutable bean that can be passed through an Android Parcel. Callers fill it
 * with setters. writeToParcel flattens all 24 fields in a fixed sequence, and CREATOR rebuilds an
 * instance through the protected constructor, which reads them back in that same sequence. Any
 * field added, removed or retyped must be changed in both parcel methods at the same position, or
 * later fields will be decoded from the wrong bytes.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields mix eight strings with primitives, so the parcel stream interleaves variable-length
 * strings with fixed-size numbers.
 */
public class ReqHnyResultDataBean implements Parcelable {

    private String UUID;
    private String PileAreaId;
    private String PileAreaName;
    private String PileName;
    private String MachineId;
    private float DesignLength;
    private int PileDiameter;
    /**
     * SinksTime and SinkeTime are kept as text while SinkaTime below is a long, so no conversion
     * between them happens in this class.
     */
    private String SinksTime;
    private String SinkeTime;
    /**
     * This is the only long in the record. It is written with writeLong and read with readLong,
     * taking 8 bytes. Changing it to int on only one side would shift every later field by 4
     * bytes.
     */
    private long SinkaTime;
    private int ProcessCount;
    private int Row;
    private int Sequence;
    private double OffsetX;
    private double OffsetY;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private float Vertical;
    private String LonAndlat;
    private float PileDepth;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileAreaId() {
        return PileAreaId;
    }

    public void setPileAreaId(String PileAreaId) {
        this.PileAreaId = PileAreaId;
    }

    public String getPileAreaName() {
        return PileAreaName;
    }

    public void setPileAreaName(String PileAreaName) {
        this.PileAreaName = PileAreaName;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String PileName) {
        this.PileName = PileName;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String MachineId) {
        this.MachineId = MachineId;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float DesignLength) {
        this.DesignLength = DesignLength;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int PileDiameter) {
        this.PileDiameter = PileDiameter;
    }

    public String getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(String SinksTime) {
        this.SinksTime = SinksTime;
    }

    public String getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(String SinkeTime) {
        this.SinkeTime = SinkeTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long SinkaTime) {
        this.SinkaTime = SinkaTime;
    }

    public int getProcessCount() {
        return ProcessCount;
    }

    public void setProcessCount(int ProcessCount) {
        this.ProcessCount = ProcessCount;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int Row) {
        this.Row = Row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int Sequence) {
        this.Sequence = Sequence;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double OffsetX) {
        this.OffsetX = OffsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double OffsetY) {
        this.OffsetY = OffsetY;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double CurrentX) {
        this.CurrentX = CurrentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double CurrentY) {
        this.CurrentY = CurrentY;
    }

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double CurrentH) {
        this.CurrentH = CurrentH;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double DesignX) {
        this.DesignX = DesignX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double DesignY) {
        this.DesignY = DesignY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double DesignH) {
        this.DesignH = DesignH;
    }

    public float getVertical() {
        return Vertical;
    }

    public void setVertical(float Vertical) {
        this.Vertical = Vertical;
    }

    public String getLonAndlat() {
        return LonAndlat;
    }

    public void setLonAndlat(String LonAndlat) {
        this.LonAndlat = LonAndlat;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float PileDepth) {
        this.PileDepth = PileDepth;
    }

    /**
     * Fields start at Java defaults: 0 for numbers and null for the eight strings. Null strings
     * survive a parcel round trip as null.
     */
    public ReqHnyResultDataBean() {
    }

    /**
     * The reads follow exactly the order of writeToParcel: five strings, float, int, two strings,
     * long, three ints, eight doubles, float, string, float.
     */
    protected ReqHnyResultDataBean(Parcel in) {
        this.UUID = in.readString();
        this.PileAreaId = in.readString();
        this.PileAreaName = in.readString();
        this.PileName = in.readString();
        this.MachineId = in.readString();
        this.DesignLength = in.readFloat();
        this.PileDiameter = in.readInt();
        this.SinksTime = in.readString();
        this.SinkeTime = in.readString();
        this.SinkaTime = in.readLong();
        this.ProcessCount = in.readInt();
        this.Row = in.readInt();
        this.Sequence = in.readInt();
        this.OffsetX = in.readDouble();
        this.OffsetY = in.readDouble();
        this.CurrentX = in.readDouble();
        this.CurrentY = in.readDouble();
        this.CurrentH = in.readDouble();
        this.DesignX = in.readDouble();
        this.DesignY = in.readDouble();
        this.DesignH = in.readDouble();
        this.Vertical = in.readFloat();
        this.LonAndlat = in.readString();
        this.PileDepth = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fixed-size part sums to 4 ints × 4 + 1 long × 8 + 3 floats × 4 + 8 doubles × 8 = 16
        // + 8 + 12 + 64 = 100 bytes, spread between the strings. The flags argument is not used
        // because every field is a primitive or a string.
        dest.writeString(this.UUID);
        dest.writeString(this.PileAreaId);
        dest.writeString(this.PileAreaName);
        dest.writeString(this.PileName);
        dest.writeString(this.MachineId);
        dest.writeFloat(this.DesignLength);
        dest.writeInt(this.PileDiameter);
        dest.writeString(this.SinksTime);
        dest.writeString(this.SinkeTime);
        dest.writeLong(this.SinkaTime);
        dest.writeInt(this.ProcessCount);
        dest.writeInt(this.Row);
        dest.writeInt(this.Sequence);
        dest.writeDouble(this.OffsetX);
        dest.writeDouble(this.OffsetY);
        dest.writeDouble(this.CurrentX);
        dest.writeDouble(this.CurrentY);
        dest.writeDouble(this.CurrentH);
        dest.writeDouble(this.DesignX);
        dest.writeDouble(this.DesignY);
        dest.writeDouble(this.DesignH);
        dest.writeFloat(this.Vertical);
        dest.writeString(this.LonAndlat);
        dest.writeFloat(this.PileDepth);
    }

    @Override
    public int describeContents() {
        // Zero means none of the fields carries a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by reflection under the exact name CREATOR, so its name and its
     * public static final modifiers must stay.
     */
    public static final Creator<ReqHnyResultDataBean> CREATOR = new Creator<ReqHnyResultDataBean>() {
        @Override
        public ReqHnyResultDataBean createFromParcel(Parcel source) {
            return new ReqHnyResultDataBean(source);
        }

        @Override
        public ReqHnyResultDataBean[] newArray(int size) {
            // The array comes back with every element null; the caller populates it.
            return new ReqHnyResultDataBean[size];
        }
    };
}
