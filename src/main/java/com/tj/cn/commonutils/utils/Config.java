/*
 * Collects, in a class with no methods, the shared string constants of the program. Most hold
 * identifier-style names grouped by device, such as the GNSS receiver, radio, differential link,
 * pressure, laser, ultrasonic, encoder and tilt sensors, plus projection, datum and upload
 * settings. The DEFAULT_* block near the end holds starting values, all of them as text. Every
 * field is public static final String, so numeric defaults must be parsed by whoever reads them,
 * and booleans are stored as the words Boolean.toString produces. Fields set from a literal are
 * compile-time constants that Java copies into each using class, so a changed value only reaches
 * callers that are recompiled. UTM_SCALE, 0.9996, is the standard central-meridian scale factor of
 * the UTM projection.
 */
package com.tj.cn.commonutils.utils;

/**
 * Every member is static, so callers write Config.NAME; the implicit public constructor is the
 * only one and no instance state exists.
 */
public class Config {

    //是否含有电量显示预警
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";

    /**
     * Java string comparison is case-sensitive, so callers must use these constants rather than
     * retyped text: TJSPortName and tjsPortName, for example, are different strings.
     */
    public static final String GNSSMODEL = "buseGnssModel";
    public static final String SIMULATED = "buseSimulation";
    public static final String SIMULATED_PATH = "simulationPath";

    /**
     * The serial-type name and the transport name of a device are two separate strings, so each
     * choice is stored on its own and setting one leaves the other unchanged.
     */
    public static final String GNSS_SERIALTYPE = "gnssSerialType";
    public static final String GNSS_TRANS = "gnssTrans";

    public static final String RADIO_SERIALTYPE = "radioSerialType";
    public static final String RADIO_TRANS = "radioTrans";

    public static final String DIFF_TYPE = "diffType";

    /**
     * DEFAULT_GNSS_SERIALPORT and DEFAULT_GNSS_BANDRATE near the end are named to match these two
     * names and give their starting values as text.
     */
    public static final String GNSS_SERIALPORT = "gnssportname";
    public static final String GNSS_BANDRATE = "gnssbandrate";
    public static final String HORIZONTION = "horizontion";
    public static final String GNSS_ALTSYSTEM = "gnssaltSystem";
    public static final String GNSS_ANTENNA = "gnssantenna";
    public static final String GNSS_AZIMUTH = "gnssazimuth";
    /**
     * DEFAULT_RADIO_SERIALPORT and DEFAULT_RADIO_BANDRATE are named to match these two radio
     * names.
     */
    public static final String RADIO_SERIALPORT = "radioportname";
    public static final String RADIO_BANDRATE = "radiobandrate";
    public static final String DIFF_SERIALPORT = "diffSerialName";
    public static final String DIFF_BAUDRATE = "diffBadurate";
    public static final String SYS_SERIALPORT = "sysSerial";
    public static final String SYS_BAUDRATE = "sysBaudrate";
    public static final String IOT_SERIALPORT = "iotSerialName";
    public static final String IOT_BAUDRATE = "iotBadurate";
    public static final String IOT_SWSERIALPORT = "iotSwSerialName";
    public static final String IOT_SWBAUDRATE = "iotSwBadurate";
    /**
     * The SIXENTS names here and the SIXENTS type, mount and key names below correspond by name to
     * the DEFAULT_SIXENTS_* values at the end.
     */
    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String RADIO_NET_IP = "netIp";
    public static final String RADIO_NET_PORT = "netPort";

    /**
     * The CORS credentials sit under the RADIO_ prefix, while DIFF_USER, DIFF_PWD and DIFF_MOUNT
     * are different strings, so values for the two links are kept apart and filling one does not
     * fill the other.
     */
    public static final String RADIO_CORS_IP = "corsIp";
    public static final String RADIO_CORS_PORT = "corsPort";
    public static final String RADIO_CORS_USER = "corsUser";
    public static final String RADIO_CORS_PWD = "corsPwd";
    public static final String RADIO_CORS_MOUNT = "corsMountPoint";
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String IOT_PRODUCTID = "iotProductId";
    public static final String IOT_DEVICENAME = "iotDeviceName";
    public static final String IOT_DEVICEPSK = "iotDevicePsk";

    public static final String IOT_SWUSERNAME = "iotSwUserName";
    public static final String IOT_SWPASSWORD = "iotSwPassword";
    public static final String IOT_SWCLIENTID = "iotSwClientId";

    public static final String SIXENTS_TYPE = "sixentsType";
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";
    public static final String SIXENTS_AS = "sixentsAs";
    public static final String SIXENTS_AK = "sixentsAk";

