/*
 * Follows one pile being pressed into the ground, driven by a stream of text sensor records, and
 * turns the records into strokes, pipe segments and process rows saved through the DAO classes.
 * notifyValue is the only method that advances state. Each matched record moves a simulated clock
 * forward one second and derives belt, machinery, laser and weld states. The change between the
 * previous and the current pressing state then picks startFilling, updateFilling or stopFilling. A
 * rising laser edge measures the current pipe, and the start of welding closes that pipe and opens
 * the next through buildPipe. The fields pipe, hammerProcess, hammers, hammerCount and
 * pipeUnDepthed are shared by all these steps, and updateReport closes any open stroke and saves
 * the last pipe.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.process.IAssembly.OpenStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Assembly4HammerJYZMock2 {
    private static final String TAG = "Assembly4HammerJYZMock2";
    private String uuid; // 设备标识

    private String pileName;
    private double currentX;
    private double currentY;
    private double currentH;
    private long startTime;
    //倾斜度
    private float vertical;

    /**
     * Added to currentH − gps1Len to give a pipe's top (apogee), and copied into pipeUnDepthed
     * when the laser first switches on for a pipe.
     */
    private float laserLen = 0;
    //超声波探头在自然下垂状态下的长度，传感器S端子参考面到通过P点的水平地面之间的距离
    private float ultLen = 0;
    //GPS的高度值到压桩机通过P点的水平地面之间的距离
    private float gps1Len = 0;
    //设备底盘至地面的标高
    private float baseHeight;
    //机械的长度
    private float machineLen;
    /**
     * Loaded from config; caculatePipeZ and caculateOffsetZ overwrite it with -1 whenever the
     * remaining length is unmeasured.
     */
    private float len = 0;
    //标定系数
    private float oneScale = 1;
    private float twoScale = 1;
    private float threeScale = 1;
    //太近不记录
    private float minDis = 0;
    //油压做功阈值
    private float hPressureWork;
    //压桩做功阈值
    private float mPressureWork;
    //焊机1数值
    private float weld1Value = 0;
    //焊机1做工设定
    private float weld1Work;
    //焊机2数值
    private float weld2Value = 0;
    //焊机2做工设定
    private float weld2Work;
    //桩节计数++
    private AtomicInteger pipeCount = new AtomicInteger(0);
    /**
     * Incremented by getPilingProcess for each process row, giving those rows a running order
     * number; the constructor resets it.
     */
    private AtomicInteger orderNum = new AtomicInteger(0);
    /**
     * The value 100 is a sentinel for "not measured yet". Every use compares against 100 before
     * treating it as a length, and stopFilling caps it back at 100.
     */
    private float pipeUnDepthed = 100; //未入土长度
    /**
     * True from the first weld record until the next stroke starts. While false, a weld record
     * opens a new pipe; while true, it only adds weld time.
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false); //是否焊机工作

    /**
     * Pipe models cached by pipe order through updatePipe; the laser step reads the previous
     * order's remaining length from here.
     */
    private LinkedHashMap<Integer, PipeModel> pipes = new LinkedHashMap<>();
    /**
     * Depth samples taken at stroke ends, trimmed by caculateAvgHammer so that only the last 0.1
     * of depth is kept.
     */
    private List<HammerMeterModel> piling = new ArrayList<>(); //每0.1米桩节记录

    /**
     * Record for the stroke in progress. startFilling creates it, updateFilling and stopFilling
     * change it in place, and buildPipe clears it to null.
     */
    private HammerProcessModel hammerProcess; //桩试验数据 缓存
    private PipeModel pipe; //当前桩节 缓存
    /**
     * Strokes on the current pipe. startFilling increments it, buildPipe resets it to 0, and the
     * laser and weld branches both require it to be non-zero.
     */
    private AtomicInteger hammerCount;
    /**
     * Stroke number → stroke record for the current pipe, written by updateHammer and cleared by
     * buildPipe; the sum of the penetrations gives the pressed length.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();
    private float mpressure = 0; //压桩力
    private float hpressure = 0; //系统压力
    private float ultrValue = 0; //超声波原始数值
    /**
     * Height value from the matched record; startFillingHeight − length is the distance of the
     * current stroke.
     */
    private float length; // 调整后长度
    private float apogee; //远地点
    private float perigee; //近地点
    /**
     * Tasks stored by tag through setFuture1 and read back through getFuture.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    private long lastWeldTime; //最后一次焊接时间
    /**
     * Sum of the distances of finished strokes across all pipes; only stopFilling adds to it.
     */
    private float pileDepth; //总入土深度
    /**
     * Reset at each stroke start. A height that falls from 5.2 to 4.7 gives a stroke distance of
     * 0.5.
     */
    private float startFillingHeight; //开始行程的铁塔高度
    /**
     * Count from caculateAvgHammer, recomputed at each stroke end and passed into every stroke
     * record.
     */
    private int avgHammer; //平均锤击数
    /**
     * Incremented once per insertHammer call across all pipes; nothing in this class resets it.
     */
    private int allHammer; // 总锤击数
    /**
     * Counts matched records; it appears only in log lines.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * Latched from the clamp open and close levers in notifyValue, and used as the starting point
     * for the machinery state.
     */
    private OpenStateEnum isOpenBZKG = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenUltr = OpenStateEnum.CLOSE;
    /**
     * Their state values feed caculatePressure and the stroke records; nothing in this class
     * assigns them, so they stay CLOSE.
     */
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;
    //桩身倾斜度
    private float degreeX;
    private float degreeY;
    //桩顶偏位dltaX  dltaY
    private float dltaX;
    private float dltaY;
    //开桩核验
    private boolean isOpen;
    /**
     * 1 when the previous record was pressing (belt and machinery both open), else 0.
     */
    private int lastState;
    /**
     * Null until the first matched record, which only seeds it.
     */
    private Stage stage;
    //最佳长度
    private float pipe1;
    private float pipe2;
    private MachineryStage machineryStage; //发动机阶段
    private FillingStage fillingStage; //下压行程阶段
    /**
     * Each welder keeps its own accumulated open time, in ms, for the current pipe.
     */
    private WeldStage weld1Stage; //焊接行程阶段
    private WeldStage weld2Stage; //焊接行程阶段
    private PeriodData beltPeriod;
    private PeriodData machineryPeriod;


    /**
     * updateJudgeParam runs first so that all thresholds are loaded before any record arrives.
     * pipe is always null during construction, so the reset block always runs. Every stage end
     * time starts at the given timestamp, so the first time accumulation is measured from
     * construction.
     */
    public Assembly4HammerJYZMock2(PilePointModel model, long timestamp, float direction) {
        updateJudgeParam();
        startTime = timestamp; //吸连开始时间
        vertical = direction;
        pileName = model.getPileName();
        uuid = model.getUUID();
        if (pipe == null) { //新增桩节
            hammerCount = new AtomicInteger(0); //当前预应力桩 锤击数
            pipeUnDepthed = 100;                //剩余长度-初始化
            pipeCount = new AtomicInteger(0); //桩节计数++
        }
        currentX = (float) model.getInfactX();
        currentY = (float) model.getInfactY();
        currentH = model.getInfactH();
        machineryStage = new MachineryStage();
        machineryStage.machineryTotalTime = 0;
        machineryStage.machineryEndTime = timestamp;
        fillingStage = new FillingStage();
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = timestamp;
        fillingStage.fillingDis = 0;
        fillingStage.fillingHeight = 0;
        weld1Stage = new WeldStage();
        weld1Stage.fillingEndTime = timestamp;
        weld1Stage.fillingTotalTime = 0;
        weld2Stage = new WeldStage();
        weld2Stage.fillingEndTime = timestamp;
        weld2Stage.fillingTotalTime = 0;
        orderNum = new AtomicInteger(0);
    }

    /**
     * Rereads every threshold and length from ConfigUtil. New values apply from the next record
     * on. Float.parseFloat throws if the configured weld setting is not numeric.
     */
    public void updateJudgeParam() {
        ultLen = ConfigUtil.getInstance().getProcessUltrLen();
        laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        gps1Len = ConfigUtil.getInstance().getProcessGps1Len();
        len = ConfigUtil.getInstance().getProcessLen();
        minDis = ConfigUtil.getInstance().getProcessMinDis();
        oneScale = ConfigUtil.getInstance().getCompareOneScale();
        twoScale = ConfigUtil.getInstance().getCompareTwoScale();
        threeScale = ConfigUtil.getInstance().getCompareThreecale();
        baseHeight = ConfigUtil.getInstance().getProcessBase();
        machineLen = ConfigUtil.getInstance().getProcessMachineLen();
        mPressureWork = ConfigUtil.getInstance().getMPressureWork();
        hPressureWork = ConfigUtil.getInstance().getHPressureWork();
        weld1Work = Float.parseFloat(ConfigUtil.getInstance().getWeldWork());
        weld2Work = ConfigUtil.getInstance().getPipeWeldTarget();
        isOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();
    }

    /**
     * 校准
     */
    private float caculatePressure(int aPressureState1, int aPressureState2, float pressure) {
        float allPressure = 0;
        // The number of open pressure states picks the scale: 0 uses oneScale, 1 uses twoScale,
        // and 2 or more use threeScale. Result is scale × pressure × 10: twoScale 1.2 and pressure
        // 3 give 36.
        int add = aPressureState1 + aPressureState2;
        if (add == 0) {
            allPressure = oneScale * pressure * 10;
        } else if (add == 1) {
            allPressure = twoScale * pressure * 10;
        } else {
            allPressure = threeScale * pressure * 10;
        }
        return allPressure;
    }

    /**
     * Returns null for a tag that was never stored.
     */
    public ScheduledFuture<?> getFuture(String tag) {
        return futureMap.get(tag);
    }

    /**
     * 存定时任务
     */
    public void setFuture1(String tag, ScheduledFuture<?> future) {
        // A task under an existing tag replaces the old entry without cancelling it.
        futureMap.put(tag, future);
    }

    /**
     * Nothing in this class assigns the tilt and top-offset fields, so they go out as 0. Each call
     * consumes one orderNum value.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int isUp, float drillingHeight, float offsetZ, float pipeZ, float allPressure, int pressureState) {
        PilingProcessModel processModel = new PilingProcessModel();
        processModel.setUUID(uuid);
        processModel.setCurrentX(currentX);
        processModel.setCurrentY(currentY);
        processModel.setCurrentH((float) currentH);
        processModel.setIsUp(isUp);
        processModel.setDrillingHeight(drillingHeight);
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
        processModel.setTimetemp(startTime);
        processModel.setOffsetZ(offsetZ);
        processModel.setPipeZ(pipeZ);
        processModel.setAllPressure(allPressure);
        processModel.setPressureState(pressureState);
        return processModel;
    }


    /**
     * Records that do not contain pileName, or do not match the pattern, are ignored and do not
     * advance the clock.
     */
    public void notifyValue(final String data) {
        if (!data.contains(pileName)) {
            return;
        }
        // Groups used: 3 pressing pressure, 7 clamp value, 10 laser, 18 height, 27 and 30 weld
        // values, 33 positioning height, 41, 45 and 47 lever states. The time and laser-range
        // fields are optional and are not read.
        String pattern = "(压桩:?-(关闭|打开)-(\\d+(\\.\\d+)?))-(抱桩-(关闭|打开)-(\\d+(\\.\\d+)?))-(激光-(关闭|打开))-(油缸2-(关闭|打开))-((船面高程|地面标高)-(-?\\d+(\\.\\d+)?))-(离地高度-(-?\\d+(\\.\\d+)?))-(未入土深度-(-?\\d+(\\.\\d+)?))-(超声波-(\\d+(\\.\\d+)?))-(焊接1-(\\d+(\\.\\d+)?))-(焊接2-(\\d+(\\.\\d+)?))-(定位高-(\\d+(\\.\\d+)?))-?(时间-(\\d+?))?-?(激光测距-(\\d+(\\.\\d+)?))?-?(压桩开挡杆-(关闭|打开)?)-?(压桩关挡杆-(关闭|打开)?)-?(抱桩开挡杆-(关闭|打开)?)-?(抱桩关挡杆-(关闭|打开)?)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(data);
        if (m.find()) {
            //时间间隔
            startTime = startTime + 1000;
            //压桩力
            mpressure = Float.parseFloat(m.group(3));
            //液压
            hpressure = Float.parseFloat(m.group(7));
            //激光指示
            isOpenLaser1 = m.group(10).equals("关闭") ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
            //离地高度
            length = Float.parseFloat(m.group(18));
            //焊接1
            weld1Value = Float.parseFloat(m.group(27));
            // A welder counts as working only when its value is strictly above its threshold.
            isOpenWeld1 = weld1Value > weld1Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
            //焊接2
            weld2Value = Float.parseFloat(m.group(30));
            isOpenWeld2 = weld2Value > weld2Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
            //定位高
            currentH = Float.parseFloat(m.group(33));
            //皮带状态
            isOpenBelt = "打开".equals(m.group(41)) ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
            //抱桩开
            OpenStateEnum ymzkg = "打开".equals(m.group(45)) ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
            //抱桩关
            OpenStateEnum ymzgb = "打开".equals(m.group(47)) ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
            // The close lever is checked second, so if both levers are OPEN in the same record,
            // CLOSE wins. If neither is, the earlier value is kept.
            if (ymzkg == OpenStateEnum.OPEN)
                isOpenBZKG = OpenStateEnum.OPEN;
            if (ymzgb == OpenStateEnum.OPEN)
                isOpenBZKG = OpenStateEnum.CLOSE;
            order.incrementAndGet();
            // The first record only seeds stage and startFillingHeight; no pipe or stroke exists
            // yet.
            if (stage == null) {
                //开始状态
                stage = new Stage();
                stage.last = new OpenState(isOpenBelt, OpenStateEnum.CLOSE, isOpenLaser1);
                stage.current = new OpenState(isOpenBelt, OpenStateEnum.CLOSE, isOpenLaser1);
                //下压开始铁塔高度
                startFillingHeight = length;
            } else {
                //开始穿桩
                OpenStateEnum lasterLaserState = stage.last.laser1Open;
                // The belt counts as open only while the pressing pressure reaches mPressureWork.
                if (isOpenBelt == OpenStateEnum.OPEN && mpressure < mPressureWork)
                    isOpenBelt = OpenStateEnum.CLOSE;
                // Hysteresis with a threshold of 5: with the clamp closed, hpressure 6 opens the
                // machinery; with the clamp open, 4 closes it and 5 keeps it open.
                isOpenMachinery = isOpenBZKG;
                if (isOpenBZKG == OpenStateEnum.CLOSE) {
                    if (hpressure > hPressureWork)
                        isOpenMachinery = OpenStateEnum.OPEN;
                } else {
                    if (hpressure < hPressureWork)
                        isOpenMachinery = OpenStateEnum.CLOSE;
                }
                //（上个周期，当前周期）
                stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
                stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);
                int ii = isOpenBelt == OpenStateEnum.OPEN ? 1 : 0;
                int ivv = isOpenMachinery == OpenStateEnum.OPEN ? 1 : 0;
                ii = ii + ivv;
                // 1 only when both belt and machinery are open.
                int current = ii == 2 ? 1 : 0;
                // The first pipe is built on the second record, with top currentH − gps1Len +
                // laserLen and bottom currentH − gps1Len.
                if (pipe == null)
                    buildPipe((float) (currentH - gps1Len + laserLen), (float) (currentH - gps1Len), false, false);
                boolean insert = false;
                // Transitions: 0→1 starts a stroke, 1→1 extends it, 1→0 ends it, and 0→0 does
                // nothing.
                if (lastState == 0) {
                    //上个状态非下压
                    if (current == 1) {
                        //当前状态 开始下压
                        startFilling();
                        insert = true;
                    }
                } else {
                    //上个状态下压
                    if (current == 1) {
                        //当前状态 也是下压
                        if (fillingStage.isStart) {
                            // Always true here because current == 1 needs the machinery open; adds
                            // the ms since the previous record.
                            if (isOpenMachinery == OpenStateEnum.OPEN)
                                fillingStage.fillingTotalTime = (int) (fillingStage.fillingTotalTime + (startTime - fillingStage.fillingEndTime));
                            updateFilling(startFillingHeight - length);
                            insert = true;
                        }
                    } else {
                        //当前状态 结束当前行程 执行穿桩
                        if (fillingStage.isStart) {
                            stopFilling(startFillingHeight - length);
                            insert = true;
                        }
                    }
                }
                lastState = current;
                // Fires on the laser turning on for a pipe that already has strokes and no
                // measured remaining length. pipeUnDepthed leaves 100 here, which blocks another
                // trigger while it stays below 100.
                if (lasterLaserState == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN && pipe != null && (hammerCount.get() != 0) && pipeUnDepthed == 100) {
                    // Restarting the stroke puts the distance before and after the measurement
                    // into separate stroke records.
                    if (fillingStage.isStart) {
                        stopFilling(startFillingHeight - length);
                        Log.d(TAG, "激光触发结束当前行程 新建行程");
                        startFilling();
                    }
                    pipeUnDepthed = laserLen;
                    pipe.setPipeUnDepthed(pipeUnDepthed);
                    float pipeDepthed = caculateAllPeneration();
                    pipe.setPipeDepthed(pipeDepthed);
                    float apogee = (float) (currentH - gps1Len + laserLen);
                    pipe.setApogee(apogee);
                    // Pipe 1 example: penetration sum 3, currentH 10, gps1Len 2, baseHeight 0.5,
                    // machineLen 1 gives prelengh 11.5. perigee is then 8 − 11.5 = −3.5, apogee 8
                    // + 1.5 = 9.5 and length 13.
                    float prelengh = pipeDepthed;
                    if (pipe.getPipeOrder() != 1) {
                        // For later pipes, the previous pipe's remaining length is subtracted when
                        // it was measured.
                        PipeModel prePipe = pipes.get(pipe.getPipeOrder() - 1);
                        if (prePipe != null && prePipe.getPipeUnDepthed() != 100.0f)
                            prelengh -= prePipe.getPipeUnDepthed();
                    } else {
                        prelengh += (currentH - gps1Len - baseHeight + machineLen);
                    }
                    float perigee = (float) (currentH - gps1Len - prelengh);
                    pipe.setPerigee(perigee);
                    float pipeLen = apogee - perigee;
                    // Example: length 13 against pipe1 12 differs by 1 > 0.5, so only half the
                    // difference is kept, giving 12.5.
                    if (isOpen) {
                        if (pipe.getPipeOrder() == 1) {
                            float judge = pipeLen - pipe1;
                            if (Math.abs(judge) > 0.5) {
                                pipeLen = pipe1 + judge / 2;
                            }
                        } else if (pipe.getPipeOrder() == 2) {
                            float judge = pipeLen - pipe2;
                            if (Math.abs(judge) > 0.5) {
                                pipeLen = pipe2 + judge / 2;
                            }
                        }
                    }
                    pipe.setPipeLen(pipeLen);
                    pipe.setAllHammer(hammerCount.get());
                    insert = true;
                    Log.d(TAG, "激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + prelengh + "-剩余长度:" + pipeUnDepthed);
                }
                // One process row is written per record that started, extended or stopped a
                // stroke, or hit the laser edge.
                if (insert)
                    notifyProcess(true);
                if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                    if (!isWeld.get() && hammerCount.get() != 0) {
                        // A pipe's hammer count is stored at the laser edge and when the pipe is
                        // closed. A pipe after the first needs more than one recorded stroke
                        // before a weld opens a new pipe.
                        if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                            pipe.setStartWeld(startTime);
                            Log.d(TAG, "开始焊接，更新上一根桩的结束时间");
                            // Example: currentH 10, gps1Len 2, measured remaining 1.5 gives a new
                            // bottom of 9.5 and a top of 8 + laserLen.
                            float apogee = (float) (currentH - gps1Len + laserLen);
                            float perigee = (float) (currentH - gps1Len);
                            if (pipeUnDepthed != 100)
                                perigee += pipeUnDepthed;
                            // When the laser is on at weld start, buildPipe falls back to its
                            // default length.
                            buildPipe(apogee, perigee, false, isOpenLaser1 == OpenStateEnum.OPEN);
                            weld1Stage.fillingTotalTime = 0;
                            weld2Stage.fillingTotalTime = 0;
                        } else {
                            Log.d(TAG, "之前有焊接记录，继续记录");
                        }
                        // Both weld clocks restart from this record.
                        lastWeldTime = this.startTime;
                        weld1Stage.fillingEndTime = this.startTime;
                        weld2Stage.fillingEndTime = this.startTime;
                        isWeld.set(true);
                    } else {
                        if (isOpenWeld1 == OpenStateEnum.OPEN) {
                            weld1Stage.fillingTotalTime = (int) (weld1Stage.fillingTotalTime + (startTime - weld1Stage.fillingEndTime));
                            weld1Stage.fillingEndTime = startTime;
                        }
                        if (isOpenWeld2 == OpenStateEnum.OPEN) {
                            weld2Stage.fillingTotalTime = (int) (weld2Stage.fillingTotalTime + (startTime - weld2Stage.fillingEndTime));
                            weld2Stage.fillingEndTime = startTime;
                        }
                        // ms to whole seconds with integer division: 2500 + 1800 gives 4.
                        pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);
                        // With 1000 ms steps the difference is exactly 1000 after one record, so
                        // the pipe is saved every second weld record.
                        if (this.startTime - lastWeldTime > 1000) {
                            lastWeldTime = this.startTime;
                            pipe.setEndWeld(lastWeldTime);
                            Log.d(TAG, "notifyWeldWork: 持续焊接，更新焊接时常:" + pipe.getWeldTotal() + "秒");
                            notifyProcess(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a current pipe, which notifyValue builds beforehand. Example: stored apogee 9.5,
     * recomputed 9.8, minDis 0.1 gives fv 0.3. Both ends move up 0.3 and a measured remaining
     * length of 1.5 becomes 1.2; the change is cached, not saved.
     */
    private void startFilling() {
        Log.d(TAG, "开始下压:" + order.get());
        float fv = (float) (currentH - gps1Len + laserLen - pipe.getApogee());
        if (Math.abs(fv) > minDis) {
            pipe.setApogee(pipe.getApogee() + fv);
            pipe.setPerigee(pipe.getPerigee() + fv);
            if (pipeUnDepthed != 100)
                pipeUnDepthed -= fv;
            updatePipe(pipe, false);
            Log.d(TAG, "下压开始前调整车辆 需要将未下压距离增大：" + fv + "->" + pipeUnDepthed);
        }
        startFillingHeight = length;
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = startTime;
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;
        float fillingPressure = fillingStage.fillingPressure;
        float fillingMPressure = fillingStage.fillingMPressure;
        float fillingDis = fillingStage.fillingDis;
        int stability = fillingStage.fillingTotalTime / 1000;
        // The stroke row is inserted at once with zero distance and pressure. hammerCount is
        // incremented here, so stroke numbers start at 1 on each pipe.
        hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, this.avgHammer, fillingMPressure, hammerCount.incrementAndGet(), fillingDis, fillingPressure, stability);
        // A stroke start ends the weld phase, so the next weld record opens a new pipe.
        if (isWeld.get()) {
            isWeld.set(false);
        }
        // Waiting time, in seconds, between the weld end and the first stroke, for pipes after the
        // first.
        if (hammerCount.get() == 1 && pipe.getPipeOrder() != 1) {
            long temp = this.startTime;
            pipe.setSleepTotal((temp - pipe.getEndWeld()) / 1000);
            updatePipe(pipe, false);
        }
    }

    /**
     * Keeps the highest calibrated pressure and the raw pressure at that moment. Raw 3, 5, 4 with
     * oneScale 1 give 30, 50, 40, so 50 and raw 5 are kept. The record changes in memory only.
     */
    private void updateFilling(float fillingDis) {
        fillingStage.fillingDis = fillingDis;
        float allPressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
        if (fillingStage.fillingPressure < allPressure) {
            fillingStage.fillingPressure = allPressure;
            fillingStage.fillingMPressure = mpressure;
        }
        allPressure = fillingStage.fillingPressure;
        float fillingMPressure = fillingStage.fillingMPressure;
        fillingStage.fillingEndTime = startTime;
        int stability = fillingStage.fillingTotalTime / 1000;
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, this.avgHammer, fillingMPressure, hammerCount.get(), fillingDis, allPressure, stability, false);
    }

    /**
     * Example: measured remaining 1.2 and stroke 0.5 leave 0.7. The stroke row is written again
     * through updateHammer with isFirst true.
     */
    private void stopFilling(float fillingDis) {
        fillingStage.isStart = false;
        pileDepth += fillingDis;
        fillingStage.fillingDis = fillingDis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = startTime;
        if (pipeUnDepthed < 100) {
            pipeUnDepthed = pipeUnDepthed - fillingDis;
            if (pipeUnDepthed > 100)
                pipeUnDepthed = 100;
        }
        this.avgHammer = caculateAvgHammer(pileDepth, allHammer);
        // Recomputed from the stored raw maximum; it matches fillingPressure while the pressure
        // states are unchanged.
        float allPressure = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);
        float fillingMPressure = fillingStage.fillingMPressure;
        float fillingDis1 = fillingStage.fillingDis;
        int stability = fillingStage.fillingTotalTime / 1000;
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, this.avgHammer, fillingMPressure, hammerCount.get(), fillingDis1, allPressure, stability, true);
        Log.d(TAG, "当前第" + hammerCount.get() + "下压,此次行程:" + fillingDis + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed + ",压桩力:" + fillingMPressure);
        Log.d(TAG, "停止下压:" + order.get());
    }


    /**
     * Sums the penetrations of the current pipe's strokes; 0 when the pipe has none yet.
     */
    private float caculateAllPeneration() {
        float apogee = 0;
        for (Map.Entry<Integer, HammerProcessModel> pe : hammers.entrySet()) {
            apogee += pe.getValue().getPenetration();
        }
        return apogee;
    }

    //统计最近0.1米内的下压次数
    private int caculateAvgHammer(float disPlace, int hammerCount) {
        //每0.1米入土信息
        int avgHammer = 0;
        if (hammerCount > 0) {
            if (piling.size() == 0) {
                //第一次
                HammerMeterModel model = new HammerMeterModel();
                model.setDepth(disPlace);
                model.setHammer(hammerCount);
                piling.add(model);
                avgHammer = 1;
            } else {
                //后续
                HammerMeterModel meterModel = new HammerMeterModel();
                meterModel.setDepth(disPlace);
                meterModel.setHammer(hammerCount);
                piling.add(meterModel);
                float comparedepth = 0;
                if (disPlace < 0.1f) {
                    comparedepth = 0;
                } else {
                    comparedepth = disPlace - 0.1f;
                }
                Iterator<HammerMeterModel> meters = piling.iterator();
                while (meters.hasNext()) {
                    float judge = meters.next().getDepth();
                    if (judge >= comparedepth && judge <= disPlace) {
                        avgHammer += 1;
                    } else {
                        meters.remove();
                    }
                }
            }
        }
        return avgHammer;
    }

    /**
     * Field reuse: drop time and RTT hold the two pressure states, all time holds the
     * recent-window count, drop height the raw pressure, surplus the calibrated pressure and
     * stability the stroke seconds. allHammer grows even if the insert fails, and the model is
     * returned either way.
     */
    private HammerProcessModel insertHammer(int aPressure, int bPressure, int avgHammer, float mPressure
            , int hammerCount, float fillingDis, float fillingPressure, int fillingTotal) {
        allHammer++;
        HammerProcessModel model = null;
        try {
            model = new HammerProcessModel();
            model.setRaiseTime(1);
            model.setDropTime(aPressure);
            model.setRTT(bPressure);
            model.setAllTime(avgHammer);
            model.setDropHeight(mPressure);
            model.setHammer(hammerCount);
            model.setPenetration(fillingDis);
            model.setPipeOrder(pipe.getPipeOrder());
            model.setTime(System.currentTimeMillis());
            model.setUUID(uuid);
            model.setSurplus(fillingPressure);
            model.setStability(fillingTotal);
            HammerProcessModel finalHammerProcess = model;
            HammerProcessDao hammerProcessDao = new HammerProcessDaoImpl();
            // The callback returns the model's values at the moment the DAO calls it.
            hammerProcessDao.insert(new SqlParam.Builder(HammerProcessModel.class.getSimpleName()).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int actualIndex) {
                    return finalHammerProcess.getContentValues();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }
        return model;
    }


    //新建桩节
    private void buildPipe(float newApogee, float newPerigee, boolean hasWeld, boolean isDepthed) {
        //更新上个桩节
        if (pipe != null) {
            // Closes the previous pipe. Its pressed depth is length minus remaining length when
            // remaining was measured, otherwise 0.
            pipe.setEndWork(startTime);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);  //当前桩节未下压距离
            float pipeDepthed = 0;
            if (pipeUnDepthed != 100) {
                pipeDepthed = pipe.getPipeLen() - pipe.getPipeUnDepthed(); //当前桩节桩入土长度
            }
            pipe.setPipeDepthed(pipeDepthed);
            pipe.setVertical(vertical);
            updatePipe(pipe, true);
        }

        //构建当前桩节
        int pipeOrder = pipeCount.incrementAndGet(); //桩节计数++
        pipe = new PipeModel();
        apogee = newApogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);
        perigee = newPerigee;
        pipe.setPerigee(perigee);
        // Example: bottom 8 gives a length of 6, and remaining = 14 − (currentH − gps1Len); with 8
        // there it is 6. The stored apogee keeps newApogee because it was set before this
        // reassignment.
        if (isDepthed) {
            //激光无法触发时使用默认桩长
            apogee = perigee + 6;
            pipeUnDepthed = (float) (apogee - (currentH - gps1Len));
            Log.d(TAG, "激光无法触发，桩管过短,当前默认桩长:" + (apogee - perigee));
        } else {
            pipeUnDepthed = 100;
        }
        pipe.setPipeUnDepthed(pipeUnDepthed);
        pipe.setPipeLen(apogee - perigee);
        pipe.setPipeOrder(pipeOrder);
        pipe.setPipeState(hasWeld ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setStartWork(startTime);
        pipe.setEndWork(startTime);
        pipe.setStartWeld(startTime);
        pipe.setEndWeld(startTime);
        PipeDao pipeDao = new PipeDaoImpl();
        // Inserted with REPLACE, selected by UUID and pipe order.
        pipeDao.insert(new SqlParam.Builder(PipeModel.class.getSimpleName())
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeOrder)}).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int actualIndex) {
                return pipe.getContentValues();
            }
        });
        //清除当前桩节下压数据
        hammerProcess = null;
        hammerCount.set(0);  //当前预应力桩 锤击数
        hammers.clear();
        notifyProcess(false);
        Log.d(TAG, "当前桩节:序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());
    }

    /**
     * Always caches the pipe by order; it writes to the database only when save is true. The
     * parameter hides the field, so the callback reads the pipe that was passed in.
     */
    private void updatePipe(PipeModel pipe, boolean save) {
        if (pipe != null) {
            final int pipeOrderTemp = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);
            if (save) {
                pipe.setPileName(pileName);
                PipeDao pipeDao1 = new PipeDaoImpl();
                final String uuid = pipe.getUUID();
                pipeDao1.update(new SqlParam.Builder(PipeModel.class.getSimpleName())
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeOrderTemp)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int actualIndex) {
                        return pipe.getContentValues();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no stroke record exists. It updates the record in place and in hammers,
     * and inserts it with REPLACE only when isFirst is true, which stopFilling passes.
     */
    private void updateHammer(int aPressure, int bPressure, int avgHammer, float mPressure
            , int hammerCount, float fillingDis, float fillingPressure, int fillingTotal, boolean isFirst) {
        try {
            if (hammerProcess == null) {
                return;
            }
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(aPressure);
            hammerProcess.setRTT(bPressure);
            hammerProcess.setAllTime(avgHammer);
            hammerProcess.setDropHeight(mPressure);
            hammerProcess.setHammer(hammerCount);
            hammerProcess.setPenetration(fillingDis);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(fillingPressure);
            hammerProcess.setStability(fillingTotal);
            hammers.put(hammerCount, hammerProcess);
            if (isFirst) {
                HammerProcessDao hammerProcessDao = new HammerProcessDaoImpl();
                HammerProcessModel finalHammerProcess = hammerProcess;
                hammerProcessDao.insert(new SqlParam.Builder(HammerProcessModel.class.getSimpleName()).build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int actualIndex) {
                        return finalHammerProcess.getContentValues();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    /**
     * Gathers current values into a process row. Arguments go in by position: the window count as
     * isUp, the raw pressure as drilling height, and 1 + both pressure states as pressure state.
     * With false nothing is stored.
     */
    private void notifyProcess(boolean serialize) {
        float sinkSumDepth = hammerProcess == null ? 0 : hammerProcess.getPenetration();
        int hammerSum = hammerCount.get();
        int pipeNum = pipe == null ? 0 : pipe.getPipeOrder();
        float pipeLength = pipe == null ? 0 : pipe.getPipeLen();
        int pipeState = pipe == null ? 0 : pipe.getPipeState();
        long weldDuration = pipe == null ? 0 : pipe.getWeldTotal();
        long waitDuration = pipe == null ? 0 : pipe.getSleepTotal();
        float piledeep = pileDepth;
        int hemmeravg = allHammer;
        float dltaH = vertical;
        int beatheight = avgHammer;
        float filhammerheight = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
        float afterPresuresum = hammerProcess == null ? 0 : hammerProcess.getSurplus();
        int stabiledeep = (hammerProcess == null ? 0 : hammerProcess.getStability());
        float z = caculateOffsetZ();
        float pipez = caculatePipeZ();
        int time = hammerProcess == null ? 0 : (hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT());
        if (serialize) {
            PilingProcessModel processModel = getPilingProcess(sinkSumDepth, hammerSum, pipeNum, pipeLength, beatheight, filhammerheight, z, pipez, afterPresuresum, time);
            new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int actualIndex) {
                    return processModel.getContentValues();
                }
            });
            if (pipeUnDepthed != 100)
                Log.d(TAG, "送桩深度:" + z + ",pipeUnDepthed:" + pipeUnDepthed + ",currentH:" + currentH + ",gps1Len:" + gps1Len + ",pipeZ:" + pipez);
        }
    }

    /**
     * Example: currentH 10, gps1Len 2, remaining 1.5 and an open stroke of 0.4 give 9.1. An
     * unmeasured length gives 0.
     */
    private float caculatePipeZ() {
        float z = 0;
        if (pipeUnDepthed == 100) {
            z = 0;
            len = -1;
        } else {
            float temp = pipeUnDepthed;
            if (fillingStage.isStart) {
                temp -= fillingStage.fillingDis;
            }
            z = (float) (currentH - gps1Len + temp);
        }
        return z;
    }

    /**
     * Same as caculatePipeZ minus baseHeight; with baseHeight 0.5 the example gives 8.6.
     */
    private float caculateOffsetZ() {
        float z = 0;
        if (pipeUnDepthed == 100) {
            z = 0;
            len = -1;
        } else {
            float temp = pipeUnDepthed;
            if (fillingStage.isStart) {
                temp -= fillingStage.fillingDis;
            }
            z = (float) (currentH - gps1Len - baseHeight + temp);
        }
        return z;
    }

    /**
     * Does nothing without a pipe; the last pipe's end time, hammer count and lengths are saved.
     */
    public void updateReport() {
        if (pipe != null) {
            // An open stroke is closed first and one final process record is written.
            if (fillingStage.isStart) {
                Log.d(TAG, "还未施工完成");
                stopFilling(startFillingHeight - length);
                int hammerSum = hammerCount.get();
                float sinkSumDepth = hammerProcess.getPenetration();
                int pipeNum = pipe.getPipeOrder();
                float pipeLength = pipe.getPipeLen();
                int hemmeravg = avgHammer;
                float filhammerheight = hammerProcess.getDropHeight();
                float afterPresuresum = hammerProcess.getSurplus();
                float z = caculateOffsetZ();
                float pipez = caculatePipeZ();
                int time = hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
                PilingProcessModel processModel = getPilingProcess(sinkSumDepth, hammerSum, pipeNum, pipeLength, hemmeravg, filhammerheight, z, pipez, afterPresuresum, time);
                new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())}).build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int actualIndex) {
                        return processModel.getContentValues();
                    }
                });
            }
            // This local hides the field and holds the ms since the pipe started, divided by 1000
            // for the log.
            long startTime = this.startTime - pipe.getStartWork();
            pipe.setEndWork(this.startTime);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            // Pressed length here is the sum of penetrations, while buildPipe uses length minus
            // remaining.
            float pipeDepthed = caculateAllPeneration();
            pipe.setPipeDepthed(pipeDepthed);
            updatePipe(pipe, true);
            long weldTime = pipe.getWeldTotal();
            long sleepTime = pipe.getSleepTotal();
            Log.d(TAG, "结束工作 结束时长:" + (startTime / 1000) + "s——焊接时长:" + weldTime + "s");
        }
    }

    /**
     * End time is the last accounted timestamp and total time the accumulated ms; int totals limit
     * the sum.
     */
    static class WeldStage {
        public long fillingEndTime;
        public int fillingTotalTime;
    }

    /**
     * Holds the stroke in progress; isStart says whether a stroke is open.
     */
    static class FillingStage {
        public boolean isStart = false;
        public int fillingTotalTime;
        public long fillingEndTime;
        public float fillingDis;
        public float fillingHeight;
        public float fillingPressure;
        public float fillingMPressure;
    }

    /**
     * Only the constructor sets these.
     */
    static class MachineryStage {
        public int machineryTotalTime;
        public long machineryEndTime;
    }

    /**
     * Belt and machinery states of the previous and current records.
     */
    static class Stage {
        OpenState last;
        OpenState current;

        /**
         * Ranges from 2 to 8. Last belt-only (2) plus current both (3) gives 5, and so does 1 + 4,
         * so sums can coincide.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        /**
         * Codes: both open 3, belt only 2, machinery only 4, neither 1.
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
     * notifyValue builds a new instance each record instead of changing an existing one.
     */
    static class OpenState {
        OpenStateEnum beltOpen; //皮带
        OpenStateEnum machineryOpne;//发动机
        OpenStateEnum laser1Open;

        public OpenState(OpenStateEnum beltOpen, OpenStateEnum machineryOpne, OpenStateEnum laser1Open) {
            this.beltOpen = beltOpen;
            this.machineryOpne = machineryOpne;
            this.laser1Open = laser1Open;
        }
    }
}
