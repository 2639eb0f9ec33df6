/*
 * Formats millisecond timestamps and durations as text, tests whether an hour counts as night, and
 * reads the current time from the Date header of an HTTPS response. Three SimpleDateFormat
 * instances are shared statically by all callers and format in the default time zone.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeConvert {

    private static final String TAG = "TimeConvert";

    /* ms转化为时间 */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);


    public static String getDateToString(long timeMS) {
        Date date = new Date(timeMS);
        return dateFormat.format(date);
    }

    public static String getTimeToString(long timeMS) {
        Date date = new Date(timeMS);
        return timeFormat.format(date);
    }

    public static String getHMSTimeToString(long timeMS) {
        // Any value under 1000 ms, including negatives above -1000, short-circuits to 00:00:00.
        // Larger values are formatted as a clock time in the default zone rather than as a
        // duration, so 3600000 in a UTC+8 zone prints 09:00:00.
        if((timeMS / 1000) == 0){
            return "00:00:00";
        }
        Date date = new Date(timeMS);
        return hmsFormat.format(date);
    }

    /**
     * 判断是否是夜晚
     */
    public static boolean isNight()
    {
        //获取 Calendar
        Calendar calendar = Calendar.getInstance();

        //判断是否深夜
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Night runs from 20:00 through 08:59. HOUR_OF_DAY ranges from 0 to 23, so hour 8 counts
        // as night and hour 9 does not.
        if ((hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8))
        {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是夜晚
     */
    public static boolean isNight(long timeMS)
    {
        //获取 Calendar
        Calendar calendar = Calendar.getInstance();

        // Same rule as isNight(), applied to the given timestamp in the default time zone.
        calendar.setTimeInMillis(timeMS);
        //判断是否深夜
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if ((hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8))
        {
            return true;
        }

        return false;
    }

    /*毫秒时长转为 时:分:秒*/
    public static String caculateHMSTimeToString(long timeMS){
        // Uses whole seconds with no day rollover: 90061000 ms is 90061 s, which gives 25 h, 1 min
        // and 1 s and prints 25:01:01. Hours above 99 print with more than two digits.
        long timeSeconds = timeMS / 1000;

        int hour = (int) (timeSeconds/3600);
        int minutes = (int) ((timeSeconds-hour*3600) / 60);
        int seconds = (int) (timeSeconds-hour*3600- minutes*60 );

        DecimalFormat formatBit2 = new DecimalFormat("00");

        return formatBit2.format(hour) + ":" + formatBit2.format(minutes) + ":" + formatBit2.format(seconds);
    }


    public static long getWebsiteDatetime() {
        try {
            // Performs blocking network I/O, so it must not run on Android's main thread. Only the
            // response Date header is used, which has one-second resolution; a missing header or a
            // caught failure yields 0.
            URL url = new URL("https://www.baidu.com");
            URLConnection uc = url.openConnection();
            uc.connect();
            long ld = uc.getDate();
            Date date = new Date(ld);
            Log.d(TAG, "当前时间:" + timeFormat.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
