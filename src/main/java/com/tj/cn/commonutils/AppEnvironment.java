/*
 * Builds every file and folder path the app uses from one root: the JYData folder under Android's
 * external storage directory, fixed once in the static initializer. Each getter appends a constant
 * suffix to that root, so the coordinate converter and other callers share one folder layout. Only
 * getConfigDir and getResourceDir touch the disk, creating their folder first through
 * CreateFileNotExsit. IsWorkDataExsist checks whether the root and its GeoPath folder both hold
 * data.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppEnvironment {
    private static final String TAG = "AppEnvironment";
    /**
     * Set in the static block below. The suffix constants are compile-time constants, so every
     * getter sees them, even those declared after the methods that use them.
     */
    private static final String defaultPath;

    public static String getSgTrackDir() {
        return defaultPath + sgTrackDir;
    }

    private static final String sgTrackDir = "/Track/SG";
    private static final String keyPath = "/key.code";

    public static String getKeyPath() {
        return defaultPath + keyPath;
    }

    private static final String logDir = "/Log/";

    public static String getLogDir() {
        return defaultPath + logDir;
    }

    private static final String logoDir = "/Logo/";

    public static String getLogoDir() {
        return defaultPath + logoDir;
    }

    private static final String dataPath = "/Data";

    public static String getDataDir() {
        return defaultPath + dataPath;
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    private static final String resourcePath = "/Image";
    private static final String geoPath = "/GeoPath";
    private static final String ellipse = "Ellipse.csv";
    private static final String damPath = "/coord.dam";
    private static final String colorFileName = "/Colors.xml";
    private static final String configName = "/config.properties";
    private static final String configBackName = "/config.properties.bk";

    private static final String configPath = "/Config";
    private static final String gnss = "gnss.txt";

    private static final String xyGridPath = "/XyGrid";
    private static final String hGridPath = "/HGrid";

    //数据库文件夹
    public static String getDbPath() {
        // Same path as getDataDir, so the database folder and the data folder are one folder.
        return defaultPath + dataPath;
    }

    //config数据库文件夹
    public static String getConfigDbPath() {
        return defaultPath + configPath;
    }


    public static String getGnssTextPath() {
        // gnss has no leading slash, so the separator is added here; the other suffixes carry
        // their own.
        return defaultPath + "/" + gnss;
    }

    public static String getConfigFilePath() {
        return defaultPath + configName;
    }

    public static String getConfigBackFilePath() {
        return defaultPath + configBackName;
    }

    public static String getXyGridFilePath() {
        return defaultPath + xyGridPath;
    }


    public static String getHGridFilePath() {
        return defaultPath + hGridPath;
    }

    static {
        // The storage root's path followed by /JYData. Class initialisation finishes before any
        // getter can run, so no getter ever sees a null root.
        defaultPath = Environment.getExternalStorageDirectory().getPath() + "/JYData";
    }

    public static String getConfigDir() {
        String temp = defaultPath;
        // The trailing slash leaves an empty name after the last '/', so only folders are created
        // and no file.
        CreateFileNotExsit(temp + "/");
        return temp;
    }

    public static String getsdcardPath() {
        return defaultPath;
    }

    public static String getResourceDir() {
        CreateFileNotExsit(defaultPath + resourcePath + "/");
        return defaultPath + resourcePath;
    }

    public static String getGeoPath() {
        return defaultPath + geoPath;
    }

    public static String getEllipse() {
        // Only the bare file name, with no folder; Convertor opens it by this name from the app
        // assets.
        return ellipse;
    }

    public static String getDamPath() {
        return defaultPath + geoPath + damPath;
    }

    public static String getColorConfigPath() {
        return defaultPath + colorFileName;
    }

    public static String getBackupPath() {
        return defaultPath + "/ICCSBackUp";
    }

    /**
     * Makes sure a path exists. A missing path is always split at its last '/', because a path
     * that does not exist is never a directory. Everything up to and including the slash is made
     * with mkdirs, and any text after it is created as an empty file. For example, a/b/c.txt makes
     * a/b/ and then c.txt, while a/b/ makes only folders. A failure to create the file is only
     * logged.
     */
    private static void CreateFileNotExsit(String fullname) {
        File file = new File(fullname);
        String lastName = "";
        if (file.exists()) {
            return;
        } else if (!file.isDirectory())// 不存在,路径可能为文件名
        {
            int posSprit = fullname.lastIndexOf("/");
            char[] cName = fullname.toCharArray();
            String pathName = String.copyValueOf(cName, 0,
                    posSprit + 1); // 路径名
            lastName = String.copyValueOf(cName, posSprit + 1,
                    fullname.length() - posSprit - 1);
            fullname = pathName;
        }
        File pathfile = new File(fullname);
        if (!pathfile.exists()) {
            pathfile.mkdirs();
        }
        try {
            if (!lastName.equals("")) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

    }

    /**
     * True only when the root and root/GeoPath both exist, neither is a plain file, and each lists
     * at least one entry. Any exception gives false, including one raised when a listing comes
     * back null because a folder could not be read.
     */
    public static boolean IsWorkDataExsist() {
        String dataPath = defaultPath;
        String geoPath = defaultPath + "/GeoPath";
        try {
            File filedata = new File(dataPath);
            File filegeo = new File(geoPath);
            if (filedata.exists() && filegeo.exists() && !filedata.isFile()
                    && !filegeo.isFile()) {
                String[] fileData = filedata.list();
                String[] filegeodata = filegeo.list();
                if (fileData.length == 0 || filegeodata.length == 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

}