    /**
     * The identifier ZHUYAN_ATUH holds zhuyanAuth, and DEFAULT_ZHUYAN_AUTH at the end is named for
     * it; code must use the identifier exactly as it is spelled.
     */
    public static final String ZHUYAN_BAUDRATE = "zhuyanBaudrate";
    public static final String ZHUYAN_SERIALPORT = "zhuyanSerial";
    public static final String ZHUYAN_ATUH = "zhuyanAuth";
    public static final String ZHUYAN_SECRETKEY = "zhuyanSecretKey";

    // 气压计
    public static final String HPRESSURE_SERIALPORT = "hPressurePortName";
    /**
     * The barometer and torque meter groups continue further down: HPRESSURE_TRANS,
     * MPRESSURE_TRANS, HPRESSURE_SCALE and MPRESSURE_SCALE sit apart from these blocks, so a full
     * group spans several places in the class.
     */
    public static final String HPRESSURE_BAUDRATE = "hPressureBaudRate";
    public static final String HPRESSURE_SERIALTYPE = "hPressureSerialType";
    public static final String HPRESSURE_ACTIVE = "hPressureActive";
    public static final String HPRESSURE_PERIOD = "hPressurePeriod";
    public static final String HPRESSURE_WORK = "hPressureWork";
    // 扭矩仪
    public static final String MPRESSURE_SERIALPORT = "mPressurePortName";
    public static final String MPRESSURE_BAUDRATE = "mPressureBaudRate";
    /**
     * Unlike its camel-case neighbours such as mPressureBaudRate, this value is its own upper-case
     * identifier text, so it does not follow the mPressureXxx pattern of the rest of its group.
     */
    public static final String MPRESSURE_SERIALTYPE = "MPRESSURE_SERIALTYPE";
    public static final String MPRESSURE_ACTIVE = "mPressureActive";
    public static final String MPRESSURE_PERIOD = "mPressurePeriod";
    public static final String MPRESSURE_WORK = "mPressureWork";

    public static final String HPRESSURE_TRANS = "hPressureTrans";
    public static final String MPRESSURE_TRANS = "mPressureTrans";

    public static final String PRODUCE = "produce";

    /**
     * The transport names for ZHUYAN, SYS, DIFF, IOT, IOT_SW and SIXENTS are gathered here instead
     * of beside each device's port and rate names.
     */
    public static final String ZHUYAN_TRANS = "zhuyanTrans";
    public static final String SYS_TRANS = "sysTrans";
    public static final String DIFF_TRANS = "diffTrans";
    public static final String IOT_TRANS = "iotTrans";
    public static final String IOT_SWTRANS = "iotSwTrans";
    public static final String SIXENTS_TRANS = "sixentsTrans";

    //电子围栏
    public static final String MiddleLimitStart = "middleLimitStart";
    /**
     * Each of the three fence bands, base, middle and upper, is described by a start name and an
     * end name, so a band needs both strings of its pair.
     */
    public static final String MiddleLimitEnd = "middleLimitEnd";
    public static final String UpperLimitStart = "upperLimitStart";
    public static final String UpperLimitEnd = "upperLimitEnd";
    public static final String BaseLimitStart = "baseLimitStart";
    public static final String BaseLimitEnd = "baseLimitEnd";

    public static final String WORKLAYER = "worklayer";
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";

    //TJS
    public static final String TJS_SERIALPORT = "TJSPortName";
    /**
     * The TJS group mixes case. The port, serial type, scale, rate, distance, length and period
     * names begin with TJS, while the active, address, trans and type names begin with tjs.
     * TJS_SERIALTYPE and TJS_TYPE are therefore unrelated strings.
     */
    public static final String TJS_SERIALTYPE = "TJSSerialType";
    public static final String TJS_SCALE = "TJSScale";
    public static final String TJS_BAUDRATE = "TJSBaudRate";
    public static final String TJS_DIS = "TJSDis";
    public static final String TJS_LEN = "TJSLen";
    public static final String TJS_PERIOD = "TJSPeriod";
    public static final String TJS_ACTIVE = "tjsActive";
    public static final String TJS_ADDRESS = "tjsAddress";
    public static final String TJS_TRANS = "tjsTrans";
    public static final String TJS_TYPE = "tjsType";

    //张力传感器
    public static final String TENSION_SENSOR = "buseTension";
    /**
     * TENSION_SERIALNAME holds the port-name string and TENSION_SERIALPORT holds the band-rate
     * string, so each constant must be used for the string it holds, not for what its identifier
     * suggests.
     */
    public static final String TENSION_SERIALNAME = "encodedTensionPortName";
    public static final String TENSION_SERIALPORT = "encodedTensionBandRate";
    public static final String TENSION_TYPE = "tensionType";
    /**
     * The tension group carries both a serial pair and a network pair, IP and port, in separate
     * names, the same layout as the encoded transducer names further down.
     */
    public static final String TENSION_IP = "encodedTensionIp";
    public static final String TENSION_PORT = "encodedTensionPort";

