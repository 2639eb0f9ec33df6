/*
 * Keeps per-cell pass counts for a plane split into square regions, each stored in its own SQLite
 * table named by a packed 64-bit region id, with a 3x3 window of regions around the latest
 * position held in memory. addRegon rasterizes a quadrilateral into cells, loads any missing
 * region into the shared allCache, increments each cell's pass count and queues the cell into
 * whichever of two write queues queueBkSign selects. A background CacheDataThread, started by
 * either constructor, flushes the selected queue to the database about once a second. insertSql
 * flips queueBkSign at the start of each flush, so new cells go to the other queue while one is
 * being written. loadAllData rebuilds the window into whichever of two arrays is not current and
 * then swaps it in, and stop ends the background loop and writes the remaining queued cells. CAD
 * line data read from a text file is kept separately in lsCad.
 */
package com.tj.cn.baseframework.bus.track.raster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.RasterDbComponent;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;
import com.tj.cn.commonutils.track.base.module.Quadrilateral;
import com.tj.cn.commonutils.track.base.scan.ScanManager;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据操作者，用于数据的对外接口
 */
public class RasterSource {

    /**
     * Value returned by getGridSize; addRegon scales quadrilateral corners with its own literal
     * factor of 10 rather than this constant.
     */
    private static final int STEP = 10;

    private final String INSERT_SQL = "INSERT OR REPLACE INTO [%d] VALUES (%d,%d,%d,%f)";
    /**
     * Each region gets one table whose name is the region id; the attrfield text is pasted
     * straight after PassCount, so when non-empty it has to begin with its own comma. UNIQUE(Row,
     * Col) lets INSERT OR REPLACE in insertSql overwrite a cell's earlier row instead of adding a
     * duplicate.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS  [%s] ([Row] Integer,[Col] Integer,[PassCount] Integer %s,UNIQUE(Row, Col));";
    /**
     * The first %s is filled with the field helper's getFieldName text, appended to the column
     * list, and the second with the region id as table name.
     */
    private final String RETRIEVE_SQL = "SELECT Row,Col,PassCount %s FROM [%s] ";
    private final String RETRIEVE_ALL = "SELECT * FROM [%s] ";

    private static String TAG = "RasterSource";
    /**
     * Shared by the loaders, addRegon, the flush thread and stop; opened by the first constructor
     * or taken from RasterDbComponent by the second.
     */
    private SQLiteDatabase _datadb;

    /**
     * Held by addRegon and loadAllData, so a window rebuild and cell updates never interleave;
     * insertSql and stop do not take it.
     */
    private Object mlockdb = new Object();

    //格子数据缓存队列
    private RasterCacheQueue allCache = new RasterCacheQueue();
    // 栅格大小:以实际尺寸为准(m)
    private int R_LEN = 20;
    /**
     * Database file base name in the first constructor, taken from the component in the second.
     */
    private String key;
    //加载完数据更新的区域ID
    private long _centerRid = 0;
    // 加载区域的矩阵宽度，N X N的矩阵，生成检测的数量为(N^2)
    // 目前为3，即3X3
    private int R_LINECOUNT = 3;
    /**
     * Lines parsed by loadCadData; every call appends, and nothing here clears it.
     */
    private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();

    //数据缓存
    ExecutorService executor;
    /**
     * Extra column definition text inserted into CREATE_TABLE; empty by default.
     */
    private String attrfield = "";

