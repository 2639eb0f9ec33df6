/*
 * Turns text frames from a GNSS receiver board into position, heading, speed and satellite
 * updates. parserFrame checks the overall frame shape and sends '#' frames of BESTPOS type to the
 * second-antenna parser. It verifies the checksum of each '$' NMEA sentence and passes it to a
 * parser chosen by its sentence ID. Every parser writes into the shared BoardStatus (gnssStatus)
 * and BoardState (currentNmeaStatus), so a GGA sentence with nonzero coordinates emits the latest
 * values left there by GGA, BESTPOS, HDT, VTG and GSV through the callback and hands a fix to the
 * mock provider. searchHeader and searchEnd find '$'/'#' starts and CRLF ends for the base
 * strategy's framing, and getGpsStatusChange is polled to consume one-shot status events.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*************************************************************
 * 板卡NMEA/BESTPOS数据解析实现
 *************************************************************/
public class BoardParser extends MultiSensorStrategy {
    /**
     * Log tag used for every parse error and unknown-sentence message in this class.
     */
    private static final String TAG = "BoardParser";
    private static final String MONITOR = "MONITOR";
    //静默处理的状态
    private final int GPS_NONE = 0;
    //已经定位的状态
    private final int GPS_FIXED = 3;
    //通知的状态
    private final int GPS_NOTIFY = 4;
    //NMEA接收状态
    private BoardState currentNmeaStatus = new BoardState();
    //当前GPS 状态
    private int currentGpsStatus = 0;
    //位置通知
    private boolean gpsFixNotified = false;
    //模拟GPS的引用
    private locationProvider mockProvider;
    //第一次定位时候的时间戳
    private long firstFixTimestamp;
    //存储机载板信息
    private BoardStatus gnssStatus;
    //nmea工具类
    private BoardParserUtil parserUtil;
    //回调
    private NmeaParserCallback callback;
    //卫星数据
    private ArrayList<Integer> activeSatellites = new ArrayList<>();
    /**
     * Lazily created in parseGSV and keyed by PRN after any +200 BeiDou shift; cleared whenever
     * any talker's first GSV message arrives and sent whole with gsvNotify at a talker's last
     * message.
     */
    private HashMap<Integer, SatelliteEntity> mGsoMap = null;
    /**
     * Rebuilt for every satellite in parseGSV; only the instance stored in mGsoMap matters
     * afterwards.
     */
    private SatelliteEntity mGSVSatEntity = null;
    //统计
    private int rightCount = 0;
    /**
     * Counts checksummed '$' sentences only; together with rightCount it gives the checksum
     * success ratio reported through rightRate.
     */
    private int sumCount = 0;
    /**
     * Number of frames of either kind seen in the current 10-second window that starts at
     * recvFrameTime.
     */
    private int frameCount = 0;
    /**
     * Start of the current frame-counting window; moved forward when a frame arrives more than 10
     * s after it.
     */
    private long recvFrameTime = NTP.currentTimeMillis();

    /**
     * The five sentence patterns are compiled once in the constructor and matched against the raw
     * frame, including '$' or '#' and the checksum, before the matching parser reads any field.
     */
    private Pattern ggaPattern;
    private Pattern bestposPattern;
    private Pattern hdtPattern;
    private Pattern vtgPattern;
    private Pattern rmcPattern;

    /***
     * 设置数据源
     * 设置数据回调
     * */

    public BoardParser(String tag, float precision, NmeaParserCallback callback) {
        // The precision is kept in gnssStatus before any frame is parsed, so every fix built from
        // gnssStatus can use it.
        super(tag, callback);
        gnssStatus = new BoardStatus();
        gnssStatus.setPrecision(precision);
        parserUtil = new BoardParserUtil();

        this.callback = callback;

        // GGA must have hhmmss.ss time, ddmm.x latitude, dddmm.x longitude, a one-digit quality, a
        // two-digit satellite count, both altitudes in M and a two-hex-digit checksum; anything
        // else makes parseGGA return false.
        ggaPattern = Pattern.compile("^\\$G[N|P]GGA,[0-9]{6}\\.[0-9]{2},[0-9]{2}[0-9]{2}\\.[0-9]+,[NSEW],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[NSEW],[0-9],[0-9]{2},\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\d+(\\.\\d+)?)?,[0-9]{0,4}\\*[0-9A-Fa-f]{2}(\r\n)?$");
        // BESTPOS frames need a header before ';', numeric position fields, a quoted station field
        // and an eight-hex-digit checksum, unlike the two-digit NMEA checksums.
        bestposPattern = Pattern.compile("^\\#BESTPOS[2]?A(_1)?,([^*$\\s]*);[A-Z]{0,}(_[A-Z]{0,})?,[A-Z]{0,}(_[A-Z]{0,})?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[A-Za-z0-9]{0,},(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\"[0-9]{0,4}\",(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\\d+,\\d+,\\d+,\\d+,\\d+,[0-9]+,[0-9]+,[0-9a-zA-Z]+\\*[0-9A-Fa-f]{8}(\r\n)?$");
        // HDT is accepted only with a decimal heading followed by T.
        hdtPattern = Pattern.compile("^\\$G[N|P]HDT,[0-9]{1,3}\\.[0-9]+,[T]\\*[0-9A-Fa-f]{2}(\r\n)?$");
        vtgPattern = Pattern.compile("^\\$G[N|P]VTG,[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$");
        // RMC time accepts two or three fraction digits and the date must be six digits.
        rmcPattern = Pattern.compile("^\\$G[N|P]RMC,[0-9]{6}\\.[0-9]{2,3},[A-Z],[0-9]{2}[0-9]{2}\\.[0-9]+,[NS],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[EW],(\\d+(\\.\\d+)?)?,(\\d+(\\.\\d+)?)?,[0-9]{6},(\\d+(\\.\\d+)?)?,[EW],[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$");
    }