    //扭矩仪
    public static final String HALL_SERIALPORT = "hallSerial";
    public static final String HALL_BAUDRATE = "hallBaudrate";
    public static final String HALL_SERIALTYPE = "hallSerialType";
    public static final String HALL_TRANS = "hallTrans";
    public static final String HALL_BLOCK = "hallBlock";

    // 称重
    public static final String WELD_WORK = "weldWork";
    /**
     * Period is the last weighing name. Its identifier WELD__PERIOD has a double underscore, while
     * its value weldPeriod follows the single-word pattern of the group.
     */
    public static final String WELD_BAUDRATE = "weldBaudRate";
    public static final String WELD_SERIALPORT = "weldPortName";
    public static final String WELD_SERIALTYPE = "weldSerialType";
    public static final String WELD_TYPE = "weldType";
    public static final String WELD_SCALE = "weldScale";
    public static final String WELD_TRANS = "weldTrans";
    public static final String WELD__PERIOD = "weldPeriod";
    //深度传感器LASER
    public static final String LASER_SERIALPORT = "laserPortName";
    /**
     * The LASER, LASER1, KG1 to KG4, CONTACT and XG groups share one core layout: port, serial
     * type, baud rate, address, type, active and trans. Most also add period and interval names,
     * but LASER has no interval and XG has neither, so a new device of this kind can copy the
     * closest group.
     */
    public static final String LASER_SERIALTYPE = "laserSerialType";
    public static final String LASER_BAUDRATE = "laserBaudRate";
    public static final String LASER_ADDRESS = "laserAddress";
    public static final String LASER_TYPE = "laserType";
    public static final String LASER_PERIOD = "laserPeriod";
    public static final String LASER_ACTIVE = "laserActive";
    public static final String LASER_TRANS = "laserTrans";

    // laser1称高
    public static final String LASER1_SERIALPORT = "laser1PortName";
    public static final String LASER1_SERIALTYPE = "laser1SerialType";
    public static final String LASER1_BAUDRATE = "laser1BaudRate";
    public static final String LASER1_ADDRESS = "laser1Address";
    public static final String LASER1_TYPE = "laser1Type";
    public static final String LASER1_PERIOD = "laser1Period";
    public static final String LASER1_ACTIVE = "laser1Active";
    public static final String LASER1_TRANS = "laser1Trans";
    public static final String LASER1_INTERVAL = "laser1Interval";

    /**
     * The KG1 values carry the laser2 prefix, so any lookup written with laser2PortName or another
     * laser2 string reaches the same stored value as the KG1 constants.
     */
    public static final String KG1_SERIALPORT = "laser2PortName";
    public static final String KG1_SERIALTYPE = "laser2SerialType";
    public static final String KG1_BAUDRATE = "laser2BaudRate";
    public static final String KG1_ADDRESS = "laser2Address";
    public static final String KG1_TYPE = "laser2Type";
    public static final String KG1_PERIOD = "laser2Period";
    public static final String KG1_ACTIVE = "laser2Active";
    public static final String KG1_TRANS = "laser2Trans";
    public static final String KG1_INTERVAL = "laser2Interval";

    //超声波
    public static final String ULTRASONIC_SERIALPORT = "ultrasonicPortName";
    public static final String ULTRASONIC_BAUDRATE = "ultrasonicBaudRate";
    public static final String ULTRASONIC_ADDRESS = "ultrasonicAddress";
    public static final String ULTRASONIC_MODE = "ultrasonicMode";
    public static final String ULTRASONIC_TYPE = "ultrasonicType";
    public static final String ULTRASONIC_DLTA = "ultrasonicDlta";
    public static final String ULTRASONIC_ACTIVE = "ultrasonicActive";
    public static final String ULTRASONIC_TRANS = "ultrasonicTrans";
    public static final String ULTRASONIC_CALIBRATION = "ultrasonicCalibration";

    /**
     * DEFAULT_FILTER_POOL, 5, and DEFAULT_FILTER_WINDOWS, 3, near the end are named to match these
     * two ultrasonic filter names.
     */
    public static final String ULTRASONIC_FILTER_POOL = "ultrasonicFilterPool";
    public static final String ULTRASONIC_FILTER_WINDOWS = "ultrasonicFilterWindows";

    //陀螺仪
    public static final String PIPE_SERIALPORT = "pipePortName";
    public static final String PIPE_SERIALTYPE = "pipeSerialType";
    public static final String PIPE_PERIOD = "pipePeriod";
    public static final String PIPE_BAUDRATE = "pipeBaudRate";
    public static final String PIPE_ACTIVE = "pipeActive";
    public static final String PIPE_TRANS = "pipeTrans";
    public static final String PIPE_TARGET = "pipeTarget";

