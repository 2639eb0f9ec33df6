/*
 * Turns live pile-driving sensor readings into per-pipe and per-stroke records for one pile point.
 * The bind methods subscribe callbacks on the CanBus mould and sensor servers, and those callbacks
 * only copy the latest readings and open or closed states into fields. startWork schedules
 * recordThread on pollingExecutor, and each tick runs Caller4, which logs a raw snapshot and then
 * calls judgeState. judgeState finds where pressing starts, continues and stops, handles laser and
 * weld events, updates the current PipeModel and HammerProcessModel, persists them through the DAO
 * classes and reports through ProcessTrackSubject. updateReport ends the run and closes out the
 * current pipe, and judgeState does nothing until an encoder value has arrived and startWork has
 * set isRun.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Server;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Server;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.ZhouZhengSensorState;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserObserver;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserServer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Server;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.po.HammerMeterModel;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Assembly4HammerJYZFinally implements IAssembly{
    /**
     * Serves as the log tag and as the subscriber key in every bindSubject and unBindSubject call,
     * so unbinding finds the same registration by this name.
     */
    private static final String TAG                    = "HammerJYZFinally";
    /**
     * Key under which startWork stores the polling future in futureMap and under which
     * updateReport cancels it.
     */
    private static final String KEY3                   = "key3";
    /**
     * Set through setListener; insertHammer, updatePipe, updateReport and the recordThread error
     * handler call it directly, so it has to be set before work starts.
     */
    private IContentCallback    log;

    /**
     * Seeds the run from saved data: existing hammer records, accumulated depth and hammer total,
     * and counters that resume from tube and hammerProcess. For example, a tube with order 3 and a
     * hammerProcess with hammer 5 make the next buildPipe create order 4 and the next startFilling
     * create hammer 6.
     */
    public Assembly4HammerJYZFinally(PilePointModel point, PipeModel tube, LinkedHashMap<Integer, PipeModel> pipes, HammerProcessModel hammerProcess,
                                     float totalDepth, int allHammer, int pipeCount, List<HammerMeterModel> piling, List<HammerProcessModel> hammers) {
        super();
        // Loads the thresholds and scales from ConfigUtil before any sample can reach judgeState.
        updateJudgeParam();
        this.subject = new ProcessTrackSubject();
        this.pipes = pipes;
        this.piling = piling;
        // Keys the existing records by hammer number, so two records with the same number keep
        // only the later one; caculateAllPeneration sums this map.
        for (HammerProcessModel model : hammers) {
            this.hammers.put(model.getHammer(), model);
        }
        this.pileName = point.getPileName();
        this.uuid = point.getUUID();
        this.pileDepth = totalDepth;
        this.allHammer = allHammer;
        // Without a current tube, both counters start at zero and the remaining length takes the
        // value 100, which the pipeUnDepthed checks here treat as "remaining length not yet set".
        if (tube == null) {
            this.hammerCount = new AtomicInteger(0);
            this.pipeUnDepthed = 100;
            this.pipeCount = new AtomicInteger(0);
        } else {
            int hammerCount = hammerProcess == null ? 0 : hammerProcess.getHammer();
            this.hammerCount = new AtomicInteger(hammerCount);
            this.pipeUnDepthed = tube.getPipeUnDepthed();
            this.pipeCount = new AtomicInteger(tube.getPipeOrder());
        }
        // Design coordinates of the point; the mould callback subtracts them from the live
        // position to get dltaX and dltaY.
        this.infectX = (float) point.getInfactX();
        this.infectY = (float) point.getInfactY();
        this.infectH = point.getInfactH();
        // Stage end times start at construction time, so the first elapsed-time addition measures
        // from here.
        this.machineryStage = new MachineryStage();
        this.machineryStage.machineryTotalTime = 0;
        this.machineryStage.machineryEndTime = NTP.currentTimeMillis();
        this.fillingStage = new FillingStage();
        this.fillingStage.fillingTotalTime = 0;
        this.fillingStage.fillingEndTime = NTP.currentTimeMillis();
        this.fillingStage.fillingDis = 0;
        this.fillingStage.fillingHeight = 0;
        this.weld1Stage = new WeldStage();
        this.weld1Stage.fillingEndTime = NTP.currentTimeMillis();
        this.weld1Stage.fillingTotalTime = 0;
        this.weld2Stage = new WeldStage();
        this.weld2Stage.fillingEndTime = NTP.currentTimeMillis();
        this.weld2Stage.fillingTotalTime = 0;
        // orderNum starts from the pipeCount argument, not the tube order, and is incremented once
        // per PilingProcessModel, so the first record gets pipeCount + 1.
        this.orderNum = new AtomicInteger(pipeCount);
        this.hammerProcess = hammerProcess;
        this.pipe = tube;
        // Two-thread scheduler for the polling task; startWork creates a new one if this one has
        // been shut down.
        this.pollingExecutor = Executors.newScheduledThreadPool(2);
    }

    @Override
    public void setListener(IContentCallback log) {
        // Replaces any earlier listener; later log calls go to this one.
        this.log = log;
    }

    //判据参数
    private float minDis     = 0;
    /**
     * laserLen is the pipe length placed above the GPS-derived reference height when a pipe is
     * built or when the laser edge fires; gps1Len is subtracted from currentH in every height
     * calculation.
     */
    private float laserLen   = 0;
    private float gps1Len    = 0;
    /**
     * Pressure scales chosen by caculatePressure from the number of open auxiliary cylinders; they
     * default to 1 until updateJudgeParam reads config.
     */
    private float oneScale   = 1;
    private float twoScale   = 1;
    private float threeScale = 1;

    @Override
    public void updateJudgeParam() {
        this.laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        this.gps1Len = ConfigUtil.getInstance().getProcessGps1Len();
        this.minDis = ConfigUtil.getInstance().getProcessMinDis();
        this.oneScale = ConfigUtil.getInstance().getCompareOneScale();
        this.twoScale = ConfigUtil.getInstance().getCompareTwoScale();
        this.threeScale = ConfigUtil.getInstance().getCompareThreecale();
        this.isOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        this.pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        this.pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();
        this.baseHeight = ConfigUtil.getInstance().getProcessBase();
        this.machineLen = ConfigUtil.getInstance().getProcessMachineLen();
    }

    //辅助字段
    private                 AtomicBoolean                 isRun              = new AtomicBoolean(false);
    /**
     * Latest mould position, written by the mould callback and read when PilingProcessModel
     * records are built.
     */
    private                 double                        currentX;
    private                 double                        currentY;
    private                 double                        currentH;
    private                 float                         degreeX;
    private                 float                         degreeY;
    private                 float                         dltaX;
    private                 float                         dltaY;
    /**
     * Written by both the mould callback and the inclination callback, so whichever reported last
     * sets the value stored on pipes and records.
     */
    private                 float                         vertical;
    /**
     * Latest encoder reading. A decrease between accepted steps is what judgeState treats as
     * downward travel, and stroke length is startFillingHeight minus this value.
     */
    private                 float                         length             = 0;
    private                 double                        laserValue         = 0;
    /**
     * Latest main and holding pressures. If either is below 0.5, the press condition is cancelled
     * for any pipe after the first, and mpressure also feeds the peak-pressure tracking.
     */
    private                 float                         mpressure          = 0;
    private                 float                         hpressure          = 0;
    /**
     * Weld sensor values, shown only in the Caller4 snapshot line.
     */
    private                 float                         weld1Value         = 0;
    private                 float                         weld2Value         = 0;
    /**
     * Result of caculateAvgHammer after each valid stroke; it is stored as the hammer's AllTime
     * and reported as hammers per meter.
     */
    private                 int                           avgHammer;
    /**
     * Encoder length at the last accepted step. It moves only when judgeState passes its gate, so
     * small drifts add up until they exceed minDis.
     */
    private                 float                         lastGpsHeight;
    /**
     * Encoder length at which the current stroke began, so the running stroke equals this minus
     * length.
     */
    private                 float                         startFillingHeight;
    private                 float                         pipe1;
    private                 float                         pipe2;
    private                 float                         baseHeight;
    private                 float                         machineLen;
    /**
     * Created on the first pressure callback; the start time is set when the state goes from
     * closed to open and the end time when it goes back.
     */
    private                 PeriodData                    beltPeriod;
    private                 PeriodData                    machineryPeriod;
    /**
     * 桩身立即中所有锤击记录，包括未录入数据库的
     */
    private                 ConcurrentMap<Integer, HammerProcessModel> hammers            = new ConcurrentHashMap<>();
    /**
     * Scheduled futures by key; polling writes here and cancelPoll reads from here.
     */
    private                 ConcurrentMap<String, ScheduledFuture<?>>  futureMap          = new ConcurrentHashMap<>();
    /**
     * Becomes true on the first encoder callback, so judgeState never works with the initial zero
     * length.
     */
    private                 AtomicBoolean initGps = new AtomicBoolean(false);
    /**
     * Handed to the scheduler as a Runnable. Each tick runs Caller4 on a new single-thread
     * executor, shuts that executor down so its thread ends after the task, and waits at most 1000
     * ms. A timeout or a task exception is only logged, and a timed-out task keeps running on its
     * own thread.
     */
    private                 Thread         recordThread       = new Thread() {
        @Override
        public void run() {
            try {
                Caller4 caller1 = new Caller4();
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future<Boolean> future = executor.submit(caller1);
                executor.shutdown();
                future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                log.w(TAG, "" + e.toString());
            }
        }
    };
    /**
     * Set by stopFilling when a stroke is no longer than minDis. The next startFilling then skips
     * inserting a hammer, so a too-short stroke does not raise hammerCount and the following
     * stroke reuses the same hammer record.
     */
    private                 boolean isInValidHammer       = false;
    /**
     * Open or closed states copied in by the sensor callbacks; Caller4 treats a state value of 1
     * as open.
     */
    private                 OpenStateEnum                 isOpenBeltKG       = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenBelt         = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenMachinery    = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenLaser1       = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenAPressure1   = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenAPressure2   = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenWeld1        = OpenStateEnum.CLOSE;
    private                 OpenStateEnum                 isOpenWeld2        = OpenStateEnum.CLOSE;
    /**
     * Per-tick state machine. After the first call sets up the baseline, a sample is processed
     * only when the displacement since the last accepted step reaches minDis or a welder is on;
     * everything below acts on that accepted step.
     */
    private void judgeState() {
        // Skipped until an encoder value has arrived and the run has been started.
        if (!initGps.get()||!isRun.get()) {
            return;
        }
        // First accepted call: both stage snapshots take the current states, and both reference
        // heights take the current length, so no stroke is measured yet.
        if (stage == null) {
            stage = new Stage();
            stage.last = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            startFillingHeight = length;
            lastGpsHeight = length;
        } else {
            // Example: with minDis 0.05 and lastGpsHeight 10.00, a length of 9.97 is ignored and
            // the baseline stays at 10.00; a later 9.94 gives a difference of 0.06 and is
            // processed.
            if (Math.abs(length - lastGpsHeight) >= this.minDis || isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) { //位移超过阈值或正在焊接
                // Read before the snapshots shift, so preLaser is the laser state recorded two
                // accepted steps earlier, or at setup; the laser check below compares it with the
                // live state.
                OpenStateEnum preLaser = stage.last.laser1Open;
                stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
                stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
                // rising is true when length has decreased since the last accepted step, and down
                // is true when the belt or machinery pressure is open; both are needed for isDown.
                boolean rising = (length - lastGpsHeight) < 0;
                boolean down = (isOpenBelt== OpenStateEnum.OPEN ? 1 : 0) + (isOpenMachinery==OpenStateEnum.OPEN ? 1 : 0)>0;
                boolean isDown = rising && down;
                // A low reading on either pressure cancels the press condition, but only for pipes
                // after the first; the first pipe, or no pipe, is not affected.
                if (mpressure < 0.5 || hpressure < 0.5) {
                    if (pipe != null && pipe.getPipeOrder() > 1) {
                        isDown = false;
                    }
                }
                // Makes sure a pipe exists before startFilling and the hammer methods, which read
                // this.pipe; the new pipe spans laserLen upward from currentH - gps1Len.
                if (pipe == null) {
                    float apogee = (float) (this.currentH - gps1Len + this.laserLen);
                    float perigee = (float) (this.currentH - gps1Len);
                    buildPipe(apogee, perigee, false);
                }
                boolean isStart = false;
                // lastState is the isDown result of the previous accepted step. From 0, isDown
                // starts a stroke; from 1, a started stroke is either extended or stopped; other
                // combinations change nothing.
                if (lastState == 0) {
                    if (isDown) {
                        //之前未下压，现满足下压条件：开始下压
                        startFilling();
                        isStart = true;
                    }
                } else {
                    if (isDown) {
                        if (!fillingStage.isStart) {
                            //未开始下压，不处理
                        } else {//下压中则更新行程与压力
                            // Press time is added only while the machinery is open. updateFilling
                            // resets fillingEndTime on every call, so each addition covers only
                            // the time since the previous update.
                            if (isOpenMachinery == OpenStateEnum.OPEN) {
                                fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                            }
                            // Example: with a start height of 12.0 and a length of 11.7, the
                            // running stroke is 0.3.
                            updateFilling(startFillingHeight - length);
                            isStart = true;
                        }
                    } else {
                        if (!fillingStage.isStart) {
                            //未下压，不处理
                        } else {
                            //下压条件消失，结束本次下压
                            stopFilling(startFillingHeight - lastGpsHeight);
                            isStart = true;
                        }
                    }
                }
                // Kept for the next accepted step's transition choice.
                this.lastState = isDown ? 1 : 0;
                // Laser edge from closed to open: this applies only when a pipe exists, it has at
                // least one hammer and its remaining length is still 100. A running stroke is
                // closed and a new one is started at the current length, so later strokes measure
                // from the laser point.
                if (preLaser == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN) {
                    //激光由关闭变为打开
                    if (pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100) {
                        if (fillingStage.isStart) {
                            stopFilling(startFillingHeight - lastGpsHeight);
                            System.out.println("激光触发结束当前行程 新建行程");
                            lastGpsHeight = length;
                            startFilling();
                        }
                        // The remaining length now becomes laserLen, which turns on the
                        // pipeUnDepthed-based height calculations.
                        this.pipeUnDepthed = laserLen;
                        this.pipe.setPipeUnDepthed(this.pipeUnDepthed);
                        // Starts from the sum of this pipe's hammer penetrations.
                        float currentDepth = caculateAllPeneration();
                        this.pipe.setPipeDepthed(currentDepth);
                        float apogee = (float) (this.currentH - gps1Len + this.laserLen);
                        this.pipe.setApogee(apogee);
                        // For later pipes, the previous pipe's known remaining length is
                        // subtracted. For example, penetrations of 3.0 and a remaining 0.5 give
                        // 2.5, and with currentH 20 and gps1Len 2 the perigee is 15.5.
                        if (pipe.getPipeOrder() != 1) {
                            PipeModel pre = this.pipes.get(pipe.getPipeOrder() - 1);
                            if (pre != null && pre.getPipeUnDepthed() != 100.0f) {
                                currentDepth -= pre.getPipeUnDepthed();
                            }
                        } else {
                            // For the first pipe, the depth is extended by the height above the
                            // configured base plus the machine length.
                            currentDepth += this.currentH - gps1Len - baseHeight + machineLen;
                        }
                        float perigee = (float) (this.currentH - gps1Len - currentDepth);
                        this.pipe.setPerigee(perigee);
                        float pipeLen = apogee - perigee;
                        // When the config flag is on, the configured lengths replace the measured
                        // apogee-minus-perigee for pipes 1 and 2 only.
                        if (isOpen) {
                            if (pipe.getPipeOrder() == 1) {
                                pipeLen = pipe1;
                            } else if (pipe.getPipeOrder() == 2) {
                                pipeLen = pipe2;
                            }
                        }
                        this.pipe.setPipeLen(pipeLen);
                        this.pipe.setAllHammer(hammerCount.get());
                        isStart = true;
                        System.out.println("激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + currentDepth + "-剩余长度:" + pipeUnDepthed);
                    }
                }
                // Any stroke start, update, stop or laser update triggers a display refresh
                // together with an uploaded PilingProcessModel.
                if (isStart) {
                    notifyProcess(true);
                }
                // Weld handling. The first weld sample after a stroke closes the current pipe and
                // starts the next; later samples add weld time. A sample with hammerCount at zero
                // and no weld record yet also goes to the time-adding branch.
                if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                    // On the first weld sample, pipe 1 or a pipe with more than one hammer stamps
                    // StartWeld and calls buildPipe for the next pipe, raising its perigee by the
                    // known remaining length. Weld totals are reset, and buildPipe sets
                    // hammerCount to zero.
                    if (!isWeld.get() && hammerCount.get() != 0) {
                        //确定之前无焊接记录
                        if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                            //开始焊接节点 上一节完成下压并且开始焊接 -刷新上一节的停止工作时间
                            pipe.setStartWeld(NTP.currentTimeMillis());
                            System.out.println("开始焊接，更新上一根桩的结束时间");
                            float apogee = (float) (this.currentH - gps1Len + this.laserLen);
                            float perigee = (float) (this.currentH - gps1Len);
                            if (pipeUnDepthed != 100) {
                                perigee += this.pipeUnDepthed;
                            }
                            buildPipe(apogee, perigee, false);
                            weld1Stage.fillingTotalTime = 0;
                            weld2Stage.fillingTotalTime = 0;
                        }else{
                            System.out.println("之前有焊接记录，继续记录");
                        }
                        // Weld timers restart from now whichever inner branch ran, and isWeld
                        // stays set until the next startFilling clears it.
                        lastWeldTime = NTP.currentTimeMillis();
                        //等待后续焊接
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        isWeld.set(true);
                    } else {
                        // Each welder adds the time since its own last sample. The pipe total is
                        // stored in whole seconds, so 1500 ms plus 2700 ms gives 4.
                        if (isOpenWeld1 == OpenStateEnum.OPEN) {
                            weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                            weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        }
                        if (isOpenWeld2 == OpenStateEnum.OPEN) {
                            weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                            weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        }
                        pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);
                        // Limits the EndWeld update and display refresh to about once per second;
                        // this path does not upload.
                        if (NTP.currentTimeMillis() - lastWeldTime > 1000) {
                            lastWeldTime = NTP.currentTimeMillis();
                            pipe.setEndWeld(lastWeldTime);
                            long total = pipe.getWeldTotal();
                            System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + total + "秒");
                            notifyProcess(false);
                        }
                    }
                }
                // The baseline moves only on accepted steps, so the next gate check measures from
                // here.
                lastGpsHeight = this.length;
            }
        }
    }
    private                 Stage   stage;
    private                 boolean isOpen             = false;
    /**
     * Set by the first startFilling; updateReport closes out the pipe only when it is true.
     */
    private                 boolean isEdit             = false;
    /**
     * Remaining length of the current pipe above the reference; buildPipe resets it to 100 and the
     * laser edge sets it from laserLen.
     */
    private                 float   pipeUnDepthed      = 100;
    /**
     * 是否数据焊接记录
     */
    private                 AtomicBoolean isWeld       = new AtomicBoolean(false);
    private                 long    lastWeldTime;
    /**
     * 1 if the previous accepted step met the press condition, 0 otherwise.
     */
    private                 int     lastState;
    /**
     * Starts a stroke on the current pipe, which judgeState has already made non-null.
     */
    private                 void startFilling() {
        GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
        //计算gps显示信息差算出无感晃动插值并更新
        float dlta = (float) (this.currentH - gps1Len + this.laserLen - this.pipe.getApogee());
        // Example: with a stored apogee of 18.0, an expected 18.2 and minDis 0.05, the apogee and
        // perigee both move up by 0.2, and a known remaining length of 1.0 becomes 0.8; the
        // shifted pipe is stored in memory only.
        if (Math.abs(dlta) > this.minDis) {//超过晃动阈值 更新桩节远近坐标
            float apogee = this.pipe.getApogee() + dlta;
            this.pipe.setApogee(apogee);
            float perigee = this.pipe.getPerigee() + dlta;
            this.pipe.setPerigee(perigee);
            if (pipeUnDepthed != 100) {
                pipeUnDepthed = pipeUnDepthed - dlta;
            }
            updatePipe(pipe, false);
            GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + dlta + "->" + pipeUnDepthed);
        }
        // Uses the previous accepted length, so the step that triggered the start already counts
        // toward the first stroke.
        this.startFillingHeight = this.lastGpsHeight;
        this.fillingStage.isStart = true;
        // Clears all stroke totals, so the values read just below are zero and a new hammer record
        // starts empty.
        this.fillingStage.fillingTotalTime = 0;
        this.fillingStage.fillingEndTime = NTP.currentTimeMillis();
        this.fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        this.fillingStage.fillingHeight = this.length;
        float pillPressure = fillingStage.fillingPressure;
        float beltPress = fillingStage.fillingMPressure;
        float dis = fillingStage.fillingDis;
        int costSecond = fillingStage.fillingTotalTime / 1000;
        //新建hammer
        if (!isInValidHammer) {
            // A new hammer is created unless the last stroke was too short; hammerCount is
            // incremented in the argument, and insertHammer also raises allHammer.
            hammerProcess = insertHammer(isOpenAPressure1.getState(), isOpenAPressure2.getState(), avgHammer, beltPress, hammerCount.incrementAndGet(), dis, pillPressure, costSecond);
        }
        // Clearing isWeld makes the next weld sample count as a new weld and close the pipe again.
        if (this.isWeld.get()) {
            this.isWeld.set(false);
        }
        // First hammer on a pipe after the first: idle time is the number of seconds since
        // EndWeld, so a weld that ended 60 s ago gives 60.
        if (hammerCount.get() == 1) {
            if (this.pipe.getPipeOrder() != 1) {
                long currentTime = NTP.currentTimeMillis();
                long time= (currentTime - this.pipe.getEndWeld()) / 1000;
                this.pipe.setSleepTotal(time);
                updatePipe(this.pipe, false);
            }
        }
        this.isEdit = true;
    }

    /**
     * Updates the running stroke and keeps the peak scaled pressure, then refreshes the hammer
     * record in memory only.
     */
    private void updateFilling(float land) {
        this.fillingStage.fillingDis = land;
        // Scales the raw main pressure by the scale for the current cylinder count. Example:
        // twoScale 1.5 and mpressure 2 give 30, which replaces an earlier peak of 25.
        float beltPress = caculatePressure(isOpenAPressure1.getState(), isOpenAPressure2.getState(), mpressure);
        float pillPressure;
        if (fillingStage.fillingPressure < beltPress) {
            fillingStage.fillingPressure = beltPress;
            fillingStage.fillingMPressure = mpressure;
            pillPressure = fillingStage.fillingPressure;
        } else {
            pillPressure = fillingStage.fillingPressure;
        }

        // The hammer's DropHeight gets the raw pressure recorded at the peak, and its Surplus gets
        // the scaled peak.
        beltPress = fillingStage.fillingMPressure;
        // Sets the point from which judgeState adds the next interval of press time.
        this.fillingStage.fillingEndTime = NTP.currentTimeMillis();
        int costSecond = fillingStage.fillingTotalTime / 1000;
        //更新hammer
        updateHammer(isOpenAPressure1.getState(), isOpenAPressure2.getState(), avgHammer, beltPress, hammerCount.get(), land, pillPressure, costSecond, false);
    }

    /**
     * Ends a stroke. A stroke no longer than minDis only sets the invalid flag and returns,
     * leaving depth, remaining length and the database unchanged; a longer stroke is recorded and
     * persisted.
     */
    private void stopFilling(float dlt) {
        this.fillingStage.isStart = false;
        if (Math.abs(dlt) <= this.minDis) {
            this.isInValidHammer = true;
            return;
        } else {
            this.isInValidHammer = false;
            // The pile depth grows by the stroke length, and the remaining length shrinks by it
            // only once it has been set.
            this.pileDepth += dlt;
            this.fillingStage.fillingDis = dlt;
            this.fillingStage.fillingHeight = this.length;
            this.fillingStage.fillingEndTime = NTP.currentTimeMillis();
            if (pipeUnDepthed < 100) {
                this.pipeUnDepthed = pipeUnDepthed - dlt;
            }
            // Uses the pile-wide depth and hammer total, not the per-pipe values.
            this.avgHammer = caculateAvgHammer(this.pileDepth, this.allHammer);
            // Rescales the raw pressure stored at the peak using the cylinder states at stop time.
            float pillPress = fillingStage.fillingMPressure;
            pillPress = caculatePressure(isOpenAPressure1.getState(), isOpenAPressure2.getState(), pillPress);
            float beltPress = fillingStage.fillingMPressure;
            float dis = fillingStage.fillingDis;
            int costSecond = fillingStage.fillingTotalTime / 1000;
            //更新hammer
            updateHammer(isOpenAPressure1.getState(), isOpenAPressure2.getState(), avgHammer, beltPress, hammerCount.get(), dis, pillPress, costSecond, true);
            GetRawData.getIntance().CollectProcess(pileName, "当前第" + this.hammerCount.get() + "下压,此次行程:" + dlt + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed + ",压桩力:" + beltPress);
        }
        GetRawData.getIntance().CollectProcess(pileName, "停止下压:");
    }

    private               float apogee;
    private               float perigee;
    /**
     * allHammer counts every inserted hammer on the pile and is incremented in insertHammer;
     * pileDepth adds up the valid strokes.
     */
    private               int   allHammer;
    private               float pileDepth;

    /**
     * The sum of the two cylinder state values selects the scale, and the result is multiplied by
     * 10. Example: with a sum of 0, oneScale 1.2 and a pressure of 3, the result is 36.
     */
    private float caculatePressure(int isOpenPressure, int isOpenPressure1, float pillPress) {
        if (isOpenPressure + isOpenPressure1 == 0) {
            return oneScale * pillPress * 10;
        } else if (isOpenPressure + isOpenPressure1 == 1) {
            return twoScale * pillPress * 10;
        } else {
            return threeScale * pillPress * 10;
        }
    }

    /**
     * Height of the current pipe top, or 0 while the remaining length is still 100.
     */
    private float caculatePipeZ() {
        if (this.pipeUnDepthed != 100) {
            float safe = this.pipeUnDepthed;
            // During a stroke, the running stroke is subtracted. Example: currentH 20, gps1Len 2,
            // remaining 1.5 and stroke 0.4 give 19.1.
            if (this.fillingStage.isStart) {
                safe -= this.fillingStage.fillingDis;
            }
            return (float) (this.currentH - gps1Len + safe);
        }
        return 0;
    }

    /**
     * Same height as caculatePipeZ minus baseHeight; each call also writes its inputs to the
     * process log.
     */
    private float caculateOffsetZ() {
        if (this.pipeUnDepthed != 100) {
            float safe = this.pipeUnDepthed;
            if (this.fillingStage.isStart) {
                safe -= this.fillingStage.fillingDis;
            }
            float dlta = (float) (this.currentH - gps1Len - baseHeight + safe);
            GetRawData.getIntance().CollectProcess(pileName, "计算当前送桩深度:offsetZ-" + dlta + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH
                    + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + safe);
            return dlta;
        }
        return 0;
    }

    /**
     * An empty map, as right after buildPipe, gives 0.
     */
    private float caculateAllPeneration() {
        float depth = 0;
        Iterator<HammerProcessModel> iterator = hammers.values().iterator();
        while (iterator.hasNext()) {
            HammerProcessModel model = iterator.next();
            depth += model.getPenetration();
        }
        return depth;
    }

    /**
     * Appends the current depth to piling and counts the entries that lie within 0.1 below it,
     * this one included. The first entry returns 1, and a hammerCount of 0 or less returns 0
     * without adding anything.
     */
    private int caculateAvgHammer(float depth, int hammerCount) {
        int result = 0;
        if (hammerCount > 0) {
            if (piling.size() == 0) {
                HammerMeterModel meterModelTemp = new HammerMeterModel();
                meterModelTemp.setDepth(depth);
                meterModelTemp.setHammer(hammerCount);
                piling.add(meterModelTemp);
                result = 1;
                //记录到平均锤击缓存
            } else {
                HammerMeterModel meterModelTemp = new HammerMeterModel();
                meterModelTemp.setDepth(depth);
                meterModelTemp.setHammer(hammerCount);
                piling.add(meterModelTemp);
                // Below a depth of 0.1, the window starts at 0 instead of going negative.
                float temp;
                if (depth < 0.1) {
                    temp = 0;
                } else {
                    temp = depth - 0.1f;
                }
                // 只保留最近0.1深度内的记录并计数
                Iterator<HammerMeterModel> iterator = piling.iterator();
                while (iterator.hasNext()) {
                    HammerMeterModel model = iterator.next();
                    float currentDepth = model.getDepth();
                    if (currentDepth < temp || currentDepth > depth) {
                        iterator.remove();
                        continue;
                    }
                    result++;
                }
            }
        }
        return result;
    }

    private float infectX;
    private float infectY;
    private float infectH;

    /**
     * Closes out the current pipe, if there is one, and starts the next pipe with the given top
     * and bottom heights.
     */
    private void buildPipe(float apogee, float perigee, boolean edit) {
        // The order is taken before anything else, so a current order of 3 makes the new pipe 4.
        int currentNum = this.pipeCount.incrementAndGet();
        if (this.pipe != null) {
            this.pipe.setEndWork(NTP.currentTimeMillis());
            this.pipe.setAllHammer(hammerCount.get());
            this.pipe.setPipeUnDepthed(pipeUnDepthed);
            float pipeDepth = 0;
            // Pressed depth is the pipe length minus the remaining length when that is known, and
            // 0 otherwise.
            if (this.pipeUnDepthed != 100) {
                pipeDepth = this.pipe.getPipeLen() - this.pipe.getPipeUnDepthed();
            }
            this.pipe.setPipeDepthed(pipeDepth);
            this.pipe.setVertical(vertical);
            updatePipe(pipe, true);
            GetRawData.getIntance().CollectProcess(pileName, "更新前一节: 桩长" + this.pipe.getPipeLen() + ",已压入深度:" + pipeDepth + ",未压入深度:" + pipeUnDepthed);
        }
        // The new pipe starts with remaining length 100 and length apogee - perigee, for example
        // 18.5 - 12.5 = 6.0; all four timestamps are set to now.
        this.pipe = new PipeModel();
        this.apogee = apogee;
        this.pipe.setPileName(pileName);
        this.pipe.setApogee(apogee);
        this.perigee = perigee;
        this.pipe.setPerigee(perigee);
        this.pipeUnDepthed = 100;
        this.pipe.setPipeUnDepthed(pipeUnDepthed);
        this.pipe.setPipeLen(apogee - perigee);
        this.pipe.setPipeOrder(currentNum);
        this.pipe.setPipeState(edit ? 1 : 0);
        this.pipe.setUUID(this.uuid);
        this.pipe.setVertical(vertical);
        this.pipe.setStartWork(NTP.currentTimeMillis());
        this.pipe.setEndWork(NTP.currentTimeMillis());
        this.pipe.setStartWeld(NTP.currentTimeMillis());
        this.pipe.setEndWeld(NTP.currentTimeMillis());
        // Inserted with REPLACE, selected by UUID and pipe order.
        new PipeDaoImpl().insert(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{this.uuid, String.valueOf(currentNum)}).build(),
            Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int success) {
                    return pipe.getContentValues();
                }
            });
        // Per-pipe hammer state is reset, so hammer numbering and caculateAllPeneration start
        // again on the new pipe.
        hammerProcess = null;
        this.isInValidHammer = false;
        this.hammerCount.set(0);
        this.hammers.clear();
        notifyProcess(false);
        GetRawData.getIntance().CollectProcess(pileName, "当前桩节:序号=" + this.pipe.getPipeOrder() + " 节长=" + this.pipe.getPipeLen() + " 近地点=" + this.pipe.getPerigee() + " 远地点:" + this.pipe.getApogee());
    }

    /**
     * Sends a finished pipe to the subject's observers; updatePipe calls it only when uploading.
     */
    private void tubeUpload(PipeModel model) {
        if (subject != null) {
            subject.processTube(model);
        }
    }

    /**
     * Gathers a snapshot of the current hammer, pipe and pile totals, using zeros when there is no
     * hammer or pipe. It always refreshes the display and uploads a PilingProcessModel only when
     * isUpload is true.
     */
    private void notifyProcess(boolean isUpload) {
        float penetration = (hammerProcess == null) ? 0 : hammerProcess.getPenetration();
        int hammerCount = this.hammerCount.get();
        int pipeOrder = pipe == null ? 0 : pipe.getPipeOrder();
        float tubeLen = pipe == null ? 0 : pipe.getPipeLen();
        int pipeStatus = pipe == null ? 0 : pipe.getPipeState();
        int weldTotal = pipe == null ? 0 : (int) pipe.getWeldTotal();
        int sleepTotal = pipe == null ? 0 : (int) pipe.getSleepTotal();
        float pileDepth = this.pileDepth;
        int hammerAll = this.allHammer;
        float verticality = this.vertical;
        int hammerCountPerMeter = this.avgHammer;
        float dropHeight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float extime = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int cost = hammerProcess == null ? 0 : hammerProcess.getStability();
        // surplus2 is the height above base and surplus the pipe-top height; both are 0 until the
        // remaining length has been set.
        float surplus2 = this.caculateOffsetZ();
        float surplus = this.caculatePipeZ();
        // With the values the stroke methods store, this is 1 plus the two cylinder state values.
        int continuousTime = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
        if (subject != null) {
            subject.displayProcess(pipeOrder, hammerCount, hammerAll, tubeLen, penetration, pileDepth, verticality, weldTotal, hammerCountPerMeter,
                    dropHeight, pipeStatus, extime, cost, surplus2,surplus);
        }
        // Arguments go to getPilingProcess by position: hammers per meter go into isUp, DropHeight
        // into drillingHeight, Surplus into allPressure and continuousTime into pressureState.
        if (isUpload) {
            PilingProcessModel model = getPilingProcess(penetration, hammerCount, pipeOrder, tubeLen, hammerCountPerMeter, dropHeight, surplus2,surplus, extime, continuousTime);
            if (subject != null) {
                subject.processTrack(model);
            }
        }
    }

    /**
     * Writes the stroke values into the current hammer record in place by position: cylinder
     * states into DropTime and RTT, raw and scaled pressure into DropHeight and Surplus, and
     * seconds into Stability.
     */
    private void updateHammer(int dropTime, int rightTimes, int avgHammer, float dropHeight, int hammerCount, float lenth, float pillPressure, int costSecond, boolean isUpload) {
        try {
            // Does nothing when the last stroke was too short and no new hammer was inserted.
            if (this.hammerProcess == null) {
                return;
            }
            this.hammerProcess.setRaiseTime(1);
            this.hammerProcess.setDropTime(dropTime);
            this.hammerProcess.setRTT(rightTimes);
            this.hammerProcess.setAllTime(avgHammer);
            this.hammerProcess.setDropHeight(dropHeight);
            this.hammerProcess.setHammer(hammerCount);
            this.hammerProcess.setPenetration(lenth);
            this.hammerProcess.setPipeOrder(this.pipe.getPipeOrder());
            this.hammerProcess.setTime(System.currentTimeMillis());
            this.hammerProcess.setUUID(this.uuid);
            this.hammerProcess.setSurplus(pillPressure);
            this.hammerProcess.setStability(costSecond);
            // The record is put back under its number, so caculateAllPeneration sees its latest
            // penetration.
            this.hammers.put(hammerCount, this.hammerProcess);
            // Only stopFilling passes true, so each valid stroke is written to the database once,
            // with REPLACE.
            if (isUpload) {
                HammerProcessModel currentHammer = this.hammerProcess;
                new HammerProcessDaoImpl().insert(new SqlParam.Builder("HammerProcessModel").build(),
                    Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int success) {
                            return currentHammer.getContentValues();
                        }
                    });
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    /**
     * Builds the hammer record only; it is not stored or persisted here, and updateHammer adds it
     * to hammers and writes it.
     */
    private HammerProcessModel insertHammer(int dropTime, int rightTimes, int avgHammer, float dropHeight, int hammerCount, float lenth, float pillPressure, int costSecond) {
        // The pile-wide total rises before construction, and it counts the hammer even if building
        // the model throws.
        this.allHammer++;
        HammerProcessModel model = null;
        try {
            model = new HammerProcessModel();
            model.setRaiseTime(1);
            model.setDropTime(dropTime);
            model.setRTT(rightTimes);
            model.setAllTime(avgHammer);
            model.setDropHeight(dropHeight);
            model.setHammer(hammerCount);
            model.setPenetration(lenth);
            model.setPipeOrder(this.pipe.getPipeOrder());
            model.setTime(System.currentTimeMillis());
            model.setUUID(this.uuid);
            model.setSurplus(pillPressure);
            model.setStability(costSecond);
        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }
        this.log.w(TAG, "插入一次送桩:" + model.toString());
        return model;
    }

    /**
     * Keeps the pipes map in step by order; with isUpload it also updates the database row matched
     * by UUID and order and forwards the pipe to observers.
     */
    private void updatePipe(PipeModel model, boolean isUpload) {
        if (model != null) {
            int order = model.getPipeOrder();
            // Replaces any earlier entry with the same order.
            this.pipes.put(model.getPipeOrder(), model);
            if (isUpload) {
                //入库并且上传
                model.setPileName(pileName);
                PipeDao dao = new PipeDaoImpl();
                String uuid = model.getUUID();
                dao.update(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build(),
                    new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int success) {
                            return model.getContentValues();
                        }
                    });
                tubeUpload(model);
            }
        }
        log.w(TAG, "更新桩节记录:" + model.toString());
    }

    private PilingProcessModel getPilingProcess(float penetration, int hammerCount, int pipeOrder, float pipeLen, int isUp, float drillingHeight, float offsetZ,float pipeZ,float allPressure, int pressureState) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(this.uuid);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setIsUp(isUp);
        model.setDrillingHeight(drillingHeight);
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(vertical);
        model.setDrillingDepth(this.pileDepth);
        model.setPenetration(penetration);
        model.setHammer(hammerCount);
        model.setPileName(this.pileName);
        model.setPipeOrder(pipeOrder);
        model.setPipeLen(pipeLen);
        // Each record gets the next sequence number.
        model.setOrderNumber(orderNum.incrementAndGet());
        model.setTimetemp(NTP.currentTimeMillis());
        model.setOffsetZ(offsetZ);
        model.setPipeZ(pipeZ);
        model.setAllPressure(allPressure);
        model.setPressureState(pressureState);
        return model;
    }

    private               ProcessTrackSubject               subject;
    private               LinkedHashMap<Integer, PipeModel> pipes;        //当前点位下的所有桩节
    private               List<HammerMeterModel>            piling;       //记录送桩参数集合
    private               PipeModel                         pipe;         //当前行程桩节
    private               String                            pileName;     //当前点位
    private               String                            uuid;         //当前点位
    private               HammerProcessModel                hammerProcess;//当前下压压桩行程
    private               FillingStage                      fillingStage; //当前下压数据归档
    private               MachineryStage                    machineryStage;
    private               WeldStage                         weld1Stage;
    private               WeldStage                         weld2Stage;
    private               AtomicInteger                     orderNum;
    private               AtomicInteger                     hammerCount;  //当前桩节打锤数
    private               AtomicInteger                     pipeCount;    //当前点位记录的桩数
    private ScheduledExecutorService pollingExecutor;

    /**
     * Subscribes to or unsubscribes from the mould position under TAG; nothing happens if the
     * mould node or component is absent.
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent mould = node.getMould();
            if (mould != null) {
                if (isBind) {
                    mould.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                currentX = mouldTrack.getMouldX();
                                currentY = mouldTrack.getMouldY();
                                currentH = mouldTrack.getMouldH();
                                degreeX = mouldTrack.getDegreeX();
                                degreeY = mouldTrack.getDegreeY();
                                vertical = mouldTrack.getVerticality();
                                // Offset from the design point. For example, currentX 100.30 with
                                // infectX 100.00 gives dltaX 0.30.
                                dltaX = (float) (currentX - infectX);
                                dltaY = (float) (currentY - infectY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mould.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Binds or unbinds the encoder, laser1, KG1, inclination and laser servers together; each
     * server that is not present is skipped.
     */
    @Override
    public void bindEncoder(boolean isUse) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer server1 = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (server1 != null) {
                if (isUse) {
                    server1.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {
                            // The first encoder value opens the judgeState gate.
                            initGps.set(true);
                            Assembly4HammerJYZFinally.this.length = length;
                        }
                    });
                } else {
                    server1.unBindSubject(TAG);
                }
            }
            Laser1Server server16 = (Laser1Server) ssmNode.get("SSM_LASER1");
            if (server16 != null) {
                if (isUse) {
                    server16.bindSubject(TAG, new Laser1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            // The laser counts as open when the sensor mode is OPEN.
                            boolean isBegin = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            isOpenLaser1 = isBegin ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    server16.unBindSubject(TAG);
                }
            }
            KG1Server server18 = (KG1Server) ssmNode.get("SSM_KG1");
            if (server18 != null) {
                if (isUse) {
                    server18.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            // Inverted mapping: a sensor mode of CLOSE is stored as OPEN.
                            boolean isBegin = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG = isBegin ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    server18.unBindSubject(TAG);
                }
            }
            InclinationServer server21 = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (server21 != null) {
                if (isUse) {
                    server21.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float x, float y, float deg, float verticality) {
                            // Overwrites the same vertical field the mould callback writes.
                            vertical = verticality;
                        }
                    });
                } else {
                    server21.unBindSubject(TAG);
                }
            }
            LaserServer server24 = (LaserServer) ssmNode.get("SSM_LASER");
            if (server24 != null) {
                if (isUse) {
                    server24.bindSubject(TAG, new LaserObserver() {
                        @Override
                        public void notifyLaserValue(float laserValueTemp, String str) {
                            laserValue = laserValueTemp;
                        }
                    });
                } else {
                    server24.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Holding pressure sets the machinery state and main pressure sets the belt state; both feed
     * the press condition in judgeState.
     */
    @Override
    public void bindHammer(boolean isUse) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HPressureServer server3 = (HPressureServer) ssmNode.get("SSM_HPRESSURE");
            if (server3 != null && isUse) {
                server3.bindSubject(TAG, new HPressureObserver() {
                    @Override
                    public void notifyHPressure(boolean isOn, float pressure) {
                        OpenStateEnum isOpen = isOn ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        // The pressure is stored before the state so that judgeState sees both.
                        hpressure = pressure;
                        //create
                        if (machineryPeriod == null) {
                            machineryPeriod = new PeriodData();
                            machineryPeriod.setStartTime(NTP.currentTimeMillis());
                            machineryPeriod.setEndTime(NTP.currentTimeMillis());
                        }
                        // A rise in the state value marks a start time and a fall marks an end
                        // time; an unchanged state changes neither.
                        if (isOpenMachinery.getState() < isOpen.getState()) {
                            //start
                            machineryPeriod.setStartTime(NTP.currentTimeMillis());
                        }
                        if (isOpenMachinery.getState() > isOpen.getState()) {
                            //stop
                            machineryPeriod.setEndTime(NTP.currentTimeMillis());
                        }
                        isOpenMachinery = isOpen;
                    }
                });
            } else if (server3 != null) {
                server3.unBindSubject(TAG);
            }
            MPressureServer server11 = (MPressureServer) ssmNode.get("SSM_MPRESSURE");
            if (server11 != null) {
                if (isUse) {
                    server11.bindSubject(TAG, new MPressureObserver() {
                        @Override
                        public void notifyMPressure(boolean isOn, float pressure) {
                            mpressure = pressure;
                            OpenStateEnum isOpen = isOn ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                            //create
                            if (beltPeriod == null) {
                                beltPeriod = new PeriodData();
                                beltPeriod.setStartTime(NTP.currentTimeMillis());
                                beltPeriod.setEndTime(NTP.currentTimeMillis());
                            }
                            if (isOpenBelt.getState() < isOpen.getState()) {
                                //start
                                beltPeriod.setStartTime(NTP.currentTimeMillis());
                            }
                            if (isOpenBelt.getState() > isOpen.getState()) {
                                //stop
                                beltPeriod.setEndTime(NTP.currentTimeMillis());
                            }
                            isOpenBelt = isOpen;
                        }
                    });
                } else {
                    server11.unBindSubject(TAG);
                }
            }
            APressure1Server server13 = (APressure1Server) ssmNode.get("SSM_APRESSURE1");
            if (server13 != null) {
                if (isUse) {
                    server13.bindSubject(TAG, new APressure1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isBegin = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure1 = isBegin ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    server13.unBindSubject(TAG);
                }
            }
            APressure2Server server15 = (APressure2Server) ssmNode.get("SSM_APRESSURE2");
            if (server15 != null) {
                if (isUse) {
                    server15.bindSubject(TAG, new APressure2Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isBegin = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure2 = isBegin ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    server15.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * The pipe server's callback drives welder 2, whose open state both allows judgeState's gate
     * to pass and triggers pipe changes.
     */
    @Override
    public void bindPipeWeld(boolean isUse) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PipeServer server25 = (PipeServer) ssmNode.get("SSM_PIPE");
            if (server25 != null) {
                server25.bindSubject(TAG, new PipeObserver() {
                    @Override
                    public void notifyPipeWeldWork(boolean isOn, float weldValue) {
                        // The value is only logged; the open state drives weld timing.
                        weld2Value = weldValue;
                        isOpenWeld2 = isOn ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            }
        }
    }

    /**
     * The weld server's callback drives welder 1.
     */
    @Override
    public void bindWeld(boolean isUse) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            WeldServer server25 = (WeldServer) ssmNode.get("SSM_WELD");
            if (server25 != null) {
                server25.bindSubject(TAG, new WeldObserver() {
                    @Override
                    public void notifyWeldWork(boolean isOpen, float value) {
                        weld1Value = value;
                        isOpenWeld1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            }
        }
    }

    @Override
    public void updateReport() {
        // The gate is cleared before cancelling, so a tick already in progress leaves judgeState
        // at once.
        isRun.set(false);
        cancelPoll(KEY3);
        // Closes out only if a stroke has ever started on this run.
        if (pipe != null && isEdit) {
            if (this.fillingStage.isStart) {
                log.d(TAG, "还未施工完成");
                // A running stroke is finished first, which records it through stopFilling before
                // the final track record is built.
                stopFilling(startFillingHeight - length);
                int hammerCount = this.hammerCount.get();
                int tubeOrder = this.pipe.getPipeOrder();
                float tubeLen = this.pipe.getPipeLen();
                int tubeHammer = this.avgHammer;
                float dropHeight = this.hammerProcess == null ? 0 : this.hammerProcess.getDropHeight();
                float pillPress = this.hammerProcess == null ? 0 : this.hammerProcess.getSurplus();
                float surplus = this.caculateOffsetZ();
                float deservedDepth = this.caculatePipeZ();
                int continuousTime = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
                PilingProcessModel model = getPilingProcess(this.hammerProcess == null ? 0 : this.hammerProcess.getPenetration(), hammerCount, tubeOrder, tubeLen, tubeHammer, dropHeight, surplus, deservedDepth,pillPress, continuousTime);
                // The final track record is inserted with REPLACE, selected by UUID and the pipe's
                // order.
                new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND PipeOrder = ?", new String[]{this.uuid, String.valueOf(this.pipe.getPipeOrder())}).build(),
                    Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int success) {
                            return model.getContentValues();
                        }
                    });
                if (subject != null) {
                    subject.processTrack(model);
                }
            }
            // The pipe is closed with its end time, hammer count, remaining length and the summed
            // penetration as pressed depth, then updated and uploaded.
            long currentTime = NTP.currentTimeMillis();
            long continuousTime = currentTime - this.pipe.getStartWork();
            this.pipe.setEndWork(currentTime);
            this.pipe.setAllHammer(hammerCount.get());
            this.pipe.setPipeUnDepthed(pipeUnDepthed);
            float pipeDepth = caculateAllPeneration();
            this.pipe.setPipeDepthed(pipeDepth);
            updatePipe(this.pipe, true);
            long weldTotal = this.pipe.getWeldTotal();
            this.log.w(TAG, "结束工作 结束时长:" + continuousTime / 1000 +"s"+ "——焊接时长:" + weldTotal + "s");
            GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + continuousTime / 1000 + "s——焊接时长:" + weldTotal / 1000 + "s");
        }
    }

    /**
     * Opens the gate and starts the 1000 ms polling after a 500 ms delay.
     */
    @Override
    public void startWork() {
        this.isRun.set(true);
        // After stopWork has shut the pool down, a new one is created so the run can be started
        // again.
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        polling(KEY3, recordThread, 500, 1000);
    }

    /**
     * shutdownNow also interrupts a tick that is in progress; startWork creates a new pool.
     */
    @Override
    public void stopWork() {
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();
        }
    }

    /**
     * Returns null for a key that has never been scheduled.
     */
    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> value) {
        futureMap.put(key, value);
    }

    /**
     * Schedules at a fixed rate in milliseconds and stores the future under the key, replacing the
     * map entry.
     */
    public void polling(String key, Runnable runable, int delay, int period) {
        ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(runable, delay, period, TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * Needs polling to have been called with this key first; the cancel interrupts a running tick.
     */
    public boolean cancelPoll(String key) {
        ScheduledFuture<?> future = getFuture(key);
        future.cancel(true);
        return false;
    }

    /**
     * Does nothing when no subject exists.
     */
    @Override
    public void bindProcessTrackObserver(String service, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(service, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String service) {
        if (subject != null) {
            subject.removeObserver(service);
        }
    }

    // 作业提示所需要的参数
    static class FillingStage {
        /**
         * Running stroke data: length, press time in milliseconds, time of the last update, peak
         * scaled pressure, raw pressure at that peak, encoder length at start or stop, and whether
         * a stroke is in progress.
         */
        public float fillingDis;
        public int   fillingTotalTime;
        public long  fillingEndTime;
        public float fillingPressure;
        public float fillingMPressure;
        public float fillingHeight;
        public boolean isStart = false;
    }

    /**
     * Only initialised in the constructor.
     */
    static class MachineryStage {
        public int  machineryTotalTime;
        public long machineryEndTime;
    }

    /**
     * Weld timing per welder: milliseconds added so far and the time of the last sample, using the
     * same field names as the stroke stage.
     */
    static class WeldStage {
        public int  fillingTotalTime;
        public long fillingEndTime;
    }

    /**
     * Snapshot of the belt, machinery and laser states taken at an accepted step.
     */
    static class OpenState {
        OpenStateEnum beltOpen;
        OpenStateEnum machineryOpne;
        OpenStateEnum laser1Open;

        public OpenState(OpenStateEnum beltOpen, OpenStateEnum machineryOpne, OpenStateEnum laser1Open) {
            this.beltOpen = beltOpen;
            this.machineryOpne = machineryOpne;
            this.laser1Open = laser1Open;
        }
    }

    /**
     * Holds the snapshots of the previous and current accepted steps; judgeState shifts them
     * forward on each accepted step.
     */
    static class Stage {
        OpenState current;
        OpenState last;

        /**
         * Adds the two codes, so the sum ranges from 2 to 8; belt only followed by both gives 2 +
         * 3 = 5.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        /**
         * Codes: neither open is 1, belt only 2, both 3 and machinery only 4.
         */
        private int getLastState() {
            if (last.beltOpen == OpenStateEnum.OPEN) {
                if (last.machineryOpne == OpenStateEnum.OPEN) {
                    return 3;
                } else {
                    return 2;
                }
            } else {
                if (last.machineryOpne == OpenStateEnum.OPEN) {
                    return 4;
                } else {
                    return 1;
                }
            }
        }

        private int getCurrentState() {
            if (current.beltOpen == OpenStateEnum.OPEN) {
                if (current.machineryOpne == OpenStateEnum.OPEN) {
                    return 3;
                } else {
                    return 2;
                }
            } else {
                if (current.machineryOpne == OpenStateEnum.OPEN) {
                    return 4;
                } else {
                    return 1;
                }
            }
        }
    }

    /**
     * One polling tick: writes the raw sensor snapshot to the info log, then runs judgeState on
     * the same thread.
     */
    private class Caller4 implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            StringBuilder builder = new StringBuilder()
                    .append("点名-").append(pileName)
                    .append("-压桩:-").append(isOpenBelt.state == 1 ? "打开" : "关闭").append("-").append(mpressure).append("-抱桩-")
                    .append(isOpenMachinery.state == 1 ? "打开" : "关闭").append("-").append(hpressure).append("-激光-")
                    .append(isOpenLaser1.state == 1 ? "打开" : "关闭").append("-油缸2-")
                    .append(isOpenAPressure1.state == 1 ? "打开" : "关闭");
            // Reference height currentH - gps1Len; the height above ground is length minus this.
            // For example, 20 - 2 = 18 and a length of 19.5 gives 1.5.
            float offsetZ = (float) (currentH - gps1Len);
            builder.append("-船面高程-").append(DecimalConvert.numberFormat(offsetZ, "0.00"));
            float surplus = length - offsetZ;
            builder.append("-离地高度-").append(DecimalConvert.numberFormat(surplus, "0.00"))
                    .append("-未入土深度-").append(DecimalConvert.numberFormat(pipeUnDepthed, "0.00"))
                    .append("-超声波-").append(DecimalConvert.numberFormat(0.0F, "0.00"))
                    .append("-焊接1-").append(DecimalConvert.numberFormat(weld1Value, "0.00"))
                    .append("-焊接2-").append(DecimalConvert.numberFormat(weld2Value, "0.00"))
                    .append("-定位高-").append(DecimalConvert.numberFormat(currentH, "0.00"))
                    .append("-时间-").append(String.valueOf(NTP.currentTimeMillis()))
                    .append("-激光测距-").append(DecimalConvert.numberFormat(laserValue, "0.00"))
                    .append("-挡杆-").append(isOpenBeltKG.state == 1 ? "打开" : "关闭");
            // The snapshot is logged before judgeState, so each line shows the inputs that the
            // following state change worked from.
            GetRawData.getIntance().CollectInfo(Assembly4HammerJYZFinally.this.pileName, builder.toString());
            //断抓判定 新增桩节/编辑桩节
            judgeState();
            return true;
        }
    }

}