    /**
     * GGA and RMC handling calls into this provider, so it must be set before those sentences
     * arrive; otherwise the exception is caught by the try in parserFrame and the remaining
     * notifications for that frame are skipped.
     */
    public void setGpsMockProvider(locationProvider provider) {
        this.mockProvider = provider;
    }

    /**
     * Returns the live shared status object, not a snapshot, so callers see later updates.
     */
    public BoardStatus getGnssStatus() {
        return gnssStatus;
    }

    /**
     * Holds the BoardState timestamp read just before the GGA or RMC that last moved the provider
     * into status 2.
     */
    public long getFirstFixTimestamp() {
        return this.firstFixTimestamp;
    }

    /**
     * Returns false for an unsupported wrapper, a frame not of the form start mark, body, optional
     * checksum, CRLF, or a '$' sentence whose checksum fails. Every other frame returns true,
     * including unknown sentence types and sentences whose own parser rejects them.
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) throws SecurityException {
        String dataStr;
        if (wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            // Bytes are decoded with the platform default charset; NMEA text is ASCII, so any
            // ASCII-compatible default gives the same string.
            dataStr = new String(byteWrapper.getBytes());
        } else if (wrapper instanceof StringWrapper) {
            dataStr = ((StringWrapper) wrapper).getData();
        } else {
            return false;
        }

        // Group 1 is the sentence without CRLF, group 2 the start mark, group 3 the body up to '*'
        // (no '$', '*' or whitespace allowed) and group 4 a 2–8 digit hex checksum. matches()
        // means the whole input must fit, so two sentences glued together are rejected.
        Pattern infoPattern = Pattern.compile("(([#$])([^*$\\s]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
        Matcher matcher = infoPattern.matcher(dataStr);
        if (!matcher.matches()) {
            return false;
        }
        String matchStr = matcher.group(1);
        String startMark = matcher.group(2);
        String dateStr = matcher.group(3); // sentence body
        String checkStr = matcher.group(4);  // checksum hex

        // Counts frames inside a 10-second window. When a frame arrives more than 10 s after the
        // window start, the window restarts at zero without counting that frame. Math.abs also
        // restarts the window if the NTP clock jumps back more than 10 s.
        if (Math.abs(NTP.currentTimeMillis() - recvFrameTime) <= 10000) {
            frameCount++;
        } else {
            recvFrameTime = NTP.currentTimeMillis();
            frameCount = 0;
        }

        if (startMark.equals("#")) {
            // The BESTPOS header and data are separated by ';'; frames with no ';' or more than
            // one are ignored. The raw frame, not the body, is passed so parseBESTPOSA can match
            // its full pattern.
            String[] parts = dateStr.split(";");
            String header = parts[0];
            if (parts.length == 2) {
                if (header.contains("BESTPOSA_1")) {
                    parseBESTPOSA(dataStr, parts[1]);
                } else if (header.contains("BESTPOS2A")) {
                    parseBESTPOSA(dataStr, parts[1]);
                }
            }
            return true;
        } else {

            //GP GL 等获取
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dateStr);
            String sntType = splitter.next();

            sumCount++;
            // The checksum is recomputed over the body between the start mark and '*' and compared
            // as text with the received hex, so a sentence without a checksum (checkStr null) is
            // always rejected.
            String nowCheckStr = ByteUtils.byteToHex(computeChecksum(dateStr));
            /**如果校验和不等，返回false*/
            if (checkStr == null || nowCheckStr == null || !checkStr.equals(nowCheckStr)) {
                return false;
            }
            rightCount++;
            // The ratio is taken before any rescaling, so the value reported for this frame is the
            // unscaled one.
            float rateT = rightCount * (float) 1.0 / (sumCount);
            // Keeps the counters bounded while preserving the ratio. Example: 9500 of 10001 is
            // about 0.94991, so sumCount becomes 100 and rightCount becomes (int)94.991 = 94.
            if (sumCount > 10000) {
                float rightRate = rightCount * (float) 1.0 / sumCount;
                sumCount = 100;
                rightCount = (int) (rightRate * 100);
            }

