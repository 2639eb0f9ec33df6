/*
 * Turns sensor readings into piling process records: each pile segment's geometry and depth, each
 * press stroke, and weld and wait times. The bind methods subscribe to the mould component and the
 * CAN-bus sensor servers, and their callbacks only overwrite fields. startWork schedules
 * recordThread, which runs Caller4 every second. Caller4 logs a status line and calls judgeState.
 * judgeState works out from those fields whether the rig is pressing, pulling, reaching the laser
 * mark or welding. It then drives startFilling/updateFilling/stopFilling, buildPipe and
 * notifyProcess. updateReport stops the polling, closes an open stroke and saves the final
 * segment.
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
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds all state for one pile. The sensor callbacks write to fields that the polling thread
 * reads. The hammers and piling collections and the pipes map carry per-segment and per-pile
 * history between ticks.
 */
public class Assembly4HammerJYZFinally3 implements IAssembly {
    /**
     * Serves as the log tag and as the subscription key passed to every sensor server and the
     * mould component, so each unbind call uses the same key.
     */
    private static final String TAG = "HammerJYZFinally2";
    /**
     * Key of the judging poll in futureMap: startWork registers it and updateReport cancels it.
     */
    private static final String KEY3 = "key3";

    /**
     * 配置参数
     */
    private ProcessTrackSubject subject;
    private IContentCallback logger;
    /**
     * startWork sets this true and updateReport sets it false; judgeState does nothing while it is
     * false.
     */
    private AtomicBoolean isRun = new AtomicBoolean(false); //工艺流程运行状态

    /**
     * Added to currentH - gps1Len to give a segment's apogee, and assigned to pipeUnDepthed when
     * the laser fires.
     */
    private float laserLen = 0;//激光自身的偏移安装尺寸 单位米
    private float gps1Len = 0;//定向仪到GPS之间的距离米
    /**
     * caculatePressure picks one of the three scales by the sum of the two A-pressure switch
     * states (0, 1, or anything else).
     */
    private float oneScale = 1.0f; // 一级门限的恢复系数(ADC压力/10）
    private float twoScale = 1.0f; // 二级门限的恢复系数(ADC压力/10）
    private float threeScale = 1.0f;// 三级门限的恢复系数(ADC压力
    /**
     * Threshold used for encoder movement between ticks, for rejecting short strokes and for
     * recalibrating apogee before a stroke.
     */
    private float minDis = 0;//工艺的最小计量尺寸单位米
    /**
     * When true, the lengths of segments 1 and 2 are replaced by pipe1 and pipe2 at the laser
     * trigger instead of apogee - perigee.
     */
    private boolean isOpen = false;//是否开启桩节处理 true 是  false 否
    private float pipe1;
    private float pipe2;
    /**
     * Subtracted in caculateOffsetZ and in the first-segment depth calculation at the laser
     * trigger.
     */
    private float baseHeight;//标准海平面当前机械的高程
    private float machineLen;//机械安装高度偏移到机械底部长度m
    /**
     * judgeState compares the change in clamp pressure between two ticks with this value to switch
     * isOpenMachinery.
     */
    private float hPressureWork;//抱桩工作压力
    /**
     * 环境参数
     */
    private LinkedHashMap<Integer, PipeModel> pipes;
    /**
     * Depth/hammer samples that caculateAvgHammer appends to and prunes to a 0.1 m window.
     */
    private List<HammerMeterModel> piling;
    private String pileName;
    private String uuid;
    /**
     * Total depth; each valid stroke in stopFilling adds its distance.
     */
    private float pileDepth;
    /**
     * Incremented by every insertHammer call and sampled by caculateAvgHammer.
     */
    private int allHammer;
    /**
     * Stroke count within the current segment; it is the key in hammers, and buildPipe resets it
     * to 0.
     */
    private AtomicInteger hammerCount;
    /**
     * Order of the latest segment; buildPipe increments it to number the next one.
     */
    private AtomicInteger pipeCount;

    /**
     * Design position of the pile point; the mould callback subtracts it from the live position to
     * get dltaX/dltaY.
     */
    private float infectX;
    private float infectY;
    private float infectH;


    /**
     * 传感器模块
     */
    private double currentX;
    private double currentY;
    private double currentH;
    private float degreeX;
    private float degreeY;
    private float vertical;
    /**
     * Latest encoder value; judgeState compares it with lastGpsHeight to detect up or down
     * movement.
     */
    private float length;

    private float dltaX;
    private float dltaY;
    /**
     * Upward distance travelled while pulling; stopFilling subtracts it from the next valid stroke
     * and then clears it.
     */
    private float pullingDis;


    /**
     * Null until the first active tick, which only records baselines; state changes are judged
     * from the second tick on.
     */
    private Stage stage;
    private float pullingStart;
    /**
     * Encoder reference that moves only when a change reaches minDis, so small drifts pile up
     * until they cross the threshold.
     */
    private float lastGpsHeight;//上一次记录的高度

    /**
     * Set by startFilling; updateReport closes the segment only if at least one stroke has
     * started.
     */
    private boolean isEdit = false;
    private PipeModel pipe;
    private float perigee;//近地点
    private float apogee; //远地点
    private MachineryStage machineryStage;
    private FillingStage fillingStage;
    private HammerProcessModel hammerProcess;
    /**
     * pstate of the previous tick (0 or 1), which the stroke switch compares against.
     */
    private int lastState;
    private double laserValue;

    /**
     * The value 100 marks a segment on which the laser has not fired yet. The trigger sets this to
     * laserLen, valid strokes reduce it, and stopFilling caps it at 100. buildPipe resets it to
     * 100.
     */
    private float pipeUnDepthed = 100;//未压入长度
    /**
     * Count of samples within 0.1 m of the current depth, from caculateAvgHammer.
     */
    private int avgHammer;
    private float weld1Value;
    private float weld2Value;

    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    /**
     * True from the start of a weld until the next startFilling, so one weld episode builds at
     * most one new segment.
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false);
    private long lastWeldTime;
    /**
     * Set by the first encoder notification; judgeState waits for it so that length holds a real
     * reading.
     */
    private AtomicBoolean initGps = new AtomicBoolean(false);
    /**
     * Encoder reading at stroke start; stroke distance is this minus the later reading, positive
     * when the encoder value falls.
     */
    private float startFillingHeight;
    /**
     * 压桩判定基准执行
     */
    private ScheduledExecutorService pollingExecutor;


