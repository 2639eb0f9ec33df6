/*
 * Holds one pile-driving data record as a mutable bean and lets it cross Android process or
 * component boundaries as a Parcelable. Values go in through the setters and are flattened by
 * writeToParcel. They are rebuilt through CREATOR, which calls the protected Parcel constructor,
 * and that constructor reads the same values back. The two parcel methods share one implicit
 * contract: the sequence and primitive type of every read must equal the sequence and type of
 * every write. A Parcel stores no field names, so values are matched purely by position.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqHnyPilingDataBean implements Parcelable {

    /**
     * Field order here matches the parcel order: one int, one float, five doubles, four floats,
     * then six strings.
     */
    private int OrderNumber;
    private float Vertical;
    private double OffsetX;
    private double OffsetY;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private float Depth;
    private float Clamp;
    private float Piling;
    private float Speed;
    private String PileAreaId;
    private String PileAreaName;
    private String MachineId;
    private String PileName;
    private String UUID;
    private String TimeStamp;

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int OrderNumber) {
        this.OrderNumber = OrderNumber;
    }

    public float getVertical() {
        return Vertical;
    }

    public void setVertical(float Vertical) {
        this.Vertical = Vertical;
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

    public float getDepth() {
        return Depth;
    }

    public void setDepth(float Depth) {
        this.Depth = Depth;
    }

    public float getClamp() {
        return Clamp;
    }

    public void setClamp(float Clamp) {
        this.Clamp = Clamp;
    }

    public float getPiling() {
        return Piling;
    }

    public void setPiling(float Piling) {
        this.Piling = Piling;
    }

    public float getSpeed() {
        return Speed;
    }

    public void setSpeed(float Speed) {
        this.Speed = Speed;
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

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String MachineId) {
        this.MachineId = MachineId;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String PileName) {
        this.PileName = PileName;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

    /**
     * A bean built here starts with every number at 0 and every string at null. Writing a null
     * string is accepted by Parcel.writeString and reads back as null.
     */
    public ReqHnyPilingDataBean() {
    }

    /**
     * Each read must mirror the write at the same position in writeToParcel. If, say, Vertical
     * were read with readDouble, it would take 8 bytes instead of 4, and every later field would
     * be decoded from shifted data.
     */
    protected ReqHnyPilingDataBean(Parcel in) {
        this.OrderNumber = in.readInt();
        this.Vertical = in.readFloat();
        this.OffsetX = in.readDouble();
        this.OffsetY = in.readDouble();
        this.CurrentX = in.readDouble();
        this.CurrentY = in.readDouble();
        this.CurrentH = in.readDouble();
        this.Depth = in.readFloat();
        this.Clamp = in.readFloat();
        this.Piling = in.readFloat();
        this.Speed = in.readFloat();
        this.PileAreaId = in.readString();
        this.PileAreaName = in.readString();
        this.MachineId = in.readString();
        this.PileName = in.readString();
        this.UUID = in.readString();
        this.TimeStamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Before the strings, the primitive block is 4 (int) + 4 (float) + 5×8 (doubles) + 4×4
        // (floats) = 64 bytes. Adding or reordering a field here needs the identical change in the
        // Parcel constructor.
        dest.writeInt(this.OrderNumber);
        dest.writeFloat(this.Vertical);
        dest.writeDouble(this.OffsetX);
        dest.writeDouble(this.OffsetY);
        dest.writeDouble(this.CurrentX);
        dest.writeDouble(this.CurrentY);
        dest.writeDouble(this.CurrentH);
        dest.writeFloat(this.Depth);
        dest.writeFloat(this.Clamp);
        dest.writeFloat(this.Piling);
        dest.writeFloat(this.Speed);
        dest.writeString(this.PileAreaId);
        dest.writeString(this.PileAreaName);
        dest.writeString(this.MachineId);
        dest.writeString(this.PileName);
        dest.writeString(this.UUID);
        dest.writeString(this.TimeStamp);
    }

    @Override
    public int describeContents() {
        // Zero reports that no field holds a file descriptor or other special object.
        return 0;
    }

    /**
     * Android finds this object by reflection under the exact name CREATOR, so it must stay
     * public, static and final. createFromParcel simply delegates to the protected constructor.
     */
    public static final Creator<ReqHnyPilingDataBean> CREATOR = new Creator<ReqHnyPilingDataBean>() {
        @Override
        public ReqHnyPilingDataBean createFromParcel(Parcel source) {
            return new ReqHnyPilingDataBean(source);
        }

        @Override
        public ReqHnyPilingDataBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; the framework
            // fills them afterwards.
            return new ReqHnyPilingDataBean[size];
        }
    };
}
