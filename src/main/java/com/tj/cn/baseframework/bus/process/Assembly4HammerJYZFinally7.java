/*
 * Tracks a combined press-and-hold piling machine through one pile. Sensor observers registered by
 * the bind methods write the latest readings into shared fields. A scheduled job runs judgeState
 * about once a second and turns those readings into pipe sections, press strokes and weld periods.
 * A stroke runs while both press and hold signals are open, and its length comes from the encoder;
 * a laser edge fixes how much of the current section is still above ground, and a weld start
 * closes the section and opens the next. Results go to the database through DAOs and to observers
 * through ProcessTrackSubject.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Server;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Server;
import com.tj.cn.baseframework.bus.sensor.expand.contact.ContactObserver;
import com.tj.cn.baseframework.bus.sensor.expand.contact.ContactServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.ZhouZhengSensorState;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Server;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserObserver;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserServer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Server;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.baseframework.dao.HammerProcessDao;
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
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 压桩/抱桩一体桩机施工过程判断：
 * 根据挡杆、接触式或压力传感器的状态判断下压行程，并记录桩节、下压与焊接信息
 */

public class Assembly4HammerJYZFinally7 implements IAssembly {

    /**
     * TAG is also the key under which every sensor, mould and RTK observer is bound and unbound,
     * so changing it changes which subscriptions the unbind calls remove.
     */
    private static final String TAG = "HammerJYZFinally7";
    /**
     * KEY1 keys the judge job and KEY3 the raw-record job in futureMap; updateReport cancels both
     * through cancelPoll by these keys.
     */
    private static final String KEY1 = "key1";
    private static final String KEY3 = "key3";

    /**
     * logCallback is dereferenced without a null check by both scheduled jobs, insertHammer,
     * updatePipe and updateReport, so setListener has to be called before startWork.
     */
    private IContentCallback logCallback;

    /**
     * isRun gates judgeState: startWork sets it and updateReport clears it before cancelling the
     * jobs, so a tick already under way at that moment returns without touching state.
     */
    private AtomicBoolean isRun = new AtomicBoolean(false);


    /*=====================配置参数===================*/
    private float laserLen = 0f; //基础架到激光距离
    /**
     * gps1Len is subtracted from the positioning height currentH in every elevation formula below,
     * giving the base-frame height; laserLen is then added to reach the section top at the moment
     * the laser fires.
     */
    private float gps1Len = 0f;  //GPS1到基础架距离
    /**
     * caculatePressure picks oneScale, twoScale or threeScale by how many of the two auxiliary
     * pressure valves report open.
     */
    private float oneScale = 1f; //压力系数
    private float twoScale = 1f; //压力系数
    private float threeScale = 1f; //压力系数
    /**
     * Used in startFilling: when the expected section top drifts from the stored one by more than
     * minDis, the section is shifted before the stroke begins.
     */
    private float minDis = 0f; //检测压桩最小距离


    /**
     * Set by the first startFilling; updateReport only writes the closing stroke and section when
     * it is true, so a pile with no stroke leaves no final record.
     */
    private boolean isEdit = false;

    //节长
    private float pipe1, pipe2;

    //基础架高度
    private float baseHeight;

    /**
     * Only used when the laser measures the first section: the driven length is corrected by
     * currentH - gps1Len - baseHeight + machineLen.
     */
    private float machineLen;

    //最小液压值
    private float hPressureWork = 0f, mPressureWork = 0f;
    //送桩器长度，桩顶设计标高
    private float rtkPipeLen, rtkStandard;
    /*===========================================*/
    private double currentX, currentY, currentH;

    /**
     * The pile point's design position from the constructor; each mould update subtracts infectX
     * and infectY from the live position to get dltaX and dltaY.
     */
    private float infectX, infectY;
    private float infectH;
    private float dltaX, dltaY;

    //待入土深度，100表示尚未确定
    private float pipeUnDepthed = 100f;
    //垂直度
    private float vertical;
    //编码器长度
    private float length;
    //倾角
    private float degreeX, degreeY;
    //上一次编码器高度
    private float lastGpsHeight = 0f;
    //下压起始高度
    private float startFillingHeight;

    //Rtk标高
    private float elevation;
    //平均锤击数
    private int avgHammer;
    //远地点
    private float apogee;
    //近地点
    private float perigee;
    //上一次更新焊接的时间戳
    private long lastWeldTime;
    //正在焊接
    private AtomicBoolean isWeld = new AtomicBoolean(false);
    //压力阀
    private float mpressure = 0;
    /**
     * hpressure only appears in the raw record line; stroke pressure is computed from mpressure.
     */
    private float hpressure = 0;

    //当前状态
    private Stage stage;
    private MachineryStage machineryStage;
    /**
     * The open stroke. isStart marks that one is running, fillingDis holds the latest distance,
     * fillingPressure and fillingMPressure hold the peak computed pressure and the raw press value
     * that produced it, and fillingTotalTime holds the milliseconds accumulated.
     */
    private FillingStage fillingStage;

    /**
     * weld1Stage and weld2Stage add up weld milliseconds per weld sensor for the current section;
     * buildPipe resets both totals to 0.
     */
    private WeldStage weld1Stage;
    private WeldStage weld2Stage;

    /**
     * subject fans display updates, track records and section uploads out to the observers bound
     * by string tag.
     */
    private ProcessTrackSubject subject;
    //模型信息
    private String uuid;
    private String pileName;
    /**
     * Incremented each time getPilingProcess builds a record, continuing from the order passed to
     * the constructor.
     */
    private AtomicInteger orderNum;

    /**
     * Counts strokes on the current section. buildPipe resets it to 0 and startFilling increments
     * it before inserting, so the first stroke of a section is number 1.
     */
    private AtomicInteger hammerCount;

    /**
     * Total driven depth over all sections; each stopFilling adds that stroke's distance.
     */
    private float pileDepth;


    //上一次处理的状态
    private int lastState;

    /**
     * The section being worked. judgeState dereferences it in the weld block, which is why a
     * missing section is built near the start of each judged tick.
     */
    private PipeModel pipe;

    /**
     * The caller's map of sections by order. updatePipe writes into it and the laser branch reads
     * the previous order from it.
     */
    private LinkedHashMap<Integer, PipeModel> pipes;
    /**
     * The latest stroke's record: created by startFilling, refreshed by updateHammer and cleared
     * by buildPipe.
     */
    private HammerProcessModel hammerProcess;

    /**
     * Depth/hammer samples trimmed by caculateAvgHammer to the last 0.1 m of depth.
     */
    private List<HammerMeterModel> piling;

    /**
     * Stroke records of the current section keyed by stroke number, so repeated updates to one
     * stroke replace its entry. caculateAllPeneration sums it, and buildPipe clears it.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();
    //状态
    private OpenStateEnum isOpenYZ = OpenStateEnum.CLOSE;
    /**
     * isOpenYZ and isOpenBZ above are the effective press and hold signals, chosen each tick from
     * switches or pressure sensors; the fields from here on are raw inputs written by observer
     * callbacks.
     */
    private OpenStateEnum isOpenBZ = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenYZPressure = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBZPressure = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    //压桩挡杆
    private OpenStateEnum isOpenYZKG = OpenStateEnum.CLOSE;
    //压桩开挡杆
    private OpenStateEnum isOpenBeltKG1 = OpenStateEnum.CLOSE;
    //压桩关挡杆
    private OpenStateEnum isOpenBeltKG2 = OpenStateEnum.CLOSE;
    //抱桩挡杆
    private OpenStateEnum isOpenBZKG = OpenStateEnum.CLOSE;
    //抱桩开挡杆
    private OpenStateEnum isOpenBeltKG3 = OpenStateEnum.CLOSE;
    //抱桩关挡杆
    private OpenStateEnum isOpenBeltKG4 = OpenStateEnum.CLOSE;

    //接触式
    private OpenStateEnum isOpenBeltContact = OpenStateEnum.CLOSE;
    /**
     * Raw contact reading; it is only written to the record line.
     */
    private int contactValue = 0;