    //RTK
    public static final String RTK_SERIALPORT = "rtkPortName";
    public static final String RTK_BAUDRATE = "rtkBaudRate";
    public static final String RTK_ADDRESS = "rtkAddress";
    public static final String RTK_TYPE = "rtkType";
    public static final String RTK_PIPELEN = "rtkPipeLen";
    /**
     * RTK_SERIALTYPE holds rtkSerailType, which differs from its identifier's spelling. A literal
     * rtkSerialType would be a different string and would find nothing stored under this constant.
     */
    public static final String RTK_SERIALTYPE = "rtkSerailType";
    public static final String RTK_ACTIVE = "rtkActive";
    public static final String RTK_TRANS = "rtkTrans";
    public static final String RTK_STANDARD = "rtkStandard";
    public static final String RTK_TOLERANCE = "rtkTolerance";
    public static final String RTK_SOUND = "rtkSound";

    //激光测距
    public static final String KG2_SERIALPORT = "kg2PortName";
    public static final String KG2_SERIALTYPE = "kg2SerialType";
    public static final String KG2_BAUDRATE = "kg2BaudRate";
    public static final String KG2_ADDRESS = "kg2Address";
    public static final String KG2_TYPE = "kg2Type";
    public static final String KG2_PERIOD = "kg2Period";
    public static final String KG2_ACTIVE = "kg2Active";
    public static final String KG2_TRANS = "kg2Trans";
    public static final String KG2_INTERVAL = "kg2Interval";

    //激光测距
    public static final String KG3_SERIALPORT = "kg3PortName";
    public static final String KG3_SERIALTYPE = "kg3SerialType";
    public static final String KG3_BAUDRATE = "kg3BaudRate";
    public static final String KG3_ADDRESS = "kg3Address";
    public static final String KG3_TYPE = "kg3Type";
    public static final String KG3_PERIOD = "kg3Period";
    public static final String KG3_ACTIVE = "kg3Active";
    public static final String KG3_TRANS = "kg3Trans";
    public static final String KG3_INTERVAL = "kg3Interval";

    public static final String KG4_SERIALPORT = "kg4PortName";
    public static final String KG4_SERIALTYPE = "kg4SerialType";
    public static final String KG4_BAUDRATE = "kg4BaudRate";
    public static final String KG4_ADDRESS = "kg4Address";
    public static final String KG4_TYPE = "kg4Type";
    public static final String KG4_PERIOD = "kg4Period";
    public static final String KG4_ACTIVE = "kg4Active";
    public static final String KG4_TRANS = "kg4Trans";
    public static final String KG4_INTERVAL = "kg4Interval";

    public static final String CONTACT_SERIALPORT = "contactPortName";
    public static final String CONTACT_SERIALTYPE = "contactSerialType";
    public static final String CONTACT_BAUDRATE = "contactBaudRate";
    public static final String CONTACT_ADDRESS = "contactAddress";
    public static final String CONTACT_TYPE = "contactType";
    public static final String CONTACT_PERIOD = "contactPeriod";
    public static final String CONTACT_ACTIVE = "contactActive";
    public static final String CONTACT_TRANS = "contactTrans";
    public static final String CONTACT_INTERVAL = "contactInterval";

    public static final String XG_SERIALPORT = "xgPortName";
    public static final String XG_SERIALTYPE = "xgSerialType";
    public static final String XG_BAUDRATE = "xgBaudRate";
    public static final String XG_ADDRESS = "xgAddress";
    public static final String XG_TYPE = "xgType";
    public static final String XG_ACTIVE = "xgActive";
    public static final String XG_TRANS = "xgTrans";

    //暗光电编码器
    public static final String ENCODER_SERIALPORT = "encoderPortName";
    /**
     * ENCODER_RESULTION is named to match DEFAULT_RESULTION, 4096, at the end. The hoist names
     * there follow the same resolution and magnification pattern with HOIST_DEFAULTRESOLUTION.
     */
    public static final String ENCODER_SERIALTYPE = "encoderSerialType";
    public static final String ENCODER_BAUDRATE = "encoderBaudRate";
    public static final String ENCODER_ADDRESS = "encoderAddress";
    public static final String ENCODER_TYPE = "encoderType";
    public static final String ENCODER_UNIT = "encoderUnit";
    public static final String ENCODER_TRANS = "encoderTrans";
    public static final String ENCODER_RESULTION = "encoderResultion";
    public static final String ENCODER_MAGNIFACTION = "encoderMagnifaction";
    public static final String ENCODER_BASE = "encoderBase";
    public static final String ENCODER_ACTIVE = "encoderActive";

    //深度偏差

