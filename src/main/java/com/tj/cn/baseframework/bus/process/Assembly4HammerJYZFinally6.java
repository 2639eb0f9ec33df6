/*
 * Records the pressing of one pile point, stroke by stroke and pipe segment by pipe segment, from
 * live sensor readings. The bind methods attach observers to sensor servers on the CAN bus node,
 * and those observers only copy the latest values into fields. startWork schedules two one-second
 * polls: one runs judgeState to detect strokes, laser marks and welding, and the other logs a raw
 * snapshot line. Results go to ProcessTrackSubject observers and are saved through the DAOs.
 * setListener must run before polling starts, because contentCallback is called without a null
 * check; updateReport and then stopWork end the run.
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
import java.util.Collection;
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

/**
 * Fields are written by sensor callback threads and read by the polling threads, and most of them
 * are plain fields, so each tick works from whatever values were last stored.
 */
public class Assembly4HammerJYZFinally6 implements IAssembly{
    private static final String TAG = "HammerJYZFinally6";
    private IContentCallback contentCallback;
    private ProcessTrackSubject subject;
    private String uuid;//点记录的唯一标识
    private String pileName;//点名
    private float pileDepth;//桩入土深度
    /**
     * Mould position set by the mould track observer; currentH minus gps1Len serves as the
     * reference elevation in every pipe and offset calculation below.
     */
    private double currentX;
    private double currentY;
    private double currentH;
    /**
     * Seeded by the constructor and incremented once per stroke in insertHammer; caculateAvgHammer
     * receives it as the hammer value.
     */
    private int allHammer;//打桩锤数
    /**
     * Stroke number within the current pipe: buildPipe resets it to 0, and startFilling increments
     * it before creating each stroke record.
     */
    private AtomicInteger hammerCount;//当前锤数
    private int avgHammer; //平均每米锤击数
    private float vertical;//垂直度
    /**
     * Tilt and plan offsets come from mould notifications; dltaX and dltaY are measured from the
     * design point, not from the previous position.
     */
    private float degreeX;
    private float degreeY;
    private float dltaX;
    private float dltaY;
    /**
     * Design coordinates copied from the pile point in the constructor; dltaX and dltaY are
     * computed against them.
     */
    private float infectX;//桩设计X
    private float infectY;//桩设计Y
    private float infectH;//桩设计H
    private float baseHeight; //基点高程
    private float machineLen;//机械长度
    private float length;//绳长
    /**
     * These initial values are replaced as soon as the constructor calls updateJudgeParam, so the
     * configured values are the ones used.
     */
    private float laserLen = 0;
    private float gps1Len = 0;
    private float oneScale = 1;
    private float twoScale = 1;
    private float threeScale = 1;
    private float minDis = 0;
    /**
     * Only written to the raw snapshot log by Caller5.
     */
    private double laserValue;
    /**
     * Gates judgeState: set by startWork, cleared by updateReport before the polls are cancelled.
     */
    private AtomicBoolean isRun = new AtomicBoolean(false);
    /**
     * Becomes true at the first stroke start; updateReport only finalizes the pipe when it is set.
     */
    private boolean isEdit = false;
    /**
     * Set by the first encoder length notification; judgeState does nothing until the rope length
     * has arrived.
     */
    private AtomicBoolean initGps = new AtomicBoolean(false);
    private ScheduledExecutorService pollingExecutor;
    /**
     * Time of the last raw RTK fix; updateFilling treats elevation as valid only within 3000 ms of
     * it.
     */
    private long recvRtkTime = NTP.currentTimeMillis();
    private float hPressureWork;
    private float mPressureWork;
    /**
     * Holds the scheduled poll handles under KEY1 and KEY3 so cancelPoll can stop them.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    /**
     * Mode flags set in bindEncoder when the lever or contact servers exist; judgeState picks its
     * open-state sources from them.
     */
    private boolean isUserMKG;
    private boolean isUserHKG;
    private boolean isUserCKG;

    //管节记录相关
    private LinkedHashMap<Integer, PipeModel> pipes;
    /**
     * 100 is a marker meaning the laser has not yet fixed the remaining length of this pipe; any
     * other value is the remaining unpressed length, reduced by each finished stroke.
     */
    private float pipeUnDepthed = 100;//管节未压入范围
    private float apogee;//当前管远地点
    private float perigee;//当前管近地点
    private AtomicInteger pipeCount;//当前管序号（第几根）
    private float pipe1;//第一根桩长
    private float pipe2;//第二根桩长
    private boolean isOpen;//判断是否使用第一根，第二根桩长
    //本次送桩记录相关
    private float startFillingHeight = 0;//当前送桩开始时的高程
    /**
     * Stroke records of the current pipe keyed by stroke number, so an update replaces its entry;
     * buildPipe clears it and caculateAllPeneration sums it.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();
    private HammerProcessModel hammerProcess;
    /**
     * True from the first welding tick until the next stroke starts; it separates "weld just
     * began" from "weld continuing".
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false);
    /**
     * Incremented for each track record built, giving the records a running sequence.
     */
    private AtomicInteger orderNum;
    /**
     * 1 when the previous tick counted as pressing, otherwise 0; compared with the new state to
     * find stroke start and end.
     */
    private int lastState;//上一次state
    /**
     * RTK raw values; the device observer zeroes them when the receiver disconnects or fails.
     */
    private int gpsQuality;
    private double lng;
    private double lat;
    private float hpressure = 0;
    private float mpressure = 0;
    private float weld1Value = 0;
    private float weld2Value = 0;
    /**
     * Raw RTK height; updateFilling subtracts rtkPipeLen from it to get validRtkElevation, which
     * is only logged.
     */
    private float elevation;//RTK高程
    private int contactValue = 0;
    private float rtkPipeLen;
    private float rtkStandard;
    private float validRtkElevation;
    /**
     * Recent depth records for caculateAvgHammer; entries outside the 0.1 m window below the
     * newest depth are removed.
     */
    private List<HammerMeterModel> piling;
    private PipeModel pipe;
    /**
     * Created on the first judged tick; holds the previous and current open snapshots.
     */
    private Stage stage;
    private MachineryStage machineryStage;
    private FillingStage fillingStage;
    private WeldStage weld1Stage;
    private WeldStage weld2Stage;
    /**
     * Last time a continuing weld pushed an update, which limits those updates to about one per
     * second.
     */
    private long lastWeldTime;

    /**
     * Encoder length at the end of each judged tick; startFilling takes it as the stroke's start
     * height.
     */
    private float lastGpsHeight = 0;

    /**
     * isOpenBelt and isOpenMachinery are derived in judgeState; the others are copied directly by
     * sensor callbacks.
     */
    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenMPressure = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenHPressure = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenYZKG = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltKG1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltKG2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBZKG = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltKG3 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltKG4 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltContact = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;

    /**
     * Keys in futureMap for the judging poll and the recording poll.
     */
    private static final String KEY1 = "key1";
    private static final String KEY3 = "key3";

