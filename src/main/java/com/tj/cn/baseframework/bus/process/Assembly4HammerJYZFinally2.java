/*
 * Tracks a pile-pressing job from sensor readings and turns them into per-stroke, per-pipe-section
 * and per-pile records. The bind methods register observers on the CAN bus sensor node and on the
 * mould, and those observers only copy readings into fields. startWork schedules a tick every 1000
 * ms, after a 500 ms delay, that logs a status line and runs judgeState. judgeState compares the
 * latest encoder height with the last accepted one to start, extend and stop strokes, to split
 * pipe sections on a laser edge or on welding, and to push results to the ProcessTrackSubject and
 * the DAOs. updateReport closes any open stroke and the current pipe and cancels the tick;
 * stopWork shuts the pool down, and a later startWork builds a new one.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All process state lives in fields: the sensor observers write them, and judgeState, running on
 * the tick's executor thread, reads and advances them.
 */
public class Assembly4HammerJYZFinally2 implements IAssembly {

    private static final String TAG = "HammerJYZFinally2";

    private static final String KEY3 = "key3";
    /**
     * Set through setListener. The timeout handler, insertHammer, updatePipe and updateReport call
     * it without a null check, so setListener has to run before work starts.
     */
    private IContentCallback logCallback;

    /**
     * Pipe sections keyed by pipe order, held by reference from the caller. updatePipe writes into
     * it, and the laser branch of judgeState reads the previous order from it.
     */
    private LinkedHashMap<Integer, PipeModel> pipes;

    /**
     * Null until the first accepted judgeState pass. It then holds the belt, machinery and laser
     * states of the last two accepted passes.
     */
    private Stage stage;

    private AtomicBoolean isRun = new AtomicBoolean(false);

    //全局参数======================
    private float oneScale;//压力系数
    private float twoScale;
    private float threeScale;
    private float laserLen;//激光高度
    private float gps1Len;//GPS高度
    private float machineLen;//机器高度
    private float baseHeight;//桩基高度
    private float minDis;//最小打桩进度
    private float pipe1;//一根管高度（桩基管）
    private float pipe2;//一根管高度（普通钢管）
    private boolean isOpen;//是否使用配置的管长
    private float perigee;//近地点
    private float apogee;//远地点
    /**
     * Set by stopFilling when a stroke moved no more than minDis. The next startFilling then
     * reuses the current stroke record and number instead of inserting a new one; buildPipe clears
     * it.
     */
    private boolean isInValidHammer;
    /**
     * 1 when the previous accepted pass saw startJob, otherwise 0; this is what tells a continuing
     * stroke from a new one.
     */
    private int lastState;
    /**
     * Time of the last weld notification, used to limit weld progress updates to one per more than
     * 1000 ms.
     */
    private long lastWeldTime;
    //基础参数--------------
    private float length;//GPS高度
    /**
     * judgeState does nothing until the first encoder callback sets this.
     */
    private AtomicBoolean initGps = new AtomicBoolean(false);//GPS高度是否已获取
    /**
     * List of (depth, total stroke count) entries, pruned by caculateAvgHammer to the last 0.1 of
     * depth.
     */
    private List<HammerMeterModel> piling;//平均每10cm击锤数
    //定位仪参数------------
    private double currentX;
    private double currentY;
    private double currentH;
    private double laserValue;
    private float degreeX;//x倾斜角度
    private float degreeY;//y倾斜角度
    private float vertical;//垂直度
    private float dltaX;//X偏差
    private float dltaY;//y偏差
    //动作标志状态
    private PeriodData machineryPeriod, beltPeriod;

    /**
     * 定义打桩开关状态量，后续动作根据状态，转换操作方式
     * 1：皮带关，启动关，2：皮带开，启动关，3：皮带开，启动开，4：皮带关，启动开
     */
    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;//皮带
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;//液压马达

    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;//激光

    private OpenStateEnum isOpenBeltKG = OpenStateEnum.CLOSE;//开关
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;//单泵
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;//双泵
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;//桩管
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;//钢管
    //施工阶段参数
    private AtomicInteger orderNum;//同心传感器采集个数
    private int allHammer;//总击锤数
    private int avgHammer;//平均击锤数
    private float pileDepth;//桩深
    //打桩动作对象
    private MachineryStage machineryStage;
    private FillingStage fillingStage;
    private WeldStage weld1Stage;
    private WeldStage weld2Stage;
    //管参数--------------
    private PipeModel pipe;//当前需要处理的管道
    /**
     * The value 100 marks "not yet set by the laser" and is compared against throughout. The laser
     * edge sets it to laserLen, and each valid stroke then subtracts its distance.
     */
    private float pipeUnDepthed = 100;//未压入深度
    private AtomicInteger pipeCount;//管节计数标志位
    /**
     * Encoder height where the current stroke began; stroke distance is this minus the current or
     * last accepted height.
     */
    private float startFillingHeight;//关闭送桩记录初始gps高度
    /**
     * Height at the last accepted pass. It only moves when the change reached minDis or a weld is
     * active.
     */
    private float lastGpsHeight;
    private float mpressure = 0;//压桩压力
    private float hpressure = 0;//抱桩压力
    private AtomicBoolean isWeld = new AtomicBoolean(false);//焊接开关状态
    private float weld1Value = 0;//管节内管温度
    private float weld2Value = 0;//管节外管温度
    private float infectX;//桩基定位仪x坐标
    private float infectY;//桩基定位仪y坐标
    private float infectH;//桩基定位仪高度
    //锤参数---------------
    private ConcurrentMap<Integer, HammerProcessModel> hammers;//锤次计数标志位
    private AtomicInteger hammerCount;


    //公共参数
    private String uuid; //桩 uuid
    private String pileName;