    public static final String WHEEL_LEN = "diswheellen";
    /**
     * WHEEL_DIS_GROUND holds disgroundhight; callers go through the constant, so the stored string
     * stays as written.
     */
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";
    public static final String WHEEL_DIS_GROUND = "disgroundhight";

    //气压1
    public static final String APRESSURE1_SERIALPORT = "aPressure1PortName";
    /**
     * APRESSURE1_SERIALTYPE ends in lower-case Serialtype while APRESSURE2_SERIALTYPE ends in
     * SerialType. The two groups are therefore not a plain 1-for-2 swap of each other's strings.
     */
    public static final String APRESSURE1_SERIALTYPE = "aPressure1Serialtype";
    public static final String APRESSURE1_BAUDRATE = "aPressure1BaudRate";
    public static final String APRESSURE1_TRANS = "aPressure1Trans";
    public static final String APRESSURE1_INTERVAL = "aPressure1Interval";
    public static final String APRESSURE1_PERIOD = "aPressure1Period";
    public static final String APRESSURE1_ACTIVE = "aPressure1Active";
    //气压2
    public static final String APRESSURE2_SERIALPORT = "aPressure2PortName";
    public static final String APRESSURE2_SERIALTYPE = "aPressure2SerialType";
    public static final String APRESSURE2_BAUDRATE = "aPressure2BaudRate";
    public static final String APRESSURE2_TRANS = "aPressure2Trans";
    public static final String APRESSURE2_INTERVAL = "aPressure2Interval";
    public static final String APRESSURE2_PERIOD = "aPressure2Period";
    public static final String APRESSURE2_ACTIVE = "aPressure2Active";

    /**
     * The rate names for the biaxial inclination, CAN inclination, encoded transducer and voice
     * groups end in BandRate. The serial device groups above end in BaudRate or bandrate, so rate
     * names cannot be built by appending one fixed suffix to a prefix.
     */
    public static final String AUTOSTRATEGY = "buseAutoStrategy";
    public static final String AUTODOWNLOAD = "buseAutoDownload";
    public static final String BIAXIALINCLINATION_SENSOR = "buseBiaxialInclination";
    public static final String BIAXIALINCLINATION_SERIALPORT = "biaxialInclinationPortName";
    public static final String BIAXIALINCLINATION_BAUDRATE = "biaxialInclinationBandRate";
    public static final String BIAXIALINCLINATION_TYPE = "biaxialInclinationType";
    public static final String BIAXIALINCLINATION_X = "biaxialInclinationX";
    public static final String BIAXIALINCLINATION_Y = "biaxialInclinationY";

    public static final String CANINCLINATION_SENSOR = "buseCanInclination";
    public static final String CANINCLINATION_SERIALPORT = "canInclinationPortName";
    public static final String CANINCLINATION_BAUDRATE = "canInclinationBandRate";

    //一维单杆
    public static final String ANGLEMODEL = "buseAngleModel";
    /**
     * ANGLEMODEL holds buseAngleModel and ANGLE_MODE holds angleMode; the two are separate strings
     * and store separate values.
     */
    public static final String ANGLEOFFSET = "angleOffset";
    public static final String ANGLE_SERIALPORT = "anglePortName";
    public static final String ANGLE_SERIALTYPE = "angleSerialType";
    public static final String ANGLE_BAUDRATE = "angleBaudRate";
    public static final String ANGLE_ADDRESS = "angleAddress";
    public static final String ANGLE_TYPE = "angleType";
    public static final String ANGLE_ACTIVE = "angleActive";
    public static final String ANGLE_TRANS = "angleTrans";
    public static final String ANGLE_MODE = "angleMode";
    public static final String ANGLE_FILTER = "angleFilter";
    public static final String ANGLE_X = "angleX";
    public static final String ANGLE_Y = "angleY";
    public static final String ANGLE_MAX = "angleMax";
    public static final String ANGLE_RADIUS = "angleRadius";

    /**
     * CAN_SERIALPORT and CAN_BAUDRATE begin with upper-case CAN while CAN_TRANS is canTrans.
     * DEFAULT_CAN_BANDRATE, 250000, is named to match the rate.
     */
    public static final String CAN_SERIALPORT = "CANPortName";
    public static final String CAN_BAUDRATE = "CANBaudRate";
    public static final String CAN_TRANS = "canTrans";

    //设备参数
    public static final String ADDRESS = "address";
    public static final String COMPANY = "company";
    /**
     * The PROJ_* names cover average latitude, central meridian, X and Y constants, height,
     * standard parallel, scale and type. Only the central meridian and Y constant have
     * DEFAULT_PROJ_* values at the end.
     */
    public static final String PROJ_AVG_LAT = "proj_avglat";
    public static final String PROJ_CENTER = "proj_cenmeridian";
    public static final String PROJ_CONSTANT_X = "proj_xconstant";
    public static final String PROJ_CONSTANT_Y = "proj_yconstant";
    public static final String PROJ_HIGHT = "proj_hight";
    public static final String PROJ_STANDARD_PARALLEL = "proj_standardparallel";
    public static final String PROJ_SCALE = "proj_scale";
    public static final String PROJ_TYPE = "projtype";
    public static final String ANTENNA_HEIGHT = "antennaheight";
    public static final String ANTENNA_HEIGHT2 = "antennaheight2";
    public static final String PAD_TYPE = "padType";
    public static final String COURSETYPE = "courseType";