    //油路传感器
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE, isOpenAPressure2 = OpenStateEnum.CLOSE;

    //焊接
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;


    /**
     * Raw weld readings that are only logged; weld on/off comes from isOpenWeld1 and isOpenWeld2.
     */
    private float weld1Value = 0;
    private float weld2Value = 0;

    //是否使用压桩挡杆、抱桩挡杆、接触式
    private boolean isUserYZKG = false, isUserBZKG = false, isUserCKG = false;


    /**
     * The scheduler calls this object's run method directly; it is never started as a thread. Each
     * run submits RecordCaller to a fresh single-thread executor and waits up to 1000 ms. A
     * timeout or exception is only logged, and shutdown does not stop a call that is still
     * running.
     */
    private Thread recordThread = new Thread() {
        @Override
        public void run() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                executor.submit(new RecordCaller()).get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logCallback.w(TAG, "" + e.toString());
            } finally {
                executor.shutdown();
            }
        }
    };

    /**
     * Same pattern for the judge job with a 200 ms wait. The wait only frees the scheduler thread:
     * a judgeState that overruns keeps running on its own executor thread after the timeout is
     * logged.
     */
    private Thread judgeThread = new Thread() {
        @Override
        public void run() {

            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                executor.submit(new JudgeCaller()).get(200, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logCallback.w(TAG, "" + e.toString());
            } finally {
                executor.shutdown();
            }

        }
    };

    /**
     * Snapshots position, design offsets, tilt, total depth and the given stroke figures into a
     * track record, stamped with the next orderNum and NTP time. isUp, drillingHeight, surplus and
     * raiseTime are stored as IsUp, DrillingHeight, AllPressure and PressureState.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int isUp,
                                                float drillingHeight, float caculateOffsetZ, float caculatePipeZ, float surplus, int raiseTime) {

        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(uuid);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setIsUp(isUp);
        model.setDrillingHeight(drillingHeight);
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(getVertical());

        model.setDrillingDepth(pileDepth);
        model.setPenetration(penetration);
        model.setHammer(hammer);
        model.setPileName(pileName);
        model.setPipeOrder(pipeOrder);
        model.setPipeLen(pipeLen);
        model.setOrderNumber(orderNum.incrementAndGet());
        model.setTimetemp(NTP.currentTimeMillis());
        model.setPipeZ(caculatePipeZ);
        model.setOffsetZ(caculateOffsetZ);
        model.setAllPressure(surplus);
        model.setPressureState(raiseTime);
        return model;
    }

    static class FillingStage {
        public float fillingMPressure;
        public float fillingPressure;
        public long fillingEndTime;
        /**
         * Milliseconds; divided by 1000 with integer division wherever it is reported, so 4999 ms
         * gives 4.
         */
        public int fillingTotalTime;
        public float fillingDis;
        public float fillingHeight;
        //是否开始下压
        public boolean isStart = false;
    }

    /**
     * Reuses the stroke field names for welding: fillingEndTime is the last time the sensor was
     * seen open, and fillingTotalTime is milliseconds welded.
     */
    static class WeldStage {
        public long fillingEndTime;
        public int fillingTotalTime;
    }

    static class MachineryStage {
        public long machineryEndTime;
        public int machineryTotalTime;
    }


    /**
     * Reads all tuning values from ConfigUtil. The constructor calls it once, and later calls
     * affect only the ticks that follow.
     */
    @Override
    public void updateJudgeParam() {
        laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        gps1Len = ConfigUtil.getInstance().getProcessGps1Len();
        minDis = ConfigUtil.getInstance().getProcessMinDis();
        oneScale = ConfigUtil.getInstance().getCompareOneScale();
        twoScale = ConfigUtil.getInstance().getCompareTwoScale();
        threeScale = ConfigUtil.getInstance().getCompareThreecale();
        // When the config enables it, sections 1 and 2 take the fixed lengths pipe1 and pipe2
        // instead of the laser-measured length.
        isOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();
        baseHeight = ConfigUtil.getInstance().getProcessBase();
        machineLen = ConfigUtil.getInstance().getProcessMachineLen();
        hPressureWork = ConfigUtil.getInstance().getHPressureWork();
        mPressureWork = ConfigUtil.getInstance().getMPressureWork();
        rtkPipeLen = ConfigUtil.getInstance().getRtkPipeLen();
        rtkStandard = ConfigUtil.getInstance().getRtkStandard();
    }

    private boolean isOpen;

    /**
     * Press, hold and laser states captured for one tick.
     */
    static class OpenState {
        OpenStateEnum yzOpen;
        OpenStateEnum bzOpne;
        OpenStateEnum laser1Open;

        public OpenState(OpenStateEnum yzOpen, OpenStateEnum bzOpne, OpenStateEnum laser1Open) {
            this.yzOpen = yzOpen;
            this.bzOpne = bzOpne;
            this.laser1Open = laser1Open;
        }
    }

    /**
     * Holds the previous and current tick snapshots; judgeState shifts current into last every
     * tick.
     */
    static class Stage {
        OpenState last;
        OpenState current;

        /**
         * Each snapshot is coded 1 to 4, so the sum runs from 2 to 8. Example: last press only (2)
         * plus current both open (3) gives 5. Different pairs can share a sum, since 2+4 and 3+3
         * both give 6.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        /**
         * The code is 3 for press and hold open, 2 for press only, 4 for hold only and 1 for
         * neither.
         */
        private int getLastState() {
            return (
                    last.yzOpen == OpenStateEnum.OPEN ? (last.bzOpne == OpenStateEnum.OPEN ? 3 : 2) : (last.bzOpne == OpenStateEnum.OPEN ? 4 : 1));
        }

        private int getCurrentState() {
            return (
                    current.yzOpen == OpenStateEnum.OPEN ? (current.bzOpne == OpenStateEnum.OPEN ? 3 : 2) : (current.bzOpne == OpenStateEnum.OPEN ? 4 : 1));
        }
    }



    /**
     * Scheduled futures by key, so that cancelPoll can find the job started under that key.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    /**
     * Two threads, so the judge and record jobs can run side by side.
     */
    private ScheduledExecutorService pollingExecutor;

    /**
     * Resumes or starts a pile. Earlier depth/hammer samples, stroke records, total depth and
     * total strokes come from the arguments. With no current section, counts start at 0 and the
     * remaining length is unknown (100); otherwise they continue from the section and its last
     * stroke. An exception is only logged, and fields not reached stay unset.
     */
    public Assembly4HammerJYZFinally7(PilePointModel model, PipeModel pipe, LinkedHashMap<Integer, PipeModel> pipes,
                                      HammerProcessModel hammerProcess, float pileDepth, int allHammer, int order,
                                      List<HammerMeterModel> list, List<HammerProcessModel> list1) {
        try {
            updateJudgeParam();
            subject = new ProcessTrackSubject();
            this.pipes = pipes;

            // Null lists are replaced so that later add and iteration calls work.
            if (list == null) {
                list = new ArrayList<>();
            }

            if (list1 == null) {
                list1 = new ArrayList<>();
            }

            this.piling = list;

            // Keyed by stroke number; if two records share a number, the later one wins.
            for (HammerProcessModel p : list1) {
                hammers.put(p.getHammer(), p);
            }

            pileName = model.getPileName();
            uuid = model.getUUID();

            this.pileDepth = pileDepth;
            this.allHammer = allHammer;

            if (pipe == null) {
                hammerCount = new AtomicInteger(0);
                pipeUnDepthed = 100;
                pipeCount = new AtomicInteger(0);
            } else {
                // The stroke counter continues from the last stroke's number, or 0 when there is
                // none.
                hammerCount = new AtomicInteger(hammerProcess == null ? 0 : hammerProcess.getHammer());
                pipeUnDepthed = pipe.getPipeUnDepthed();
                pipeCount = new AtomicInteger(pipe.getPipeOrder());
            }

            infectX = (float) model.getInfactX();
            infectY = (float) model.getInfactY();
            infectH = model.getInfactH();

            // Stage timers start at construction, so the first accumulation counts from here.
            machineryStage = new MachineryStage();
            machineryStage.machineryTotalTime = 0;
            machineryStage.machineryEndTime = NTP.currentTimeMillis();

            fillingStage = new FillingStage();
            fillingStage.fillingTotalTime = 0;
            fillingStage.fillingEndTime = NTP.currentTimeMillis();
            fillingStage.fillingDis = 0;
            fillingStage.fillingHeight = 0;

            weld1Stage = new WeldStage();
            weld1Stage.fillingEndTime = NTP.currentTimeMillis();
            weld1Stage.fillingTotalTime = 0;

            weld2Stage = new WeldStage();
            weld2Stage.fillingEndTime = NTP.currentTimeMillis();
            weld2Stage.fillingTotalTime = 0;

            orderNum = new AtomicInteger(order);

            this.hammerProcess = hammerProcess;
            this.pipe = pipe;
            // Created here so that polling works even before startWork; startWork recreates it
            // after stopWork has shut it down.
            pollingExecutor = Executors.newScheduledThreadPool(2);

        } catch (Exception e) {
            LogToFile.e(TAG, "Assembly4HammerJYZFinally4 Exception:"

                    + e.getMessage());

        }

    }

    /**
     * Sums the two valve state codes. A sum of 0 uses oneScale, 1 uses twoScale and anything else
     * uses threeScale, then the result is multiplied by the raw pressure and 10. Example: pressure
     * 2.5, one valve open, twoScale 1.2 gives 1.2 × 2.5 × 10 = 30.
     */
    private float caculatePressure(int openStateOne, int openStateTwo, float pressure) {

        float realPressure;

        int openCount = openStateOne + openStateTwo;

        if (openCount == 0) {
            realPressure = oneScale * pressure * 10f;
        } else if (openCount == 1) {
            realPressure = twoScale * pressure * 10f;
        } else {
            realPressure = threeScale * pressure * 10f;
        }

        return realPressure;
    }


    private float getVertical() {
        return vertical;
    }

    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Runs the task at a fixed rate in milliseconds and stores its future under key. Java never
     * runs one fixed-rate task concurrently with itself, and reusing a key replaces the stored
     * future without cancelling the earlier one.
     */
    public void polling(String key, Runnable runable, int initialDelay, int delay) {
        ScheduledFuture<?> scheduledFuture = pollingExecutor.scheduleAtFixedRate(runable, initialDelay, delay, TimeUnit.MILLISECONDS);
        setFuture1(key, scheduledFuture);
    }

    /**
     * Cancels with interruption. It expects the key to have been scheduled, since getFuture
     * returns null for an unknown key. The result is false in every case.
     */
    public boolean cancelPoll(String key) {
        getFuture(key).cancel(true);
        return false;
    }

    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }

    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }

    }


    /**
     * Subscribes to the mould component to keep currentX/Y/H, tilt and verticality current; every
     * elevation formula in this class reads currentH.
     */
    @Override
    public void bindMouldComponent(boolean open) {

        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent component = mould.getMould();
            if (component != null) {
                if (open) {
                    component.bindSubject(TAG, new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack tracker) {
                            try {
                                currentX = tracker.getMouldX();
                                currentY = tracker.getMouldY();
                                currentH = tracker.getMouldH();
                                degreeX = tracker.getDegreeX();
                                degreeY = tracker.getDegreeY();
                                vertical = tracker.getVerticality();
                                // Offset of the live position from the pile's design point,
                                // carried into each track record.
                                dltaX = (float) (currentX - infectX);
                                dltaY = (float) (currentY - infectY);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
                } else {
                    component.unBindSubject(TAG);
                }

            }
        }

    }


    /**
     * Recreates the executor if stopWork shut it down, then schedules both jobs to first run after
     * 1 s and repeat every 1 s.
     */
    @Override
    public void startWork() {
        isRun.set(true);
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        polling(KEY1, judgeThread, 1000, 1000);
        polling(KEY3, recordThread, 1000, 1000);

    }

    /**
     * One tick of the state machine. It selects the effective press and hold signals, opens,
     * updates or closes a stroke on their joint state, handles the laser edge, then the weld
     * state. The steps run in this order because the laser step may split a stroke, and the weld
     * step needs the section built earlier in the tick.
     */
    private void judgeState() {
        // initGps is set by the first encoder reading; until then length is 0 and stroke distances
        // would be meaningless.
        if (!initGps.get() || !isRun.get()) {
            return;
        }

        // isUserYZKG is set when a KG1 or KG2 server exists; otherwise the press pressure sensor
        // decides.
        if (isUserYZKG) {
            isOpenYZ = isOpenYZKG;
        } else {
            isOpenYZ = isOpenYZPressure;
        }

        // Hold uses the switch/contact latch when any of KG3, KG4 or an opened contact sensor is
        // in use, otherwise the hold pressure sensor.
        if (!isUserBZKG && !isUserCKG) {
            isOpenBZ = isOpenBZPressure;
        } else {
            isOpenBZ = isOpenBZKG;
        }

        // The first tick only records the signals and heights and returns, so a stroke can start
        // no earlier than the second tick.
        if (stage == null) {
            //初始化
            stage = new Stage();
            stage.last = new OpenState(isOpenYZ, isOpenBZ, isOpenLaser1);
            stage.current = new OpenState(isOpenYZ, isOpenBZ, isOpenLaser1);
            startFillingHeight = length;
            lastGpsHeight = length;
            return;


        }
        boolean skip = false;
        // Read before the shift, stage.last still holds the snapshot from two ticks back, so the
        // laser edge is judged over two ticks.
        OpenStateEnum laserLast = stage.last.laser1Open;

        stage.last = new OpenState(stage.current.yzOpen, stage.current.bzOpne, stage.current.laser1Open);
        stage.current = new OpenState(isOpenYZ, isOpenBZ, isOpenLaser1);

        //双开，开始施工
        boolean startWork = (isOpenYZ == IAssembly.OpenStateEnum.OPEN ? 1 : 0) + (isOpenBZ == IAssembly.OpenStateEnum.OPEN ? 1 : 0) == 2;

        // Starts the first section at the current base-frame height with its length unknown, so
        // the weld and stroke code always has a section.
        if (pipe == null) {
            buildPipe((float) (currentH - gps1Len + laserLen), (float) (currentH - gps1Len), false, false);
        }

        //压桩状态
        if (lastState == 0) {
            if (startWork) {
                startFilling();
                skip = true;
            }
        } else {
            //与上一状态比较
            if (startWork) {
                // A stroke only begins on an off-to-on transition. If both signals stay open but
                // no stroke is running, nothing is recorded until they drop and rise again.
                if (!fillingStage.isStart) {
                    //防止中断
                } else {
                    // isOpenBZ is always open when startWork holds, so each tick adds the time
                    // since fillingEndTime, which updateFilling then resets. With 1 s ticks, five
                    // ticks add about 5000 ms.
                    if (isOpenBZ == IAssembly.OpenStateEnum.OPEN) {
                        fillingStage.fillingTotalTime += NTP.currentTimeMillis() - fillingStage.fillingEndTime;
                    }
                    // The stroke distance is the fall of the encoder reading since the stroke
                    // began. Example: start 5.2, now 4.7 gives 0.5.
                    updateFilling(startFillingHeight - length);
                    skip = true;
                }
            } else {
                if (!fillingStage.isStart) {
                    //防止中断
                } else {
                    stopFilling(startFillingHeight - length);
                    skip = true;
                }
            }
        }
        //更新状态
        lastState = startWork ? 1 : 0;

        //激光由关变开
        boolean laserWork = laserLast == IAssembly.OpenStateEnum.CLOSE && isOpenLaser1 == IAssembly.OpenStateEnum.OPEN;

        //激光跳变且当前桩节未入土长度尚未确定时，更新桩身信息
        if (laserWork) {
            // 100 marks a remaining length not yet measured, so the laser fixes a section only
            // once, and only after at least one stroke on it.
            if (pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100) {
                if (fillingStage.isStart) {
                    //在下压 则结束一次下压
                    stopFilling(startFillingHeight - length);
                    GetRawData.getIntance().CollectProcess(pileName, "激光触发结束当前行程 新建行程");
                    // A stroke running across the laser edge is split. The old stroke is closed at
                    // the current reading, and the new one starts from the midpoint of the last
                    // two readings, for example (4.7 + 4.9) / 2 = 4.8.
                    lastGpsHeight = (length + lastGpsHeight) / 2f;

                    //开始下一次
                    startFilling();
                }
                // When the laser fires, the section top is laserLen above the base frame, so that
                // much of the section is still above ground.
                pipeUnDepthed = laserLen;
                pipe.setPipeUnDepthed(pipeUnDepthed);
                // The strokes on this section sum to the length pushed since it was started.
                float pipeDepthed = caculateAllPeneration();
                pipe.setPipeDepthed(pipeDepthed);
                float apogee = (float) (currentH - gps1Len + laserLen);
                pipe.setApogee(apogee);
                // For later sections, the part of the previous section that was still above ground
                // is taken off, since those strokes also drove that part. For the first section,
                // the base frame's height above the ground reference is added.
                if (pipe.getPipeOrder() != 1) {
                    PipeModel lastPipe = pipes.get(pipe.getPipeOrder() - 1);
                    if (lastPipe != null) {
                        pipeDepthed -= lastPipe.getPipeUnDepthed();
                    }
                } else {
                    pipeDepthed += currentH - gps1Len - baseHeight + machineLen;
                }
                // Example: currentH 12, gps1Len 2, laserLen 1.5 gives apogee 11.5. Strokes summing
                // 6 with 0.8 of the previous section above ground gives 5.2, so perigee is 10 -
                // 5.2 = 4.8 and the length is 11.5 - 4.8 = 6.7.
                float perigee = (float) (currentH - gps1Len - pipeDepthed);
                pipe.setPerigee(perigee);
                float pipeLen = apogee - perigee;
                if (isOpen) {
                    if (pipe.getPipeOrder() == 1) {
                        pipeLen = pipe1;
                    } else if (pipe.getPipeOrder() == 2) {
                        pipeLen = pipe2;
                    }
                }
                pipe.setPipeLen(pipeLen);
                // Storing the stroke count here is what later lets a weld start open a new
                // section, because the weld branch requires more than one stroke on a section
                // after the first.
                pipe.setAllHammer(hammerCount.get());
                GetRawData.getIntance().CollectProcess(pileName, "激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + pipeDepthed + "-剩余长度:" + pipeUnDepthed);

                skip = true;
            }

        }
        // Any stroke change or laser fix pushes a display update together with a track record.
        if (skip) {
            notifyProcess(true);
        }

        //焊接开始时新建桩节，焊接过程中累计焊接时长
        if (isOpenWeld1 == IAssembly.OpenStateEnum.OPEN || isOpenWeld2 == IAssembly.OpenStateEnum.OPEN
        ) {

            //未在焊接

            if (!isWeld.get()) {
                //开始焊接，产生一节管,准备下压
                //判断捶击次数
                if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                    // A weld on the first section before the laser has measured it is logged as
                    // the pile tip, and no new section is built.
                    if (pipe.getPipeOrder() == 1 && pipeUnDepthed == 100) {
                        GetRawData.getIntance().CollectProcess(pileName, "第一节焊接桩头");
                    } else {
                        pipe.setStartWeld(NTP.currentTimeMillis());
                        GetRawData.getIntance().CollectProcess(pileName, "开始焊接，更新上一根桩的结束时间");

                        float apogee = (float) (currentH - gps1Len + laserLen);
                        float perigee = (float) (currentH - gps1Len);

                        // When the remaining length is known, the new section's bottom sits that
                        // far above the base frame on top of the old one.
                        if (pipeUnDepthed != 100) {
                            perigee += pipeUnDepthed;
                        }

                        // If the laser is already open when welding starts, buildPipe assumes a
                        // default length because the laser cannot produce an edge.
                        buildPipe(apogee, perigee, false, isOpenLaser1 == IAssembly.OpenStateEnum.OPEN);

                    }
                } else {
                    GetRawData.getIntance().CollectProcess(pileName, "之前有焊接记录，继续记录");
                }

                // Restarting the weld timers here keeps the time before welding out of the totals.
                lastWeldTime = NTP.currentTimeMillis();
                weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                weld2Stage.fillingEndTime = NTP.currentTimeMillis();

                isWeld.set(true);
            } else {
                //焊接前提下
                if (isOpenWeld1 == IAssembly.OpenStateEnum.OPEN) {
                    // Each weld sensor adds its own elapsed time, so two welders working together
                    // count twice.
                    weld1Stage.fillingTotalTime += NTP.currentTimeMillis() - weld1Stage.fillingEndTime;
                    weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                }

                if (isOpenWeld2 == IAssembly.OpenStateEnum.OPEN) {
                    weld2Stage.fillingTotalTime += NTP.currentTimeMillis() - weld2Stage.fillingEndTime;
                    weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                }

                // Converted to whole seconds by integer division.
                pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);

                //一秒钟更新一次
                if (NTP.currentTimeMillis() - lastWeldTime > 1000) {
                    lastWeldTime = NTP.currentTimeMillis();
                    pipe.setEndWeld(lastWeldTime);

                    long weldTotal = pipe.getWeldTotal();
                    System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + weldTotal + "秒");

                    //焊接持续进行，更新焊接数据
                    notifyProcess(false);

                }

            }
        }


        // Saved for the next tick: startFilling begins a stroke from this reading taken before
        // both signals opened, and the laser split uses it for the midpoint.
        lastGpsHeight = length;


    }

    /**
     * Opens a stroke. It first re-aligns the section with the machine, then resets the stroke
     * accumulators and inserts a new stroke record with the next stroke number.
     */
    private void startFilling() {
        GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
        // Example: stored apogee 11.5, currentH - gps1Len + laserLen now 11.8 gives unDepth 0.3.
        // With minDis 0.1, both ends move up by 0.3 and a known remaining length goes from 1.5 to
        // 1.2.
        float unDepth = (float) (currentH - gps1Len + laserLen - pipe.getApogee());

        //下压开始前，按当前高度校正桩节位置
        if (Math.abs(unDepth) > minDis) {
            pipe.setApogee(pipe.getApogee() + unDepth);
            pipe.setPerigee(pipe.getPerigee() + unDepth);
            if (pipeUnDepthed != 100) {
                pipeUnDepthed -= unDepth;
            }
            updatePipe(pipe, false);
            GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + unDepth + "->" + pipeUnDepthed);
        }

        // The stroke is measured from the previous tick's reading, not the current one.
        startFillingHeight = lastGpsHeight;
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;
        float allPressure = fillingStage.fillingPressure;
        float press = fillingStage.fillingMPressure;
        float fillingDis = fillingStage.fillingDis;
        int raiseTime = fillingStage.fillingTotalTime / 1000;
        // The two valve state codes, the current depth window count and a raw pressure of 0 go
        // into the new record, as insertHammer maps them.
        hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer,
                press, this.hammerCount.incrementAndGet(), fillingDis, allPressure, raiseTime);

        //开始下压，即停止焊接
        if (isWeld.get()) {
            isWeld.set(false);
        }

        // On the first stroke of a later section, the seconds since the last weld stamp are stored
        // as the pause between welding and pressing.
        if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {
            long now = NTP.currentTimeMillis();
            long sleep = (now - pipe.getEndWeld()) / 1000;
            pipe.setSleepTotal(sleep);
            updatePipe(pipe, false);
        }

        isEdit = true;

    }

    /**
     * Called every tick while a stroke runs. It records the distance, keeps the peak pressure,
     * refreshes the stroke record in memory without persisting it, and recomputes the RTK-based
     * elevation.
     */
    private void updateFilling(float fillingDis) {
        fillingStage.fillingDis = fillingDis;
        float tempPrecess = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
        // Only a higher computed pressure replaces the peak, and the matching raw press value is
        // kept with it, so the record always reports the strongest point of the stroke.
        if (fillingStage.fillingPressure < tempPrecess) {
            fillingStage.fillingPressure = tempPrecess;

            fillingStage.fillingMPressure = mpressure;
        } else {
            tempPrecess = fillingStage.fillingPressure;
        }

        float press = fillingStage.fillingMPressure;

        fillingStage.fillingEndTime = NTP.currentTimeMillis();

        int raiseTime = fillingStage.fillingTotalTime / 1000;

        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, press,
                hammerCount.get(), fillingDis, tempPrecess, raiseTime, false);

        long now = NTP.currentTimeMillis();
        // The RTK elevation counts only if a raw fix arrived within the last 3000 ms with quality
        // 4; then the driver length rtkPipeLen is subtracted from it, and otherwise the value is
        // 0.
        if (now - recvRtkTime < 3000) {
            //当前GPS可用
            if (gpsQuality == 4) {
                validRtkElevation = elevation - rtkPipeLen;
            } else {
                validRtkElevation = 0;
            }
        } else {
            validRtkElevation = 0;
        }


    }

    /**
     * Closes a stroke. It adds the distance to total depth and reduces the section's known
     * remaining length, then persists the final stroke record.
     */
    private void stopFilling(float fillingDis) {
        fillingStage.isStart = false;
        pileDepth += fillingDis;
        fillingStage.fillingDis = fillingDis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        // The reduction applies only when the remaining length is known, and a result above 100 is
        // capped at 100.
        if (pipeUnDepthed < 100) {
            pipeUnDepthed -= fillingDis;
            if (pipeUnDepthed > 100) {
                pipeUnDepthed = 100;
            }
        }
        // Called with the running total of strokes, so each stroke adds one depth/hammer sample to
        // the window.
        avgHammer = caculateAvgHammer(pileDepth, allHammer);

        // Recomputed from the peak raw value with the valve states at stop time, so the scale may
        // differ from the one used for the peak.
        float allPressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);

        float press = fillingStage.fillingMPressure;
        float fillingDis1 = fillingStage.fillingDis;

        int raiseTime = fillingStage.fillingTotalTime / 1000;

        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, press,
                hammerCount.get(), fillingDis1, allPressure, raiseTime, true);

        GetRawData.getIntance().CollectProcess(pileName, "当前第" + hammerCount.get() + "下压"
                + ",此次行程:" + fillingDis + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed
                + ",压桩力:" + press);

        GetRawData.getIntance().CollectProcess(pileName, "停止下压:");
    }

    /**
     * Sums penetration over the current section's stroke records.
     */
    private float caculateAllPeneration() {
        float result = 0;
        for (HammerProcessModel m : hammers.values()) {
            result += m.getPenetration();
        }
        return result;
    }


    /**
     * 计算当前深度往上0.1米范围内的锤击记录数
     */
    private int caculateAvgHammer(float pileDepth, int hammer) {
        // Adds one sample and returns how many samples lie within 0.1 m above the current depth. A
        // non-positive hammer adds nothing and returns 0.
        int count = 0;
        if (hammer > 0) {

            // With no earlier samples, the new one is the only one in range, so the result is 1.
            if (piling.size() == 0) {
                HammerMeterModel h = new HammerMeterModel();
                h.setDepth(pileDepth);
                h.setHammer(hammer);
                piling.add(h);
                return ++count;
            } else {
                HammerMeterModel h = new HammerMeterModel();
                h.setDepth(pileDepth);
                h.setHammer(hammer);
                piling.add(h);

                // Example: samples at depths 1.00 and 1.05 and a new sample at 1.12 give a base of
                // 1.02, so 1.00 is removed and 2 is returned. Depths under 0.1 use a base of 0.
                float baseDepth = pileDepth - 0.1f;

                if (pileDepth < 0.1) {
                    baseDepth = 0;
                }


                Iterator<HammerMeterModel> iterator = piling.iterator();

                while (iterator.hasNext()) {
                    HammerMeterModel model = iterator.next();
                    float now = model.getDepth();
                    if (now < baseDepth || now > pileDepth) {
                        iterator.remove();
                    } else {
                        count++;
                    }
                }

                return count;

            }
        }


        return 0;
    }


    /**
     * Total strokes over the whole pile, started from the constructor argument and incremented in
     * insertHammer.
     */
    private int allHammer;


    /**
     * Builds a new stroke record and counts it in allHammer. It is not stored in hammers or in the
     * database until updateHammer runs.
     */
    private HammerProcessModel insertHammer(int raiseTime, int dropTime, int rtt, float press,
                                            int hammer, float penetration, float surplus, int rate) {

        HammerProcessModel hammerProcess = null;
        allHammer++;
        try {

            hammerProcess = new HammerProcessModel();
            // RaiseTime is always 1. The arguments land in DropTime, RTT, AllTime, DropHeight,
            // Surplus and Stability in that order, which notifyProcess and updateReport read back.
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(raiseTime);
            hammerProcess.setRTT(dropTime);
            hammerProcess.setAllTime(rtt);
            hammerProcess.setDropHeight(press);
            hammerProcess.setHammer(hammer);
            hammerProcess.setPenetration(penetration);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(surplus);
            hammerProcess.setStability(rate);


        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }

        logCallback.w(TAG, "插入一次送桩:" + hammerProcess.toString());
        return hammerProcess;
    }


    private AtomicInteger pipeCount;
    private float validRtkElevation;

    /**
     * Closes the current section and opens the next. The old section gets its end time, stroke
     * count and driven length and is uploaded. The new one is numbered from pipeCount, written
     * with REPLACE, and starts with zero strokes and weld time.
     */
    private void buildPipe(float apogee, float perigee, boolean isFinish, boolean isPressError) {

        //更新上一个桩节长度
        if (pipe != null) {
            pipe.setEndWork(NTP.currentTimeMillis());
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float pipeDepthed;
            // With the remaining length unknown (100), the driven length is stored as 0; otherwise
            // it is the length minus what is still above ground.
            if (pipeUnDepthed == 100) {
                pipeDepthed = 0;
            } else {
                pipeDepthed = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(pipeDepthed);
            pipe.setVertical(getVertical());
            updatePipe(pipe, true);
            GetRawData.getIntance().CollectProcess(pileName, "更新前一节: "
                    + "桩长" + pipe.getPipeLen() + ",已压入深度:" + pipeDepthed + ",未压入深度:" + pipeUnDepthed);
        }

        // Numbering continues from the constructor's section order, so a resumed pile keeps
        // counting.
        int pipeOrder = pipeCount.incrementAndGet();
        pipe = new PipeModel();
        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);

        this.perigee = perigee;
        pipe.setPerigee(perigee);

        // Example: perigee 10.8, currentH 12, gps1Len 2 gives apogee 16.8, remaining 16.8 - 10 =
        // 6.8 and length 6. The stored apogee keeps the value passed in.
        if (isPressError) {
            //激光无法触发
            this.apogee = perigee + 6;
            pipeUnDepthed = (float) (this.apogee - (currentH - gps1Len));
            GetRawData.getIntance().CollectProcess(pileName, "激光无法触发，桩管过短,当前默认桩长:" + (this.apogee - this.perigee));
        } else {
            pipeUnDepthed = 100;
        }

        pipe.setPipeUnDepthed(pipeUnDepthed);

        float pipeLen = this.apogee - this.perigee;

        pipe.setPipeLen(pipeLen);
        pipe.setPipeOrder(pipeOrder);
        pipe.setPipeState(isFinish ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(getVertical());
        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());

        //以替换方式插入桩节记录
        PipeDao dao = new PipeDaoImpl();
        // Keyed by pile UUID and section order, so rebuilding an order overwrites its row.
        SqlParam param = new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeOrder)}).build();

        Strategy strategy = Strategy.REPLACE;
        dao.insert(param, strategy, new InsertCallback() {

            @Override
            public ContentValues insertReal(int index) {
                return pipe.getContentValues();
            }

        });

        // Clearing the stroke state here means stroke numbers and driven-length sums start again
        // for each section.
        hammerProcess = null;
        hammerCount.set(0);
        hammers.clear();

        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;

        notifyProcess(false);

        GetRawData.getIntance().CollectProcess(pileName, "当前桩节:序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());
    }

    /**
     * Always refreshes the section in the shared map. With isUpload it also updates the row keyed
     * by UUID and order and sends it to observers.
     */
    private void updatePipe(PipeModel pipe, boolean isUpload) {

        if (pipe != null) {
            final int pipeCout = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);
            if (isUpload) {
                pipe.setPileName(pileName);
                PipeDao dao = new PipeDaoImpl();
                final String uuid = pipe.getUUID();
                dao.update(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeCout)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int index) {
                        return pipe.getContentValues();
                    }
                });
                tubeUpload(pipe);
            }
        }


        logCallback.w(TAG, "更新桩节记录:" + pipe.toString());
    }

    /**
     * Does nothing before the first stroke record exists. Otherwise it refreshes that record with
     * the same field mapping as insertHammer and files it under its stroke number.
     */
    private void updateHammer(int raiseTime, int dropTime, int rtt, float press,
                              int hammer, float penetration, float surplus, int rate, boolean isFinished) {
        try {
            if (hammerProcess != null) {
                hammerProcess.setRaiseTime(1);
                hammerProcess.setDropTime(raiseTime);
                hammerProcess.setRTT(dropTime);
                hammerProcess.setAllTime(rtt);
                hammerProcess.setDropHeight(press);
                hammerProcess.setHammer(hammer);
                hammerProcess.setPenetration(penetration);
                hammerProcess.setPipeOrder(pipe.getPipeOrder());
                hammerProcess.setTime(System.currentTimeMillis());
                hammerProcess.setUUID(uuid);
                hammerProcess.setSurplus(surplus);
                hammerProcess.setStability(rate);

                // Putting by stroke number makes every in-progress update overwrite the same
                // entry, so caculateAllPeneration counts each stroke once.
                hammers.put(hammer, hammerProcess);

                // Only a finished stroke is written to the database; in-progress strokes stay in
                // memory.
                if (isFinished) {
                    HammerProcessDao dao = new HammerProcessDaoImpl();
                    SqlParam param = new SqlParam.Builder("HammerProcessModel").build();
                    final HammerProcessModel finalHammerProcess = hammerProcess;
                    dao.insert(param, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return finalHammerProcess.getContentValues();
                        }
                    });

                }

            }

        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    private void tubeUpload(PipeModel pipe) {
        if (subject != null) {
            subject.processTube(pipe);
        }
    }

    /**
     * Pushes the current stroke and section figures to observers. With isConnect it also builds a
     * track record, which consumes an orderNum.
     */
    private void notifyProcess(boolean isConnect) {

        float currentPenetration = hammerProcess == null ? 0 : hammerProcess.getPenetration();
        int currentHammerCount = this.hammerCount.get();
        int pipeCount = pipe == null ? 0 : pipe.getPipeOrder();
        float currentPipeLen = pipe == null ? 0 : pipe.getPipeLen();
        int pipeState = pipe == null ? 0 : pipe.getPipeState();
        int weldTime = pipe == null ? 0 : (int) pipe.getWeldTotal();
        long sleeptime = pipe == null ? 0 : pipe.getSleepTotal();


        //获取总入土深度
        float drillingDepth = pileDepth;

        //获得总锤击次数
        int tempHammer = allHammer;
        //桩体垂直度
        float verticality = getVertical();

        int dropHammer = this.avgHammer;
        float dropHammerHeight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float allPeneration = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int stability = hammerProcess == null ? 0 : hammerProcess.getStability();
        float caculateOffsetZ = caculateOffsetZ();
        float caculatePipeZ = caculatePipeZ();
        // With RaiseTime fixed at 1 and DropTime and RTT holding the two valve codes, this is 1
        // plus the two valve codes.
        int raiseTime = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();

        if (subject != null) {
            subject.displayProcess(pipeCount, currentHammerCount, tempHammer, currentPipeLen, currentPenetration, drillingDepth,
                    verticality, weldTime, dropHammer, dropHammerHeight, pipeState, allPeneration, stability, caculateOffsetZ, caculatePipeZ);
        }

        if (isConnect) {
            // By parameter position, avgHammer is stored as IsUp and the peak raw pressure as
            // DrillingHeight.
            PilingProcessModel processModel = getPilingProcess(currentPenetration, currentHammerCount, pipeCount, currentPipeLen, dropHammer, dropHammerHeight, caculateOffsetZ, caculatePipeZ, allPeneration, raiseTime);
            if (subject != null) {
                subject.processTrack(processModel);
            }
        }
    }

    /**
     * The section top's elevation: base-frame height plus the part still above ground, less the
     * stroke in progress. Example: currentH 12, gps1Len 2, remaining 1.5, stroke 0.4 gives 11.1.
     * An unknown remaining length gives 0.
     */
    private float caculatePipeZ() {

        float caculatePipeZ;

        if (pipeUnDepthed != 100) {
            //可使用中
            float dlta = pipeUnDepthed;
            if (fillingStage.isStart) {
                //在下压
                dlta -= fillingStage.fillingDis;
            }

            caculatePipeZ = (float) (currentH - gps1Len + dlta);
        } else {
            caculatePipeZ = 0;
        }

        return caculatePipeZ;
    }

    /**
     * Same as caculatePipeZ but measured from the ground reference by also subtracting baseHeight.
     * Every call writes a process log line.
     */
    private float caculateOffsetZ() {

        float caculateOffsetZ;
        if (pipeUnDepthed != 100) {
            //可使用中
            float dlta = pipeUnDepthed;

            if (fillingStage.isStart) {
                dlta -= fillingStage.fillingDis;
            }

            caculateOffsetZ = (float) (currentH - gps1Len - baseHeight + dlta);

            String format = "计算当前送桩深度:offsetZ-" + caculateOffsetZ + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + dlta;

            GetRawData.getIntance().CollectProcess(pileName, format);
        } else {
            caculateOffsetZ = 0;
        }
        return caculateOffsetZ;
    }


    /**
     * Wires the pressure sensors and RTK. The hold pressure sets isOpenBZPressure, the press
     * pressure sets isOpenYZPressure and the mpressure used for stroke pressure, and the two
     * auxiliary valves give the codes for caculatePressure.
     */
    @Override
    public void bindHammer(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            HPressureServer pressureServer = (HPressureServer) ssm.get("SSM_HPRESSURE");
            if (pressureServer != null) {
                if (bind) {
                    pressureServer.bindSubject(TAG, new HPressureObserver() {
                        @Override
                        public void notifyHPressure(boolean isOpen, float hpressureValue) {
                            hpressure = hpressureValue;
                            isOpenBZPressure = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    pressureServer.unBindSubject(TAG);
                }
            }


            MPressureServer mPressureServer = (MPressureServer) ssm.get("SSM_MPRESSURE");
            if (mPressureServer != null) {
                if (bind) {
                    mPressureServer.bindSubject(TAG, new MPressureObserver() {
                        @Override
                        public void notifyMPressure(boolean isOpen, float mpressureValue) {
                            mpressure = mpressureValue;
                            isOpenYZPressure = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    mPressureServer.unBindSubject(TAG);
                }
            }

            APressure1Server aPressure1Server = (APressure1Server) ssm.get("SSM_APRESSURE1");
            if (aPressure1Server != null) {
                if (bind) {
                    aPressure1Server.bindSubject(TAG, new APressure1Observer() {
                        @Override
                        public void notifyZhouZhengState(int energeNum) {

                            // The valve counts as open when the sensor reports its OPEN mode,
                            // unlike the switches, which count as open on CLOSE mode.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(energeNum) == ZhouZhengSensorState.OPEN;

                            isOpenAPressure1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    aPressure1Server.unBindSubject(TAG);
                }
            }

            APressure2Server aPressure2Server = (APressure2Server) ssm.get("SSM_APRESSURE2");
            if (aPressure2Server != null) {
                if (bind) {
                    aPressure2Server.bindSubject(TAG, new APressure2Observer() {
                        @Override
                        public void notifyZhouZhengState(int energeNum) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(energeNum) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure2 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    aPressure2Server.unBindSubject(TAG);
                }
            }


            RtkServer rtkServer = (RtkServer) ssm.get("SSM_RTK");
            if (rtkServer != null) {
                if (bind) {
                    rtkServer.bindSubject(TAG, new RtkObserver() {
                        @Override
                        public void notifyRtk(int solutionState, float elevation) {
                            // Solution-state updates carry only elevation; updateFilling reads it
                            // when it computes the RTK elevation.
                            Assembly4HammerJYZFinally7.this.elevation = elevation;
                        }

                        @Override
                        public void notifyRaw(int gpsQuality, double lat, double lng, float elevation, long nowTime) {
                            Assembly4HammerJYZFinally7.this.gpsQuality = gpsQuality;
                            Assembly4HammerJYZFinally7.this.lat = lat;
                            Assembly4HammerJYZFinally7.this.lng = lng;

                            // The receive time drives the 3000 ms freshness check in
                            // updateFilling.
                            recvRtkTime = nowTime;
                        }
                    });

                    rtkServer.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            // On disconnect or failure the RTK readings are zeroed, so logs show 0
                            // rather than the last fix.
                            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
                            if (deviceState == DeviceStateEnum.DISCONNECT
                                    || deviceState == DeviceStateEnum.FAIL
                            ) {
                                lat = 0;
                                lng = 0;
                                elevation = 0;
                                gpsQuality = 0;
                            }
                        }
                    });
                } else {
                    rtkServer.unBindDeviceObserver(TAG);
                }

            }


        }

    }

    /**
     * Feeds the second weld signal, which judgeState treats like the first.
     */
    @Override
    public void bindPipeWeld(boolean open) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            PipeServer pipeServer = (PipeServer) ssm.get("SSM_PIPE");

            if (pipeServer != null) {
                pipeServer.bindSubject(TAG, new PipeObserver() {
                    @Override
                    public void notifyPipeWeldWork(boolean isWork, float pressureValue) {
                        weld2Value = pressureValue;
                        isOpenWeld2 = isWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });

            }

        }
    }


    /**
     * Feeds the first weld signal; either weld signal open is enough to start a weld period.
     */
    @Override
    public void bindWeld(boolean open) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            WeldServer weldServer = (WeldServer) ssm.get("SSM_WELD");

            if (weldServer != null) {
                weldServer.bindSubject(TAG, new WeldObserver() {
                    @Override
                    public void notifyWeldWork(boolean isWelding, float pressureValue) {
                        weld1Value = pressureValue;
                        isOpenWeld1 = isWelding ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });

            }
        }
    }


    @Override
    public void setListener(IContentCallback jniCallback) {
        this.logCallback = jniCallback;
    }

    /**
     * Stops polling, then finalises the pile when a stroke ever started. A stroke still open is
     * closed, stored as a track record keyed by UUID and section order, and pushed. The section
     * then gets its end time, stroke count and driven length, and is uploaded.
     */
    @Override
    public void updateReport() {

        isRun.set(false);
        cancelPoll(KEY1);
        cancelPoll(KEY3);

        if (pipe != null && isEdit) {
            //如果当前在下压, 则停止
            if (fillingStage.isStart) {
                logCallback.d(TAG, "还未施工完成");
                //上报当前下压以及桩节信息
                stopFilling(startFillingHeight - length);

                //处理数据
                int hammerCount = this.hammerCount.get();
                int pipeOrder = pipe.getPipeOrder();
                float pipeLen = pipe.getPipeLen();
                int dropHammer = this.avgHammer;
                // hammerProcess exists here because the stroke being closed was opened by
                // startFilling.
                float dropHammerHeight = hammerProcess.getDropHeight();
                float allPeneration = hammerProcess.getSurplus();

                float caculateOffsetZ = caculateOffsetZ();
                float caculatePipeZ = caculatePipeZ();
                int raiseTime = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();

                PilingProcessModel processModel = getPilingProcess(hammerProcess.getPenetration(), hammerCount, pipeOrder,
                        pipeLen, dropHammer, dropHammerHeight, caculateOffsetZ, caculatePipeZ, allPeneration, raiseTime);

                SqlParam param = new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())}).build();
                Strategy strategy = Strategy.REPLACE;
                new PilingProcessDaoImpl().insert(param, strategy, new InsertCallback() {

                    @Override
                    public ContentValues insertReal(int index) {
                        return processModel.getContentValues();
                    }

                });
                if (subject != null) {
                    subject.processTrack(processModel);
                }

            }

            long now = NTP.currentTimeMillis();
            long machinery = now - pipe.getStartWork();
            pipe.setEndWork(now);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            // The driven length here is the sum of the stroke records, unlike buildPipe, which
            // uses length minus remaining.
            float pipedeepth = caculateAllPeneration();
            pipe.setPipeDepthed(pipedeepth);
            updatePipe(pipe, true);
            long weldtm = pipe.getWeldTotal();

            logCallback.w(TAG, "结束工作 结束时长:" + (machinery / 1000) + "s——焊接时长:" + weldtm + "s");
            GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + (machinery / 1000) + "s——焊接时长:" + weldtm / 1000 + "s");
        }


    }


    /**
     * shutdownNow interrupts running jobs; startWork can create a new executor afterwards.
     */
    @Override
    public void stopWork() {
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();
        }
    }

    /**
     * Callable wrapper so judgeThread can bound its wait with Future.get.
     */
    private class JudgeCaller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            judgeState();
            return true;
        }

    }

    /**
     * Builds one dash-separated line of every raw input and derived height and hands it to the
     * raw-data collector each second.
     */
    private class RecordCaller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            StringBuilder builder = new StringBuilder("点名-" + pileName)
                    //压桩
                    .append("-压桩:")
                    .append("-" + (isOpenYZPressure.state == 1 ? "打开" : "关闭"))
                    .append("-" + mpressure)
                    //抱桩
                    .append("-抱桩")
                    .append("-" + (isOpenBZPressure.state == 1 ? "打开" : "关闭"))
                    .append("-" + hpressure)
                    //激光标杆
                    .append("-激光")
                    .append("-" + (isOpenLaser1.state == 1 ? "打开" : "关闭"))

                    .append("-油缸2")
                    .append("-" + (isOpenAPressure1.state == 1 ? "打开" : "关闭"));

            float shipheight = (float) (currentH - gps1Len);
            builder.append("-船面高程")
                    .append("-" + DecimalConvert.numberFormat(shipheight, "0.00"));
            // Encoder reading minus base-frame height, logged as height above ground.
            float groundheight = length - shipheight;
            builder.append("-离地高度")
                    .append("-" + DecimalConvert.numberFormat(groundheight, "0.00"));

            builder.append("-未入土深度")
                    .append("-" + DecimalConvert.numberFormat(pipeUnDepthed, "0.00"));

            float weld1Value = 0;
            builder.append("-超声波")
                    .append("-" + DecimalConvert.numberFormat(weld1Value, "0.00"));

            builder.append("-焊接1")
                    .append("-" + DecimalConvert.numberFormat(Assembly4HammerJYZFinally7.this.weld1Value, "0.00"));

            builder.append("-焊接2")
                    .append("-" + DecimalConvert.numberFormat(weld2Value, "0.00"));


            builder.append("-定位高")
                    .append("-" + DecimalConvert.numberFormat(currentH, "0.00"))
                    .append("-时间")
                    .append("-" + String.valueOf(NTP.currentTimeMillis()))
                    .append("-激光测距")
                    .append("-" + DecimalConvert.numberFormat(laserValue, "0.00"));

            builder.append("-压桩开挡杆")
                    .append("-" + (isOpenBeltKG1.state == 1 ? "关闭" : "打开"));

            builder.append("-压桩关挡杆")
                    .append("-" + (isOpenBeltKG2.state == 1 ? "关闭" : "打开"));
            builder.append("-抱桩开挡杆")
                    .append("-" + (isOpenBeltKG3.state == 1 ? "关闭" : "打开"));

            builder.append("-抱桩关挡杆")
                    .append("-" + (isOpenBeltKG4.state == 1 ? "关闭" : "打开"));

            builder.append("-RTK纬度")
                    .append("-" + DecimalConvert.numberFormat(lat, "0.0000000000"));

            builder.append("-RTK经度")
                    .append("-" + DecimalConvert.numberFormat(lng, "0.0000000000"));

            builder.append("-RTK高程")
                    .append("-" + DecimalConvert.numberFormat(elevation, "0.00"));

            builder.append("-RTK状态")
                    .append("-" + String.valueOf(gpsQuality));


            builder.append("-RTK时间")
                    .append("-" + String.valueOf(recvRtkTime));

            builder.append("-送桩器长度")
                    .append("-" + String.valueOf(rtkPipeLen));

            builder.append("-桩顶设计标高")
                    .append("-" + String.valueOf(rtkStandard));


            builder.append("-RTK有效标高")
                    .append("-" + String.valueOf(validRtkElevation));

            builder.append("-接触式抱桩")
                    .append("-" + String.valueOf(contactValue));

            builder.append("-接触式状态")
                    .append("-" + String.valueOf(isOpenBeltContact.state == 1 ? "关闭" : "打开"));

            GetRawData.getIntance().CollectInfo(pileName, builder.toString());

            return true;
        }

    }


    private double lat, lng;
    private int gpsQuality;
    /**
     * Starting at construction means the 3000 ms RTK window counts from creation until the first
     * raw fix arrives.
     */
    private long recvRtkTime = NTP.currentTimeMillis();

    /**
     * Set by the first encoder reading and never cleared; judgeState waits for it.
     */
    private AtomicBoolean initGps = new AtomicBoolean(false);


    /**
     * Wires the encoder, laser, the four switches, the contact sensor, inclination and range
     * laser. The presence of the switch servers decides whether judgeState uses switches or
     * pressure, even when open is false.
     */
    @Override
    public void bindEncoder(boolean open) {

        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            EncoderServer mServer = (EncoderServer) ssm.get("SSM_ENCODER");
            if (mServer != null) {
                if (open) {
                    mServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float mlength) {
                            initGps.set(true);
                            length = mlength;
                        }
                    });
                } else {
                    mServer.unBindSubject(TAG);
                }
            }

            Laser1Server laser1Server = (Laser1Server) ssm.get("SSM_LASER1");

            if (laser1Server != null) {
                if (open) {
                    laser1Server.bindSubject(TAG, new Laser1Observer() {
                        @Override
                        public void notifyZhouZhengState(int energeNum) {

                            boolean mState = ZhouZhengSensorState.int2Mode(energeNum) == ZhouZhengSensorState.OPEN;

                            isOpenLaser1 = mState ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    laser1Server.unBindSubject(TAG);
                }

            }

            // Any KG1 or KG2 server switches the press signal to isOpenYZKG.
            KG1Server kg1 = (KG1Server) ssm.get("SSM_KG1");

            if (kg1 != null) {

                isUserYZKG = true;
                if (open) {
                    kg1.bindSubject(TAG, new KG1Observer() {

                        @Override
                        public void notifyZhouZhengState(int zhouzhengNum) {
                            // A switch counts as open when the sensor reports CLOSE mode.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(zhouzhengNum) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

                            // KG1 alone drives the press switch signal, following its state each
                            // time.
                            if (isOpenBeltKG1 == OpenStateEnum.OPEN) {
                                isOpenYZKG = OpenStateEnum.OPEN;
                            } else {

                                isOpenYZKG = OpenStateEnum.CLOSE;
                            }
                        }

                    });


                } else {
                    kg1.unBindSubject(TAG);
                }


            }

            KG2Server kg2 = (KG2Server) ssm.get("SSM_KG2");

            if (kg2 != null) {

                isUserYZKG = true;
                if (open) {
                    kg2.bindSubject(TAG, new KG2Observer() {


                        @Override
                        public void notifyZhouZhengState(int zhouzhengNum) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(zhouzhengNum) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG2 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }

                    });


                } else {
                    kg2.unBindSubject(TAG);
                }


            }

            KG3Server kg3 = (KG3Server) ssm.get("SSM_KG3");

            if (kg3 != null) {

                isUserBZKG = true;
                if (open) {
                    kg3.bindSubject(TAG, new KG3Observer() {

                        @Override
                        public void notifyZhouZhengState(int zhouzhengNum) {

                            boolean isOpen = ZhouZhengSensorState.int2Mode(zhouzhengNum) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG3 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

                            // KG3 can only latch hold open; it stays open until KG4 reports, so
                            // hold is a latch and not a live level.
                            if (isOpenBeltKG3 == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.OPEN;
                            }
                        }

                    });


                } else {
                    kg3.unBindSubject(TAG);
                }


            }

            KG4Server kg4 = (KG4Server) ssm.get("SSM_KG4");

            if (kg4 != null) {

                isUserBZKG = true;
                if (open) {
                    kg4.bindSubject(TAG, new KG4Observer() {
                        @Override
                        public void notifyZhouZhengState(int zhouzhengNum) {

                            boolean isOpen = ZhouZhengSensorState.int2Mode(zhouzhengNum) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG4 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                            // KG4 closing releases the hold latch.
                            if (isOpenBeltKG4 == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.CLOSE;
                            }
                        }
                    });


                } else {
                    kg4.unBindSubject(TAG);
                }


            }

            ContactServer contact = (ContactServer) ssm.get("SSM_CONTACT");
            if (contact != null) {

                if (open) {
                    // The contact sensor counts as in use only when bound with open true, and then
                    // latches hold open like KG3.
                    isUserCKG = true;

                    contact.bindSubject(TAG, new ContactObserver() {
                        @Override
                        public void notifyValue(int contactValue) {
                            Assembly4HammerJYZFinally7.this.contactValue = contactValue;
                        }

                        @Override
                        public void notifyState(int zhouzhengNum) {

                            boolean isOpen = ZhouZhengSensorState.int2Mode(zhouzhengNum) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltContact = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

                            if (isOpenBeltContact == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.OPEN;
                            }
                        }

                    });


                } else {
                    contact.unBindSubject(TAG);
                }


            }

            InclinationServer inclinationServer = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (inclinationServer != null) {
                if (open) {
                    inclinationServer.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float roll, float pitch, float yaw, float verticalangle) {
                            vertical = verticalangle;
                        }
                    });
                } else {
                    inclinationServer.unBindSubject(TAG);
                }
            }

            LaserServer laserServer = (LaserServer) ssm.get("SSM_LASER");

            if (laserServer != null) {
                if (open) {
                    laserServer.bindSubject(TAG, new LaserObserver() {
                        @Override
                        public void notifyLaserValue(float laserValue, String laserModel) {

                            Assembly4HammerJYZFinally7.this.laserValue = laserValue;

                        }


                    });
                } else {
                    laserServer.unBindSubject(TAG);
                }
            }

            // Logs the chosen mode, with contact taking precedence over switches and switches over
            // pressure.
            GetRawData.getIntance().CollectProcess(pileName, "HammerJYZFinally7当前使用模式:" + (isUserCKG ? "接触模式" : isUserYZKG || isUserBZKG ? "挡杆模式" : "压力模式"));


        }

    }

    /**
     * The range laser reading is only written to the raw record line.
     */
    private double laserValue;

}
