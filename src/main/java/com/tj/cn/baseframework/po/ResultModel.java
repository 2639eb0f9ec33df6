/*
 * Maps one row of the ResultModel table to a Java object through the DatabaseModel base class.
 * getContentValues turns the 52 fields into name-keyed column values for writing. fromDdCursor
 * fills the same fields back from a cursor by position, indices 0 to 51. The two methods list the
 * columns in the same order, which differs from the field declaration order: Designloc is declared
 * beside Actualloc but sits at index 49. Adding or moving a column needs three matching edits: the
 * field, its put, and its cursor read at the right index.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 运行结果表
 *
 */
@Table(name = "ResultModel")
public class ResultModel extends DatabaseModel {

    /**
     * 桩号
     */
    private String PileNo;
    /**
     * 打桩开始时间
     */
    private long SinksTime;
    /**
     * 打桩结束时间
     */
    private long SinkeTime;
    /**
     * 提管开始时间
     */
    private long LiftsTime;

    /**
     * 提管结束时间
     */
    private long LifteTime;

    /**
     * 出土开始时间
     */
    private long SinkaTime;

    /**
     * 出土结束时间
     */
    private long LiftaTime;
    /**
     * 记录时间戳
     */
    private long TimesTamp;
    /**
     * 平均提管速度
     */
    private float Avliftspd;
    /**
     *在岩时电流
     */
    private float HoldingI;

    /**
     * 桩深
     */
    private float PileDepth;
    /**
     * 灌注量
     */
    private float PerfusionV;
    /**
     * 备注
     */
    private String Remarks;
    /**
     * 实际位置
     */
    private String Actualloc;
    /**
     * 设计位置
     */
    private String Designloc;
    /**
     * 孔内垂直度
     */
    private float Verticality;
    /**
     * 材质
     */
    private String Material;
    /**
     * 状态
     */
    private String Status;
    /**
     * 设计桩径
     */
    private int PileDiameter;
    /**
     * 测量人
     */
    private String HolePeople;
    /**
     * 测量人电话
     */
    private String HolePhone;
    /**
     * 操作人
     */
    private String PilePeople;
    /**
     * 操作人电话
     */
    private String PilePhone;
    /**
     * 设计高程
     */
    private float DesignH;
    /**
     * 钢护筒顶标高
     */
    private float TopHeight;
    /**
     * 设计桩长
     */
    private float DesignL;
    /**
     * 钻进长度
     */
    private float DpLength;
    /**
     * 总孔深
     */
    private float CpLength;

    /**
     * 护筒顶标高参考
     */
    private float CooileTop;
    /**
     * 做业区间
     */
    private String dkname;
    /**
     * 里程
     */
    private double MileValue;
    /**
     * 唯一标识
     */
    private String UUID;
    /**
     * 数据是否上传
     */
    private int IsUpload;
    /**
     * 区间ID
     */
    private String SiteIntervalId;
    /**
     * 成桩结论
     */
    private String Conclusion;
    /**
     * 入岩时终孔深时平均电流
     */
    private float SinkAvgCurrent;
    /**
     * 入岩时走管10cm计数
     */
    private int PileDepthCount;

    /**
     * 入土时走管10cm计数
     */
    private int CurrentCount;

    /**
     * 地质情况
     */
    private String GeoCondition;

    // 施工厂商，设备型号
    //施工厂商,厂名+型号+模式
    private String Vendors;
    /**
     * Read back with getString at index 39, directly after Vendors at 38.
     */
    private String DllVer;

    /**
     * 反求时钻进上口直径
     */
    private int DrillDiameter;


    // 终端ID,设备NO
    private String TerminalId;
    /**
     * TerminalId and MachineId are written and read as a pair at positions 41 and 42. Like the
     * other String columns here, either may be null.
     */
    private String MachineId;

    /**
     * 0：TL2000    1：TL4000
     */
    private int Type;
    /**
     * 钻杆测斜的x值
     */
    private int HoleDeviationX;
    /**
     * 钻杆测斜的y值
     */
    private int HoleDeviationY;
    /**
     * 原UUID，断点后，开始时生成的UUID
     */
    private String OldUUID;
    /**
     * 行号
     */
    private int Row;
    /**
     * 列号
     */
    private int Sequence;

    /**
     * 入岩深度时的泥浆泵压力
     */
    private float Pressure;
    /**
     * 全部入岩深度时的泥浆泵压力，配合卸扣深度时计算
     */
    private float AllPressure;

