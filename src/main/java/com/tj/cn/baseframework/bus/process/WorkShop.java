/*
 * Runs one pile's tracking session and builds its report. The constructor writes a fresh
 * ResultModel row and picks an IAssembly implementation from the sensor servers found in CanBus's
 * SSM map. Every later call is delegated to that assembly. register binds the mould component,
 * then the encoder, hammer, pipe-weld and weld sensors, and only then calls startWork. unRegister
 * stops work before unbinding. getReport reads back the stored process, pipe and hammer rows for
 * the pile's UUID. It derives the sinking figures from those rows and may move the pile's actual
 * X/Y along the way.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.contact.ContactServer;
import com.tj.cn.baseframework.bus.sensor.expand.hyniot.HnyIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.HammerMeterModel;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.LinkedHashMap;
import java.util.List;

public class WorkShop {

    private static final String TAG = "WorkShop";

    /**
     * Every constructor branch assigns this, so it is non-null once construction finishes.
     * registerMoudle and registerSsm rely on that, since they dereference it without a check.
     */
    private IAssembly trackAssembly;
    public PilePointModel pilePointModel = new PilePointModel();

    public void bindProcessTrackObserver(String uuid,ProcessTrackObserver observer){
        if(trackAssembly != null){
            trackAssembly.bindProcessTrackObserver(uuid,observer);
        }
    }

    public void unBindProcessTrackObserver(String uuid){
        if(trackAssembly != null){
            trackAssembly.unBindProcessTrackObserver(uuid);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WorkShop(PilePointModel pilePoint,
                    LinkedHashMap<Integer,PipeModel> pms,
                    PipeModel pipe,
                    HammerProcessModel hammerProcess,
                    int pipeCount,
                    float fIncompleteCur,
                    int iRingDepth,
                    List<HammerMeterModel> listHammerMeter,
                    List<HammerProcessModel> listProcess) {
        // The field keeps a clone, while replaceResult and the assembly receive the caller's
        // pilePoint itself.
        pilePointModel = pilePoint.clone();
        //基本信息保存
        this.replaceResult(pilePoint);
        // The order sets the priority: HNYIOT wins outright. Otherwise CONTACT together with KG1
        // picks Finally7, CONTACT alone picks Finally6, and no match picks Finally5.
        if ((HnyIotServer) CanBus.Instance().getSsm().get("SSM_HNYIOT") != null){
            trackAssembly = new Assembly4HanNaYun(pilePoint,pipeCount);
        }else if((ContactServer) CanBus.Instance().getSsm().get("SSM_CONTACT") != null){
            if ((KG1Server) CanBus.Instance().getSsm().get("SSM_KG1") != null){
                trackAssembly = new Assembly4HammerJYZFinally7(pilePoint, pipe, pms, hammerProcess, fIncompleteCur, iRingDepth, pipeCount, listHammerMeter, listProcess);
            }
            else {
                trackAssembly = new Assembly4HammerJYZFinally6(pilePoint, pipe, pms, hammerProcess, fIncompleteCur, iRingDepth, pipeCount, listHammerMeter, listProcess);
            }
        }
        else {
            trackAssembly = new Assembly4HammerJYZFinally5(pilePoint, pipe, pms, hammerProcess, fIncompleteCur, iRingDepth, pipeCount, listHammerMeter, listProcess);
        }
    }

    public void updateParam(){
        if (trackAssembly != null){
            trackAssembly.updateJudgeParam();
        }
    }

    public void register(){
        registerMoudle();
        registerSsm();
    }

    public void registerMoudle(){
        this.trackAssembly.bindMouldComponent(true);
    }

    public void registerSsm(){
        this.trackAssembly.bindEncoder(true);
        this.trackAssembly.bindHammer(true);
        this.trackAssembly.bindPipeWeld(true);
        this.trackAssembly.bindWeld(true);
        this.trackAssembly.startWork();
    }

    /**
     * Work is stopped before the components are unbound. This is the reverse of register, which
     * binds first and starts last.
     */
    public void unRegister(){
        this.stopWork();
        this.unRegisterMoudle();
        this.unRegisterSsm();
    }

    public void unRegisterMoudle(){
        this.trackAssembly.bindMouldComponent(false);
    }

    public void unRegisterSsm(){
        this.trackAssembly.bindEncoder(false);
        this.trackAssembly.bindHammer(false);
        this.trackAssembly.bindPipeWeld(false);
        this.trackAssembly.bindWeld(false);
    }

    private void stopWork(){
        if(trackAssembly != null){
            trackAssembly.stopWork();
        }
    }

    public void updateReport(){
        if(trackAssembly != null) {
            trackAssembly.updateReport();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public ReportModel getReport(PilePointModel pilePoint) {
        String uuid = pilePoint.getUUID();

        ReportModel reportModel = new ReportModel();
        reportModel.setRow(pilePoint.getRow());
        reportModel.setSequence(pilePoint.getSequence());
        reportModel.setCooileTop(pilePoint.getCooileTop());
        reportModel.setTopHeight(pilePoint.getTopHeight());


        // Rows still queued by the IoT component are stored first, so the last stroke counts.
        CanBus.Instance().getIot().getIotComponent().saveProcess2Db();
        // Rows come back sorted by OrderNumber, so the first and last entries are taken as the
        // start and end of sinking.
        List<PilingProcessModel> processModels = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{uuid})
                .orderBy("OrderNumber")
                .build());

        // This must run before the deviation lines below, because it may overwrite the pile's
        // InfactX/InfactY.
        this.buildSinkaProcess(uuid, reportModel, pilePoint, processModels);

        this.buildLiftaProcess(reportModel);

        reportModel.setPileDepthCount(processModels.size());
        // Worked example: infact X 10.0123 against design X 10.0 gives 0.0123, times 1000 is 12.3,
        // and the int cast truncates it to 12.
        double deviationL = Math.abs(pilePoint.getInfactX() - pilePoint.getDesignX());
        double deviationH = Math.abs(pilePoint.getInfactY() - pilePoint.getDesignY());
        reportModel.setHoleDeviationX((int) (deviationL * 1000));
        reportModel.setHoleDeviationY((int) (deviationH * 1000));
        // Lift time is always 0 from buildLiftaProcess, so this equals the sinking time.
        reportModel.setTimesTamp(reportModel.getSinkaTime() + reportModel.getLiftaTime());
        return reportModel;
    }

    private void buildSinkaProcess(final String uuid, final ReportModel reportModel, PilePointModel pilePoint, List<PilingProcessModel> processModels) {
        // With no process rows, sinking start and end are both the current NTP time and the
        // duration is 0. The pile position, verticality and pipe figures are left untouched.
        if (processModels.size() == 0) {
            reportModel.setSinkaTime(0L);
            reportModel.setSinksTime(NTP.currentTimeMillis());
            reportModel.setSinkeTime(NTP.currentTimeMillis());

            reportModel.setPileDrillDepth(0.0f);
            reportModel.setAvgElectirc(0.0f);
            reportModel.setHoldingI(0.0f);
        } else {
            PilingProcessModel startProcessModel = processModels.get(0);
            PilingProcessModel endProcessModel = processModels.get(processModels.size() - 1);

            long startTime = startProcessModel.getTimetemp();
            reportModel.setSinksTime(startTime);
            long endTime = endProcessModel.getTimetemp();
            reportModel.setSinkeTime(endTime);
            long sinkaTime = endTime - startTime;

            // Timestamps written out of order would give a negative span, so it is clamped to 0.
            if (sinkaTime < 0) {
                reportModel.setSinkaTime(0L);
            } else {
                reportModel.setSinkaTime(sinkaTime);
            }

            double currentX = endProcessModel.getCurrentX();
            double currentY = endProcessModel.getCurrentY();

            double maxAllPressure = 0;
            float maxPressure = 0;
            float maxDrillDepth = 0;
            // Only rows that strictly raise the running maximum depth are visited. Because the
            // maximum starts at 0, rows with depth 0 or less never count. Each hit sets the pile's
            // actual X/Y to the last row's current X/Y, not to that row's own position. The cooile
            // top and top height end up from the row that last raised the maximum.
            for (PilingProcessModel processModel : processModels) {
                if (maxDrillDepth < processModel.getDrillingDepth()) {
                    maxDrillDepth = processModel.getDrillingDepth();

                    pilePoint.setInfactX(currentX);
                    pilePoint.setInfactY(currentY);

                    reportModel.setCooileTop((float)processModel.getOffsetZ());
                    reportModel.setTopHeight((float)processModel.getPipeZ());

                    // 加压时的落高和总压
                    boolean isval = maxAllPressure < processModel.getAllPressure();

                    reportModel.setAllPressure((float) (isval ? processModel.getAllPressure() : maxAllPressure));
                    reportModel.setPressure(isval ? processModel.getDrillingHeight() : maxPressure);

                    maxAllPressure = isval ? processModel.getAllPressure() : maxAllPressure;
                    maxPressure  = isval ? processModel.getDrillingHeight() : maxPressure;
                }
            }

            reportModel.setPileDrillDepth(maxDrillDepth);

            List<PipeModel> pipeModels = new PipeDaoImpl().queryAll(new SqlParam.Builder("PipeModel")
                    .selection("UUID = ?", new String[]{uuid})
                    .build());

            // HoldingI receives the number of pipe rows for this UUID.
            reportModel.setHoldingI(pipeModels.size());
            // 最小的垂直度
            float minVertical = -1;
            // 主要是钢管钻孔深度
            float pileDrillDepth = 0;
            for (PipeModel pipeModel : pipeModels) {
                // Only pipes with state 0 add their length to the pipe drill depth.
                if (pipeModel.getPipeState() == 0) {
                    pileDrillDepth += pipeModel.getPipeLen();
                }
                // The value -1 means unset: the first pipe's verticality replaces it, and smaller
                // values replace it after that. With no pipes the report keeps -1.
                if (minVertical < 0) {
                    minVertical = pipeModel.getVertical();
                } else {
                    if (pipeModel.getVertical() < minVertical) {
                        minVertical = pipeModel.getVertical();
                    }
                }
            }

            reportModel.setVerticality(minVertical);
            reportModel.setPipeDrillDepth(pileDrillDepth);

            // AvgElectirc receives the count of hammer-process rows for this UUID, stored as a
            // float.
            float liftProcess = new HammerProcessDaoImpl().queryCount(new SqlParam.Builder("HammerProcessModel")
                    .selection("UUID = ?", new String[]{uuid})
                    .build());

            reportModel.setAvgElectirc(liftProcess);
            reportModel.setAvliftspd(endProcessModel.getIsUp());
            // 渗灌量
            reportModel.setPerfusionV(endProcessModel.getPenetration());
        }
    }

    private void buildLiftaProcess(ReportModel reportModel) {
        // Start and end are both set to now and the duration to 0, so every report shows a
        // zero-length lift phase.
        reportModel.setLiftsTime(NTP.currentTimeMillis());
        reportModel.setLifteTime(NTP.currentTimeMillis());
        reportModel.setLiftaTime(0L);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void replaceResult(PilePointModel pilePoint) {
        final ResultModel resultModel = new ResultModel();
        resultModel.setTerminalId(SysOperator.getTerminalId());
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(pilePoint.getUUID());
        resultModel.setMileValue(pilePoint.getMileValue());
        resultModel.setDesignL(pilePoint.getDpLength());
        resultModel.setDesignH(pilePoint.getDesignH());
        resultModel.setSiteIntervalId(pilePoint.getSiteIntervalId());
        resultModel.setPileDiameter(pilePoint.getPileDiameter());
        resultModel.setPileNo(pilePoint.getPileName());
        // X, Y and H are each formatted to two decimals and joined with the Greek lambda character
        // as a separator. Designloc below uses the same layout.
        resultModel.setActualloc(DecimalConvert.numberFormat(pilePoint.getInfactX(), "0.00") + "\u03bb" + DecimalConvert.numberFormat(pilePoint.getInfactY(), "0.00") + "\u03bb" + DecimalConvert.numberFormat(pilePoint.getInfactH(), "0.00"));
        resultModel.setDesignloc(DecimalConvert.numberFormat(pilePoint.getDesignX(), "0.00") + "\u03bb" + DecimalConvert.numberFormat(pilePoint.getDesignY(), "0.00") + "\u03bb" + DecimalConvert.numberFormat(pilePoint.getDesignH(), "0.00"));
        resultModel.setMaterial(pilePoint.getMaterial());
        resultModel.setOldUUID(pilePoint.getOldUUID());
        resultModel.setRow(pilePoint.getRow());
        resultModel.setSequence(pilePoint.getSequence());

        // Every sinking and lifting time starts at zero in the stored result row.
        resultModel.setSinksTime(0L);
        resultModel.setSinkeTime(0L);
        resultModel.setSinkaTime(0L);

        resultModel.setLiftsTime(0L);
        resultModel.setLifteTime(0L);
        resultModel.setLiftaTime(0L);

        // With Strategy.REPLACE an existing matching row is overwritten rather than kept. The
        // callback returns the same ContentValues whatever position it is asked for.
        new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class)
                .build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return resultModel.getContentValues();
            }
        });
    }

    /**
     * If no assembly exists, the callback is silently dropped.
     */
    public void addListener(IContentCallback callback){
        if(trackAssembly != null){
            trackAssembly.setListener(callback);
        }
    }
}
