/*
 * Converts NMEA text fields into numbers: ddmm.mmmm coordinates to signed decimal degrees, speeds
 * to metres per second, altitudes to metres, and time and date fields to UTC epoch milliseconds.
 * Empty or missing fields give 0, NaN or the current time rather than an exception, though
 * non-numeric text still throws. The two formatters built in the constructor serve only
 * parseRmcDate.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BoardParserUtil {
    private static final String TAG = "BoardParserUtil";

    private SimpleDateFormat timeformat = null;
    private SimpleDateFormat dateformat = null;

    public BoardParserUtil() {
        if (timeformat == null) {
            timeformat = new SimpleDateFormat("HHmmss", Locale.SIMPLIFIED_CHINESE);
        }
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (dateformat == null) {
            dateformat = new SimpleDateFormat("ddMMyyyy", Locale.SIMPLIFIED_CHINESE);
        }
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public double parseNmeaLatitude(String latitude, String direction) {
        double result = 0;

        if (latitude != null && direction != null && !latitude.equals("") && !direction.equals("")) {
            // Dividing by 100 splits degrees from minutes: "3112.5000" gives 31.125, floor 31
            // degrees, and 0.125 / 0.6 = 0.2083 (12.5 minutes / 60), so the result is 31.2083.
            double tmp = Double.parseDouble(latitude) / 100.0;
            double deg = Math.floor(tmp);
            double min = (tmp - deg) / 0.6;
            result = deg + min;

            // South is negative; any direction other than N or S yields 0.
            if (direction.equals("S"))
                result = -result;
            else if (!direction.equals("N"))
                result = 0;
        }
        return result;
    }

    public double parseNmeaLongitude(String longitude, String direction) {
        double result = 0;

        if (longitude != null && direction != null && !longitude.equals("") && !direction.equals("")) {
            double tmp = Double.parseDouble(longitude) / 100.0;
            double deg = Math.floor(tmp);
            double min = (tmp - deg) / 0.6;
            result = deg + min;

            if (direction.equals("W"))
                result = -result;
            else if (!direction.equals("E"))
                result = 0;
        }
        return result;
    }

    public float parseNmeaSpeed(String speed, String unit) {
        float result = 0;

        if (speed != null && unit != null && !speed.equals("") && !unit.equals("")) {
            // The value is first treated as km/h and divided by 3.6; for knots it is then scaled
            // by 1.852, so 10 knots gives 10 / 3.6 * 1.852 ≈ 5.14 m/s. Other units return 0.
            float value = Float.parseFloat(speed) / 3.6F;
            if (unit.equals("K"))
                result = value;
            else if (unit.equals("N"))
                result = value * 1.852F;
        }
        return result;
    }

    public long parseNmeaTime(String timestamp) {
        SimpleDateFormat nmeaTimeFmt = new SimpleDateFormat("HHmmss.SSS", Locale.SIMPLIFIED_CHINESE);
        nmeaTimeFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long result = 0;

        if (timestamp != null) {
            try {
                long now = System.currentTimeMillis();
                // Parse timestamp to target day (today)
                result = now - now % 86400000L;
                // Padding to ten characters with three decimals turns "123456.7" into "123456.700"
                // to fit HHmmss.SSS; parsed in GMT against the epoch day, it yields milliseconds
                // since midnight.
                result = result + nmeaTimeFmt.parse(String.format((Locale) null, "%010.3f", Double.parseDouble(timestamp))).getTime();
                // Adjust target day forward or backward if necessary to put it
                // as near as possible to current time
                if (result - now > 43200000L)
                    result = result - 86400000L;
                else if (now - result > 43200000L)
                    result = result + 86400000L;
            } catch (ParseException e) {
                Log.e("BoardParserUtil", "Error while parsing NMEA time", e);
            }
        }
        return result;
    }

    public Double parseNmeaAlt(String alt, String unit) {
        // Boxed NaN marks a missing altitude; units other than kilometres are taken as metres.
        Double result = Double.NaN;

        if (alt != null && unit != null && !alt.equals("") && !unit.equals("")) {
            if (unit.equals("M") || unit.equals("m"))
                result = Double.parseDouble(alt);
            else if (unit.equals("KM") || unit.equals("km"))
                result = Double.parseDouble(alt) * 1000;
            else
                result = Double.parseDouble(alt);
        }
        return result;
    }

    public float parseNmeaFloat(String speed) {
        float result = 0;

        if (speed != null && !speed.equals("")) {
            result = Float.parseFloat(speed);
        }
        return result;
    }

    public int parseNmeaInt(String speed) {
        int result = 0;

        if (speed != null && !speed.equals("")) {
            result = Integer.parseInt(speed);
        }
        return result;
    }

    public long parseRmcDate(String date, String timestamp) {
        long result  = System.currentTimeMillis();
        try {
            if(date.length() != 0 && timestamp.length() != 0){
                // RMC dates are ddMMyy, so "20" is inserted before the last two digits to fit the
                // ddMMyyyy formatter.
                String realDate = date.substring(0, 4) + "20" + date.substring(4, date.length());
                // The date parses to midnight UTC and the HHmmss time to milliseconds from the
                // epoch day's start, so their sum is the fix instant. Trailing fractional seconds
                // are ignored by parse. Empty input or a parse failure returns the current time.
                result = dateformat.parse(realDate).getTime()+
                        timeformat.parse(timestamp).getTime();
            }
        } catch (ParseException e) {
            Log.e(TAG,"parseRmcDate:"+e.getMessage());
        }
        return result;
    }

}
