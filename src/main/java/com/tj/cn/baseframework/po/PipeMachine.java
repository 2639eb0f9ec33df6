/*
 * Maps one row of the PipeMachine table, a piling machine with its pump and calibration details,
 * to and from SQLite. getContentValues builds a map keyed by column name for writes, and
 * fromDdCursor fills the fields from a query row by position. The two methods cover the same
 * twenty-one columns, but only fromDdCursor depends on their order. Unlike PilingZoneModel it is
 * not Parcelable and has no clone. It has only the implicit no-argument constructor, so fields
 * start as null or zero until set or read.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * @Description: java类作用描述  桩机列表
 */
@Table(name = "PipeMachine")
public class PipeMachine extends DatabaseModel {

    /**
     * Only MachineId carries primaryKey, so this code is an ordinary column as far as the mapping
     * is concerned.
     */
    @Column(fieldName = "MachineCode", type = FieldType.TEXT)
    private String MachineCode;// 桩机编号
    @Column(fieldName = "MachineType", type = FieldType.INTEGER)
    private int MachineType;// 桩机类型1 锤击 2旋挖
    @Column(fieldName = "MachineManufacturer", type = FieldType.TEXT)
    private String MachineManufacturer; // 桩机厂家
    @Column(fieldName = "MachineDate", type = FieldType.TEXT)
    private String MachineDate; // 出厂日期
    @Column(fieldName = "MachineModel", type = FieldType.TEXT)
    private String MachineModel;// 桩机型号
    @Column(fieldName = "PipeDiameter", type = FieldType.INTEGER)
    private int PipeDiameter; // 成孔直径
    @Column(fieldName = "ContactPerson", type = FieldType.TEXT)
    private String ContactPerson;// 厂家联系人
    @Column(fieldName = "ContactPhone", type = FieldType.TEXT)
    private String ContactPhone; // 厂家联系电话

    /**
     * Dates are kept as plain text and nothing here parses or compares them. NextCalibrationDate
     * is set on its own and is not computed from CalibrationDate and CheckCycle.
     */
    @Column(fieldName = "CalibrationDate", type = FieldType.TEXT)
    private String CalibrationDate;// 校准日期

    @Column(fieldName = "NextCalibrationDate", type = FieldType.TEXT)
    private String NextCalibrationDate;// 下次校准日期

    @Column(fieldName = "CheckReport", type = FieldType.TEXT)
    private String CheckReport;// 检验报告

    @Column(fieldName = "CheckCycle", type = FieldType.INTEGER)
    private int CheckCycle;// 检查周期（月）

    @Column(fieldName = "PumpModel", type = FieldType.TEXT)
    private String PumpModel;// 泵型号



    @Column(fieldName = "PumpVendor", type = FieldType.TEXT)
    private String PumpVendor; // 泵厂家

    @Column(fieldName = "PumpNumber", type = FieldType.TEXT)
    private String PumpNumber; // 泵设备编号

    @Column(fieldName = "DrillPower", type = FieldType.INTEGER)
    private int DrillPower; // 钻功率

    /**
     * Stored as REAL, which SQLite holds as a double. fromDdCursor reads it back with getFloat,
     * narrowing it to float again.
     */
    @Column(fieldName = "HoldingConi", type = FieldType.REAL)
    private float HoldingConi; // 钻头压力系数

    @Column(fieldName = "CavliftSpd", type = FieldType.REAL)
    private float CavliftSpd; // 提钻回转转速

    @Column(fieldName = "TrsyRept", type = FieldType.TEXT)
    private String TrsyRept; // 测压报告

    @Column(fieldName = "Type", type = FieldType.INTEGER)
    private int Type;

    /**
     * Declared last but read first: fromDdCursor expects this primary key at cursor index 0.
     */
    @Column(fieldName = "MachineId", primaryKey = true, type = FieldType.TEXT)
    private String MachineId;

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public int getMachineType() {
        return MachineType;
    }

    public void setMachineType(int machineType) {
        MachineType = machineType;
    }

    public String getMachineManufacturer() {
        return MachineManufacturer;
    }

    public void setMachineManufacturer(String machineManufacturer) {
        MachineManufacturer = machineManufacturer;
    }

    public String getMachineDate() {
        return MachineDate;
    }

    public void setMachineDate(String machineDate) {
        MachineDate = machineDate;
    }

    public String getMachineModel() {
        return MachineModel;
    }

    public void setMachineModel(String machineModel) {
        MachineModel = machineModel;
    }

    public int getPipeDiameter() {
        return PipeDiameter;
    }

