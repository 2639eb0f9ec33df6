/*
 * Describes one row of the SysModel table for the annotation-driven database helper: each public
 * field carries a @Column giving its column name and storage type, and RandomCode is the only
 * field marked as primary key. Besides the site, area, terminal, machine and bid identifiers, the
 * row holds a login time, an integer state, and a group of device fields (Category, ProductKey,
 * DeviceName, DeviceSecret, ProjectId, PileTag, SiteTag). Every field is public and also has a
 * plain getter and setter, so code can go through either path and both reach the same storage. No
 * method checks or changes a value, so whatever is set is what the helper will store.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "SysModel")
public class SysModel {
    @Column(fieldName = "RandomCode", type = FieldType.TEXT, primaryKey = true)
    public String RandomCode;
    @Column(fieldName = "UserName", type = FieldType.TEXT)
    public String UserName;
    @Column(fieldName = "BidId", type = FieldType.TEXT)
    public String BidId;
    @Column(fieldName = "BidName", type = FieldType.TEXT)
    public String BidName;
    @Column(fieldName = "SiteId", type = FieldType.TEXT)
    public String SiteId;
    @Column(fieldName = "SectName", type = FieldType.TEXT)
    public String SectName;
    @Column(fieldName = "AreaId", type = FieldType.TEXT)
    public String AreaId;
    @Column(fieldName = "AreaName", type = FieldType.TEXT)
    public String AreaName;
    @Column(fieldName = "SiteIntervalId", type = FieldType.TEXT)
    public String SiteIntervalId;
    @Column(fieldName = "TerminalId", type = FieldType.TEXT)
    public String TerminalId;
    @Column(fieldName = "MachineId", type = FieldType.TEXT)
    public String MachineId;
    /**
     * The Java long is declared as an INTEGER column.
     */
    @Column(fieldName = "LoginTime", type = FieldType.INTEGER)
    public long LoginTime;
    /**
     * Stored as INTEGER. The code gives the int no defined range.
     */
    @Column(fieldName = "State", type = FieldType.INTEGER)
    public int State;

    /**
     * The fields from here down are declared like the ones above.
     */
    @Column(fieldName = "Category", type = FieldType.TEXT)
    public String Category;
    @Column(fieldName = "ProductKey", type = FieldType.TEXT)
    public String ProductKey;
    @Column(fieldName = "DeviceName", type = FieldType.TEXT)
    public String DeviceName;
    @Column(fieldName = "DeviceSecret", type = FieldType.TEXT)
    public String DeviceSecret;
    @Column(fieldName = "ProjectId", type = FieldType.TEXT)
    public String ProjectId;
    @Column(fieldName = "PileTag", type = FieldType.TEXT)
    public String PileTag;
    @Column(fieldName = "SiteTag", type = FieldType.TEXT)
    public String SiteTag;

    /**
     * Getters and setters only read and assign. They do no trimming, null checks or validation.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    /**
     * Returns the primary-key value, so a row's identity rests on this field being set.
     */
    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    /**
     * Returns the stored long exactly as it was set. No unit conversion happens here.
     */
    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    /**
     * Any int is accepted. The code checks no range and rejects no value.
     */
    public void setState(int state) {
        State = state;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getSiteTag() {
        return SiteTag;
    }

    public void setSiteTag(String siteTag) {
        SiteTag = siteTag;
    }

    public String getPileTag() {
        return PileTag;
    }

    public void setPileTag(String pileTag) {
        PileTag = pileTag;
    }

    public String getBidId() {
        return BidId;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public String getBidName() {
        return BidName;
    }

    public void setBidName(String bidName) {
        BidName = bidName;
    }

    public String getAreaName() {
        return AreaName;
    }

    /**
     * Sets only the name. AreaId is set on its own, so the code keeps no link between the two.
     */
    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
