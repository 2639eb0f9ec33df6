/*
 * Maps one row of the SiteModel table of nine String columns, with AreaId and SiteId both flagged
 * as primary key in their Column annotations. getContentValues writes the fields under keys equal
 * to each annotation's fieldName. fromDdCursor reads them back by position 0 to 8, in declaration
 * order. The same order is used by writeToParcel and the Parcel constructor, so an instance can be
 * sent between Android components through CREATOR. Changing the field order or adding a field
 * means updating all four places consistently.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 场地表
 *
 */
@Table(name = "SiteModel")
public class SiteModel extends DatabaseModel implements Parcelable {
    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor. This explicit
     * no-argument constructor keeps plain construction possible, leaving all nine fields null.
     */
    public SiteModel() {
    }

    /**
     * 数据库名称
     */
    @Column(fieldName = "DbName")
    private String DbName;
    /**
     * 作业区标段
     */
    @Column(fieldName = "ZoneCode")
    private String ZoneCode;
    /**
     * 作业区名称
     */
    @Column(fieldName = "AreaName")
    private String AreaName;
    /**
     * 场地编号
     */
    @Column(fieldName = "SiteCode")
    private String SiteCode;
    /**
     * 开始里程
     */
    @Column(fieldName = "SiteStartMile")
    private String SiteStartMile;
    /**
     * 结束里程
     */
    @Column(fieldName = "SiteEndMile")
    private String SiteEndMile;
    /**
     * 中桩号
     */
    @Column(fieldName = "SiteCenterMile")
    private String SiteCenterMile;
    /**
     * 作业区Id
     */
    @Column(fieldName = "AreaId", primaryKey = true)
    private String AreaId;
    /**
     * 场地Id
     */
    @Column(fieldName = "SiteId", primaryKey = true)
    private String SiteId;

    /**
     * Parcel data is positional, so the nine strings must be read in exactly the order
     * writeToParcel writes them. Swapping two reads silently moves each value into the other
     * field.
     */
    protected SiteModel(Parcel in) {
        DbName = in.readString();
        ZoneCode = in.readString();
        AreaName = in.readString();
        SiteCode = in.readString();
        SiteStartMile = in.readString();
        SiteEndMile = in.readString();
        SiteCenterMile = in.readString();
        AreaId = in.readString();
        SiteId = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through a public static final field named CREATOR, so
     * this field's name and modifiers must stay as they are.
     */
    public final static Creator<SiteModel> CREATOR = new Creator<SiteModel>() {
        @Override
        public SiteModel createFromParcel(Parcel in) {
            return new SiteModel(in);
        }

        @Override
        public SiteModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the platform fills
            // them.
            return new SiteModel[size];
        }
    };

    /**
     * 将对象转换为ContentValues类型
     * 一般可调用insert函数直接插入到数据库中.
     *
     * @return 转换后的ContentValues
     */
    @Override
    public ContentValues getContentValues() {
        // Each key equals the fieldName given in that field's Column annotation. Renaming a key
        // without the annotation, or the reverse, makes the two disagree.
        ContentValues values = new ContentValues();
        values.put("DbName", DbName);
        values.put("ZoneCode", ZoneCode);
        values.put("AreaName", AreaName);
        values.put("SiteCode", SiteCode);
        values.put("SiteStartMile", SiteStartMile);
        values.put("SiteEndMile", SiteEndMile);
        values.put("SiteCenterMile", SiteCenterMile);
        // Both primary-key fields, AreaId and SiteId, are included, so an insert built from this
        // map carries the full key.
        values.put("AreaId", AreaId);
        values.put("SiteId", SiteId);
        return values;
    }

    /**
     * 通过数据库游标来初始化成员变量.该函数应该规范所有的数据库字段读取操作.
     * 初始化成员变量的值.
     *
     * @param cursor 数据库游标
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Reads by position 0 to 8 in declaration order. The cursor must return the nine columns
        // in that order and already be on a row.
        DbName = cursor.getString(0);
        ZoneCode = cursor.getString(1);
        AreaName = cursor.getString(2);
        SiteCode = cursor.getString(3);
        SiteStartMile = cursor.getString(4);
        SiteEndMile = cursor.getString(5);
        SiteCenterMile = cursor.getString(6);
        AreaId = cursor.getString(7);
        SiteId = cursor.getString(8);
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        this.DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        this.SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        this.SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        this.SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        this.SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        this.AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }


    @Override
    public int describeContents() {
        // Returns 0 because the parceled content is nine Strings and contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeString(DbName);
        dest.writeString(ZoneCode);
        dest.writeString(AreaName);
        dest.writeString(SiteCode);
        dest.writeString(SiteStartMile);
        dest.writeString(SiteEndMile);
        dest.writeString(SiteCenterMile);
        dest.writeString(AreaId);
        dest.writeString(SiteId);
    }
}