    /**
     * 点位生产 管线 桩点档案 桩特征主数据 及 需要上传的数据 需要上层应用传入
     */
    public Assembly4HammerJYZFinally3(PilePointModel point, PipeModel pipe, LinkedHashMap<Integer, PipeModel> pipes, HammerProcessModel process, float depth, int allHammer, int order, List<HammerMeterModel> piling, List<HammerProcessModel> proecesses) {
        // Config values load first. hammers is filled below even though it is declared further
        // down, because field initialisers run before the constructor body.
        updateJudgeParam();
        subject = new ProcessTrackSubject();
        this.pipes = pipes;
        this.piling = piling;
        // Stored stroke records seed hammers by stroke number, so caculateAllPeneration includes
        // them.
        for (HammerProcessModel processModel : proecesses) {
            hammers.put(processModel.getHammer(), processModel);
        }
        this.pileName = point.getPileName();
        this.uuid = point.getUUID();
        this.pileDepth = depth;
        this.allHammer = allHammer;
        // With no segment the counters start at zero and the segment is built on the second active
        // tick; otherwise counts and remaining length carry on from the saved records.
        if (pipe == null) {
            this.hammerCount = new AtomicInteger(0);
            this.pipeUnDepthed = 100;
            this.pipeCount = new AtomicInteger(0);
        } else {
            int hammer = (process == null ? 0 : process.getHammer());
            this.hammerCount = new AtomicInteger(hammer);
            this.pipeUnDepthed = pipe.getPipeUnDepthed();
            this.pipeCount = new AtomicInteger(pipe.getPipeOrder());
        }
        this.infectX = (float) point.getInfactX();
        this.infectY = (float) point.getInfactY();
        this.infectH = point.getInfactH();
        // End times start at construction, so the first elapsed-time difference is measured from
        // here.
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
        // Each getPilingProcess call takes the next number from this, continuing after order.
        this.orderNum = new AtomicInteger(order);
        this.hammerProcess = process;
        this.pipe = pipe;
        pollingExecutor = Executors.newScheduledThreadPool(2);
    }

    @Override
    public void updateJudgeParam() {
        // Reads the config singleton again on each call, so it can be called later to refresh the
        // thresholds.
        laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        gps1Len = ConfigUtil.getInstance().getProcessGps1Len();
        minDis = ConfigUtil.getInstance().getProcessMinDis();
        oneScale = ConfigUtil.getInstance().getCompareOneScale();
        twoScale = ConfigUtil.getInstance().getCompareTwoScale();
        threeScale = ConfigUtil.getInstance().getCompareThreecale();
        isOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();
        baseHeight = ConfigUtil.getInstance().getProcessBase();
        machineLen = ConfigUtil.getInstance().getProcessMachineLen();
        hPressureWork=ConfigUtil.getInstance().getHPressureWork();
    }

    /**
     * Example: switch states summing to 1 with adc 2.5 and twoScale 1.0 gives 2.5 * 1.0 * 10 = 25.
     */
    private float caculatePressure(int aPressureState1, int aPressureState2, float adc) {
        if (aPressureState1 + aPressureState2 == 0) {
            return adc * oneScale * 10;
        } else if (aPressureState1 + aPressureState2 == 1) {
            return adc * twoScale * 10;
        } else {
            return adc * threeScale * 10;
        }
    }

    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Fixed-rate schedule in milliseconds; the future is stored under key and replaces any earlier
     * one with the same key.
     */
    public void polling(String key, Runnable command, int initialDelay, int period) {
        ScheduledFuture<?> scheduledFuture = pollingExecutor.scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
        setFuture1(key, scheduledFuture);
    }

