/*
 * Holds one snapshot of pile-driving progress (position, tilt, hammer counts, current pipe
 * segment, depths and three free-text slots) and carries it between Android components as a
 * Parcelable. Callers fill a blank instance through the no-arg constructor and setters. The system
 * rebuilds copies through CREATOR, which calls the protected Parcel constructor. writeToParcel and
 * that constructor share one fixed field order and type sequence, so the two must be edited
 * together.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqPilingDataBean implements Parcelable {
    /**
     * Coordinates and offsets are doubles, while tilt, lengths and depths below are floats. The
     * Parcel call used for each field must match its declared type on both sides, or every later
     * value is read from the wrong bytes.
     */
    private double CurrentX;        //入桩时X坐标(北)
    private double CurrentY;        //入桩时Y坐标(东)
    private double CurrentH;        //入桩时H高程
    private double OffsetX;         //入桩时X坐标偏移值
    private double OffsetY;         //入桩时Y坐标偏移值
    /**
     * Multi-value text stays as one joined string here. Nothing in this class splits or validates
     * it, so parsing on the separator is left to callers.
     */
    private String UUID;            //标识桩位UUID      ";" 分割
    private String PileName;        //桩位名称         ";" 分割
    private float Vertical;       //入桩时倾斜角

    /**
     * Kept as formatted text and never parsed here, so a badly formatted value passes through
     * unchecked.
     */
    private String TimeStamp;        //入桩时间(工班开始时间yyyy-MM-dd HH:mm:ss)

    private int Hammer;            //当前锤击数
    private int AllHammer;         //总击数
    private int HammerMeter;       //每米锤击数

    private int PipeOrder;         //当前管片序号
    private float PipeLen;       //当前管片长度
    private float DrillingHeight; //补管数据 钻杆长度
    private float Penetration;     //入土深度（桩深）贯入度
    private float Surplus;         //剩余

    private float DrillingDepth; //钻深
    private float PileDepth;     //桩深

    private int OrderNumber;       //指令号
    private String Freedom1;        //自由1
    private String Freedom2;        //自由2
    private String Freedom3;        //自由3

    /**
     * Leaves every number at zero and every string null until setters run. writeToParcel copes
     * with those nulls because Parcel.writeString accepts null and readString returns null for it.
     */
    public ReqPilingDataBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five doubles, two strings, a float, a
     * string, four ints, six floats, an int, then three strings. Adding, removing or retyping a
     * field in only one of the two methods shifts every following read.
     */
    protected ReqPilingDataBean(Parcel in) {
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        UUID = in.readString();
        PileName = in.readString();
        Vertical = in.readFloat();
        TimeStamp = in.readString();
        Hammer = in.readInt();
        AllHammer = in.readInt();
        HammerMeter = in.readInt();
        PipeOrder = in.readInt();
        PipeLen = in.readFloat();
        DrillingHeight = in.readFloat();
        Penetration = in.readFloat();
        Surplus = in.readFloat();
        DrillingDepth = in.readFloat();
        PileDepth = in.readFloat();
        OrderNumber = in.readInt();
        Freedom1 = in.readString();
        Freedom2 = in.readString();
        Freedom3 = in.readString();
    }

    /**
     * Android finds this public static field by name when unparceling the class. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of null slots of
     * the requested size.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {
        @Override
        public ReqPilingDataBean createFromParcel(Parcel in) {
            return new ReqPilingDataBean(in);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            return new ReqPilingDataBean[size];
        }
    };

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

    public float getVertical() {
        return Vertical;
    }

    public void setVertical(float vertical) {
        Vertical = vertical;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public int getHammer() {
        return Hammer;
    }

    public void setHammer(int hammer) {
        Hammer = hammer;
    }

    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }

    public float getDrillingHeight() {
        return DrillingHeight;
    }

    public void setDrillingHeight(float drillingHeight) {
        DrillingHeight = drillingHeight;
    }

    public float getPenetration() {
        return Penetration;
    }

    public void setPenetration(float penetration) {
        Penetration = penetration;
    }

    public float getSurplus() {
        return Surplus;
    }

    public void setSurplus(float surplus) {
        Surplus = surplus;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        PileDepth = pileDepth;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getFreedom1() {
        return Freedom1;
    }

    public void setFreedom1(String freedom1) {
        Freedom1 = freedom1;
    }

    public String getFreedom2() {
        return Freedom2;
    }

    public void setFreedom2(String freedom2) {
        Freedom2 = freedom2;
    }

    public String getFreedom3() {
        return Freedom3;
    }

    public void setFreedom3(String freedom3) {
        Freedom3 = freedom3;
    }

    /**
     * Zero declares that the parcel carries no file descriptors, which holds because every field
     * is a number or a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. This order is the contract the Parcel constructor reads back.
     * HammerMeter's accessors sit at the end of the class, but the field is still written between
     * AllHammer and PipeOrder, matching the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeFloat(Vertical);
        dest.writeString(TimeStamp);
        dest.writeInt(Hammer);
        dest.writeInt(AllHammer);
        dest.writeInt(HammerMeter);
        dest.writeInt(PipeOrder);
        dest.writeFloat(PipeLen);
        dest.writeFloat(DrillingHeight);
        dest.writeFloat(Penetration);
        dest.writeFloat(Surplus);
        dest.writeFloat(DrillingDepth);
        dest.writeFloat(PileDepth);
        dest.writeInt(OrderNumber);
        dest.writeString(Freedom1);
        dest.writeString(Freedom2);
        dest.writeString(Freedom3);
    }

    public int getHammerMeter() {
        return HammerMeter;
    }

    public void setHammerMeter(int hammerMeter) {
        HammerMeter = hammerMeter;
    }
}
