/*
 * Holds one pile point in three forms: a row of the PilePointModel table, a Parcelable passed
 * between Android components, and an object Gson can fill from JSON. getContentValues writes 26
 * columns, and fromDdCursor reads them back by position in that same order, so the two must change
 * together. writeToParcel and the Parcel constructor share a second, separate field order. clone
 * copies every field into a new instance, and equals compares pile points by UUID.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "PilePointModel")
public class PilePointModel extends DatabaseModel implements Parcelable {
    /**
     * This is the identity equals compares. It is also cursor index 0 and the first value written
     * to the parcel.
     */
    @Column(fieldName = "UUID")
    private String UUID;

    @Column(fieldName = "SiteIntervalId")
    private String SiteIntervalId;

    @Column(fieldName = "Row",type = FieldType.INTEGER)
    private int Row; //所属排

    @Column(fieldName = "Sequence",type = FieldType.INTEGER)
    private int Sequence; //所属序列

    @Column(fieldName = "PileName")
    private String PileName;

    /**
     * The design and measured coordinates are doubles, while the matching heights are floats. The
     * REAL column type is used for both.
     */
    @Column(fieldName = "DesignX",type = FieldType.REAL)
    private double DesignX;

    @Column(fieldName = "DesignY",type = FieldType.REAL)
    private double DesignY;

    @Column(fieldName = "DesignH",type = FieldType.REAL)
    private float DesignH;

    @Column(fieldName = "IsFinish",type = FieldType.INTEGER)
    private int IsFinish;    // 0-未完成  1-完成

    @Column(fieldName = "InfactX",type = FieldType.REAL)
    private double InfactX;

    @Column(fieldName = "InfactY",type = FieldType.REAL)
    private double InfactY;

    @Column(fieldName = "InfactH",type = FieldType.REAL)
    private float InfactH;

    @Column(fieldName = "DesignLength",type = FieldType.REAL)
    private float DesignLength;    //桩设计长度

    @Column(fieldName = "PileDiameter",type = FieldType.INTEGER)
    private int PileDiameter;

    @Column(fieldName = "Material",type = FieldType.REAL)
    private String Material;    //桩材料

    @Column(fieldName = "MileValue",type = FieldType.REAL)
    private double MileValue;    //公里标

    @Column(fieldName = "DpLength",type = FieldType.REAL)
    private float DpLength;       //预制桩驱入深度

    @Column(fieldName = "CpLength",type = FieldType.REAL)
    private float CpLength;      //截桩长度

    @Column(fieldName = "IsFirst",type = FieldType.INTEGER)
    private int IsFirst;      //是否为本标段首桩  0不是 1是

    @Column(fieldName = "OldUUID")
    private String OldUUID;   //桩偏移后的UUID

    @Column(fieldName = "CooileTop",type = FieldType.REAL)
    private float CooileTop;     //套管接桩高度

    @Column(fieldName = "TopHeight",type = FieldType.REAL)
    private float TopHeight;    //套管顶成孔高度

    @Column(fieldName = "SiteId")
    private String SiteId;      //场站ID

    /**
     * Gson fills this field from the JSON key ZoneId, but the database column keeps the name
     * AreaId. The JSON key AreaId goes to Rid instead, so JSON and table names differ for both
     * fields.
     */
    @Column(fieldName = "AreaId")
    @SerializedName("ZoneId")
    private String AreaId;     //区域ID

    @Column(fieldName = "PilingZoneName")
    private String PilingZoneName;     //区域名

    /**
     * This is the last value in every serialised form: cursor index 25 in the table, and the final
     * long in the parcel.
     */
    @Column(fieldName = "Rid",type = FieldType.INTEGER)
    @SerializedName("AreaId")
    private long Rid;

    /**
     * Leaves every field at its Java default of null, 0 or 0.0. clone uses this constructor and
     * then fills the fields through setters.
     */
    public PilePointModel() {

    }

    /**
     * Parcel values carry no names, so this constructor must read fields in exactly the order and
     * type that writeToParcel writes them. Adding, removing or reordering a field on only one side
     * shifts every read after it.
     */
    protected PilePointModel(Parcel in) {
        UUID = in.readString();
        SiteIntervalId = in.readString();
        Row = in.readInt();
        Sequence = in.readInt();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readFloat();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        DesignLength = in.readFloat();
        PileDiameter = in.readInt();
        Material = in.readString();
        MileValue = in.readDouble();
        DpLength = in.readFloat();
        CpLength = in.readFloat();
        IsFirst = in.readInt();
        OldUUID = in.readString();
        CooileTop = in.readFloat();
        TopHeight = in.readFloat();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        Rid = in.readLong();
    }


    /**
     * The put order here, UUID, PileName, DesignX and so on through Rid, is the column order
     * fromDdCursor assumes when it reads by index. A new column should therefore be appended in
     * both places. Floats are put as Float and doubles as Double, so DesignH is stored as a float
     * value.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("UUID", this.UUID);
        values.put("PileName", this.PileName);
        values.put("DesignX", this.DesignX);
        values.put("DesignY", this.DesignY);
        values.put("DesignH", this.DesignH);
        values.put("DesignLength", this.DesignLength);
        values.put("IsFinish", this.IsFinish);
        values.put("InfactX", this.InfactX);
        values.put("InfactY", this.InfactY);
        values.put("InfactH", this.InfactH);
        values.put("PileDiameter", this.PileDiameter);
        values.put("Material", this.Material);
        values.put("Row",  this.Row);
        values.put("Sequence",  this.Sequence);
        values.put("SiteIntervalId", this.SiteIntervalId);
        values.put("MileValue", this.MileValue);
        values.put("DpLength", this.DpLength);
        values.put("CpLength", this.CpLength);
        values.put("IsFirst",  this.IsFirst);
        values.put("OldUUID",  this.OldUUID);
        values.put("CooileTop",  this.CooileTop);
        values.put("TopHeight",  this.TopHeight);
        values.put("SiteId",  this.SiteId);
        values.put("AreaId",  this.AreaId);
        values.put("PilingZoneName",  this.PilingZoneName);
        values.put("Rid", this.Rid);
        return values;
    }

    /**
     * Reads the current row by column position, not by name. Index 0 is UUID, 1 is PileName, and
     * so on up to 25, which is Rid, following the put order of getContentValues. The cursor must
     * already sit on a row, and its columns must come in this order, or values land in the wrong
     * fields.
     */
    @Override
    public void fromDdCursor(Cursor model) {
        UUID = model.getString(0);
        PileName = model.getString(1);
        DesignX = model.getDouble(2);
        DesignY = model.getDouble(3);
        DesignH = model.getFloat(4);
        DesignLength = model.getFloat(5);
        IsFinish = model.getInt(6);
        InfactX = model.getDouble(7);
        InfactY = model.getDouble(8);
        InfactH = model.getFloat(9);
        PileDiameter = model.getInt(10);
        Material = model.getString(11);
        Row = model.getInt(12);
        Sequence = model.getInt(13);
        SiteIntervalId = model.getString(14);
        MileValue = model.getDouble(15);
        DpLength = model.getFloat(16);
        CpLength = model.getFloat(17);
        IsFirst = model.getInt(18);
        OldUUID = model.getString(19);
        CooileTop = model.getFloat(20);
        TopHeight = model.getFloat(21);
        SiteId = model.getString(22);
        AreaId = model.getString(23);
        PilingZoneName = model.getString(24);
        Rid = model.getLong(25);
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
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

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String PileName) {
        this.PileName = PileName;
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

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float DesignH) {
        this.DesignH = DesignH;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public long getRid() {
        return Rid;
    }

    public void setRid(long rid) {
        Rid = rid;
    }

    /**
     * Builds a new instance with the no-arg constructor and copies all 26 fields through getters
     * and setters instead of using Object.clone. Every field is a primitive or a String, so a
     * later setter on either object leaves the other unchanged. Any new field needs its own line
     * here, or the copy keeps the default value.
     */
    @Override
    public PilePointModel clone() {
        PilePointModel model = new PilePointModel();
        model.setUUID(this.getUUID());
        model.setSiteIntervalId(this.getSiteIntervalId());
        model.setRow(this.getRow());
        model.setSequence(this.getSequence());
        model.setPileName(this.getPileName());
        model.setDesignX(this.getDesignX());
        model.setDesignY(this.getDesignY());
        model.setDesignH(this.getDesignH());
        model.setIsFinish(this.getIsFinish());
        model.setInfactX(this.getInfactX());
        model.setInfactY(this.getInfactY());
        model.setInfactH(this.getInfactH());
        model.setDesignLength(this.getDesignLength());
        model.setPileDiameter(this.getPileDiameter());
        model.setMaterial(this.getMaterial());
        model.setMileValue(this.getMileValue());
        model.setDpLength(this.getDpLength());
        model.setCpLength(this.getCpLength());
        model.setIsFirst(this.getIsFirst());
        model.setOldUUID(this.getOldUUID());
        model.setCooileTop(this.getCooileTop());
        model.setTopHeight(this.getTopHeight());
        model.setSiteId(this.getSiteId());
        model.setAreaId(this.getAreaId());
        model.setPilingZoneName(this.getPilingZoneName());
        model.setRid(this.getRid());

        return model;
    }

    /**
     * Writes fields in declaration order, from UUID through Rid, which is not the database column
     * order. flags is not used. The Parcel constructor reads this same sequence back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(SiteIntervalId);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeFloat(DesignH);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeFloat(DesignLength);
        dest.writeInt(PileDiameter);
        dest.writeString(Material);
        dest.writeDouble(MileValue);
        dest.writeFloat(DpLength);
        dest.writeFloat(CpLength);
        dest.writeInt(IsFirst);
        dest.writeString(OldUUID);
        dest.writeFloat(CooileTop);
        dest.writeFloat(TopHeight);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeLong(Rid);
    }

    /**
     * Returns 0 because the parcel holds only primitives and Strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism uses this static field to rebuild objects. createFromParcel
     * delegates to the protected Parcel constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    /**
     * Callers pass a PilePointModel or null, since the argument is cast directly. A null argument
     * returns false. If the argument's UUID is non-null, it is compared with this object's: "p1"
     * against "p1" is true, and "p1" against a null UUID here is false. If the argument's UUID is
     * null, only the same reference counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PilePointModel model = (PilePointModel) obj;
        String uid = model.getUUID();
        String uid2 = this.getUUID();
        return uid != null ? uid.equals(uid2) : this == obj;
    }
}
