/*
 * Holds one row of the PilingZoneModel table, a piling zone keyed by SiteIntervalId, and moves it
 * between three forms: a ContentValues map for writing, a Cursor row for reading, and an Android
 * Parcel for passing between components. getContentValues keys each value by column name, but
 * fromDdCursor reads by position, so any query that feeds it must return the columns in its order.
 * The Parcel constructor and writeToParcel must keep the same field order as each other. clone
 * copies all fifteen columns into a new object through the setters.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * @Description: java类作用描述 桩区域信息表
 */
@Table(name = "PilingZoneModel")
public class PilingZoneModel extends DatabaseModel implements Parcelable {

    @Column(fieldName = "SiteId", type = FieldType.TEXT)
    private String SiteId;

    /**
     * This is the primary key column per its annotation. It is also the first value fromDdCursor
     * expects, at cursor index 0, ahead of SiteId, even though SiteId is declared first.
     */
    @Column(fieldName = "SiteIntervalId", primaryKey = true, type = FieldType.TEXT)
    private String SiteIntervalId; //作业区间编号
    @Column(fieldName = "PileType", type = FieldType.INTEGER)
    private int PileType;//桩类型
    @Column(fieldName = "VSpacing", type = FieldType.REAL)
    private float VSpacing; //纵向间距
    @Column(fieldName = "HSpacing", type = FieldType.REAL)
    private float HSpacing;//横向间距
    @Column(fieldName = "MakeType", type = FieldType.INTEGER)
    private int MakeType; //成桩方式
    @Column(fieldName = "PileDiameter", type = FieldType.INTEGER)
    private int PileDiameter;//桩径
    @Column(fieldName = "DesignNum", type = FieldType.INTEGER)
    private int DesignNum;//设计根数;
    @Column(fieldName = "Type", type = FieldType.INTEGER)
    private int Type; //状态
    @Column(fieldName = "MinLength", type = FieldType.REAL)
    private float MinLength; //长度最小值
    @Column(fieldName = "MaxLength", type = FieldType.REAL)
    private float MaxLength; //长度最大值
    @Column(fieldName = "StartMile")
    private String StartMile;
    @Column(fieldName = "EndMile")
    private String EndMile;
    @Column(fieldName = "Length", type = FieldType.REAL)
    private float Length;//长度
    @Column(fieldName = "PilingZoneName")
    private String PilingZoneName;// 桩间编号名称 （默认是 桩记编号--，现任意区间，用户可以随意给此区间编号）

    /**
     * clone relies on this empty constructor. It leaves numbers at 0 and strings null until
     * setters or fromDdCursor fill them.
     */
    public PilingZoneModel() {

    }

