/*
 * Appends sensor device state, frame and raw stream records to per-device daily text files under
 * the app log directory. The constructor creates the Frame, Stream, State and Custom subfolders
 * and sets up a day-only date format fixed to GMT+8. Each record method builds a file name from
 * the device key and the record's own timestamp, then passes the full path and text to write,
 * which opens the file in append mode. The result is one file per device per day, e.g. key GPS1
 * gives State/GPS1-<day>.txt.
 */
package com.tj.cn.baseframework.bus.sensor.base.logger;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Logger
{
    private static final String TAG = "Logger";
    
    private static final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                                                            Locale.SIMPLIFIED_CHINESE);
    
    /** 数据保存的全路径地址 */
    private static String DIR = AppEnvironment.getLogDir();
    
    /** 日志文件名及时间戳使用的日期格式 */
    private SimpleDateFormat datefromat = null;
    
    public Logger()
    {
        // Each folder is created only when missing, and mkdir builds just the last level, so DIR
        // itself must already exist; a failed mkdir is not reported.
        File file = new File(DIR + "Frame/");
        if (!file.exists())
        {
            file.mkdir();
        }
        
        file = new File(DIR + "Stream/");
        if (!file.exists())
        {
            file.mkdir();
        }
        
        file = new File(DIR + "State/");
        if (!file.exists())
        {
            file.mkdir();
        }
        
        // 自定义日志目录
        file = new File(DIR + "Custom/");
        if (!file.exists())
        {
            file.mkdir();
        }
        
        // Pinned to GMT+8, so files roll over at Shanghai midnight whatever the device time zone
        // is.
        datefromat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 上海。
    }
    
    public void stateRecord(SensorDeviceState state)
    {
        long timestamp = state.getTimestamp();
        
        // The day comes from the record's own timestamp, not the current time, so a late record
        // still goes into the file for the day it happened.
        String fname = state.getDeviceKey() + "-" + datefromat.format(new Date(timestamp));
        write(DIR + "State/" + fname + ".txt", state.getMsg(), false);
    }
    
    /**
     * 帧日志记录
     */
    public void frameRecord(SensorDeviceFrame frame)
    {
        long timestamp = frame.getTimestamp();
        String fname = frame.getDeviceKey() + "-" + datefromat.format(new Date(timestamp));
        // Frame bytes are decoded with the platform default charset; isHex selects the
        // timestamp-prefixed branch in write.
        write(DIR + "Frame/" + fname + ".txt", new String(frame.getContent()), frame.isHex());
    }
    
    /**
     * 原数据（比如tty，socket）帧日志记录
     */
    public void streamRecord(SensorDeviceStream stream)
    {
        long timestamp = stream.getTimestamp();
        String fname = stream.getDeviceKey() + "-" + datefromat.format(new Date(timestamp));
        write(DIR + "Stream/" + fname + ".txt", new String(stream.getContent()), false);
    }
    
    /**
     * Appends msg and a newline to the file at out. Hex records get a prefix made of the NTP clock
     * formatted with the day pattern plus a colon. Other records are written bare and echoed to
     * logcat. Any exception, such as a missing folder, is logged and swallowed, so callers never
     * see a failure.
     */
    public void write(String out, String msg, boolean isHex)
    {
        try
        {
            File file = new File(out);
            FileOutputStream output = new FileOutputStream(file, true);
            // Uses the cached NTP clock rather than the system clock.
            String timestamp = datefromat.format(new Date(NTP.currentTimeMillis()));
            if (isHex)
            {
                output.write((timestamp + ":" + msg + "\n").getBytes());
            }
            else
            {
                msg += "\n";
                output.write(msg.getBytes());
                // 记录日志
                Log.d(TAG, out + "写入" + msg);
            }
            output.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "write " + out + " error:" + e.getMessage());
        }
    }
}
