/*
 * Defines the core SQLite schema for a DbComponent. createBaseTable runs the CREATE TABLE
 * statements held in the constants below, inserts one default row into PilingZoneModel, and then
 * widens PipeModel, PilingProcessModel and ResultModel with ALTER TABLE ADD COLUMN. Every CREATE
 * uses IF NOT EXISTS, so a table that already exists keeps its rows and shape; that is why later
 * columns come from ALTER statements rather than from the CREATE strings. The constants are
 * compile-time constants, so declaring them after the method does not change their values.
 */
package com.tj.cn.baseframework.bus.db;

public class BaseDbComponent extends DbComponent {

    public BaseDbComponent(String name, String address, String face) {
        super(name, address, face);
    }

    /**
     * Order matters here: PilingZoneModel must exist before the default insert, and each table
     * must exist before its ALTER statements. Vertical, WeldTotal and SleepTotal are absent from
     * CREATE_PIPE_TABLE. Listing them there as well would make the matching ALTER name a column
     * that already exists, which SQLite rejects.
     */
    @Override
    public void createBaseTable() {
        //创建用户信息表
        execSQL(CREATE_USER_TABLE);
        //创建系统配置表
        execSQL(CREATE_SYS_TABLE);
        //创建站点表
        execSQL(CREATE_SITE_TABLE);
        //创建点库表
        execSQL(CREATE_PILINGZONE_TABLE);
        //创建桩位表(设计)
        execSQL(CREATE_PILE_TABLE);
        //创建打桩过程数据表
        execSQL(CREATE_PILING_TABLE);
        //创建施工结果数据表
        execSQL(CREATE_RESULT_TABLE);
        //创建绑定设备信息表(手机)
        execSQL(CREATE_TERMINAL_TABLE);
        //创建绑定记录表(设备相关)
        execSQL(CREATE_MACHINE_TABLE);
        //创建管节表
        execSQL(CREATE_PIPE_TABLE);
        //创建锤击过程数据表
        execSQL(CREATE_HAMMERPROCESS_TABLE);
        //插入默认点库
        execSQL(CREATE_DEFAULT_PILINGZONE);

        //增加铅锤偏移距离字段
        execSQL("ALTER TABLE [PipeModel] ADD COLUMN Vertical REAL DEFAULT 0");
        //增加管节施工总时间字段
        execSQL("ALTER TABLE [PipeModel] ADD COLUMN WeldTotal INTEGER DEFAULT 0");
        //增加管节造休总时间字段
        execSQL("ALTER TABLE [PipeModel] ADD COLUMN SleepTotal INTEGER DEFAULT 0");
        // OffsetZ, PipeZ, AllPressure and, below, PressureState extend PilingProcessModel. SQLite
        // fills DEFAULT 0 into rows that already exist, so older process rows read 0 rather than
        // NULL.
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN OffsetZ REAL DEFAULT 0");
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN PipeZ REAL DEFAULT 0");
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN AllPressure REAL DEFAULT 0");

        // ResultModel gains Pressure and AllPressure the same way; neither column appears in
        // CREATE_RESULT_TABLE.
        execSQL("ALTER TABLE [ResultModel] ADD COLUMN Pressure REAL DEFAULT 0");
        execSQL("ALTER TABLE [ResultModel] ADD COLUMN AllPressure REAL DEFAULT 0");

        // PressureState is declared REAL, so under SQLite's REAL affinity a stored whole number
        // such as 1 reads back as 1.0.
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN PressureState REAL DEFAULT 0");
    }

