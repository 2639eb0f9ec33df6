/*
 * Converts positions between latitude/longitude/height and projected plane x/y/h through the Coord
 * library. The ellipsoid table (mTemppar) and the current datum (mDatumPar) are kept as shared
 * static state. init must run first: it sets up Coord, fresh parameter objects and the observer
 * subject, then loads ellipsoids from the Ellipse.csv asset and the datum from coord.dam under
 * GeoPath, writing a default datum when that read fails. Both BLHtoxyh overloads add caller
 * offsets to the raw result, and the longer one also pushes each converted point to observers
 * registered by key.
 */
package com.tj.cn.commonutils.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.DatumReader;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDEllipser;
import ZHD.Coordlib.struct.ZHDFourPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.coord.oberver.CoordSubject;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.zhd.core.data.RefObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转换器
 */
public class Convertor {
    private static final String TAG = "Convertor";
    /**
     * Stays null until init runs, so adding, removing or notifying observers before then does
     * nothing.
     */
    private static CoordSubject subject = null;

    /**
     * 几何椭球参数
     */
    public static ZHDTempPar mTemppar;
    /**
     * 平面椭球参数
     */
    public static ZHDDatumPar mDatumPar;

    /**
     * 添加观察者
     */
    public static void addObserver(String key, CoordObserver observer) {
        if (subject != null)
            subject.addObserver(key, observer);
    }

    /**
     * 移除观察者
     */
    public static void removeObserver(String key) {
        if (subject != null)
            subject.removeObserver(key);
    }

    /**
     * 通知订阅者
     *
     * @param x
     * @param y
     * @param h
     * @param satelliteCount
     * @param hdop
     * @param gpsTime
     * @param type
     */
    private static void notifyObserver(double x, double y, double h,
                                       int satelliteCount, float hdop, long gpsTime,
                                       CoordObserverType type) {
        if (subject != null)
            subject.notifyObserver(x, y, h, satelliteCount, hdop
                    , gpsTime, type);
    }

    /**
     * 测高单位改正
     */
    public static Point3D mCorrection;


    /**
     * Both paths are fixed when the class loads, from the root that AppEnvironment computes.
     */
    public static final String mGeopath = AppEnvironment.getGeoPath();
    public static final String mDefaultFileName = AppEnvironment.getDamPath();

