/*
 * Supplies pile data for one construction zone, plus CAD line drawings, to the rest of the
 * program. Pile rows for a zone id are queried from the database and wrapped in a RegonData, which
 * builds a spatial index over them. They are then stored in an LRU cache keyed by that id.
 * asynLoadData does this on a three-thread pool, while blockLoadData does it on the caller's
 * thread. The id held in siteIntervalId selects which cached zone getPilesInZone,
 * getWorkPilingZone and searchNearest read, so they return null or nothing until that zone's load
 * has finished. CAD lines are read from a text file by loadCadData and accumulate in lsCad.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackDataSource implements IDataSource
{
    private static final String TAG = "TrackDataSource";

    //数据锁
    private Object mlockdb = new Object();
    /**
     * Holds at most nine zones; older zones drop out once a tenth distinct id is loaded.
     */
    private RidAreaCacheQueue cacheQueue = new RidAreaCacheQueue();

    /**
     * Filled by loadCadData and returned as-is by getCadData. Nothing in this class clears it, so
     * each load appends to the lines already held.
     */
    private ArrayList<CADLineData> lsCad = new ArrayList<>();

    /**
     * Zone whose cached data the query methods read. It is set by asynLoadData, setSiteIntervalId
     * and blockLoadData.
     */
    private String siteIntervalId;
    private ExecutorService executor;

    /**
     * Starts no load; queries return null or empty until setSiteIntervalId or asynLoadData has
     * been called and its task has finished.
     */
    public TrackDataSource()
    {
        try
        {
            //创建一个可重用固定线程数的线程池
            executor = Executors.newFixedThreadPool(3);
        }
        catch (Exception ex)
        {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    public TrackDataSource(String rid)
    {
        try
        {
            //创建一个可重用固定线程数的线程池
            executor = Executors.newFixedThreadPool(3);
            // The load runs in the background, so the zone is not yet available when this
            // constructor returns.
            this.asynLoadData(rid);//异步加载本区桩数据
        }
        catch (Exception ex)
        {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }

    }

    @Override
    public ArrayList<CADLineData> getCadData()
    {
        // Returns the live list, so callers see lines added by later loadCadData calls.
        return lsCad;
    }

    /**
     * Each non-empty line is a colour token followed by space-separated "x,y" pairs. For example
     * "#FF0000 1.5,2 3,4" gives a red line through (1.5,2) and (3,4). Every non-empty line adds
     * one CADLineData, even when none of its points parse.
     */
    public void loadCadData(String path)
    {
        String content = readToString(path);
        String[] lineArray = content.split("\n");
        for (int i = 0; i < lineArray.length; i++)
        {
            if (lineArray[i].length() <= 0)
                continue;

            String[] pointArray = lineArray[i].split(" ");
            ArrayList<PointF> lspoint = new ArrayList<>();
            //颜色
            int cbColor = Color.BLACK;

            try
            {
                // A token Color.parseColor rejects is logged and the line keeps black.
                cbColor = Color.parseColor(pointArray[0]);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
            }

            for (int j = 1; j < pointArray.length; j++)
            {
                String[] ptArray = pointArray[j].split("\\,");

                // Tokens without a comma, such as "5" or the empty token left by two spaces, add
                // no point. A number that fails to parse drops only that point.
                if (ptArray.length > 1)
                {
                    try
                    {
                        //注意 X和Y 坐标
                        float x = Float.parseFloat(ptArray[0]);
                        float y = Float.parseFloat(ptArray[1]);
                        PointF temp = new PointF(x, y);
                        lspoint.add(temp);
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
                    }
                }
            }

            CADLineData cadLineData = new CADLineData();
            cadLineData.color = cbColor;
            cadLineData.points = lspoint;
            lsCad.add(cadLineData);
        }
    }

    /**
     * A missing file gives "", which splits into one empty line, so loadCadData adds nothing.
     * ISO-8859-1 maps every byte to one character, so decoding cannot fail on the file's content.
     */
    private String readToString(String fileName)
    {
        File file = new File(fileName);

        if (!file.exists())
            return "";

        int fileLen = Long.valueOf(file.length()).intValue();
        byte[] fileContent = new byte[fileLen];
        try
        {
            FileInputStream in = new FileInputStream(file);
            in.read(fileContent);
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String encoding = "ISO-8859-1";

        try
        {
            return new String(fileContent, encoding);
        }
        catch (UnsupportedEncodingException e)
        {

            System.err.println("The OS does not support " + encoding);

            e.printStackTrace();

            return null;
        }
    }

    @Override
    public void loadAllData(boolean isAsyn, int plat, int limit)
    {

    }

    @Override
    public List<PilePointModel> getPilesInZone()
    {
        if (null != this.cacheQueue)
        {
            RegonData regonData = this.cacheQueue.getCache(this.siteIntervalId);
            if (null != regonData)
            {
                // Returns the cached list itself, ordered by Row then Sequence as queried.
                return regonData.getLregon();
            }
        }

        // Reached when no zone id is set, its load has not finished, or it was evicted from the
        // cache.
        return null;
    }

    @Override
    public void setSiteIntervalId(String siteIntervalId){
        // Every call queues a new query, even for an id that is already cached.
        this.asynLoadData(siteIntervalId);
    }

    @Override
    public void asynLoadData(String siteIntervalId)
    {
        // Set before submitting because the task reads this field when it runs, not when it is
        // created. If the id changes again before the task starts, the task loads and caches the
        // newer id.
        this.siteIntervalId = siteIntervalId;//Rid赋值
        synchronized (this.mlockdb)
        {
            LoadPilingZoneDataThread _task = new LoadPilingZoneDataThread();
            // Up to three loads can run at once. Each caches its zone under its own id, and for
            // the same id the later put replaces the earlier one.
            executor.execute(_task);//开始加载本区桩数据
        }

        Log.d(TAG, "当前加载桩区ID:" + this.siteIntervalId);
    }

    /**
     * Runs the same query synchronously. A null or empty id keeps the current one. Returns true
     * once the zone is cached and false if any step threw, after logging the error.
     */
    public boolean blockLoadData(String siteIntervalId)
    {
        try
        {
            if (!CharUtils.isEmpty(siteIntervalId))
                this.siteIntervalId = siteIntervalId;

            PilePointDaoImpl tdaoimi = new PilePointDaoImpl();
            RegonData temp = new RegonData();
            temp.rid = this.siteIntervalId;

            SqlParam sqlParam = new SqlParam
                    .Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ?", new String[]{this.siteIntervalId})
                    .orderBy("Row ASC,Sequence ASC")
                    .build();

            temp.setLregon(tdaoimi.queryAll(sqlParam));
            this.cacheQueue.put(temp);
            return true;
        }
        catch (Exception ex)
        {
            LogToFile.e(TAG, "loadAllPileData:" + ex.getMessage());//写入日志
        }

        return false;
    }

    @Override
    public List<RegonData> getWorkPilingZone()
    {
        // Holds zero or one zone: the current one, if it is cached.
        List<RegonData> lstData = new ArrayList();

        RegonData regonData = this.cacheQueue.getCache(this.siteIntervalId);
        if (null != regonData)
        {
            lstData.add(regonData);
        }

        return lstData;
    }

    @Override
    public PilePointModel searchNearest(double x, double y)
    {
        // Nearest pile by the R-tree of the current zone; null when no zone is chosen or it is not
        // cached.
        if (null != this.cacheQueue && null != this.siteIntervalId)
            return this.cacheQueue.search(this.siteIntervalId, x, y);

        return null;
    }

    //异步加载本区桩数据
    class LoadPilingZoneDataThread implements Runnable
    {
        @Override
        public void run()
        {
            // Reads siteIntervalId twice, for the query and for temp.rid. A change between those
            // reads would store the rows under the other id.
            try
            {
                PilePointDaoImpl tdaoimi = new PilePointDaoImpl();//数据访问
                SqlParam sqlParam = new SqlParam
                        .Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("Row ASC,Sequence ASC")
                        .build();

                List<PilePointModel> lstPoint = tdaoimi.queryAll(sqlParam);

                RegonData temp = new RegonData();//维护一个集合
                temp.rid = siteIntervalId;//桩区id
                temp.setLregon(lstPoint);//桩
                // Putting the zone makes it the most recently used entry in the cache.
                cacheQueue.put(temp);//缓存中存放此桩区的桩数据

                Log.i(TAG, "当前一共加载了" + temp.size());
            }
            catch (Exception ex)
            {
                Log.e(TAG, "loadAllPileData:" + ex.getMessage());
            }
        }
    }
}
