/*
 * Turns finished pipes and pile results into request beans and sends them through a ZhuYanServer
 * from two background loops. bindProcessSource registers a workshop observer whose TubeNotify
 * calls addTube. addTube reads the largest DropHeight for that pipe and queues a tube bean, while
 * uploadResult builds a result bean and queues it. start binds the server, sets brunThread and
 * submits both loops to a two-thread pool; stop clears the flag and shuts the pool down. The two
 * queues, serviceServer and isNeedUpload are shared between callers and the loops.
 */
package com.tj.cn.baseframework.bus.zhuyan;

import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqZhuYanResultDataBean;
import com.tj.cn.baseframework.bean.ReqZhuYanTubeDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.zhuyan.ZhuYanServer;
import com.tj.cn.baseframework.dao.HammerProcessDao;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ZhuYanComponent {
    private static final String TAG = "ZhuYanComponent";
    private boolean brunThread = false;
    private static final int QUEUE_MAX = 10;
    /**
     * resultQueue is bounded at 10, so resultQueue.put in uploadResult blocks its caller while ten
     * results are waiting. pilingTubeQueue has no bound, so addTube does not block.
     */
    private LinkedBlockingQueue<ReqZhuYanResultDataBean> resultQueue =  new LinkedBlockingQueue<ReqZhuYanResultDataBean>(QUEUE_MAX);
    private LinkedBlockingQueue<ReqZhuYanTubeDataBean> pilingTubeQueue = new LinkedBlockingQueue<ReqZhuYanTubeDataBean>();
    private   ZhuYanServer serviceServer ;
   /**
    * Set by bindUploadServer and checked by uploadResult before serviceServer, which decides which
    * failure message the callback receives.
    */
   private boolean isNeedUpload = true;
    /**
     * Each pass waits up to one second for a pipe and then sleeps one more second, so at most
     * about one pipe is sent per second. Exceptions are logged and the loop continues. An
     * interrupt from shutdownNow surfaces here as an exception, after which the loop checks
     * brunThread, which stop has already cleared.
     */
    private Runnable postTube2Server = new Runnable() {
        @Override
        public void run() {
            while(brunThread){
                try{
                    ReqZhuYanTubeDataBean pipe = pilingTubeQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if(pipe != null){
                        // The pipe has already been taken off the queue, and both callbacks only
                        // defer to HttpCallback, so a failed send is not requeued here.
                        serviceServer.editJoint(pipe, new HttpCallback() {
                            @Override
                            public void onSuccess(String Success) {
                                super.onSuccess(Success);
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                            }
                        });
                    }
                    Thread.sleep(1000);
                }
                catch (Exception ex){
                    Log.e(TAG, "数据上传:" +ex.getMessage());
                }
            }

        }
    };
    /**
     * Same polling pattern as postTube2Server, but both callbacks are empty, so the outcome of
     * editOutcome is not observed.
     */
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while(brunThread){
                try{
                    ReqZhuYanResultDataBean bean = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if(bean != null){
                        Log.d(TAG, "上传成果");
                        serviceServer.editOutcome(bean, new HttpCallback() {
                            @Override
                            public void onSuccess(String Success) {

                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                    }
                    Thread.sleep(1000);
                } catch (Exception ex){
                    Log.e(TAG, "成果数据上传:" +ex.getMessage());
                }
            }
        }
    };

    /**
     * Registers under the key "ZHUYAN_COMPONENT" (IotComponent holds "UPLOAD_COMPONENT"), and every pipe the workshop reports goes through
     * addTube. Does nothing when the PROCESS node or its workshop is absent.
     */
    public void bindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver("ZHUYAN_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void TubeNotify(PipeModel pipeModel) {
                        addTube(pipeModel);
                        Log.i(TAG, pipeModel.toString());
                    }
                });
            }
        }
    }
    /**
     * Removes the observer under the same key that bindProcessSource used, so later pipes no
     * longer reach addTube.
     */
    public void unBindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("ZHUYAN_COMPONENT");
            }
        }
    }
    /**
     * Two threads, one for each upload loop. start replaces the pool after stop because a
     * shut-down executor rejects execute.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(2);
    /**
     * bindUploadServer runs before the loops are submitted, so serviceServer is already set when
     * they first poll. A second call while running only logs.
     */
    public void start(){
        if(!brunThread) {
            bindUploadServer();
            brunThread = true;
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(2);
            }
            executors.execute(postTube2Server);
            executors.execute(postResult2Server);
        }
        else{
            Log.d(TAG,"上传管理器已经开启");
        }
    }
    /**
     * Looks up SSM_ZHUYAN on the SSM node. isNeedUpload becomes true only when that server is
     * found; otherwise serviceServer ends up null and isNeedUpload false. ZhuYanNode also calls
     * this on SSM register and unregister notices.
     */
    public void bindUploadServer(){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode != null){
            ZhuYanServer zhuYanServer = (ZhuYanServer)ssmNode.get("SSM_ZHUYAN");
            if (zhuYanServer != null)
                isNeedUpload = true;
            else
                isNeedUpload = false;
            this.serviceServer = zhuYanServer;
        }
        else{
            this.serviceServer = null;
            isNeedUpload = false;
        }
    }
    /**
     * The flag is cleared first so the loops leave after their current poll or sleep. The pool
     * then gets 100 ms before its threads are interrupted. Items still in the queues are kept and
     * are sent after the next start.
     */
    public void stop(){
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
    }

    /**
     * When serviceServer is null the pipe is dropped without a log entry. Otherwise the largest
     * DropHeight recorded for this UUID and pipe order becomes the bean's pressure.
     */
    public void  addTube(PipeModel pipeModel)  {
        try{
            if (serviceServer != null) {
                HammerProcessDao dao = new HammerProcessDaoImpl();
                SqlParam param = new SqlParam.Builder("HammerProcessModel")
                        .columns(new String[]{"Max(DropHeight)"})
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{pipeModel.getUUID(), String.valueOf(pipeModel.getPipeOrder())})
                        .orderBy("Hammer")
                        .build();
                // A one-element array lets the anonymous callback store its result. It stays 0
                // when queryEmptyReal runs instead of queryReal.
                final float[] pressure = {0};
                dao.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        pressure[0] = cursor.getFloat(0);
                    }

                    @Override
                    protected void queryEmptyReal(String warn) {
                    }
                });
                ReqZhuYanTubeDataBean pipe = buildZhuYanPipe(pipeModel, pressure[0]);
                pilingTubeQueue.put(pipe);
            }
        }
        catch(Exception ex){
            Log.e(TAG,"add Exception:"+ ex.getMessage());
        }
    }

    /**
     * Any exception is logged, and the bean as filled so far is returned, so setters after the
     * failing one leave their fields unset.
     */
    private ReqZhuYanTubeDataBean  buildZhuYanPipe(PipeModel pipeModel,float pressure){
        ReqZhuYanTubeDataBean tube =  null;
        try{
            tube = new ReqZhuYanTubeDataBean();
            tube.setUuid(pipeModel.getUUID());
            tube.setPileName(pipeModel.getPileName());
            tube.setPipeLen(pipeModel.getPipeLen());
            tube.setPipeOrder(pipeModel.getPipeOrder());
            tube.setPressure(pressure);
            tube.setStartWork(TimeConvert.getDateToString( pipeModel.getStartWork()));
            tube.setEndWork(TimeConvert.getDateToString( pipeModel.getEndWork()));
            tube.setStartWeld(TimeConvert.getDateToString( pipeModel.getStartWeld()));
            tube.setEndWeld(TimeConvert.getDateToString( pipeModel.getEndWeld()));
            tube.setVertical(pipeModel.getVertical());
            // Dividing by 60000 converts both totals, so 90000 becomes 1.5 and 30000 becomes 0.5.
            tube.setWeldTime(pipeModel.getWeldTotal()/(1000.0f * 60.0f));
            tube.setWeldInterval(pipeModel.getSleepTotal()/(1000.0f * 60.0f));
        } catch (Exception ex){
            Log.e(TAG,"buildZhuYanPipe Exception:"+ ex.getMessage());
        }
        return  tube;
    }

   /**
    * Builds the result bean from the report and the pile point, reads the newest process record
    * and the largest DropHeight for the pile, then queues the bean. It returns true only when the
    * bean is queued. On an exception it logs and returns false, and the callback is notified only
    * if that logging itself throws.
    */
   public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, final UploadCallback callback){
        try {
            final ReqZhuYanResultDataBean resultBean = new ReqZhuYanResultDataBean();
            String siteIntervalname = pilePointModel.getSiteIntervalId();
            String pileName = pilePointModel.getPileName();
            int pileDiameter = reportModel.getPileDiameter();
            double dpLength = pilePointModel.getDpLength();
            long sinksTime = reportModel.getSinksTime();
            long sinkeTime = reportModel.getSinkeTime();
            // Rounds milliseconds to whole seconds, so 12500 becomes 13 and 12400 becomes 12.
            long sinkaTime = Math.round(reportModel.getSinkaTime()/1000f);//秒
            String uuid =pilePointModel.getUUID();
            double verticality =reportModel.getVerticality();
            // Divides the deviations by 1000, so 250 becomes 0.25.
            float averageDevX = reportModel.getHoleDeviationX()/1000f;
            float averageDevY = reportModel.getHoleDeviationY()/1000f;
            double holeDeviationX =averageDevX;
            double holeDeviationY =averageDevY;

            resultBean.setUuid(uuid);
            resultBean.setSiteintervalId(siteIntervalname);
            resultBean.setPileName(pileName);
            resultBean.setDpLength(DecimalConvert.numberFormat( dpLength,"0.00"));
            resultBean.setPileDiameter( String.valueOf(pileDiameter));
            resultBean.setSinksTime( String.valueOf(sinksTime));
            resultBean.setSinkeTime( String.valueOf(sinkeTime));
            resultBean.setSinkaTime( String.valueOf(sinkaTime));
            resultBean.setTimetemp( String.valueOf(NTP.currentTimeMillis()));
            resultBean.setConnectMethod("1");
            resultBean.setConversion( DecimalConvert.numberFormat(ConfigUtil.getInstance().getCompareOneScale(),"0.00"));
            double currentX =pilePointModel.getInfactX();
            double currentY = pilePointModel.getInfactY();
            resultBean.setCurrentX( DecimalConvert.numberFormat(currentX,"0.00"));
            resultBean.setCurrentY( DecimalConvert.numberFormat(currentY,"0.00"));
            double designX = pilePointModel.getDesignX();
            double designY = pilePointModel.getDesignY();
            resultBean.setDesignX( DecimalConvert.numberFormat(designX,"0.00"));
            resultBean.setDesignY( DecimalConvert.numberFormat(designY,"0.00"));
            resultBean.setDpVFeature("");
            resultBean.setDpVStandard("");
            PilingProcessDaoImpl piledao = new PilingProcessDaoImpl();
            // Sorted by OrderNumber descending with limit 1, so at most one row comes back and
            // model.get(size-1) is the newest record.
            List<PilingProcessModel> model = piledao.query(new SqlParam.Builder("PilingProcessModel")
                    .selection("UUID = ?", new String[]{uuid})
                    .orderBy("OrderNumber DESC")
                    .limit("1")
                    .build());
            float DesignElevation = pilePointModel.getDesignH();
            float DesignLength = pilePointModel.getDesignLength();
            // Without a process record, all three values come from the design. For example, design
            // height 5.0 and design length 12.0 give elevation1 5.0, elevation2 -7.0 and
            // groupElevation 5.0.
            float groupElevation = DesignElevation;
            float elevation1 = DesignElevation, elevation2 = DesignElevation - DesignLength;
            if (model.size() > 0) {
                PilingProcessModel p = model.get(model.size() - 1);
                float process_gps_1_len = ConfigUtil.getInstance().getProcessGps1Len();
                // With a record, groupElevation is the current height minus the GPS-1 length minus
                // 3, so 10.5, 1.5 and 3 give 6.0. elevation1 switches to the configured process
                // base, and elevation2 stays elevation1 minus the design length.
                groupElevation = p.getCurrentH() - process_gps_1_len - 3;
                elevation1 = ConfigUtil.getInstance().getProcessBase() + 0;
                elevation2 = elevation1 - DesignLength;
            }
            //设计标高
            resultBean.setDesignH( DecimalConvert.numberFormat(DesignElevation, "0.00"));
            resultBean.setCpLength( DecimalConvert.numberFormat( 0.0f,"0.00"));

            resultBean.setElevation1( DecimalConvert.numberFormat( elevation1,"0.00"));
            resultBean.setElevation2( DecimalConvert.numberFormat( elevation2, "0.00"));
            resultBean.setGroupElevation( DecimalConvert.numberFormat( groupElevation, "0.00"));
            HammerProcessDao dao = new HammerProcessDaoImpl();
            // Unlike addTube, this query has no pipe-order filter, so it takes the largest
            // DropHeight over the whole pile.
            SqlParam param = new SqlParam.Builder("HammerProcessModel")
                    .columns(new String[]{"Max(DropHeight)"})
                    .selection("UUID = ?", new String[]{pilePointModel.getUUID()})
                    .build();
            final float[] pressure = {0};
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    pressure[0] = cursor.getFloat(0);
                }

                @Override
                protected void queryEmptyReal(String error) {
                }
            });
            resultBean.setHoldingPressure( DecimalConvert.numberFormat( pressure[0],"0.00"));
            resultBean.setHoleDeviationX(DecimalConvert.numberFormat(holeDeviationX,"0.00"));
            resultBean.setHoleDeviationY(DecimalConvert.numberFormat(holeDeviationY,"0.00"));
            resultBean.setGf("1");
            resultBean.setPipeCount( String.valueOf((int)reportModel.getHoldingI()));
            resultBean.setPileType("PHC 600 110 AB 14");
            resultBean.setPressureTimes( String.valueOf((int)reportModel.getAvliftspd()));
            resultBean.setVerticality( DecimalConvert.numberFormat( verticality,"0.00"));
            resultBean.setMachineType("YC900B");
            resultBean.setMachineNum( SysOperator.getUserName());

            // isNeedUpload is checked first and serviceServer second, and each outcome gets its
            // own callback message. The put can block while ten results are already queued.
            if(isNeedUpload) {
                if (serviceServer != null) {
                    resultQueue.put(resultBean);
                    if (callback != null)
                        callback.success("已加入上传队列");
                    return true;
                } else {
                    if (callback != null)
                        callback.failed("未开启网络上传");
                    return false;
                }
            }
            else{
                if (callback != null)
                    callback.failed("当前桩区非下载无法上传");
                return false;
            }
        }
        catch (Exception ex){
            try{
                Log.e(TAG,"buildResult Exception:"+ ex.getMessage());
            }
            catch (Exception ex1){
                if (callback != null)
                    callback.failed("未知异常");
                Log.e(TAG,""+ ex1.getMessage());
            }
        }
        return false;
    }
}