    /**
     * Builds either a fresh session (pipe null) or a resumed one, where the stroke counter, pipe
     * order and remaining length come from the saved pipe and its last stroke.
     */
    public Assembly4HammerJYZFinally6(PilePointModel pp, PipeModel pipe, LinkedHashMap<Integer, PipeModel> pipes,
                                 HammerProcessModel hammerProcess, float depth, int allHammer, int orderNum,
                                 List<HammerMeterModel> piling, List<HammerProcessModel> hammers) {
        // Any exception is only logged, so a failure here leaves the later fields unset.
        try {
            // Loads configuration before anything else reads the thresholds and lengths.
            updateJudgeParam();
            subject = new ProcessTrackSubject();
            this.pipes = pipes;
            // A null list becomes an empty one; a given piling list is kept and modified in place
            // by caculateAvgHammer.
            piling = piling == null ? new ArrayList<HammerMeterModel>() : piling;
            // Assigns the parameter, not the field, so the loop below iterates an empty list when
            // none was given.
            hammers = hammers == null ? new ArrayList<HammerProcessModel>() : hammers;
            this.piling = piling;
            // Keyed by stroke number; if two saved strokes share a number, the later one in the
            // list wins.
            for (HammerProcessModel model : hammers) {
                this.hammers.put(model.getHammer(), model);
            }
            this.pileName = pp.getPileName();
            this.uuid = pp.getUUID();
            this.pileDepth = depth;
            this.allHammer = allHammer;
            int hammerCount = 0;
            // With no pipe yet, counters start at zero and the first pipe is built on the first
            // judged tick after the stage is seeded.
            if (pipe == null) {//第一根pipe为null
                this.hammerCount = new AtomicInteger(hammerCount);
                this.pipeUnDepthed = 100;//当前管未下压范围100
                this.pipeCount = new AtomicInteger(0);
            } else {
                // Resumes counting from the last saved stroke of the given pipe, or from 0 when
                // there is none.
                hammerCount = hammerProcess == null ? 0 : hammerProcess.getHammer();
                this.hammerCount = new AtomicInteger(hammerCount);
                this.pipeUnDepthed = pipe.getPipeUnDepthed();
                this.pipeCount = new AtomicInteger(pipe.getPipeOrder());
            }
            this.infectX = (float) pp.getInfactX();
            this.infectY = (float) pp.getInfactY();
            this.infectH = pp.getInfactH();

            // End times start at construction time so the first time accumulation measures from a
            // known point.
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


            this.orderNum = new AtomicInteger(orderNum);
            this.hammerProcess = hammerProcess;
            this.pipe = pipe;


            // Two threads, one for each periodic task scheduled by startWork.
            this.pollingExecutor = Executors.newScheduledThreadPool(2);


        }catch (Exception e) {
            LogToFile.e( TAG,"Assembly4HammerJYZFinally4 Exception:" + e.getMessage());
        }
    }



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
        this.hPressureWork = ConfigUtil.getInstance().getHPressureWork();
        this.mPressureWork = ConfigUtil.getInstance().getMPressureWork();
        this.rtkPipeLen = ConfigUtil.getInstance().getRtkPipeLen();
        this.rtkStandard = ConfigUtil.getInstance().getRtkStandard();
    }

    //在这里添加换算后的压力

    private float caculatePressure(int beltOpen, int machineryOpne, float pressure) {
        // The sum of the two state codes picks the scale: 0 uses oneScale, 1 uses twoScale and
        // anything else threeScale, and the result is multiplied by 10; e.g. a sum of 0, pressure
        // 2.5 and oneScale 1.2 give 30.
        int state = beltOpen + machineryOpne;
        return state == 0 ? pressure * oneScale * 10 : (state == 1 ? pressure * twoScale * 10 : pressure * threeScale * 10);
    }

    private float getVertical(){
        return this.vertical;
    }

    /**
     * Returns null for a key that was never scheduled.
     */
    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Delays are in milliseconds; a second call with the same key overwrites the stored handle, so
     * only the latest schedule can be cancelled through cancelPoll.
     */
    public void polling(String key,Runnable runnable, int initDelay, int delay) {
        setFuture1(key,pollingExecutor.scheduleAtFixedRate(runnable, initDelay, delay, TimeUnit.MILLISECONDS));
    }

    /**
     * The key must have been scheduled, because the stored future is used without a null check;
     * cancel(true) interrupts a running task, and the return value is always false.
     */
    public boolean cancelPoll(String key) {
        getFuture(key).cancel(true);
        return false;
    }
    @Override
    public void bindProcessTrackObserver(String tag,ProcessTrackObserver observer) {
        if(subject != null){
            subject.addObserver(tag,observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if(subject != null){
            subject.removeObserver(tag);
        }
    }

    /**
     * Each call takes the next orderNum.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammerCount, int pipeCount, float pipelen,
                                                int avgHammer, float rolateHeight, float offsetZ, float pipeZ,
                                                float surplus, int stabilityState) {
        // Copies the latest mould position, offsets and tilt into a curve record; the average
        // hammer value goes into the isUp slot, lift into drillingHeight and the stroke's max
        // pressure into allPressure.
        PilingProcessModel result = new PilingProcessModel();
        result.setUUID(uuid);
        result.setCurrentX(currentX);
        result.setCurrentY(currentY);
        result.setCurrentH((float)currentH);
        result.setIsUp(avgHammer);
        result.setDrillingHeight(rolateHeight);

        result.setOffsetX(dltaX);
        result.setOffsetY(dltaY);
        result.setDegreeX(degreeX);
        result.setDegreeY(degreeY);
        result.setVerticality(getVertical());

        result.setDrillingDepth(pileDepth);
        result.setPenetration(penetration);
        result.setHammer(hammerCount);
        result.setPileName(pileName);
        result.setPipeOrder(pipeCount);
        result.setPipeLen(pipelen);
        result.setOrderNumber(orderNum.incrementAndGet());
        result.setTimetemp(NTP.currentTimeMillis());
        result.setPipeZ(pipeZ);
        result.setOffsetZ(offsetZ);
        result.setAllPressure(surplus);
        result.setPressureState(stabilityState);
        return result;
    }

    @Override
    public void bindMouldComponent(boolean bind) {
        MouldNode mould = CanBus.Instance().getMould();
        if(mould != null){
            MouldComponent mouldComponent = mould.getMould();
            if(mouldComponent != null){
                if(bind){
                mouldComponent.bindSubject(TAG,new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        try{
                            currentX = track.getMouldX();
                            currentY = track.getMouldY();
                            currentH = track.getMouldH();
                            degreeX = track.getDegreeX();
                            degreeY = track.getDegreeY();
                            vertical = track.getVerticality();
                            dltaX = (float) (currentX - infectX);
                            dltaY = (float) (currentY - infectY);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                }else{
                    mouldComponent.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void startWork() {
        isRun.set(true);
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        polling(KEY1,judgeThread, 1000, 1000);
        polling(KEY3,recordThread, 1000, 1000);
    }


    /**
     * 绑定长度传感器
     */
    @Override
    public void bindEncoder(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm != null){
            EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
            if(encoder != null){
                if(bind){
                    encoder.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {
                            // The first length reading enables judgeState through initGps.
                            initGps.set(true);
                            Assembly4HammerJYZFinally6.this.length = length;
                        }
                    });
                }else{
                    encoder.unBindSubject(TAG);
                }
            }
            Laser1Server laser1 = (Laser1Server) ssm.get("SSM_LASER1");
            if(laser1 != null){
                if(bind){
                    laser1.bindSubject(TAG, new Laser1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            // For the laser a sensor OPEN means open, while the lever and contact
                            // observers below treat a sensor CLOSE as open.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            isOpenLaser1 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                        }
                    });
                }else{
                    laser1.unBindSubject(TAG);
                }
            }
            //压桩挡杆
            KG1Server kg1 = (KG1Server) ssm.get("SSM_KG1");
            if(kg1 != null){
                // The lever-mode flag is set whenever the server exists, including on unbind.
                isUserMKG = true;
                if(bind){
                    kg1.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            // KG1 alone drives the pressing-lever state isOpenYZKG that judgeState
                            // reads.
                            isOpenBeltKG1 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                            if (isOpenBeltKG1 == OpenStateEnum.OPEN) {
                                isOpenYZKG = OpenStateEnum.OPEN;
                            } else {
                                isOpenYZKG = OpenStateEnum.CLOSE;
                            }
                        }
                    });
                }else{
                    kg1.unBindSubject(TAG);
                }
            }
            KG2Server kg2 = (KG2Server) ssm.get("SSM_KG2");
            if(kg2 != null){
                isUserMKG = true;
                if(bind){
                    kg2.bindSubject(TAG, new KG2Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            // KG2 is stored only for the snapshot log.
                            isOpenBeltKG2 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                        }
                    });
                }else{
                    kg2.unBindSubject(TAG);
                }
            }

            //抱桩挡杆
            KG3Server kg3 = (KG3Server) ssm.get("SSM_KG3");
            if(kg3 != null){
                isUserHKG = true;
                if(bind){
                    kg3.bindSubject(TAG, new KG3Observer(){
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            // KG3 can only set the holding state open, and KG4 can only set it
                            // closed, so isOpenBZKG keeps its last value between the two switches.
                            isOpenBeltKG3 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                            if (isOpenBeltKG3 == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.OPEN;
                            }
                        }
                    });
                }else{
                    kg3.unBindSubject(TAG);
                }
            }
            KG4Server kg4 = (KG4Server) ssm.get("SSM_KG4");
            if(kg4 != null){
                isUserHKG = true;
                if(bind){
                    kg4.bindSubject(TAG, new KG4Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG4 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                            if (isOpenBeltKG4 == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.CLOSE;
                            }
                        }
                    });
                }else{
                    kg4.unBindSubject(TAG);
                }
            }

            //接触式模式
            ContactServer contact = (ContactServer) ssm.get("SSM_CONTACT");
            if(contact != null){
                if(bind){
                    // The contact flag is set only when binding, unlike the lever flags.
                    isUserCKG = true;
                    contact.bindSubject(TAG, new ContactObserver() {
                        @Override
                        public void notifyValue(int value) {
                            contactValue = value;
                        }

                        @Override
                        public void notifyState(int state) {
                            // A closed contact opens the holding state just as KG3 does; the raw
                            // contact value is only logged.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltContact = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                            if (isOpenBeltContact == OpenStateEnum.OPEN) {
                                isOpenBZKG = OpenStateEnum.OPEN;
                            }
                        }
                    });
                }else{
                    contact.unBindSubject(TAG);
                }
            }

            InclinationServer inclination = (InclinationServer) ssm.get("SSM_INCLINATION");
            if(inclination != null){
                if(bind){
                    inclination.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float x, float y, float z, float verticality) {
                            // Only verticality is kept; the x, y and z angles are ignored.
                            vertical = verticality;
                        }
                    });
                }else{
                    inclination.unBindSubject(TAG);
                }
            }
            LaserServer laser2 = (LaserServer) ssm.get("SSM_LASER");
            if(laser2 != null){
                if(bind){
                    laser2.bindSubject(TAG, new LaserObserver() {
                        @Override
                        public void notifyLaserValue(float value, String realValue) {
                            laserValue = value;
                        }
                    });
                }else{
                    laser2.unBindSubject(TAG);
                }
            }
            // Logs the chosen mode: contact takes priority over lever mode, and pressure mode
            // applies when neither flag is set.
            GetRawData.getIntance().CollectProcess(pileName, "当前使用模式:" + (isUserCKG ? "接触模式" : (isUserMKG || isUserHKG? "挡杆模式" : "压力模式")));
        }

    }

    @Override
    public void bindHammer(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm != null){

            HPressureServer hPressure = (HPressureServer) ssm.get("SSM_HPRESSURE");
            if(hPressure != null){
                if(bind){
                    hPressure.bindSubject(TAG, new HPressureObserver() {
                        @Override
                        public void notifyHPressure(boolean open, float pressure) {
                            hpressure = pressure;
                            // Stored as the holding open state used in pressure mode; hpressure
                            // also corrects the lever and contact state in judgeState.
                            isOpenHPressure = (open ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE);
                        }
                    });
                }else{
                    hPressure.unBindSubject(TAG);
                }
            }

            MPressureServer mPressure = (MPressureServer) ssm.get("SSM_MPRESSURE");
            if(mPressure != null){
                if(bind){
                    mPressure.bindSubject(TAG, new MPressureObserver() {
                        @Override
                        public void notifyMPressure(boolean open, float pressure) {
                            mpressure = pressure;
                            isOpenMPressure = (open ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE);
                        }
                    });
                }else{
                    mPressure.unBindSubject(TAG);
                }
            }
            APressure1Server pressure1 = (APressure1Server) ssm.get("SSM_APRESSURE1");
            if(pressure1 != null){
                if(bind){
                    pressure1.bindSubject(TAG, new APressure1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            // These state codes are passed to caculatePressure and stored in each
                            // stroke record.
                            isOpenAPressure1 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                        }
                    });
                }else{
                    pressure1.unBindSubject(TAG);
                }
            }
            APressure2Server pressure2 = (APressure2Server) ssm.get("SSM_APRESSURE2");
            if(pressure2 != null){
                if(bind){
                    pressure2.bindSubject(TAG, new APressure2Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(state) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure2 = isOpen ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE;
                        }
                    });
                }else{
                    pressure2.unBindSubject(TAG);
                }

            }

            RtkServer rtk = (RtkServer) ssm.get("SSM_RTK");
            if(rtk != null){
                if(bind){
                    rtk.bindSubject(TAG, new RtkObserver() {
                        @Override
                        public void notifyRaw(int lever, double lat, double lng, float alt, long time) {
                            gpsQuality = lever;
                            Assembly4HammerJYZFinally6.this.lat = lat;
                            Assembly4HammerJYZFinally6.this.lng = lng;
                            recvRtkTime = time;
                        }

                        @Override
                        public void notifyRtk(int state, float height) {
                            elevation = height;
                        }

                    });
                    rtk.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            // On disconnect or failure the position, height and quality drop to 0,
                            // so quality 4 no longer passes the check in updateFilling.
                            DeviceStateEnum type = DeviceStateEnum.int2map(state.getType());
                            if(type == DeviceStateEnum.DISCONNECT || type == DeviceStateEnum.FAIL){
                                lat = 0;
                                lng = 0;
                                elevation = 0;
                                gpsQuality = 0;
                            }
                        }
                    });
                }else{
                    rtk.unBindDeviceObserver(TAG);
                }

            }
        }
    }

    /**
     * 锤击判断线程
     */
    private Thread judgeThread = new Thread() {
        // Runs judgeState on a fresh single-thread executor and waits at most 200 ms; on timeout
        // the error goes to contentCallback, and shutdown does not interrupt the running judgment.
        @Override
        public void run() {
            ExecutorService threadPool = Executors.newSingleThreadExecutor();
            try {
                Future<Boolean> future = threadPool.submit(new Caller4());
                future.get(200, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                contentCallback.w(TAG,e.toString());
            } finally {
                threadPool.shutdown();
            }
        }
    };


    private void judgeState() {
        // Nothing is judged before startWork and the first encoder reading.
        if(!initGps.get() || !isRun.get()){
            return;
        }
        if (isUserMKG) {
            //挡杆模式：开关关闭但实时压力大于基准值时也视为下压
            isOpenBelt = isOpenYZKG;
            if (isOpenYZKG == OpenStateEnum.CLOSE) {
                if (mpressure > mPressureWork) {
                    isOpenBelt = OpenStateEnum.OPEN;
                }
            }
        } else {
            // Pressure mode takes the pressing state directly from the pressure sensor's open
            // flag.
            isOpenBelt = isOpenMPressure;
        }
        if (isUserHKG || isUserCKG) {
            // Holding state comes from the lever or contact latch, corrected by pressure in both
            // directions; with hPressureWork 5, a closed latch and pressure 6 count as open, and
            // an open latch and pressure 3 count as closed.
            isOpenMachinery = isOpenBZKG;
            if (isOpenBZKG == OpenStateEnum.CLOSE) {
                if (hpressure > hPressureWork) {
                    isOpenMachinery = OpenStateEnum.OPEN;//实时压力大于基准值
                }
            } else {
                if (hpressure < hPressureWork) {
                    isOpenMachinery = OpenStateEnum.CLOSE;//实时压力小于基准值
                }
            }
        } else {
            isOpenMachinery = isOpenHPressure;
        }

        // The first tick only seeds both snapshots and the start heights, so no stroke can begin
        // on it.
        if (stage == null) {
            stage = new Stage();
            stage.last = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            startFillingHeight = length;
            lastGpsHeight = length;
        } else {
            // The previous laser state is taken before the snapshots shift, so a CLOSE-to-OPEN
            // edge can be seen below.
            OpenStateEnum lastLaserState = stage.last.laser1Open;
            stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
            stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            //压桩与抱桩同时打开时为下压状态
            int allothingState = (isOpenBelt == OpenStateEnum.OPEN && isOpenMachinery == OpenStateEnum.OPEN) ? 1 : 0;
            // Creates the first pipe from the current position: with currentH 12, gps1Len 2 and
            // laserLen 6 its apogee is 16, its perigee 10 and its length 6.
            if (pipe == null){
                buildPipe((float) (currentH - gps1Len + laserLen),(float) (currentH- gps1Len),
                        false,false);
            }
            // Collects whether this tick changed a stroke or the pipe, so observers get at most
            // one update per tick.
            boolean waitNotifyProcess = false;
            // Compares the last and current pressing states: 0 to 1 starts a stroke, 1 to 1
            // updates it, and 1 to 0 ends it.
            if (lastState == 0) {
                // 上一状态未下压，本次下压则开始行程
                if (allothingState == 1) {
                    startFilling();
                    waitNotifyProcess = true;
                }
            } else if (allothingState == 1) {
                // 持续下压，更新行程
                if (fillingStage.isStart) {
                    if (isOpenMachinery == OpenStateEnum.OPEN) {
                        // Time accumulates only while holding is open; updateFilling resets
                        // fillingEndTime every tick, so each addition is about one tick long.
                        fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                    }
                    // Distance so far, e.g. a start length of 8.0 and a current length of 7.6 give
                    // 0.4.
                    updateFilling(startFillingHeight - length);
                    waitNotifyProcess = true;
                }
            } else if (fillingStage.isStart) {
                // 下压结束，结束行程
                stopFilling(startFillingHeight - length);
                waitNotifyProcess = true;
            }
            lastState = allothingState;

            // A laser rising edge fixes the pipe's remaining length, but only once per pipe (while
            // the marker is 100) and only after the pipe has at least one stroke.
            if (lastLaserState == OpenStateEnum.CLOSE
                    && isOpenLaser1 == OpenStateEnum.OPEN) {
                if (pipe != null && hammerCount.get() != 0) {
                    if (pipeUnDepthed == 100) {
                        //将先前的行程结束并新建行程
                        if (fillingStage.isStart) {
                            stopFilling(startFillingHeight - length);
                            GetRawData.getIntance().CollectProcess(pileName, "激光触发结束当前行程 新建行程");
                            // The new stroke starts from the average of this tick's and the
                            // previous tick's length, because startFilling reads lastGpsHeight.
                            lastGpsHeight = (length + lastGpsHeight) / 2;
                            startFilling();
                        }
                        // From now on the remaining unpressed length starts at laserLen and
                        // shrinks with each finished stroke.
                        pipeUnDepthed = laserLen;
                        pipe.setPipeUnDepthed(pipeUnDepthed);
                        // Sums the strokes of this pipe only, because buildPipe cleared the stroke
                        // map.
                        float pipeDepthed = caculateAllPeneration();
                        pipe.setPipeDepthed(pipeDepthed);
                        float apogee = (float) (currentH - gps1Len + laserLen);
                        pipe.setApogee(apogee);

                        // For later pipes the previous pipe's remaining length is subtracted; for
                        // the first pipe the height above the base point plus the machine length
                        // is added.
                        if (pipe.getPipeOrder() != 1) {
                            PipeModel lastPipe = pipes.get(pipe.getPipeOrder() - 1);
                            if (lastPipe != null) {
                                pipeDepthed = pipeDepthed - lastPipe.getPipeUnDepthed();
                            }
                        } else {
                            pipeDepthed += currentH - gps1Len - baseHeight + machineLen;
                        }
                        // Perigee lies the pressed depth below the reference elevation, e.g. 10 -
                        // 6 = 4, giving a pipe length of 16 - 4 = 12 when apogee is 16.
                        float perigee = (float) (currentH - gps1Len - pipeDepthed);
                        pipe.setPerigee(perigee);
                        float pipelen = apogee - perigee;
                        // When configured, the first two pipes use fixed lengths instead of the
                        // measured one.
                        if (isOpen) {
                            //采用配置的第一、二根桩长
                            if (pipe.getPipeOrder() == 1) {
                                pipelen = pipe1;
                            } else if (pipe.getPipeOrder() == 2) {
                                pipelen = pipe2;
                            }
                        }
                        pipe.setPipeLen(pipelen);
                        pipe.setAllHammer(hammerCount.get());
                        GetRawData.getIntance().CollectProcess(pileName, "激光触发,更新当前桩节桩长为:"
                                + pipelen + "-已压入总长:" + pipeDepthed + "-剩余长度:" + pipeUnDepthed);
                        waitNotifyProcess = true;
                    }
                }
            }
            // Pushes the display and one curve record when a stroke or the laser mark changed this
            // tick.
            if (waitNotifyProcess) {
                notifyProcess(true);
            }
            // Either welding source counts; the first welding tick decides whether a new pipe
            // starts, and later ticks only add weld time.
            if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                if (!isWeld.get()) {
                    //接桩，判断当前是否更新新的一根管节
                    if (pipe.getPipeOrder() != 1 && pipe.getAllHammer() <= 1) {
                        GetRawData.getIntance().CollectProcess(pileName, "之前有焊接记录，继续记录");
                    } else if (pipe.getPipeOrder() == 1 && pipeUnDepthed == 100) {
                        GetRawData.getIntance().CollectProcess(pileName, "第一节焊接桩头");
                    } else {
                        pipe.setStartWeld(NTP.currentTimeMillis());
                        GetRawData.getIntance().CollectProcess(pileName, "开始焊接，更新上一根桩的结束时间");
                        float apogee = (float) (currentH - gps1Len + laserLen);
                        float perigee = (float) (currentH - gps1Len);
                        // Once the laser has fixed a remaining length, the new pipe's perigee is
                        // raised by it, e.g. 10 + 3.5 = 13.5.
                        if (pipeUnDepthed != 100) {
                            perigee += pipeUnDepthed;
                        }
                        buildPipe(apogee, perigee, false, isOpenLaser1 == OpenStateEnum.OPEN);
                    }
                    // Resets both weld clocks so the next tick measures from the start of welding.
                    lastWeldTime = NTP.currentTimeMillis();
                    weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    isWeld.set(true);
                } else {
                    if (isOpenWeld1 == OpenStateEnum.OPEN) {
                        // Each source adds its own time since the last tick; the total is stored
                        // in whole seconds, e.g. 1500 ms + 2700 ms becomes 4.
                        weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    }
                    if (isOpenWeld2 == OpenStateEnum.OPEN) {
                        weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    }
                    pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);
                    // The end time and the display are refreshed at most once per second of
                    // continued welding.
                    if (NTP.currentTimeMillis() - lastWeldTime > 1000) {
                        lastWeldTime = NTP.currentTimeMillis();
                        pipe.setEndWeld(lastWeldTime);
                        long timetemp = pipe.getWeldTotal();
                        System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + timetemp + "秒");
                        notifyProcess(false);
                    }
                }
            }
        }
        // Stores this tick's length for the next tick's stroke start, also after the seeding tick.
        lastGpsHeight = length;
    }

    private void startFilling(){
        // Needs a current pipe, which judgeState builds before any stroke can start.
        GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
        //常规开始判断
        float highSpace = (float) (currentH - gps1Len + laserLen - pipe.getApogee());
        // Shifts below minDis are ignored; larger ones move both ends of the pipe and reduce the
        // remaining length once the laser has fixed it.
        if (Math.abs(highSpace) > minDis) {
            //偏差大于最小距离时，按偏差修正当前管节的远地点和近地点
            pipe.setApogee(pipe.getApogee() + highSpace);
            pipe.setPerigee(pipe.getPerigee() + highSpace);
            //暂时不更新pipelen参数
            if (pipeUnDepthed != 100) {
                pipeUnDepthed -= highSpace;
            }
            updatePipe(pipe, false);
            GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + highSpace + "->" + pipeUnDepthed);
        }
        // Starts from the previous tick's length, which the laser edge may already have averaged.
        startFillingHeight = lastGpsHeight;

        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;

        float fillingPressure = fillingStage.fillingPressure;
        float fillingMPressure =fillingStage.fillingMPressure;
        float fillingDis = fillingStage.fillingDis;
        int fillingTime = fillingStage.fillingTotalTime;

        // The counter is incremented first, so the first stroke on a pipe is number 1; distance,
        // pressure and time start at 0.
        hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state,
                avgHammer, fillingMPressure,
                hammerCount.incrementAndGet(), fillingDis, fillingPressure, fillingTime / 1000);

        if (isWeld.get()){
            isWeld.set(false);
        }
        // On the first stroke of a later pipe, the idle time since the weld ended is stored in
        // seconds, only in memory.
        if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {
            long currentTime = NTP.currentTimeMillis();
            long temp = pipe.getEndWeld(); //焊接结束时间
            pipe.setSleepTotal(((currentTime - temp) / 1000));
            updatePipe(pipe, false);
        }
        isEdit = true;
    }

    private void updateFilling(float currentDis){
        // Keeps the largest scaled pressure of the stroke together with the raw pressure that
        // produced it; e.g. a stored 30 stays when the new value is 28.
        fillingStage.fillingDis = currentDis;
        //保留本次行程中的最大压力
        float pressure = caculatePressure(isOpenAPressure1.state,isOpenAPressure2.state, mpressure);
        if (fillingStage.fillingPressure < pressure) {
            fillingStage.fillingPressure = pressure;
            fillingStage.fillingMPressure = mpressure;
        } else {
            pressure = fillingStage.fillingPressure;
        }
        float fillingMPressure =fillingStage.fillingMPressure;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        int fillingTime = fillingStage.fillingTotalTime;
        // Updates the in-memory stroke record only; the database write happens in stopFilling.
        updateHammer(isOpenAPressure1.state,isOpenAPressure2.state, avgHammer,
                fillingMPressure, hammerCount.get(), currentDis, pressure, fillingTime / 1000, false);
        //RTK数据有效期内，取有效值
        //RTK无效时，取0,单位毫秒
        if (NTP.currentTimeMillis() - recvRtkTime < 3000) {
            if (gpsQuality == 4) {
                validRtkElevation =  (elevation - rtkPipeLen);
            } else{
                validRtkElevation = 0f;
            }
        }else {
            validRtkElevation = 0f;
        }
    }

    private void stopFilling(float currentDis) {
        // Clearing isStart first makes caculatePipeZ and caculateOffsetZ stop subtracting the
        // stroke distance.
        fillingStage.isStart = false;
        pileDepth += currentDis;
        fillingStage.fillingDis = currentDis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        // Only a laser-fixed remaining length shrinks, e.g. 4.0 - 0.5 = 3.5; a negative distance
        // cannot raise it above 100.
        if (pipeUnDepthed < 100) {
            pipeUnDepthed -= currentDis;
            if (pipeUnDepthed > 100) {
                pipeUnDepthed = 100;
            }
        }
        avgHammer = caculateAvgHammer(pileDepth, allHammer);
        // The saved pressure is recomputed from the raw pressure at the stroke's peak using the
        // scale states current at stop time.
        float pressure = caculatePressure(isOpenAPressure1.state,isOpenAPressure2.state, fillingStage.fillingMPressure);
        float fillingMPressure =fillingStage.fillingMPressure;
        float fillingDis =fillingStage.fillingDis;
        int fillingTime = fillingStage.fillingTotalTime;

        // The final stroke values are saved to the database with REPLACE.
        updateHammer(isOpenAPressure1.state,isOpenAPressure2.state, avgHammer,
                fillingMPressure,hammerCount.get(), fillingDis, pressure, fillingTime / 1000, true);

        GetRawData.getIntance().CollectProcess(pileName, "当前第" + hammerCount.get()
                + "下压,此次行程:" + currentDis + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed + ",压桩力:" + fillingMPressure);

        GetRawData.getIntance().CollectProcess(pileName, "停止下压:");
    }

    /**
     * 累计桩节入土（已下压）累计桩深度
     */
    private float caculateAllPeneration() {
        // Returns 0 when the current pipe has no strokes.
        float result = 0;
        Collection<HammerProcessModel> collection = hammers.values();

        for (HammerProcessModel model : collection) {
            result += model.getPenetration();
        }
        return result;
    }

    /**
     * 记录当前深度，并统计最近0.1米内的记录数
     */
    private int caculateAvgHammer(float depth, int hammer) {
        // Adds the new depth and counts records between depth - 0.1 and depth; e.g. stored 1.00
        // and 1.05 plus a new 1.12 give 2, and 1.00 is removed; a hammer value of 0 or less
        // returns 0 and stores nothing.
        int result = 0;
        if (hammer > 0) {
            if (piling.size() == 0) {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(depth);
                model.setHammer(hammer);
                piling.add(model);
                result = 1;
            } else {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(depth);
                model.setHammer(hammer);
                piling.add(model);
                float meter = 0f;
                // Keeps the lower window edge at 0 for depths under 0.1.
                if (depth < 0.1) {//防止为负
                    meter = 0f;
                } else {
                    meter = depth - 0.1f;
                }
                Iterator<HammerMeterModel> iterator = piling.iterator();
                while (iterator.hasNext()) {
                    float depthTemp = iterator.next().getDepth();
                    if (depthTemp >= meter && depthTemp <= depth) {
                        result++;
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 记录每次送桩相关信息，插入记录并返回供后期更新
     */
    private HammerProcessModel insertHammer(int rocRASE, int rocCLOSE, int rocPULL, float rocAHEAD, int hammerCount,
                                            float currentDis, float maxPressure, int totalTime) {
        // Only builds the record and bumps allHammer; no database write is made here, the stroke
        // is saved later by updateHammer.
        HammerProcessModel model = null;
        allHammer++;
        try {
            model = new HammerProcessModel();
            // The fields are reused: dropTime and RTT hold the two pressure states, allTime the
            // average hammer value, dropHeight the raw pressure, surplus the scaled maximum and
            // stability the seconds.
            model.setRaiseTime(1);
            model.setDropTime(rocRASE);
            model.setRTT(rocCLOSE);
            model.setAllTime(rocPULL);
            model.setDropHeight(rocAHEAD);
            model.setHammer(hammerCount);
            model.setPenetration(currentDis);
            model.setPipeOrder(pipe.getPipeOrder());
            model.setTime(System.currentTimeMillis());
            model.setUUID(uuid);
            model.setSurplus(maxPressure);
            model.setStability(totalTime);
        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }

        contentCallback.w(TAG,"插入一次送桩:" + model.toString());

        return model;
    }

    private Thread recordThread = new Thread() {
        // Runs the snapshot logger on a fresh executor, waiting at most 1000 ms and reporting
        // errors through contentCallback.
        @Override
        public void run() {
            ExecutorService threadPool = Executors.newSingleThreadExecutor();
            try {
                Future<Boolean> future = threadPool.submit(new Caller5());
                future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                contentCallback.w(TAG,e.toString());
            } finally {
                threadPool.shutdown();
            }
        }
    };

    @Override
    public void bindPipeWeld(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            PipeServer pipeWeld = (PipeServer) ssm.get("SSM_PIPE");
            if (pipeWeld != null) {
                pipeWeld.bindSubject(TAG, new PipeObserver() {
                    @Override
                    public void notifyPipeWeldWork(boolean open, float value) {
                        weld2Value = value;
                        isOpenWeld2 = (open ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE);
                    }
                });
            }
        }
    }

    @Override
    public void bindWeld(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            WeldServer pipeWeld = (WeldServer) ssm.get("SSM_WELD");
            if (pipeWeld != null) {
                pipeWeld.bindSubject(TAG, new WeldObserver() {
                    @Override
                    public void notifyWeldWork(boolean open, float value) {
                        weld1Value = value;
                        isOpenWeld1 = (open ?  OpenStateEnum.OPEN: OpenStateEnum.CLOSE);
                    }
                });
            }
        }
    }

    /**
     * Closes and saves the current pipe, opens the next one with order + 1 and resets the per-pipe
     * stroke state, so every stroke after this belongs to the new pipe.
     */
    private void buildPipe(float apogee, float perigee, boolean isUserManNote, boolean isLaserFail) {
        //结束并保存前一节管
        if (pipe != null) {
            pipe.setEndWork(NTP.currentTimeMillis());
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float peneration = 0f;
            // The previous pipe's pressed depth is pipeLen minus its remaining length, and 0 while
            // the laser marker is still set.
            if (pipeUnDepthed != 100) {
                peneration = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(peneration);
            pipe.setVertical(getVertical());
            updatePipe(pipe, true);
            GetRawData.getIntance().CollectProcess(pileName, "更新前一节: 桩长" + pipe.getPipeLen() + ",已压入深度:"
                    + peneration + ",未压入深度:" + pipeUnDepthed);
        }
        //添加新管
        int pipeCount = this.pipeCount.incrementAndGet();//管序号+1
        pipe = new PipeModel();
        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(this.apogee);
        this.perigee = perigee;
        pipe.setPerigee(this.perigee);
        // Without a laser mark the length defaults to 6 above the perigee, e.g. perigee 10.5 and
        // reference elevation 10 give a length of 6 and a remaining length of 6.5.
        if (isLaserFail) {
            this.apogee = perigee + 6;
            pipeUnDepthed = (float) (this.apogee - (currentH - gps1Len));
            GetRawData.getIntance().CollectProcess(pileName, "激光无法触发，桩管过短,当前默认桩长:" + (this.apogee - this.perigee));
        } else {
            pipeUnDepthed = 100;
        }
        pipe.setPipeUnDepthed(pipeUnDepthed);
        float pipelen = this.apogee - this.perigee;
        pipe.setPipeLen(pipelen);
        pipe.setPipeOrder(pipeCount);
        pipe.setPipeState(isUserManNote ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(getVertical());

        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());


        //管记录数据插入
        PipeDao pipeDao = new PipeDaoImpl();
        SqlParam param = new SqlParam.Builder("PipeModel")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeCount)})
                .build();
        Strategy strategy = Strategy.REPLACE;
        pipeDao.insert(param, strategy, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return pipe.getContentValues();
            }
        });

        // Clears the current stroke, counter, stroke map and weld totals so the new pipe starts
        // from zero.
        hammerProcess = null;
        hammerCount.set(0);
        hammers.clear();
        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;
        notifyProcess(false);
        GetRawData.getIntance().CollectProcess(pileName, "当前桩节:序号="
                + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen()
                + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());

    }

    /**
     * 修改并存储管点记录
     */
    private void updatePipe(final PipeModel pipe, boolean isSave) {
        // Always caches the pipe by order, which the laser branch uses to find the previous pipe;
        // the database update and observer upload happen only when isSave is true.
        if (pipe != null) {
            int pipeCount = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);
            if (isSave) {
                pipe.setPileName(pileName);
                PipeDao pipeDao = new PipeDaoImpl();
                final String uuid = pipe.getUUID();
                pipeDao.update(new SqlParam.Builder("PipeModel")
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(pipeCount)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int i) {
                        return pipe.getContentValues();
                    }
                });
                tubeUpload(pipe);
            }
        }
        contentCallback.w(TAG,"更新桩节记录:" + pipe.toString());
    }

    /**
     * 更新记录
     *
     * @param isJugeUP    是否存入数据库
     */
    private void updateHammer(int rocRASE, int rocCLOSE, int rocPULL, float rocAHEAD, int hammerCount,
                              float currentDis, float maxPressure, int totalTime, boolean isJugeUP) {
        try {
            if (hammerProcess == null)
                return;
            //持续更新属性参数
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(rocRASE);
            hammerProcess.setRTT(rocCLOSE);
            hammerProcess.setAllTime(rocPULL);
            hammerProcess.setDropHeight(rocAHEAD);
            hammerProcess.setHammer(hammerCount);
            hammerProcess.setPenetration(currentDis);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());//当前校正管序号，防止管序号不准
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(maxPressure);
            hammerProcess.setStability(totalTime);

            hammers.put(hammerCount, hammerProcess);
            if (isJugeUP) {
                HammerProcessDao hammerDao = new HammerProcessDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("HammerProcessModel").build();
                final HammerProcessModel finalHammerProcess = hammerProcess;
                Strategy strategy = Strategy.REPLACE;
                hammerDao.insert(sqlParam, strategy, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return finalHammerProcess.getContentValues();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    private void tubeUpload(PipeModel pipe) {
        if(subject != null){
            subject.processTube(pipe);
        }
    }

    /**
     * UI展示表格消息同步
     */
    private void notifyProcess(boolean isRecordCurve) {
        // Takes a snapshot with zeros for a missing pipe or stroke and sends it to the display; a
        // curve record is added only when isRecordCurve is true.
        float currentDis = hammerProcess == null ? 0 : hammerProcess.getPenetration();
        int hammerCount = this.hammerCount.get();
        int pipeCount = pipe == null ? 0 : pipe.getPipeOrder();
        float pipelen = pipe == null ? 0 : pipe.getPipeLen();
        int weldState = pipe == null ? 0 : pipe.getPipeState();
        int weldTime = pipe == null ? 0 : (int) pipe.getWeldTotal();
        long stopTime = pipe == null ? 0 : pipe.getSleepTotal();
        float pileDepth = this.pileDepth;
        int allHammer = this.allHammer;
        float vertical = getVertical();
        int avgHammer = this.avgHammer;
        float lift = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float surplus = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int stability = hammerProcess == null ? 0 : hammerProcess.getStability();
        float offsetZ = caculateOffsetZ();
        float pipeZ = caculatePipeZ();
        // The pressure state is raiseTime plus the two stored pressure state codes, and raiseTime
        // is set to 1 by insertHammer and updateHammer.
        int pressureState = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() +
                hammerProcess.getDropTime() + hammerProcess.getRTT();
        if(subject != null){
            subject.displayProcess(pipeCount, hammerCount, allHammer, pipelen, currentDis,
                    pileDepth, vertical, weldTime,
                    avgHammer, lift, weldState, surplus, stability, offsetZ,pipeZ);
        }

        if (isRecordCurve) {
            PilingProcessModel model = getPilingProcess(currentDis, hammerCount, pipeCount, pipelen,
                    avgHammer, lift, offsetZ, pipeZ, surplus, pressureState);
            if(subject != null){
                subject.processTrack(model);
            }
        }
    }

    /**
     * 计算最新系统传递的高程高度值
     * @return
     */
    private float caculatePipeZ() {
        // 0 until the laser has fixed the remaining length; otherwise e.g. 12 - 2 + (3.5 - 0.4) =
        // 13.1 during a stroke.
        float result = 0;
        if (pipeUnDepthed != 100){
            float local = pipeUnDepthed;
            if (fillingStage.isStart) {
                local -= fillingStage.fillingDis;
            }
            result = (float) (currentH - gps1Len + local);
        }
        return result;
    }

    /**
     * 送桩管被激光触发之后 offsetZ的值计算偏移
     *
     * @return
     */
    private float caculateOffsetZ() {
        // Like caculatePipeZ but measured from the base point, so baseHeight 1 turns 13.1 into
        // 12.1; every call writes a log line.
        StringBuilder builder = new StringBuilder();
        float result = 0;
        if (pipeUnDepthed != 100) {
            float local = pipeUnDepthed;
            if (fillingStage.isStart) {
                local -= fillingStage.fillingDis;
            }

            result = (float) (currentH - gps1Len - baseHeight + local);
            builder.append("计算当前送桩深度:")
                    .append("offsetZ-").append(result).append(",")
                    .append("dlta-").append(fillingStage.fillingDis).append(",")
                    .append("currentH-").append(currentH).append(",")
                    .append("gps1Len-").append(gps1Len).append(",")
                    .append("baseH-").append(baseHeight).append(",")
                    .append("unDepth-").append(local);

            GetRawData.getIntance().CollectProcess(pileName, builder.toString());
        }
        return result;
    }

    @Override
    public void updateReport() {
        isRun.set(false);
        cancelPoll(KEY1);
        cancelPoll(KEY3);
        if (pipe != null && isEdit) {
            if (fillingStage.isStart) {//下压未停止，手动停止行程&结束桩位
                contentCallback.d(TAG,"还未施工完成");
                // Ends the unfinished stroke at the current length and saves a final curve record
                // keyed by UUID and pipe order with REPLACE.
                stopFilling( startFillingHeight - length);
                int hammerCount = this.hammerCount.get();
                int pipeCount = pipe.getPipeOrder();
                float pipelen = pipe.getPipeLen();
                int avgHammer = this.avgHammer;
                float lift = hammerProcess.getDropHeight();
                float surplus = hammerProcess.getSurplus();
                float offsetZ = caculateOffsetZ();
                float pipeZ = caculatePipeZ();

                int pressureState = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() +
                        hammerProcess.getDropTime() + hammerProcess.getRTT();
                final PilingProcessModel pilingProcess = getPilingProcess(hammerProcess.getPenetration(), hammerCount, pipeCount, pipelen,
                        avgHammer, lift, offsetZ,pipeZ, surplus, pressureState);
                //存储
                SqlParam where = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(pipe.getPipeOrder())})
                        .build();
                Strategy strategy = Strategy.REPLACE;
                new PilingProcessDaoImpl().insert(where, strategy, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return pilingProcess.getContentValues();
                    }
                });
                if(subject != null){
                    subject.processTrack(pilingProcess);
                }
            }
            long time = NTP.currentTimeMillis();
            long timetemp = time - pipe.getStartWork();
            pipe.setEndWork(time);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            // The pressed depth saved for the pipe is the sum of its strokes.
            float pipeDepth = caculateAllPeneration();
            pipe.setPipeDepthed(pipeDepth);
            updatePipe(pipe, true);
            long weldTotal = pipe.getWeldTotal();
            contentCallback.w(TAG,"结束工作 结束时长:" + timetemp / 1000 + "s——焊接时长:" + weldTotal + "s");
            GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + timetemp / 1000 + "s——焊接时长:" + weldTotal + "s");
        }
    }

    @Override
    public void setListener(IContentCallback callback) {
        this.contentCallback = callback;
    }

    @Override
    public void stopWork() {
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();
        }
    }

    /**
     * getState adds two codes: belt and holding open 3, belt only 2, holding only 4, neither 1, so
     * a last code of 1 and a current code of 3 give 4.
     */
    static class Stage {
        OpenState current;
        OpenState last;

        public int getState() {
            return getLastState() + getCurrentState();
        }

        private int getLastState() {
            return last.beltOpen == OpenStateEnum.OPEN ? (last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2)
                    : (last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }

        private int getCurrentState() {
            return current.beltOpen == OpenStateEnum.OPEN ? (current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2)
                    : (current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }
    }

    /**
     * Immutable snapshot of belt, holding and laser state for one tick.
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
     * Total and end time set only in the constructor.
     */
    static class MachineryStage {
        public int machineryTotalTime;
        public long machineryEndTime;
    }

    /**
     * State of the open stroke: fillingTotalTime is in milliseconds and is reported divided by
     * 1000.
     */
    static class FillingStage {
        public long fillingEndTime;
        public boolean isStart = false;
        public float fillingDis; //一次行程
        public float fillingHeight;
        public float fillingMPressure;
        public float fillingPressure;
        public int fillingTotalTime;
    }

    /**
     * Per weld source, the field names follow FillingStage; the total is in milliseconds.
     */
    static class WeldStage {
        public long fillingEndTime;
        public int fillingTotalTime;
    }
    private class Caller4 implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            // Runs one judgment tick; exceptions reach judgeThread's handler through the future.
            judgeState();
            return true;
        }
    }

    private class Caller5 implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            // Builds one raw log line of every live reading, so sensor behaviour can be compared
            // afterwards with the judged strokes.
            StringBuilder builder = new StringBuilder();
            builder.append("点名-").append(pileName)
                    .append("-压桩:-")
                    .append(isOpenMPressure.state == 1 ? "打开" : "关闭")
                    .append("-").append(mpressure)
                    .append("-抱桩-")
                    .append(isOpenHPressure.state == 1 ? "打开" : "关闭")
                    .append("-").append(hpressure)
                    .append("-激光-")
                    .append(isOpenLaser1.state == 1 ? "打开" : "关闭")
                    .append("-油缸2-")
                    .append(isOpenAPressure1.state == 1 ? "打开" : "关闭");
            float subtract = (float) (currentH - gps1Len);//船面高程
            builder.append("-船面高程-")
                    .append(DecimalConvert.numberFormat(subtract,"0.00"));
            // Height of the rope length above the reference elevation, e.g. length 14 with an
            // elevation of 10 gives 4.
            float distance = length - subtract;
            builder.append("-离地高度-")
                    .append(DecimalConvert.numberFormat(distance,"0.00"))
                    .append("-未入土深度-")
                    .append(DecimalConvert.numberFormat(pipeUnDepthed,"0.00"))
                    .append("-超声波-")
                    .append(DecimalConvert.numberFormat(0.0f,"0.00"))
                    .append("-焊接1-")
                    .append(DecimalConvert.numberFormat(weld1Value,"0.00"))
                    .append("-焊接2-")
                    .append(DecimalConvert.numberFormat(weld2Value,"0.00"))
                    .append("-定位高-")
                    .append(DecimalConvert.numberFormat(currentH,"0.00"))
                    .append("-时间-")
                    .append(String.valueOf(NTP.currentTimeMillis()))
                    .append("-激光测距-")
                    .append(DecimalConvert.numberFormat(laserValue,"0.00"))
                    .append("-压桩开挡杆-")
                    .append(isOpenBeltKG1.state == 1? "关闭" : "打开" )
                    .append("-压桩关挡杆-")
                    .append(isOpenBeltKG2.state == 1? "关闭" : "打开" )
                    .append("-抱桩开挡杆-")
                    .append(isOpenBeltKG3.state == 1? "关闭" : "打开" )
                    .append("-抱桩关挡杆-")
                    .append(isOpenBeltKG4.state == 1? "关闭" : "打开" )
                    .append("-RTK纬度-")
                    .append(DecimalConvert.numberFormat(lat, "0.0000000000"))
                    .append("-RTK经度-")
                    .append(DecimalConvert.numberFormat(lng, "0.0000000000"))
                    .append("-RTK高程-")
                    .append(DecimalConvert.numberFormat(elevation, "0.00"))
                    .append("-RTK状态-")
                    .append(String.valueOf(gpsQuality))
                    .append("-RTK时间-")
                    .append(String.valueOf(recvRtkTime))
                    .append("-送桩器长度-")
                    .append(String.valueOf(rtkPipeLen))
                    .append("-桩顶设计标高-")
                    .append(String.valueOf(rtkStandard))
                    .append("-RTK有效标高-")
                    .append(String.valueOf(validRtkElevation))
                    .append("-接触式抱桩-")
                    .append(String.valueOf(contactValue))
                    .append("-接触式状态-")
                    .append(String.valueOf(isOpenBeltContact.state == 1? "关闭" : "打开" ));
            // Written through the info channel, separate from the process messages.
            GetRawData.getIntance().CollectInfo(pileName, builder.toString());
            return true;
        }
    }
}
