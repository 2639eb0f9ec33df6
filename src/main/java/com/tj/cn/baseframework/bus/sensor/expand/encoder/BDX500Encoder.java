/*
 * Parses NMEA-style text frames from a GNSS board into a position for the EncoderParserCallback.
 * searchHeader finds '$' and searchEnd the following CRLF. parserFrame splits the frame into head,
 * content and checksum, drops it on a checksum mismatch, accepts '#' frames without parsing, and
 * hands GGA sentences to parseGGA. parseGGA writes the fields into the shared BoardStatus, and
 * parserFrame reports values read back from it, so fields left empty in a sentence keep their
 * earlier values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDX500Encoder extends MultiSensorStrategy {
    private static final String TAG = "BDX500Encoder";
    private BoardParserUtil parserUtil;
    private BoardStatus gnssStatus;
    private Pattern ggaPattern;
    private TextUtils.SimpleStringSplitter splitter;

    public BDX500Encoder(int deviceId, EncoderParserCallback callback) {
        super(TAG, deviceId, callback);
        this.parserUtil = new BoardParserUtil();
        this.gnssStatus = new BoardStatus();
        this.ggaPattern = Pattern.compile("^\\$G[N|P]GGA,[0-9]{6}\\.[0-9]{2},[0-9]{2}[0-9]{2}\\.[0-9]+,[NSEW],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[NSEW],[0-9],[0-9]{2},\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\d+(\\.\\d+)?)?,[0-9]{0,4}\\*[0-9A-Fa-f]{2}(\r\n)?$");
    }

    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        for (; startIndex < buffer.length; startIndex++) {
            if (buffer[startIndex] == '$') {
                return startIndex;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerIndex) {
        // The loop stops one short of the end so that buffer[headerIndex + 1] stays in range. The
        // returned index is just past the LF, so "$X\r\n" at index 0 gives 4; -1 means no complete
        // line is buffered.
        int confirm = buffer.length - 1;
        for (; headerIndex < confirm; headerIndex++) {
            if (buffer[headerIndex] == '\r' && buffer[headerIndex + 1] == '\n') {
                return headerIndex + 2;
            }
        }
        return -1;
    }

    /**
     * 计算校验和
     */
    private byte computeChecksum(String nmea) {
        byte cs = 0;
        char[] chars = nmea.toCharArray();
        for (char c : chars) {
            cs = (byte) (cs ^ c);
        }
        return cs;
    }
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        EncoderParserCallback callback = (EncoderParserCallback) getCallback();
        try {
            String raw = "";
            // Byte frames are decoded with the platform default charset, and any other wrapper
            // type is rejected.
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper dataWrapper = (ByteWrapper) wrapper;
                raw = new String(dataWrapper.getBytes());
            } else if(wrapper instanceof StringWrapper) {
                StringWrapper stringWrapper = (StringWrapper) wrapper;
                raw = stringWrapper.getData();
            } else {
                return false;
            }
            // Group 2 is the head character '$' or '#', group 3 the content up to '*', and group 4
            // the two to eight hex digits after '*'; matches() requires the whole frame, with an
            // optional trailing CRLF, to fit this shape.
            Pattern pattern = Pattern.compile("(([#$])([^*$]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
            Matcher matcher = pattern.matcher(raw);
            if (matcher.matches()) {
                String headTag = matcher.group(2);
                String content = matcher.group(3);
                String checkNumber = matcher.group(4);
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(content);
                String nmeaTag = splitter.next();
                String cs = ByteUtils.byteToHex(computeChecksum(content));
                // The check is an exact string match, so checkNumber must be written in the form
                // ByteUtils.byteToHex produces; a frame with no '*' has a null checkNumber and is
                // rejected.
                if (checkNumber != null && cs != null && checkNumber.equals(cs)) {
                    // A '#' frame only needs a valid checksum to count as handled.
                    if (headTag.equals("#")) {
                        return true;
                    }
                    try {
                        // Only GGA sentences are decoded, and other tags with a valid checksum
                        // still return true.
                        if (nmeaTag.equals("GPGGA") || nmeaTag.equals("GNGGA")) {
                            boolean result = parseGGA(raw, content);
                            if (result) {
                                if (callback != null) {
                                    callback.encoderNotifyPosition(gnssStatus.getLatGps1(), gnssStatus.getLngGps1(), gnssStatus.getAltGps1(),
                                            gnssStatus.getQuality1(), gnssStatus.getHeightAnomaly());
                                }
                            }
                            // This runs after every GGA sentence, whether it parsed or not.
                            gnssStatus.clearTrackedSatellites();
                        }
                    } catch (Exception e) {
                        // Errors in the GGA path are logged to file, and the frame still counts as
                        // handled.
                        LogToFile.e(TAG, "错误信息：" + e.getMessage() + "/" + raw);
                    }
                    return true;
                }
                // Checksum mismatch.
                return false;
            }else{
                Log.e(TAG, "传感器数据解析数据:" + matcher);
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    private boolean parseGGA(String raw, String content) {
        // raw is matched against ggaPattern, which fixes the field layout (a one-digit fix
        // quality, a two-digit satellite count, M units) before content is split. content has no
        // '$' and no checksum, so its first token is the tag, which is skipped next.
        Matcher m = this.ggaPattern.matcher(raw);
        if (!m.find())
            return false;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(content);
        splitter.next();
        try{
            String utcTime = splitter.next();
            String latitude = splitter.next();
            String nsIndicator = splitter.next();
            String longitude = splitter.next();
            String ewIndicator = splitter.next();
            String posFixIndicator = splitter.next();
            String satellitesUsed = splitter.next();
            String hdop = splitter.next();
            String mslAltitude = splitter.next();
            String mslUnits = splitter.next();
            String geoidAltitude = splitter.next();
            String geoidUnits = splitter.next();
            String dgpsAge = splitter.next();
            // Because ggaPattern passed, the fix field is a single digit here, and any digit
            // except 0 counts as a fix and updates the status.
            if (posFixIndicator != null && !posFixIndicator.equals("") && !posFixIndicator.equals("0")) {
                long time = this.parserUtil.parseNmeaTime(utcTime);
                this.gnssStatus.setFixTimestamp(time);
                this.gnssStatus.setQuality1(this.parserUtil.parseNmeaInt(posFixIndicator));
                // Each optional field updates gnssStatus only when non-empty, so an empty field
                // leaves the previous value in place.
                if (latitude != null && !latitude.equals("")) {
                    this.gnssStatus.setLatGps1(this.parserUtil.parseNmeaLatitude(latitude, nsIndicator));
                    this.gnssStatus.setNsGps(nsIndicator);
                }
                if (longitude != null && !longitude.equals("")) {
                    this.gnssStatus.setLngGps1(this.parserUtil.parseNmeaLongitude(longitude, ewIndicator));
                    this.gnssStatus.setEwGps(ewIndicator);
                }
                if (hdop != null && !hdop.equals("")) {
                    this.gnssStatus.setHDOP(this.parserUtil.parseNmeaFloat(hdop));
                }
                if (mslAltitude != null && !mslAltitude.equals("")) {
                    this.gnssStatus.setAltGps1(this.parserUtil.parseNmeaAlt(mslAltitude, mslUnits));
                }
                if (satellitesUsed != null && !satellitesUsed.equals("")) {
                    this.gnssStatus.setNbSat(this.parserUtil.parseNmeaInt(satellitesUsed));
                }
                if (geoidAltitude !=null& !geoidAltitude.equals("")) {
                    this.gnssStatus.setHeightAnomaly(this.parserUtil.parseNmeaFloat(geoidAltitude));
                }
                if (dgpsAge != null && !dgpsAge.equals("")) {
                    // The age of the differential data is truncated to a whole number, so "2.7"
                    // gives 2.
                    this.gnssStatus.setDiffTime((int)Float.parseFloat(dgpsAge));
                }
                return true;
            }
            // Quality 0 writes nothing, and parserFrame sends no position.
            if (posFixIndicator.equals("0")) {
                return false;
            }
            Log.e(TAG, "Unknown status of GGA quality");
        }catch (Exception e){
            Log.e(TAG, "解析GPGGA错误:" + e.getMessage() + "-" + raw);
        }
        return false;
    }
}