    /**
     * Needs a future already stored under key by polling; the return value is false on every call.
     */
    public boolean cancelPoll(String key) {
        getFuture(key).cancel(true);
        return false;
    }


    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        if (subject != null) subject.addObserver(key, observer);
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) subject.removeObserver(key);
    }

    /**
     * Combines the stroke figures passed in with the latest mould position, tilt and design
     * offsets, and the timestamp. The allHammer parameter is stored as IsUp; the callers pass
     * avgHammer into it.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen,
                                                int allHammer, float dropHeight, float offsetZ, float pipeZ, float surplus, int summary) {
        PilingProcessModel processModel = new PilingProcessModel();
        processModel.setUUID(uuid);
        processModel.setCurrentX(currentX);
        processModel.setCurrentY(currentY);
        processModel.setCurrentH((float) currentH);
        processModel.setIsUp(allHammer);
        processModel.setDrillingHeight(dropHeight);
        processModel.setOffsetX(dltaX);
        processModel.setOffsetY(dltaY);
        processModel.setDegreeX(degreeX);
        processModel.setDegreeY(degreeY);
        processModel.setVerticality(vertical);
        processModel.setDrillingDepth(pileDepth);
        processModel.setPenetration(penetration);
        processModel.setHammer(hammer);
        processModel.setPileName(pileName);
        processModel.setPipeOrder(pipeOrder);
        processModel.setPipeLen(pipeLen);
        processModel.setOrderNumber(orderNum.incrementAndGet());
        processModel.setTimetemp(NTP.currentTimeMillis());
        processModel.setOffsetZ(offsetZ);
        processModel.setPipeZ(pipeZ);
        processModel.setAllPressure(surplus);
        processModel.setPressureState(summary);
        return processModel;
    }

    @Override
    public void bindMouldComponent(boolean bind) {
        // Returns without binding when either the mould node or its component is absent.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould == null) return;
        MouldComponent mouldComponent = mould.getMould();
        if (mouldComponent == null) return;
        if (bind) {
            mouldComponent.bindSubject(TAG, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    try {
                        currentX = mouldTrack.getMouldX();
                        currentY = mouldTrack.getMouldY();
                        currentH = mouldTrack.getMouldH();
                        degreeX = mouldTrack.getDegreeX();
                        degreeY = mouldTrack.getDegreeY();
                        vertical = mouldTrack.getVerticality();
                        // Example: currentX 100.30 with infectX 100.00 gives dltaX 0.30.
                        dltaX = (float) (currentX - infectX);
                        dltaY = (float) (currentY - infectY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mouldComponent.unBindSubject(TAG);
        }
    }


    @Override
    public void startWork() {
        // isRun is set before scheduling so the first tick is not skipped.
        isRun.set(true);
        if (pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        // The first tick comes after 500 ms, then one every 1000 ms.
        polling(KEY3, recordThread, 500, 1000);
    }

    /**
     * One polling step: writes a status line for the pile with switch states, pressures and
     * heights, then runs judgeState.
     */
    private class Caller4 implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            StringBuilder builder = new StringBuilder("点名-");

            builder.append(pileName).append("-")
                    .append("压桩:-").append(isOpenBelt.state == 1 ? "打开" : "关闭").append("-")
                    .append(mpressure).append("-")
                    .append("抱桩-").append(isOpenMachinery.state == 1 ? "打开" : "关闭").append("-")
                    .append(hpressure).append("-")
                    .append("激光-").append(isOpenLaser1.state == 1 ? "打开" : "关闭").append("-")
                    .append("油缸2-").append(isOpenAPressure1.state == 1 ? "打开" : "关闭");
            // Deck height is currentH - gps1Len, and height above ground is length minus it.
            // Example: currentH 5.0 and gps1Len 2.0 give 3.0; length 10.0 then gives 7.0.
            float diffHeight = (float) (currentH - gps1Len);
            builder.append("-").append("船面高程-").append(DecimalConvert.numberFormat(diffHeight, "0.00"));
            float pileHeight = length - diffHeight;
            builder.append("-").append("离地高度-").append(DecimalConvert.numberFormat(pileHeight, "0.00"));
            builder.append("-").append("未入土深度-").append(DecimalConvert.numberFormat(pipeUnDepthed, "0.00"));
            // The ultrasonic field is always written as 0.00.
            builder.append("-").append("超声波-").append(DecimalConvert.numberFormat(0.0f, "0.00"));
            builder.append("-").append("焊接1-").append(DecimalConvert.numberFormat(weld1Value, "0.00"));
            builder.append("-").append("焊接2-").append(DecimalConvert.numberFormat(weld2Value, "0.00"));
            builder.append("-").append("定位高-").append(DecimalConvert.numberFormat(currentH, "0.00"));
            builder.append("-").append("时间-").append(String.valueOf(NTP.currentTimeMillis()));
            builder.append("-").append("激光测距-").append(DecimalConvert.numberFormat(laserValue, "0.00"));
            builder.append("-").append("挡杆-").append(isOpenBeltKG.state == 1 ? "打开" : "关闭");
            GetRawData.getIntance().CollectInfo(pileName, builder.toString());

            // Runs after the log line, so the line shows the values as they stood before this
            // tick's decisions.
            judgeState();
            return true;
        }
    }

    /**
     * Passed to polling only as a Runnable, so run executes on the pool threads.
     */
    private Thread recordThread = new Thread() {
        @Override
        public void run() {
            try {
                // Each tick runs Caller4 on the polling thread, so a slow tick delays the next
                // one instead of overlapping it. The exception is logged through logger, so
                // setListener must be called before startWork.
                new Caller4().call();
            } catch (Exception e) {
                logger.w(TAG, e.toString() + "");
            }
        }
    };

    @Override
    public void bindEncoder(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;
        // Each server is looked up by name, and any that is missing is skipped while the others
        // still bind.
        EncoderServer encoderServer = (EncoderServer) ssm.get("SSM_ENCODER");
        if (encoderServer != null) {
            if (bind) encoderServer.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void notifyLength(float value) {
                    // The first encoder reading sets initGps, which lets judgeState act.
                    initGps.set(true);
                    length = value;
                }
            });
            else encoderServer.unBindSubject(TAG);
        }

        Laser1Server laser1Server = (Laser1Server) ssm.get("SSM_LASER1");
        if (laser1Server != null) {
            if (bind) laser1Server.bindSubject(TAG, new Laser1Observer() {
                @Override
                public void notifyZhouZhengState(int value) {
                    // Laser1 counts as open only when the sensor mode is OPEN; its rising edge
                    // triggers the segment measurement in judgeState.
                    boolean open = ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.OPEN;
                    isOpenLaser1 = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                }
            });
            else laser1Server.unBindSubject(TAG);
        }
        KG1Server kg1Server = (KG1Server) ssm.get("SSM_KG1");
        if (kg1Server != null) {
            if (bind) kg1Server.bindSubject(TAG, new KG1Observer() {
                @Override
                public void notifyZhouZhengState(int value) {
                    // The mapping is inverted here: a CLOSE sensor mode means open. It sets both
                    // the stop-bar state and isOpenBelt, so the belt state comes only from this
                    // sensor.
                    boolean open = ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.CLOSE;
                    isOpenBeltKG = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    isOpenBelt = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

                }
            });
            else kg1Server.unBindSubject(TAG);
        }
        InclinationServer inclinationServer = (InclinationServer) ssm.get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (bind)
                inclinationServer.bindSubject(TAG, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float value) {
                        // Overwrites vertical, which the mould callback also writes, so the later
                        // notification wins.
                        vertical = value;
                    }
                });
            else inclinationServer.unBindSubject(TAG);
        }
        LaserServer laserServer = (LaserServer) ssm.get("SSM_LASER");
        if (laserServer != null) {
            if (bind) laserServer.bindSubject(TAG, new LaserObserver() {
                @Override
                public void notifyLaserValue(float value, String tag) {
                    laserValue = value;
                }
            });
            else laserServer.unBindSubject(TAG);
        }
    }

    @Override
    public void bindHammer(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;

        HPressureServer hpressureServer = (HPressureServer) ssm.get("SSM_HPRESSURE");
        if (hpressureServer != null && bind) {
            hpressureServer.bindSubject(TAG, new HPressureObserver() {
                @Override
                public void notifyHPressure(boolean state, float value) {
                    // Only the change of this value between ticks is used, for clamp detection.
                    hpressure = value;
                }
            });
        } else if (hpressureServer != null) {
            hpressureServer.unBindSubject(TAG);
        }

        MPressureServer mpressureServer = (MPressureServer) ssm.get("SSM_MPRESSURE");
        if (mpressureServer != null) {
            if (bind) mpressureServer.bindSubject(TAG, new MPressureObserver() {
                @Override
                public void notifyMPressure(boolean mode, float value) {
                    // A zero value forces pstate to 0; caculatePressure scales it to give stroke
                    // pressure.
                    mpressure = value;
                }
            });
            else mpressureServer.unBindSubject(TAG);
        }
        APressure1Server apressure1Server = (APressure1Server) ssm.get("SSM_APRESSURE1");
        if (apressure1Server != null) {
            if (bind) {
                apressure1Server.bindSubject(TAG, new APressure1Observer() {
                    @Override
                    public void notifyZhouZhengState(int value) {
                        boolean open = ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.OPEN;
                        // Its state is used in pressure scaling and stored in each stroke record.
                        isOpenAPressure1 = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            } else {
                apressure1Server.unBindSubject(TAG);
            }
        }
        APressure2Server apressure2Server = (APressure2Server) ssm.get("SSM_APRESSURE2");
        if (apressure2Server != null) {
            if (bind) {
                apressure2Server.bindSubject(TAG, new APressure2Observer() {
                    @Override
                    public void notifyZhouZhengState(int value) {
                        boolean open = ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.OPEN;
                        isOpenAPressure2 = open ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            } else {
                apressure2Server.unBindSubject(TAG);
            }
        }
    }

    private boolean isPuling = false;
    /**
     * Starts at -1; the baseline tick copies hpressure into it before any change is measured.
     */
    private float lastHPressure = -1;
    private float mpressure; //压桩油缸压力
    private float hpressure;//抱桩油缸压力

    /**
     * OPEN after a downward step of at least minDis and CLOSE after an upward one; a smaller
     * movement keeps the last value.
     */
    private OpenStateEnum lengthState = OpenStateEnum.CLOSE;

    /**
     * Set when a stroke ends too short. The next startFilling then adds no new stroke and reuses
     * the current number and record.
     */
    private boolean isInValidHammer = false;


    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;//默认应该为关闭
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBeltKG = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;

    private AtomicInteger orderNum;

    /**
     * Runs on every tick. It reads clamp, movement and press state, detects pulling, builds the
     * first segment, steps the stroke state machine, reacts to the laser edge and tracks welding.
     * It then moves the height reference if the rig moved.
     */
    private void judgeState() {
        //判断当前压桩系统状态
        if (!initGps.get() || !isRun.get()) {
            return;
        }
        boolean isLengthMove = false;
        // The first active tick only takes baselines for the open states, stroke start, height
        // reference and clamp pressure.
        if (stage == null) {
            stage = new Assembly4HammerJYZFinally3.Stage();
            stage.last = new Assembly4HammerJYZFinally3.OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            stage.current = new Assembly4HammerJYZFinally3.OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            startFillingHeight=length;
            lastGpsHeight = length;
            lastHPressure = hpressure;
        } else {
            //桩节判定区域
            OpenStateEnum lengthLast = stage.last.laser1Open;
            // Example with hPressureWork 2: a rise from 5 to 8 (+3) opens the clamp, and a drop
            // from 8 to 4 (-4) closes it. Smaller changes leave it as it was.
            float hpressureChanged = hpressure - lastHPressure;
            lastHPressure = hpressure;
            if (hpressureChanged > hPressureWork) {
                isOpenMachinery = OpenStateEnum.OPEN;
            } else if (hpressureChanged < -1 * hPressureWork) {
                isOpenMachinery = OpenStateEnum.CLOSE;
            }
            //高度变化
            float lengthMove = length - lastGpsHeight;
            if (lengthMove <= -1 * minDis) {
                isLengthMove = true;//向下移动
                lengthState = OpenStateEnum.OPEN;

            } else if (lengthMove >= (minDis)) {
                isLengthMove = true;//向上移动
                lengthState = OpenStateEnum.CLOSE;
            } else {
                isLengthMove = false;
            }

            // lengthLast was read before this shift, so from the third active tick it holds the
            // laser state from two ticks earlier.
            stage.last = new Assembly4HammerJYZFinally3.OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
            stage.current = new Assembly4HammerJYZFinally3.OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);

            //压桩状态: 抱桩打开且向下移动，并且压桩油缸有压力
            int pstate = (isOpenMachinery == OpenStateEnum.OPEN && lengthState == OpenStateEnum.OPEN) ? 1 : 0;
            if (mpressure == 0) {
                pstate = 0;
            }
            //拔桩判定
            if (pipeUnDepthed == 100 && pstate == 0 && hammerCount.get() != 0) {
                if (isOpenMachinery == OpenStateEnum.OPEN && lengthState == OpenStateEnum.CLOSE && isOpenBelt == OpenStateEnum.CLOSE) {
                    if (!isPuling) {
                        isPuling = true;
                        pullingDis = length - pullingStart;
                        logger.d(TAG, "开始:拔桩" + length + "-" + pullingDis);
                    } else {
                        pullingDis = length - pullingStart;
                        logger.d(TAG, "过程中:拔桩" + length + "-" + pullingDis);
                    }
                } else if (!isPuling) {
                    pullingStart = length;
                } else {
                    pullingDis = length - pullingStart;
                }
            } else if (isPuling) {
                // pullingDis is not cleared here. stopFilling subtracts its last value from the
                // next valid stroke.
                isPuling = false;
                logger.d(TAG, "结束:拔桩" + length + "-" + pullingDis);
            }

            /**
             * 管线管理
             *
             */
            if (pipe == null) {
                // The first segment gets apogee currentH - gps1Len + laserLen and perigee currentH
                // - gps1Len, so its starting length equals laserLen.
                buildPipe((float) (currentH - gps1Len + laserLen), (float) (currentH - gps1Len), false);
            }

            boolean fillingChanged = false;
            // 0 to 1 starts a stroke. 1 to 0 ends it with startFillingHeight - lastGpsHeight. 1 to
            // 1 updates it with the live distance and adds elapsed time only while the clamp is
            // open.
            switch (lastState) {
                case 0:
                    if (lastState != pstate) {
                        //压桩开始
                        fillingChanged = true;
                        startFilling();
                    }
                    //无施工动作
                    break;
                case 1:
                    if (lastState != pstate) {
                        if (fillingStage.isStart) {
                            //压桩结束
                            fillingChanged = true;
                            stopFilling(startFillingHeight - lastGpsHeight);
                        }
                    } else {
                        if (fillingStage.isStart) {
                            fillingChanged = true;
                            if (isOpenMachinery == OpenStateEnum.OPEN) {
                                // fillingEndTime is reset on every update, so each tick adds the
                                // time since the last one. Example: ticks 1000 ms apart add 1000,
                                // and isUp becomes total / 1000 seconds.
                                fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                            }
                            updateFilling(startFillingHeight - length);
                        }
                    }
                    break;
                default:
                    break;
            }
            lastState = pstate;
            //激光触发
            if (lengthLast == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN && pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100) {
                if (fillingStage.isStart) {
                    //压桩结束
                    stopFilling(startFillingHeight - lastGpsHeight);
                    System.out.println("激光触发结束当前行程 新建行程");
                    lastGpsHeight = length;
                    startFilling();
                }
                pipeUnDepthed = laserLen;
                pipe.setPipeUnDepthed(pipeUnDepthed);
                // Sums the penetration of the strokes in hammers, which buildPipe clears for each
                // new segment.
                float end1 = caculateAllPeneration();
                pipe.setPipeDepthed(end1);
                float apogee = (float) (currentH - gps1Len + laserLen);
                pipe.setApogee(apogee);

                //计算当前压入深度
                if (pipe.getPipeOrder() != 1) {
                    PipeModel lastPipe = pipes.get(pipe.getPipeOrder() - 1);
                    if (lastPipe != null && lastPipe.getPipeUnDepthed() != 100.0f) {
                        end1 -= lastPipe.getPipeUnDepthed();
                    }
                } else {
                    end1 += (currentH - gps1Len - baseHeight + machineLen);//真实高度
                }
                float perigee = (float) (currentH - gps1Len - end1);
                pipe.setPerigee(perigee);
                float pipeLen = (apogee - perigee);
                if (isOpen) {
                    if (pipe.getPipeOrder() == 1) {
                        pipeLen = pipe1;
                    } else if (pipe.getPipeOrder() == 2) {
                        pipeLen = pipe2;
                    }
                }
                //更新桩长和锤击次数
                pipe.setPipeLen(pipeLen);
                pipe.setAllHammer(hammerCount.get());
                System.out.println("激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + end1 + "-剩余长度:" + pipeUnDepthed);
                fillingChanged = true;//激光触发造成的数据变化
            }
            // Several changes in one tick still produce only one tracked notification.
            if (fillingChanged) {
                notifyProcess(true);
            }

            /**
             * 焊接部分
             */
            if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                //如果未开始焊接
                if (!isWeld.get() && hammerCount.get() != 0) {
                    //如果是第一根或者打完之后有锤击记录 才能开始接桩
                    if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                        //开始焊接
                        //更新上一根桩的结束时间
                        pipe.setStartWeld(NTP.currentTimeMillis());
                        System.out.println("开始焊接，更新上一根桩的结束时间");
                        // The new segment's apogee is set at the laser offset above the deck. Its
                        // perigee is the deck plus the old segment's remaining length if measured.
                        // Example: deck 10, laserLen 1.5 and remaining 0.8 give 11.5 and 10.8.
                        float apogee = (float) (currentH - gps1Len + laserLen);
                        float prige = (float) (currentH - gps1Len);
                        if (pipeUnDepthed != 100) {
                            prige += pipeUnDepthed;
                        }
                        buildPipe(apogee, prige, false);
                    } else {
                        //之前有焊接记录，继续记录
                        System.out.println("之前有焊接记录，继续记录");
                    }
                    // All weld timestamps reset here, so the first in-weld tick measures from the
                    // start of the weld.
                    lastWeldTime = NTP.currentTimeMillis();
                    weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    isWeld.set(true);
                } else { //焊接中
                    //焊接中 焊接计数
                    if (isOpenWeld1 == OpenStateEnum.OPEN) {
                        weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    }
                    if (isOpenWeld2 == OpenStateEnum.OPEN) {
                        weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    }
                    //记录焊接总时长
                    pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);
                    // Notifies only after more than 1000 ms since the last notice, and stamps that
                    // time as the segment's weld end.
                    if (NTP.currentTimeMillis() - lastWeldTime > 1000) {
                        lastWeldTime = NTP.currentTimeMillis();
                        pipe.setEndWeld(lastWeldTime);
                        long weldTotal = pipe.getWeldTotal();
                        System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + (weldTotal) + "秒");
                        notifyProcess(false);
                    }
                }
            }
        }
        // The reference moves only on a move of at least minDis, so a stroke's distance counts
        // whole steps from its start.
        if (isLengthMove) {//高度发生移动时更新基准高度
            lastGpsHeight = length;
        }
    }


    private WeldStage weld1Stage;
    private WeldStage weld2Stage;

    /**
     * Snapshot of the belt, clamp and laser states for one tick.
     */
    static class OpenState {
        OpenStateEnum beltOpen;
        OpenStateEnum machineryOpne;
        OpenStateEnum laser1Open;

        public OpenState(OpenStateEnum belt, OpenStateEnum ope1, OpenStateEnum laser1Open) {
            this.beltOpen = belt;
            this.machineryOpne = ope1;
            this.laser1Open = laser1Open;
        }
    }

    static class MachineryStage {
        public long machineryEndTime;
        public int machineryTotalTime;
    }

    /**
     * fillingPressure keeps the peak scaled pressure of the stroke and fillingMPressure the raw
     * pressure at that peak.
     */
    static class FillingStage {
        public long fillingEndTime;
        public int fillingTotalTime;
        public boolean isStart = false;
        public float fillingHeight;
        public float fillingDis;
        public float fillingPressure;
        public float fillingMPressure;
    }

    /**
     * Reuses the stroke field names for weld timing: the last time counted and the total
     * milliseconds.
     */
    static class WeldStage {
        public long fillingEndTime;
        public int fillingTotalTime;
    }

    static class Stage {
        Assembly4HammerJYZFinally3.OpenState current;
        Assembly4HammerJYZFinally3.OpenState last;

        /**
         * Codes each snapshot as belt and clamp open 3, belt only 2, clamp only 4, neither 1, and
         * adds the two. Example: 1 then 3 gives 4.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        private int getLastState() {
            int result =
                    last.beltOpen == OpenStateEnum.OPEN ?
                            (last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2)
                            : (last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
            return result;
        }

        private int getCurrentState() {
            int result =
                    current.beltOpen == OpenStateEnum.OPEN ?
                            (current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2)
                            : (current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
            return result;
        }


    }

    /**
     * If the rig moved since the apogee was set, the segment is shifted first. Example: apogee
     * 11.5 and a current value of 11.7 give height 0.2 > minDis, so apogee becomes 11.7, perigee
     * rises by 0.2 and a remaining 0.8 becomes 0.6.
     */
    private void startFilling() {// 定义下桩开始
        GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
        float height = (float) (currentH - gps1Len + laserLen - pipe.getApogee());
        //校准未压入土深度
        if (Math.abs(height) > minDis) {
            pipe.setApogee(pipe.getApogee() + height);
            pipe.setPerigee(pipe.getPerigee() + height);
            if (pipeUnDepthed != 100) {
                pipeUnDepthed = pipeUnDepthed - height;
            }
            //对桩节信息进行更新
            updatePipe(pipe, false);
            GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + height + "->" + pipeUnDepthed);
        }

        // Uses the reference from before this tick's move, so the downward step that started the
        // stroke is counted.
        startFillingHeight = lastGpsHeight;
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;

        // These values were just zeroed, so a new stroke record starts with zero pressure,
        // penetration and time.
        float dropHeight = fillingStage.fillingPressure;
        float allPressure = fillingStage.fillingMPressure;
        float penetration = fillingStage.fillingDis;
        int isUp = fillingStage.fillingTotalTime / 1000;

        if (!isInValidHammer) {
            // The arguments go in by position: switch states, avgHammer, raw pressure, stroke
            // number, penetration, peak scaled pressure, seconds.
            hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, allPressure, hammerCount.incrementAndGet(), penetration, dropHeight, isUp);
        }
        if (isWeld.get()) {
            isWeld.set(false);
        }

        // On the first stroke of a later segment, the wait is the seconds since that segment's
        // weld end.
        if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {
            //桩等待时间
            long currentTimeMillis = NTP.currentTimeMillis();
            pipe.setSleepTotal((currentTimeMillis - pipe.getEndWeld()) / 1000);
            updatePipe(pipe, false);
        }
        isEdit = true;
    }

    /**
     * Keeps the peak pressure of the stroke. Example: sum 0, oneScale 1 and mpressure 3.2 give 32;
     * a previous peak of 30 becomes 32 with raw 3.2.
     */
    private void updateFilling(float dis) {
        fillingStage.fillingDis = dis;
        float nowPressure = this.caculatePressure(this.isOpenAPressure1.state, isOpenAPressure2.state, this.mpressure);
        if (fillingStage.fillingPressure < nowPressure) {
            fillingStage.fillingPressure = nowPressure;
            fillingStage.fillingMPressure = this.mpressure;
        }
        float dropHeight = fillingStage.fillingPressure;
        float allPressure = fillingStage.fillingMPressure;
        float penetration = fillingStage.fillingDis;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        int isUp = fillingStage.fillingTotalTime / 1000;

        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, allPressure, hammerCount.get(), penetration, dropHeight, isUp, false);
    }

    private void stopFilling(float dis) {
        fillingStage.isStart = false;
        // A stroke of at most minDis is flagged invalid and nothing is saved or counted; the
        // record stays open for the next start.
        if (Math.abs(dis) <= minDis) {
            //不满足条件 非有效判定
            isInValidHammer = true;
            return;
        } else {
            // Example: dis 0.50 and pullingDis 0.10 give 0.40, which is added to pileDepth; a
            // remaining 0.8 becomes 0.4.
            dis = dis - pullingDis;
            pullingDis = 0;
            isInValidHammer = false;
        }

        //持续打桩
        this.pileDepth += dis;
        fillingStage.fillingDis = dis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();

        //更新泥面以下长度
        if (pipeUnDepthed < 100) {
            pipeUnDepthed -= dis;
            // A negative distance can push the remaining length up, so it is capped at 100.
            if (pipeUnDepthed > 100) {
                pipeUnDepthed = 100;
            }
        }

        this.avgHammer = caculateAvgHammer(this.pileDepth, allHammer);
        // Recomputed from the raw peak using the switch states at stop time, so it can differ from
        // fillingPressure if the switches changed.
        float dropHeight = this.caculatePressure(this.isOpenAPressure1.state, this.isOpenAPressure2.state, fillingStage.fillingMPressure);
        float allPressure = fillingStage.fillingMPressure;
        float penetration = fillingStage.fillingDis;
        int isUp = fillingStage.fillingTotalTime / 1000;
        // end is true, so this update also saves the stroke record.
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, allPressure, hammerCount.get(), penetration, dropHeight, isUp, true);

        GetRawData.getIntance().CollectProcess(pileName, "当前第" + hammerCount.get() + "下压,此次行程:" + dis + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed+ ",压桩力:" + allPressure);
        GetRawData.getIntance().CollectProcess(pileName, "停止下压:");
    }


    /**
     * Covers the current segment's strokes plus any seeded in the constructor that buildPipe has
     * not cleared.
     */
    private float caculateAllPeneration() {
        float result = 0f;
        for (HammerProcessModel hammerProcess : hammers.values()) {
            result += hammerProcess.getPenetration();
        }
        return result;
    }

    /**
     * Adds a sample at the current depth and keeps only those within 0.1 m above it, returning
     * their count. Example: 4.95 and 5.02, then 5.08, give the window [4.98, 5.08]; 4.95 is
     * dropped and 2 is returned. An allHammer of zero or less gives 0 with no sample.
     */
    private int caculateAvgHammer(float pipeDepth, int allHammer) {
        if (allHammer > 0) {
            if (piling.size() == 0) {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(pipeDepth);
                model.setHammer(allHammer);
                piling.add(model);
                return 1;
            } else {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(pipeDepth);
                model.setHammer(allHammer);
                piling.add(model);

                // Depths under 0.1 clamp the lower bound to 0.
                float minDepth = pipeDepth < 0.1 ? 0 : pipeDepth - 0.1f;
                Iterator<HammerMeterModel> iterator = piling.iterator();
                //遍历迭代器
                int i = 0;
                while (iterator.hasNext()) {
                    float tmpDepth = iterator.next().getDepth();
                    if (tmpDepth >= minDepth && tmpDepth <= pipeDepth) {
                        i++;
                        continue;
                    }
                    iterator.remove();
                }
                return i;
            }
        } else {
            return 0;
        }
    }

    /**
     * Stroke records of the current segment by stroke number; updateHammer writes them and
     * buildPipe clears them.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();

    /**
     * Counts the stroke in allHammer and builds its record in memory only; updateHammer saves it
     * when the stroke ends.
     */
    private HammerProcessModel insertHammer(int dropTime, int rtt, int allTime, float dropHeight, int hammer, float penetration, float surplus, int stability) {
        allHammer++;
        HammerProcessModel hammerProcess = null;
        try {
            hammerProcess = new HammerProcessModel();
            hammerProcess.setRaiseTime(1);

            hammerProcess.setDropTime( dropTime);

            hammerProcess.setRTT( rtt);

            hammerProcess.setAllTime( allTime);
            hammerProcess.setDropHeight( dropHeight);
            hammerProcess.setHammer( hammer);
            hammerProcess.setPenetration(penetration);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(surplus);
            hammerProcess.setStability(stability);
        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }
        logger.w(TAG, "插入一次送桩:" + hammerProcess.toString());
        return hammerProcess;
    }

    @Override
    public void bindPipeWeld(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;

        PipeServer pipeServer = (PipeServer) ssm.get("SSM_PIPE");
        // The pipe server's trigger drives welder 2 and its value is shown in the status line.
        if (pipeServer != null) pipeServer.bindSubject(TAG, new PipeObserver() {
            @Override
            public void notifyPipeWeldWork(boolean bTrigger, float value) {
                boolean isWeldWork = bTrigger;
                weld2Value = value;
                isOpenWeld2 = isWeldWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
            }
        });
    }

    @Override
    public void bindWeld(boolean bind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;

        WeldServer weldServer = (WeldServer) ssm.get("SSM_WELD");
        // The weld server's trigger drives welder 1.
        if (weldServer != null) weldServer.bindSubject(TAG, new WeldObserver() {
            @Override
            public void notifyWeldWork(boolean bTrigger, float value) {
                boolean isWeldWork = bTrigger;
                weld1Value = value;
                isOpenWeld1 = isWeldWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
            }

        });
    }

    /**
     * Closes the current segment first. It saves the end time, stroke count and depth, where depth
     * is pipeLen - remaining if measured. Example: 7.5 - 0.4 = 7.1. It then opens the next
     * segment.
     */
    private void buildPipe(float apogee, float perigee, boolean isWorking) {
        if (pipe != null) {
            pipe.setEndWork(NTP.currentTimeMillis());
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float end1 = 0;
            if (pipeUnDepthed != 100) {
                end1 = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(end1);
            pipe.setVertical(vertical);
            updatePipe(pipe, true);
            GetRawData.getIntance().CollectProcess(pileName, "更新前一节: 桩长" + pipe.getPipeLen() + ",已压入深度:" + end1 + ",未压入深度:" + pipeUnDepthed + "");
        }
        // Numbering continues from the order given to the constructor.
        int order = pipeCount.incrementAndGet();
        pipe = new PipeModel();
        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);
        this.perigee = perigee;
        pipe.setPerigee(perigee);
        this.pipeUnDepthed = 100;
        pipe.setPipeUnDepthed(pipeUnDepthed);

        pipe.setPipeLen(apogee - perigee);

        pipe.setPipeOrder(order);
        pipe.setPipeState(isWorking ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(this.vertical);

        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());
        PipeDao pipeDao = new PipeDaoImpl();
        // REPLACE with a UUID and order selection stores one row per segment of this pile.
        pipeDao.insert(new SqlParam.Builder("PipeModel")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return pipe.getContentValues();
            }
        });
        // Per-segment state resets, so updateHammer does nothing until the next valid stroke
        // creates a record.
        hammerProcess = null;
        hammerCount.set(0);
        hammers.clear();
        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;
        isInValidHammer = false;
        // Updates the display without adding a track record.
        notifyProcess(false);
        GetRawData.getIntance().CollectProcess(pileName, "当前桩节:" + "序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee() + "");
    }

    /**
     * The map is always updated. With insert true the row is also updated and the segment goes to
     * processTube; with false it stays in memory only.
     */
    private void updatePipe(PipeModel pipe, boolean insert) {
        if (pipe != null) {
            int order = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);
            if (insert) {
                pipe.setPileName(pileName);
                PipeDao pipeDao = new PipeDaoImpl();
                String uuid1 = pipe.getUUID();
                pipeDao.update(new SqlParam.Builder("PipeModel")
                                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid1, String.valueOf(order)}).build(),
                        new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int i) {
                                return pipe.getContentValues();
                            }
                        });
                tubeUpload(pipe);
            }
        }
        logger.w(TAG, "更新桩节记录:" + pipe.toString());
    }

    private void updateHammer(int dropTime, int rtt, int allTime, float dropHeight, int hammer, float penetration, float surplus, int stability, boolean end) {
        try {
            // No current record means there is nothing to update.
            if (hammerProcess == null) return;
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime( dropTime);
            hammerProcess.setRTT( rtt);
            hammerProcess.setAllTime( allTime);
            hammerProcess.setDropHeight( dropHeight);
            hammerProcess.setHammer( hammer);
            hammerProcess.setPenetration(penetration);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(surplus);
            hammerProcess.setStability(stability);
            // Put on every update so caculateAllPeneration sees the live penetration of an open
            // stroke.
            hammers.put(hammer, hammerProcess);
            if (end) {
                HammerProcessDao hammerProcessDao = new HammerProcessDaoImpl();
                HammerProcessModel finalHammerProcess = hammerProcess;
                hammerProcessDao.insert(new SqlParam.Builder("HammerProcessModel")
                        .build(), Strategy.REPLACE, new InsertCallback() {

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
        if (subject != null) {
            subject.processTube(pipe);
        }
    }

    /**
     * Pushes the current figures to the display, and with track true also a new piling process
     * record. The local named allHammer holds the segment's weld seconds. pstate is raiseTime (1)
     * plus the two stored switch states.
     */
    private void notifyProcess(boolean track) {
        float penetration = hammerProcess == null ? 0 : hammerProcess.getPenetration();
        int hammer = hammerCount.get();
        int pipeOrder = pipe == null ? 0 : pipe.getPipeOrder();
        float pipeLen = pipe == null ? 0 : pipe.getPipeLen();
        int summary = pipe == null ? 0 : pipe.getPipeState();
        int allHammer = pipe == null ? 0 : (int) pipe.getWeldTotal();
        if (pipe != null) {
            pipe.getSleepTotal();
        }
        float pileDepth = this.pileDepth;
        int allHammer1 = this.allHammer;
        float vertical = this.vertical;
        int avgHammer1 = this.avgHammer;
        float dropHeight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float surplus1 = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int stability = hammerProcess == null ? 0 : hammerProcess.getStability();
        float offsetZ = this.caculateOffsetZ();
        float pipeZ = this.caculatePipeZ();
        int pstate = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
        if (subject != null) {
            subject.displayProcess(pipeOrder, hammer, allHammer1, pipeLen, penetration, pileDepth, vertical, allHammer, avgHammer1, dropHeight,
                    summary, surplus1, stability, offsetZ, pipeZ);
        }
        if (track) {
            PilingProcessModel processModel = this.getPilingProcess(penetration, hammer, pipeOrder, pipeLen, avgHammer1, dropHeight, offsetZ, pipeZ, surplus1, pstate);
            if (subject != null) {
                subject.processTrack(processModel);
            }
        }
    }

    /**
     * Zero until the laser has fired. Otherwise it is the deck plus the remaining length minus the
     * live stroke distance. Example: 10 + 0.8 - 0.3 = 10.5.
     */
    private float caculatePipeZ() {
        float pipeZ = 0;
        if (this.pipeUnDepthed != 100) {
            float tmp = this.pipeUnDepthed;
            if (fillingStage.isStart) {
                tmp -= fillingStage.fillingDis;
            }
            pipeZ = (float) (currentH - gps1Len + tmp);
        }
        return pipeZ;
    }

    /**
     * Same as caculatePipeZ but also subtracts baseHeight. Example: with baseHeight 8 the previous
     * case gives 2.5; each call is also logged.
     */
    private float caculateOffsetZ() {
        float offsetZ = 0.0f;
        if (this.pipeUnDepthed != 100) {
            float tmp = this.pipeUnDepthed;
            if (fillingStage.isStart) {
                tmp -= fillingStage.fillingDis;
            }
            offsetZ = (float) (currentH - gps1Len - this.baseHeight + tmp);
            String msg = "计算当前送桩深度:" + "offsetZ-" + offsetZ + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + tmp;
            GetRawData.getIntance().CollectProcess(pileName, msg);
        }
        return offsetZ;
    }


    /**
     * Needs startWork to have run, since the poll is cancelled by key. An open stroke is ended
     * with the live length, not the height reference, and saved as a piling process record; then
     * the segment is saved.
     */
    @Override
    public void updateReport() {
        isRun.set(false);
        cancelPoll(KEY3);//工艺判断
        if (pipe != null && isEdit) {
            if (fillingStage.isStart) {//还未施工完成
                {
                    logger.d(TAG, "还未施工完成");
                    stopFilling(startFillingHeight - length);
                    int hammer = hammerCount.get();
                    int pipeOrder = pipe.getPipeOrder();
                    float pipeLen = pipe.getPipeLen();
                    int avgHammer = this.avgHammer;
                    float dropHeight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
                    float surplus1 = hammerProcess == null ? 0 : hammerProcess.getSurplus();
                    float offsetZ = this.caculateOffsetZ();
                    float pipeZ = this.caculatePipeZ();
                    int pstate = hammerProcess == null ? 0 : hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
                    float penetration = hammerProcess == null ? 0 : hammerProcess.getPenetration();
                    PilingProcessModel processModel = this.getPilingProcess(penetration, hammer, pipeOrder, pipeLen, avgHammer, dropHeight, offsetZ, pipeZ, surplus1, pstate);
                    // REPLACE with a UUID and segment selection.
                    SqlParam param = new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())}).build();
                    Strategy saveStrategy = Strategy.REPLACE;
                    new PilingProcessDaoImpl().insert(param,
                            saveStrategy,
                            new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int i) {
                                    return processModel.getContentValues();
                                }
                            });
                    if (subject != null) {
                        subject.processTrack(processModel);
                    }
                }
            }
            long currentTimeMillis = NTP.currentTimeMillis();

            // Working time is in milliseconds and divided by 1000 for the log; the weld total is
            // already stored in seconds.
            long temp =currentTimeMillis-pipe.getStartWork();
            pipe.setEndWork(currentTimeMillis);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float end = this.caculateAllPeneration();
            pipe.setPipeDepthed(end);
            updatePipe(pipe, true);
            long weldTotal = pipe.getWeldTotal();
            logger.w(TAG, "结束工作 结束时长:" + temp / 1000+ "s——焊接时长:" + weldTotal + "s");
            GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + (temp) / 1000 + "s——焊接时长:" + weldTotal/1000 + "s");
        }
    }

    /**
     * The logger is also used by insertHammer, updatePipe and the pulling messages, so those paths
     * need it set.
     */
    @Override
    public void setListener(IContentCallback contentCallback) {
        logger = contentCallback;
    }

    /**
     * Under the default policy of the pool made by Executors, periodic tasks stop after shutdown;
     * startWork builds a new pool.
     */
    @Override
    public void stopWork() {
        pollingExecutor.shutdown();
    }
}
