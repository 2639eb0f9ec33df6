/*
 * Stores device and process settings as text key/value pairs in one CustomProperties store and
 * converts them to the types callers use. A single ConfigUtil is created on the first call to
 * init() or getInstance(). Its constructor loads the store once and logs a load failure instead of
 * rethrowing it. Getters read a key with a fixed default and turn the text into a value with
 * Integer.parseInt, Float.parseFloat or Float.valueOf, Boolean.parseBoolean, or an enum lookup.
 * Setters turn their argument into text and return the store's boolean result. The device groups
 * repeat one layout: a transport enum, connection details returned as a DeviceConnection, and
 * active, type, address, period or interval values under keys with the group's prefix.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callers go through getInstance() and then a typed accessor. Keys are string literals repeated in
 * each getter and setter, so a getter and its setter must name exactly the same key for a value to
 * round-trip. Renaming a key in one place only makes the getter fall back to its default while the
 * setter keeps writing elsewhere.
 */
public class ConfigUtil {
    /**
     * Shared instance, created lazily. Only init(), getInstance() and selfCheck() assign it, and
     * this class never clears it.
     */
    private static ConfigUtil instance;
    /**
     * Backing store for all the accessors. The constructor creates it before load() runs, so it
     * exists even when loading throws.
     */
    private CustomProperties config;
    private final static String TAG = "ConfigUtil";

    /**
     * Builds the store and fills it from load(). A load exception does not abort construction: the
     * instance is still created, and each getter then returns its default for any key the store
     * does not hold.
     */
    private ConfigUtil() {
        if (config == null) {
            config = new CustomProperties();
        }
        try {
            config.load();
        } catch (Exception e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null", so the log call always gets a string.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Synchronized, so two threads calling init() at the same time still produce one instance.
     * Once the instance exists, further calls do nothing.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Creates the instance if none exists yet. getInstance() relies on it, so callers need not
     * call init() first, and the named accessors call it before touching the store.
     */
    private static void selfCheck() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Returns the shared instance, creating and loading it on first use. Every later call returns
     * the same object.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Generic read for keys that have no typed accessor. It returns the stored text, or value when
     * the store is missing, and passes value to getProperty as the default otherwise. Nothing is
     * parsed, so callers convert the result themselves.
     */
    public String get(String key, String value) {
        String result = value;
        if (config != null) {
            result = config.getProperty(key, value);
        }
        return result;
    }

    /**
     * Generic write. It returns false without writing when the store is missing; otherwise it
     * returns what CustomProperties.setProperty reports. The value is passed through unchanged,
     * with no conversion or checking.
     */
    public boolean set(String key, String value) {
        boolean result = false;
        if (config != null) {
            result = config.setProperty(key, value);
        }
        return result;
    }

    /**
     * Returns the raw stored text, with "0" as the default. Unlike the boolean accessors below,
     * nothing is parsed, so callers compare the string themselves.
     */
    public String getServerUpload() {
        selfCheck();
        return config.getProperty("buseserver", "0");
    }

    public boolean setServerUpload(String value) {
        selfCheck();
        // Concatenating with an empty string turns a null argument into the text "null", so null
        // never reaches the store.
        return config.setProperty("buseserver", value + "");
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. Any other stored text,
     * such as "1" or "yes", reads as false. An absent key falls back to the shared
     * Config.DEFAULT_FALSE constant.
     */
    public boolean getAutoStrategy() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE));
    }

    public boolean setAutoStrategy(boolean value) {
        selfCheck();
        // A boolean joined to an empty string is stored as "true" or "false", which the getter's
        // parseBoolean reads back exactly.
        return config.setProperty("buseAutoStrategy", value + "");
    }