    /**
     * The server, download and net-radio names that end in _type are distinct from their base
     * names, so a feature's on/off value and its type are stored separately.
     */
    public final static String SERVER_UPLOAD = "buseserver";
    public final static String SERVER_DOWNLOAD_MATERIAL = "busedownload";//配置界面显示下载物料/模拟器
    public final static String SERVER_UPLOAD_TYPE = "buseserver_type";
    public static final String DOWNLOAD_MATERIAL_IP = "downloadipport";
    public static final String DOWNLOAD_MATERIAL_PORT = "downloadport";
    public static final String MATERIAL = "material_";
    public static final String NET_RADIO = "buseNetRadio";//网络电台配置界面
    public static final String NET_RADIO_TYPE = "buseNetRadio_type";//网络电台配置

    public static final String NIGHT = "night";
    /**
     * UPGRADE and SERVER_DOWNLOAD_MATERIAL both hold busedownload, so they are one and the same
     * string. Java interns equal literals, so even == reports them identical, and a value stored
     * through one is read back through the other.
     */
    public static final String UPGRADE = "busedownload";
    public static final String UPGRADE_URL = "downloadUrl";
    public static final String HPRESSURE_SCALE = "hPressureScale";
    public static final String MPRESSURE_SCALE = "mPressureScale";
    /**
     * TARGET_HOLDI holds flowTargetValue while IS_TARGET_HOLDI at the top holds buseElectricWarn;
     * the two share an identifier stem but no value.
     */
    public static final String TARGET_HOLDI = "flowTargetValue";
    public static final String TARGET_SPEED = "SpeedCount";
    public static final String TARGET_COUNT = "PassCount";

    public static final String HNY_PROJECT = "hnyProjectName";
    public static final String HNY_SN = "hnySn";
    public static final String HNY_MACHINETYPE = "hnyMachineType";

    public static final String FLOW_WORKVALUE = "flowWorkValue";
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";

    /**
     * PARAM_AB, PARAM_FOUR and PARAM_SEVEN pair with the three parameter groups that follow: AB,
     * four-parameter and seven-parameter.
     */
    public static final String PARAM_AB = "babpar";
    public static final String PARAM_FOUR = "bfourpar";
    public static final String PARAM_SEVEN = "bsevenpar";
    //四参数
    public static final String PARAM4_SCALE = "four_scale";
    /**
     * The four-parameter names carry a planar similarity transform: one scale, one rotation and
     * two translations. PARAM4_ROTATE holds four_rotatet exactly as written.
     */
    public static final String PARAM4_ROTATE = "four_rotatet";
    public static final String PARAM4_TRANS_X = "four_x0translation";
    public static final String PARAM4_TRANS_Y = "four_y0translation";

    //七参数
    public static final String PARAM7_SCALE = "seven_scale";
    /**
     * Counted with PARAM7_SCALE, the group has seven names, one for each of the three rotations,
     * three translations and one scale of a seven-parameter datum transform.
     */
    public static final String PARAM7_ROTATE_X = "seven_xrotate";
    public static final String PARAM7_ROTATE_Y = "seven_yrotate";
    public static final String PARAM7_ROTATE_Z = "seven_zrotate";
    public static final String PARAM7_TRANS_X = "seven_xtranslation";
    public static final String PARAM7_TRANS_Y = "seven_ytranslation";
    public static final String PARAM7_TRANS_Z = "seven_ztranslation";

    //AB参数
    public static final String PARAMAB_DX = "abpar_dx";
    /**
     * The AB group has eight names, dx, dy, ax, ay, bx, by, t and k, each stored on its own.
     */
    public static final String PARAMAB_DY = "abpar_dy";
    public static final String PARAMAB_AX = "abpar_ax";
    public static final String PARAMAB_AY = "abpar_ay";
    public static final String PARAMAB_BX = "abpar_bx";
    public static final String PARAMAB_BY = "abpar_by";
    public static final String PARAMAB_T = "abpar_t";
    public static final String PARAMAB_K = "abpar_k";

    public static final String TARGET_ECLIPSE = "tarellip";
    /**
     * ECLIPSE_A and ECLIPSE_F hold ellip_a and ellip_f, matching the A and F halves of the four
     * ellipsoid pairs at the end of the class.
     */
    public static final String ECLIPSE_A = "ellip_a";
    public static final String ECLIPSE_F = "ellip_f";