    public void setPipeDiameter(int pipeDiameter) {
        PipeDiameter = pipeDiameter;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCalibrationDate() {
        return CalibrationDate;
    }

    public void setCalibrationDate(String calibrationDate) {
        CalibrationDate = calibrationDate;
    }

    public String getCheckReport() {
        return CheckReport;
    }

    public void setCheckReport(String checkReport) {
        CheckReport = checkReport;
    }

    public int getCheckCycle() {
        return CheckCycle;
    }

    public void setCheckCycle(int checkCycle) {
        CheckCycle = checkCycle;
    }

    public String getPumpModel() {
        return PumpModel;
    }

    public void setPumpModel(String pumpModel) {
        PumpModel = pumpModel;
    }

    public String getPumpVendor() {
        return PumpVendor;
    }

    public void setPumpVendor(String pumpVendor) {
        PumpVendor = pumpVendor;
    }

    public String getPumpNumber() {
        return PumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        PumpNumber = pumpNumber;
    }

    public int getDrillPower() {
        return DrillPower;
    }

    public void setDrillPower(int drillPower) {
        DrillPower = drillPower;
    }

    public float getHoldingConi() {
        return HoldingConi;
    }

    public void setHoldingConi(float holdingConi) {
        HoldingConi = holdingConi;
    }

    public float getCavliftSpd() {
        return CavliftSpd;
    }

    public void setCavliftSpd(float cavliftSpd) {
        CavliftSpd = cavliftSpd;
    }

    public String getTrsyRept() {
        return TrsyRept;
    }

    public void setTrsyRept(String trsyRept) {
        TrsyRept = trsyRept;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getNextCalibrationDate() {
        return NextCalibrationDate;
    }

    public void setNextCalibrationDate(String nextCalibrationDate) {
        NextCalibrationDate = nextCalibrationDate;
    }

    @Override
    public ContentValues getContentValues() {
        // Puts all twenty-one fields keyed by name, so their order here is irrelevant. Ints become
        // Integer, floats become Float, and null strings become NULL.
        ContentValues cv = new ContentValues();
        cv.put("MachineCode", MachineCode);
        cv.put("MachineType", MachineType);
        cv.put("MachineManufacturer", MachineManufacturer);
        cv.put("MachineDate", MachineDate);
        cv.put("MachineModel", MachineModel);
        cv.put("PipeDiameter", PipeDiameter);
        cv.put("ContactPerson", ContactPerson);
        cv.put("ContactPhone", ContactPhone);
        cv.put("CalibrationDate", CalibrationDate);
        cv.put("CheckReport", CheckReport);
        cv.put("CheckCycle", CheckCycle);
        cv.put("PumpModel", PumpModel);
        cv.put("PumpVendor", PumpVendor);
        cv.put("PumpNumber", PumpNumber);
        cv.put("DrillPower", DrillPower);
        cv.put("HoldingConi", HoldingConi);
        cv.put("CavliftSpd", CavliftSpd);
        cv.put("TrsyRept", TrsyRept);
        // The key here is lower-case "type". SQLite matches column names without regard to case,
        // so the value still reaches the Type column.
        cv.put("type", Type);
        cv.put("MachineId", MachineId);
        cv.put("NextCalibrationDate", NextCalibrationDate);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // The index advances once per read, giving this cursor layout: MachineId 0, MachineCode 1,
        // MachineType 2, MachineManufacturer 3, MachineDate 4, MachineModel 5, PipeDiameter 6,
        // ContactPerson 7, ContactPhone 8, CalibrationDate 9, CheckReport 10, CheckCycle 11,
        // PumpModel 12, PumpVendor 13, PumpNumber 14, DrillPower 15, HoldingConi 16, CavliftSpd
        // 17, TrsyRept 18, Type 19, NextCalibrationDate 20. A query returning a different order
        // fills the wrong fields.
        int i = 0;
        MachineId = cursor.getString(i++);
        MachineCode = cursor.getString(i++);
        MachineType = cursor.getInt(i++);
        MachineManufacturer = cursor.getString(i++);
        MachineDate = cursor.getString(i++);
        MachineModel = cursor.getString(i++);
        PipeDiameter = cursor.getInt(i++);
        ContactPerson = cursor.getString(i++);
        ContactPhone = cursor.getString(i++);
        // NextCalibrationDate is not read beside CalibrationDate. It comes last, after Type, so
        // its column must sit at index 20.
        CalibrationDate = cursor.getString(i++);
        CheckReport = cursor.getString(i++);
        CheckCycle = cursor.getInt(i++);
        PumpModel = cursor.getString(i++);
        PumpVendor = cursor.getString(i++);
        PumpNumber = cursor.getString(i++);
        DrillPower = cursor.getInt(i++);
        HoldingConi = cursor.getFloat(i++);
        CavliftSpd = cursor.getFloat(i++);
        TrsyRept = cursor.getString(i++);
        Type = cursor.getInt(i++);
        NextCalibrationDate = cursor.getString(i++);
    }
}