    /*
    线程池工具
     */
    private ScheduledExecutorService pollingExecutor;
    /**
     * Scheduled futures by key, so cancelPoll can stop a schedule started by polling.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap;
    private ProcessTrackSubject subject;
    /**
     * Only used as a Runnable by the scheduled pool, which calls run() on each tick; the thread
     * itself is never started.
     */
    private Thread recordThread = new Thread() {
        @Override
        public void run() {
            // A fresh single-thread executor per tick runs Caller4 and waits at most 1000 ms.
            // shutdown() does not interrupt a Caller4 that is still running after the timeout; it
            // only stops new submissions.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                // 采集任务最多等待1秒
                executor.submit(new Caller4()).get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logCallback.w(TAG, "" + e.toString());
            } finally {
                executor.shutdown();
            }

        }
    };
    /**
     * The stroke record being updated. It is null after buildPipe until the next stroke is
     * inserted, and while null updateHammer returns without doing anything.
     */
    private HammerProcessModel hammerProcess;

    /**
     * Restores counters from the saved pipe and stroke. With no rawPipe, the stroke and pipe
     * counters start at 0 and pipeUnDepthed at 100, so the first accepted judgeState pass builds
     * pipe 1. Otherwise the counters continue from the saved pipe's order, the saved stroke's
     * number (0 if none) and the pipe's pipeUnDepthed.
     */
    public Assembly4HammerJYZFinally2(PilePointModel pile, PipeModel rawPipe, LinkedHashMap<Integer, PipeModel> pipes, HammerProcessModel rawHammer, float rawDepth,
                                      int rawAllHammer, int orderNum, List<HammerMeterModel> piling, List<HammerProcessModel> rawHammers) {
        updateJudgeParam();
        hammers = new ConcurrentHashMap<>();

        subject = new ProcessTrackSubject();

        this.pipes = pipes;

        this.piling = piling;

        futureMap = new ConcurrentHashMap<>();
        // Strokes sharing a number keep the last one in the list.
        for (HammerProcessModel item : rawHammers) {
            hammers.put(item.getHammer(), item);
        }
        this.pileName = pile.getPileName();
        this.uuid = pile.getUUID();
        this.pileDepth = rawDepth;
        this.allHammer = rawAllHammer;
        if (rawPipe == null) {
            hammerCount = new AtomicInteger(0);
            pipeUnDepthed = 100;
            pipeCount = new AtomicInteger(0);
        } else {
            hammerCount = new AtomicInteger(rawHammer == null ? 0 : rawHammer.getHammer());
            pipeUnDepthed = rawPipe.getPipeUnDepthed();
            pipeCount = new AtomicInteger(rawPipe.getPipeOrder());
        }

        infectX = (float) pile.getInfactX();
        infectY = (float) pile.getInfactY();
        infectH = pile.getInfactH();

        //机器运转时间计算
        machineryStage = new MachineryStage();
        machineryStage.machineryTotalTime = 0;
        // Stage end times start at the current NTP time so the first accumulated duration is
        // measured from construction.
        machineryStage.machineryEndTime = NTP.currentTimeMillis();

        //下压阶段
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
        this.hammerProcess = rawHammer;
        this.pipe = rawPipe;

        // Two threads; startWork replaces the pool if stopWork has shut this one down.
        pollingExecutor =  Executors.newScheduledThreadPool(2);
    }


    @Override
    public void updateJudgeParam() {
        // Reads every judging parameter from ConfigUtil. It runs in the constructor and can be
        // called again; new values apply from the next judgeState pass.
        laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        gps1Len = (ConfigUtil.getInstance().getProcessGps1Len());
        minDis = (ConfigUtil.getInstance().getProcessMinDis());

        oneScale = (ConfigUtil.getInstance().getCompareOneScale());
        twoScale = (ConfigUtil.getInstance().getCompareTwoScale());
        threeScale = (ConfigUtil.getInstance().getCompareThreecale());

        isOpen = (ConfigUtil.getInstance().getProcessOpenPipe());
        pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();

        baseHeight = (ConfigUtil.getInstance().getProcessBase());

        machineLen = (ConfigUtil.getInstance().getProcessMachineLen());
    }

    /**
     * The sum of the two pump state values picks the scale: 0 uses oneScale, 1 uses twoScale, and
     * any other sum uses threeScale, then the product is multiplied by 10. For example, raw 2.5
     * with a sum of 0 and oneScale 1.2 gives 2.5 × 1.2 × 10 = 30.
     */
    private float caculatePressure(int raise, int rtt, float pressure) {
        int mode = raise + rtt;
        if (mode == 0) {
            return (pressure * oneScale) * 10;
        } else if (mode == 1) {
            return (pressure * twoScale) * 10;
        } else {
            return (pressure * threeScale) * 10;
        }
    }

    public ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    public void setFuture1(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Schedules at a fixed rate in milliseconds and stores the future under the key; a second call
     * with the same key replaces the stored future in the map.
     */
    public void polling(String key, Runnable runnable, int init, int time) {
        ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(runnable, init, time, TimeUnit.MILLISECONDS);
        setFuture1(key, future);
    }

    /**
     * Cancels with interruption the future stored under the key; the method returns false in every
     * case.
     */
    public boolean cancelPoll(String key) {
        getFuture(key).cancel(true);
        return false;
    }

    @Override
    public void bindProcessTrackObserver(String tag ,ProcessTrackObserver observer) {
        if (subject != null) subject.addObserver(tag,observer);
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) subject.removeObserver(tag);
    }

    /**
     * Builds a track snapshot from the current positioning fields, the pile depth and the given
     * stroke values. The average stroke count goes into isUp, the raw pressure into
     * drillingHeight, and each call consumes the next orderNum.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int alHammer, float hammerHeight, float offsetZ, float pipeZ) {
        PilingProcessModel item = new PilingProcessModel();
        item.setUUID(uuid);

        item.setCurrentX(currentX);
        item.setCurrentY(currentY);
        item.setCurrentH((float) currentH);

        item.setIsUp(alHammer);
        item.setDrillingHeight(hammerHeight);
        item.setOffsetX(dltaX);
        item.setOffsetY(dltaY);
        item.setDegreeX(degreeX);
        item.setDegreeY(degreeY);
        item.setVerticality(vertical);

        item.setDrillingDepth(pileDepth);
        item.setPenetration(penetration);

        item.setHammer(hammer);
        item.setPileName(pileName);
        item.setPipeOrder(pipeOrder);
        item.setPipeLen(pipeLen);
        item.setOrderNumber(orderNum.incrementAndGet());
        item.setTimetemp(NTP.currentTimeMillis());

        item.setOffsetZ(offsetZ);
        item.setPipeZ(pipeZ);

        return item;
    }

    /*
    开关动作工具
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // Binds or unbinds one mould observer under TAG. Nothing happens if the bus has no mould
        // node or the node has no mould.
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent mould = node.getMould();
            if (mould != null) {
                if (isBind) {
                    mould.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                currentX = track.getMouldX();
                                currentY = track.getMouldY();
                                currentH = track.getMouldH();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                                vertical = track.getVerticality();
                                // Offsets are measured from the design position of the pile: with
                                // infectX 100.0 and mould X 100.3, dltaX is 0.3.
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

    @Override
    public void startWork() {
        // isRun must be true before judgeState will act. The first tick comes 500 ms after this
        // call and then one every 1000 ms.
        isRun.set(true);
        if (pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(2);
        }
        polling(KEY3, recordThread, 500, 1000);
    }

    @Override
    public void bindEncoder(boolean isBind) {
        // Binds or unbinds the encoder, laser switch, KG1 switch, inclination and laser-range
        // observers. Each one is skipped when the server is missing.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            EncoderServer server = (EncoderServer) ssm.get("SSM_ENCODER");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float meter) {
                            // Marks that a height exists, so judgeState may start.
                            if (!initGps.get()) {
                                initGps.set(true);
                            }
                            length = meter;
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }

            Laser1Server laser1Server = (Laser1Server) ssm.get("SSM_LASER1");
            if (laser1Server != null) {
                if (isBind) {
                    laser1Server.bindSubject(TAG, new Laser1Observer() {
                        @Override
                        public void notifyZhouZhengState(int flag) {
                            // A sensor reading of OPEN sets the laser state to OPEN.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(flag) == ZhouZhengSensorState.OPEN;
                            isOpenLaser1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    laser1Server.unBindSubject(TAG);
                }
            }

            KG1Server kg1Server = (KG1Server) ssm.get("SSM_KG1");
            if (kg1Server != null) {
                if (isBind) {
                    kg1Server.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int flag) {
                            // The mapping is inverted here: a sensor reading of CLOSE counts as
                            // open for both the switch and the belt.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(flag) == ZhouZhengSensorState.CLOSE;
                            isOpenBeltKG = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;//发射开关
                            // On the first callback, the belt period starts and ends at the
                            // current time.
                            if (beltPeriod == null) {
                                beltPeriod = new PeriodData();
                                beltPeriod.setStartTime(NTP.currentTimeMillis());
                                beltPeriod.setEndTime(NTP.currentTimeMillis());
                            }

                            // A rising edge of the belt state sets the period start, and a falling
                            // edge sets its end.
                            if (isOpenBelt.getState() < (isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE).getState()) {
                                beltPeriod.setStartTime(NTP.currentTimeMillis());
                            }
                            if (isOpenBelt.getState() > (isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE).getState()) {
                                beltPeriod.setEndTime(NTP.currentTimeMillis());
                            }

                            isOpenBelt = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    kg1Server.unBindSubject(TAG);
                }
            }

            InclinationServer server2 = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (server2 != null) {
                if (isBind) {
                    server2.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float angleX, float angleY, float angelZ, float vertical) {
                            // The mould observer also writes vertical; whichever callback runs
                            // last sets the value.
                            Assembly4HammerJYZFinally2.this.vertical = vertical;
                        }
                    });
                } else {
                    server2.unBindSubject(TAG);
                }
            }

            LaserServer server3 = (LaserServer) ssm.get("SSM_LASER");
            if (server3 != null) {
                if (isBind) {
                    server3.bindSubject(TAG, new LaserObserver() {
                        @Override
                        public void notifyLaserValue(float meter, String percentage) {
                            // Only the status log line in Caller4 uses this value.
                            laserValue = meter;
                        }
                    });
                } else {
                    server3.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindHammer(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            // The HPressure callback sets the machinery open state and stores its pressure in
            // hpressure; the machinery period follows rising and falling edges the same way the
            // belt period does.
            HPressureServer server = (HPressureServer) ssm.get("SSM_HPRESSURE");
            if (server != null && isBind) {
                server.bindSubject(TAG, new HPressureObserver() {
                    @Override
                    public void notifyHPressure(boolean flag, float mPressure) {
                        OpenStateEnum target = flag ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        hpressure = mPressure;
                        if (machineryPeriod == null) {
                            machineryPeriod = new PeriodData();
                            machineryPeriod.setStartTime(NTP.currentTimeMillis());
                            machineryPeriod.setEndTime(NTP.currentTimeMillis());
                        }

                        if (isOpenMachinery.getState() < target.getState()) {
                            machineryPeriod.setStartTime(NTP.currentTimeMillis());
                        }
                        if (isOpenMachinery.getState() > target.getState()) {
                            machineryPeriod.setEndTime(NTP.currentTimeMillis());
                        }

                        isOpenMachinery = target;

                    }
                });
            } else if (server != null) {
                server.unBindSubject(TAG);
            }

            MPressureServer mpressureServer = (MPressureServer) ssm.get("SSM_MPRESSURE");
            if (mpressureServer != null) {
                if (isBind) {
                    mpressureServer.bindSubject(TAG, new MPressureObserver() {
                        @Override
                        public void notifyMPressure(boolean flag, float mPressure) {
                            // Only the pressure is kept; the flag is not used.
                            mpressure = mPressure;
                        }
                    });
                } else {
                    mpressureServer.unBindSubject(TAG);
                }
            }

            APressure1Server apressure1 = (APressure1Server) ssm.get("SSM_APRESSURE1");
            if (apressure1 != null) {
                if (isBind) {
                    apressure1.bindSubject(TAG, new APressure1Observer() {
                        @Override
                        public void notifyZhouZhengState(int flag) {
                            // Pump states feed caculatePressure and the stroke record's drop and
                            // RTT fields.
                            boolean isOpen = ZhouZhengSensorState.int2Mode(flag) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure1 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    apressure1.unBindSubject(TAG);
                }
            }

            APressure2Server apressure2 = (APressure2Server) ssm.get("SSM_APRESSURE2");
            if (apressure2 != null) {
                if (isBind) {
                    apressure2.bindSubject(TAG, new APressure2Observer() {
                        @Override
                        public void notifyZhouZhengState(int flag) {
                            boolean isOpen = ZhouZhengSensorState.int2Mode(flag) == ZhouZhengSensorState.OPEN;
                            isOpenAPressure2 = isOpen ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                        }
                    });
                } else {
                    apressure2.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Runs once per tick on the executor thread and advances the stroke, pipe and weld state. It
     * returns at once until the encoder has reported and while isRun is false.
     */
    private void judgeState() {

        if (!initGps.get() || !isRun.get()) return;

        // The first accepted pass only takes the baseline heights and states; the final assignment
        // then sets lastGpsHeight to the same value.
        if (stage == null) {
            stage = new Stage();
            stage.last = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);

            startFillingHeight = length;
            lastGpsHeight = length;
        } else {
            // 高度变化过小且未焊接时跳过，不更新上次高度
            if (Math.abs(length - lastGpsHeight) < minDis && isOpenWeld1 != OpenStateEnum.OPEN && isOpenWeld2 != OpenStateEnum.OPEN) {
                // Returning here leaves lastGpsHeight unchanged, so slow drift adds up until it
                // exceeds minDis. With minDis 0.05 and a last height of 10.00, readings of 9.98
                // and 9.96 are skipped and 9.94 is accepted.
                return;
            }
            // Read before the shift, so this is the laser state stored in stage.last, from the
            // accepted pass before the previous one.
            OpenStateEnum lastLaser1 = stage.last.laser1Open;
            stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
            stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
            //开始下压逻辑
            boolean isDown = (length - lastGpsHeight) < 0;
            // Taken with the next line, startJob is true only when the belt and machinery are both
            // open and the height dropped since the last accepted pass.
            boolean startJob = ((isOpenBelt == OpenStateEnum.OPEN ? 1 : 0) + (isOpenMachinery == OpenStateEnum.OPEN ? 1 : 0)) * (isDown ? 1 : 0) > 0;
            startJob = isOpenBelt == OpenStateEnum.CLOSE || isOpenMachinery == OpenStateEnum.CLOSE ? false : startJob;
            // With no pipe yet, the first section runs from currentH - gps1Len up to laserLen
            // above it. For example, currentH 20, gps1Len 3 and laserLen 2 give perigee 17, apogee
            // 19 and length 2.
            if (pipe == null) {
                buildPipe((float) (currentH - gps1Len + laserLen), (float) (currentH - gps1Len), false);
            }
            boolean isJobChanged = false;
            // There are three transitions: a running stroke continues, a running stroke ends, or a
            // stopped machine starts a new stroke. A pass with no stroke running and no start
            // changes nothing here.
            if (lastState != 0) {//之前正在打桩（放管就不算），那么持续打桩
                if (startJob) {//并且还在打
                    if (fillingStage.isStart) {
                        if (isOpenMachinery == OpenStateEnum.OPEN) {//压桩怠速，也是压桩不能进行锤击计数
                            // Stroke time grows by the gap since the previous update: a
                            // fillingEndTime 1000 ms old adds 1000 to fillingTotalTime, and
                            // updateFilling then moves fillingEndTime to now.
                            fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                        }
                        // The distance passed is the total descent since the stroke began, not the
                        // step since the last pass.
                        updateFilling(startFillingHeight - length);
                        isJobChanged = true;
                    }
                } else {//但是已经停止高度变化
                    if (!fillingStage.isStart) {//但是也没开始
                        isJobChanged = false;
                    } else {//正常结束
                        // The last accepted height is used rather than the current one, because
                        // this pass is the one that saw the stop.
                        stopFilling(startFillingHeight - lastGpsHeight);
                        isJobChanged = true;
                    }
                }
            } else {
                if (startJob) {//之前没打，现在开始,锤击计数
                    startFilling();
                    isJobChanged = true;
                }
            }
            // Records whether this pass ran a stroke, so the next pass can tell continuing from
            // starting.
            lastState = startJob ? 1 : 0;
            //激光逻辑
            if (lastLaser1 == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN) {
                // Acts once per pipe: only with strokes on this pipe and while pipeUnDepthed still
                // holds the 100 marker.
                if (pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100) {
                    // A running stroke is split at the laser edge: it is closed at the last
                    // accepted height and a new stroke starts from the current height, because
                    // startFilling copies lastGpsHeight.
                    if (fillingStage.isStart) {
                        stopFilling(startFillingHeight - lastGpsHeight);
                        System.out.println("激光触发结束当前行程 新建行程");
                        lastGpsHeight = length;
                        startFilling();
                    }
                    // From here on the undriven length of this pipe is the laser length, and each
                    // valid stroke reduces it.
                    pipeUnDepthed = laserLen;
                    pipe.setPipeUnDepthed(pipeUnDepthed);
                    // The sum of this pipe's stroke penetrations, stored before the previous-pipe
                    // or first-pipe adjustment below.
                    float pipeDepthed = caculateAllPeneration();
                    pipe.setPipeDepthed(pipeDepthed);
                    //计算近地点 远地点
                    float apogee = (float) (currentH - gps1Len + laserLen);//远地点
                    pipe.setApogee(apogee);

                    // For later pipes, the previous pipe's remaining length (if set) is taken off
                    // the driven sum; for pipe 1, the height of the rig above the base plus
                    // machineLen is added.
                    if (pipe.getPipeOrder() != 1) {
                        PipeModel front = pipes.get(pipe.getPipeOrder() - 1);
                        if (front != null && front.getPipeUnDepthed() != 100.0f) {
                            pipeDepthed = pipeDepthed - front.getPipeUnDepthed();
                        }
                    } else {
                        pipeDepthed = (float) (pipeDepthed + (currentH - gps1Len - baseHeight + machineLen));
                    }
                    // The pipe's lower end is the pipe depth below currentH - gps1Len.
                    float perigee = (float) (currentH - gps1Len - pipeDepthed);//近地点
                    pipe.setPerigee(perigee);

                    // The result is laserLen plus the adjusted driven length: laserLen 2 and 8
                    // driven gives 10. With isOpen, pipes 1 and 2 take their configured lengths
                    // instead.
                    float pipeLen = apogee - perigee;
                    if (isOpen) {
                        if (pipe.getPipeOrder() == 1) {
                            pipeLen = pipe1;
                        } else if (pipe.getPipeOrder() == 2) {
                            pipeLen = pipe2;
                        }
                    }
                    pipe.setPipeLen(pipeLen);
                    pipe.setAllHammer(hammerCount.get());
                    System.out.println("激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + pipeDepthed + "-剩余长度:" + pipeUnDepthed);
                    isJobChanged = true;
                }
            }


            // Only stroke changes and the laser edge save a track here; weld progress below
            // notifies without saving.
            if (isJobChanged) notifyProcess(true);

            if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                // The first weld pass after strokes starts the next pipe. buildPipe resets
                // hammerCount to 0, so later weld passes go to the accumulating branch until a
                // stroke starts and startFilling clears isWeld.
                if (!isWeld.get() && hammerCount.get() != 0) {
                    //使用焊接
                    if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                        pipe.setStartWeld(NTP.currentTimeMillis());
                        System.out.println("开始焊接，更新上一根桩的结束时间");
                        //创建下一根桩基
                        apogee = (float) (currentH - gps1Len + laserLen);//远地点
                        perigee = (float) (currentH - gps1Len);//近地点
                        // When the laser has set a remaining length, the new pipe's lower end sits
                        // that far above the rig reference.
                        if (pipeUnDepthed != 100) {
                            perigee = perigee + pipeUnDepthed;
                        }
                        buildPipe(apogee, perigee, false);
                    } else {
                        System.out.println("之前有焊接记录，继续记录");
                    }
                    // Starting the weld timers now means the accumulating branch only counts time
                    // from this point.
                    lastWeldTime = NTP.currentTimeMillis();
                    weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    isWeld.set(true);
                } else {
                    //开始焊接滚动逻辑
                    if (isOpenWeld1 == OpenStateEnum.OPEN) {
                        // Each open welder adds the time since its last update, in milliseconds.
                        weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                    }

                    if (isOpenWeld2 == OpenStateEnum.OPEN) {
                        weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                    }
                    // The two welder totals are summed and converted to whole seconds: 1500 ms and
                    // 2600 ms give 4100 / 1000 = 4.
                    pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);
                    // Limits weld end-time updates and display notifications to one per more than
                    // 1000 ms.
                    if (NTP.currentTimeMillis() - lastWeldTime > 1000) {
                        lastWeldTime = NTP.currentTimeMillis();
                        pipe.setEndWeld(lastWeldTime);

                        long weldTime = pipe.getWeldTotal();
                        System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + (weldTime) + "秒");
                        notifyProcess(false);
                    }
                }
            }
        }
        // Skipped passes return before this line, so lastGpsHeight only follows accepted heights.
        lastGpsHeight = length;
    }

    /*
    打桩阶段
     */
    private void startFilling() {
        // Before a stroke starts, any rig height change larger than minDis since the apogee was
        // recorded shifts the pipe. For example, a stored apogee of 12.0 against a current 12.3
        // gives toc 0.3: apogee and perigee move up by 0.3, and a set pipeUnDepthed of 2.0 becomes
        // 1.7.
        GetRawData.getIntance().CollectProcess(pileName, "开始下压:");
        //车辆高度偏移超过最小距离时，校正当前管节的远近地点
        float toc = (float) (currentH - gps1Len + laserLen - pipe.getApogee());
        if (Math.abs(toc) > minDis) {
            pipe.setApogee(pipe.getApogee() + toc);
            pipe.setPerigee(pipe.getPerigee() + toc);
            if (pipeUnDepthed != 100) {
                pipeUnDepthed = pipeUnDepthed - toc;
            }
            updatePipe(pipe, false);
            GetRawData.getIntance().CollectProcess(pileName, "下压开始前调整车辆 需要将未下压距离增大：" + toc + "->" + pipeUnDepthed);
        }


        // The stroke is measured from the last accepted height, which the laser branch sets to the
        // current height when it splits a stroke.
        startFillingHeight = lastGpsHeight;
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;

        float pressure = fillingStage.fillingPressure;
        float mPressure = fillingStage.fillingMPressure;
        float dis = fillingStage.fillingDis;
        int time = fillingStage.fillingTotalTime / 1000;

        // After a stroke too short to count, no new record or number is issued; the next updates
        // overwrite that same record.
        if (!isInValidHammer) {
            hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.incrementAndGet(), dis, pressure, time);
        }

        if (isWeld.get()) {
            isWeld.set(false);
        }
        // The first stroke on a later pipe records, in seconds, how long the pipe waited since its
        // weld ended.
        if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {
            long currentTime = NTP.currentTimeMillis();
            pipe.setSleepTotal((currentTime - pipe.getEndWeld()) / 1000);
            updatePipe(pipe, false);
        }
        // updateReport only finalises once a stroke has started in this instance.
        isEdit = true;
    }

    /**
     * Keeps the peak scaled pressure of the stroke and the raw pressure at that peak. For example,
     * a raw 2.0 scaled to 24 replaces a stored 20, while a lower value leaves both unchanged. The
     * record is updated in memory only.
     */
    private void updateFilling(float dis) {
        fillingStage.fillingDis = dis;
        float pressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
        if (fillingStage.fillingPressure < pressure) {
            fillingStage.fillingPressure = pressure;
            fillingStage.fillingMPressure = mpressure;
        } else {
            pressure = fillingStage.fillingPressure;
        }

        float mPressure = fillingStage.fillingMPressure;
        int time = fillingStage.fillingTotalTime / 1000;

        // Moves the time base that judgeState measures stroke time from.
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.get(), dis, pressure, time, false);
    }

    /**
     * Closes the current stroke. A move of minDis or less is dropped as invalid; otherwise it adds
     * the distance to the pile depth and the remaining pipe length, refreshes the average, and
     * saves the stroke record.
     */
    private void stopFilling(float dis) {
        fillingStage.isStart = false;
        // Leaves pileDepth, pipeUnDepthed and the saved record unchanged, and makes the next
        // startFilling reuse the record.
        if (Math.abs(dis) <= minDis) {//内部或者是气压误差相关的数据 丢弃逻辑结束
            isInValidHammer = true;
            return;
        } else {
            isInValidHammer = false;
        }
        pileDepth += dis;
        fillingStage.fillingDis = dis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();

        // Only reduces a remaining length the laser has already set; the 100 marker is left as is.
        if (pipeUnDepthed < 100) {
            pipeUnDepthed -= dis;
        }

        avgHammer = caculateAvgHammer(pileDepth, allHammer);

        // Pressure is rescaled from the raw peak using the pump states at stop time, which can
        // differ from the states at the peak.
        float pressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);
        float mPressure = fillingStage.fillingMPressure;
        int time = fillingStage.fillingTotalTime / 1000;

        // The only call that writes the stroke record to the database.
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, mPressure, hammerCount.get(), fillingStage.fillingDis, pressure, time, true);

        GetRawData.getIntance().CollectProcess(pileName, "当前第" + hammerCount.get() + "下压" + ",此次行程:" + dis + ",总入土深度：" + pileDepth
                + "剩余长度:" + pipeUnDepthed + ",压桩力:" + mPressure);
        GetRawData.getIntance().CollectProcess(pileName, "停止下压:");

    }

    /**
     * The total penetration of the strokes held for the current pipe; 0 when the map is empty.
     */
    private float caculateAllPeneration() {
        float pene = 0;
        for (HammerProcessModel item : hammers.values()) {
            pene += item.getPenetration();
        }
        return pene;
    }

    /**
     * Records (pDepth, pAllHammer) and returns how many stored entries lie within the last 0.1 of
     * depth, removing the rest. The first entry returns 1. For example, depths 1.00, 1.05 and 1.12
     * with pDepth 1.15 keep 1.05, 1.12 and 1.15, return 3, and drop 1.00. With no strokes it
     * returns 0 and records nothing.
     */
    private int caculateAvgHammer(float pDepth, int pAllHammer) {
        int hammer = 0;
        float lastDepth;
        if (pAllHammer > 0) {
            if (piling.size() == 0) {
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(pDepth);
                model.setHammer(pAllHammer);
                piling.add(model);
                hammer = 1;
            } else {
                HammerMeterModel data = new HammerMeterModel();
                data.setDepth(pDepth);
                data.setHammer(pAllHammer);
                piling.add(data);

                // Depths below 0.1 use 0 as the lower edge of the window.
                lastDepth = pDepth < 0.1 ? 0 : pDepth - 0.1f;

                Iterator<HammerMeterModel> it = piling.iterator();
                while (it.hasNext()) {
                    HammerMeterModel item = it.next();
                    float itDepth = item.getDepth();
                    // Entries outside the window are removed from the list for good, so later
                    // calls only see recent depths.
                    if (itDepth >= lastDepth && itDepth <= pDepth) {
                        hammer++;
                    } else {
                        it.remove(); //使用迭代器的删除方法删除
                    }
                }
            }
        }
        return hammer;
    }

    private HammerProcessModel insertHammer(int raise, int rtt, int allTime, float mPressure, int hammer, float dis, float pressure, int time) {
        // Raises the pile-wide stroke total. The new record is only kept in the field and is not
        // saved until updateHammer runs.
        allHammer++;
        HammerProcessModel singleTipModel = null;
        try {
            singleTipModel = new HammerProcessModel();
            // Field mapping shared with updateHammer: drop and RTT hold the two pump states,
            // allTime the average, dropHeight the raw pressure, surplus the scaled pressure, and
            // stability the seconds.
            singleTipModel.setRaiseTime(1);
            singleTipModel.setDropTime(raise);
            singleTipModel.setRTT(rtt);
            singleTipModel.setAllTime(allTime);
            singleTipModel.setDropHeight(mPressure);
            singleTipModel.setHammer(hammer);
            singleTipModel.setPenetration(dis);
            singleTipModel.setPipeOrder(pipe.getPipeOrder());
            singleTipModel.setTime(System.currentTimeMillis());
            singleTipModel.setUUID(uuid);

            singleTipModel.setSurplus(pressure);
            singleTipModel.setStability(time);


        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }

        logCallback.w(TAG, "插入一次送桩:" + singleTipModel.toString());
        return singleTipModel;
    }

    /**
     * Binds the pipe welder observer, whatever value isBind has; it only stores the temperature
     * and the weld-2 state.
     */
    @Override
    public void bindPipeWeld(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            PipeServer server = (PipeServer) ssm.get("SSM_PIPE");
            if (server != null) {
                server.bindSubject(TAG, new PipeObserver() {
                    @Override
                    public void notifyPipeWeldWork(boolean isWork, float num) {
                        weld2Value = num;
                        isOpenWeld2 = isWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            }
        }
    }

    /**
     * Binds the welder observer, whatever value isBind has; it only stores the temperature and the
     * weld-1 state.
     */
    @Override
    public void bindWeld(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            WeldServer server = (WeldServer) ssm.get("SSM_WELD");
            if (server != null) {
                server.bindSubject(TAG, new WeldObserver() {
                    @Override
                    public void notifyWeldWork(boolean isWork, float num) {
                        weld1Value = num;
                        isOpenWeld1 = isWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
                    }
                });
            }
        }
    }

    /*
    管节阶段
     */
    private boolean isEdit = false;
    /**
     * Finishes the current pipe, if any, and saves it, then creates and inserts the next pipe with
     * the given ends. It then resets the per-pipe stroke state and weld totals. isClose sets
     * pipeState to 1.
     */
    private void buildPipe(float pApogee, float pPerigee, boolean isClose) {
        if (pipe != null) {
            pipe.setEndWork(NTP.currentTimeMillis());

            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float pipeDepthed = 0;
            // The driven length is only derived once the laser has set a remaining length: a
            // pipeLen of 10 with 1.5 remaining gives 8.5.
            if (pipeUnDepthed != 100) {
                pipeDepthed = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(pipeDepthed);
            pipe.setVertical(vertical);
            updatePipe(pipe, true);
            GetRawData.getIntance().CollectProcess(pileName, "更新前一节: 桩长" + pipe.getPipeLen() + ",已压入深度:" + pipeDepthed + ",未压入深度:" + pipeUnDepthed);
        }

        // Orders continue from the restored pipe order, so a restored order of 3 makes the next
        // pipe 4.
        int pipeOrder = pipeCount.incrementAndGet();

        pipe = new PipeModel();
        apogee = pApogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);

        perigee = pPerigee;
        pipe.setPerigee(perigee);

        pipeUnDepthed = 100;
        pipe.setPipeUnDepthed(pipeUnDepthed);
        pipe.setPipeLen(apogee - perigee);

        pipe.setPipeOrder(pipeOrder);
        pipe.setPipeState(isClose ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(vertical);

        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());

        // REPLACE keyed by UUID and pipe order, so rebuilding the same order overwrites the row.
        // The callback reads the pipe field when it is invoked.
        SqlParam param = new SqlParam.Builder("PipeModel")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeOrder)}).build();
        Strategy strategy = Strategy.REPLACE;
        new PipeDaoImpl().insert(param, strategy, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return pipe.getContentValues();
            }
        });


        // A new pipe starts with no current stroke, strokes counted from 0 and no weld time; the
        // pile totals are kept.
        hammerProcess = null;
        isInValidHammer = false;
        hammerCount.set(0);
        hammers.clear();
        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;
        notifyProcess(false);
        GetRawData.getIntance().CollectProcess(pileName, "当前桩节:序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());

    }

    /**
     * Always refreshes the in-memory map by order. With isDb it also updates the database row for
     * UUID and order and hands the pipe to the subject.
     */
    private void updatePipe(PipeModel pipe, boolean isDb) {
        if (pipe != null) {
            int pOrder = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);

            if (isDb) {
                pipe.setPileName(pileName);
                PipeDao dao = new PipeDaoImpl();
                String uuid = pipe.getUUID();

                SqlParam param = new SqlParam.Builder("PipeModel")
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pOrder)}).build();
                dao.update(param, new UpdateCallback() {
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
     * Copies the stroke values into the current record and stores it in the map under its number;
     * with isDb it also inserts it with REPLACE. The allHammer parameter receives the average
     * stroke count at every call site.
     */
    private void updateHammer(int raise, int rtt, int allHammer, float mPressure, int hammer, float dis, float pressure, int time, boolean isDb) {
        try {
            if (hammerProcess == null) return;
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(raise);
            hammerProcess.setRTT(rtt);
            hammerProcess.setAllTime(allHammer);
            hammerProcess.setDropHeight(mPressure);
            hammerProcess.setHammer(hammer);
            hammerProcess.setPenetration(dis);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(pressure);
            hammerProcess.setStability(time);
            hammers.put(hammer, hammerProcess);

            if (isDb) {
                HammerProcessDao dao = new HammerProcessDaoImpl();
                SqlParam param = new SqlParam.Builder("HammerProcessModel").build();
                // The record is captured in a local, so the insert callback returns this record
                // even if hammerProcess is replaced later.
                HammerProcessModel savedHammer = hammerProcess;
                dao.insert(param, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return savedHammer.getContentValues();
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    private void tubeUpload(PipeModel pipe) {
        if (subject != null) subject.processTube(pipe);
    }

    /*
    任务完成UI刷新
     */
    private void notifyProcess(boolean needSaveProcess) {
        // Collects the current stroke, pipe and pile values, with zeros when there is no pipe or
        // stroke, and sends them to the subject's display. With needSaveProcess it also builds a
        // track model and passes it on; that consumes an orderNum.
        float penetration = hammerProcess == null ? 0 : hammerProcess.getPenetration();
        int hammer = hammerCount.get();
        int pipeOrder = pipe == null ? 0 : pipe.getPipeOrder();
        float pipeLen = pipe == null ? 0 : pipe.getPipeLen();
        //汇总数据流
        int pipeState = pipe == null ? 0 : pipe.getPipeState();
        int weldTime = pipe == null ? 0 : (int) pipe.getWeldTotal();
        int sleepTime = pipe == null ? 0 : (int) pipe.getSleepTotal();
        float totalPileDepth = pileDepth;
        int allHammer = this.allHammer;
        float vertical = this.vertical;
        int avgHammer = this.avgHammer;
        float dropHeight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float surplus = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int stability = hammerProcess == null ? 0 : hammerProcess.getStability();
        float offsetZ = caculateOffsetZ();
        float pipeZ = caculatePipeZ();

        if (subject != null) {
            subject.displayProcess(pipeOrder, hammer, allHammer, pipeLen, penetration, totalPileDepth, vertical, weldTime,
                    avgHammer, dropHeight, pipeState, surplus, stability, offsetZ, pipeZ);
        }

        if (needSaveProcess) {
            PilingProcessModel model = getPilingProcess(penetration, hammer, pipeOrder, pipeLen, avgHammer, dropHeight, offsetZ, pipeZ);
            if (subject != null) {
                subject.processTrack(model);
            }
        }
    }

    /**
     * Elevation of the pipe top: currentH - gps1Len plus the remaining length, less the distance
     * of a running stroke. For example, 20 - 3 + 2 - 0.5 = 18.5. It is 0 while the laser has not
     * set a remaining length.
     */
    private float caculatePipeZ() {
        float pipeZ;
        if (pipeUnDepthed != 100) {
            float pipeUn = pipeUnDepthed;
            if (fillingStage.isStart) pipeUn -= fillingStage.fillingDis;
            pipeZ = (float) (currentH - gps1Len + pipeUn);
        } else {
            pipeZ = 0;
        }
        return pipeZ;
    }

    /**
     * Same value as caculatePipeZ minus baseHeight, so the earlier example with baseHeight 15
     * gives 3.5. It also logs the inputs.
     */
    private float caculateOffsetZ() {
        float offsetZ;
        if (pipeUnDepthed != 100) {
            float dlta = pipeUnDepthed;
            if (fillingStage.isStart) dlta -= fillingStage.fillingDis;
            offsetZ = (float) (currentH - gps1Len - baseHeight + dlta);
            String log = "计算当前送桩深度:offsetZ-" + offsetZ + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + dlta;
            GetRawData.getIntance().CollectProcess(pileName, log);
        } else {
            offsetZ = 0;
        }
        return offsetZ;
    }

    @Override
    public void updateReport() {
        // Stops the tick first, so judgeState cannot change state while the report is built.
        isRun.set(false);
        cancelPoll(KEY3);
        // With no pipe, or no stroke started in this instance, nothing is finalised.
        if (pipe == null || !isEdit) return;
        if (fillingStage.isStart) {//还没打桩结束
            logCallback.d(TAG, "还未施工完成");
            // A running stroke is closed at the current height and its track is inserted with
            // REPLACE, keyed by UUID and pipe order, then handed to the subject.
            stopFilling(startFillingHeight - length);

            int hammer = hammerCount.get();
            int pipeOrder = pipe.getPipeOrder();
            float pipeLen = pipe.getPipeLen();
            int alHammer = avgHammer;
            float dropHeight = hammerProcess.getDropHeight();
            float offsetZ = caculateOffsetZ();
            float pipeZ = caculatePipeZ();
            PilingProcessModel model = getPilingProcess(hammerProcess.getPenetration(), hammer, pipeOrder, pipeLen, alHammer, dropHeight, offsetZ, pipeZ);
            SqlParam param = new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())}).build();
            Strategy strategy = Strategy.REPLACE;
            new PilingProcessDaoImpl().insert(param, strategy, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return model.getContentValues();
                }
            });

            if (subject != null) {
                subject.processTrack(model);
            }
        }
        long endTime = NTP.currentTimeMillis();
        // Work time runs from the pipe's start; the driven length is recomputed from the strokes
        // held for this pipe before saving.
        long workTime = endTime - pipe.getStartWork();
        pipe.setEndWork(endTime);
        pipe.setAllHammer(hammerCount.get());
        pipe.setPipeUnDepthed(pipeUnDepthed);
        float pipeDepthed = caculateAllPeneration();
        pipe.setPipeDepthed(pipeDepthed);

        updatePipe(pipe, true);
        long weldTime = pipe.getWeldTotal();

        logCallback.w(TAG, "结束工作 结束时长:" + workTime / 1000 + "s——焊接时长:" + weldTime + "s");

        GetRawData.getIntance().CollectProcess(pileName, "结束工作 结束时长:" + (workTime / 1000) + "s——焊接时长:" + (weldTime / 1000) + "s");

    }

    @Override
    public void setListener(IContentCallback callback) {
        logCallback = callback;
    }

    @Override
    public void stopWork() {
        // Interrupts running tasks; startWork creates a new pool after this.
        pollingExecutor.shutdownNow();
    }

    //打桩动作阶段对象
    //机器状态
    static class MachineryStage {
        //需要更新
        public int machineryTotalTime;
        public long machineryEndTime;
    }

    //下压阶段
    static class FillingStage {
        //需要更新
        public boolean isStart = false;
        /**
         * Milliseconds of stroke time gathered between passes; callers divide by 1000 for seconds.
         */
        public int fillingTotalTime;
        public long fillingEndTime;
        public float fillingDis;
        /**
         * Peak scaled pressure of the stroke; fillingMPressure holds the raw value at that peak.
         */
        public float fillingPressure;
        public float fillingMPressure;
        public float fillingHeight;
    }

    //焊接阶段
    static class WeldStage {
        //需要更新
        public int fillingTotalTime;
        public long fillingEndTime;
    }

    /**
     * Snapshot of the belt, machinery and laser states taken on an accepted judgeState pass.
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

    static class Stage {
        OpenState current;
        OpenState last;


        /**
         * The sum of the two state codes, from 2 to 8.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        /**
         * Codes: belt and machinery closed 1, belt only 2, both open 3, machinery only 4.
         */
        private int getLastState() {
            return last.beltOpen == OpenStateEnum.OPEN ? (last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) : (last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }

        private int getCurrentState() {
            return current.beltOpen == OpenStateEnum.OPEN ? (current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) : (current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }
    }

    /**
     * Builds one status line from the current fields, sends it to CollectInfo, then runs
     * judgeState; the log is written even when judgeState returns early.
     */
    private class Caller4 implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            StringBuilder builder = new StringBuilder();
            builder.append("点名").append("-").append(pileName).append("-").append("压桩").append(":").append("-")
                    .append((isOpenBelt.state == 1 ? "打开" : "关闭")).append("-").append(mpressure).append("-").append("抱桩").append("-").append((isOpenMachinery.state == 1 ? "打开" : "关闭")).append("-").append(hpressure).append("-")
                    .append("激光").append("-").append((isOpenLaser1.state == 1 ? "打开" : "关闭")).append("-")
                    .append("油缸2").append("-").append((isOpenAPressure1.state == 1 ? "打开" : "关闭"));

            // Rig reference height, currentH - gps1Len; its difference from the encoder length is
            // logged as height above ground.
            float helHeight = (float) (currentH - gps1Len);
            float groHeight = length - helHeight;

            builder.append("-").append("船面高程").append("-").append(DecimalConvert.numberFormat(helHeight, "0.00"))
                    .append("-").append("离地高度").append("-").append(DecimalConvert.numberFormat(groHeight, "0.00"))
                    .append("-").append("未入土深度").append("-").append(DecimalConvert.numberFormat(pipeUnDepthed, "0.00"))
                    .append("-").append("超声波").append("-").append(DecimalConvert.numberFormat(0.0F, "0.00"))
                    .append("-").append("焊接1").append("-").append(DecimalConvert.numberFormat(weld1Value, "0.00"))
                    .append("-").append("焊接2").append("-").append(DecimalConvert.numberFormat(weld2Value, "0.00"))
                    .append("-").append("定位高").append("-").append(DecimalConvert.numberFormat(currentH, "0.00"))
                    .append("-").append("时间").append("-").append(String.valueOf(NTP.currentTimeMillis()))
                    .append("-").append("激光测距").append("-").append(DecimalConvert.numberFormat(laserValue, "0.00"))
                    .append("-").append("挡杆").append("-").append((isOpenBeltKG.state == 1 ? "打开" : "关闭"));
            GetRawData.getIntance().CollectInfo(pileName, builder.toString());

            judgeState();
            return true;
        }
    }
}
