/*
 * Writes log lines both to Android logcat and to hourly text files under a folder set by init.
 * Each level method passes its tag and text to logcat and then to writeToFile, which appends one
 * timestamped line, while vcv appends only the text to a separate vcv_ file. init must run first,
 * because until logPath is set every file write is skipped with a logcat error. Only e and vcv
 * hold mLock while writing.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {
    private static final String TAG = "LogToFile";
    /**
     * Constant gate that each level method checks before logging anywhere.
     */
    private static final boolean DEBUG_FLAG = true;
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';
    private static String logPath;
    /**
     * The hour pattern picks the file name, so writes roll over to a new file each hour.
     */
    private static final SimpleDateFormat fileFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static Object mLock = new Object();

    public static void init(Context mContext, String logFolderPath) {
        // Files go into a Log subfolder of the given path, and an existing folder is reused.
        logPath = logFolderPath + "/Log";
        File dir = new File(logPath);
        if (!dir.exists())
            dir.mkdirs();
    }

    public static void v(String tag, String text) {
        if (DEBUG_FLAG) {
            // Concatenating with the empty literal turns a null text into the string "null" for
            // logcat.
            Log.v(tag, "" + text);
            writeToFile(VERBOSE, tag, text);
        }
    }

    public static void d(String tag, String text) {
        if (DEBUG_FLAG) {
            Log.d(tag, "" + text);
            writeToFile(DEBUG, tag, text);
        }
    }

    public static void i(String tag, String text) {
        if (DEBUG_FLAG) {
            Log.i(tag, "" + text);
            writeToFile(INFO, tag, text);
        }
    }

    public static void w(String tag, String text) {
        if (DEBUG_FLAG) {
            Log.w(tag, "" + text);
            writeToFile(WARN, tag, text);
        }
    }

    public static void e(String tag, String text) {
        if (DEBUG_FLAG) {
            Log.e(tag, "" + text);
            synchronized (mLock) {
                writeToFile(ERROR, tag, text);
            }
        }
    }

    private static void writeToFile(char mode, String tag, String text) {
        if (logPath == null) {
            Log.e("LogToFile", "未初始化LogToFile");
            return;
        }
        Date nowtime = new Date();
        String needWriteFile = fileFormat.format(nowtime);
        // A write at 14:05 lands in log_ followed by the date, _14 and .log.
        String filePath = logPath + "/log_" + needWriteFile + ".log";
        // Each line holds the time, the level letter, the tag and the text, as in "14:05:09 d
        // Net:connected".
        String needWriteMessage = dateformat.format(nowtime) + " " + mode + " " + tag + ":" + text + "\n";
        FileOutputStream fout = null;
        BufferedWriter osw = null;
        try {
            // Opening in append mode keeps the earlier lines of the same hour.
            fout = new FileOutputStream(filePath, true);
            osw = new BufferedWriter(new OutputStreamWriter(fout));
            osw.write(needWriteMessage);
            // This flushes only the raw stream; the text still buffered in osw reaches the file
            // when osw.close() runs in the finally block.
            fout.flush();
        } catch (Exception e) {
            // I/O failures are printed and swallowed rather than passed to the caller.
            e.printStackTrace();
        } finally {
            try {
                if (osw != null)
                    osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void vcv(String text) {
        synchronized (mLock) {
            if (logPath == null) {
                Log.e("LogToFile", "未初始化LogToFile");
                return;
            }
            Date nowtime = new Date();
            String needWriteFile = fileFormat.format(nowtime);
            // Uses the same hourly naming as writeToFile but with a vcv_ prefix, and its lines
            // carry no level or tag.
            String filePath = logPath + "/vcv_" + needWriteFile + ".log";
            String needWriteMessage = dateformat.format(nowtime) + " " + text + "\n";
            FileOutputStream fout = null;
            BufferedWriter osw = null;
            try {
                fout = new FileOutputStream(filePath, true);
                osw = new BufferedWriter(new OutputStreamWriter(fout));
                osw.write(needWriteMessage);
                fout.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (osw != null)
                        osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
