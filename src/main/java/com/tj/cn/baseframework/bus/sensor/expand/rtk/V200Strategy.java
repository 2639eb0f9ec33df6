/*
 * Cuts a receiver byte stream into text sentences and turns checksummed GGA sentences into
 * position callbacks. searchHeader and searchEnd locate a frame running from '$' or '@' up to
 * CRLF. parserFrame then checks the NMEA XOR checksum and passes GPGGA or GNGGA sentences to
 * parseGGA. parseGGA validates the full layout against ggaPattern and writes the fields into the
 * shared gnssStatus, whose getters feed RtkParserCallback.rtkNofity. gnssStatus lives across
 * frames, so a field that is not stored keeps its earlier value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rtk;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class V200Strategy extends MultiSensorStrategy {
    private static final String TAG = "V200Strategy";

    private BoardParserUtil parserUtil;
    private TextUtils.SimpleStringSplitter splitter;

    /**
     * Holds the latest parsed fix and is never recreated, so every callback reads whatever the
     * most recent successful GGA wrote.
     */
    private BoardStatus gnssStatus;

    /**
     * Compiled once and applied to the raw sentence. It requires a time with two decimal places,
     * latitude and longitude in degree-minute form, a one-digit fix quality, a two-digit satellite
     * count, metres for both heights and a two-hex-digit checksum, so a GGA with empty position
     * fields is rejected before anything is stored.
     */
    private Pattern ggaPattern;

    public V200Strategy(int strategyID, RtkParserCallback callback) {
        super(TAG, strategyID, callback);

        this.parserUtil =new BoardParserUtil();
        this.gnssStatus = new BoardStatus();

        this.ggaPattern = Pattern.compile("^\\$G[N|P]GGA,"+
                "[0-9]{6}\\.[0-9]{2},"+											//1.1 Time
                "[0-9]{2}[0-9]{2}\\.[0-9]+,"+											//1.2 Lat
                "[NSEW],"+													//1.3 North/South indicator
                "[0-9]{2,3}[0-9]{2}\\.[0-9]+,"+										//1.4 Lon
                "[NSEW],"+													//1.5 East/West indicator
                "[0-9],"+													//1.6 Position Fix Indicator
                "[0-9]{2},"+												//1.7 Number of satellites
                "\\d+(\\.\\d+)?,"+														//1.8 HDOP
                "(\\-|\\+)?\\d+(\\.\\d+)?,"+														//1.9 Altitude
                "[M],"+														//1.10 Altitude unit (Usually Metres)
                "(\\-|\\+)?\\d+(\\.\\d+)?,"+														//1.11 Height of geoid
                "[M],"+														//1.12 Height of geoid unit (Usually Metres)
                "(\\d+(\\.\\d+)?)?,"+														//1.13 Dgps update (In secs)
                "[0-9]{0,4}"+														//1.14 DGPS ref station ID
                "\\*[0-9A-Fa-f]{2}"+													//1.15 checksum
                "(\r\n)?$");
    }

    @Override
    public int searchHeader(byte[] source, int startOfBuffer){
        // Returns the index of the first '$' or '@' at or after startOfBuffer, or -1 when the
        // remaining bytes hold no sentence start.
        for (int i = startOfBuffer; i < source.length; i++) {
            if (source[i] == '$' || source[i] == '@') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] source, int startOfBuffer){
        // Stopping one byte short lets source[i + 1] be read without going out of range. The
        // result is the exclusive end: for "$GP\r\n" searched from 0, the CR at 3 gives 5, and -1
        // means the sentence is still incomplete.
        int length = source.length-1;
        for (int i = startOfBuffer; i < length; i++)
            if (source[i] == '\r' && source[i + 1] == '\n')
                return i + 2;
        return -1;
    }

    /**
     * XORs the low byte of every character, the NMEA checksum rule. For content "AB" the result is
     * 0x41 ^ 0x42 = 0x03. The caller passes only the text between the leading marker and '*'.
     */
    private byte computeChecksum(String message){
        char[] chars = message.toCharArray();
        byte checksum = 0;
        for (char aChar : chars) {
            checksum = (byte) (checksum ^ (byte) aChar);
        }
        return checksum;
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        // May be null; GGA then still updates gnssStatus but no one is notified.
        RtkParserCallback callback =(RtkParserCallback) getCallback();
        try{
            if(frame instanceof ByteWrapper){
                ByteWrapper wrapper = (ByteWrapper) frame;
                String series=new String(wrapper.getBytes());
                // Group 2 is the leading '$' or '#', group 3 the body up to '*', and group 4 the
                // sent checksum. For "$GNGGA,...*4F\r\n", content is "GNGGA,..." and checkvalue is
                // "4F". A frame with no '*' still matches, but with group 4 null, and is rejected
                // below.
                Pattern p = Pattern.compile("(([#$])([^*$]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
                Matcher m = p.matcher(series);
                boolean matchResult = m.matches();
                if(matchResult){
                    String content = m.group(3);
                    String checkvalue = m.group(4);
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                    splitter.setString(content);
                    // The first comma field is the sentence name, such as "GNGGA".
                    String sentence = splitter.next();
                    // The check is plain string equality between the received hex text and the
                    // ByteUtils.byteToHex form of the computed byte.
                    String checksumbyte = ByteUtils.byteToHex(computeChecksum(content));
                    //校验和
                    if (checkvalue == null || checksumbyte == null || !checkvalue.equals(checksumbyte)) {
                        return false;
                    }
                    try{
                        // Only GGA is handled here; any other sentence that passes the checksum
                        // returns true without touching gnssStatus.
                        if (sentence.equals("GPGGA") || sentence.equals("GNGGA")) {
                            if (parseGGA(series,content) && callback != null) {
                                callback.rtkNofity(gnssStatus.getLatGps1(),gnssStatus.getLngGps1(),(float)gnssStatus.getAltGps1(),gnssStatus.getQuality1(),gnssStatus.getHeightAnomaly(),gnssStatus.getTimestamp());
                            }
                            // Runs after every GGA, whether parseGGA succeeded or not.
                            gnssStatus.clearTrackedSatellites();
                        }
                    }catch (Exception ie){
                        LogToFile.e(TAG,"错误信息："+ie.getMessage()+"/"+series);
                        return true;
                    }
                    return true;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "传感器数据解析失败:"+e.getMessage());
        }

        // Reached when the frame is not a ByteWrapper, the regex does not match, or an exception
        // occurs before the checksum comparison.
        return false;
    }

    private boolean parseGGA(String series,String content) {
        // Because the pattern is anchored with ^ and $, find() here still needs the whole
        // sentence, with an optional trailing CRLF, to fit the GGA layout.
        Matcher matcher = this.ggaPattern.matcher(series);
        if (!matcher.find()) {
            return false;
        }

        // content has neither the marker nor the checksum, so the fields come back in GGA order
        // after the name.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(content);

        // Skip the sentence name
        splitter.next();

        // Next fields
        try {
            String timestampStr = splitter.next();
            String latStr = splitter.next();
            String northSouthStr = splitter.next();
            String lonStr = splitter.next();
            String eastWestStr = splitter.next();
            String qualityStr = splitter.next();
            String nbSatStr = splitter.next();
            String hdopStr = splitter.next();
            String altStr = splitter.next();
            String altUnitStr = splitter.next();
            String geoIdHeightStr = splitter.next();
            String geoIdHeightUnitStr = splitter.next();
            String diffTimeStr = splitter.next();

            // Quality 0 means no fix. The sentence is then dropped and gnssStatus keeps its
            // previous position.
            if (qualityStr == null || qualityStr.equals("") || qualityStr.equals("0")) {
                if(qualityStr.equals("0")){
                    return false;
                }else{
                    Log.e(TAG, "Unknown status of GGA quality");
                    return false;
                }
            }

            // Time and quality are stored before the position fields, so they stay updated even if
            // a later field throws and false is returned.
            long ts = this.parserUtil.parseNmeaTime(timestampStr);
            this.gnssStatus.setFixTimestamp(ts);
            this.gnssStatus.setQuality1(this.parserUtil.parseNmeaInt(qualityStr));

            // Each field is stored only when it is non-empty; otherwise the value from an earlier
            // sentence remains.
            if ((latStr != null) && (!latStr.equals(""))) {
                this.gnssStatus.setLatGps1(this.parserUtil.parseNmeaLatitude(latStr, northSouthStr));
                this.gnssStatus.setNsGps(northSouthStr);
            }
            if ((lonStr != null) && (!lonStr.equals(""))) {
                this.gnssStatus.setLngGps1(this.parserUtil.parseNmeaLongitude(lonStr, eastWestStr));
                this.gnssStatus.setEwGps(eastWestStr);
            }
            if ((hdopStr != null) && (!hdopStr.equals(""))) {
                this.gnssStatus.setHDOP(this.parserUtil.parseNmeaFloat(hdopStr));
            }

            if ((altStr != null) && (!altStr.equals(""))) {
                this.gnssStatus.setAltGps1(this.parserUtil.parseNmeaAlt(altStr, altUnitStr));
            }
            if ((nbSatStr != null) && (!nbSatStr.equals(""))) {
                this.gnssStatus.setNbSat(this.parserUtil.parseNmeaInt(nbSatStr));
            }

            if ((geoIdHeightStr != null) &(!geoIdHeightStr.equals(""))) {
                this.gnssStatus.setHeightAnomaly(this.parserUtil.parseNmeaFloat(geoIdHeightStr));
            }
            if ((diffTimeStr != null) && (!diffTimeStr.equals(""))) {
                // The differential age is truncated to whole seconds, so "1.8" becomes 1.
                this.gnssStatus.setDiffTime((int)Float.parseFloat(diffTimeStr));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "解析GPGGA错误:" + e.getMessage()+"-"+series);
            return false;
        }
    }
}