            try {
                if(sntType.equals("GPGGA") || sntType.equals("GNGGA")) {
                    //位置报告固定数据(位置，海拔高度，GPS质量指示等)
                    long oldTimeMsec = this.currentNmeaStatus.getTimestamp();
                    if (this.parseGGA(dataStr, dateStr)) {
                        // Status 2 is reported only on the transition into it, so repeated good
                        // GGAs do not renotify. GPS_FIXED is set only until getGpsStatusChange has
                        // reported it once.
                        if (!this.mockProvider.isMockStatus(2)) {
                            this.firstFixTimestamp = oldTimeMsec;
                            this.mockProvider.notifyStatusChanged(2, oldTimeMsec);
                            //通知
                            if (!gpsFixNotified) {
                                currentGpsStatus = GPS_FIXED;
                            }
                        }

                        // A coordinate of exactly 0.0 counts as no position, so nothing is emitted
                        // for a point on the equator or the prime meridian.
                        if (gnssStatus.getLatGps1() != 0.0 && gnssStatus.getLngGps1() != 0.0) {
                            // Merges this GGA with whatever the last BESTPOS, RMC, HDT, VTG and
                            // GSV sentences left in gnssStatus, so values from those sentences may
                            // be older than this GGA.
                            BoardEntity nmeaEntity = new BoardEntity();
                            //gga
                            nmeaEntity.altGps1 = gnssStatus.getAltGps1();
                            nmeaEntity.latGps1 = gnssStatus.getLatGps1();
                            nmeaEntity.lngGps1 = gnssStatus.getLngGps1();
                            nmeaEntity.GpsQuality1 = gnssStatus.getQuality1();
                            // 双天线
                            nmeaEntity.latGps2 = gnssStatus.getLatGps2();
                            nmeaEntity.lngGps2 = gnssStatus.getLngGps2();
                            nmeaEntity.altGps2 = gnssStatus.getAltGps2();
                            nmeaEntity.GpsQuality2 = gnssStatus.getQuality2();
                            nmeaEntity.isOpenGps2 = gnssStatus.getIsOpenGps2();
                            nmeaEntity.heightAnomaly = gnssStatus.getHeightAnomaly();
                            //rmc
                            nmeaEntity.timestamp = gnssStatus.getTimestamp();
                            //hdt、vtg
                            nmeaEntity.angle = gnssStatus.getBearing();
                            nmeaEntity.speed = gnssStatus.getSpeed();
                            nmeaEntity.numSatellites = gnssStatus.getNumSatellites();

                            // Order of delivery: the merged entity, its timestamp, then the
                            // checksum ratio with the 10-second frame count.
                            if (callback != null) {
                                callback.nmeaNotify(nmeaEntity);
                                callback.gpsTimeNotify(nmeaEntity.timestamp);
                                callback.rightRate(rateT, frameCount);
                            }

                            //构建对象
                            GGAEntity ggaEntity = new GGAEntity(nmeaEntity.latGps1,
                                    nmeaEntity.lngGps1,
                                    gnssStatus.getNsGps(),
                                    gnssStatus.getEwGps(),
                                    nmeaEntity.GpsQuality1,
                                    nmeaEntity.numSatellites,
                                    nmeaEntity.altGps1,
                                    String.valueOf(gnssStatus.getDiffTime()),
                                    gnssStatus.getPDOP(),
                                    gnssStatus.getNbSat()
                            );
                            if (callback != null) {
                                // Receives the sentence text without its CRLF as matched by group
                                // 1.
                                callback.ggaNotify(ggaEntity, matchStr);
                            }


                            Location loc = gnssStatus.getFixLocation();
                            // The mock provider only gets fixes that carry both accuracy and
                            // altitude; others are logged and dropped.
                            if (loc.hasAccuracy() && loc.hasAltitude()) {
                                mockProvider.notifyFix(loc);
                            } else {
                                Log.e(TAG,
                                        "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                            }
                        }
                    } else if (!this.mockProvider.isMockStatus(1)) {
                        this.mockProvider.notifyStatusChanged(1, oldTimeMsec);
                    }
                    // Runs after every GGA, parsed or not, so the tracked-satellite list collected
                    // from GSA sentences lasts one epoch.
                    this.gnssStatus.clearTrackedSatellites();
                } else if(sntType.equals("GPHDT") || sntType.equals("GNHDT")) {
                    //航向数据
                    this.parseHDT(dataStr, dateStr);
                } else if(sntType.equals("GPVTG") || sntType.equals("GNVTG")) //解析速度
                {
                    this.parseVTG(dataStr, dateStr);
                    // Set whether or not parseVTG accepted the sentence; getGpsStatusChange
                    // reports it once.
                    this.currentGpsStatus = GPS_NOTIFY;
                } else if(sntType.equals("GPRMC") || sntType.equals("GNRMC"))
                {
                    long oldTimeMsec = this.currentNmeaStatus.getTimestamp();
                    // Same status flow as the GGA branch, but a delivered fix also sets
                    // gpsFixNotified, which stops any later GPS_FIXED from being set or reported.
                    if (this.parseRMC(dataStr, dateStr)) {
                        if (!mockProvider.isMockStatus(2)) {
                            mockProvider.notifyStatusChanged(2, oldTimeMsec);
                            firstFixTimestamp = oldTimeMsec;
                            if (!gpsFixNotified) {
                                currentGpsStatus = GPS_FIXED;
                            }
                        }
                        Location loc = gnssStatus.getFixLocation();
                        if (loc.hasAccuracy() && loc.hasAltitude()) {
                            this.mockProvider.notifyFix(loc);
                            gpsFixNotified = true;
                        } else {
                            Log.e(TAG,
                                    "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                        }
                    } else {
                        if (!this.mockProvider.isMockStatus(1)) {
                            this.mockProvider.notifyStatusChanged(1, oldTimeMsec);
                        }
                        // An invalid or rejected RMC still raises a one-shot GPS_NOTIFY.
                        this.currentGpsStatus = GPS_NOTIFY;
                    }
                    return true;
                } else if(sntType.equals("GPGSA")) {
                    /**GPGSA记录着定位的星座*/
                    parseGSA("GP", dateStr);
                    return true;
                } else if(sntType.equals("GNGSA")) {
                    /**GNGSA记录着定位的星座*/
                    parseGSA("GN", dateStr);
                    return true;

                } else if(sntType.equals("QZGSA")) {
                    /**QZGSA记录着定位的星座*/
                    parseGSA("QZ", dateStr);
                    return true;
                } else if(sntType.equals("BDGSA")) {
                    /**BDGSA记录着定位的星座*/
                    parseGSA("BD", dateStr);
                    return true;
                } else if(sntType.equals("GPGSV")) {
                    /**解析可见星情况*/
                    parseGSV("GP", dateStr);
                    return true;
                } else if(sntType.equals("GLGSV")) {
                    /**解析可见星情况*/
                    parseGSV("GL", dateStr);
                } else if(sntType.equals("QZGSV")) {
                    /**解析可见星情况*/
                    parseGSV("QZ", dateStr);
                    return true;
                } else if(sntType.equals("BDGSV") || sntType.equals("GBGSV")) {
                    /**解析可见星情况*/
                    parseGSV("BD", dateStr);
                } else if(sntType.equals("GPGLL")) {
                    parseGLL(dateStr);
                } else if(sntType.equals("GNGLL")) {
                    parseGLL(dateStr);
                } else if(sntType.equals("GNGNS")) {
                    //GNSS定位数据
                    parseGNS(dateStr);
                } else if (sntType.equals("GPGRS")) {
                    // Range-residual sentences are only logged.
                    Log.i(TAG, "Range residuals message: " + System.currentTimeMillis() + " " + dataStr);
                } else if (sntType.equals("GPLLQ")) {
                    Log.i(TAG, "Leica local position and quality message: " + System.currentTimeMillis() + " " + dataStr);
                } else if (sntType.equals("GPTRA")) {
                    parseTRA(dateStr);
                } else {
                    // Unknown sentence IDs are logged and the frame still counts as handled.
                    Log.d(TAG, "Unkown nmea data: " + System.currentTimeMillis() + " " + dataStr);
                }
            } catch (Exception e) {
                // Any exception from a sub-parser or the mock provider ends handling of this
                // sentence, which still returns true.
                Log.e(TAG, "错误信息：" + e.getMessage() + "/" + dataStr);
            }
        }
        return true;
    }

    /**
     * XOR of every character's low byte. Example: body "AB" gives 0x41 ^ 0x42 = 0x03.
     */
    private byte computeChecksum(String sentence) {
        byte chk = 0;
        char[] chars = sentence.toCharArray();
        for (char c : chars) {
            chk ^= (byte) c;
        }
        return chk;
    }

    /**
     * netMsg is the raw frame, used only for the pattern check; fields are read from the body in
     * dataStr. Returns false when the pattern fails, the quality is 0 or empty, or a field fails
     * to parse. A sentence that passes the pattern but then fails a field may leave gnssStatus
     * partly updated.
     */
    private boolean parseGGA(String netMsg, String dataStr) {
        if (!ggaPattern.matcher(netMsg).find()) {
            return false;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(dataStr);
        splitter.next();  //协议头

        try {
            String timeStr = splitter.next();  //UTC时间
            String latStr = splitter.next();   //纬度
            String nsStr = splitter.next();    //南北半球
            String lonStr = splitter.next();   //经度/
            String ewStr = splitter.next();    //东西半球
            String quality = splitter.next();  //定位质量
            String numSatStr = splitter.next();//正在使用的卫星数量（00-12）
            String hdop = splitter.next();     //水平精度（0.5 - 99.9）
            String altStr = splitter.next();   //海拔（-9999.9 - 99999.9）
            String altStrU = splitter.next();  //海拔单位
            String geodStr = splitter.next();  //大地水准面高度（-999.9 - 9999.9）
            String geodStrU = splitter.next(); //大地水准面高度单位
            String diffTime = splitter.next();

            // Quality 0 means no fix and ends parsing before any state is touched.
            if (quality == null || quality.equals("") || quality.equals("0")) {
                if (quality.equals("0")) {
                    return false;
                } else {
                    Log.e(TAG, "Unknown status of GGA quality");
                    return false;
                }
            }

            long timeMsec = parserUtil.parseNmeaTime(timeStr);
            // GGA carries only time of day, so it sets the fix timestamp only when no RMC, whose
            // timestamp includes the date, has been recorded.
            this.currentNmeaStatus.recvGGA(true, timeMsec);
            if (!this.currentNmeaStatus.isHasRMC()) {
                this.gnssStatus.setFixTimestamp(timeMsec);
            }

            this.gnssStatus.setQuality1(parserUtil.parseNmeaInt(quality));
            if (latStr != null && !latStr.equals("")) {
                this.gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latStr, nsStr));
                this.gnssStatus.setNsGps(nsStr);
            }

            if (lonStr != null && !lonStr.equals("")) {
                this.gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lonStr, ewStr));
                this.gnssStatus.setEwGps(ewStr);
            }

            if (hdop != null && !hdop.equals("")) {
                this.gnssStatus.setHDOP(parserUtil.parseNmeaFloat(hdop));
            }

            if (altStr != null && !altStr.equals("")) {
                // Altitude and unit go to parseNmeaAlt together; BESTPOS passes "M" explicitly for
                // the same conversion.
                this.gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altStr, altStrU));
            }
            if (numSatStr != null && !numSatStr.equals("")) {
                this.gnssStatus.setNbSat(parserUtil.parseNmeaInt(numSatStr));
            }
            if (geodStr != null & !geodStr.equals("")) {
                float geoidMsl = parserUtil.parseNmeaFloat(geodStr);
                //could do calc using geodStrU Using "M" for meters
                this.gnssStatus.setHeightAnomaly(geoidMsl);
            }
            if (diffTime != null && !diffTime.equals("")) {
                // The differential age is truncated to whole units, for example "3.7" becomes 3.
                this.gnssStatus.setDiffTime((int) Float.parseFloat(diffTime));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "解析GPGGA错误:" + e.getMessage() + "-" + netMsg);
            return false;
        }
    }

    /**
     * Fills the second-antenna values from a BESTPOS data part. If the pattern fails, the previous
     * values stay. If a field fails to parse, quality2 becomes NONE and the second antenna is
     * marked closed.
     */
    private void parseBESTPOSA(String netMsg, String dataStr) {
        if (!bestposPattern.matcher(netMsg).find()) {
            return;
        }

        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            // Skips the first alphabetic field after ';'; the second one is the position type that
            // is mapped to quality2.
            splitter.next();  //协议头

            String positionType = splitter.next();
            String latStr = splitter.next();
            String lonStr = splitter.next();
            String altStr = splitter.next();
            // These four fields are read and discarded.
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();

            if (latStr != null && !latStr.equals("")) {
                // BESTPOS latitude and longitude are used directly as decimal numbers, not
                // converted from the ddmm.mmmm form that GGA and RMC use.
                this.gnssStatus.setLatGps2(Double.parseDouble(latStr));
            }
            if (lonStr != null && !lonStr.equals("")) {
                this.gnssStatus.setLngGps2(Double.parseDouble(lonStr));
            }
            if (altStr != null && !altStr.equals("")) {
                this.gnssStatus.setAltGps2(parserUtil.parseNmeaAlt(altStr, "M"));
            }
            int quality2 = GpsEnum.Gps2PositionType.fromName(positionType);
            this.gnssStatus.setQuality2(quality2);
            // The second antenna is marked open on every accepted BESTPOS, whatever its position
            // type.
            this.gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.OPEN.getState());
        } catch (Exception e) {
            Log.e(TAG, "parseBESTPOSA:" + e.getMessage());
            this.gnssStatus.setQuality2(GpsEnum.Gps2PositionType.NONE.getIndex());
            this.gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.CLOSE.getState());
        }
    }

    /**
     * Stores the true heading as the bearing used by the next GGA emission; a rejected sentence
     * leaves the previous bearing.
     */
    private void parseHDT(String netMsg, String dataStr) {
        if (!hdtPattern.matcher(netMsg).find()) {
            return;
        }

        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next();  //协议头

            String bearingStr = splitter.next();
            if (bearingStr == null || bearingStr.equals("")) {
                bearingStr = "0";
            }
            this.gnssStatus.setBearing(Float.parseFloat(bearingStr));
        } catch (Exception e) {
            Log.e(TAG, "解析GPHDT出错:" + e.getMessage());
        }
    }

    /**
     * Only the kilometre-per-hour speed (the seventh field) is used. It becomes the speed in the
     * next GGA emission and is also pushed at once through vtgNotify.
     */
    private void parseVTG(String netMsg, String dataStr) {
        if (!vtgPattern.matcher(netMsg).find()) {
            return;
        }

        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next(); //协议头

            splitter.next(); //transgroung Trak 角度
            splitter.next(); //TT
            splitter.next(); //Magnetic track Trak 角度
            splitter.next(); //MT
            splitter.next(); //ground speed in Knots
            splitter.next(); //N
            // Ground speed in km/h, passed to parseNmeaSpeed with unit "K".
            String spdKph = splitter.next(); //ground speed in kph
            splitter.next(); //K
            float speedKph = parserUtil.parseNmeaSpeed(spdKph, "K");
            this.gnssStatus.setSpeed(speedKph);
            this.gnssStatus.setVtg(true);
            if (callback != null) {
                callback.vtgNotify(new VTGEvent(speedKph));
            }
            this.currentNmeaStatus.recvVTG();
        } catch (Exception e) {
            Log.e(TAG, "解析GPVTG错误:" + e.getMessage());
        }
    }

    /**
     * Returns true only for status "A". Status "V" records an invalid RMC in the state, and any
     * other status changes the fix timestamp and mode without recording anything in
     * currentNmeaStatus.
     */
    private boolean parseRMC(String netMsg, String dataStr) {
        if (!rmcPattern.matcher(netMsg).find()) {
            return false;
        }

        boolean result = false;

        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next(); //协议头

            String timeStr = splitter.next();      //UTC时间
            String statusStr = splitter.next();    //GPS状态
            String latStr = splitter.next();       //纬度
            String nsStr = splitter.next();        //南北半球
            String lonStr = splitter.next();       //经度/
            String ewStr = splitter.next();        //东西半球
            String speedStr = splitter.next();     //速度节(Knots)
            String bearingStr = splitter.next();   //航向角(度)
            String dateStr = splitter.next();      //日期
            splitter.next();      //磁偏角
            splitter.next();      //磁偏角方向

            // The RMC status letter is stored through setMode, the same field GSA writes its mode
            // letter to, so the later sentence wins.
            this.gnssStatus.setMode(statusStr);

            // The date and time are combined into the fix timestamp before the status is checked,
            // so even a "V" sentence moves the timestamp.
            long date = parserUtil.parseRmcDate(dateStr, timeStr);
            this.gnssStatus.setFixTimestamp(date);
            // Only a valid sentence updates the primary latitude and longitude, which GGA also
            // writes.
            if (statusStr != null && !statusStr.equals("") && statusStr.equals("A")) {
                this.currentNmeaStatus.recvRMC(true, date);
                if (latStr != null && !latStr.equals("")) {
                    this.gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latStr, nsStr));
                    this.gnssStatus.setNsGps(nsStr);
                }

                if (lonStr != null && !lonStr.equals("")) {
                    this.gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lonStr, ewStr));
                    this.gnssStatus.setEwGps(ewStr);
                }

                if (speedStr != null) {

                }

                if (bearingStr != null) {

                }

                result = true;
            } else if (statusStr != null && !statusStr.equals("") && statusStr.equals("V")) {
                this.currentNmeaStatus.recvRMC(false, date);
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "解析GPRMC错误:" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Collects the PRNs used in the fix and the three DOP values. tag "GP" clears the tracked list
     * first, so other talkers' GSA sentences in the same epoch add to it. GGA clears the list
     * again at the end of the epoch.
     */
    private void parseGSA(String tag, String dataStr) {
        try {
            TextUtils.SimpleStringSplitter localSimpleStringSplitter = new TextUtils.SimpleStringSplitter(',');
            localSimpleStringSplitter.setString(dataStr);
            localSimpleStringSplitter.next();  //协议头

            String modelStr = localSimpleStringSplitter.next();    //模式
            this.gnssStatus.setMode(modelStr);
            String fixStr = localSimpleStringSplitter.next();      //定位类型
            if (tag.equals("GP")) {
                this.gnssStatus.clearTrackedSatellites();
            }
            // Fix type "1" (no fix) skips the satellite and DOP fields, but the GSA is still
            // recorded in the state.
            if (!fixStr.equals("1")) {
                // GSA always has twelve PRN slots; empty slots are skipped.
                for (int t = 0; t < 12; t++) {
                    String numSatStr = localSimpleStringSplitter.next();
                    if (numSatStr != null && !numSatStr.equals("")) {
                        int numSat = Integer.parseInt(numSatStr);
                        this.gnssStatus.addTrackedSatellites(numSat);
                    }
                }

                String p0 = localSimpleStringSplitter.next();
                String p1 = localSimpleStringSplitter.next();
                String p2 = localSimpleStringSplitter.next();
                this.gnssStatus.setPDOP(Float.parseFloat(p0));
                // Overwrites the HDOP set by GGA, so the later of the two sentences wins.
                this.gnssStatus.setHDOP(Float.parseFloat(p1));
                this.gnssStatus.setVDOP(Float.parseFloat(p2));
            }
            this.currentNmeaStatus.recvGSA();
        } catch (Exception e) {
            Log.e(TAG, "解析GPGSA错误:" + e.getMessage());
            return;
        }
    }

    /**
     * Handles one GSV message: total count, index and satellites in view, then up to four blocks
     * of PRN, elevation, azimuth and SNR. The first GP message resets the active PRN list and the
     * satellite count, and first messages from other talkers add to that count, so the total adds
     * up only when GPGSV comes first in an epoch.
     */
    private void parseGSV(String talker, String dataStr) {
        if (mGsoMap == null) {
            mGsoMap = new HashMap<>();
        }

        try {
            TextUtils.SimpleStringSplitter localSimpleStringSplitter = new TextUtils.SimpleStringSplitter(',');
            localSimpleStringSplitter.setString(dataStr);
            localSimpleStringSplitter.next();
            String totalMsgStr = localSimpleStringSplitter.next();
            String msgIndexStr = localSimpleStringSplitter.next();
            String satCountStr = localSimpleStringSplitter.next();
            Integer msgIndex = Integer.parseInt(msgIndexStr);
            Integer totalMsg = Integer.parseInt(totalMsgStr);
            Integer satCount = Integer.parseInt(satCountStr);
            // Any talker's first message clears mGsoMap, so the map sent at a talker's last
            // message holds only that talker's satellites.
            if (msgIndex == 1) {
                mGsoMap.clear();
                if ("GP".equals(talker)) {
                    this.activeSatellites.clear();
                    this.gnssStatus.setNumSatellites(satCount);
                } else {
                    this.gnssStatus.addNumSatellites(satCount);
                }
            }

            GpsEnum.GpsType gpsType = GpsEnum.GpsType.NON;
            if (satCount != 0) {
                // 每条语句最多4颗卫星，最后一条只含剩余的卫星
                int count = msgIndex != totalMsg || satCount % 4 == 0 ? 4 : satCount % 4;
                int i = 0;
                String satTalker = talker;
                while (i < count) {
                    String prnStr = localSimpleStringSplitter.next();
                    // An empty PRN ends the message early, and the fields after it are not read.
                    if (prnStr != null && !prnStr.equals("")) {
                        String elevationStr = localSimpleStringSplitter.next();
                        String azimuthStr = localSimpleStringSplitter.next();
                        String snrStr = localSimpleStringSplitter.next();
                        // An empty SNR, meaning the satellite is not tracked, is treated as 0.
                        if (snrStr.isEmpty() || snrStr.equals("")) {
                            snrStr = "0";
                        }

                        int prn = Integer.parseInt(prnStr);
                        int talkerIndex;
                        // Maps the talker to an index; each case confirms the talker with equals,
                        // and any other talker gives -1, which keeps the talker string and type
                        // NON.
                        switch (talker.hashCode()) {
                            case 2114:
                                if (talker.equals("BD")) {
                                    talkerIndex = 3;
                                    break;
                                }

                                talkerIndex = -1;
                                break;
                            case 2267:
                                if (talker.equals("GB")) {
                                    talkerIndex = 4;
                                    break;
                                }

                                talkerIndex = -1;
                                break;
                            case 2277:
                                if (talker.equals("GL")) {
                                    talkerIndex = 1;
                                    break;
                                }

                                talkerIndex = -1;
                                break;
                            case 2281:
                                if (talker.equals("GP")) {
                                    talkerIndex = 2;
                                    break;
                                }

                                talkerIndex = -1;
                                break;
                            case 2601:
                                if (talker.equals("QZ")) {
                                    talkerIndex = 0;
                                    break;
                                }

                                talkerIndex = -1;
                                break;
                            default:
                                talkerIndex = -1;
                                break;
                        }
                        switch (talkerIndex) {
                            case 0:
                                satTalker = "QZ";
                                gpsType = GpsEnum.GpsType.SBAS;
                                break;
                            case 1:
                                // Under a GL talker only PRNs 65–96 count as GLONASS; others get a
                                // null talker but are still stored.
                                if (prn > 64 && prn < 97) {
                                    satTalker = "GL";
                                    gpsType = GpsEnum.GpsType.GLONASS;
                                } else {
                                    satTalker = null;
                                }
                                break;
                            case 2:
                                // A GP talker may list several systems, split by PRN range: 1–32
                                // GPS, 65–96 GLONASS, 161–197 BeiDou; other PRNs get a null
                                // talker.
                                if (prn >= 1 && prn <= 32) {
                                    satTalker = "GP";
                                    gpsType = GpsEnum.GpsType.GPS;
                                } else if (prn >= 65 && prn <= 96) {
                                    satTalker = "GL";
                                    gpsType = GpsEnum.GpsType.GLONASS;
                                } else if (prn >= 161 && prn <= 197) {
                                    satTalker = "BD";
                                    gpsType = GpsEnum.GpsType.BD;
                                } else {
                                    satTalker = null;
                                }
                                break;
                            case 3:
                                if (prn < 16) {
                                    satTalker = "BD";
                                    gpsType = GpsEnum.GpsType.BD;
                                    // BeiDou PRNs below 16 are shifted by 200 so they cannot
                                    // collide with GPS PRNs in the maps and lists, for example BD
                                    // 7 becomes 207.
                                    prn += 200;
                                } else {
                                    satTalker = null;
                                }
                                break;
                            case 4:
                                if (prn < 16) {
                                    satTalker = "GB";
                                    gpsType = GpsEnum.GpsType.BD;
                                    prn += 200;
                                } else {
                                    satTalker = null;
                                }
                                break;
                            default:
                                gpsType = GpsEnum.GpsType.NON;
                                break;

                        }

                        BoardSatellite satellite = new BoardSatellite(satTalker, prn);
                        satellite.setStatus(parserUtil.parseNmeaFloat(elevationStr), parserUtil.parseNmeaFloat(azimuthStr), parserUtil.parseNmeaFloat(snrStr));
                        this.gnssStatus.addSatellite(satellite);
                        if (!this.activeSatellites.contains(prn)) {
                            this.activeSatellites.add(prn);
                        }
                        mGSVSatEntity = new SatelliteEntity();
                        mGSVSatEntity.setSatPrn(prn);
                        mGSVSatEntity.setGpsType(gpsType);
                        mGSVSatEntity.setElevation(Float.parseFloat(elevationStr));
                        mGSVSatEntity.setAzimath(Float.parseFloat(azimuthStr));
                        // SNR is parsed as an integer here, so a decimal SNR throws, the catch
                        // logs the sentence, and the rest of it, including recvGSV, is skipped.
                        mGSVSatEntity.setSnrL1(Integer.parseInt(snrStr));
                        mGsoMap.put(prn, mGSVSatEntity);
                        ++i;
                        // Restores the talker so a null or changed value from this satellite does
                        // not carry over to the next.
                        satTalker = talker;
                    } else {
                        break;
                    }
                }

                // At a talker's last message, gnssStatus receives the PRN list gathered since the
                // last first GPGSV message, and the map is published with this talker's satellite
                // count.
                if (msgIndex == totalMsg) {
                    this.gnssStatus.clearSatellitesList(this.activeSatellites);
                    if (callback != null) {
                        callback.gsvNotify(new GSVMapEvent(satCount, mGsoMap));
                    }
                }
            }
            // Reached even when satCount is 0, so an empty constellation still counts as a
            // received GSV.
            this.currentNmeaStatus.recvGSV();
        } catch (Exception e) {
            Log.e(TAG, "解析GPGSV错误:" + dataStr);
        }
    }


    /**
     * GLL gives latitude, N/S, longitude and E/W before the UTC time; only the time is used,
     * recorded in the state.
     */
    private void parseGLL(String dataStr) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            String timeStr = splitter.next();
            this.currentNmeaStatus.recvGLL(this.parserUtil.parseNmeaTime(timeStr));
        } catch (Exception e) {
            Log.e(TAG, "解析GPGLL出错:" + e.getMessage());
        }
    }

    /**
     * Only the UTC time of a GNS sentence is read, and it is recorded in the state.
     */
    private void parseGNS(String dataStr) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next();
            String timeStr = splitter.next();
            this.currentNmeaStatus.recvGNS(this.parserUtil.parseNmeaTime(timeStr));
        } catch (Exception e) {
            Log.e(TAG, "解析GPGNS失败:" + e.getMessage());
        }
    }

    /**
     * Steps through nine fields without storing any; only a parse exception has an effect, which
     * is a log entry.
     */
    private void parseTRA(String dataStr) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(dataStr);
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
        } catch (Exception e) {
            Log.e(TAG, "解析GPTRA失败:" + e.getMessage());
        }
    }

    /**
     * Meant to be polled. Each call marks the state as notified. GPS_NOTIFY is returned once and
     * reset to GPS_NONE; GPS_FIXED is returned at most once, since gpsFixNotified then blocks it.
     * Otherwise the result is 0.
     */
    public int getGpsStatusChange() {
        this.currentNmeaStatus.notified();
        if (this.currentGpsStatus == GPS_NOTIFY) {
            this.currentGpsStatus = GPS_NONE;
            return GPS_NOTIFY;
        } else if (this.currentGpsStatus == GPS_FIXED && !this.gpsFixNotified) {
            this.gpsFixNotified = true;
            return GPS_FIXED;
        } else {
            return 0;
        }
    }

    /**
     * Iterates the live satellite map in gnssStatus, built from GSV messages, rather than a copy.
     */
    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        return this.gnssStatus.getSatellitesIter();
    }

    /*
     * 帧头检索
     * */
    @Override
    public int searchHeader(byte[] frameData, int offset) {
        // Returns the index of the first '$' or '#' at or after offset, or -1 when there is none.
        int i = offset;
        while (i < frameData.length) {
            if (frameData[i] == '$' || frameData[i] == '#') {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns the index of the '\r' in the first CRLF at or after offset, so the end found
     * excludes the line break. The loop stops before the last byte, so a trailing lone '\r' is not
     * a match. Example: "$A\r\n" from offset 0 gives 2.
     */
    @Override
    public int searchEnd(byte[] frameData, int offset) {
        int i = offset;
        while (i < frameData.length - 1) {
            if (frameData[i] == '\r' && frameData[i + 1] == '\n') {
                return i;
            }
            i++;
        }
        return -1;
    }
}