    //当期加载格子数据(R_LINECOUNT x R_LINECOUNT)
    private RasterData[] _RegonDataArray1 = new RasterData[R_LINECOUNT * R_LINECOUNT];
    /**
     * Second buffer of the window. loadAllData fills whichever array curRegonDataArray is not and
     * then swaps, so an array a caller got earlier from getRasterDataArray is not rewritten by the
     * next load (a reload clears both).
     */
    private RasterData[] _RegonDataArray2 = new RasterData[R_LINECOUNT * R_LINECOUNT];
    private RasterData[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 means curRegonDataArray is _RegonDataArray1 and the next load fills _RegonDataArray2; 1
     * means the reverse.
     */
    private Integer curindex = 0;
    //后台线程状态
    private boolean isCache = false;
    /**
     * Write queues for changed cells: addRegon puts into dataQueueBk when queueBkSign is true and
     * into dataQueue otherwise, and the flush thread and stop pick a queue by the same flag.
     */
    private RasterCacheQueue dataQueue = new RasterCacheQueue();
    private RasterCacheQueue dataQueueBk = new RasterCacheQueue();
    /**
     * insertSql flips this at the start of each flush, so later addRegon calls fill the other
     * queue while the picked one is written and reset.
     */
    private AtomicBoolean queueBkSign = new AtomicBoolean(false);
    /**
     * setCurField is called with each quadrilateral before scanning, and getFieldName supplies the
     * extra column names for both reads and writes.
     */
    private IFieldHelper _fieldHelperd;

    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns STEP (10), not the region size R_LEN.
     */
    public int getGridSize() {
        return STEP;
    }

    public void setFieldHelper(IFieldHelper fieldps) {
        _fieldHelperd = fieldps;
    }

    public RegonData[] getRegonDataArray() {
        return null;
    }

    /**
     * Reads the whole file into an array sized by the file length and decodes it as ISO-8859-1,
     * which maps each byte to exactly one char. A missing file yields an empty string; a read
     * error is printed and decoding still proceeds.
     */
    private String readToString(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, "ISO-8859-1");

        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "ISO-8859-1");
            e.printStackTrace();
            return null;
        }
    }

    public long getCenterRid() {
        return _centerRid;
    }

    /**
     * Each non-empty line is a colour token followed by space-separated x,y pairs; for example
     * "#FF0000 1.5,2 3,4" gives a red line with points (1.5,2) and (3,4). An unparsable colour
     * falls back to opaque black 0xff000000, tokens without a comma are skipped, and pairs that
     * fail to parse are logged and dropped. The line is still appended even when no points
     * survive.
     */
    public void loadCadData(String path) {
        String txt = readToString(path);
        String[] lines = txt.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() <= 0) {
                continue;
            }
            String[] colors = lines[i].split(" ");
            ArrayList<PointF> pts = new ArrayList<PointF>();
            int color = 0xff000000;
            try {
                color = Color.parseColor(colors[0]);
            } catch (Exception ex) {
                Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
            }
            for (int j = 1; j < colors.length; j++) {
                String[] ps = colors[j].split("\\,");
                if (ps.length > 1) {
                    try {
                        float x = Float.parseFloat(ps[0]);
                        float y = Float.parseFloat(ps[1]);
                        pts.add(new PointF(x, y));
                    } catch (Exception ex) {
                        Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
                    }
                }
            }
            CADLineData cd = new CADLineData();
            cd.points = pts;
            cd.color = color;
            lsCad.add(cd);
        }
    }

    public RasterData[] getRasterDataArray() {
        return curRegonDataArray;
    }

    public RasterCacheQueue getCache() {
        return allCache;
    }

    /**
     * False when no database was ever assigned, for example when the first constructor failed to
     * open its file.
     */
    public boolean isOpne() {
        if (_datadb == null) {
            return false;
        }
        return _datadb.isOpen();
    }

    public void close() {
        if (_datadb == null) {
            return;
        }
        if (_datadb.isOpen()) {
            _datadb.close();
        }
    }

    /**
     * Opens or creates dir/key.db, builds a RasterFieldHelper from attrfield and starts the flush
     * thread on a 10-thread pool. Any failure is logged to file; if it happens before isCache is
     * set, the flush thread is never started and addRegon returns without doing anything.
     */
    public RasterSource(String dir, String key, String attrfield) {
        try {
            this.key = key;
            executor = Executors.newFixedThreadPool(10);
            String fullfile = dir + "/" + key + ".db";
            _datadb = SQLiteDatabase.openOrCreateDatabase(fullfile, null);
            this.attrfield = attrfield;
            setFieldHelper(new RasterFieldHelper(attrfield));
            isCache = true;
            CacheDataThread cdt = new CacheDataThread();
            executor.submit(cdt);
        } catch (Exception ex) {
            LogToFile.e(TAG, "RasterSource：" + ex.getMessage());
        }
    }

    /**
     * Reuses the component's database and key instead of opening a file; unlike the other
     * constructor, exceptions here propagate to the caller.
     */
    public RasterSource(RasterDbComponent db, String attrfield) {
        _datadb = db.getDb();
        key = db.getKey();
        this.attrfield = attrfield;
        setFieldHelper(new RasterFieldHelper(attrfield));
        isCache = true;
        CacheDataThread cdt = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        executor.submit(cdt);
    }

    //查询区域
    private RasterData findMaprid(RasterData[] mds, long mrid) {
        // Linear search over a window array for a region id, skipping empty slots; returns null
        // when the id is absent.
        for (int i = 0; i < mds.length; i++) {
            if (mds[i] == null) {
                continue;
            }
            if (mds[i].rid == mrid) {
                return mds[i];
            }
        }
        return null;
    }

    private boolean isContain(double x, double y) {
        // The cast applies before the division, so x = 45.7 gives 45 / 20 = row 2; the point
        // counts as contained when its region id is among the current window's entries.
        int row = (int) x / R_LEN;
        int col = (int) y / R_LEN;
        long maprid = combineInt2Long(row, col);
        return findMaprid(curRegonDataArray, maprid) != null;
    }

    /**
     * 每次加入新地点(一个点就可以)，然后由系统自动处理区域的加载,区域跟区域之间不会重叠
     */
    public void addRegon(double x, double y, Quadrilateral quadrilateral) {
        synchronized (mlockdb) {
            try {
                // When isCache is false (after stop, or after a failed first constructor) the
                // quadrilateral is ignored.
                if (!isCache) {
                    return;
                }
                // Rebuilds the window synchronously around this point when it lies outside;
                // loadAllData takes mlockdb again, which the re-entrant monitor allows.
                if (!isContain(x, y)) {
                    loadData(x, y);
                }
                _fieldHelperd.setCurField(quadrilateral);
                // Corners are scaled by 10 and truncated to ints before scanning, so returned cell
                // points are in tenths of the input unit and a region spans R_LEN * 10 = 200 of
                // them per side.
                List<Point> ls = ScanManager.scanRaster(
                        new Point[]{
                                new Point((int) (quadrilateral.pt1.getX() * 10), (int) (quadrilateral.pt1.getY() * 10)),
                                new Point((int) (quadrilateral.pt2.getX() * 10), (int) (quadrilateral.pt2.getY() * 10)),
                                new Point((int) (quadrilateral.pt3.getX() * 10), (int) (quadrilateral.pt3.getY() * 10)),
                                new Point((int) (quadrilateral.pt4.getX() * 10), (int) (quadrilateral.pt4.getY() * 10))});
                for (Point pt : ls) {
                    //算出区域
                    long regonKey = combineInt2Long(
                            pt.x / (R_LEN * 10),
                            pt.y / (R_LEN * 10));

                    //获取区域
                    RasterData regonData = allCache.getDataQueue().get(regonKey);
                    // A region missing from allCache gets its table created first, then is loaded
                    // on this thread by LoadingDataBlock with a null latch, which fills regonData
                    // in place and stores it into allCache.
                    if (regonData == null) {
                        String sql = String.format(CREATE_TABLE, regonKey, attrfield);
                        _datadb.execSQL(sql);
                        regonData = new RasterData(regonKey);

                        //区域不存在时，同步加载本地数据
                        LoadingDataBlock ldb = new LoadingDataBlock(null, regonData);
                        ldb.run();
                    }
                    //判断区域里格的位置
                    int col = (int) (regonKey >>> 32);

                    // The high 32 bits hold pt.x / 200, so ry is pt.x's offset inside the region,
                    // 0 to 199 for non-negative input.
                    int ry = pt.x - col * R_LEN * 10;

                    int row = (int) (regonKey & 0xFFFFFFFFL);
                    // rx counts down from the region's far edge on the y axis: for pt = (450, 130)
                    // the key is (2, 0), ry = 450 - 400 = 50 and rx = 200 - 130 = 70, so rx runs
                    // from 200 down to 1 as pt.y rises across a region.
                    int rx = (R_LEN + R_LEN * row) * 10 - pt.y;

                    // Cells are kept as row map keyed by rx, then column map keyed by ry; a
                    // missing cell is created and counted once, an existing one is incremented,
                    // and both take the quadrilateral's attribute values.
                    Raster r = regonData.getHashRaster(rx, ry);
                    if (r == null) {
                        r = new Raster(rx, ry);
                        r.passCount++;
                        r.curAttrfield = quadrilateral.curAttrfield;
                        r.attrfield = quadrilateral.attrfield;
                        // The row map is created on first use and then read back, so row_data is
                        // not null at the put.
                        ConcurrentHashMap<Integer, Raster> row_data = regonData.rasters.get(rx);
                        if (row_data == null) {
                            regonData.rasters.put(rx, new ConcurrentHashMap<Integer, Raster>());
                        }
                        row_data = regonData.rasters.get(rx);
                        row_data.put(ry, r);
                    } else {
                        r.passCount++;
                        r.curAttrfield = quadrilateral.curAttrfield;
                        r.attrfield = quadrilateral.attrfield;
                    }
                    // Only touched cells are queued, and the queue that receives them follows
                    // queueBkSign at this moment.
                    if (queueBkSign.get()) {
                        dataQueueBk.put(regonKey, r);
                    } else {
                        dataQueue.put(regonKey, r);
                    }
                }
                ls.clear();
            } catch (Exception ex) {
                // An exception stops the remaining points of this quadrilateral; cells already
                // updated stay changed and queued.
                Log.e(TAG, String.valueOf(ex.getMessage()));
            }
        }
    }

    /**
     * Writes every cell of every region in rcq inside one transaction, compiling one INSERT OR
     * REPLACE per region table, then resets the queue and commits. On failure the transaction ends
     * without being marked successful, so the batch is rolled back and rcq is not reset.
     */
    private void insertSql(RasterCacheQueue rcq) {
        try {
            long pt = System.currentTimeMillis();
            int totalCount = 0;
            _datadb.beginTransaction();
            // Flipped before reading, so addRegon calls from now on fill the other queue while
            // this one is written.
            queueBkSign.set(!queueBkSign.get());
            ConcurrentHashMap<Long, RasterData> mapdb = rcq.getDataQueue();
            for (RasterData rd : mapdb.values()) {
                // The table name is the region id and the column list gets the helper's field-name
                // suffix; with four placeholders, that suffix is expected to add exactly one
                // column.
                String sql = "INSERT OR REPLACE INTO [" + rd.rid + "] (Row,Col,PassCount"
                        + _fieldHelperd.getFieldName() + ") VALUES( ?, ?, ?, ?)";
                SQLiteStatement compiledStatement = _datadb.compileStatement(sql);
                for (ConcurrentHashMap<Integer, Raster> m : rd.rasters.values()) {
                    if (m.size() == 0) {
                        continue;
                    }
                    for (Raster r : m.values()) {
                        compiledStatement.clearBindings();
                        compiledStatement.bindLong(1, r.getRow());
                        compiledStatement.bindLong(2, r.getCol());
                        compiledStatement.bindLong(3, r.getPassCount());
                        // The attribute value is narrowed to float precision before being bound as
                        // a double.
                        Double c = new Double((float) r.getCurAttrfield());
                        compiledStatement.bindDouble(4, c.floatValue());
                        compiledStatement.executeInsert();
                        totalCount++;
                    }
                }
            }
            // Reset before commit so the flushed cells are not written again by the next pass.
            rcq.reset();
            _datadb.setTransactionSuccessful();
            Log.d(TAG, "数据写入数量:" + totalCount + " 写入时间:" + (System.currentTimeMillis() - pt));
        } catch (Exception ex) {
            Log.e(TAG, "insertSql fun:" + ex.getMessage());
        } finally {
            _datadb.endTransaction();
        }
    }

    /**
     * Packs row into the high 32 bits and col's bits into the low 32: (2, 0) gives
     * 0x0000000200000000 and (0, -1) gives 0x00000000FFFFFFFF. The row mask is an int mask, so row
     * is sign-extended, but the shift and the 0xFFFFFFFF00000000L mask discard those extra bits.
     */
    private long combineInt2Long(int row, int col) {
        long maprid = row & 0xFFFFFFFF;
        long x = col & 0xFFFFFFFFL;
        maprid = maprid << 32 & 0xFFFFFFFF00000000L | x;
        return maprid;
    }

    /**
     * Lists region tables, whose names consist only of digits with an optional leading minus, in
     * name order. Returns null when the database has no tables or the query throws, and otherwise
     * a list that may be empty.
     */
    public List<String> tables() {
        List<String> tableList = null;
        Cursor cur = null;

        try {
            cur = _datadb.rawQuery(
                    "select name from sqlite_master where type='table' and name is not 'android_metadata' order by name", null);

            if (cur.moveToFirst()) {
                tableList = new ArrayList<String>(cur.getCount());
                Pattern p = Pattern.compile("^(-)?[0-9]*$");
                do {
                    String table_name = cur.getString(0);
                    Matcher m = p.matcher(table_name);
                    if (m.find()) {
                        tableList.add(table_name);
                    }

                } while (cur.moveToNext());

            } else {
                System.out.println("tables:this database is empty");
            }
        } catch (Exception ex) {
            System.out.println("tables:" + ex.getMessage());
        } finally {
            if (cur != null)
                cur.close();
        }

        return tableList;
    }

    /**
     * 同步加载数据
     *
     * @param isReload
     * @param rx
     * @param ry
     */
    private void loadAllData(boolean isReload, int rx, int ry) {
        synchronized (mlockdb) {
            // curindex 0 means _RegonDataArray1 is shown, so _RegonDataArray2 is the one filled
            // here, and the reverse for 1.
            RasterData[] mapdata = null;
            if (curindex == 0) {
                mapdata = _RegonDataArray2;
            } else {
                mapdata = _RegonDataArray1;
            }

            // With R_LINECOUNT = 3 the loops run xx and yy over 0..1 and emit 1 centre, 2 column
            // neighbours, 2 row neighbours and 4 diagonals, exactly nine ids; for centre (5, 7)
            // the order is (5,7), (5,6), (5,8), (4,7), (6,7), (4,6), (6,6), (4,8), (6,8).
            long[] needdata = new long[R_LINECOUNT * R_LINECOUNT];
            int index = 0;
            for (int xx = 0; xx <= R_LINECOUNT / 2; xx++) {
                for (int yy = 0; yy <= R_LINECOUNT / 2; yy++) {
                    if (xx == 0 && yy == xx) {
                        needdata[index] = combineInt2Long(rx - xx, ry - yy);
                        index++;
                    } else if (xx == 0 && yy != xx) {
                        needdata[index] = combineInt2Long(rx, ry - yy);
                        index++;
                        needdata[index] = combineInt2Long(rx, ry + yy);
                        index++;
                    } else if (yy == 0 && yy != xx) {
                        needdata[index] = combineInt2Long(rx - xx, ry);
                        index++;
                        needdata[index] = combineInt2Long(rx + xx, ry);
                        index++;
                    } else {
                        needdata[index] = combineInt2Long(rx - xx, ry - yy);
                        index++;
                        needdata[index] = combineInt2Long(rx + xx, ry - yy);
                        index++;
                        needdata[index] = combineInt2Long(rx - xx, ry + yy);
                        index++;
                        needdata[index] = combineInt2Long(rx + xx, ry + yy);
                        index++;
                    }
                }
            }

            List<RasterData> removeData = new ArrayList<RasterData>();
            // Without reload, regions already in allCache are reused as they are; the others get
            // an empty RasterData carrying just the id and are listed for loading.
            if (!isReload) {
                for (int i = 0; i < needdata.length; i++) {
                    RasterData temp = allCache.getDataQueue().get(needdata[i]);
                    if (temp != null) {
                        mapdata[i] = temp;
                    } else {
                        temp = new RasterData();
                        temp.rid = needdata[i];
                        removeData.add(temp);
                        mapdata[i] = temp;
                    }
                }
            } else {
                // Reload clears both buffers and reads all nine regions from the database,
                // ignoring allCache.
                for (int i = 0; i < needdata.length; i++) {
                    _RegonDataArray1[i] = null;
                    _RegonDataArray2[i] = null;
                    RasterData temp = new RasterData();
                    temp.rid = needdata[i];
                    mapdata[i] = temp;
                    removeData.add(temp);
                }
            }
            // Loading runs on the calling thread; LoadingData fills the same RasterData objects
            // already placed in mapdata and stores them into allCache.
            if (removeData.size() > 0) {
                LoadingData ld = new LoadingData(removeData);
                ld.run();
            }
            // The swap happens after loading, so the new array is published with its regions
            // already read.
            curindex = curindex == 0 ? 1 : 0;
            curRegonDataArray = mapdata;
        }
    }


    /**
     * 异步加载数据
     * @param rid
     */
    public void asynLoadData(long rid) {
        // Unpacks the id built by combineInt2Long, with the high 32 bits as the first coordinate
        // and the low 32 as the second. The load runs later on the pool, but _centerRid changes at
        // once, before the window does.
        int r = (int) (rid >>> 32);
        int c = (int) (rid & 0xFFFFFFFF);
        LoadAllDataThread cdt = new LoadAllDataThread(r, c);
        executor.submit(cdt);
        _centerRid = rid;
    }

    /**
     * Loads each region on the calling thread, one after another; the latch is counted down once
     * per region even when its load fails, so a caller waiting on it needs a count equal to
     * needLoad.size().
     */
    public void blockLoadAllData(List<RasterData> needLoad, CountDownLatch latch) {
        for (RasterData rd : needLoad) {
            blockLoadData(rd,latch);
        }
    }

    public void blockLoadData(RasterData rd, CountDownLatch latch) {
        LoadingDataBlock ldb = new LoadingDataBlock(latch,rd);
        ldb.run();
    }

    /**
     * 异步加载数据
     */
    class LoadAllDataThread implements Runnable {
        private int x;
        private int y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            // Runs on a pool thread and waits on mlockdb while addRegon holds it.
            loadAllData(false, x, y);
        }
    }

    private void loadData(double x, double y) {
        // Same cast-then-divide as isContain, so the new window is centred on the region isContain
        // just failed to find.
        int rx = (int) x / R_LEN;
        int ry = (int) y / R_LEN;
        long rid = this.combineInt2Long(rx, ry);
        loadAllData(false, (int)x / R_LEN, (int)y / R_LEN);
        _centerRid = rid;
        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }

    /**
     * Reads each listed region's table into a fresh row-then-column map of Rasters and puts the
     * region into allCache. The table is created first, so a region never written before returns
     * no rows and is cached unchanged.
     */
    class LoadingData implements Runnable {
        private List<RasterData> needLoad = new ArrayList<RasterData>();

        private LoadingData(List<RasterData> data) {
            needLoad = data;
        }

        @Override
        public void run() {
            try {
                long pt = System.currentTimeMillis();
                for (RasterData nl : needLoad) {
                    Log.d(TAG, "开始加载区域块:" + nl.rid);
                    _datadb.execSQL(String.format(CREATE_TABLE, nl.rid, attrfield));
                    String selsql = String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), nl.rid);
                    Cursor selcursor = _datadb.rawQuery(selsql, null);
                    // An empty table still caches the region, so later addRegon lookups find it
                    // instead of loading it again.
                    if (!selcursor.moveToFirst()) {
                        allCache.getDataQueue().put(nl.rid, nl);
                        selcursor.close();
                        continue;
                    }
                    try {
                        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> rasterMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>>();

                        long smp = System.currentTimeMillis();
                        int index = 0;
                        do {
                            Raster r = new Raster();
                            r.fromDdCursor(selcursor, _fieldHelperd);
                            ConcurrentHashMap<Integer, Raster> row_data = rasterMap.get(r.row);
                            if (row_data == null) {
                                rasterMap.put(r.row, new ConcurrentHashMap<Integer, Raster>());
                            }
                            row_data = rasterMap.get(r.row);
                            row_data.put(r.col, r);
                            index++;
                        } while (selcursor.moveToNext());
                        Log.d(TAG, "区域信息查询结束--区域ID: " + nl.rid + " 总栅格数:" + index + " 读取时间:" + (System.currentTimeMillis() - smp));
                        // Rasters are assigned only after the whole cursor is read, so a failure
                        // midway leaves the region's previous maps and keeps it out of allCache.
                        nl.rasters = rasterMap;
                        allCache.getDataQueue().put(nl.rid, nl);
                    } catch (Exception ex) {
                        Log.e(TAG, "查询出错：" + ex.getMessage());
                    } finally {
                        selcursor.close();
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - pt));
            } catch (Exception ex) {
                // An exception outside the per-region try, such as a failed CREATE TABLE, stops
                // loading of every region still left in the list.
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }

    /**
     * Same read as LoadingData for one region, but it does not create the table, so the table has
     * to exist already; a missing table throws, is logged, and leaves the region uncached.
     */
    class LoadingDataBlock implements Runnable {

        private CountDownLatch latch;
        private RasterData rd;

        private LoadingDataBlock(CountDownLatch latch, RasterData rd) {
            this.rd = rd;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                long pt = System.currentTimeMillis();
                String selsql = String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), rd.rid);
                Cursor selcursor = _datadb.rawQuery(selsql, null);
                if (!selcursor.moveToFirst()) {
                    allCache.getDataQueue().put(rd.rid, rd);
                    selcursor.close();
                } else {
                    try {
                        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> rasterMap =
                                new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>>();
                        long smp = System.currentTimeMillis();
                        int index = 0;
                        do {
                            Raster r = new Raster();
                            r.fromDdCursor(selcursor, _fieldHelperd);
                            ConcurrentHashMap<Integer, Raster> row_data = rasterMap.get(r.row);
                            if (row_data == null) {
                                rasterMap.put(r.row, new ConcurrentHashMap<Integer, Raster>());
                            }
                            row_data = rasterMap.get(r.row);
                            row_data.put(r.col, r);
                            index++;
                        } while (selcursor.moveToNext());
                        Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + index + " 读取时间:" + (System.currentTimeMillis() - smp));
                        rd.rasters = rasterMap;
                        allCache.getDataQueue().put(rd.rid, rd);
                    } catch (Exception ex) {
                        Log.e(TAG, "查询出错：" + ex.getMessage());
                    } finally {
                        selcursor.close();
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - pt));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            } finally {
                // Runs in finally, so waiters are released on success, an empty table and failure
                // alike.
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Flushes the queue currently receiving cells about once a second until isCache turns false;
     * insertSql's flip then sends new cells to the other queue, which the next pass picks up.
     */
    class CacheDataThread implements Runnable {
        @Override
        public void run() {
            while (isCache) {
                try {
                    RasterCacheQueue rcq = null;
                    rcq = queueBkSign.get() ? dataQueueBk : dataQueue;
                    if (rcq.getCount() != 0) {
                        insertSql(rcq);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheDataThread:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Stops accepting cells, writes what the currently selected queue holds inside an outer
     * transaction that wraps insertSql's nested one, clears allCache and returns true. A failure
     * is logged and returns false; the selected queue is reset in finally whether or not writing
     * succeeded.
     */
    public boolean stop() {
        boolean res = false;
        RasterCacheQueue rcq = null;
        try {
            // Also makes addRegon return early and lets CacheDataThread's loop end after its
            // current pass.
            isCache = false;
            long pt = System.currentTimeMillis();
            rcq = queueBkSign.get() ? dataQueueBk : dataQueue;
            _datadb.beginTransaction();
            if (rcq.getCount() != 0) {
                insertSql(rcq);
                // The outer transaction is marked successful only when something was written;
                // otherwise it ends with no changes.
                _datadb.setTransactionSuccessful();
            }
            Log.d(TAG, "最终数据写入数量:" + 0 + " 写入时间:" + (System.currentTimeMillis() - pt));
            allCache.reset();
            res = true;
        } catch (Exception ex) {
            Log.e(TAG, "stop fun:" + ex.getMessage());
        } finally {
            _datadb.endTransaction();
            if (rcq != null) {
                rcq.reset();
            }
        }
        return res;
    }
}
