/*
 * Turns live sensor readings into pile-driving records for one pile point. Observers registered by
 * the bind methods store the latest mould pose, encoder length, pressures, switch states, laser
 * trigger, weld state and RTK fix in fields. After startWork, a two-thread scheduler runs
 * judgeState and a raw-data logger once per second. judgeState works out the belt and machinery
 * states, opens, updates and closes stroke records (HammerProcessModel), starts new pipe sections
 * on a laser trigger or a weld start, and pushes display and track updates to ProcessTrackSubject.
 * setListener must be called before any stroke or pipe is written, updateReport closes an open
 * stroke and saves the current pipe, and stopWork ends the scheduler.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;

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
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Assembly4HammerJYZFinally5 implements IAssembly{
    /**
     * Keys under which polling stores the futures of the judge task and the record task, so
     * cancelPoll can find them again.
     */
    private final static String KEY1 = "key1";
    private final static String KEY3 = "key3";

    private static final String TAG = "HammerJYZFinally5";
    /**
     * Gate for judgeState: it is false until startWork runs and is cleared again by updateReport,
     * so later ticks change nothing.
     */
    private AtomicBoolean isRun;
    /**
     * Latest mould pose from the mould observer; currentH minus gps1Len is used throughout as the
     * reference height for pipe ends and remaining length.
     */
    private double currentX      ;
    private double currentY      ;
    private double currentH;
    /**
     * Latest encoder length. A stroke's distance is startFillingHeight minus this value, so it is
     * positive when the encoder value falls during pressing.
     */
    private float length;
    /**
     * Config values read in updateJudgeParam. laserLen is added to the reference height to get a
     * new pipe's top end, and gps1Len is subtracted from currentH.
     */
    private float laserLen = 0.0f;
    private float gps1Len = 0.0f;
    /**
     * Pressure multipliers chosen by caculatePressure according to how many of the two cylinder
     * states are set.
     */
    private float oneScale = 1.0f;
    private float twoScale = 1.0f;
    private float threeScale = 1.0f;
    /**
     * Design position of the pile point. The mould observer subtracts it from the live position to
     * produce dltaX and dltaY.
     */
    private float infectX;
    private float infectY;
    private float infectH;
    private float dltaX ;
    private float dltaY ;
    /**
     * Strokes on the current pipe. buildPipe resets it to 0, and startFilling increments it before
     * creating each stroke record.
     */
    private AtomicInteger hammerCount   ;
    /**
     * Order of the most recently built pipe; buildPipe increments it to number the next pipe.
     */
    private AtomicInteger pipeCount     ;
    /**
     * Total driven depth; stopFilling adds every stroke distance to it.
     */
    private float pileDepth = 0;
    /**
     * Running stroke total across pipes. It starts from the constructor argument, is incremented
     * in insertHammer, and is passed to caculateAvgHammer as its count.
     */
    private int   allHammer     ;
    /**
     * Sequence counter for PilingProcessModel rows; each getPilingProcess call uses up one number.
     */
    private AtomicInteger order         ;
    private float vertical      ;
    private float degreeX;
    private float degreeY;
    /**
     * Timing and peak values of the stroke in progress; fillingStage.isStart tells whether a
     * stroke is open.
     */
    private FillingStage fillingStage;
    private WeldStage weld1Stage;
    private WeldStage weld2Stage;
    /**
     * Encoder length captured when the current stroke started.
     */
    private float startFillingHeight;
    private MachineryStage machineryStage;
    private Stage stage;
    /**
     * Previous tick's working flag (1 working, 0 not), used by judgeState to detect where a stroke
     * starts and stops.
     */
    private int lastState;
    /**
     * Pipes by pipe order, shared with the caller's map. updatePipe puts each pipe into it, and
     * the laser-trigger branch reads the previous pipe from it.
     */
    private LinkedHashMap<Integer,PipeModel> pipes;
    /**
     * Depth and count samples for caculateAvgHammer. When the caller passes a list, it is modified
     * in place.
     */
    private List<HammerMeterModel> piling;
    /**
     * Minimum height change that makes startFilling shift the pipe's ends before a stroke.
     */
    private float minDis = 0;
    /**
     * Remaining undriven length of the current pipe. The value 100f marks it as not yet measured,
     * and every calculation that uses it checks for that value first.
     */
    private float pipeUnDepthed = 100f;
    /**
     * Time of the last weld progress update, used to limit those updates to about one per second.
     */
    private long lastWeldTime;
    /**
     * Set on the first tick of a weld and cleared by the next startFilling, so each welding
     * session starts only once.
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false);
    private String uuid;
    private String pileName;
    /**
     * Becomes true after the first stroke starts. updateReport saves the pipe only when it is set.
     */
    private boolean isEdit = false;
    /**
     * Receives display updates, track rows and finished pipes.
     */
    private ProcessTrackSubject subject;
    /**
     * Log sink set by setListener. insertHammer, updatePipe, updateReport and the polling wrappers
     * call it without a null check.
     */
    private IContentCallback logCallback;

    /**
     * Strokes of the current pipe keyed by stroke number, so later updates to the same stroke
     * replace its entry. buildPipe clears it, and caculateAllPeneration sums it.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();

    /**
     * Restores the counters from the last saved pipe and stroke, reads config, and prepares the
     * stage timers and the scheduler. Any exception is logged and swallowed, so fields after the
     * failing step keep their defaults.
     */
    public Assembly4HammerJYZFinally5(PilePointModel point, PipeModel pipe, LinkedHashMap<Integer,PipeModel> pipes,
                                      HammerProcessModel lastHammerModel,
                                      float depth, int hammerCount, int order, List<HammerMeterModel> piling, List<HammerProcessModel> hammers) {
        try {
            isRun = new AtomicBoolean(false);
            // Config thresholds are loaded before anything else so that later steps and the first
            // ticks see real values.
            updateJudgeParam();
            subject = new ProcessTrackSubject();
            this.pipes = pipes;
            // Null lists become empty ones so that caculateAvgHammer and the history loop can run
            // without null checks.
            this.piling = piling==null?new ArrayList<HammerMeterModel>():piling;
            List<HammerProcessModel> his = hammers==null?new ArrayList<HammerProcessModel>():hammers;
            // Earlier strokes are indexed by stroke number; if two share a number, the later one
            // in the list wins.
            for (HammerProcessModel his1 : his) {
                this.hammers.put(his1.getHammer(),his1);
            }
            this.pileName       = point.getPileName();
            this.uuid           = point.getUUID();
            this.pileDepth      = depth;
            this.allHammer      = hammerCount;
            // With no saved pipe, counters start at 0 and pipeUnDepthed stays unmeasured;
            // judgeState then builds pipe 1 on its second tick.
            if (pipe == null) {
                this.hammerCount    = new AtomicInteger(0);
                this.pipeUnDepthed = 100f;
                this.pipeCount = new AtomicInteger(0);
            } else {
                // Resuming a pipe continues its stroke numbering from the last saved stroke, or
                // from 0 if there is none.
                int hammerTemp = lastHammerModel==null?0:lastHammerModel.getHammer();
                this.hammerCount = new AtomicInteger(hammerTemp);
                this.pipeUnDepthed = pipe.getPipeUnDepthed();
                this.pipeCount = new AtomicInteger(pipe.getPipeOrder());
            }
            this.infectX        = (float) point.getInfactX();
            this.infectY        = (float) point.getInfactY();
            this.infectH        = point.getInfactH();

            // All stage end times start at now, so the first accumulated interval is measured from
            // construction.
            machineryStage = new MachineryStage();
            machineryStage.machineryTotalTime = 0;
            machineryStage.machineryEndTime = NTP.currentTimeMillis();
            fillingStage = new FillingStage();
            fillingStage.fillingTotalTime = 0;
            fillingStage.fillingEndTime = NTP.currentTimeMillis();
            fillingStage.fillingDis = 0.0f;
            fillingStage.fillingHeight = 0;
            weld1Stage = new WeldStage();
            weld1Stage.fillingEndTime = NTP.currentTimeMillis();
            weld1Stage.fillingTotalTime = 0;
            weld2Stage = new WeldStage();
            weld2Stage.fillingEndTime = NTP.currentTimeMillis();
            weld2Stage.fillingTotalTime = 0;

            this.order = new AtomicInteger(order);
            this.hammerProcess = lastHammerModel;
            this.pipe = pipe;
            // Two threads, one for each periodic task started in startWork.
            this.pollingExecutor= Executors.newScheduledThreadPool(2);
        }
        catch (Exception e){
            LogToFile.e(TAG,"Assembly4HammerJYZFinally4 Exception:"+e.getMessage());
        }
    }
    /**
     * Reloads every config-driven threshold and length from the ConfigUtil singleton. It can be
     * called again while running, and the next tick uses the new values.
     */
    @Override
    public void updateJudgeParam(){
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

    /**
     * Adds the two cylinder states and picks a scale: a sum of 0 uses oneScale, 1 uses twoScale,
     * any other sum uses threeScale, and the result is multiplied by 10. For example, states 1 and
     * 0 with mpressure 2.5 and twoScale 1.0 give 25.
     */
    private float caculatePressure(int apressure1,int apressure2, float mpressure){
        int all = apressure1+apressure2;
        if (all==0){
            return mpressure*oneScale*10;
        }
        else if (all==1){
            return mpressure*twoScale*10;
        }
        else {
            return mpressure*threeScale*10;
        }
    }

    /**
     * Returns whichever verticality was written last, by the mould observer or by the inclination
     * observer.
     */
    private float getVertical(){
        return vertical;
    }



    /**
     * Runs the judge and record tasks. startWork creates a new one if stopWork has shut this one
     * down.
     */
    private ScheduledExecutorService pollingExecutor;


    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Futures of the periodic tasks, keyed by KEY1 or KEY3.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    /**
     * 激活定时读取数据
     */
    public void polling(String key,Runnable task, int delay, int interval) {
       // Schedules at a fixed rate in milliseconds. Calling this again with the same key replaces
       // the stored future, and the earlier task keeps running.
       setFuture1(key, pollingExecutor.scheduleAtFixedRate(task, delay, interval,
                TimeUnit.MILLISECONDS));
    }

    /**
     * 反激活定时读取数据
     */
    public boolean cancelPoll(String key) {
        // Returns true when nothing is stored under the key; otherwise returns the result of
        // cancel, which interrupts the task if it is running.
        boolean isCancel = true;
        ScheduledFuture<?> future = getFuture(key);
        if (future != null) {
            isCancel = future.cancel(true);
        }
        return isCancel;
    }

    /**
     * Forwards to the subject; does nothing if the subject was never created.
     */
    @Override
    public void bindProcessTrackObserver(String key,ProcessTrackObserver observer) {
        if (subject!=null) {
            subject.addObserver(key,observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject!=null){
            subject.removeObserver(key);
        }
    }

    /**
     * Builds one track row from the current pose, offsets, angles and depth plus the given stroke
     * values. notifyProcess passes the average count into isUp, the stroke's recorded mpressure
     * into drillingHeight, its surplus into allPressure, and the summed state flags into
     * pressureState.
     */
    private PilingProcessModel getPilingProcess(float penetration,int hammer,int pipeOrder,float pipeLen,int isUp, float drillingHeight,float offsetZ,float pipeZ,float hammerSurplus,int hummerTime){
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
        // Each row gets the next sequence number, even if it is never stored.
        model.setOrderNumber(this.order.incrementAndGet());
        model.setTimetemp(NTP.currentTimeMillis());
        model.setPipeZ(pipeZ);
        model.setOffsetZ(offsetZ);
        model.setAllPressure(hammerSurplus);
        model.setPressureState(hummerTime);
        return model;
    }

    /**
     * Binds or unbinds this assembly, under TAG, as an observer of the mould component; it skips
     * silently if the mould or the component is missing.
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould!=null){
            MouldComponent component = mould.getMould();
            if (component!=null) {
                if (isBind) {
                    component.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                                vertical = track.getVerticality();
                                // Offsets from the design point. For example, currentX 100.5 with
                                // infectX 100.0 gives dltaX 0.5.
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
     * Starts both periodic tasks with a 1000 ms delay and a 1000 ms period, after setting isRun so
     * that judgeState acts.
     */
    @Override
    public void startWork(){
        isRun.set(true);
        // stopWork uses shutdownNow, so a restart needs a new pool.
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        this.polling(KEY1,judgeThread,1000,1000);
        this.polling(KEY3,recordThread,1000,1000);
    }

    /**
     * Set on the first encoder callback; judgeState waits for it so that length holds a real
     * reading.
     */
    private AtomicBoolean initGps =  new AtomicBoolean(false);
    /**
     * Despite its name, this registers every position and switch sensor on the SSM node: encoder,
     * laser trigger, the four KG switches, contact, inclination and laser distance. A missing
     * server is skipped.
     */
    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm!=null){
            EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
            if (encoder!=null){
                if (isBind) {
                    encoder.bindSubject(TAG,new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {
                            //长度编码器已初始化
                            initGps.set(true);
                            Assembly4HammerJYZFinally5.this.length = length;
                        }
                    });
                }
                else{
                    encoder.unBindSubject(TAG);
                }
            }
            // The laser trigger is stored directly, sensor OPEN as OPEN; judgeState acts on its
            // change from CLOSE to OPEN.
            Laser1Server laser1 = (Laser1Server) ssm.get("SSM_LASER1");
            if (laser1!=null){
                if (isBind) {
                    laser1.bindSubject(TAG, new Laser1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.OPEN;
                            isOpenLaser1 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    laser1.unBindSubject(TAG);
                }
            }
            // The mere presence of KG1 or KG2 switches the belt logic to switch mode, even on
            // unbind. Unlike the laser, these switches map sensor CLOSE to OPEN.
            KG1Server kg1Server = (KG1Server) ssm.get("SSM_KG1");
            if (kg1Server!=null){
                isUserMKG = true;
                if (isBind) {
                    kg1Server.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            // KG1 alone drives isOpenYZKG, which judgeState uses as the belt state
                            // in switch mode.
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG1 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                            if (isOpenBeltKG1==OpenStateEnum.OPEN){
                                isOpenYZKG = OpenStateEnum.OPEN;
                            }
                            else {
                                isOpenYZKG = OpenStateEnum.CLOSE;
                            }
                        }
                    });
                }
                else{
                    kg1Server.unBindSubject(TAG);
                }
            }
            // KG2's state is only stored, and it shows up only in the raw log line.
            KG2Server kg2Server = (KG2Server) ssm.get("SSM_KG2");
            if (kg2Server!=null){
                isUserMKG = true;
                if (isBind) {
                    kg2Server.bindSubject(TAG, new KG2Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG2 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    kg2Server.unBindSubject(TAG);
                }
            }

            // KG3 or KG4 switches the machinery logic to switch mode. KG3 opening sets isOpenBZKG
            // to OPEN and KG4 opening sets it to CLOSE, so isOpenBZKG keeps whichever happened
            // last.
            KG3Server kg3Server = (KG3Server) ssm.get("SSM_KG3");
            if (kg3Server!=null){
                isUserHKG = true;
                if (isBind) {
                    kg3Server.bindSubject(TAG, new KG3Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG3 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                            if (isOpenBeltKG3==OpenStateEnum.OPEN){
                                isOpenBZKG = OpenStateEnum.OPEN;
                            }
                        }
                    });
                }
                else{
                    kg3Server.unBindSubject(TAG);
                }
            }
            KG4Server kg4Server = (KG4Server) ssm.get("SSM_KG4");
            if (kg4Server!=null){
                isUserHKG = true;
                if (isBind) {
                    kg4Server.bindSubject(TAG, new KG4Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG4 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                            if (isOpenBeltKG4==OpenStateEnum.OPEN){
                                isOpenBZKG = OpenStateEnum.CLOSE;
                            }
                        }
                    });
                }
                else{
                    kg4Server.unBindSubject(TAG);
                }
            }
            // The contact value is only stored for the raw log line.
            ContactServer contact = (ContactServer) ssm.get("SSM_CONTACT");
            if (contact!=null){
                if (isBind){
                    contact.bindSubject(TAG, new ContactObserver() {
                        @Override
                        public void notifyValue(int value) {
                            contactValue = value;
                        }
                    });
                }
                else{
                    contact.unBindSubject(TAG);
                }
            }

            // Writes the same vertical field as the mould observer; the later callback wins.
            InclinationServer inclinationServer = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (inclinationServer!=null){
                if (isBind) {
                    inclinationServer.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float x, float y, float z, float verticality) {
                            vertical = verticality;
                        }
                    });
                }
                else{
                    inclinationServer.unBindSubject(TAG);
                }
            }
            // The laser distance is only stored for the raw log line.
            LaserServer laserServer = (LaserServer) ssm.get("SSM_LASER");
            if (laserServer!=null){
                if (isBind) {
                    laserServer.bindSubject(TAG, new LaserObserver() {
                        @Override
                        public void notifyLaserValue(float laserLen, String laserStr) {
                            laserValue = laserLen;
                        }
                    });
                }
                else{
                    laserServer.unBindSubject(TAG);
                }
            }
            // Logs whether switch mode or pressure mode is active, based on the KG servers found
            // above.
            GetRawData.getIntance().CollectProcess(pileName, "当前使用模式:" +(isUserMKG||isUserHKG?"挡杆模式":"压力模式"));
        }
    }
    /**
     * Shared between sensor callback threads and the judge thread as plain fields, so each tick
     * sees whatever was written last.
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
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;
    /**
     * Chosen at bind time: true makes judgeState derive belt or machinery state from the KG
     * switches instead of the pressure sensors' own state.
     */
    private boolean isUserMKG = false;
    private boolean isUserHKG = false;
    /**
     * Registers the pressure sensors, the two cylinder switches and the RTK receiver. Each server
     * is optional.
     */
    @Override
    public void bindHammer(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm!=null){
            HPressureServer hPressure = (HPressureServer) ssm.get("SSM_HPRESSURE");
            if (hPressure!=null){
                if (isBind){
                    // Stores both the numeric pressure and the sensor's own open flag; pressure
                    // mode uses the flag, and switch mode compares the value to hPressureWork.
                    hPressure.bindSubject(TAG, new HPressureObserver() {
                        @Override
                        public void notifyHPressure(boolean state, float value) {
                            hpressure = value;
                            isOpenHPressure = state?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    hPressure.unBindSubject(TAG);
                }
            }
            MPressureServer mPressure = (MPressureServer) ssm.get("SSM_MPRESSURE");
            if (mPressure!=null){
                if (isBind) {
                    mPressure.bindSubject(TAG, new MPressureObserver() {
                        @Override
                        public void notifyMPressure(boolean state, float value) {
                            mpressure = value;
                            isOpenMPressure = state?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    mPressure.unBindSubject(TAG);
                }
            }

            // Cylinder states feed caculatePressure and are stored as DropTime and RTT on each
            // stroke.
            APressure1Server apressure1 = (APressure1Server) ssm.get("SSM_APRESSURE1");
            if (apressure1!=null){
                if (isBind) {
                    apressure1.bindSubject(TAG, new APressure1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.OPEN;
                            isOpenAPressure1 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    apressure1.unBindSubject(TAG);
                }
            }

            APressure2Server apressure2 = (APressure2Server) ssm.get("SSM_APRESSURE2");
            if (apressure2!=null){
                if (isBind) {
                    apressure2.bindSubject(TAG, new APressure2Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            ZhouZhengSensorState zhouzhengState = ZhouZhengSensorState.int2Mode(state);
                            boolean isOpen = zhouzhengState == ZhouZhengSensorState.OPEN;
                            isOpenAPressure2 = isOpen?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
                }
                else{
                    apressure2.unBindSubject(TAG);
                }
            }


            // notifyRtk supplies elevation, and notifyRaw supplies quality, position and receive
            // time; updateFilling checks that time to judge whether the fix is fresh.
            RtkServer rtk = (RtkServer) ssm.get("SSM_RTK");
            if (rtk!=null){
                if (isBind) {
                    rtk.bindSubject(TAG, new RtkObserver() {
                        @Override
                        public void notifyRtk(int quality, float elvation) {
                            Assembly4HammerJYZFinally5.this.elevation = elvation;
                        }

                        @Override
                        public void notifyRaw(int quality, double lat, double lng, float h,long date) {
                            gpsQuality = quality;
                            Assembly4HammerJYZFinally5.this.lat = lat;
                            Assembly4HammerJYZFinally5.this.lng = lng;
                            recvRtkTime = date;
                        }
                    });
                    rtk.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState deviceState) {
                            DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(deviceState.getType());
                            // On disconnect or failure, position, elevation and quality are
                            // zeroed, so updateFilling cannot produce a valid RTK elevation.
                            if (deviceStateEnum== DeviceStateEnum.DISCONNECT||deviceStateEnum== DeviceStateEnum.FAIL){
                                Assembly4HammerJYZFinally5.this.lat = 0.0;
                                Assembly4HammerJYZFinally5.this.lng = 0.0;
                                Assembly4HammerJYZFinally5.this.elevation = 0.0f;
                                Assembly4HammerJYZFinally5.this.gpsQuality =0;
                            }
                        }
                    });

                }
                else{
                    rtk.unBindDeviceObserver(TAG);
                }
            }
        }
    }
    /**
     * baseHeight and machineLen are config offsets for the first pipe's length and for offsetZ.
     * perigee and apogee hold the ends of the last pipe built.
     */
    private float baseHeight;
    private float machineLen;
    private float perigee ;
    private float pipe1;
    private float pipe2;
    private float apogee;
    /**
     * Config switch: when set, the laser branch uses the configured lengths pipe1 or pipe2 for
     * pipes 1 and 2 instead of the measured length.
     */
    private boolean isOpen = false;
    /**
     * Runs once per judge tick. It derives the belt and machinery states, detects stroke start,
     * continuation and stop, handles the first laser trigger per pipe, and tracks welding, in that
     * order.
     */
    private void judgeState(){
        // Until the encoder has reported and startWork has run, each tick does nothing.
        if (initGps.get()&&isRun.get()) {
            // Switch mode: the belt follows the KG1 result, but a high main pressure overrides a
            // closed switch. For example, with the switch CLOSE, mpressure 5 and mPressureWork 3,
            // the belt counts as OPEN.
            if (isUserMKG){
                isOpenBelt = isOpenYZKG;
                if (isOpenYZKG==OpenStateEnum.CLOSE){
                    if (mpressure>mPressureWork){
                        isOpenBelt = OpenStateEnum.OPEN;
                    }
                }
            }
            else{
                isOpenBelt = isOpenMPressure;
            }
            // Switch mode with hysteresis: a closed switch is overridden when hpressure is above
            // hPressureWork, and an open switch is overridden to CLOSE when hpressure is below it.
            if (isUserHKG){
                isOpenMachinery = isOpenBZKG;
                if (isOpenBZKG==OpenStateEnum.CLOSE){
                    if (hpressure>hPressureWork){
                        isOpenMachinery = OpenStateEnum.OPEN;
                    }
                }
                else{
                    if (hpressure<hPressureWork){
                        isOpenMachinery = OpenStateEnum.CLOSE;
                    }
                }
            }
            else{
                isOpenMachinery = isOpenHPressure;
            }
            boolean isWorking ;
            boolean needRecord = false;
            // The first tick only records a baseline snapshot and the encoder length; stroke logic
            // starts on the next tick.
            if (stage==null){
                stage = new Stage();
                stage.last = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);
                stage.current = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);
                startFillingHeight = length;
            }
            else {
                // The laser state from the previous tick is kept before the snapshots shift, so
                // that a CLOSE-to-OPEN edge can be detected below.
                OpenStateEnum laser1Open = stage.last.laser1Open;
                // In either mode the belt counts as closed while main pressure is below the
                // threshold, so a switch alone cannot start a stroke.
                if (isOpenBelt==OpenStateEnum.OPEN&&mpressure<mPressureWork){
                    isOpenBelt = OpenStateEnum.CLOSE;
                }
                stage.last = new OpenState(stage.current.beltOpen,stage.current.machineryOpne,stage.current.laser1Open);
                stage.current = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);
                // Working means belt and machinery are both open.
                isWorking = isOpenBelt == OpenStateEnum.OPEN ? (isOpenMachinery == OpenStateEnum.OPEN ? true : false) : false;
                // With no pipe yet, pipe 1 is built with ends at the reference height plus
                // laserLen and at the reference height, so its initial length equals laserLen.
                if (pipe==null){
                    buildPipe((float)(currentH - gps1Len+laserLen ),(float)(currentH-gps1Len),false,false);
                }
                // A stroke starts on the first working tick, is updated on each working tick after
                // that, and stops on the first tick that is not working.
                if (lastState == 0) {
                    if (isWorking) {
                        //开始填杆
                        startFilling();
                        needRecord = true;
                    }
                } else {
                    if (isWorking) {
                        if (fillingStage.isStart) {
                            if (isOpenMachinery == OpenStateEnum.OPEN) {
                                // Adds the milliseconds since the last update; updateFilling then
                                // sets fillingEndTime to now, so each tick adds roughly one
                                // period.
                                fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                            }
                            // For example, startFillingHeight 12.0 and length 11.4 give a stroke
                            // distance of 0.6.
                            updateFilling(startFillingHeight - length);
                            needRecord = true;
                        }
                    } else {
                        //停止填杆
                        if (fillingStage.isStart) {
                            stopFilling(startFillingHeight - length);
                            needRecord = true;
                        }
                    }
                }
                lastState = isWorking ? 1 : 0;
                //校验桩长
                if (laser1Open==OpenStateEnum.CLOSE&&isOpenLaser1==OpenStateEnum.OPEN) {
                    if (pipe!=null&&hammerCount.get() != 0) {
                        if (pipeUnDepthed == 100f) {
                            // An open stroke is closed and a new one opened, so strokes before and
                            // after the trigger are recorded apart.
                            if (fillingStage.isStart) {
                                stopFilling(startFillingHeight - length);
                                GetRawData.getIntance().CollectProcess(pileName,"激光触发结束当前行程 新建行程");
                                //开始下压
                                startFilling();
                            }
                            pipeUnDepthed = laserLen;
                            pipe.setPipeUnDepthed(pipeUnDepthed);
                            // Total penetration of this pipe's strokes, used as the length already
                            // driven.
                            float pileLen = caculateAllPeneration();
                            pipe.setPipeDepthed(pileLen);
                            float apogee = (float)(currentH - gps1Len+laserLen );
                            pipe.setApogee(apogee);
                            // For a later pipe, the previous pipe's remaining length is
                            // subtracted. For the first pipe, the reference height minus
                            // baseHeight plus machineLen is added.
                            if (pipe.getPipeOrder()!=1) {
                                PipeModel pipe = pipes.get(this.pipe.getPipeOrder() - 1);
                                if (pipe!=null){
                                    pileLen -= pipe.getPipeUnDepthed();
                                }
                            }
                            else {
                                pileLen += currentH - gps1Len - baseHeight + machineLen;
                            }
                            // For example, reference 10 and laserLen 2 give apogee 12; with
                            // pileLen 5, perigee is 5 and the pipe length is 7, unless isOpen
                            // applies a fixed length.
                            float perigee = (float)(currentH - gps1Len - pileLen);
                            pipe.setPerigee(perigee);
                            float pipeLen = apogee-perigee;
                            if (isOpen){
                                if (pipe.getPipeOrder()==1){
                                    pipeLen = pipe1;
                                }
                                else if (pipe.getPipeOrder()==2){
                                    pipeLen = pipe2;
                                }
                            }
                            pipe.setPipeLen(pipeLen);
                            // The stroke count is recorded here; the later weld branch reads it to
                            // decide whether this pipe has real strokes.
                            pipe.setAllHammer(this.hammerCount.get());
                            GetRawData.getIntance().CollectProcess(pileName,"激光触发,更新当前桩节桩长为:"+(pipeLen)+"-已压入总长:"+pileLen+"-剩余长度:"+pipeUnDepthed);
                            needRecord = true;
                        }
                    }
                }
                if (needRecord) {
                    notifyProcess(true);
                }
                // Welding is detected when either welder is open.
                if (isOpenWeld1==OpenStateEnum.OPEN||isOpenWeld2==OpenStateEnum.OPEN) {
                    // The first welding tick counts only when a stroke exists on the current pipe;
                    // after that, isWeld sends later ticks to the accumulation branch.
                    if (!isWeld.get() && hammerCount.get() != 0) {
                        //判断上一根桩是否有记录
                        if (pipe.getPipeOrder() != 1 && pipe.getAllHammer() <= 1) {
                            GetRawData.getIntance().CollectProcess(pileName,"之前有焊接记录，继续记录");
                        }
                        else{
                            // Welding on pipe 1 before its remaining length is measured is only
                            // logged.
                            if (pipe.getPipeOrder()==1&&pipeUnDepthed==100f){
                                GetRawData.getIntance().CollectProcess(pileName,"第一节焊接桩头");
                            }
                            else {
                                //开始焊接
                                pipe.setStartWeld(NTP.currentTimeMillis());
                                GetRawData.getIntance().CollectProcess(pileName,"开始焊接，更新上一根桩的结束时间");
                                float apogee =(float) (currentH - gps1Len+laserLen);
                                float perigee =(float) (currentH - gps1Len);
                                if (this.pipeUnDepthed!=100f){
                                    perigee+=this.pipeUnDepthed;
                                }
                                buildPipe(apogee, perigee,false , isOpenLaser1 ==OpenStateEnum.OPEN);
                            }
                        }
                        // Both weld timers restart from now, so accumulation counts only the time
                        // after the start.
                        lastWeldTime = NTP.currentTimeMillis();
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        isWeld.set(true);
                    } else {
                        // Each welder adds only its own open time, measured from its own last end
                        // time.
                        if (isOpenWeld1==OpenStateEnum.OPEN){
                            weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                            weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        }
                        if (isOpenWeld2==OpenStateEnum.OPEN){
                            weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                            weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        }
                        // Stored in whole seconds. For example, 2500 ms plus 1800 ms gives 4.
                        pipe.setWeldTotal((weld1Stage.fillingTotalTime+weld2Stage.fillingTotalTime)/1000);
                        // Weld end time and the display refresh happen at most once per second.
                        if ((NTP.currentTimeMillis() - lastWeldTime) > 1000) {
                            //超过1秒
                            lastWeldTime = NTP.currentTimeMillis();
                            pipe.setEndWeld(lastWeldTime);
                            long weldTotal = pipe.getWeldTotal();
                            System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:"+weldTotal+"秒");
                            notifyProcess(false);
                        }
                    }
                }
            }
        }
    }
    /**
     * Opens a stroke. If the top end worked out from the current height differs from the pipe's
     * top by more than minDis, both ends are shifted by the difference and a measured remaining
     * length is reduced by it. For example, a top of 12.0, a current value of 12.3 and minDis 0.2
     * give a shift of 0.3.
     */
    private void startFilling(){
        GetRawData.getIntance().CollectProcess(pileName,"开始下压:");
        float dlt = (float)(currentH - gps1Len+laserLen - pipe.getApogee());
        if (Math.abs(dlt)>minDis){
            pipe.setApogee(pipe.getApogee()+dlt);
            pipe.setPerigee(pipe.getPerigee()+dlt);
            if (pipeUnDepthed!=100f){
                pipeUnDepthed-=dlt;
            }
            updatePipe(pipe,false);
            GetRawData.getIntance().CollectProcess(pileName,"下压开始前调整车辆 需要将未下压距离增大："+dlt+"->"+pipeUnDepthed);
        }
        // The new stroke's baseline is the current encoder length, and its time, distance and
        // pressures start at zero.
        startFillingHeight = length;
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;
        float fillingPressure = fillingStage.fillingPressure;
        float fillingPressure1 = fillingStage.fillingMPressure;
        float fillingDis = fillingStage.fillingDis;
        int fillingTotalTime = fillingStage.fillingTotalTime/1000;
        // The new stroke record is created with zero values and the next stroke number. It enters
        // the hammers map only when updateFilling or stopFilling calls updateHammer.
        hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer,
                fillingPressure1, hammerCount.incrementAndGet(), fillingDis,
                fillingPressure, fillingTotalTime);
        // Clears the weld flag so that the next weld counts as a new session.
        if (isWeld.get()){
            isWeld.set(false);
        }
        // On a later pipe's first stroke, the time since its weld end is stored as sleep time in
        // seconds.
        if (hammerCount.get()==1&&pipe.getPipeOrder()!=1){
            //第一击时候计算休眠
            long now = NTP.currentTimeMillis();
            long sec = (now - pipe.getEndWeld())/1000;
            pipe.setSleepTotal(sec);
            updatePipe(pipe,false);
        }
        isEdit = true;
    }
    /**
     * Refreshes the open stroke each working tick. It keeps the peak computed pressure together
     * with the raw mpressure seen at that peak; for example, a previous peak of 30 and a new value
     * of 25 keep 30.
     */
    private void updateFilling(float fillingDis){
        fillingStage.fillingDis = fillingDis;
        float fillingPressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
        if (fillingStage.fillingPressure<fillingPressure){
            fillingStage.fillingPressure = fillingPressure;
            fillingStage.fillingMPressure = mpressure;
        }
        else{
            fillingPressure = fillingStage.fillingPressure;
        }
        float fillingPressure1 = fillingStage.fillingMPressure;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        int fillingTotalTime = fillingStage.fillingTotalTime/1000;
        // No database write here: the stroke is only updated in memory and in the hammers map.
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer,
                fillingPressure1, hammerCount.get(), fillingDis,
                fillingPressure, fillingTotalTime,false);
        // The RTK elevation counts only if a fix arrived within 3000 ms with quality equal to 4;
        // it is then reduced by rtkPipeLen, and otherwise it is 0.
        if ((NTP.currentTimeMillis()-recvRtkTime)<3000){
            if (gpsQuality==4) {
                validRtkElevation = elevation-rtkPipeLen;
            }
            else {
                validRtkElevation = 0f;
            }
        }
        else{
            validRtkElevation = 0f;
        }
    }

    /**
     * Adds a sample of the given depth and count, then counts the samples within 0.1 below that
     * depth and drops the rest. For example, samples at 1.90 and 2.00 with a new depth of 2.05
     * keep 2.00 and 2.05 and return 2.
     */
    private int caculateAvgHammer(float depth,int curHammer){
        int hammer = 0;
        // A count of 0 or below adds nothing and returns 0; the first sample returns 1.
        if (curHammer>0) {
            if (piling.size()==0){
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(depth);
                model.setHammer(curHammer);
                piling.add(model);
                hammer = 1;
            }
            else {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(depth);
                model.setHammer(curHammer);
                piling.add(model);
                // Near the surface the window starts at 0 instead of going negative.
                float depth2 = depth < 0.1f ? 0 : (depth - 0.1f);
                Iterator<HammerMeterModel> iterator = piling.iterator();
                while (iterator.hasNext()) {
                    HammerMeterModel model1 = iterator.next();
                    float dth = model1.getDepth();
                    if (dth>=depth2&&dth<=depth){
                        hammer++;
                    }
                    else {
                        iterator.remove();
                    }
                }
            }
        }
        return hammer;
    }
    /**
     * Closes the stroke: adds its distance to pileDepth, reduces a measured remaining length,
     * refreshes the average, and writes the stroke to the database.
     */
    private void stopFilling(float fillingDis){
        fillingStage.isStart = false;
        pileDepth+=fillingDis;
        fillingStage.fillingDis = fillingDis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        // For example, a remaining length of 3.0 and a distance of 0.6 leave 2.4. A negative
        // distance increases it, but never above 100f, the unmeasured marker.
        if (pipeUnDepthed<100f){
            pipeUnDepthed -=fillingDis;
            if (pipeUnDepthed>100f){
                pipeUnDepthed = 100f;
            }
        }
        avgHammer = caculateAvgHammer(pileDepth,allHammer);
        // The stored pressure is recomputed from the raw mpressure at the peak, using the cylinder
        // states at stop time.
        float fillingPressure2 = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);
        float fillingPressure12 = fillingStage.fillingMPressure;
        int fillingTotalTime2 = fillingStage.fillingTotalTime/1000;
        float fillingDis2 = fillingStage.fillingDis;
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer,
                fillingPressure12, hammerCount.get(), fillingDis2,
                fillingPressure2, fillingTotalTime2,true);
        GetRawData.getIntance().CollectProcess(pileName,"当前第"+hammerCount.get()+"下压,此次行程:"+fillingDis+",总入土深度："+pileDepth+"剩余长度:"+pipeUnDepthed+",压桩力:"+fillingPressure12);
        GetRawData.getIntance().CollectProcess(pileName,"停止下压:");
    }
    /**
     * Sums penetration over this pipe's strokes only, since buildPipe clears the map; it returns 0
     * when the map is empty.
     */
    private float caculateAllPeneration(){
        float all = 0.0f;
        for (HammerProcessModel model : hammers.values()){
            all+=model.getPenetration();
        }
        return all;
    }

    /**
     * avgHammer is the last result of caculateAvgHammer. pipe is the section being driven.
     * hammerProcess is the open or last stroke, set to null by buildPipe.
     */
    private int avgHammer;
    private PipeModel pipe;
    private HammerProcessModel hammerProcess;
    /**
     * Builds a stroke record: RaiseTime is always 1, DropTime and RTT take the cylinder states,
     * AllTime the average count, DropHeight the raw mpressure, Surplus the computed pressure, and
     * Stability the seconds. It also increments allHammer.
     */
    private HammerProcessModel insertHammer(int oneState, int twoState, int three, float dropHeight,
                                            int hammerCount, float penetration, float process,
                                            int four) {
        HammerProcessModel hammerProcess=null;
        try {
            hammerProcess = new HammerProcessModel();
            this.allHammer++;
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(oneState);
            hammerProcess.setRTT(twoState);
            hammerProcess.setAllTime(three);
            hammerProcess.setDropHeight(dropHeight);
            hammerProcess.setHammer(hammerCount);
            hammerProcess.setPenetration(penetration);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(this.uuid);
            hammerProcess.setSurplus(process);
            hammerProcess.setStability(four);
        }
        catch (Exception e){
            android.util.Log.e(TAG,"insertHammer:"+e.getMessage());
        }
        // Requires setListener to have been called.
        logCallback.w(TAG,"插入一次送桩:"+hammerProcess.toString());
        return hammerProcess;
    }

    private float hPressureWork = 0.0f;
    private float mPressureWork = 0.0f;
    private float validRtkElevation;
    private double lat;
    private double lng;
    private float elevation;
    private int gpsQuality;
    /**
     * Starts at construction time, so freshness is measured from then until the first RTK fix.
     */
    private long recvRtkTime = NTP.currentTimeMillis();
    private float rtkPipeLen;
    private float rtkStandard;

    /**
     * Previous and current belt/machinery snapshots. Each is coded as 3 for both open, 2 for belt
     * only, 4 for machinery only and 1 for neither, and getState adds the two; for example, 1 then
     * 3 gives 4.
     */
    static class Stage{
        OpenState current;
        OpenState last;
        public int getState(){
            return getLastState()+getCurrentState();
        }
        private int getLastState(){
            return last.beltOpen==OpenStateEnum.OPEN?(last.machineryOpne==OpenStateEnum.OPEN?3:2):(last.machineryOpne==OpenStateEnum.OPEN?4:1);
        }
        private int getCurrentState(){
            return current.beltOpen==OpenStateEnum.OPEN?(current.machineryOpne==OpenStateEnum.OPEN?3:2):(current.machineryOpne==OpenStateEnum.OPEN?4:1);
        }
    }
    /**
     * Snapshot of belt, machinery and laser states for one tick.
     */
    static class OpenState{
        OpenStateEnum beltOpen;
        OpenStateEnum machineryOpne;
        OpenStateEnum laser1Open;
        public OpenState(OpenStateEnum beltOpen,OpenStateEnum machineryOpne,OpenStateEnum laser1Open){
            this.beltOpen =beltOpen;
            this.machineryOpne = machineryOpne;
            this.laser1Open= laser1Open;
        }
    }
    /**
     * Timing is in int milliseconds; fillingEndTime is the last point at which time was
     * accumulated.
     */
    static class FillingStage{
        public int fillingTotalTime;
        public long fillingEndTime;
        public boolean isStart = false;
        public float fillingDis;
        public float fillingPressure;
        public float fillingMPressure;
        public float fillingHeight;
    }

    /**
     * Per-welder accumulated time in milliseconds and the last accumulation time; the field names
     * are shared with FillingStage.
     */
    static class WeldStage{
        public int fillingTotalTime;
        public long fillingEndTime;
    }

    /**
     * Machinery timer, initialised by the constructor.
     */
    static class MachineryStage{
        public int machineryTotalTime;
        public long machineryEndTime;
    }



    /**
     * Closes the current pipe, if any, by recording its end time, stroke count and lengths and
     * saving it. It then creates the next pipe from the given ends, saves it and resets per-pipe
     * state.
     */
    private void buildPipe(float apogee,float perigee,boolean isSplit,boolean inBand){
        if (pipe!=null){
            pipe.setEndWork(NTP.currentTimeMillis());
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float temp = 0;
            // Driven length is pipe length minus remaining length only when remaining was measured;
            // otherwise 0.
            if (pipeUnDepthed!=100f){
                temp = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(temp);
            pipe.setVertical(getVertical());
            updatePipe(pipe,true);
            GetRawData.getIntance().CollectProcess(pileName,"更新前一节: 桩长"+ pipe.getPipeLen() +",已压入深度:"+temp+",未压入深度:"+pipeUnDepthed);
        }
        // Pipe orders come from pipeCount, so the first pipe built is 1 unless the constructor
        // resumed a saved order.
        int order = pipeCount.incrementAndGet();
        this.pipe = new PipeModel();
        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);
        this.perigee = perigee;
        pipe.setPerigee(perigee);
        // In-band pipes get a top end 6 above the bottom, and the remaining length is measured
        // from the reference height. For example, a bottom of 4 and a reference of 8 give a top of
        // 10, a remaining length of 2 and a length of 6. The model's apogee keeps the argument.
        if (inBand){
            this.apogee=perigee+6;
            pipeUnDepthed = (float) (this.apogee - (currentH-gps1Len));
            GetRawData.getIntance().CollectProcess(pileName,"激光无法触发，桩管过短,当前默认桩长:"+(this.apogee-this.perigee));
        }
        else {
            pipeUnDepthed = 100f;
        }
        pipe.setPipeUnDepthed(pipeUnDepthed);
        float pipeLen2 = this.apogee - this.perigee;
        pipe.setPipeLen(pipeLen2);
        pipe.setPipeOrder(order);
        pipe.setPipeState(isSplit ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(getVertical());
        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());
        // REPLACE keyed by UUID and pipe order, so rebuilding the same order overwrites the row.
        new PipeDaoImpl().insert(new SqlParam.Builder("PipeModel").
                selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return pipe.getContentValues();
            }
        });
        // The new pipe starts with no stroke, a count of 0, an empty stroke map and zero weld
        // time.
        this.hammerProcess = null;
        hammerCount.set(0);
        this.hammers.clear();
        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;
        notifyProcess(false);
        GetRawData.getIntance().CollectProcess(pileName,"当前桩节:序号="+pipe.getPipeOrder()+" 节长="+pipe.getPipeLen()+" 近地点="+pipe.getPerigee()+" 远地点:"+pipe.getApogee());
    }

    /**
     * Sets weld2Value and the second welder state from the pipe server.
     */
    @Override
    public void bindPipeWeld(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm!=null) {
            PipeServer pipe = (PipeServer) ssm.get("SSM_PIPE");
            if (pipe!=null){
                    pipe.bindSubject(TAG, new PipeObserver() {
                        @Override
                        public void notifyPipeWeldWork(boolean state, float value) {
                            weld2Value = value;
                            isOpenWeld2 = state?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
            }
        }
    }

    /**
     * Sets weld1Value and the first welder state from the weld server.
     */
    @Override
    public void bindWeld(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm!=null) {
            WeldServer weld = (WeldServer) ssm.get("SSM_WELD");
            if (weld!=null){
                    weld.bindSubject(TAG, new WeldObserver() {
                        @Override
                        public void notifyWeldWork(boolean state, float value) {
                            weld1Value = value;
                            isOpenWeld1 = state?OpenStateEnum.OPEN:OpenStateEnum.CLOSE;
                        }
                    });
            }
        }

    }
    /**
     * Sensor values written by callbacks; hpressure and mpressure are also compared with their
     * work thresholds in judgeState.
     */
    private double laserValue;
    private float weld1Value = 0;
    private float weld2Value = 0;
    private float hpressure = 0;
    private float mpressure = 0;
    private int contactValue = 0;
    /**
     * Always puts the pipe into the shared pipes map. With isUpload it also updates the database
     * row keyed by UUID and order and hands the pipe to the subject.
     */
    private void updatePipe(PipeModel pipe,boolean isUpload){
        if (pipe!=null) {
            int order = pipe.getPipeOrder();
            this.pipes.put(pipe.getPipeOrder(),pipe);
            if (isUpload) {
                pipe.setPileName(this.pileName);
                new PipeDaoImpl().update(new SqlParam.Builder("PipeModel").
                        selection("UUID = ? AND PipeOrder = ?", new String[]{pipe.getUUID(), String.valueOf(order)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int index) {
                        return pipe.getContentValues();
                    }
                });
                tubeUpload(pipe);
            }
        }
        logCallback.w(TAG,"更新桩节记录:"+pipe.toString());
    }

    /**
     * Does nothing until a stroke exists. Otherwise it overwrites the stroke's fields, stores it
     * under its number, and with insert writes it using the REPLACE strategy.
     */
    private void updateHammer(int oneState, int twoState, int three, float dropHeight,
                              int hammerCount, float penetration, float process,
                              int four,boolean insert) {
        try {
            if (hammerProcess == null) {
                return;
            }
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(oneState);
            hammerProcess.setRTT(twoState);
            hammerProcess.setAllTime(three);
            hammerProcess.setDropHeight(dropHeight);
            hammerProcess.setHammer(hammerCount);
            hammerProcess.setPenetration(penetration);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(this.uuid);
            hammerProcess.setSurplus(process);
            hammerProcess.setStability(four);
            this.hammers.put(hammerCount, hammerProcess);
            if (insert) {
                HammerProcessModel finalHammerProcess = hammerProcess;
                new HammerProcessDaoImpl().insert(new SqlParam.Builder("HammerProcessModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return finalHammerProcess.getContentValues();
                    }
                });
            }
        }
        catch (Exception e){
            android.util.Log.e(TAG,"updateHammer:"+e.getMessage());
        }
    }
    private void tubeUpload(PipeModel obj) {
        if (subject!=null) {
            subject.processTube(obj);
        }
    }