    /**
     * 初始化整个转换器
     * <p>
     * 1、读取椭球参数
     * <p>
     * 2、读取当前椭球、投影、拟合信息文件
     */
    public synchronized static void init(Context context) {
        // An exception is logged and not rethrown, and fields assigned before it keep their new
        // values.
        try {
            Coord.init();

            mTemppar = new ZHDTempPar();
            mDatumPar = new ZHDDatumPar();
            mCorrection = new Point3D();
            // A new subject replaces the old one, so observers added before a second init are
            // dropped.
            subject = new CoordSubject();

            if (!LoadInitialParams(context)) {
                Log.e(TAG, "加载坐标系统失败");
            } else {
                Log.d(TAG, "加载坐标系统成功");
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 获取椭球参数
     *
     * @return
     */
    public static String[] getEllipse() {
        // Reads the table that init loads; mTemppar itself is created only there. Returns null for
        // a missing or empty table, otherwise each ellipsoid's toString in load order.
        if (mTemppar.pEllipser == null) {
            return null;
        }

        int size = mTemppar.pEllipser.length;
        if (size == 0) {
            return null;
        }

        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = mTemppar.pEllipser[i].toString();
        }

        return result;
    }

    /**
     * 保存dam文件
     *
     * @return
     */
    public static boolean saveDam() {
        // Writes the current datum to coord.dam. An existing file is deleted first; otherwise its
        // folder is made. The returned flag is the outcome of that delete or mkdirs step, and any
        // exception gives false.
        boolean result = false;
        try {
            File file = new File(mDefaultFileName);
            if (file.exists()) {
                result = file.delete();
            } else {
                String temp = mDefaultFileName;
                int pos = temp.lastIndexOf("/");
                String pathName = mDefaultFileName.substring(0, pos + 1);
                File tempfile = new File(pathName);
                result = tempfile.mkdirs();
            }

            // FileOutputStream creates the file again, so the delete above only clears the old
            // content.
            OutputStream output = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(output);
            BufferedWriter bufferWriter = new BufferedWriter(writer);
            // mDatumPar writes itself as text into the buffered writer, and closing the writer
            // flushes that text to the file.
            mDatumPar.DataTextOut(bufferWriter, null, true);
            bufferWriter.close();
            return result;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (Exception ee) {
            Log.e(TAG, "" + ee.getMessage());
        }
        return false;
    }

    /**
     * 加载椭球参数文件以及一个小item文件
     */
    private static boolean LoadInitialParams(Context context) {
        // Returns false when the ellipsoid table or the datum cannot be read. Grid headers that
        // fail to load do not change the result.
        boolean result = true;
        // 1、读取椭球参数文件
        ZHDEllipser[] temppa = loadEllipse(context);
        // readEllipses turns parse errors into an empty array, so null here means the asset itself
        // could not be opened.
        if (temppa == null) {
            return false;
        }
        mTemppar.pEllipser = temppa;

        // 2、读取当前椭球、投影、拟合(高低)信息文件
        RefObject<Boolean> outEister = new RefObject<>(false);
        // outEister receives whether the read succeeded; the returned datum is kept only when it
        // reports true.
        mDatumPar = DatumReader.ReadDatumPar(mDefaultFileName, outEister, mGeopath);

        if (!(boolean) outEister.argvalue) {
            // 如果读取失败
            mDatumPar = new ZHDDatumPar();
            saveDam();
            return false;
        }
        // The grid files named in the datum sit in the XyGrid and HGrid folders, not in GeoPath.
        ZHDBINHead xyHead = mDatumPar.getXYGridFile().length() > 3 ? readGridFile(mDatumPar.getXYGridFile(), true) : null;
        ZHDBINHead hHead = mDatumPar.getHGridFile().length() > 3 ? readGridFile(mDatumPar.getHGridFile(), false) : null;
        if (xyHead != null) mDatumPar.pXYGrid = xyHead;
        if (hHead != null) mDatumPar.pHFixGrid = hHead;

        return result;
    }

    /**
     * 读取网格文件
     *
     * @param filename
     * @param isxyhgrid     是否平面网格文件
     * @return
     */
    public static ZHDBINHead readGridFile(String filename, boolean isxyhgrid) {
        // filename is relative to the XyGrid or HGrid directory the screens list, and its suffix
        // picks the grid type (0 when unknown). Returns null on a failed read or any exception,
        // including a name with no '.'.
        try {
            // The header is handed to the library through RefObject, and this same object is
            // returned when the read reports success.
            ZHDBINHead head = new ZHDBINHead();
            RefObject<ZHDBINHead> refobj = new RefObject(head);
            int type = GridFileTypeEnum.suffix2type(filename);
            if (isxyhgrid) {
                if (ZHDBINHead.ReadXYGridFileHead(
                        AppEnvironment.getXyGridFilePath() + File.separator + filename, type, refobj)) {
                    return head;
                }
            } else {
                if (ZHDBINHead.ReadHGridFileHead(AppEnvironment.getHGridFilePath() + File.separator + filename, type, refobj)) {
                    return head;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "readGridFile:" + ex.getMessage());
        }
        return null;
    }

    /**
     * BLH转xyh
     */
    public static double[] BLHtoxyh(double dLatitude, double dLongitude, double dH,
                                    int satelliteCount, double carHigh, double projectionHight,
                                    float hdop, double fishHighL, double fishHighR,
                                    double fishHight, long gpsTime, CoordObserverType type) {
        double[] xyhs = null;
        try {
            double B, L;
            // The doubles go to DMSParser in their string form, and the parsed B and L are what
            // Coord.BLHtoxyh takes.
            B = Coord.DMSParser(1, String.valueOf(dLatitude));
            L = Coord.DMSParser(1, String.valueOf(dLongitude));

            double x = 0, y = 0, h = 0;
            RefObject<Double> xobj = new RefObject(x);
            RefObject<Double> yobj = new RefObject(y);
            RefObject<Double> hobj = new RefObject(h);

            Coord.BLHtoxyh(mDatumPar, mTemppar, B, L, dH, xobj, yobj, hobj);

            xyhs = new double[3];
            xyhs[0] = xobj.argvalue + fishHighL;
            xyhs[1] = yobj.argvalue + fishHighR;
            // carHigh is added, projectionHight subtracted and fishHight added, so a raw h of 10
            // with 2, 1.5 and 0.3 gives 10.8.
            xyhs[2] = hobj.argvalue + carHigh - projectionHight + fishHight;

            // Observers hear only of successful conversions; on an exception nothing is sent and
            // null is returned.
            notifyObserver(xyhs[0], xyhs[1], xyhs[2], satelliteCount, hdop, gpsTime, type);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return xyhs;
    }

    /**
     * BLH转xyh
     */
    public static double[] BLHtoxyh(double dLatitude, double dLongitude, double dH,
                                    double fishHighL, double fishHighR,
                                    double carHigh, double projectionHight) {
        // The parameter order differs from the overload above: the offsets come first, then
        // carHigh and projectionHight. This overload notifies no observer.
        double[] xyhs = null;
        try {
            double B, L;
            B = Coord.DMSParser(1, String.valueOf(dLatitude));
            L = Coord.DMSParser(1, String.valueOf(dLongitude));

            double x = 0, y = 0, h = 0;
            RefObject<Double> xobj = new RefObject(x);
            RefObject<Double> yobj = new RefObject(y);
            RefObject<Double> hobj = new RefObject(h);

            Coord.BLHtoxyh(mDatumPar, mTemppar, B, L, dH, xobj, yobj, hobj);

            xyhs = new double[3];
            xyhs[0] = xobj.argvalue + fishHighL;
            xyhs[1] = yobj.argvalue + fishHighR;
            // Here projectionHight is added, not subtracted: a raw h of 10 with carHigh 2 and
            // projectionHight 1.5 gives 13.5.
            xyhs[2] = hobj.argvalue + projectionHight + carHigh;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return xyhs;
    }

    /**
     * Returns only latitude and longitude in a two-element array; the height Coord computes is
     * read into a local and dropped. Returns null on any exception.
     */
    public static double[] xyhtoBLH(double x, double y, double h) {
        double[] xyhs = null;
        try {
            double b = 0, l = 0, alt = 0;
            RefObject<Double> bobj = new RefObject(b);
            RefObject<Double> lobj = new RefObject(l);
            RefObject<Double> altobj = new RefObject(alt);

            Coord.xyhtoBLH(mDatumPar, mTemppar, x, y, h,
                    bobj, lobj, altobj);

            xyhs = new double[2];
            xyhs[0] = bobj.argvalue;
            xyhs[1] = lobj.argvalue;
            alt = altobj.argvalue;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return xyhs;
    }

    /**
     * Picks a central meridian in degrees for the zone mode, then returns it in radians. For
     * 116.2, W_3 computes (int)117.7 = 117, then 117/3*3 = 117. W_6 computes
     * ((int)(116.2/6)+1)*6-3 = 20*6-3 = 117. W_None keeps 116.2. The int casts truncate toward
     * zero.
     */
    public static double getMeridian(double origdeg, GaussEnum mode) {
        double destdeg = 0;
        double stemp = 0;
        switch (mode) {
            case W_3:
                stemp = origdeg + 1.5;
                int numda = (int) (stemp);
                // Integer division drops to a multiple of 3, and with the 1.5 shift a positive
                // input snaps to the nearest 3-degree meridian.
                destdeg = numda / 3 * 3;
                break;
            case W_6:
                destdeg = (((int) (origdeg / 6)) + 1) * 6 - 3;
                break;
            case W_None:
                destdeg = origdeg;
                break;
            default:
                break;

        }
        Log.i("Meridian", destdeg + "");

        destdeg = destdeg * Math.PI / 180;
        return destdeg;
    }

    /**
     * Gauss zone choices. Each has an index that int2Mode maps back to the constant and a label
     * for display.
     */
    public enum GaussEnum {
        /**
         * 高斯三度带
         */
        W_3(0, "高斯三度带"),
        /**
         * 高斯六度带
         */
        W_6(1, "高斯六度带"),
        /**
         * 高斯自定义
         */
        W_None(2, "高斯自定义");

        private int index;
        private String msg;
        /**
         * Filled once from values() at class load, keyed by the index each constant had at that
         * time.
         */
        private static HashMap<Integer, GaussEnum> mMap = new HashMap<Integer, GaussEnum>();

        static {
            GaussEnum[] list = GaussEnum.values();
            for (GaussEnum temp : list) {
                mMap.put(temp.getIndex(), temp);
            }
        }

        /**
         * An index with no constant falls back to W_3; for example, 5 gives W_3.
         */
        public static GaussEnum int2Mode(int hex) {
            GaussEnum temp = mMap.get(hex);
            if (mMap.containsKey(hex)) {
                temp = mMap.get(hex);
            } else {
                temp = GaussEnum.W_3;
            }
            return temp;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changing the index does not rekey mMap, so int2Mode and toArray keep using the index set
         * at class load.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        GaussEnum(int index, String msg) {
            this.index = index;
            this.msg = msg;
        }

        /**
         * Relies on indices running from 0 to n-1 without gaps, so the labels come out in index
         * order: three-degree, six-degree, then custom.
         */
        public static String[] toArray() {
            int length = GaussEnum.values().length;
            String[] result = new String[length];
            for (int i = 0; i < result.length; i++) {
                result[i] = mMap.get(i).getMsg();
            }
            return result;
        }
    }

    /**
     * Expects "deg:min:sec" with an optional trailing S, W or other letter; S or W makes the angle
     * negative. Seconds are at most the first 8 characters of the third part without its letter.
     * For example "10:00:12.3456S" gives -10.0034293 degrees, about -0.174593 radians.
     */
    public static double parseAngle(String str) {
        //10:00:12.3456[S]
        //分隔符
        String[] args = str.split("\\:");
        double deg = Double.parseDouble(args[0]);
        double min = Double.parseDouble(args[1]);
        // Only an upper-case S or W makes the angle negative; any other trailing letter,
        // lower-case ones included, is just stripped. A string with fewer than three ':' parts
        // throws.
        char c = args[2].charAt(args[2].length() - 1);
        boolean flag = true;
        if (c == 'S' || c == 'W')
            flag = false;
        String secStr = Character.isLetter(c) ? args[2].substring(0, args[2].length() - 1) : args[2];
        double sec = Double.parseDouble(secStr.substring(0, Math.min(8, secStr.length())));
        if (flag) {
            double alfa = deg + min / 60 + sec / 3600;
            alfa = alfa * Math.PI / 180;
            return alfa;
        } else {
            double alfa = -(deg + min / 60 + sec / 3600);
            alfa = alfa * Math.PI / 180;
            return alfa;
        }
    }

    /**
     * Splits the value's decimal text into degrees, minutes and seconds. For 116.5, degrees are
     * "116"; 0.5*60 = 30.0 gives minutes "30"; 0.0*60 gives seconds "0.0"; the result is
     * "116:30:0.0". Seconds keep the full double text. Any exception is swallowed, and the parts
     * not yet set print as null.
     */
    public static String longlatToTimeStr(double longlat) {
        String strLnglat = longlat + "";
        String[] result = new String[3];
        try {
            //度
            result[0] = strLnglat.split("\\.")[0];
            //将小数部分变为分钟数
            double temp = Double.parseDouble("0." + strLnglat.split("\\.")[1]) * 60;
            String strTemp = temp + "";
            //分
            result[1] = strTemp.split("\\.")[0];
            //秒
            result[2] = Double.parseDouble("0." + strTemp.split("\\.")[1]) * 60 + "";
        } catch (Exception e) {
        }

        return result[0] + ":" + result[1] + ":" + result[2];
    }

    public static String Radian2DMS(int btype, double b, boolean is1or0,
                                    boolean isin) {
        return Coord.Radian2DMS(btype, b, is1or0, isin);
    }

    /**
     * 椭球参数文件名
     */
    private static final String ELLIPSE_FILENAME = AppEnvironment.getEllipse();

    /**
     * Reads an ellipsoid CSV from a file path using the platform default charset, where the asset
     * reader uses UTF-8. Returns null when the file is missing.
     */
    public static ZHDEllipser[] loadEllipse(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            boolean hasNameColumn = true;
            return readEllipses(br, hasNameColumn);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取椭球参数
     */
    private static ZHDEllipser[] loadEllipse(Context context) {
        try {
            // 文件名
            InputStream is = context.getAssets().open(ELLIPSE_FILENAME);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            boolean hasNameColumn = true;
            return readEllipses(br, hasNameColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载椭球参数
     */
    private static ZHDEllipser[] readEllipses(BufferedReader reader, boolean hasNameColumn) {
        // Skips the first line as a header, then builds one ellipsoid per row. The name comes from
        // column 0, or column 1 when hasNameColumn is false; A comes from column 2 and F from
        // column 3. Both callers pass true. A row with fewer than four fields throws, and the
        // whole result becomes an empty array rather than null.
        try {
            ArrayList<ZHDEllipser> tlist = new ArrayList<ZHDEllipser>();

            // 标题
            String title = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] p = line.split(",");
                ZHDEllipser ellipser = new ZHDEllipser();
                if (hasNameColumn) {
                    ellipser.setName(p[0].trim());
                } else {
                    ellipser.setName(p[1].trim());
                }

                ellipser.setA(toDouble(p[2]));
                ellipser.setF(toDouble(p[3]));

                tlist.add(ellipser);
            }

            // The list entries are copied field by field into new objects, so the returned array
            // shares no objects with tlist.
            ZHDEllipser[] ellipsers = new ZHDEllipser[tlist.size()];
            ellipsers = new ZHDEllipser[tlist.size()];
            for (int j = 0; j < ellipsers.length; j++) {
                ellipsers[j] = new ZHDEllipser();
                ellipsers[j].setName(tlist.get(j).getName());
                ellipsers[j].setA(tlist.get(j).getA());
                ellipsers[j].setF(tlist.get(j).getF());
            }
            return ellipsers;
        } catch (Exception ce) {

        }
        return new ZHDEllipser[0];
    }

    /**
     * Null, empty or unparseable text gives 0.0, so a bad A or F cell becomes zero instead of
     * failing the row.
     */
    private static double toDouble(String str) {
        if (str == null || str.length() == 0) {
            return 0.0;
        }
        double data = 0.0;
        try {
            data = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * 度转弧度
     */
    public static double ConvertToRadian(double degree) {
        // For example, 180 gives pi.
        return degree * Math.PI / 180.0;
    }

    public static boolean getFourPar(ZHDCalusFour[] matpars, int startIndex,
                                     RefObject<ZHDFourPar> outfourpar) {
        // All common points take part in the solve, whatever the caller passes.
        return Coord.GetFourPar(matpars, matpars.length,
                outfourpar);
    }
}
