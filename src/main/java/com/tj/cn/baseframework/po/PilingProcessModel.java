/*
 * Holds readings for a pile, keyed by UUID and PileName: current position, drilling depth and
 * height, the up flag, tilt angles, offsets, pipe and hammer counters, and pressure. It can be
 * stored as a row of the PilingProcessModel table or passed as a Parcelable. There are no @Column
 * annotations, so the stored column names come only from the keys in getContentValues. Two field
 * orders must each stay in step: the parcel order shared by writeToParcel and the Parcel
 * constructor, and the database order shared by getContentValues and fromDdCursor.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable {
    /**
     * Read from cursor index 0 but never put in getContentValues, so values built from this object
     * do not carry it. It does travel in the parcel, as the first int.
     */
    private int Id;
    private double CurrentX;
    private double CurrentY;
    private float CurrentH;

    private float DrillingDepth;
    private int IsUp;      //是否为上钻状态
    private float DrillingHeight;
    private float Penetration;    //锤击贯入度/埋深
    private long Timetemp;

    private float DegreeX;     //x角
    private float DegreeY;     //y角
    private float Verticality;     //垂直度

    private float PipeLen;      //桩节长度

    private String UUID;
    private double OffsetX;    //偏移数据x
    private double OffsetY;
    private int OrderNumber;
    private int PipeOrder;     //桩节号
    private int Hammer;      //锤数
    private int DataType;

    private String PileName;
    private double OffsetZ;
    private double PipeZ;
    private double AllPressure;   // 压力

    private int PressureState;

    public PilingProcessModel() {
    }

    /**
     * Reads Id, CurrentX, CurrentY, CurrentH, DrillingDepth and IsUp first, then UUID, the offsets
     * and counters, then Penetration through Verticality, DrillingHeight and PipeLen, and last
     * PileName, OffsetZ, PipeZ, AllPressure and PressureState. This differs from the declaration
     * order: DrillingHeight is the 7th field declared but the 19th value read.
     */
    protected PilingProcessModel(Parcel in) {
        Id = in.readInt();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readFloat();
        DrillingDepth = in.readFloat();
        IsUp = in.readInt();
        UUID = in.readString();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        OrderNumber = in.readInt();
        PipeOrder = in.readInt();
        Hammer = in.readInt();
        DataType = in.readInt();

        Penetration = in.readFloat();
        Timetemp = in.readLong();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();

        DrillingHeight = in.readFloat();
        PipeLen = in.readFloat();

        PileName = in.readString();
        OffsetZ = in.readDouble();
        PipeZ = in.readDouble();
        AllPressure = in.readDouble();

        PressureState = in.readInt();
    }

    /**
     * Must write the exact sequence and types the Parcel constructor reads. Timetemp is the only
     * long, and the last four numeric values are doubles. Writing any value with a different
     * Parcel call misaligns everything after it. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeFloat(CurrentH);
        dest.writeFloat(DrillingDepth);
        dest.writeInt(IsUp);
        dest.writeString(UUID);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeInt(OrderNumber);
        dest.writeInt(PipeOrder);
        dest.writeInt(Hammer);
        dest.writeInt(DataType);

        dest.writeFloat(Penetration);
        dest.writeLong(Timetemp);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);

        dest.writeFloat(DrillingHeight);
        dest.writeFloat(PipeLen);

        dest.writeString(PileName);
        dest.writeDouble(OffsetZ);
        dest.writeDouble(PipeZ);
        dest.writeDouble(AllPressure);
        dest.writeInt(PressureState);
    }




    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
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

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }


    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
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

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public int getHammer() {
        return Hammer;
    }

    public void setHammer(int hammer) {
        Hammer = hammer;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(double offsetZ) {
        OffsetZ = offsetZ;
    }

    public double getPipeZ() {
        return PipeZ;
    }

    public void setPipeZ(double pipeZ) {
        PipeZ = pipeZ;
    }

    public double getAllPressure() {
        return AllPressure;
    }

    public void setAllPressure(double allPressure) {
        AllPressure = allPressure;
    }

    public int getPressureState() {
        return PressureState;
    }

    public void setPressureState(int pressureState) {
        PressureState = pressureState;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild instances. createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<PilingProcessModel> CREATOR = new Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel in) {
            return new PilingProcessModel(in);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            return new PilingProcessModel[size];
        }
    };

    /**
     * Puts 24 of the 25 fields, leaving out Id, so an insert or update built from these values
     * never sets an Id column. The put order, CurrentX through PressureState, is what fromDdCursor
     * expects at cursor indexes 1 to 24.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("CurrentX", this.CurrentX);
        values.put("CurrentY", this.CurrentY);
        values.put("CurrentH", this.CurrentH);
        values.put("DrillingDepth", this.DrillingDepth);
        values.put("IsUp", this.IsUp);
        values.put("DrillingHeight", this.DrillingHeight);
        values.put("Penetration", this.Penetration);
        values.put("Timetemp", this.Timetemp);
        values.put("DegreeX", this.DegreeX);
        values.put("DegreeY", this.DegreeY);
        values.put("Verticality", this.Verticality);
        values.put("PipeLen", this.PipeLen);

        values.put("UUID", this.UUID);
        values.put("OffsetX", this.OffsetX);
        values.put("OffsetY", this.OffsetY);
        values.put("OrderNumber", this.OrderNumber);
        values.put("PipeOrder", this.PipeOrder);
        values.put("Hammer", this.Hammer);
        values.put("DataType", this.DataType);
        values.put("PileName", this.PileName);
        values.put("OffsetZ", this.OffsetZ);
        values.put("PipeZ", this.PipeZ);
        values.put("AllPressure", this.AllPressure);
        values.put("PressureState", this.PressureState);
        return values;
    }

    /**
     * Reads the current row by position. Index 0 must be Id, and indexes 1 to 24 follow the put
     * order of getContentValues: for example, index 8 is Timetemp, read as a long, and index 13 is
     * UUID. A query that lists columns in another order, or leaves out Id, shifts every later
     * field.
     */
    @Override
    public void fromDdCursor(Cursor model) {
        Id = model.getInt(0);
        CurrentX = model.getDouble(1);
        CurrentY = model.getDouble(2);
        CurrentH = model.getFloat(3);
        DrillingDepth = model.getFloat(4);
        IsUp = model.getInt(5);
        DrillingHeight = model.getFloat(6);
        Penetration = model.getFloat(7);
        Timetemp = model.getLong(8);
        DegreeX = model.getFloat(9);
        DegreeY = model.getFloat(10);
        Verticality = model.getFloat(11);
        PipeLen = model.getFloat(12);
        UUID = model.getString(13);
        OffsetX = model.getDouble(14);
        OffsetY = model.getDouble(15);
        OrderNumber = model.getInt(16);
        PipeOrder = model.getInt(17);
        Hammer = model.getInt(18);
        DataType = model.getInt(19);
        PileName = model.getString(20);
        OffsetZ = model.getDouble(21);
        PipeZ = model.getDouble(22);
        AllPressure = model.getDouble(23);
        PressureState = model.getInt(24);
    }
}