    /**
     * The key (UUID, PipeOrder) allows one PipeModel row per pipe order within a UUID; a second
     * row with the same pair is rejected.
     */
    private static final String CREATE_PIPE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeModel] "
            + "(" + "[UUID] TEXT," + "[PipeLen] REAL," + "[PipeOrder] INTEGER," + "[PipeState] INTEGER,"
            + "[PipeDepthed] REAL," + "[PipeUnDepthed] REAL," + "[Perigee] REAL," + "[Apogee] REAL,"
            + "[AllHammer] REAL," + "[StartWork] INTEGER," + "[EndWork] INTEGER," + "[StartWeld] INTEGER,"
            + "[EndWeld] INTEGER," + "[PileName] TEXT," + "PRIMARY KEY(UUID,PipeOrder)" + ");";
    /**
     * Hammer is part of the key, so each hammer number can appear once within one pipe order of
     * one UUID.
     */
    private static final String CREATE_HAMMERPROCESS_TABLE = "CREATE TABLE IF NOT EXISTS [HammerProcessModel] "
            + "(" + "[UUID] TEXT," + "[Time] INTEGER," + "[Hammer] INTEGER," + "[Penetration] REAL,"
            + "[RaiseTime] INTEGER," + "[DropTime] INTEGER," + "[RTT] INTEGER," + "[AllTime] INTEGER,"
            + "[PipeOrder] INTEGER," + "[Surplus] REAL," + "[DropHeight] REAL," + "[Stability] INTEGER,"
            + "PRIMARY KEY(UUID,PipeOrder,Hammer)" + ");";
    /**
     * Only four columns are given, so the rest of the row is NULL. SiteIntervalId is
     * PilingZoneModel's primary key, so at most one row can hold 'Default'.
     */
    private static final String CREATE_DEFAULT_PILINGZONE = "INSERT INTO [PilingZoneModel]"
            +
            "(SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'点库',0)";

    /**
     * MachineId is the only key column, so there is one row per machine; the date columns are
     * stored as TEXT.
     */
    private static final String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine] "
            + "(" + "[MachineId] TEXT PRIMARY KEY NOT NULL," + "[MachineCode] TEXT," + "[MachineType] INTEGER,"
            + "[MachineManufacturer] TEXT," + "[MachineDate] TEXT," + "[MachineModel] TEXT," + "[PipeDiameter] REAL,"
            + "[ContactPerson] TEXT," + "[ContactPhone] TEXT," + "[CalibrationDate] TEXT," + "[CheckReport] TEXT,"
            + "[CheckCycle] INTEGER," + "[PumpModel] TEXT," + "[PumpVendor] TEXT," + "[PumpNumber] TEXT,"
            + "[DrillPower] INTEGER," + "[HoldingConi] REAL," + "[CavliftSpd] REAL," + "[TrsyRept] TEXT,"
            + "[Type] INTEGER," + "[NextCalibrationDate] TEXT" + ");";

    /**
     * DeviceInfoModel holds one row per TerminalId.
     */
    private static final String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] "
            + "(" + "[TerminalId] TEXT PRIMARY KEY NOT NULL," + "[Vendor] INTEGER," + "[TerminalCode] TEXT" + ");";

    /**
     * ResultModel keys on (UUID, TerminalId, MachineId), so one UUID can hold one result for each
     * terminal and machine pair. It repeats UUID, Row, Sequence, OldUUID and several design
     * columns from PilePointModel.
     */
    private static final String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] "
            + "("
            + "[PileNo] TEXT,"
            + "[SinksTime] INTEGER,"
            + "[SinkeTime] INTEGER,"
            + "[LiftsTime] INTEGER,"
            + "[LifteTime] INTEGER,"
            + "[SinkaTime] INTEGER,"
            + "[LiftaTime] INTEGER,"
            + "[TimesTamp] INTEGER,"
            + "[Avliftspd] REAL,"
            + "[HoldingI] REAL,"
            + "[PileDepth] REAL,"
            + "[PerfusionV] REAL,"
            + "[Remarks] TEXT,"
            + "[Actualloc] TEXT,"
            + "[Verticality] REAL,"
            + "[Material] TEXT,"
            + "[Status] TEXT,"
            + "[PileDiameter] INTEGER,"
            + "[HolePeople] TEXT,"
            + "[HolePhone] TEXT,"
            + "[PilePeople] TEXT,"
            + "[PilePhone] TEXT,"
            + "[DesignH] REAL,"
            + "[TopHeight] REAL,"
            + "[DesignL] REAL,"
            + "[DpLength] REAL,"
            + "[CpLength] REAL,"
            + "[CooileTop] REAL,"
            + "[dkname] TEXT,"
            + "[MileValue] REAL,"
            + "[UUID] TEXT,"
            + "[IsUpload] INTEGER,"
            + "[SiteIntervalId] TEXT,"
            + "[Conclusion] TEXT,"
            + "[SinkAvgCurrent] REAL,"
            + "[PileDepthCount] INTEGER,"
            + "[CurrentCount] INTEGER,"
            + "[GeoCondition] TEXT,"
            + "[Vendors] TEXT,"
            + "[DllVer] TEXT,"
            + "[DrillDiameter] INTEGER,"
            + "[TerminalId] TEXT,"
            + "[MachineId] TEXT,"
            + "[Type] INTEGER,"
            + "[HoleDeviationX] INTEGER,"
            + "[HoleDeviationY] INTEGER,"
            + "[OldUUID] TEXT,"
            + "[Row] INTEGER,"
            + "[Sequence] INTEGER,"
            + "[Designloc] TEXT,"
            + "PRIMARY KEY(UUID,TerminalId,MachineId)" + ")";

    /**
     * PilingZoneModel keys on SiteIntervalId. The default insert needs PilingZoneName, Type and
     * PileType to be declared here.
     */
    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]"
            + "(" + "[SiteIntervalId] TEXT PRIMARY KEY NOT NULL," + "[SiteId] TEXT," + "[StartMile] TEXT,"
            + "[EndMile] TEXT," + "[Length] REAL," + "[PileType] INTEGER," + "[MinLength] REAL,"
            + "[MaxLength] REAL," + "[VSpacing] REAL," + "[HSpacing] REAL," + "[MakeType] INTEGER,"
            + "[PileDiameter] INTEGER," + "[DesignNum] INTEGER," + "[Type] INTEGER," + "[PilingZoneName] TEXT" + ");";
    /**
     * PilePointModel is keyed by UUID alone, unlike the pipe, hammer and result tables, which pair
     * UUID with other columns.
     */
    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] "
            + "(" + "[UUID] TEXT PRIMARY KEY NOT NULL," + "[PileName] TEXT," + "[DesignX] REAL," + "[DesignY] REAL,"
            + "[DesignH] REAL," + "[DesignLength] REAL," + "[IsFinish] INTEGER," + "[InfactX] REAL,"
            + "[InfactY] REAL," + "[InfactH] REAL," + "[PileDiameter] INTEGER," + "[Material] TEXT,"
            + "[Row] INTEGER," + "[Sequence] INTEGER," + "[SiteIntervalId] TEXT," + "[MileValue] REAL,"
            + "[DpLength] REAL," + "[CpLength] REAL," + "[IsFirst] INTEGER," + "[OldUUID] TEXT,"
            + "[CooileTop] REAL," + "[TopHeight] REAL," + "[SiteId] TEXT," + "[AreaId] TEXT," + "[PilingZoneName] TEXT,"
            + "[Rid] INTEGER" + ");";

    /**
     * AUTOINCREMENT gives each process sample its own Id and never reuses the Id of a deleted row.
     * UUID and PipeOrder are plain columns here, so many samples can share them.
     */
    private static final String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] "
            + "(" + "[Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "[CurrentX] REAL," + "[CurrentY] REAL,"
            + "[CurrentH] REAL," + "[DrillingDepth] REAL," + "[IsUp] INTEGER," + "[DrillingHeight] REAL,"
            + "[Penetration] REAL," + "[Timetemp] INTEGER," + "[DegreeX] REAL," + "[DegreeY] REAL,"
            + "[Verticality] REAL," + "[PipeLen] REAL," + "[UUID] TEXT," + "[OffsetX] REAL," + "[OffsetY] REAL,"
            + "[OrderNumber] INTEGER," + "[PipeOrder] INTEGER," + "[Hammer] INTEGER," + "[DataType] INTEGER,"
            + "[PileName] TEXT" + ");";

    /**
     * SiteModel keys on the pair (AreaId, SiteId).
     */
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] "
            + "(" + "[DbName] TEXT," + "[ZoneCode] TEXT," + "[AreaName] TEXT," + "[SiteCode] TEXT,"
            + "[SiteStartMile] TEXT," + "[SiteEndMile] TEXT," + "[SiteCenterMile] TEXT," + "[AreaId] TEXT,"
            + "[SiteId] TEXT," + "PRIMARY KEY(AreaId,SiteId)" + ");";

    /**
     * SysModel keys on RandomCode.
     */
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] "
            + "(" + "[RandomCode] TEXT PRIMARY KEY NOT NULL," + "[UserName] TEXT," + "[BidId] TEXT,"
            + "[BidName] TEXT," + "[SiteId] TEXT," + "[SectName] TEXT," + "[AreaId] TEXT," + "[AreaName] TEXT,"
            + "[SiteIntervalId] TEXT," + "[TerminalId] TEXT," + "[MachineId] TEXT," + "[Category] TEXT,"
            + "[ProductKey] TEXT," + "[DeviceName] TEXT," + "[DeviceSecret] TEXT," + "[LoginTime] INTEGER,"
            + "[State] INTEGER," + "[ProjectId] TEXT," + "[SiteTag] TEXT," + "[PileTag] TEXT" + ");";

    /**
     * UserModel keys on UserId.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] " + "(" + "[UserId] TEXT PRIMARY KEY NOT NULL," + "[UserName] TEXT," + "[UserPhone] TEXT" + ");";

}