    //上传的服务器地址
    public static final String UPLOAD_IP = "serveripport";
    /**
     * UPLOAD_IP holds serveripport even though UPLOAD_PORT is a separate name;
     * DOWNLOAD_MATERIAL_IP, holding downloadipport, follows the same pattern.
     */
    public static final String UPLOAD_PORT = "serverport";
    public static final String UPLOAD_TRANS = "uploadTrans";
    public static final String UPLOAD_USER = "userName";
    public static final String UPLOAD_PWD = "password";
    public static final String UPLOAD_DEVICE = "deviceNumber";

    public static final String UPLOAD_ADDRESS = "serveraddress";
    public static final String UPLOAD_SERIALPORT = "uploadSerial";
    public static final String UPLOAD_BAUDRATE = "uploadBaudrate";
    /**
     * The client id, topic and LWT names belong to the MQTT upload path; LWT is MQTT's last-will
     * message, stored under serverlwt.
     */
    public static final String UPLOAD_MQTT_CLIENT = "serverclientid";
    public static final String UPLOAD_MQTT_TOPIC = "servertopic";
    public static final String UPLOAD_MQTT_LWT = "serverlwt";

    public static final String COMPARE_ONE_SCALE = "compareOneScale";
    public static final String COMPARE_TWO_SCALE = "compareTwoScale";
    public static final String COMPARE_THREE_SCALE = "compareThreeScale";

    //坐标修正
    public static final String COORD_CORRECTION_X = "coord_correction_x";
    public static final String COORD_CORRECTION_Y = "coord_correction_y";
    public static final String COORD_CORRECTION_H = "coord_correction_h";

    /**
     * 投影
     */
    public static final String UTM_SCALE = "0.9996";

    //设备编码器

    public static final String ENCODEDTRANSDUCER_SENSOR = "buseEncodedTransducer";
    /**
     * The encoded transducer group, like the tension group, has a serial pair and a network IP and
     * port pair as separate names.
     */
    public static final String ENCODEDTRANSDUCER_SERIALPORT = "encodedTransducerPortName";
    public static final String ENCODEDTRANSDUCER_BAUDRATE = "encodedTransducerBandRate";
    public static final String ENCODEDTRANSDUCER_MODEL = "encodedTransducerModel";

    public static final String ENCODEDTRANSDUCER_IP = "encodedTransducerIp";
    public static final String ENCODEDTRANSDUCER_PORT = "encodedTransducerPort";

    public static final String GNSSMODEL_METHOD = "gnssModelMethod";//拟合配置界面
    public static final String GNSSMODEL_X = "gnssModelX";
    public static final String GNSSMODEL_Y = "gnssModelY";
    public static final String GNSSMODEL_H = "gnssModelH";
    public static final String GNSSMODEL_TRANS = "gnssModelTrans";

    /**
     * MACHINEMODEL_L holds gnssModelH2, so its stored string follows the GNSSMODEL naming above
     * rather than its own identifier.
     */
    public static final String MACHINEMODEL_L = "gnssModelH2";//re-base界面

    //语音模块

    public static final String VOICE_SENSOR = "buseVoice";
    public static final String VOICE_SERIALPORT = "VoicePortName";
    public static final String VOICE_BAUDRATE = "VoiceBandRate";
    public static final String VOICE_TYPE = "VoiceType";

    /**
     * Several PROCESS names have defaults named to match at the end: CARHEIGHT, GETDIS, MAXUPDIS,
     * MINHAMMER and MAXERRORDIS. PROCESS_PILE1LEN and PROCESS_PILE2LEN hold processPipe1 and
     * processPipe2.
     */
    public static final String PROCESS_CARHEIGHT = "processCarHeight";
    public static final String PROCESS_GETDIS = "processGetDis";
    public static final String PROCESS_MAXUPDIS = "processMaxUpDis";
    public static final String PROCESS_MINHAMMER = "processMinHammer";
    public static final String PROCESS_LEN = "processLen";
    public static final String PROCESS_MINDIS = "processMinDis";
    public static final String PROCESS_OPENPIPE = "processOpenPipe";
    public static final String PROCESS_BASE = "processBase";
    public static final String PROCESS_MACHINELEN = "processMachineLen";
    public static final String PROCESS_PILETIP = "processPileTip";
    public static final String PROCESS_PIPEDIS = "processPipeDis";
    public static final String PROCESS_PILE1LEN = "processPipe1";
    public static final String PROCESS_PILE2LEN = "processPipe2";
    public static final String PROCESS_MAXERRORDIS = "processMaxErrorDis";

    public static final String USER_INFO = "user_info";

