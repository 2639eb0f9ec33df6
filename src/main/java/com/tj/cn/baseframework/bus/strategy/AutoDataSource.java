/*
 * Keeps the pile points of a 3×3 block of grid regions around the current position and serves them
 * to the strategy layer. loadAllData builds the nine region ids around a grid cell. It takes each
 * region from the RidAreaCacheQueue, or creates an empty region and fills it through LoadingData.
 * LoadingData reads the local pile table or, when auto download is on, asks the upload server and
 * stores the reply in the database and the cache. Two nine-slot arrays are used in turn: a load
 * fills the one not in use and then swaps it in under mlockdb, so readers of curRegonDataArray see
 * a whole block. asynLoadData(String) runs the same load on a thread pool, and loadCadData
 * separately parses a text file of coloured polylines into lsCad.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoDataSource implements IDataSource {
    private static String TAG="AutoDataSource";
    /**
     * Region cache shared by loadAllData, LoadingData and searchNearest; loaded regions are put
     * here, so a later load of the same rid uses the cached object and skips the database.
     */
    private RidAreaCacheQueue allCache = new RidAreaCacheQueue();
    private Gson gson;
    /**
     * Lock held for the whole of loadAllData, so loads started from the pool threads and from
     * asynLoadData(double, double) run one at a time.
     */
    private Object mlockdb = new Object();

    /**
     * Region id of the centre cell, as a decimal string of the packed x/y long;
     * asynLoadData(String) falls back to it when the given id can't be parsed, and its start value
     * "0" gives cell (0, 0).
     */
    private String _centerRid = "0";
    /**
     * Side length of the region block; with 3 the block holds 9 regions and R_LINECOUNT/2 = 1 ring
     * around the centre.
     */
    private int R_LINECOUNT=3;
    /**
     * The two buffers are used in turn by loadAllData: curindex 0 means _RegonDataArray1 is
     * current and 1 means _RegonDataArray2. Their slots stay null until the first load.
     */
    private RegonData[] _RegonDataArray1 =new RegonData[R_LINECOUNT*R_LINECOUNT];
    private RegonData[] _RegonDataArray2 =new RegonData[R_LINECOUNT*R_LINECOUNT];
    private RegonData[] curRegonDataArray =_RegonDataArray1;
    private Integer curindex = 0;
    private UploadServer uploadServer;
    private ExecutorService executor;
    private boolean isAutoDownload=false;
    /**
     * Rids whose loading is in progress. LoadingData adds an entry before its lookup and the
     * finishing paths remove it, so a region requested again meanwhile is skipped.
     */
    private LinkedHashMap<String, RegonData> needLoad=new LinkedHashMap<>();
    /**
     * CAD polylines parsed by loadCadData; each call appends, so loading two files keeps the lines
     * of both.
     */
    private ArrayList<CADLineData> lsCad = new ArrayList<>();
    /**
     * Looks up the upload service on the bus, reads the auto download setting and makes a pool of
     * 10 threads for asynLoadData(String); a failure is only logged, and the fields after the
     * failing step stay unset.
     */
    public AutoDataSource() {
        try {
            if (uploadServer == null) {
                uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            }
            isAutoDownload= ConfigUtil.getInstance().getAutoDownload();
            executor = Executors.newFixedThreadPool(10);
        }catch (Exception e){
            LogToFile.e(TAG,"AutoDataSource："+e.getMessage());
        }
    }
    /**
     * Linear search of the given array for the region with this rid; null slots, present before
     * the first load, are skipped, and null is returned when nothing matches.
     */
    public RegonData findMaprid(RegonData[] _mapRegonDataArray, String rid){
        for(int i=0;i<_mapRegonDataArray.length;i++)
            if(_mapRegonDataArray[i]!=null)
            if(_mapRegonDataArray[i].rid.equals(rid))
            {
                return _mapRegonDataArray[i];
            }
            return null;
    }

    /**
     * Returns the piles of the region flagged isWork, or null when none is. loadAllData sets the
     * flag on the centre region.
     */
    @Override
    public List<PilePointModel> getPilesInZone() {
        for (RegonData regonData : curRegonDataArray) {
            if (regonData == null) continue;
            if (regonData.isWork) {
                return regonData.getLregon();
            }
        }
        return null;
    }

    @Override
    public void setSiteIntervalId(String id) {
        Log.e(TAG,"AutoDataSource isnt allowed set SiteIntervalId");
    }

    /**
     * 所在区域是否在当前加载的区域内
     * @param x 位置
     * @param y 位置
     */
    public boolean isContain(double x,double y) {
        // The position is turned into its region id and looked up among the nine regions in use;
        // before the first load all slots are null and the result is false.
        String rid = CutToRid.combine2Rid(x, y);
        RegonData regonData = findMaprid(curRegonDataArray, rid);
        if(null==regonData) return false;
        return true;
    }
    @Override
    public void loadAllData(boolean forceOrign, int nX, int nY){
        synchronized (mlockdb) {
            int cx;
            RegonData[] datas;
                // Picks the buffer not in use: when curindex is 0 the current one is
                // _RegonDataArray1, so the new block goes into _RegonDataArray2 and cx records
                // that curindex becomes 1.
                if (curindex == 0) {
                    cx = 1;
                    datas = _RegonDataArray2;
                } else {
                    datas = _RegonDataArray1;
                    cx =0;
                }
            // Fills gridlist with the centre first, then the neighbours along y, then those along
            // x, then the four corners. For nX = 10 and nY = 20 the order is (10,20), (10,19),
            // (10,21), (9,20), (11,20), (9,19), (11,19), (9,21), (11,21), so slot 0 holds the
            // centre.
            String[] gridlist = new String[R_LINECOUNT * R_LINECOUNT];
            int cur=0;
            for (int i = 0; i <= R_LINECOUNT/2; ++i) {
                for (int j = 0; j <= R_LINECOUNT/2; ++j) {
                    if (i == 0 && i == j) {
                        gridlist[cur] = CutToRid.combineInt2Rid( nX -i, nY - j);
                        cur++;
                    } else if (i == 0 && i != j) {
                        gridlist[cur] = CutToRid.combineInt2Rid(nX, nY - j);
                        cur++;
                        gridlist[cur] = CutToRid.combineInt2Rid(nX, nY + j);
                        cur++;
                    } else if (j == 0 && j != i) {
                        gridlist[cur] = CutToRid.combineInt2Rid(nX - i, nY);
                        cur++;
                        gridlist[cur] = CutToRid.combineInt2Rid(nX + i, nY);
                        cur++;
                    } else {
                        gridlist[cur] = CutToRid.combineInt2Rid(nX - i, nY - j);
                        cur++;
                        gridlist[cur] = CutToRid.combineInt2Rid(nX + i, nY - j);
                        cur++;
                        gridlist[cur] = CutToRid.combineInt2Rid(nX - i, nY + j);
                        cur++;
                        gridlist[cur] = CutToRid.combineInt2Rid(nX + i, nY + j);
                        cur++;
                    }
                }
            }
            List<RegonData> databases = new ArrayList<>();
            if (!forceOrign) {
                for (int z = 0; z < gridlist.length; z++) {
                    //从缓存中加载
                    RegonData r = allCache.getCache(gridlist[z]);
                    if (r != null) {    //有缓存数据，不请求数据库
                        datas[z] = r;
                        // Cached regions are shared objects, so isWork is rewritten on every load:
                        // only the region whose rid matches the centre cell gets true, and that is
                        // the flag getPilesInZone looks for.
                        if (r.rid.equals(CutToRid.combineInt2Rid(nX, nY))) {
                            r.isWork = true;
                            _centerRid = String.valueOf(r.rid);
                        }else {
                            r.isWork = false;
                        }
                    } else {
                        // A miss puts an empty region holding just its rid and isWork into the
                        // slot at once and queues it. LoadingData fills that same object, so the
                        // slot shows the piles once they are loaded.
                        RegonData rg = new RegonData();
                        rg.rid = gridlist[z];
                        rg.isWork = rg.rid.equals(CutToRid.combineInt2Rid(nX, nY));
                        databases.add(rg);
                        datas[z] = rg;
                    }
                }
            }
            if (databases.size() > 0) {
                // run() is called directly, so the database work happens on this thread while
                // mlockdb is held.
                new LoadingData(databases).run();                   //同步加载数据
            }
                if (cx == 0) {
                    curindex = 0;
                } else {
                    curindex = 1;
                }
            // The swap comes last, after every slot is set, so readers move from the old complete
            // block to the new one in one step.
            curRegonDataArray = datas;
        }
    }
    /**
     * Loads the piles of each listed region in list order. Piles come from the local
     * PilePointModel table, or, when the table has no rows for the rid and auto download is on,
     * from the upload server. An exception on one region is logged and the rest are still loaded.
     */
    class LoadingData implements Runnable{

        private List<RegonData> regonDataList=new ArrayList<>();

        public LoadingData(List<RegonData> regonDataList){
            this.regonDataList=regonDataList;
        }

        @Override
        public void run() {
            try {
                long aa = System.currentTimeMillis();

                for (RegonData rd : regonDataList) {
                    // A rid already in progress is skipped, and the regions after it in the list
                    // are still loaded.
                    if(needLoad.get(rd.rid)!=null) continue;
                    needLoad.put(rd.rid,rd);
                    //先在数据库中查数据
                    try {
                        PilePointDao pilePointDao = new PilePointDaoImpl();
                        SqlParam pointSqlParam = new SqlParam.Builder(PilePointModel.class)
                                .selection("Rid = ?", new String[]{String.valueOf(rd.rid)})
                                .build();
                        // The count comes first: a nonzero count means the region's piles are
                        // already stored locally, so no download is made.
                        long result = pilePointDao.queryCount(pointSqlParam);
                        if (result == 0) {//本地没有该区域的数据
                            // A region already requested without data is skipped, and the
                            // regions after it are still loaded.
                            if ( rd.invaild ) {
                                Log.e(TAG,"该区域已请求,无数据");
                                needLoad.remove(rd.rid);
                                continue;
                            }
                            String finalRid = rd.rid;
                            // With auto download off, the region stays empty and is not cached, so
                            // the next load of the same rid queries the database again.
                            if(isAutoDownload)
                            uploadServer.DownRidPiles(finalRid, new HttpCallback() {
                                @Override
                                public void onSuccess(String resData) {
                                    if (gson == null) {
                                        gson = new Gson();
                                    }
                                    RespPile4RidBean data = gson.fromJson(resData, RespPile4RidBean.class);
                                    if ("0".equals(data.getResultcode())) {//请求区域桩数据返回成功
                                        List<RespPile4RidBean.DataBean> aaa = data.getData();
                                        if (aaa != null && aaa.size() != 0) {
                                            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                            final SqlParam sqlParam = new SqlParam.Builder(PilingZoneModel.class).build();
                                            for (RespPile4RidBean.DataBean pilingZone : aaa) {
                                                // Each downloaded zone is stored as a network zone
                                                // of the cement mixing pile type with the REPLACE
                                                // strategy, while its piles go in with IGNORE.
                                                pilingZoneDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                                    @Override
                                                    public ContentValues insertReal(int i) {
                                                        PilingZoneModel model = new PilingZoneModel();
                                                        model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                                        model.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
                                                        model.setPilingZoneName(pilingZone.getPilingZoneName());
                                                        model.setType(PilingZoneTypeEnum.network.type);
                                                        Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());
                                                        return model.getContentValues();
                                                    }
                                                });

                                                List<PilePointModel> list = pilingZone.getList();
                                                SqlParam sqlParamPile = new SqlParam.Builder(PilePointModel.class).build();
                                                PilePointDao pilePointDao = new PilePointDaoImpl();
                                                pilePointDao.insertAll(sqlParamPile, Strategy.IGNORE, list);
                                                // setLregon is called for each zone in the reply
                                                // that has piles, in reply order.
                                                if (pilingZone.getList() != null && pilingZone.getList().size() != 0) {
                                                    rd.setLregon(pilingZone.getList());
                                                }
                                            }
                                        } else {//没有桩数据
                                            // A successful reply with no zones marks the region
                                            // invaild; it is still cached below.
                                            rd.invaild = true;
                                        }
                                    }
                                    // The region is cached whatever the result code, so while it
                                    // stays in the cache, loadAllData uses it and does not request
                                    // it again.
                                    allCache.put(rd);
                                    needLoad.remove(finalRid);
                                }

                                @Override
                                public void onError(String error) {
                                    Log.e(TAG,error+"");
                                    // On error the region is only released from needLoad and is
                                    // not cached, so the next load of this rid tries again.
                                    needLoad.remove(finalRid);
                                }
                            });
                            else needLoad.remove(finalRid);
                        } else {
                            Log.e(TAG,"从本地加载："+rd.rid);
                            // Local rows are read with the same Rid filter used for the count.
                            rd.setLregon(pilePointDao.queryAll(pointSqlParam));
                            needLoad.remove(rd.rid);
                            allCache.put(rd);
                        }
                    }catch (Exception e){
                        Log.e(TAG,"查询出错："+e.getMessage());
                    }
                }

                long bb = System.currentTimeMillis();
                Log.d(TAG, "区域信息查询结束: " + (bb - aa));
            }catch (Exception e){
                Log.e(TAG,"LoadingData:"+e.getMessage());
            }
        }
    }
    @Override
    public void asynLoadData(String rid) {
        // rid 高32位为 x，低32位为 y
        long grid = 0L;
        try{
            // Example: rid "12884901893" is 3 << 32 | 5, so the load is centred on cell x = 3, y =
            // 5. The cast keeps the sign of the low word, so 0xFFFFFFFF gives y = -1.
            grid = Long.parseLong(rid);
        }catch (Exception e){
            // An unparsable rid falls back to the current centre, so the block is reloaded around
            // it.
            grid = Long.parseLong(_centerRid);
            Log.e(TAG,""+e.getMessage());
        }finally {
            int nx = (int) (grid >>> 32);
            int ny = (int) (grid & 0xFFFFFFFFL);
            // The load runs on the pool and this method returns at once; _centerRid is set to the
            // given string before that load finishes.
            executor.submit(new LoadAllDataThread(nx, ny));
            _centerRid = rid;
        }
    }

    /**
     * Despite its name, this loads on the calling thread. loadAllData runs directly and returns
     * once the nine slots are set, with x mapped to the grid by east2Low and y by north2High.
     */
    public void asynLoadData(double x, double y) {
        String rid = CutToRid.combine2Rid(x, y);

        int nx = CutToRid.east2Low(x);
        int ny = CutToRid.north2High(y);
        loadAllData(false, nx, ny);
        _centerRid = rid;
        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }


    /**
     * Only empties the region cache; the current block and the pool stay as they are, so later
     * loads read regions from the database again.
     */
    public void stop() {
        allCache.reset();
    }
    /**
     * Pool task that runs loadAllData for a fixed cell, used by asynLoadData(String); concurrent
     * tasks wait on mlockdb.
     */
    public class LoadAllDataThread implements Runnable {
        private int x;
        private int y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            loadAllData(false, x, y);
        }
    }

    /**
     * Returns a new list of the nine current slots in block order with the centre first, including
     * null slots before the first load. The RegonData objects in it are the shared ones, not
     * copies.
     */
    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> lis = new ArrayList<RegonData>();
        lis.addAll(Arrays.asList(curRegonDataArray));
        return lis;
    }

    /**
     * The position is turned into a region id, and the nearest pile is taken from the cached
     * region with that id through the cache's search.
     */
    @Override
    public PilePointModel searchNearest(double x, double y) {
        if (allCache != null) {
            String rid = CutToRid.combine2Rid(y, x);
            return allCache.search(rid, x, y);
        }
        return null;
    }

    @Override
    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }
    /**
     * Each non-empty line is a colour followed by space-separated x,y pairs; for example "#FF0000
     * 1.5,2 3,4" gives a red line through (1.5, 2) and (3, 4). A colour that Color.parseColor
     * rejects leaves the line black, and a pair that fails to parse is dropped. The line is still
     * added, even with no points, and a missing file reads as an empty string and adds nothing.
     */
    public void loadCadData(String path){
        String strcad =readToString(path);
        String[] linelist = strcad.split("\n");
        for (int i = 0; i < linelist.length; i++) {
            CADLineData cadLineData;
            ArrayList<PointF> points = new ArrayList<>();
            int linecolor = Color.BLACK;
            String line = linelist[i];
            if(line.length()>0){
                String[] tmpArr = line.split(" ");
                try{
                    linecolor = Color.parseColor(tmpArr[0]);
                }catch (Exception e){
                    Log.e(TAG,"loadCadData Exception:"+e.getMessage());
                }
                for (int j = 1; j < tmpArr.length; j++) {
                    String[] xy = tmpArr[j].split("\\,");
                        if(xy.length>1) {
                            try {
                                float xa = Float.parseFloat(xy[0]);
                                float ya = Float.parseFloat(xy[1]);
                                points.add(new PointF(xa, ya));
                            } catch (Exception e) {
                                Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                            }
                        }
                }
                    cadLineData = new CADLineData();
                    cadLineData.color=linecolor;
                    cadLineData.points = points;
                    lsCad.add(cadLineData);
            }
        }
    }
    /**
     * Reads the whole file into one buffer sized to its length and decodes it as ISO-8859-1, which
     * maps each byte to one character. A missing file gives an empty string.
     */
    private String readToString(String fileName) {
        File file = new File(fileName);                                                      //获得这个文件的对象。
        if(!file.exists()) return "";
        Long filelength = file.length();                                                    //获得文件长度。
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);                                                           //调用.read（byte[])方法，将文件内容放入文件内容数组。
            in.close();                                                                     //关闭流。
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, "ISO-8859-1");                       //对文件乱码处理。
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "ISO-8859-1");
            e.printStackTrace();
            return null;
        }
    }
}