    /**
     * Parcel values carry no names, so this must read in exactly the order writeToParcel writes.
     * Swapping the two float reads, for example, would put the stored VSpacing into HSpacing and
     * the reverse, with no error raised.
     */
    protected PilingZoneModel(Parcel in) {
        SiteId = in.readString();
        SiteIntervalId = in.readString();
        PileType = in.readInt();
        VSpacing = in.readFloat();
        HSpacing = in.readFloat();
        MakeType = in.readInt();
        PileDiameter = in.readInt();
        DesignNum = in.readInt();
        Type = in.readInt();
        MinLength = in.readFloat();
        MaxLength = in.readFloat();
        StartMile = in.readString();
        EndMile = in.readString();
        Length = in.readFloat();
        PilingZoneName = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel. newArray only
     * allocates an array of the requested size filled with nulls.
     */
    public static final Creator<PilingZoneModel> CREATOR = new Creator<PilingZoneModel>() {
        @Override
        public PilingZoneModel createFromParcel(Parcel in) {
            return new PilingZoneModel(in);
        }

        @Override
        public PilingZoneModel[] newArray(int size) {
            return new PilingZoneModel[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Keys are the column names from the annotations, so order here does not matter. Float and
        // int fields are boxed, and a null String is stored as SQL NULL rather than skipped.
        ContentValues cv = new ContentValues();
        cv.put("SiteId", SiteId);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("StartMile", StartMile);
        cv.put("EndMile", EndMile);
        cv.put("Length", Length);
        cv.put("PileType", PileType);
        cv.put("MinLength", MinLength);
        cv.put("MaxLength", MaxLength);
        cv.put("VSpacing", VSpacing);
        cv.put("HSpacing", HSpacing);
        cv.put("MakeType", MakeType);
        cv.put("PileDiameter", PileDiameter);
        cv.put("DesignNum", DesignNum);
        cv.put("Type", Type);
        cv.put("PilingZoneName", PilingZoneName);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // Reads by index, so the cursor must hold exactly these fifteen columns in this order:
        // SiteIntervalId 0, SiteId 1, StartMile 2, EndMile 3, Length 4, PileType 5, MinLength 6,
        // MaxLength 7, VSpacing 8, HSpacing 9, MakeType 10, PileDiameter 11, DesignNum 12, Type
        // 13, PilingZoneName 14. Selecting fewer columns, or a different order, silently fills the
        // wrong fields.
        int i = 0;
        SiteIntervalId = cursor.getString(i++);
        SiteId = cursor.getString(i++);
        StartMile = cursor.getString(i++);
        EndMile = cursor.getString(i++);
        Length = cursor.getFloat(i++);
        PileType = cursor.getInt(i++);
        MinLength = cursor.getFloat(i++);
        MaxLength = cursor.getFloat(i++);
        VSpacing = cursor.getFloat(i++);
        HSpacing = cursor.getFloat(i++);
        MakeType = cursor.getInt(i++);
        PileDiameter = cursor.getInt(i++);
        DesignNum = cursor.getInt(i++);
        Type = cursor.getInt(i++);
        PilingZoneName = cursor.getString(i++);
    }

    /**
     * Builds a new instance rather than calling super.clone. Each of the fifteen columns is copied
     * through its getter and setter, so primitive fields are independent copies. Strings are
     * shared references, which is harmless because String is immutable.
     */
    @Override
    public PilingZoneModel clone() {
        PilingZoneModel model = new PilingZoneModel();
        model.setSiteId(getSiteId());
        model.setSiteIntervalId(getSiteIntervalId());
        model.setStartMile(getStartMile());
        model.setEndMile(getEndMile());
        model.setLength(getLength());
        model.setPileType(getPileType());
        model.setMinLength(getMinLength());
        model.setMaxLength(getMaxLength());
        model.setVSpacing(getVSpacing());
        model.setHSpacing(getHSpacing());
        model.setMakeType(getMakeType());
        model.setPileDiameter(getPileDiameter());
        model.setDesignNum(getDesignNum());
        model.setType(getType());
        model.setPilingZoneName(getPilingZoneName());
        return model;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getStartMile() {
        return StartMile;
    }

    public void setStartMile(String startMile) {
        StartMile = startMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public void setEndMile(String endMile) {
        EndMile = endMile;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getMinLength() {
        return MinLength;
    }

    public void setMinLength(float minLength) {
        MinLength = minLength;
    }

    public float getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(float maxLength) {
        MaxLength = maxLength;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(float VSpacing) {
        this.VSpacing = VSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(float HSpacing) {
        this.HSpacing = HSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public void setMakeType(int makeType) {
        MakeType = makeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field for field. writeString accepts null and readString
        // gives it back as null, so unset strings survive the round trip.
        dest.writeString(SiteId);
        dest.writeString(SiteIntervalId);
        dest.writeInt(PileType);
        dest.writeFloat(VSpacing);
        dest.writeFloat(HSpacing);
        dest.writeInt(MakeType);
        dest.writeInt(PileDiameter);
        dest.writeInt(DesignNum);
        dest.writeInt(Type);
        dest.writeFloat(MinLength);
        dest.writeFloat(MaxLength);
        dest.writeString(StartMile);
        dest.writeString(EndMile);
        dest.writeFloat(Length);
        dest.writeString(PilingZoneName);
    }
}