    public boolean getAutoDownload() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseAutoDownload", Config.DEFAULT_FALSE));
    }

    public boolean setAutoDownload(boolean value) {
        selfCheck();
        return config.setProperty("buseAutoDownload", value + "");
    }

    /**
     * The key "horizontion" is shared with setDisplay. Both must keep that spelling or the stored
     * value is no longer found.
     */
    public boolean getDisplay() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("horizontion", Config.DEFAULT_FALSE));
    }

    public boolean setDisplay(boolean value) {
        selfCheck();
        return config.setProperty("horizontion", value + "");
    }

    /**
     * Stores the flag under "night". getNight reads the same key with the same parseBoolean rule
     * as the other flags.
     */
    public boolean setNight(boolean value) {
        selfCheck();
        return config.setProperty("night", value + "");
    }

    public boolean getNight() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("night", Config.DEFAULT_FALSE));
    }

    /**
     * The paired setter accepts any text, so only a stored "true" (any case) reads back as true.
     * For example, setGnssMoudle("1") stores "1", and this getter then returns false.
     */
    public boolean getGnssMoudle() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseGnssModel", Config.DEFAULT_FALSE));
    }

    public boolean setGnssMoudle(String value) {
        selfCheck();
        return config.setProperty("buseGnssModel", value + "");
    }

    /**
     * Returns the stored text unchanged, with "0" as the default. The setter accepts any string,
     * so callers must parse or check the result themselves.
     */
    public String getBuseAngleModel() {
        selfCheck();
        return config.getProperty("buseAngleModel", "0");
    }

    public boolean setBuseAngleModel(String value) {
        selfCheck();
        return config.setProperty("buseAngleModel", value + "");
    }

    /**
     * Parses the stored text as an int and maps it with CourseEnum.fromInt. A non-numeric stored
     * value throws NumberFormatException before the lookup. Example: setCourseType(2) stores "2",
     * which is read back as fromInt(2).
     */
    public CourseEnum getCourseType() {
        selfCheck();
        return CourseEnum.fromInt(Integer.parseInt(config.getProperty("courseType", "0")));
    }

    public boolean setCourseType(int value) {
        selfCheck();
        return config.setProperty("courseType", value + "");
    }

    /**
     * The offset stays a string in both directions; no numeric check happens on write or on read.
     */
    public String getAngleOffset() {
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }

    public boolean setAngleOffset(String value) {
        selfCheck();
        return config.setProperty("angleOffset", value + "");
    }


    /**
     * Builds a GnssModelSet from six keys, each defaulting to "1". Method and trans are parsed as
     * int and the other four as float. A stored "1.5" is therefore valid for X but throws
     * NumberFormatException for method.
     */
    public GnssModelSet getGnssMoudleSet() {
        selfCheck();
        String gnssModelMethod = config.getProperty("gnssModelMethod", "1");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "1");
        String gnssModelX = config.getProperty("gnssModelX", "1");
        String gnssModelY = config.getProperty("gnssModelY", "1");
        String gnssModelH = config.getProperty("gnssModelH", "1");
        String gnssModelH2 = config.getProperty("gnssModelH2", "1");

        GnssModelSet value = new GnssModelSet();
        value.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        value.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        // Float.valueOf accepts forms such as "2", "2.0" or "1e3". Text that is not a float
        // throws, which aborts building the whole set.
        value.setGnssModelX(Float.valueOf(gnssModelX));
        value.setGnssModelY(Float.valueOf(gnssModelY));
        value.setGnssModelH(Float.valueOf(gnssModelH));
        value.setGnssModelH2(Float.valueOf(gnssModelH2));
        return value;
    }

    /**
     * Writes the six model values as text. Float values go through Float.toString, so 0.1f is
     * stored as "0.1" and Float.valueOf reads it back as the same float.
     */
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH, float gnssModelH2) {
        selfCheck();
        // All six writes run whatever the earlier results were, because each result is kept in its
        // own variable before they are combined. One failed write does not stop the rest.
        boolean a1 = config.setProperty("gnssModelMethod", gnssModelMethod + "");
        boolean a2 = config.setProperty("gnssModelTrans", gnssModelTrans + "");
        boolean a3 = config.setProperty("gnssModelX", gnssModelX + "");
        boolean a4 = config.setProperty("gnssModelY", gnssModelY + "");
        boolean a5 = config.setProperty("gnssModelH", gnssModelH + "");
        boolean a6 = config.setProperty("gnssModelH2", gnssModelH2 + "");

        // True only if all six writes succeeded. A false result can still mean some of the keys
        // were updated.
        return a1 && a2 && a3 && a4 && a5 && a6;
    }

    /**
     * Maps the stored number with DeviceTransEnum.fromInt. setGnssTrans writes value.getType(), so
     * both sides rely on the same numbering. Passing a null enum to the setter throws
     * NullPointerException at getType() before anything is stored.
     */
    public DeviceTransEnum getGnssTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("gnssTrans", "0")));
    }

    public boolean setGnssTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("gnssTrans", value.getType() + "");
    }

    /**
     * Reads the port name, baud rate and serial type into a three-argument DeviceConnection. With
     * nothing stored, the result is "/dev/ttymxc2", 38400 and type 0. Both numbers are parsed with
     * Integer.parseInt, so a stored "38400.0" throws.
     */
    public DeviceConnection getGnssSerial() {
        selfCheck();
        String gnssportname = config.getProperty("gnssportname", "/dev/ttymxc2");
        String gnssbandrate = config.getProperty("gnssbandrate", "38400");
        String gnssSerialType = config.getProperty("gnssSerialType", "0");
        return new DeviceConnection(gnssportname, Integer.parseInt(gnssbandrate), Integer.parseInt(gnssSerialType));
    }

    /**
     * The port name is stored as given, while baud rate and type become decimal text. All three
     * writes are always attempted, and the result is true only when all three succeed.
     */
    public boolean setGnssSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originGnssPortName = config.setProperty("gnssportname", portName);
        boolean originGnssBandrate = config.setProperty("gnssbandrate", baudRate + "");
        boolean originGnssSerialType = config.setProperty("gnssSerialType", serialType + "");
        return originGnssPortName && originGnssBandrate && originGnssSerialType;
    }

    /**
     * The parsed int is mapped with AntennaEnum.int2mode. The setter takes a raw int and does not
     * check it against the enum.
     */
    public AntennaEnum getGnssAntenna() {
        selfCheck();
        return AntennaEnum.int2mode(Integer.parseInt(config.getProperty("gnssantenna", "0")));
    }

    public boolean setGnssAntenna(int value) {
        selfCheck();
        return config.setProperty("gnssantenna", value + "");
    }

    /**
     * The parsed int is mapped with AltSystemEnum.int2Mode. setGnssAltSystem writes its raw int
     * without any range check.
     */
    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        return AltSystemEnum.int2Mode(Integer.parseInt(config.getProperty("gnssaltSystem", "0")));
    }

    public boolean setGnssAltSystem(int value) {
        selfCheck();
        return config.setProperty("gnssaltSystem", value + "");
    }

    /**
     * Azimuth is a whole number. setGnssAzimuth writes only int text, so values written through it
     * always parse back.
     */
    public int getGnssAzimuth() {
        selfCheck();
        return Integer.parseInt(config.getProperty("gnssazimuth", "0"));
    }

    public boolean setGnssAzimuth(int value) {
        selfCheck();
        return config.setProperty("gnssazimuth", value + "");
    }

    /**
     * The height is read with Float.valueOf and defaults to 0. setAntemmaHeight stores the
     * caller's string unchanged, so a value like "1,5" is accepted on write and then throws
     * NumberFormatException on read.
     */
    public float getAntemmaHeight() {
        selfCheck();
        return Float.valueOf(config.getProperty("antennaheight", "0"));
    }

    public boolean setAntemmaHeight(String value) {
        selfCheck();
        return config.setProperty("antennaheight", value);
    }

    public float getAntemmaHeight2() {
        selfCheck();
        return Float.valueOf(config.getProperty("antennaheight2", "0"));
    }

    /**
     * Unlike setAntemmaHeight, this appends an empty string, so a null argument is stored as the
     * text "null", which the getter cannot parse.
     */
    public boolean setAntemmaHeight2(String value) {
        selfCheck();
        return config.setProperty("antennaheight2", value + "");
    }

    /**
     * The three correction getters read coord_correction_x, coord_correction_y and
     * coord_correction_h; the Z accessors use the _h key. Each parses with Float.parseFloat and
     * defaults to 0.
     */
    public float getGnssCorrectionX() {
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_x", "0"));
    }

    public float getGnssCorrectionY() {
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_y", "0"));
    }

    public float getGnssCorrectionZ() {
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_h", "0"));
    }

    /**
     * The correction setters store the given text unchanged. No numeric check happens until the
     * matching getter parses it.
     */
    public boolean setGnssCorrectionX(String x) {
        selfCheck();
        return config.setProperty("coord_correction_x", x);
    }

    public boolean setGnssCorrectionY(String y) {
        selfCheck();
        return config.setProperty("coord_correction_y", y);
    }

    public boolean setGnssCorrectionZ(String z) {
        selfCheck();
        return config.setProperty("coord_correction_h", z);
    }

    /**
     * Builds a Wheel from four float keys, each defaulting to "1". An unconfigured device
     * therefore gets 1.0 for length, ground height and both side lengths.
     */
    public Wheel getWheel() {
        selfCheck();
        String diswheellen = config.getProperty("diswheellen", "1");
        String disgroundhight = config.getProperty("disgroundhight", "1");
        String diswheelrightlen = config.getProperty("diswheelrightlen", "1");
        String diswheelleftlen = config.getProperty("diswheelleftlen", "1");

        Wheel value = new Wheel();
        value.setLen(Float.parseFloat(diswheellen));
        value.setGround(Float.parseFloat(disgroundhight));
        // Left is filled from diswheelleftlen and right from diswheelrightlen. setWheel takes
        // right before left, so its argument order differs from the order used here.
        value.setLeft(Float.parseFloat(diswheelleftlen));
        value.setRight(Float.parseFloat(diswheelrightlen));
        return value;
    }

    /**
     * Parameters are in the order length, ground, right, left, so callers pass the right-side
     * value third. All four writes are attempted, and the result is true only if all succeed.
     */
    public boolean setWheel(float diswheellen, float disgroundhight, float diswheelrightlen, float diswheelleftlen) {
        selfCheck();
        boolean w1 = config.setProperty("diswheellen", diswheellen + "");
        boolean w2 = config.setProperty("disgroundhight", disgroundhight + "");
        boolean w3 = config.setProperty("diswheelrightlen", diswheelrightlen + "");
        boolean w4 = config.setProperty("diswheelleftlen", diswheelleftlen + "");
        return w1 && w2 && w3 && w4;
    }

    /**
     * The radio transport has its own key, so it is set independently of the GNSS transport.
     */
    public boolean setRadioTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("radioTrans", value.getType() + "");
    }

    public DeviceTransEnum getRadioTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("radioTrans", "0")));
    }

    /**
     * Same shape as getGnssSerial, but it reads the radio keys even though the local names say
     * gnss. The defaults when unset are "/dev/ttymxc4", 38400 and type 0.
     */
    public DeviceConnection getRadioSerial() {
        selfCheck();
        String gnssportname = config.getProperty("radioportname", "/dev/ttymxc4");
        String gnssbandrate = config.getProperty("radiobandrate", "38400");
        String gnssSerialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(gnssportname, Integer.parseInt(gnssbandrate), Integer.parseInt(gnssSerialType));
    }

    public boolean setRadioSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originGnssPortName = config.setProperty("radioportname", portName);
        boolean originGnssBandrate = config.setProperty("radiobandrate", baudRate + "");
        boolean originGnssSerialType = config.setProperty("radioSerialType", serialType + "");
        return originGnssPortName && originGnssBandrate && originGnssSerialType;
    }

    public boolean setDiffTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("diffTrans", value.getType() + "");
    }

    public DeviceTransEnum getDiffTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("diffTrans", "0")));
    }

    /**
     * Uses the two-argument DeviceConnection constructor, so this group stores no serial type. The
     * defaults are an empty port name and baud rate 0.
     */
    public DeviceConnection getDiffSerial() {
        selfCheck();
        String originRawPortName = config.getProperty("diffSerialName", "");
        String originRtkBadurate = config.getProperty("diffBadurate", "0");
        return new DeviceConnection(originRawPortName, Integer.parseInt(originRtkBadurate));
    }

    /**
     * Copies user, password and mount point into a new NtripParam. Each defaults to an empty
     * string, so an unconfigured setup yields an object with three empty fields, not null.
     */
    public NtripParam getDiffParam() {
        selfCheck();
        String originUser = config.getProperty("diffUser", "");
        String originPwd = config.getProperty("diffPwd", "");
        String originMount = config.getProperty("diffMountPoint", "");
        NtripParam param = new NtripParam();
        param.setUserId(originUser);
        param.setPwd(originPwd);
        param.setMountpoint(originMount);
        return param;
    }

    public boolean setDiffSerial(String portName, int baudRate) {
        selfCheck();
        boolean originRawPortName = config.setProperty("diffSerialName", portName);
        boolean originRtkBadurate = config.setProperty("diffBadurate", baudRate + "");
        return originRawPortName && originRtkBadurate;
    }

    /**
     * Reads the three fields from param and stores them as given. A null param throws
     * NullPointerException on the first getter call, before anything is written.
     */
    public boolean setDiffNtrip(NtripParam param) {
        selfCheck();
        boolean originUser = config.setProperty("diffUser", param.getUserId());
        boolean originPwd = config.setProperty("diffPwd", param.getPwd());
        boolean originMount = config.setProperty("diffMountPoint", param.getMountpoint());
        return originUser && originPwd && originMount;
    }

    public boolean setTjsTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("tjsTrans", value.getType() + "");
    }

    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("tjsTrans", "0")));
    }

    /**
     * The active state is written as a raw int and read back through DeviceActiveEnum.fromInt. The
     * setter does not limit it to values the enum defines.
     */
    public boolean setTjsActive(int value) {
        selfCheck();
        return config.setProperty("tjsActive", value + "");
    }

    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("tjsActive", "0")));
    }

    /**
     * The connection keys here are TJSPortName, TJSBaudRate and TJSSerialType, spelled differently
     * from the tjsTrans and tjsActive keys. Each getter matches its setter's spelling exactly.
     */
    public DeviceConnection getTjsSerial() {
        selfCheck();
        String originTjsportname = config.getProperty("TJSPortName", "");
        String originTjsbandrate = config.getProperty("TJSBaudRate", "0");
        String originTjsSerialType = config.getProperty("TJSSerialType", "0");
        return new DeviceConnection(originTjsportname, Integer.parseInt(originTjsbandrate), Integer.parseInt(originTjsSerialType));
    }

    public boolean setTjsSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originTjsportname = config.setProperty("TJSPortName", portName);
        boolean originTjsbandrate = config.setProperty("TJSBaudRate", baudRate + "");
        boolean originTjsSerialType = config.setProperty("TJSSerialType", serialType + "");
        return originTjsportname && originTjsbandrate && originTjsSerialType;
    }


    /**
     * The length is kept as caller text and parsed as a float only on read, with default 0.
     * Example: setTjsLen("2.50") reads back as 2.5.
     */
    public boolean setTjsLen(String value) {
        selfCheck();
        return config.setProperty("TJSLen", value);
    }

    public float getTjsLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("TJSLen", "0"));
    }

    public boolean setTjsScale(String value) {
        selfCheck();
        return config.setProperty("TJSScale", value);
    }

    /**
     * The scale defaults to 1.0 when unset, unlike the length and distance keys in this group,
     * which default to 0.
     */
    public float getTjsScale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("TJSScale", "1"));
    }

    /**
     * The type is a plain int with default 0; it is not mapped to an enum.
     */
    public boolean setTjsType(int value) {
        selfCheck();
        return config.setProperty("tjsType", value + "");
    }

    public int getTjsType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tjsType", "0"));
    }

    public float getTjsDis() {
        selfCheck();
        return Integer.parseInt(config.getProperty("TJSDis", "0"));
    }

    public boolean setTjsDis(String dis) {
        selfCheck();
        return config.setProperty("TJSDis", dis);
    }

    /**
     * The period defaults to 1000 and must be stored as whole-number text. The String setter
     * accepts anything, so "1000.0" is written without complaint and then throws on read.
     */
    public int getTjsPeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("TJSPeriod", "1000"));
    }

    public boolean setTjsPeriod(String value) {
        selfCheck();
        return config.setProperty("TJSPeriod", value);
    }

    /**
     * The address is written as text but read with Integer.parseInt, default 1. Example: "16"
     * reads back as 16, while setTjsAddress("0x10") succeeds and getTjsAddress then throws
     * NumberFormatException.
     */
    public boolean setTjsAddress(String address) {
        selfCheck();
        return config.setProperty("tjsAddress", address);
    }

    public int getTjsAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tjsAddress", "1"));
    }

    public boolean setAngleTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("angleTrans", value.getType() + "");
    }

    public DeviceTransEnum getAngleTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("angleTrans", "0")));
    }

    public boolean setAngleActive(int value) {
        selfCheck();
        return config.setProperty("angleActive", value + "");
    }

    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("angleActive", "0")));
    }

    /**
     * The angle type and address follow the TJS pattern: an int type with default 0, and an
     * address written as text and read as an int with default 1.
     */
    public boolean setAngleType(int value) {
        selfCheck();
        return config.setProperty("angleType", value + "");
    }

    public int getAngleType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleType", "0"));
    }

    public boolean setAngleAddress(String value) {
        selfCheck();
        return config.setProperty("angleAddress", value);
    }

    public int getAngleAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleAddress", "1"));
    }


    /**
     * Unset angle connection values default to an empty port, baud 0 and type 0, the same defaults
     * most device groups below use.
     */
    public DeviceConnection getAngleSerial() {
        selfCheck();
        String originAnglePortName = config.getProperty("anglePortName", "");
        String originAngleBaudRate = config.getProperty("angleBaudRate", "0");
        String originAngleSerialType = config.getProperty("angleSerialType", "0");
        return new DeviceConnection(originAnglePortName, Integer.parseInt(originAngleBaudRate), Integer.parseInt(originAngleSerialType));
    }

    public boolean setAngleSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originAnglePortName = config.setProperty("anglePortName", portName);
        boolean originAngleBaudRate = config.setProperty("angleBaudRate", baudRate + "");
        boolean originAngleSerialType = config.setProperty("angleSerialType", serialType + "");
        return originAnglePortName && originAngleBaudRate && originAngleSerialType;
    }

    /**
     * X and Y are stored as caller text and parsed as floats only when read, each defaulting to 0.
     */
    public float getAngleX() {
        selfCheck();
        return Float.parseFloat(config.getProperty("angleX", "0"));
    }

    public boolean setAngleX(String value) {
        selfCheck();
        return config.setProperty("angleX", value);
    }

    public float getAngleY() {
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY", "0"));
    }

    public boolean setAngleY(String value) {
        selfCheck();
        return config.setProperty("angleY", value);
    }

    /**
     * The mode is written as a string but parsed as an int on read, so "1" works and "1.0" throws
     * NumberFormatException.
     */
    public int getAngleMode() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleMode", "0"));
    }

    public boolean setAngleMode(String value) {
        selfCheck();
        return config.setProperty("angleMode", value);
    }

    /**
     * The filter switch is stored under angleFilter; only "true" in any case turns it on.
     */
    public boolean getFilterAngle() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("angleFilter", Config.DEFAULT_FALSE));
    }

    public boolean setFilterAngle(boolean value) {
        selfCheck();
        return config.setProperty("angleFilter", value + "");
    }

    /**
     * Integer filter limits: angleMax defaults to 10 and angleRadius to 5. Their setters take
     * ints, so values written through them always parse back.
     */
    public int getFilterMax() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleMax", "10"));
    }

    public boolean setFilterMax(int value) {
        selfCheck();
        return config.setProperty("angleMax", value + "");
    }

    public int getFilterRadius() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleRadius", "5"));
    }

    public boolean setFilterRadius(int value) {
        selfCheck();
        return config.setProperty("angleRadius", value + "");
    }

    public boolean setCanTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("canTrans", value.getType() + "");
    }

    public DeviceTransEnum getCanTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("canTrans", "0")));
    }

    /**
     * Two-argument connection holding only port name and baud rate, with defaults of empty and 0.
     */
    public DeviceConnection getCanSerial() {
        selfCheck();
        String originCANPortName = config.getProperty("CANPortName", "");
        String originCANBaudRate = config.getProperty("CANBaudRate", "0");
        return new DeviceConnection(originCANPortName, Integer.parseInt(originCANBaudRate));
    }

    public boolean setCanSerial(String portName, int baudRate) {
        selfCheck();
        boolean originCANPortName = config.setProperty("CANPortName", portName);
        boolean originCANBaudRate = config.setProperty("CANBaudRate", baudRate + "");
        return originCANPortName && originCANBaudRate;
    }

    public boolean setSixentsTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("sixentsTrans", value.getType() + "");
    }

    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("sixentsTrans", "0")));
    }

    /**
     * Both connection fields default to fixed non-empty values, unlike most connection getters. An
     * unconfigured group still yields a populated DeviceConnection, so an empty name cannot be
     * used to detect "not set".
     */
    public DeviceConnection getSixentsSerial() {
        selfCheck();
        String originSixentsSerialName = config.getProperty("sixentsSerialName", "120.253.239.161");
        String originSixentsBadurate = config.getProperty("sixentsBadurate", "8101");
        return new DeviceConnection(originSixentsSerialName, Integer.parseInt(originSixentsBadurate));
    }

    public boolean setSixentsSerial(String portName, int baudRate) {
        selfCheck();
        boolean originSixentsSerialName = config.setProperty("sixentsSerialName", portName);
        boolean originSixentsBadurate = config.setProperty("sixentsBadurate", baudRate + "");
        return originSixentsSerialName && originSixentsBadurate;
    }

    /**
     * These strings are stored unchanged. The matching getters return fixed non-empty defaults
     * when unset, so an empty result never means the key is missing.
     */
    public boolean setSixentsAk(String ak) {
        selfCheck();
        return config.setProperty("sixentsAk", ak);
    }

    public String getSixentsAk() {
        selfCheck();
        return config.getProperty("sixentsAk", "YOUR_SIXENTS_AK");
    }

    public boolean setSixentsAs(String as) {
        selfCheck();
        return config.setProperty("sixentsAs", as);
    }

    public String getSixentsAs() {
        selfCheck();
        return config.getProperty("sixentsAs", "YOUR_SIXENTS_AS");
    }

    public boolean setSixentsSn(String sn) {
        selfCheck();
        return config.setProperty("sixentsSn", sn);
    }

    /**
     * The default comes from SysOperator.getUserName(). Java evaluates that argument on every
     * call, even when a stored value exists and is returned.
     */
    public String getSixentsSn() {
        selfCheck();
        return config.getProperty("sixentsSn", SysOperator.getUserName());
    }

    public boolean setSixentsMount(String mountPoint) {
        selfCheck();
        return config.setProperty("sixentsMountPoint", mountPoint);
    }

    public String getSixentsMount() {
        selfCheck();
        return config.getProperty("sixentsMountPoint", "RTCM33_GRCEJ");
    }

    /**
     * Stored as int text; getSixentsType reads it back with a digit check.
     */
    public boolean setSixentsType(int item) {
        selfCheck();
        return config.setProperty("sixentsType", item + "");
    }

    public int getSixentsType() {
        selfCheck();
        // The default 1005 is used both when the key is absent and when the stored text fails the
        // digit check below.
        String item = config.getProperty("sixentsType", "1005");
        // The anchored pattern with find() accepts only text made entirely of ASCII digits: "1074"
        // passes, while "10a5" and "-1" fail and fall back to 1005.
        String regex = "^[0-9]*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(item);
        // A stored type that is not plain digits falls back to the default
        if (!matcher.find()) {
            item = "1005";
        }
        // At this point item holds either the stored digits or "1005", and parseInt turns "1074"
        // into 1074.
        return Integer.parseInt(item);
    }

    public boolean setPipeTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("pipeTrans", value.getType() + "");
    }

    public DeviceTransEnum getPipeTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("pipeTrans", "0")));
    }

    public DeviceConnection getPipeSerial() {
        selfCheck();
        String originPipePortName = config.getProperty("pipePortName", "");
        String originPipeBaudRate = config.getProperty("pipeBaudRate", "0");
        String originPipeSerialType = config.getProperty("pipeSerialType", "0");
        return new DeviceConnection(originPipePortName, Integer.parseInt(originPipeBaudRate), Integer.parseInt(originPipeSerialType));
    }

    public boolean setPipeSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originPipePortName = config.setProperty("pipePortName", portName);
        boolean originPipeBaudRate = config.setProperty("pipeBaudRate", baudRate + "");
        boolean originPipeSerialType = config.setProperty("pipeSerialType", serialType + "");
        return originPipePortName && originPipeBaudRate && originPipeSerialType;
    }

    /**
     * The weld target in the pipe group is text on write and a float on read, default 0.
     */
    public boolean setPipeWeldTarget(String value) {
        selfCheck();
        return config.setProperty("pipeTarget", value);
    }

    public float getPipeWeldTarget() {
        selfCheck();
        return Float.parseFloat(config.getProperty("pipeTarget", "0"));
    }

    /**
     * The pipe period defaults to 1000. Like the other period getters it parses an int, so only
     * whole numbers read back.
     */
    public int getPipePeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("pipePeriod", "1000"));
    }

    public boolean setPipePeriod(String value) {
        selfCheck();
        return config.setProperty("pipePeriod", value);
    }

    /**
     * Pipe active is read by mapping the parsed int with DeviceActiveEnum.fromInt, default 0.
     */
    public DeviceActiveEnum getPipeActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("pipeActive", "0")));
    }

    public boolean setPipeActive(int value) {
        selfCheck();
        return config.setProperty("pipeActive", value + "");
    }

    public boolean setWeldTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("weldTrans", value.getType() + "");
    }

    public DeviceTransEnum getWeldTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("weldTrans", "0")));
    }

    /**
     * The weld group's active state is stored under the key weldType, not weldActive.
     * getWeldActive reads that same key, so both must keep it.
     */
    public boolean setWeldActive(int value) {
        selfCheck();
        return config.setProperty("weldType", value + "");
    }

    public DeviceActiveEnum getWeldActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("weldType", "0")));
    }

    public int getWeldPeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("weldPeriod", "1000"));
    }

    public boolean setWeldPeriod(String value) {
        selfCheck();
        return config.setProperty("weldPeriod", value);
    }

    public DeviceConnection getWeldSerial() {
        selfCheck();
        String originWeldPortName = config.getProperty("weldPortName", "");
        String originWeldBandrate = config.getProperty("weldBaudRate", "0");
        String originWeldSerialType = config.getProperty("weldSerialType", "0");
        return new DeviceConnection(originWeldPortName, Integer.parseInt(originWeldBandrate), Integer.parseInt(originWeldSerialType));
    }

    public boolean setWeldSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originWeldPortName = config.setProperty("weldPortName", portName);
        boolean originWeldBandrate = config.setProperty("weldBaudRate", baudRate + "");
        boolean originWeldSerialType = config.setProperty("weldSerialType", serialType + "");
        return originWeldPortName && originWeldBandrate && originWeldSerialType;
    }

    /**
     * The weld work value is kept and returned as text, default "0"; it is not parsed in either
     * direction.
     */
    public boolean setWeldWork(String value) {
        selfCheck();
        return config.setProperty("weldWork", value);
    }

    public String getWeldWork() {
        selfCheck();
        return config.getProperty("weldWork", "0");
    }

    /**
     * Returns the scale as text with default "1", while the TJS and pressure scale getters return
     * parsed floats.
     */
    public String getWeldScale() {
        selfCheck();
        return config.getProperty("weldScale", "1");
    }

    public boolean setWeldScale(String value) {
        selfCheck();
        return config.setProperty("weldScale", value);
    }

    public boolean setEncoderTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("encoderTrans", value.getType() + "");
    }

    public DeviceTransEnum getEncoderTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("encoderTrans", "0")));
    }

    /**
     * The encoder's active, type and address values use the same layout as the TJS and angle
     * groups: an int for active, an int for type, and text read back as an int for address.
     */
    public boolean setEncoderActive(int value) {
        selfCheck();
        return config.setProperty("encoderActive", value + "");
    }

    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("encoderActive", "0")));
    }

    public boolean setEncoderType(int value) {
        selfCheck();
        return config.setProperty("encoderType", value + "");
    }

    public boolean setEncoderAddress(String value) {
        selfCheck();
        return config.setProperty("encoderAddress", value);
    }

    public int getEncoderType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("encoderType", "0"));
    }

    public int getEncoderAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("encoderAddress", "1"));
    }

    public DeviceConnection getEncoderSerial() {
        selfCheck();
        String originEncoderPortName = config.getProperty("encoderPortName", "");
        String originEncoderBandrate = config.getProperty("encoderBaudRate", "0");
        String originEncoderSerialType = config.getProperty("encoderSerialType", "0");
        return new DeviceConnection(originEncoderPortName, Integer.parseInt(originEncoderBandrate), Integer.parseInt(originEncoderSerialType));
    }

    public boolean setEncoderSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originEncoderPortName = config.setProperty("encoderPortName", portName);
        boolean originEncoderBandrate = config.setProperty("encoderBaudRate", baudRate + "");
        boolean originEncoderSerialType = config.setProperty("encoderSerialType", serialType + "");

        return originEncoderPortName && originEncoderBandrate && originEncoderSerialType;
    }

    /**
     * The encoder unit is a float written through Float.toString and defaulting to 1, so 0.25f is
     * stored as "0.25".
     */
    public float getEncoderUnit() {
        selfCheck();
        return Float.parseFloat(config.getProperty("encoderUnit", "1"));
    }

    public boolean setEncoderUnit(float value) {
        selfCheck();
        return config.setProperty("encoderUnit", value + "");
    }

    public boolean setRtkTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("rtkTrans", value.getType() + "");
    }

    public DeviceTransEnum getRtkTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("rtkTrans", "0")));
    }

    public boolean setRtkActive(int value) {
        selfCheck();
        return config.setProperty("rtkActive", value + "");
    }

    public DeviceActiveEnum getRtkActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("rtkActive", "0")));
    }

    public boolean setRtkType(int value) {
        selfCheck();
        return config.setProperty("rtkType", value + "");
    }

    public boolean setRtkAddress(String value) {
        selfCheck();
        return config.setProperty("rtkAddress", value);
    }

    public int getRtkType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("rtkType", "0"));
    }

    public int getRtkAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("rtkAddress", "1"));
    }

    /**
     * The serial type uses the key rtkSerailType in both this getter and setRtkSerial. The two
     * spellings must stay identical or stored values stop being found.
     */
    public DeviceConnection getRtkSerial() {
        selfCheck();
        String originRtkPortName = config.getProperty("rtkPortName", "");
        String originRtkBandrate = config.getProperty("rtkBaudRate", "0");
        String originRtkSerialType = config.getProperty("rtkSerailType", "0");
        return new DeviceConnection(originRtkPortName, Integer.parseInt(originRtkBandrate), Integer.parseInt(originRtkSerialType));
    }

    public boolean setRtkSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originRtkPortName = config.setProperty("rtkPortName", portName);
        boolean originRtkBandrate = config.setProperty("rtkBaudRate", baudRate + "");
        boolean originRtkSerialType = config.setProperty("rtkSerailType", serialType + "");
        return originRtkPortName && originRtkBandrate && originRtkSerialType;
    }

    /**
     * Sound is an int with default 1, written by an int setter.
     */
    public boolean setRtkSound(int value) {
        selfCheck();
        return config.setProperty("rtkSound", value + "");
    }

    public int getRtkSound() {
        selfCheck();
        return Integer.parseInt(config.getProperty("rtkSound", "1"));
    }

    /**
     * Standard, pipe length and tolerance are written from strings joined to an empty string, so a
     * null argument becomes "null" and later fails Float.parseFloat. Their defaults are 1, 0 and
     * 0.
     */
    public boolean setRtkStandard(String value) {
        selfCheck();
        return config.setProperty("rtkStandard", value + "");
    }

    public float getRtkStandard() {
        selfCheck();
        return Float.parseFloat(config.getProperty("rtkStandard", "1"));
    }

    public boolean setRtkPipeLen(String value) {
        selfCheck();
        return config.setProperty("rtkPipeLen", value + "");
    }

    public float getRtkPipeLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("rtkPipeLen", "0"));
    }

    public boolean setRtkTolerance(String value) {
        selfCheck();
        return config.setProperty("rtkTolerance", value + "");
    }

    public float getRtkTolerance() {
        selfCheck();
        return Float.parseFloat(config.getProperty("rtkTolerance", "0"));
    }

    /**
     * Each process value is a float written through Float.toString; the maximum up distance
     * defaults to 1.
     */
    public float getProcessMaxUpDis() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processMaxUpDis", "1"));
    }

    public boolean setProcessMaxUpDis(float value) {
        selfCheck();
        return config.setProperty("processMaxUpDis", value + "");
    }

    /**
     * Reads and writes the key processMaxErrorDis, default 2. Renaming the key here would leave
     * values already stored under it unread.
     */
    public float getProcessLaserLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processMaxErrorDis", "2"));
    }

    public boolean setProcessLaserLen(float value) {
        selfCheck();
        return config.setProperty("processMaxErrorDis", value + "");
    }

    /**
     * Backed by the key processCarHeight, default 3.
     */
    public float getProcessUltrLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processCarHeight", "3"));
    }

    public boolean setProcessUltrLen(float value) {
        selfCheck();
        return config.setProperty("processCarHeight", value + "");
    }

    /**
     * Length, minimum distance, base, pipe distance and machine length in this block all default
     * to 0 and round-trip through Float.toString and Float.parseFloat.
     */
    public float getProcessLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processLen", "0"));
    }

    public boolean setProcessLen(float value) {
        selfCheck();
        return config.setProperty("processLen", value + "");
    }

    public float getProcessMinDis() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processMinDis", "0"));
    }

    public boolean setProcessMinDis(float value) {
        selfCheck();
        return config.setProperty("processMinDis", value + "");
    }

    public float getProcessBase() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processBase", "0"));
    }

    public boolean setProcessBase(float value) {
        selfCheck();
        return config.setProperty("processBase", value + "");
    }

    public float getProcessPipeDis() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processPipeDis", "0"));
    }

    public boolean setProcessPipeDis(float value) {
        selfCheck();
        return config.setProperty("processPipeDis", value + "");
    }

    public float getProcessMachineLen() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processMachineLen", "0"));
    }

    public boolean setProcessMachineLen(float value) {
        selfCheck();
        return config.setProperty("processMachineLen", value + "");
    }

    /**
     * The open-pipe flag follows the parseBoolean rule with the shared false default.
     */
    public boolean getProcessOpenPipe() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("processOpenPipe", Config.DEFAULT_FALSE));
    }

    public boolean setProcessOpenPipe(boolean value) {
        selfCheck();
        return config.setProperty("processOpenPipe", value + "");
    }

    /**
     * The minimum hammer count is an int defaulting to 3; the int setter writes plain decimal
     * text.
     */
    public int getProcessMinHammer() {
        selfCheck();
        return Integer.parseInt(config.getProperty("processMinHammer", "3"));
    }

    public boolean setProcessMinHammer(int value) {
        selfCheck();
        return config.setProperty("processMinHammer", value + "");
    }

    /**
     * Backed by the key processPileTip, default 0.
     */
    public float getProcessGps1Len() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processPileTip", "0"));
    }

    public boolean setProcessGps1Len(float value) {
        selfCheck();
        return config.setProperty("processPileTip", value + "");
    }

    /**
     * The encoder base is a float with default 0. Resolution and magnification below are ints
     * defaulting to 4096 and 0.
     */
    public float getEncoderBase() {
        selfCheck();
        return Float.parseFloat(config.getProperty("encoderBase", "0"));
    }

    public boolean setEncoderBase(float value) {
        selfCheck();
        return config.setProperty("encoderBase", value + "");
    }

    public int getEncoderResultion() {
        selfCheck();
        return Integer.parseInt(config.getProperty("encoderResultion", "4096"));
    }

    public boolean setEncoderResultion(int value) {
        selfCheck();
        return config.setProperty("encoderResultion", value + "");
    }

    public int getEncoderMagnifaction() {
        selfCheck();
        return Integer.parseInt(config.getProperty("encoderMagnifaction", "0"));
    }

    public boolean setEncoderMagnifaction(int value) {
        selfCheck();
        return config.setProperty("encoderMagnifaction", value + "");
    }

    /**
     * The two pipe lengths use the keys processPipe1 and processPipe2, default 0.
     */
    public float getProcessPipe1Len() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processPipe1", "0"));
    }

    public boolean setProcessPipe1Len(float value) {
        selfCheck();
        return config.setProperty("processPipe1", value + "");
    }

    public float getProcessPipe2Len() {
        selfCheck();
        return Float.parseFloat(config.getProperty("processPipe2", "0"));
    }

    public boolean setProcessPipe2Len(float value) {
        selfCheck();
        return config.setProperty("processPipe2", value + "");
    }

    public boolean setSysTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("sysTrans", value.getType() + "");
    }

    public DeviceTransEnum getSysTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("sysTrans", "0")));
    }

    /**
     * Two-argument connection read from sysSerial and sysBaudrate, giving an empty port and baud 0
     * when unset.
     */
    public DeviceConnection getSysSerial() {
        selfCheck();
        String originSysPortName = config.getProperty("sysSerial", "");
        String originSysBaudrate = config.getProperty("sysBaudrate", "0");
        return new DeviceConnection(originSysPortName, Integer.parseInt(originSysBaudrate));
    }

    public boolean setSysSerial(String portName, int baudRate) {
        selfCheck();
        boolean originSysPortName = config.setProperty("sysSerial", portName);
        boolean originSysBaudrate = config.setProperty("sysBaudrate", baudRate + "");
        return originSysPortName && originSysBaudrate;
    }

    public boolean setUploadTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("uploadTrans", value.getType() + "");
    }

    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("uploadTrans", "0")));
    }

    /**
     * The local names say Sys, but the keys are uploadSerial and uploadBaudrate, kept apart from
     * the sys group.
     */
    public DeviceConnection getUploadSerial() {
        selfCheck();
        String originSysPortName = config.getProperty("uploadSerial", "");
        String originSysBaudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(originSysPortName, Integer.parseInt(originSysBaudrate));
    }

    public boolean setUploadSerial(String portName, int baudRate) {
        selfCheck();
        boolean originSysPortName = config.setProperty("uploadSerial", portName);
        boolean originSysBaudrate = config.setProperty("uploadBaudrate", baudRate + "");
        return originSysPortName && originSysBaudrate;
    }

    public boolean setZhuYanTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("zhuyanTrans", value.getType() + "");
    }

    public DeviceTransEnum getZhuYanTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("zhuyanTrans", "0")));
    }

    public DeviceConnection getZhuYanSerial() {
        selfCheck();
        String originZhuYanPortName = config.getProperty("zhuyanSerial", "");
        String originZhuYanBaudrate = config.getProperty("zhuyanBaudrate", "0");
        return new DeviceConnection(originZhuYanPortName, Integer.parseInt(originZhuYanBaudrate));
    }

    public boolean setZhuYanSerial(String portName, int baudRate) {
        selfCheck();
        boolean originZhuYanPortName = config.setProperty("zhuyanSerial", portName);
        boolean originZhuYanBaudrate = config.setProperty("zhuyanBaudrate", baudRate + "");
        return originZhuYanPortName && originZhuYanBaudrate;
    }

    /**
     * Returns a fixed non-empty default when the key is unset, as the secret-key getter below
     * does. Callers therefore cannot detect an unconfigured value by checking for an empty string.
     */
    public String getZhuYanAuth() {
        selfCheck();
        return config.getProperty("zhuyanAuth", "YOUR_ZHUYAN_AUTH");
    }

    public boolean setZhuYanAuth(String auth) {
        selfCheck();
        return config.setProperty("zhuyanAuth", auth);
    }

    public String getZhuYanSecretKey() {
        selfCheck();
        return config.getProperty("zhuyanSecretKey", "YOUR_ZHUYAN_SECRET_KEY");
    }

    public boolean setZhuYanSecretKey(String secretKey) {
        selfCheck();
        return config.setProperty("zhuyanSecretKey", secretKey);
    }

    public boolean setHallTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("hallTrans", value.getType() + "");
    }

    public DeviceTransEnum getHallTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("hallTrans", "0")));
    }

    /**
     * The hall connection keys are hallSerial, hallBaudrate and hallSerialType, with defaults of
     * empty, 0 and 0.
     */
    public DeviceConnection getHallSerial() {
        selfCheck();
        String originHallPortName = config.getProperty("hallSerial", "");
        String originHallBaudrate = config.getProperty("hallBaudrate", "0");
        String originHallSerialType = config.getProperty("hallSerialType", "0");
        return new DeviceConnection(originHallPortName, Integer.parseInt(originHallBaudrate), Integer.parseInt(originHallSerialType));
    }

    public boolean setHallSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originHallPortName = config.setProperty("hallSerial", portName);
        boolean originHallBaudrate = config.setProperty("hallBaudrate", baudRate + "");
        boolean originHallSerialType = config.setProperty("hallSerialType", serialType + "");
        return originHallPortName && originHallBaudrate && originHallSerialType;
    }

    /**
     * hallBlock is an int with default 0, written from an int.
     */
    public int getHallBlock() {
        selfCheck();
        return Integer.parseInt(config.getProperty("hallBlock", "0"));
    }

    public boolean setHallBlock(int value) {
        selfCheck();
        return config.setProperty("hallBlock", value + "");
    }

    public boolean setIotTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("iotTrans", value.getType() + "");
    }

    public DeviceTransEnum getIotTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("iotTrans", "0")));
    }

    /**
     * Both writes run and the result is true only if both succeed. The keys match those read by
     * getIotSerial below.
     */
    public boolean setIotSerial(String portName, int baudRate) {
        selfCheck();
        boolean originIotPortName = config.setProperty("iotSerialName", portName);
        boolean originIotBadurate = config.setProperty("iotBadurate", baudRate + "");
        return originIotPortName && originIotBadurate;
    }

    public DeviceConnection getIotSerial() {
        selfCheck();
        String originIotSerialName = config.getProperty("iotSerialName", "");
        String originIotBadurate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(originIotSerialName, Integer.parseInt(originIotBadurate));
    }

    /**
     * Product id, device name and psk are stored unchanged and default to empty strings. An empty
     * result means the key was never set or was set to an empty string.
     */
    public boolean setIotProductId(String productId) {
        selfCheck();
        return config.setProperty("iotProductId", productId);
    }

    public String getIotProductId() {
        selfCheck();
        return config.getProperty("iotProductId", "");
    }

    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }

    public String getIotDeviceName() {
        selfCheck();
        return config.getProperty("iotDeviceName", "");
    }

    public boolean setIotDevicePsk(String psk) {
        selfCheck();
        return config.setProperty("iotDevicePsk", psk);
    }

    public String getIotDevicePsk() {
        selfCheck();
        return config.getProperty("iotDevicePsk", "");
    }

    /**
     * Product name, company and address default to empty strings. The address uses the bare key
     * name "address".
     */
    public String getProduceName() {
        selfCheck();
        return config.getProperty("produce", "");
    }

    public boolean setProduceName(String name) {
        selfCheck();
        return config.setProperty("produce", name);
    }

    public String getCompanyName() {
        selfCheck();
        return config.getProperty("company", "");
    }

    public boolean setCompanyName(String name) {
        selfCheck();
        return config.setProperty("company", name);
    }

    public String getCompanyAddress() {
        selfCheck();
        return config.getProperty("address", "");
    }

    public boolean setCompanyAddress(String address) {
        selfCheck();
        return config.setProperty("address", address);
    }

    public boolean setMPressureTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("mPressureTrans", value.getType() + "");
    }

    public DeviceTransEnum getMPressureTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("mPressureTrans", "0")));
    }

    /**
     * The serial type key is MPRESSURE_SERIALTYPE, in capitals unlike the neighbouring keys; the
     * setter uses the same name.
     */
    public DeviceConnection getMPressureSerial() {
        selfCheck();
        String originMPressurePortName = config.getProperty("mPressurePortName", "");
        String originMPressureBaudRate = config.getProperty("mPressureBaudRate", "0");
        String originMPressureSerialType = config.getProperty("MPRESSURE_SERIALTYPE", "0");
        return new DeviceConnection(originMPressurePortName, Integer.parseInt(originMPressureBaudRate), Integer.parseInt(originMPressureSerialType));
    }

    public boolean setMPressureSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originMPressurePortName = config.setProperty("mPressurePortName", portName);
        boolean originMPressureBaudRate = config.setProperty("mPressureBaudRate", baudRate + "");
        boolean originMPressureSerialType = config.setProperty("MPRESSURE_SERIALTYPE", serialType + "");
        return originMPressurePortName && originMPressureBaudRate && originMPressureSerialType;
    }

    /**
     * The work value is caller text read back as a float, default 0.
     */
    public boolean setMPressureWork(String value) {
        selfCheck();
        return config.setProperty("mPressureWork", value);
    }

    public float getMPressureWork() {
        selfCheck();
        return Float.parseFloat(config.getProperty("mPressureWork", "0"));
    }

    public int getMPressurePeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("mPressurePeriod", "1000"));
    }

    public boolean setMPressurePeriod(String value) {
        selfCheck();
        return config.setProperty("mPressurePeriod", value);
    }

    public DeviceActiveEnum getMPressureActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("mPressureActive", "0")));
    }

    public boolean setMPressureActive(int value) {
        selfCheck();
        return config.setProperty("mPressureActive", value + "");
    }

    /**
     * The scale defaults to 1 and is parsed as a float on read.
     */
    public boolean setMPressureScale(String value) {
        selfCheck();
        return config.setProperty("mPressureScale", value);
    }

    public float getMPressureScale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("mPressureScale", "1"));
    }

    public boolean setAPressure1Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("aPressure1Trans", value.getType() + "");
    }

    public DeviceTransEnum getAPressure1Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("aPressure1Trans", "0")));
    }

    public DeviceConnection getAPressure1Serial() {
        selfCheck();
        String originAPressure1PortName = config.getProperty("aPressure1PortName", "");
        String originAPressure1BaudRate = config.getProperty("aPressure1BaudRate", "0");
        // The serial type key is aPressure1Serialtype with a lower-case t, while the second
        // pressure channel uses aPressure2SerialType. Each getter matches its own setter.
        String originAPressure1SerialType = config.getProperty("aPressure1Serialtype", "0");
        return new DeviceConnection(originAPressure1PortName, Integer.parseInt(originAPressure1BaudRate), Integer.parseInt(originAPressure1SerialType));
    }

    public boolean setAPressure1Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originAPressure1PortName = config.setProperty("aPressure1PortName", portName);
        boolean originAPressure1BaudRate = config.setProperty("aPressure1BaudRate", baudRate + "");
        boolean originAPressure1SerialType = config.setProperty("aPressure1Serialtype", serialType + "");
        return originAPressure1PortName && originAPressure1BaudRate && originAPressure1SerialType;
    }

    public int getAPressure1Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("aPressure1Period", "1000"));
    }

    public boolean setAPressure1Period(String value) {
        selfCheck();
        return config.setProperty("aPressure1Period", value);
    }

    public DeviceActiveEnum getAPressure1Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("aPressure1Active", "0")));
    }

    public boolean setAPressure1Active(int value) {
        selfCheck();
        return config.setProperty("aPressure1Active", value + "");
    }


    /**
     * This interval is an int defaulting to 1000, while the laser, KG and contact intervals are
     * floats defaulting to 0.
     */
    public boolean setAPressure1Interval(String value) {
        selfCheck();
        return config.setProperty("aPressure1Interval", value);
    }

    public int getAPressure1Interval() {
        selfCheck();
        return Integer.parseInt(config.getProperty("aPressure1Interval", "1000"));
    }

    public boolean setAPressure2Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("aPressure2Trans", value.getType() + "");
    }

    public DeviceTransEnum getAPressure2Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("aPressure2Trans", "0")));
    }

    public DeviceConnection getAPressure2Serial() {
        selfCheck();
        String originAPressure2PortName = config.getProperty("aPressure2PortName", "");
        String originAPressure2BaudRate = config.getProperty("aPressure2BaudRate", "0");
        String originAPressure2SerialType = config.getProperty("aPressure2SerialType", "0");
        return new DeviceConnection(originAPressure2PortName, Integer.parseInt(originAPressure2BaudRate), Integer.parseInt(originAPressure2SerialType));
    }

    public boolean setAPressure2Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originAPressure2PortName = config.setProperty("aPressure2PortName", portName);
        boolean originAPressure2BaudRate = config.setProperty("aPressure2BaudRate", baudRate + "");
        boolean originAPressure2SerialType = config.setProperty("aPressure2SerialType", serialType + "");
        return originAPressure2PortName && originAPressure2BaudRate && originAPressure2SerialType;
    }

    public int getAPressure2Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("aPressure2Period", "1000"));
    }

    public boolean setAPressure2Period(String value) {
        selfCheck();
        return config.setProperty("aPressure2Period", value);
    }

    public DeviceActiveEnum getAPressure2Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("aPressure2Active", "0")));
    }

    public boolean setAPressure2Active(int value) {
        selfCheck();
        return config.setProperty("aPressure2Active", value + "");
    }

    public boolean setAPressure2Interval(String value) {
        selfCheck();
        return config.setProperty("aPressure2Interval", value);
    }

    public int getAPressure2Interval() {
        selfCheck();
        return Integer.parseInt(config.getProperty("aPressure2Interval", "1000"));
    }

    public boolean setHPressureTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("hPressureTrans", value.getType() + "");
    }

    public DeviceTransEnum getHPressureTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("hPressureTrans", "0")));
    }

    public DeviceConnection getHPressureSerial() {
        selfCheck();
        String originHPressurePortName = config.getProperty("hPressurePortName", "");
        String originHPressureBaudRate = config.getProperty("hPressureBaudRate", "0");
        String originHPressureSerialType = config.getProperty("hPressureSerialType", "0");
        return new DeviceConnection(originHPressurePortName, Integer.parseInt(originHPressureBaudRate), Integer.parseInt(originHPressureSerialType));
    }

    public boolean setHPressureSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originHPressurePortName = config.setProperty("hPressurePortName", portName);
        boolean originHPressureBaudRate = config.setProperty("hPressureBaudRate", baudRate + "");
        boolean originHPressureSerialType = config.setProperty("hPressureSerialType", serialType + "");
        return originHPressurePortName && originHPressureBaudRate && originHPressureSerialType;
    }

    /**
     * Work, period, active and scale use the same layout and defaults as the MPressure group,
     * under hPressure keys.
     */
    public boolean setHPressureWork(String value) {
        selfCheck();
        return config.setProperty("hPressureWork", value);
    }

    public float getHPressureWork() {
        selfCheck();
        return Float.parseFloat(config.getProperty("hPressureWork", "0"));
    }

    public int getHPressurePeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("hPressurePeriod", "1000"));
    }

    public boolean setHPressurePeriod(String value) {
        selfCheck();
        return config.setProperty("hPressurePeriod", value);
    }

    public DeviceActiveEnum getHPressureActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("hPressureActive", "0")));
    }

    public boolean setHPressureActive(int value) {
        selfCheck();
        return config.setProperty("hPressureActive", value + "");
    }

    public boolean setHPressureScale(String value) {
        selfCheck();
        return config.setProperty("hPressureScale", value);
    }

    public float getHPressureScale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("hPressureScale", "1"));
    }

    public boolean setLaser1Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("laser1Trans", value.getType() + "");
    }

    public DeviceTransEnum getLaser1Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("laser1Trans", "0")));
    }

    public DeviceConnection getLaser1Serial() {
        selfCheck();
        String originLaserPortName = config.getProperty("laser1PortName", "");
        String originLaserBaudRate = config.getProperty("laser1BaudRate", "0");
        String originLaserSerialType = config.getProperty("laser1SerialType", "0");
        return new DeviceConnection(originLaserPortName, Integer.parseInt(originLaserBaudRate), Integer.parseInt(originLaserSerialType));
    }

    public boolean setLaser1Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originLaserPortName = config.setProperty("laser1PortName", portName);
        boolean originLaserBaudRate = config.setProperty("laser1BaudRate", baudRate + "");
        boolean originLaserSerialType = config.setProperty("laser1SerialType", serialType + "");
        return originLaserPortName && originLaserBaudRate && originLaserSerialType;
    }


    /**
     * The interval is caller text read back as a float, default 0. The period below is an int
     * defaulting to 1000.
     */
    public boolean setLaser1Interval(String value) {
        selfCheck();
        return config.setProperty("laser1Interval", value);
    }

    public float getLaser1Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("laser1Interval", "0"));
    }

    public int getLaser1Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser1Period", "1000"));
    }

    public boolean setLaser1Period(String value) {
        selfCheck();
        return config.setProperty("laser1Period", value);
    }

    public int getLaser1Type() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser1Type", "0"));
    }

    public boolean setLaser1Type(int value) {
        selfCheck();
        return config.setProperty("laser1Type", value + "");
    }

    /**
     * The address is written as text and parsed as an int on read, default 1.
     */
    public boolean setLaser1Address(String value) {
        selfCheck();
        return config.setProperty("laser1Address", value);
    }

    public int getLaser1Address() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser1Address", "1"));
    }

    public DeviceActiveEnum getLaser1Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("laser1Active", "0")));
    }

    public boolean setLaser1Active(int value) {
        selfCheck();
        return config.setProperty("laser1Active", value + "");
    }

    /**
     * The KG1 accessors read and write laser2-prefixed keys (laser2Trans, laser2PortName and so
     * on), so values stored under those names are KG1's settings.
     */
    public boolean setKG1Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("laser2Trans", value.getType() + "");
    }

    public DeviceTransEnum getKG1Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("laser2Trans", "0")));
    }

    public DeviceConnection getKG1Serial() {
        selfCheck();
        String originKGPortName = config.getProperty("laser2PortName", "");
        String originKGBaudRate = config.getProperty("laser2BaudRate", "0");
        String originKGSerialType = config.getProperty("laser2SerialType", "0");
        return new DeviceConnection(originKGPortName, Integer.parseInt(originKGBaudRate), Integer.parseInt(originKGSerialType));
    }

    public boolean setKG1Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originKGPortName = config.setProperty("laser2PortName", portName);
        boolean originKGBaudRate = config.setProperty("laser2BaudRate", baudRate + "");
        boolean originKGSerialType = config.setProperty("laser2SerialType", serialType + "");
        return originKGPortName && originKGBaudRate && originKGSerialType;
    }


    public boolean setKG1Interval(String value) {
        selfCheck();
        return config.setProperty("laser2Interval", value);
    }

    public float getKG1Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("laser2Interval", "0"));
    }

    public int getKG1Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser2Period", "1000"));
    }

    public boolean setKG1Period(String value) {
        selfCheck();
        return config.setProperty("laser2Period", value);
    }

    public int getKG1Type() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser2Type", "0"));
    }

    public boolean setKG1Type(int value) {
        selfCheck();
        return config.setProperty("laser2Type", value + "");
    }

    public boolean setKG1Address(String value) {
        selfCheck();
        return config.setProperty("laser2Address", value);
    }

    public int getKG1Address() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laser2Address", "1"));
    }

    public DeviceActiveEnum getKG1Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("laser2Active", "0")));
    }

    public boolean setKG1Active(int value) {
        selfCheck();
        return config.setProperty("laser2Active", value + "");
    }

    /**
     * KG2 uses kg2-prefixed keys with the same layout and defaults as KG1: empty port, 0 baud and
     * type, 0 interval, 1000 period, type 0 and address 1.
     */
    public boolean setKG2Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("kg2Trans", value.getType() + "");
    }

    public DeviceTransEnum getKG2Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("kg2Trans", "0")));
    }

    public DeviceConnection getKG2Serial() {
        selfCheck();
        String originKG2PortName = config.getProperty("kg2PortName", "");
        String originKG2BaudRate = config.getProperty("kg2BaudRate", "0");
        String originKG2SerialType = config.getProperty("kg2SerialType", "0");
        return new DeviceConnection(originKG2PortName, Integer.parseInt(originKG2BaudRate), Integer.parseInt(originKG2SerialType));
    }

    public boolean setKG2Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originKG2PortName = config.setProperty("kg2PortName", portName);
        boolean originKG2BaudRate = config.setProperty("kg2BaudRate", baudRate + "");
        boolean originKG2SerialType = config.setProperty("kg2SerialType", serialType + "");
        return originKG2PortName && originKG2BaudRate && originKG2SerialType;
    }


    public boolean setKG2Interval(String value) {
        selfCheck();
        return config.setProperty("kg2Interval", value);
    }

    public float getKG2Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("kg2Interval", "0"));
    }

    public int getKG2Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg2Period", "1000"));
    }

    public boolean setKG2Period(String value) {
        selfCheck();
        return config.setProperty("kg2Period", value);
    }

    public int getKG2Type() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg2Type", "0"));
    }

    public boolean setKG2Type(int value) {
        selfCheck();
        return config.setProperty("kg2Type", value + "");
    }

    public boolean setKG2Address(String value) {
        selfCheck();
        return config.setProperty("kg2Address", value);
    }

    public int getKG2Address() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg2Address", "1"));
    }

    public DeviceActiveEnum getKG2Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("kg2Active", "0")));
    }

    public boolean setKG2Active(int value) {
        selfCheck();
        return config.setProperty("kg2Active", value + "");
    }

    public boolean setKG3Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("kg3Trans", value.getType() + "");
    }

    public DeviceTransEnum getKG3Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("kg3Trans", "0")));
    }

    /**
     * KG3 is set up like KG2 under kg3 keys; an unset connection reads as an empty port, baud 0
     * and type 0.
     */
    public DeviceConnection getKG3Serial() {
        selfCheck();
        String originKG3PortName = config.getProperty("kg3PortName", "");
        String originKG3BaudRate = config.getProperty("kg3BaudRate", "0");
        String originKG3SerialType = config.getProperty("kg3SerialType", "0");
        return new DeviceConnection(originKG3PortName, Integer.parseInt(originKG3BaudRate), Integer.parseInt(originKG3SerialType));
    }

    public boolean setKG3Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originKG3PortName = config.setProperty("kg3PortName", portName);
        boolean originKG3BaudRate = config.setProperty("kg3BaudRate", baudRate + "");
        boolean originKG3SerialType = config.setProperty("kg3SerialType", serialType + "");
        return originKG3PortName && originKG3BaudRate && originKG3SerialType;
    }


    public boolean setKG3Interval(String value) {
        selfCheck();
        return config.setProperty("kg3Interval", value);
    }

    public float getKG3Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("kg3Interval", "0"));
    }

    public int getKG3Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg3Period", "1000"));
    }

    public boolean setKG3Period(String value) {
        selfCheck();
        return config.setProperty("kg3Period", value);
    }

    public int getKG3Type() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg3Type", "0"));
    }

    public boolean setKG3Type(int value) {
        selfCheck();
        return config.setProperty("kg3Type", value + "");
    }

    public boolean setKG3Address(String value) {
        selfCheck();
        return config.setProperty("kg3Address", value);
    }

    public int getKG3Address() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg3Address", "1"));
    }

    public DeviceActiveEnum getKG3Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("kg3Active", "0")));
    }

    public boolean setKG3Active(int value) {
        selfCheck();
        return config.setProperty("kg3Active", value + "");
    }

    public boolean setKG4Trans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("kg4Trans", value.getType() + "");
    }

    public DeviceTransEnum getKG4Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("kg4Trans", "0")));
    }

    /**
     * KG4 repeats the same layout under kg4 keys, independent of the other KG channels.
     */
    public DeviceConnection getKG4Serial() {
        selfCheck();
        String originKG4PortName = config.getProperty("kg4PortName", "");
        String originKG4BaudRate = config.getProperty("kg4BaudRate", "0");
        String originKG4SerialType = config.getProperty("kg4SerialType", "0");
        return new DeviceConnection(originKG4PortName, Integer.parseInt(originKG4BaudRate), Integer.parseInt(originKG4SerialType));
    }

    public boolean setKG4Serial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originKG4PortName = config.setProperty("kg4PortName", portName);
        boolean originKG4BaudRate = config.setProperty("kg4BaudRate", baudRate + "");
        boolean originKG4SerialType = config.setProperty("kg4SerialType", serialType + "");
        return originKG4PortName && originKG4BaudRate && originKG4SerialType;
    }


    public boolean setKG4Interval(String value) {
        selfCheck();
        return config.setProperty("kg4Interval", value);
    }

    public float getKG4Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("kg4Interval", "0"));
    }

    public int getKG4Period() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg4Period", "1000"));
    }

    public boolean setKG4Period(String value) {
        selfCheck();
        return config.setProperty("kg4Period", value);
    }

    public int getKG4Type() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg4Type", "0"));
    }

    public boolean setKG4Type(int value) {
        selfCheck();
        return config.setProperty("kg4Type", value + "");
    }

    public boolean setKG4Address(String value) {
        selfCheck();
        return config.setProperty("kg4Address", value);
    }

    public int getKG4Address() {
        selfCheck();
        return Integer.parseInt(config.getProperty("kg4Address", "1"));
    }

    public DeviceActiveEnum getKG4Active() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("kg4Active", "0")));
    }

    public boolean setKG4Active(int value) {
        selfCheck();
        return config.setProperty("kg4Active", value + "");
    }

    public boolean setContactTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("contactTrans", value.getType() + "");
    }

    public DeviceTransEnum getContactTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("contactTrans", "0")));
    }

    public DeviceConnection getContactSerial() {
        selfCheck();
        String originContactPortName = config.getProperty("contactPortName", "");
        String originContactBaudRate = config.getProperty("contactBaudRate", "0");
        String originContactSerialType = config.getProperty("contactSerialType", "0");
        return new DeviceConnection(originContactPortName, Integer.parseInt(originContactBaudRate), Integer.parseInt(originContactSerialType));
    }

    public boolean setContactSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originContactPortName = config.setProperty("contactPortName", portName);
        boolean originContactBaudRate = config.setProperty("contactBaudRate", baudRate + "");
        boolean originContactSerialType = config.setProperty("contactSerialType", serialType + "");
        return originContactPortName && originContactBaudRate && originContactSerialType;
    }

    /**
     * The contact interval is a float with default 0, stored from caller text.
     */
    public boolean setContactInterval(String value) {
        selfCheck();
        return config.setProperty("contactInterval", value);
    }

    public float getContactInterval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("contactInterval", "0"));
    }

    public int getContactPeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("contactPeriod", "1000"));
    }

    public boolean setContactPeriod(String value) {
        selfCheck();
        return config.setProperty("contactPeriod", value);
    }

    public int getContactType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("contactType", "0"));
    }

    public boolean setContactType(int value) {
        selfCheck();
        return config.setProperty("contactType", value + "");
    }

    public boolean setContactAddress(String value) {
        selfCheck();
        return config.setProperty("contactAddress", value);
    }

    public int getContactAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("contactAddress", "1"));
    }

    public DeviceActiveEnum getContactActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("contactActive", "0")));
    }

    public boolean setContactActive(int value) {
        selfCheck();
        return config.setProperty("contactActive",value + "");
    }

    /**
     * This laser group uses plain laser-prefixed keys, separate from the laser1 keys and from the
     * laser2 keys that KG1 uses.
     */
    public boolean setLaserTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("laserTrans", value.getType() + "");
    }

    public DeviceTransEnum getLaserTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("laserTrans", "0")));
    }

    public DeviceConnection getLaserSerial() {
        selfCheck();
        String originLaserRPortName = config.getProperty("laserPortName", "");
        String originLaserRBaudRate = config.getProperty("laserBaudRate", "0");
        String originLaserRSerialType = config.getProperty("laserSerialType", "0");
        return new DeviceConnection(originLaserRPortName, Integer.parseInt(originLaserRBaudRate), Integer.parseInt(originLaserRSerialType));
    }

    public boolean setLaserSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originLaserRPortName = config.setProperty("laserPortName", portName);
        boolean originLaserRBaudRate = config.setProperty("laserBaudRate", baudRate + "");
        boolean originLaserRSerialType = config.setProperty("laserSerialType", serialType + "");
        return originLaserRPortName && originLaserRBaudRate && originLaserRSerialType;
    }

    public int getLaserPeriod() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laserPeriod", "1000"));
    }

    public boolean setLaserPeriod(String value) {
        selfCheck();
        return config.setProperty("laserPeriod", value);
    }

    public int getLaserType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laserType", "0"));
    }

    public boolean setLaserType(int value) {
        selfCheck();
        return config.setProperty("laserType", value + "");
    }

    public boolean setLaserAddress(String value) {
        selfCheck();
        return config.setProperty("laserAddress", value);
    }

    public int getLaserAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("laserAddress", "1"));
    }

    public DeviceActiveEnum getLaserActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("laserActive", "0")));
    }

    public boolean setLaserActive(int value) {
        selfCheck();
        return config.setProperty("laserActive", value + "");
    }

    public boolean setUltrasonicTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("ultrasonicTrans", value.getType() + "");
    }

    public DeviceTransEnum getUltrasonicTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("ultrasonicTrans", "0")));
    }

    public boolean setUltrasonicActive(int value) {
        selfCheck();
        return config.setProperty("ultrasonicActive", value + "");
    }

    public DeviceActiveEnum getUltrasonicActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("ultrasonicActive", "0")));
    }

    public boolean setUltrasonicType(int value) {
        selfCheck();
        return config.setProperty("ultrasonicType", value + "");
    }

    public int getUltrasonicType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("ultrasonicType", "0"));
    }

    /**
     * Unlike the other address setters, this one takes an int, so the stored text always parses
     * back in getUltrasonicAddress.
     */
    public boolean setUltrasonicAddress(int value) {
        selfCheck();
        return config.setProperty("ultrasonicAddress", value + "");
    }

    public int getUltrasonicAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("ultrasonicAddress", "1"));
    }

    /**
     * Dlta is a float written through Float.toString, default 0.
     */
    public boolean setUltrasonicDlta(float value) {
        selfCheck();
        return config.setProperty("ultrasonicDlta", value + "");
    }

    public float getUltrasonicDlta() {
        selfCheck();
        return Float.parseFloat(config.getProperty("ultrasonicDlta", "0"));
    }

    public boolean setUltrasonicMode(int value) {
        selfCheck();
        return config.setProperty("ultrasonicMode", value + "");
    }

    public int getUltrasonicMode() {
        selfCheck();
        return Integer.parseInt(config.getProperty("ultrasonicMode", "0"));
    }

    /**
     * Two-argument connection, so the ultrasonic group stores no serial type.
     */
    public DeviceConnection getUltrasonicSerial() {
        selfCheck();
        String originUltrasonicPortName = config.getProperty("ultrasonicPortName", "");
        String originUltrasonicBaudRate = config.getProperty("ultrasonicBaudRate", "0");
        return new DeviceConnection(originUltrasonicPortName, Integer.parseInt(originUltrasonicBaudRate));

    }

    public boolean setUltrasonicSerial(String portName, int baudRate) {
        selfCheck();
        boolean originUltrasonicPortName = config.setProperty("ultrasonicPortName", portName);
        boolean originUltrasonicBaudRate = config.setProperty("ultrasonicBaudRate", baudRate + "");
        return originUltrasonicPortName && originUltrasonicBaudRate;
    }

    /**
     * The filter window and pool sizes are ints defaulting to 3 and 5.
     */
    public int getUltrasonicFilterWindows() {
        selfCheck();
        return Integer.parseInt(config.getProperty("ultrasonicFilterWindows", "3"));
    }

    public boolean setUltrasonicFilterWindows(int value) {
        selfCheck();
        return config.setProperty("ultrasonicFilterWindows", value + "");
    }

    public int getUltrasonicFilterPool() {
        selfCheck();
        return Integer.parseInt(config.getProperty("ultrasonicFilterPool", "5"));
    }

    public boolean setUltrasonicFilterPool(int value) {
        selfCheck();
        return config.setProperty("ultrasonicFilterPool", value + "");
    }

    /**
     * The three comparison scales are floats, each defaulting to 1.
     */
    public float getCompareOneScale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("compareOneScale", "1"));
    }

    public boolean setCompareOneScale(float value) {
        selfCheck();
        return config.setProperty("compareOneScale", value + "");
    }

    public float getCompareTwoScale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("compareTwoScale", "1"));
    }

    public boolean setCompareTwoScale(float value) {
        selfCheck();
        return config.setProperty("compareTwoScale", value + "");
    }

    /**
     * The method name reads Threecale, but the key is compareThreeScale, the same key
     * setCompareThreeScale writes.
     */
    public float getCompareThreecale() {
        selfCheck();
        return Float.parseFloat(config.getProperty("compareThreeScale", "1"));
    }

    public boolean setCompareThreeScale(float value) {
        selfCheck();
        return config.setProperty("compareThreeScale", value + "");
    }

    public boolean setXgTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("xgTrans", value.getType() + "");
    }

    public DeviceTransEnum getXgTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("xgTrans", "0")));
    }

    public boolean setXgActive(int value) {
        selfCheck();
        return config.setProperty("xgActive", value + "");
    }

    public DeviceActiveEnum getXgActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("xgActive", "0")));
    }

    public boolean setXgType(int value) {
        selfCheck();
        return config.setProperty("xgType", value + "");
    }

    public int getXgType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("xgType", "0"));
    }

    public boolean setXgAddress(String value) {
        selfCheck();
        return config.setProperty("xgAddress", value);
    }

    public int getXgAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("xgAddress", "1"));
    }

    /**
     * An unset xg connection reads as an empty port, baud 0 and type 0.
     */
    public DeviceConnection getXgSerial() {
        selfCheck();
        String originxgPortName = config.getProperty("xgPortName", "");
        String originxgBaudRate = config.getProperty("xgBaudRate", "0");
        String originxgSerialType = config.getProperty("xgSerialType", "0");
        return new DeviceConnection(originxgPortName, Integer.parseInt(originxgBaudRate), Integer.parseInt(originxgSerialType));
    }

    public boolean setXgSerial(String portName, int baudRate, int serialType) {
        selfCheck();
        boolean originxgPortName = config.setProperty("xgPortName", portName);
        boolean originxgBaudRate = config.setProperty("xgBaudRate", baudRate + "");
        config.setProperty("xgSerialType", serialType + "");
        return originxgPortName && originxgBaudRate;

    }


    /**
     * The pad type is an int with default 0.
     */
    public boolean setPadType(int value) {
        selfCheck();
        return config.setProperty("padType", value + "");
    }

    public int getPadType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("padType", "0"));
    }

    /**
     * All of this group's keys begin with iotSw, so they do not collide with the iot group's keys
     * above.
     */
    public boolean setSwIotTrans(DeviceTransEnum value) {
        selfCheck();
        return config.setProperty("iotSwTrans", value.getType() + "");
    }

    public DeviceTransEnum getSwIotTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("iotSwTrans", "0")));
    }

    public boolean setSwIotSerial(String portName, int baudRate) {
        selfCheck();
        boolean originIotSwPortName = config.setProperty("iotSwSerialName", portName);
        boolean originIotSwBadurate = config.setProperty("iotSwBadurate", baudRate + "");
        return originIotSwPortName && originIotSwBadurate;
    }

    /**
     * Two-argument connection read from iotSwSerialName and iotSwBadurate, with empty and 0
     * defaults.
     */
    public DeviceConnection getSwIotSerial() {
        selfCheck();
        String originIotSwSerialName = config.getProperty("iotSwSerialName", "");
        String originIotSwBadurate = config.getProperty("iotSwBadurate", "0");
        return new DeviceConnection(originIotSwSerialName, Integer.parseInt(originIotSwBadurate));
    }

    /**
     * User name, password and client id are stored unchanged and default to empty strings.
     */
    public boolean setSwIotUserName(String userName) {
        selfCheck();
        return config.setProperty("iotSwUserName", userName);
    }

    public String getSwIotUserName() {
        selfCheck();
        return config.getProperty("iotSwUserName", "");
    }

    public boolean setSwIotPassword(String password) {
        selfCheck();
        return config.setProperty("iotSwPassword", password);
    }

    public String getSwIotPassword() {
        selfCheck();
        return config.getProperty("iotSwPassword", "");
    }

    public boolean setSwIotClientId(String clientId) {
        selfCheck();
        return config.setProperty("iotSwClientId", clientId);
    }

    public String getSwIotClientId() {
        selfCheck();
        return config.getProperty("iotSwClientId", "");
    }

    /**
     * Project name, serial number and machine type for the hny group are plain text with empty
     * defaults; nothing is parsed or checked.
     */
    public boolean setHnyProjectName(String projectName){
        selfCheck();
        return config.setProperty("hnyProjectName", projectName);
    }
    
    public String getHnyProjectName(){
        selfCheck();
        return config.getProperty("hnyProjectName", "");
    }

    public boolean setHnySn(String sn){
        selfCheck();
        return config.setProperty("hnySn", sn);
    }

    public String getHnySn(){
        selfCheck();
        return config.getProperty("hnySn", "");
    }

    public boolean setHnyMachineType(String machineType){
        selfCheck();
        return config.setProperty("hnyMachineType", machineType);
    }

    public String getHnyMachineType(){
        selfCheck();
        return config.getProperty("hnyMachineType", "");
    }
}