    /**
     * 将对象转换为ContentValues类型
     * 一般可调用insert函数直接插入到数据库中.
     *
     * @return 转换后的ContentValues
     */
    @Override
    public ContentValues getContentValues() {
        // A new ContentValues is built on every call. A caller can add or remove keys in the
        // result before an insert or update without changing this object.
        ContentValues values = new ContentValues();
        // Values are keyed by column name, so put order has no effect on the write. The order is
        // kept identical to fromDdCursor's index order so the two lists can be checked side by
        // side.
        values.put("PileNo", PileNo);
        // Primitive fields are autoboxed into the matching put overload: long to Long, float to
        // Float, int to Integer and double to Double. An unset numeric field is therefore stored
        // as 0 rather than NULL.
        values.put("SinksTime", SinksTime);
        values.put("SinkeTime", SinkeTime);
        values.put("LiftsTime", LiftsTime);
        values.put("LifteTime", LifteTime);
        values.put("SinkaTime", SinkaTime);
        values.put("LiftaTime", LiftaTime);
        values.put("TimesTamp", TimesTamp);
        values.put("Avliftspd", Avliftspd);

        values.put("HoldingI", HoldingI);

        values.put("PileDepth", PileDepth);
        values.put("PerfusionV", PerfusionV);
        values.put("Remarks", Remarks);
        values.put("Actualloc", Actualloc);
        // Verticality is a float, unlike the int HoleDeviationX and HoleDeviationY written further
        // down.
        values.put("Verticality", Verticality);
        values.put("Material", Material);
        values.put("Status", Status);
        values.put("PileDiameter", PileDiameter);
        values.put("HolePeople", HolePeople);
        values.put("HolePhone", HolePhone);
        values.put("PilePeople", PilePeople);
        values.put("PilePhone", PilePhone);
        // DesignH, TopHeight, DesignL, DpLength, CpLength and CooileTop are independent floats. No
        // relation among them, such as one length exceeding another, is checked before writing.
        values.put("DesignH", DesignH);
        values.put("TopHeight", TopHeight);
        values.put("DesignL", DesignL);
        values.put("DpLength", DpLength);
        values.put("CpLength", CpLength);
        values.put("CooileTop", CooileTop);
        values.put("dkname", dkname);
        // MileValue is the only double column. It is read back with getDouble at index 29, so it
        // keeps double precision through a round trip.
        values.put("MileValue", MileValue);
        values.put("UUID", UUID);
        // IsUpload is an int, and any value, not only 0 or 1, is written as given.
        values.put("IsUpload", IsUpload);
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("Conclusion", Conclusion);
        values.put("SinkAvgCurrent", SinkAvgCurrent);
        values.put("PileDepthCount", PileDepthCount);
        values.put("CurrentCount", CurrentCount);
        values.put("GeoCondition", GeoCondition);

        // Vendors and DllVer are appended after GeoCondition, matching cursor indices 38 and 39.
        values.put("Vendors", Vendors);
        values.put("DllVer", DllVer);
        values.put("DrillDiameter", DrillDiameter);
        //终端ID,设备NO
        values.put("TerminalId", TerminalId);
        values.put("MachineId", MachineId);

        // Type is written without a range check, so values other than the two named on the field
        // pass straight into the row.
        values.put("Type", Type);
        values.put("HoleDeviationX", HoleDeviationX);
        values.put("HoleDeviationY", HoleDeviationY);
        values.put("OldUUID", OldUUID);
        values.put("Row", Row);
        values.put("Sequence", Sequence);
        // Designloc is put here, after Sequence, rather than next to Actualloc where it is
        // declared. Its cursor index is 49, not 14.
        values.put("Designloc", Designloc);

        // Pressure and AllPressure are the last two columns, at cursor indices 50 and 51.
        values.put("Pressure", Pressure);
        values.put("AllPressure", AllPressure);

        // The map always holds 52 keys, one per field, including keys whose value is null.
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
        // Columns are read by position, not by name. The cursor must come from a query returning
        // exactly these 52 columns in this order, or from a table created with that column order
        // when selecting all columns. The cursor must already be on a row, because this method
        // never moves it.
        PileNo = cursor.getString(0);
        SinksTime = cursor.getLong(1);
        SinkeTime = cursor.getLong(2);
        LiftsTime = cursor.getLong(3);
        LifteTime = cursor.getLong(4);
        SinkaTime = cursor.getLong(5);
        LiftaTime = cursor.getLong(6);
        TimesTamp = cursor.getLong(7);
        // Avliftspd and HoldingI are float columns at 8 and 9, read with getFloat to match the
        // float put overload.
        Avliftspd = cursor.getFloat(8);

        HoldingI = cursor.getFloat(9);

        PileDepth = cursor.getFloat(10);
        PerfusionV = cursor.getFloat(11);
        Remarks = cursor.getString(12);
        Actualloc = cursor.getString(13);
        Verticality = cursor.getFloat(14);
        Material = cursor.getString(15);
        Status = cursor.getString(16);
        // PileDiameter is stored as an int, so the read uses getInt at 17.
        PileDiameter = cursor.getInt(17);
        HolePeople = cursor.getString(18);
        HolePhone = cursor.getString(19);
        PilePeople = cursor.getString(20);
        PilePhone = cursor.getString(21);
        DesignH = cursor.getFloat(22);
        TopHeight = cursor.getFloat(23);
        DesignL = cursor.getFloat(24);
        DpLength = cursor.getFloat(25);
        CpLength = cursor.getFloat(26);
        CooileTop = cursor.getFloat(27);
        dkname = cursor.getString(28);
        // getDouble at 29 matches the double put of MileValue.
        MileValue = cursor.getDouble(29);
        UUID = cursor.getString(30);
        IsUpload = cursor.getInt(31);
        SiteIntervalId = cursor.getString(32);
        Conclusion = cursor.getString(33);
        SinkAvgCurrent = cursor.getFloat(34);
        PileDepthCount = cursor.getInt(35);
        CurrentCount = cursor.getInt(36);
        GeoCondition = cursor.getString(37);

        // Indices 38 to 42 are Vendors, DllVer, DrillDiameter, TerminalId and MachineId, in the
        // same order as the puts.
        Vendors = cursor.getString(38);
        DllVer = cursor.getString(39);
        DrillDiameter = cursor.getInt(40);
        //终端ID,设备NO
        TerminalId = cursor.getString(41);
        MachineId = cursor.getString(42);

        // Type is read as an int with no check against the values named on the field.
        Type =cursor.getInt(43);
        HoleDeviationX = cursor.getInt(44);
        HoleDeviationY = cursor.getInt(45);
        OldUUID = cursor.getString(46);
        Row = cursor.getInt(47);
        Sequence = cursor.getInt(48);
        // If Designloc were moved next to Actualloc in both methods, every index from 14 upward
        // would shift by one. For example, Verticality would move from 14 to 15 and Pressure from
        // 50 to 51.
        Designloc = cursor.getString(49);

        Pressure = cursor.getFloat(50);
        // 51 is the last index. A new column should be appended here at 52, with its put added in
        // getContentValues. Inserting it earlier shifts every later read onto the wrong column.
        AllPressure = cursor.getFloat(51);
    }