/**
 * Gathers a snapshot of the current pipe and stroke, using zeros where either is missing, and
 * always sends it to the display. With needRecord it also builds a track row, which uses up a
 * sequence number.
 */
private void notifyProcess(boolean needRecord){
    float penetration = this.hammerProcess==null?0:this.hammerProcess.getPenetration();
    int hammerNo = this.hammerCount.get();
    int pipeOrder = this.pipe==null?0:this.pipe.getPipeOrder();
    float pipeLen = this.pipe==null?0:this.pipe.getPipeLen();
    int pipeState = this.pipe==null?0:this.pipe.getPipeState();
    int weldTotal = this.pipe==null?0:(int) this.pipe.getWeldTotal();
    float depth = this.pileDepth;
    int hammerTotal = this.allHammer;
    float verticality = getVertical();
    int avg = this.avgHammer;
    float dropHeight = this.hammerProcess==null?0:this.hammerProcess.getDropHeight();
    float surplus = this.hammerProcess==null?0:this.hammerProcess.getSurplus();
    int stability = this.hammerProcess==null?0:this.hammerProcess.getStability();
    float offsetZ = caculateOffsetZ();
    float pipeZ = caculatePipeZ();
    // The state sum is 1 plus the two cylinder states, because insertHammer and updateHammer
    // always set RaiseTime to 1.
    int pressureState = this.hammerProcess==null?0:this.hammerProcess.getRaiseTime()+this.hammerProcess.getDropTime()+this.hammerProcess.getRTT();
    if (subject!=null) {
        subject.displayProcess(pipeOrder,hammerNo, hammerTotal, pipeLen, penetration, depth, verticality, weldTotal,
                avg, dropHeight, pipeState, surplus,stability, offsetZ, pipeZ);
    }
    if (needRecord) {
        PilingProcessModel model = getPilingProcess(penetration, hammerNo, pipeOrder, pipeLen, avg, dropHeight, offsetZ, pipeZ,surplus,pressureState);
        if (subject!=null) {
            subject.processTrack(model);
        }
    }

}

    /**
     * Top of the pipe: the reference height plus the remaining length, less the open stroke's
     * distance. For example, reference 8, remaining 2 and a stroke of 0.5 give 9.5. It returns 0
     * when the remaining length is unmeasured.
     */
    private float caculatePipeZ() {
        float pipeH = 0;
        if (this.pipeUnDepthed!=100f){
            float dlta = this.pipeUnDepthed;
            if (fillingStage.isStart){
                dlta -= fillingStage.fillingDis;
            }
            pipeH = (float) (currentH - gps1Len +dlta);
        }
        return pipeH;
    }

    /**
     * Same as caculatePipeZ minus baseHeight; with baseHeight 1 the example above gives 8.5. Each
     * call with a measured length writes a raw log line.
     */
    private float caculateOffsetZ() {
        float dlta = 0;
        float hammerH = 0;
        if (this.pipeUnDepthed!=100f){
            dlta = this.pipeUnDepthed;
            if (fillingStage.isStart){
                dlta -= fillingStage.fillingDis;
            }
            hammerH = (float) (currentH - gps1Len - baseHeight +dlta);
            String recordData = "计算当前送桩深度:" + "offsetZ-" + hammerH + ",dlta-" +fillingStage.fillingDis+ ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + dlta;
            GetRawData.getIntance().CollectProcess(pileName,recordData);
        }
        return hammerH;
    }

    /**
     * Ends the session: stops the ticks first so that no later tick changes state, closes and
     * saves an open stroke as a track row, then saves the pipe with its end time and driven
     * length.
     */
    @Override
    public void updateReport(){
        isRun.set(false);
        this.cancelPoll(KEY1);
        this.cancelPoll(KEY3);
        if (pipe!=null&&isEdit) {
            if (fillingStage.isStart){
                logCallback.d(TAG,"还未施工完成");
                stopFilling(startFillingHeight-length);
                int curHammer = this.hammerCount.get();
                int currentType = pipe.getPipeOrder();
                float currentLen = pipe.getPipeLen();
                int avgHammer = this.avgHammer;
                float depth = hammerProcess.getDropHeight();
                float hammerSurplus = hammerProcess.getSurplus();
                float offsetZ = caculateOffsetZ();
                float pipeZ = caculatePipeZ();
                int hammerTime = this.hammerProcess==null?0:(hammerProcess.getRaiseTime()+hammerProcess.getDropTime()+hammerProcess.getRTT());
                PilingProcessModel model = getPilingProcess(hammerProcess.getPenetration(), curHammer, currentType, currentLen, avgHammer, depth,offsetZ,pipeZ,hammerSurplus,hammerTime);
                // REPLACE keyed by UUID and pipe order.
                new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())}).build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return model.getContentValues();
                    }
                });
                if (this.subject!=null){
                    this.subject.processTrack(model);
                }
            }
            long now = NTP.currentTimeMillis();
            long diff = now-pipe.getStartWork();
            pipe.setEndWork(now);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(this.pipeUnDepthed);
            // Here the driven length is the sum of penetrations, while buildPipe uses pipe length
            // minus remaining length.
            float temp = caculateAllPeneration();
            pipe.setPipeDepthed(temp);
            updatePipe(pipe,true);
            long weldTotal = pipe.getWeldTotal();
            logCallback.w(TAG,"结束工作 结束时长:"+diff/1000+"s——焊接时长:"+weldTotal+"s");
            GetRawData.getIntance().CollectProcess(pileName,"结束工作 结束时长:"+diff/1000+"s——焊接时长:"+weldTotal+"s");
        }
    }

    /**
     * Stops both periodic tasks at once; startWork creates a new pool.
     */
    @Override
    public void stopWork() {
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();
        }
    }



    /**
     * Must be called before any stroke or pipe is written, because those paths call the callback
     * directly.
     */
    @Override
    public void setListener(IContentCallback logCallback) {
        this.logCallback = logCallback;
    }
    /**
     * Builds one raw status line from the shared fields, with two decimals for heights and ten for
     * latitude and longitude, and stores it through CollectInfo.
     */
    private class Caller5 implements Callable<Boolean>{

        @Override
        public Boolean call() throws Exception {
            StringBuilder sb = new StringBuilder();
            sb.append("点名-").append(pileName).append("-压桩:-").append(isOpenMPressure.state==1?"打开":"关闭").append("-").append(mpressure)
                    .append("-抱桩-").append(isOpenHPressure.state==1?"打开":"关闭").append("-").append(hpressure)
                    .append("-激光-").append(isOpenLaser1.state==1?"打开":"关闭").append("-油缸2-").append(isOpenAPressure1.state==1?"打开":"关闭")
            ;
            // The reference height, and the encoder length minus that reference, are logged
            // together.
            float laser= (float) (currentH-gps1Len);
            sb.append("-船面高程-").append(DecimalConvert.numberFormat(laser,"0.00"));
            float over = length-laser;
            sb.append("-离地高度-").append(DecimalConvert.numberFormat(over,"0.00"));
            sb.append("-未入土深度-").append(DecimalConvert.numberFormat(pipeUnDepthed,"0.00"))
            .append("-超声波-").append(DecimalConvert.numberFormat(0.0f,"0.00"))
            .append("-焊接1-").append(DecimalConvert.numberFormat(weld1Value,"0.00"))
                    .append("-焊接2-").append(DecimalConvert.numberFormat(weld2Value,"0.00"))
            .append("-定位高-").append(DecimalConvert.numberFormat(currentH,"0.00"))
            .append("-时间-").append(String.valueOf(NTP.currentTimeMillis()))
                    .append("-激光测距-").append(DecimalConvert.numberFormat(laserValue,"0.00"))
            .append("-压桩开挡杆-").append(isOpenBeltKG1.state == 1 ? "关闭" : "打开")
                    .append("-压桩关挡杆-").append(isOpenBeltKG2.state == 1 ? "关闭" : "打开")
                    .append("-抱桩开挡杆-").append(isOpenBeltKG3.state == 1 ? "关闭" : "打开")
                    .append("-抱桩关挡杆-").append(isOpenBeltKG4.state == 1 ? "关闭" : "打开")
                    .append("-RTK纬度-").append(DecimalConvert.numberFormat(lat,"0.0000000000"))
                    .append("-RTK经度-").append(DecimalConvert.numberFormat(lng,"0.0000000000"))
                    .append("-RTK高程-").append(DecimalConvert.numberFormat(elevation,"0.00"))
                    .append("-RTK状态-").append(String.valueOf(gpsQuality))
                    .append("-RTK时间-").append(String.valueOf(recvRtkTime))
                    .append("-送桩器长度-").append(String.valueOf(rtkPipeLen))
                    .append("-桩顶设计标高-").append(String.valueOf(rtkStandard))
                    .append("-RTK有效标高-").append(String.valueOf(validRtkElevation))
                    .append("-接触式抱桩-").append(String.valueOf(contactValue))
            ;
            GetRawData.getIntance().CollectInfo(pileName,sb.toString());
            return true;
        }
    }
    /**
     * Used only as a Runnable by the scheduler. Each run submits Caller5 to a new single-thread
     * executor and waits up to 1000 ms; a timeout or error is logged and the next tick proceeds.
     */
    private Thread recordThread = new Thread(){
        public void run(){
            try {
                ExecutorService service = Executors.newSingleThreadExecutor();
                Future<Boolean> result =service.submit(new Caller5());
                service.shutdown();
                result.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logCallback.w(TAG, ""+e.toString());
            }
        }
    };
    /**
     * Wraps judgeState so that the judge tick can wait on it with a timeout.
     */
    private class Caller4 implements Callable<Boolean>{

        @Override
        public Boolean call() throws Exception {
            judgeState();
            return true;
        }
    }
    /**
     * Waits 200 ms for judgeState. The timeout stops only the wait: shutdown lets the submitted
     * judgeState finish in its own thread.
     */
    private Thread judgeThread = new Thread(){
        public void run(){
            try {
                ExecutorService service = Executors.newSingleThreadExecutor();
                Future<Boolean> result =service.submit(new Caller4());
                service.shutdown();
                result.get(200, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logCallback.w(TAG, ""+e.toString());
            }
        }
    };
}