    /**
     * Boolean.TRUE.toString() gives "true", so boolean settings kept as text read back with
     * Boolean.parseBoolean. Because these two are set by a method call, they are not compile-time
     * constants, are not inlined into callers and cannot serve as switch case labels.
     */
    public static final String DEFAULT_TRUE = Boolean.TRUE.toString();
    public static final String DEFAULT_FALSE = Boolean.FALSE.toString();
    public static final String DEFAULT_SIXENTS_SERIALPORT = "120.253.239.161";
    public static final String DEFAULT_SIXENTS_BAUDRATE = "8101";
    public static final String DEFAULT_SIXENTS_MOUNT = "RTCM33_GRCEJ";
    public static final String DEFAULT_SIXENTS_TYPE = "1005";
    public static final String DEFAULT_SIXENTS_AS = "YOUR_SIXENTS_AS";
    public static final String DEFAULT_SIXENTS_AK = "YOUR_SIXENTS_AK";
    public static final String DEFAULT_EMPTY = "";
    /**
     * Like every default here, 38400 is text, so Integer.parseInt("38400") is needed to get the
     * numeric rate.
     */
    public static final String DEFAULT_GNSS_BANDRATE = "38400";
    /**
     * The GNSS and radio port defaults are Linux character-device paths, /dev/ttymxc2 and
     * /dev/ttymxc4, so these defaults only point at a real port where those nodes exist.
     */
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";
    public static final String DEFAULT_RADIO_BANDRATE = "38400";
    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public static final String DEFAULT_ZHUYAN_AUTH = "YOUR_ZHUYAN_AUTH";
    public static final String DEFAULT_ZHUYAN_SECRETKEY = "YOUR_ZHUYAN_SECRET_KEY";
    public static final String DEFAULT_CAN_BANDRATE = "250000";
    public static final String DEFAULT_INTERVAL = "1000";
    public static final String DEFAULT_RESULTION = "4096";
    /**
     * DEFAULT_ONE and DEFAULT_SCALE both hold 1. A scale of 1 leaves a multiplied reading
     * unchanged, for example 2.5 × 1 = 2.5.
     */
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ONE = "1";
    public static final String DEFAULT_SCALE = "1";
    public static final String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7";
    public static final String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999";

    public static final String DEFAULT_PROJ_CENTER = "108";
    /**
     * 500000 matches the 500 km false easting of transverse Mercator grids such as UTM, so a point
     * on the central meridian gets Y = 0 + 500000. No default is given here for the X constant.
     */
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000";

    public static final String DEFAULT_FILTER_POOL = "5";
    public static final String DEFAULT_FILTER_WINDOWS = "3";

    /**
     * Some process defaults are decimals such as 0.1, which need Double.parseDouble.
     * Integer.parseInt("0.1") would throw NumberFormatException at the decimal point.
     */
    public static final String DEFAULT_PROCESS_CARHEIGHT = "3";
    public static final String DEFAULT_PROCESS_GETDIS = "0.1";
    public static final String DEFAULT_PROCESS_MAXUPDIS = "1";
    public static final String DEFAULT_PROCESS_MINHAMMER = "3";

    public static final String DEFAULT_PROCESS_MAXERRORDIS = "2";

    public static final String DEFAULT_PROCESS_MAXUP = "5";

    /**
     * Each ellipsoid pair gives semi-major axis A in metres and inverse flattening F, so the
     * semi-minor axis is b = A(1 − 1/F). For Beijing 54 that is 6378245 × (1 − 1/298.3) ≈ 6356863
     * m.
     */
    public static final String BJ54_A = "6378245";//北京54
    public static final String BJ54_F = "298.3";
    /**
     * The Xi'an 80 pair, 6378140 and 298.257, are the IAG 1975 ellipsoid values.
     */
    public static final String XA80_A = "6378140";//西安80
    public static final String XA80_F = "298.257";
    public static final String WGS84_A = "6378137";//WGS84
    public static final String WGS84_F = "298.2572236";
    /**
     * WGS84 and CGCS2000 share A = 6378137 and differ only in F, 298.2572236 against
     * 298.257222101. Both give a flattening of about 1/298.2572 ≈ 0.0033528.
     */
    public static final String CGCS2000_A = "6378137";//2000
    public static final String CGCS2000_F = "298.257222101";
    /**
     * HOIST_MAGNIFICATION holds hoistManification. Unlike its three neighbours,
     * HOIST_DEFAULTRESOLUTION holds a value, 36, rather than a name, in the same way
     * DEFAULT_RESULTION does for the encoder.
     */
    public static final String HOIST_MAGNIFICATION = "hoistManification";
    public static final String HOIST_UNIT = "hoistUnit";
    public static final String HOIST_RESOLUTION = "hoistResolution";
    public static final String HOIST_DEFAULTRESOLUTION = "36";

}
