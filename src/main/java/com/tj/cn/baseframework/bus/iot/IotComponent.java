/*
 * Collects piling process records and pipe records from the process workshop, stores the process
 * records in the local database and, when an IoT server is bound, turns process, pipe and pile
 * result data into request beans and uploads them. A workshop observer feeds addHammer and
 * addTube. These fill the bounded dataQueue and the unbounded upload queues, and four pool threads
 * drain those queues on their own loops while brunThread is true. uploadResult merges a report
 * with the stored or newly built result row, updates the database and queues the row for
 * postResult. start binds the upload server before starting the loops, and stop ends the loops and
 * then flushes dataQueue.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqTubeDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotComponent {

    /**
     * Capacity of dataQueue and resultQueue; addHammer flushes dataQueue to the database once it
     * holds this many records.
     */
    private final static int QUEUE_MAX = 10;

    private static final String TAG = "IotComponent";

    /**
     * IoT service used by every upload loop. bindUploadServer sets it, and it may be null, in
     * which case the add methods queue nothing.
     */
    private IotServer serviceServer;

    /**
     * Loop condition for all four worker runnables. start sets it before submitting them, and stop
     * clears it so each loop exits after its current pass.
     */
    private boolean brunThread = false;

    /**
     * Process records waiting to be written to the database: savePiling2Db drains them every 5 s,
     * addHammer drains them on overflow, and stop drains them at the end.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    /**
     * The two request-bean queues have no capacity limit, so put on them does not block the
     * observer that fills them.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingPilingQueue = new LinkedBlockingQueue<>();

    private LinkedBlockingQueue<ReqTubeDataBean> pilingTubeQueue = new LinkedBlockingQueue<>();

    /**
     * Starts true; bindUploadServer then sets it to whether an IoT server was found. It gates
     * queuing of upload beans and decides the result type in uploadResult.
     */
    private boolean isNeedUpload = true;

    /**
     * Registers an observer under the key UPLOAD_COMPONENT on the workshop of the PROCESS node.
     * Does nothing if the node or its workshop is absent, so it must run again once they exist;
     * IotNode does this when the process component registers.
     */
    public void bindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if(processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if(workShop != null) {
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT",new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel model) {
                        // Stamps the record with NTP time before queuing; addUploadBean later
                        // formats this value into the bean's time stamp.
                        model.setTimetemp(NTP.currentTimeMillis());
                        addHammer(model);
                        Log.i(TAG, model.toString());
                    }

                    @Override
                    public void TubeNotify(PipeModel model) {
                        addTube(model);
                        Log.i(TAG, model.toString());
                    }
                });
            }
        }
    }

    /**
     * Removes the observer by the same key used in bindProcessSource, so addHammer and addTube
     * stop receiving records.
     */
    public void unBindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if(processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if(workShop != null) {
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Four threads, one per worker runnable; start submits exactly four long-running loops.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(4);

    private Runnable savePiling2Db = new Runnable() {

        @Override
        public void run() {
            // Flushes the queue every 5 s. An exception is logged and the loop keeps going, and an
            // interrupt from shutdownNow cuts the sleep short so the loop can see brunThread
            // false.
            while (brunThread) {
                try {
                    saveProcess2Db(dataQueue);
                    Thread.sleep(5000);
                } catch (Exception e) {
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }
            }
        }
    };

    private Runnable postPiling2Server = new Runnable() {

        @Override
        public void run() {
            while (brunThread) {
                try {
                    // The short 10 ms poll and 10 ms sleep keep piling uploads moving: with a
                    // backlog this sends roughly one bean per 10 ms, and an empty queue costs
                    // about 20 ms per pass.
                    ReqPilingDataBean bean = pilingPilingQueue.poll(10L,
                            TimeUnit.MILLISECONDS);
                    if (bean != null) {
                        serviceServer.uploadPiling(bean);
                    }
                    Thread.sleep(10L);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };


    private Runnable postTube2Server = new Runnable() {

        @Override
        public void run() {
            while (brunThread) {
                try {
                    // Waits up to 1 s for a pipe bean, then sleeps 1 s, so pipe uploads go out at
                    // most about one per second.
                    ReqTubeDataBean bean = pilingTubeQueue.poll(1000L,TimeUnit.MILLISECONDS);
                    if (bean != null) {
                        serviceServer.UploadPileTube(bean);
                    }
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };


    private Runnable postResult2Server = new Runnable() {

        @Override
        public void run() {
            while (brunThread) {
                try {
                    // The result is removed from the queue before postResult runs. If postResult
                    // throws, for example on a malformed location or machine id, the exception is
                    // logged below and that result is not retried.
                    ResultModel pile = resultQueue.poll(1000L,TimeUnit.MILLISECONDS);
                    if (pile != null) {
                        Log.d(TAG,"上传成果");
                        postResult(pile, null);
                    }
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    Log.e(TAG, "成果数据上传:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Works on a toArray() snapshot, inserts each record with Strategy.REPLACE, then removes the
     * written records from the queue.
     */
    private synchronized void saveProcess2Db(LinkedBlockingQueue<PilingProcessModel> queue) {
        // The snapshot size fixes how many records this pass writes; records put after toArray
        // stay queued for the next pass.
        Object[] objs = queue.toArray();
        int len = objs.length;
        for (int i = 0; i < len; i++) {
            final PilingProcessModel model = (PilingProcessModel) objs[i];

            SqlParam param = new SqlParam.Builder("PilingProcessModel").build();
            new PilingProcessDaoImpl().insert(param, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return model.getContentValues();
                }
            });
        }
        // Removal happens only after every insert call has returned and covers only the snapshot's
        // objects, so records added meanwhile are kept. If an insert throws, nothing is removed
        // and the exception reaches the caller.
        for (Object obj : objs) {
            queue.remove(obj);
        }
    }

    /**
     * Writes the queued process records now, so that a report read next includes them.
     */
    public void saveProcess2Db() {
        // Runs through the synchronized overload, so it waits for any flush already running on the
        // worker thread.
        saveProcess2Db(dataQueue);
    }

    /**
     * Binds the upload server first so the add methods see it. A second call while running only
     * logs. After stop the pool is shut down, so a new pool is created before the four runnables
     * are submitted.
     */
    public void start() {
        if (!brunThread) {
            bindUploadServer();
            brunThread = true;
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(4);
            }
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postTube2Server);
            executors.execute(postResult2Server);
        }else {
            Log.d(TAG,"上传管理器已经开启");
        }
    }

    /**
     * Looks up the IoT server under SSM_IOT on the SSM node. serviceServer and isNeedUpload both
     * follow the lookup result, so if a later call finds no server, uploading is turned off.
     */
    public void bindUploadServer() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode != null) {
            IotServer iotServer = (IotServer) ssmNode.get("SSM_IOT");
            if(iotServer != null) {
                isNeedUpload = true;
            }else {
                isNeedUpload = false;
            }
            this.serviceServer = iotServer;
        }else {
            this.serviceServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * Clears the loop flag first, then gives the workers 100 ms to finish before interrupting
     * them. Finally it writes any process records still queued, on the calling thread.
     */
    public void stop() {
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        saveProcess2Db(dataQueue);
    }

    /**
     * Called for each process record from the observer. When the queue is full, this method
     * empties it to the database on the caller's thread, so the put below does not block on a full
     * queue.
     */
    public void addHammer(PilingProcessModel model) {
        try {
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam param = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao dao = new PilingProcessDaoImpl();
                while (!dataQueue.isEmpty()) {
                    dao.insert(param, strategy,new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            // The queue shrinks only through this poll, so the while loop ends
                            // only as each insert calls insertReal and takes the next record.
                            return dataQueue.poll().getContentValues();
                        }
                    });
                }
            }
            dataQueue.put(model);
            // The record is always queued for local storage; an upload bean is made only while a
            // server is bound and uploading is on.
            if (serviceServer != null && isNeedUpload) {
                addUploadBean(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "addHammer Exception:" + e.getMessage());
        }
    }

    /**
     * Pipe records are not stored locally. They are only queued for upload, and they are dropped
     * when no server is bound.
     */
    public void addTube(PipeModel model) {
        try {
            if (serviceServer != null && isNeedUpload) {
                addUploadTube(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "add Exception:" + e.getMessage());
        }
    }

    /**
     * 上传桩成果
     *
     * @param model    桩成果信息
     * @param callback 上传状态
     */
    private void postResult(ResultModel model, UploadCallback callback) {
        // machineId is parsed to int below, so a null or non-numeric id throws and the worker loop
        // drops the result.
        String machineId = model.getMachineId();

        String siteIntervalId = model.getSiteIntervalId();
        // Pile number and UUID fall back to an empty string, so the bean never carries null for
        // them.
        String pileNo = model.getPileNo() == null ? "" : model.getPileNo();
        int pileDiameter = model.getPileDiameter();

        double dpLength = model.getDpLength();
        String sinksTime = TimeConvert.getDateToString(model.getSinksTime());
        String sinkeTime = TimeConvert.getDateToString(model.getSinkeTime());
        String liftsTime = TimeConvert.getDateToString(model.getLiftsTime());
        String lifteTime = TimeConvert.getDateToString(model.getLifteTime());

        // Sink and lift values are divided by 1000 and rounded; for example, 12,600 and 8,400 give
        // 13 and 8.
        float sinksaValue = model.getSinkaTime() / 1000f;
        long sinkaTime = Math.round(sinksaValue);

        float liftaValue = model.getLiftaTime() / 1000f;
        long liftaTime = Math.round(liftaValue);

        double pileDepth = model.getPileDepth();
        int pileDepthCount = model.getPileDepthCount();
        String uuid = model.getUUID() == null ? "" : model.getUUID();

        double verticality = model.getVerticality();
        double holeDeviationX = model.getHoleDeviationX();
        double holeDeviationY = model.getHoleDeviationY();

        int row = model.getRow();
        int sequence = model.getSequence();

        ReqResultDataBean dataBean = new ReqResultDataBean();
        dataBean.setUUID(uuid);
        dataBean.setPileAreaId(siteIntervalId);
        dataBean.setPileName(pileNo);
        dataBean.setDesignLength((float) dpLength);
        dataBean.setPileDiameter(pileDiameter);
        dataBean.setSinksTime(sinksTime);
        dataBean.setSinkeTime(sinkeTime);
        dataBean.setSinkaTime(sinkaTime);
        // pileTime sums the two rounded values, so it can differ by one from rounding the raw
        // total: 12.5 and 8.5 give 13 + 9 = 22, where the raw total is 21.
        dataBean.setPileTime((int) (sinkaTime + liftaTime));
        dataBean.setPileDepth(model.getPileDepth());
        dataBean.setDrillingDepth(model.getCpLength());
        dataBean.setProcessCount(pileDepthCount);
        dataBean.setMachineId(Integer.parseInt(machineId));
        dataBean.setRow(row);
        dataBean.setSequence(sequence);
        dataBean.setOffsetX(holeDeviationX);
        dataBean.setOffsetY(holeDeviationY);

        // 坐标以 "λ" 分隔: X λ Y λ H
        String actualLoc = model.getActualloc();
        // A location with fewer than three parts, a non-numeric part or a null string throws here,
        // and the result is not uploaded.
        String[] actualSplit = actualLoc.split("\u03bb");

        String designLoc = model.getDesignloc();
        String[] designSplit = designLoc.split("\u03bb");

        double currentX = Double.parseDouble(actualSplit[0]);
        double currentY = Double.parseDouble(actualSplit[1]);
        double currentH = Double.parseDouble(actualSplit[2]);
        dataBean.setCurrentX(currentX);
        dataBean.setCurrentY(currentY);
        dataBean.setCurrentH(currentH);

        double designX = Double.parseDouble(designSplit[0]);
        double designY = Double.parseDouble(designSplit[1]);
        double designH = Double.parseDouble(designSplit[2]);
        dataBean.setDesignX(designX);
        dataBean.setDesignY(designY);
        dataBean.setDesignH(designH);

        dataBean.setPipeNum((int) model.getHoldingI());
        dataBean.setVertical((float) verticality);
        dataBean.setAllHammer((int) model.getSinkAvgCurrent());
        // The design point, not the actual one, is converted. Element 1 and then element 0 of the
        // result are turned from radians to degrees and joined with λ.
        double[] lb = Convertor.xyhtoBLH(designX, designY, designH);
        dataBean.setLonAndlat(Math.toDegrees(lb[1]) + "\u03bb"
                + Math.toDegrees(lb[0]));
        dataBean.setHammerMeter((int) model.getAvliftspd());
        dataBean.setPenetration(model.getPerfusionV());
        // The pile tag comes from system settings and is parsed to int, so it must be numeric.
        dataBean.setPileTag(Integer.parseInt(SysOperator.getPileTag()));
        // The four extra values are sent as text formatted to two decimals.
        dataBean.setFreedom1(DecimalConvert.numberFormat(model.getCooileTop(), "0.00"));
        dataBean.setFreedom2(DecimalConvert.numberFormat(model.getTopHeight(), "0.00"));
        dataBean.setFreedom3(DecimalConvert.numberFormat(model.getPressure(), "0.00"));
        dataBean.setFreedom4(DecimalConvert.numberFormat(model.getAllPressure(), "0.00"));
        serviceServer.UploadPileResult(dataBean);
    }


    private void addUploadBean(PilingProcessModel model) {
        try {
            if(serviceServer != null) {
                // Only records whose data type equals SERVICE are turned into upload beans; others
                // are only stored locally.
                if(model.getDataType() ==  PilingDataTypeEnum.SERVICE.getType()) {
                    ReqPilingDataBean bean = new ReqPilingDataBean();
                    bean.setCurrentX(model.getCurrentX());
                    bean.setCurrentY(model.getCurrentY());
                    bean.setCurrentH(model.getCurrentH());
                    bean.setOffsetX(model.getOffsetX());
                    bean.setOffsetY(model.getOffsetY());
                    bean.setUUID(model.getUUID());
                    bean.setPileName(model.getPileName());
                    bean.setVertical(model.getVerticality());
                    bean.setTimeStamp(TimeConvert.getDateToString(model.getTimetemp()));
                    bean.setHammer(model.getHammer());
                    // Several bean fields take values from model fields with other names:
                    // allHammer from orderNumber, hammerMeter from isUp, surplus from currentH,
                    // and pileDepth from drillingDepth.
                    bean.setAllHammer(model.getOrderNumber());
                    bean.setHammerMeter(model.getIsUp());
                    bean.setPipeOrder(model.getPipeOrder());
                    bean.setPipeLen(model.getPipeLen());
                    bean.setDrillingHeight(model.getDrillingHeight());
                    bean.setPenetration(model.getPenetration());
                    bean.setSurplus(model.getCurrentH());
                    bean.setDrillingDepth(model.getDrillingDepth());
                    bean.setPileDepth(model.getDrillingDepth());
                    bean.setOrderNumber(model.getOrderNumber());
                    bean.setFreedom1(DecimalConvert.numberFormat(model.getAllPressure(), "0.00"));
                    bean.setFreedom2(String.valueOf(model.getPressureState()));
                    // put never blocks on this queue, so slow uploads do not hold up the process
                    // callback.
                    pilingPilingQueue.put(bean);
                }
            }
        }catch(Exception ex) {
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }

    private void addUploadTube(PipeModel model) {
        try {
            if(serviceServer != null) {
                ReqTubeDataBean bean = new ReqTubeDataBean();
                bean.setUUID(model.getUUID());
                bean.setPileName(model.getPileName());
                bean.setPipeLen(model.getPipeLen());
                bean.setPipeOrder(model.getPipeOrder());
                bean.setPipeDepthed(model.getPipeDepthed());
                bean.setPipeUnDepthed(model.getPipeUnDepthed());
                bean.setPerigee(model.getPerigee());
                bean.setApogee(model.getApogee());
                bean.setAllHammer(model.getAllHammer());
                bean.setStartWork(TimeConvert.getDateToString(model.getStartWork()));
                bean.setStopWork(TimeConvert.getDateToString(model.getEndWork()));
                bean.setStartWeld(TimeConvert.getDateToString(model.getStartWeld()));
                bean.setStopWeld(TimeConvert.getDateToString(model.getEndWeld()));
                // Times are formatted with TimeConvert, and the weld total is truncated to int.
                bean.setWeldTime((int) model.getWeldTotal());

                pilingTubeQueue.put(bean);
            }
        }catch(Exception ex) {
            Log.e(TAG, "addUploadTube Exception:" + ex.getMessage());
        }
    }

    /**
     * 上传桩成果
     * @param model    桩成果报告
     * @param pilePointModel  桩点信息
     * @param callback 上传状态
     */
    public boolean uploadResult(ReportModel model,final PilePointModel pilePointModel,UploadCallback callback) {
        // Returns true only when the result was saved and queued for upload. The callback, when
        // given, gets the matching success or failure message.
        try {
            final ResultModel resultModel = new ResultModel();
            ResultDao dao = new ResultDaoImpl();
            String uuid = pilePointModel.getUUID();
            String terminalId = SysOperator.getTerminalId();
            String machineId = SysOperator.getMachineId();
            // The same selection, by UUID, terminal id and machine id, is used for the lookup and
            // for the update below, so the update targets the row this query looks for.
            SqlParam param = new SqlParam.Builder(ResultModel.class)
                    .selection("UUID = ? AND TerminalId = ? AND MachineId = ?",new String[]{uuid,terminalId,machineId})
                    .build();
            // A stored row fills resultModel from the cursor. With no row, resultModel is built
            // from the pile point, including identity and design data.
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String defaultMessage) {
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());
                    // X and Y are formatted to 8 decimals and H to 2, in the λ-separated order
                    // that postResult later splits.
                    String actualloc = DecimalConvert.numberFormat(pilePointModel.getInfactX(),"0.00000000") + "\u03bb"
                            + DecimalConvert.numberFormat(pilePointModel.getInfactY(),"0.00000000") + "\u03bb"
                            + DecimalConvert.numberFormat(pilePointModel.getInfactH(),"0.00");
                    resultModel.setActualloc(actualloc);
                    String designLoc = DecimalConvert.numberFormat(pilePointModel.getDesignX(),"0.00000000") + "\u03bb"
                            + DecimalConvert.numberFormat(pilePointModel.getDesignY(),"0.00000000") + "\u03bb"
                            + DecimalConvert.numberFormat(pilePointModel.getDesignH(),"0.00");
                    resultModel.setDesignloc(designLoc);
                    resultModel.setMaterial(pilePointModel.getMaterial());
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
                    double offsetX = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double offsetY = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                    double tempResult = Math.sqrt(Math.pow(offsetX,2) + Math.pow(offsetY,2));
                    int holeDeviation = (int) (tempResult * 1000);
                    resultModel.setHoleDeviationY(holeDeviation);
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });
            // The actual location is rebuilt after the query, so the current pile point position
            // overrides what a stored row held.
            String actualloc = DecimalConvert.numberFormat(pilePointModel.getInfactX(),"0.00000000") + "\u03bb"
                    + DecimalConvert.numberFormat(pilePointModel.getInfactY(),"0.00000000") + "\u03bb"
                    + DecimalConvert.numberFormat(pilePointModel.getInfactH(),"0.00");
            resultModel.setActualloc(actualloc);
            // Report values overwrite the measured fields; identity and design fields keep what
            // came from the stored row or the pile point.
            resultModel.setHoleDeviationX(model.getHoleDeviationX());
            resultModel.setHoleDeviationY(model.getHoleDeviationY());
            resultModel.setCpLength(model.getPipeDrillDepth());
            resultModel.setDpLength(pilePointModel.getDpLength());
            resultModel.setPileDepth(model.getPileDrillDepth());
            resultModel.setSinksTime(model.getSinksTime());
            resultModel.setSinkeTime(model.getSinkeTime());
            resultModel.setLiftsTime(model.getLiftsTime());
            resultModel.setLifteTime(model.getLifteTime());
            resultModel.setLiftaTime(model.getLiftaTime());
            resultModel.setSinkaTime(model.getSinkaTime());
            resultModel.setTimesTamp(model.getTimesTamp());
            resultModel.setAvliftspd(model.getAvliftspd());
            resultModel.setHoldingI(model.getHoldingI());
            resultModel.setDrillDiameter(model.getDrillDiameter());
            resultModel.setPerfusionV(model.getPerfusionV());
            resultModel.setRemarks(model.getRemarks());
            resultModel.setCooileTop(model.getCooileTop());
            resultModel.setTopHeight(model.getTopHeight());
            resultModel.setVerticality(model.getVerticality());
            resultModel.setStatus(model.getStatus());
            resultModel.setConclusion(model.getConclusion());
            resultModel.setHolePeople(model.getHolePeople());
            resultModel.setHolePhone(model.getHolePhone());
            resultModel.setPilePeople(model.getPilePeople());
            resultModel.setPilePhone(model.getPilePhone());
            resultModel.setSinkAvgCurrent(model.getAvgElectirc());
            resultModel.setCurrentCount(model.getCurrentCount());
            resultModel.setPileDepthCount(model.getPileDepthCount());
            resultModel.setGeoCondition(model.getGeoCondition());
            resultModel.setCooileTop(model.getCooileTop());
            // The result type records whether uploading was on when the result was saved.
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);
            resultModel.setPressure(model.getPressure());
            resultModel.setAllPressure(model.getAllPressure());
            // Saved before queuing, so the database holds the result even when uploading is off or
            // later fails.
            dao.update(param, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return resultModel.getContentValues();
                }
            });
            if(isNeedUpload) {
                if(serviceServer != null) {
                    // Blocks while resultQueue holds 10 results not yet taken by
                    // postResult2Server.
                    resultQueue.put(resultModel);
                    if(callback != null) {
                        callback.success("已加入上传队列");
                    }
                    return true;
                } else {
                    if(callback != null) {
                        callback.failed("未开启网络上传");
                    }
                    return false;
                }
            }else {
                // With uploading off, the result stays only in the database and false is returned.
                if(callback != null) {
                    callback.failed("当前桩区非下载无法上传");
                }
            }
            return false;
        }catch (Exception ex) {
            // Any exception, including a failed query, update or put, is reported as a failure and
            // returns false.
            if(callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + ex.getMessage());
            return false;
        }
    }
}