    /**
     * The accessors below only read or write fields. A value set here reaches storage only when
     * getContentValues is called and its result is written by the caller.
     */
    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public float getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    public void setSinkAvgCurrent(float sinkAvgCurrent) {
        SinkAvgCurrent = sinkAvgCurrent;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        this.Conclusion = conclusion;
    }

    /**
     * UUID and OldUUID are separate columns, 30 and 46. Setting one never changes the other.
     */
    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter name UUID matches the field name, so this.UUID is needed to assign the field
     * rather than the parameter.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        this.PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        this.SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        this.SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        this.LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        this.LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        this.Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }


    public void setHoldingI(float holdingI) {
        this.HoldingI = holdingI;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        this.PileDepth = pileDepth;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        this.PerfusionV = perfusionV;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        this.Actualloc = actualloc;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        this.Verticality = verticality;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        this.HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        this.HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        this.PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        this.PilePhone = pilePhone;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        this.DesignH = designH;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        this.TopHeight = topHeight;
    }

    public float getDesignL() {
        return DesignL;
    }

    public void setDesignL(float designL) {
        this.DesignL = designL;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        this.DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        this.CpLength = cpLength;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        this.CooileTop = cooileTop;
    }

    public String getDkname() {
        return dkname;
    }

    public void setDkname(String dkname) {
        this.dkname = dkname;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
    }

    /**
     * Returns the raw int from column 31 with no mapping to a boolean.
     */
    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        this.IsUpload = isUpload;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }

    public String getVendors() {
        return Vendors;
    }

    public void setVendors(String vendors) {
        Vendors = vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public void setDllVer(String dllVer) {
        DllVer = dllVer;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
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
     * Returns the int exactly as stored, with no check against the values named on the field.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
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

    /**
     * Designloc's accessors sit at the end, matching its late column position rather than its
     * declaration beside Actualloc.
     */
    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        Designloc = designloc;
    }

    public float getPressure() {
        return Pressure;
    }

    public void setPressure(float pressure) {
        Pressure = pressure;
    }

    public float getAllPressure() {
        return AllPressure;
    }

    /**
     * The value set here is written under the AllPressure key and read back from cursor index 51.
     */
    public void setAllPressure(float allPressure) {
        AllPressure = allPressure;
    }
}
