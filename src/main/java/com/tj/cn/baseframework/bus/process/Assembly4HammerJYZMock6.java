/*
 * Turns text status messages from a pile-pressing machine into per-pile records. notifyValue
 * parses one message, updates pressure, laser, weld and height readings, and drives a small state
 * machine that starts, extends and stops pressing strokes (startFilling, updateFilling,
 * stopFilling) and splits the pile into sections (buildPipe). Section state lives in the pipe
 * field and the pipes map, stroke state in hammerProcess, hammers and fillingStage, and a
 * pipeUnDepthed of 100 marks the remaining section length as not yet known. The first accepted
 * message only seeds state and later ones do the work, while notifyProcess persists progress rows
 * and updateReport closes any open stroke and writes the final section record.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.process.IAssembly.OpenStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 压桩过程组装：解析上报数据，记录桩节、下压行程与焊接过程
 */
public class Assembly4HammerJYZMock6 {

    private static final String TAG = "Assembly4HammerJYZMock6";
    /**
     * The stroke record being built: startFilling creates it, updateFilling and stopFilling
     * refresh it, and buildPipe sets it to null so updateHammer ignores calls until the next
     * stroke starts on the new section.
     */
    private HammerProcessModel hammerProcess;
    /**
     * Current pile section; stays null until notifyValue builds the first one on the second
     * accepted message, and startFilling, insertHammer and the weld logic dereference it after
     * that point.
     */
    private PipeModel pipe;

    /**
     * Configured offsets: a section's top is estimated as currentH - gps1Len + laserLen and its
     * bottom as currentH - gps1Len.
     */
    private float laserLen = 0f;
    private float gps1Len = 0f;

    /**
     * Multipliers that caculatePressure picks from how many pressure switches are open.
     */
    private float oneScale = 1;
    private float twoScale = 1;
    private float threeScale = 1;
    /**
     * Smallest top-height drift that startFilling corrects before a stroke begins.
     */
    private float minDis = 0;
    /**
     * Raw weld readings from the last message, compared against weld1Work and weld2Work to set the
     * two weld states.
     */
    private float weld1Value = 0;
    private float weld2Value = 0;

    /**
     * Time of the last RTK fix; updateFilling uses the RTK elevation only within 3000 ms of it.
     */
    private long recvRtkTime = NTP.currentTimeMillis();
    /**
     * Height above ground from the previous accepted message; startFilling takes it as the
     * stroke's starting height.
     */
    private float lastGpsHeight = 0;

    /**
     * pipeCount numbers sections from 1 through incrementAndGet in buildPipe; orderNum numbers the
     * progress rows built by getPilingProcess.
     */
    private AtomicInteger pipeCount = new AtomicInteger(0);
    private AtomicInteger orderNum = new AtomicInteger(0);

    /**
     * Remaining length of the current section; 100 means unknown and is checked with == and !=
     * throughout, and it becomes known when the laser fires or a section is built with isMeidao.
     */
    private float pipeUnDepthed = 100f;

    /**
     * Reads configuration first so thresholds exist, then takes the surveyed X, Y and H as the
     * starting position and sets every stage's end time to start so later elapsed-time sums
     * measure from it.
     */
    public Assembly4HammerJYZMock6(PilePointModel pileInfo, long start, float vertical) {

        updateJudgeParam();
        startTime = start;
        this.vertical = vertical;

        pileName = pileInfo.getPileName();
        uuid = pileInfo.getUUID();

        // Resets the per-section counters and the unknown-length sentinel for a fresh pile.
        if (pipe == null) {
            hammerCount = new AtomicInteger(0);
            pipeUnDepthed = 100f;
            pipeCount = new AtomicInteger(0);
        }

        // currentH is overwritten later by the 定位高 value of every accepted message.
        currentX = (float) pileInfo.getInfactX();
        currentY = (float) pileInfo.getInfactY();
        currentH = pileInfo.getInfactH();

        machineryStage = new MachineryStage();
        machineryStage.machineryTotalTime = 0;
        machineryStage.machineryEndTime = startTime;

        fillingStage = new FillingStage();
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = startTime;
        fillingStage.fillingDis = 0;
        fillingStage.fillingHeight = 0;

        weld1Stage = new WeldStage();
        weld1Stage.fillingEndTime = startTime;
        weld1Stage.fillingTotalTime = 0;

        weld2Stage = new WeldStage();
        weld2Stage.fillingEndTime = startTime;
        weld2Stage.fillingTotalTime = 0;

        orderNum = new AtomicInteger(0);

    }

    /**
     * Reloads every threshold and length from ConfigUtil and can be called again to refresh them;
     * weld1Work is parsed from a string, so a non-numeric setting throws NumberFormatException
     * here and therefore from the constructor too.
     */
    public void updateJudgeParam(){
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
        contactInterval = ConfigUtil.getInstance().getContactInterval();
        hPressureWork = ConfigUtil.getInstance().getHPressureWork();
        mPressureWork = ConfigUtil.getInstance().getMPressureWork();
        weld1Work = Float.parseFloat(ConfigUtil.getInstance().getWeldWork());
        weld2Work = ConfigUtil.getInstance().getPipeWeldTarget();
        rtkPipeLen = ConfigUtil.getInstance().getRtkPipeLen();
        rtkStandard = ConfigUtil.getInstance().getRtkStandard();
    }

    /**
     * Scales a raw pressure by the factor for the number of open pressure switches; a sum of 0
     * uses oneScale, 1 uses twoScale, and any other sum, including 2, uses threeScale.
     */
    private float caculatePressure(int aPressureState1, int aPressureState2, float value) {
        int sum = aPressureState1 + aPressureState2;
        if (sum == 0) {
            // The sum of the two pressure switch states picks the scale. Each branch multiplies by
            // 10, so a value of 2.5 with oneScale 1 gives 25.
            return oneScale * value * 10;
        } else if (sum == 1) {
            return twoScale * value * 10;
        } else {
            return threeScale * value * 10;
        }
    }

    /**
     * Holds the previous and current on/off samples taken by notifyValue, which replaces both with
     * new objects on each accepted message.
     */
    static class Stage {

        OpenState current;
        OpenState last;

        /**
         * Codes each sample as 1 (belt and machinery closed), 2 (belt only), 3 (both open) or 4
         * (machinery only) and adds the two codes, so going from both open to both closed gives 3
         * + 1 = 4.
         */
        public int getState() {
            return getLastState() + getCurrentState();
        }

        private int getLastState() {
            return (last.beltOpen == OpenStateEnum.OPEN ? (last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) : (last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1));
        }

        private int getCurrentState() {
            return (current.beltOpen == OpenStateEnum.OPEN ? (current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) : (current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1));
        }

    }

    /**
     * One sample of belt, machinery and laser state; notifyValue reads laser1Open of the previous
     * sample to detect the laser switching on.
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
     * Created on the first accepted message; while it is null, notifyValue only seeds the heights
     * and skips all stroke, section and weld logic.
     */
    private Stage stage;

    /**
     * Height above ground when the current stroke began; the stroke distance is this value minus
     * the latest height.
     */
    private float startFillingHeight;

    /** 开始时间 */
    private long startTime;
    /** 垂直度 */
    private float vertical;
    /** 桩名 */
    private String pileName;
    /** 桩名唯一标识 */
    private String uuid;
    /** 打击次数 */
    private AtomicInteger hammerCount;
    private float degreeX;
    private float degreeY;
    private float dltaX;
    private float dltaY;
    /** 勘测桩X */
    private double currentX;
    /** 勘测桩Y */
    private double currentY;
    /** 勘测桩H */
    private double currentH;
    /** 离地高度 */
    private float length;
    /** 远地点H */
    private float apogee;
    /** 近地点H */
    private float perigee;
    /** 锤子平均次数 */
    private int avgHammer;
    /** 锤子总次数 */
    private int allHammer;
    /** 入土长度 */
    private float pileDepth;
    /** 基准H */
    private float baseHeight;
    /** 抱桩工作压力 */
    private float hPressureWork;
    /** 压桩工作压力 */
    private float mPressureWork;

    /**
     * Set by updateFilling to elevation - rtkPipeLen when the RTK fix is recent and gpsQuality is
     * 4, otherwise to 0.
     */
    private float validRtkElevation;

    /** 桩管1 */
    private float pipe1;
    /** 桩管2 */
    private float pipe2;
    /** 工程配置桩管 */
    private boolean isOpen;
    private int gpsQuality;
    private float elevation;
    /** 本体长度 */
    private float machineLen;
    /** 接触间隔 */
    private float contactInterval;
    /** rtk桩管长度 */
    private float rtkPipeLen;
    /** rtk 精准标高值 */
    private float rtkStandard;

    /**
     * fillingStage carries the running stroke's distance, peak pressures and elapsed milliseconds;
     * the two weld stages add up milliseconds while their weld channel reads open.
     */
    private MachineryStage machineryStage;
    private FillingStage fillingStage;
    private WeldStage weld1Stage;
    private WeldStage weld2Stage;

    static class MachineryStage {

        public long machineryEndTime;
        public int machineryTotalTime;

    }

    static class FillingStage {

        public boolean isStart = false;
        public long fillingEndTime;
        public int fillingTotalTime;
        public float fillingDis;
        public float fillingMPressure;
        public float fillingPressure;
        public float fillingHeight;
    }

    static class WeldStage {

        public long fillingEndTime;
        public int fillingTotalTime;

    }

    /**
     * Sections keyed by order, filled by updatePipe; the laser branch of notifyValue looks up the
     * previous section here to subtract its remaining length.
     */
    private LinkedHashMap<Integer, PipeModel> pipes = new LinkedHashMap<>();
    /**
     * Depth samples for caculateAvgHammer, trimmed to the last 0.1 m on each call.
     */
    private List<HammerMeterModel> piling = new ArrayList<>();
    /**
     * Stroke records of the current section keyed by stroke number, so repeated updates of one
     * stroke replace its entry; summed by caculateAllPeneration and cleared by buildPipe.
     */
    private ConcurrentMap<Integer, HammerProcessModel> hammers = new ConcurrentHashMap<>();
    /** 压桩压力 */
    private float mpressure = 0;
    /** 抱桩压力 */
    private float hpressure = 0;

    private double lat;
    private double lng;

    private float getVertical() {
        return vertical;
    }
    /**
     * Scheduled task handles that getFuture and setFuture1 read and write by key.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    public ScheduledFuture<?> getFuture(String bri) {
        return futureMap.get(bri);
    }

    public void setFuture1(String bri, ScheduledFuture<?> future) {
        futureMap.put(bri, future);
    }

    /**
     * Counts accepted messages; incremented once per match in notifyValue.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /** 接触器开关 */
    private OpenStateEnum isOpenBZKG = OpenStateEnum.CLOSE;
    /**
     * Previous 接触式抱桩 counter value; -1 until the first message, so the first delta is 0 and the
     * contact reads OPEN.
     */
    private long lastContact = -1;
    /** 皮带状态 */
    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
    /** 压桩状态 */
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;
    /** 激光1触发 */
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenUltr = OpenStateEnum.CLOSE;
    /** 压力开关1 */
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    /** 压力开关2 */
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    /** 焊接1状态 */
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    /** 焊接2状态 */
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;

    /**
     * 1 if the previous message met the stroke condition, 0 otherwise; notifyValue compares it
     * with isPlus to tell a stroke start from its continuation or end.
     */
    private int lastState;

    private PeriodData beltPeriod;
    private PeriodData machineryPeriod;

    /**
     * True while a weld is in progress; the first weld sample sets it and startFilling clears it,
     * so the next weld after a stroke is treated as a new weld start.
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false);

    /**
     * Absolute change of the contact counter between the last two messages.
     */
    private long dltaContact;

    /** 上次焊接时间点 */
    private long lastWeldTime;
    /** 焊接1判定阈值 */
    private float weld1Work;
    /** 焊接2判定阈值 */
    private float weld2Work;

    /**
     * Opens a stroke: realigns the section heights if the machine moved, records the start height,
     * zeroes the stroke values and creates a record numbered by the incremented hammerCount.
     */
    private void startFilling() {
        Log.d(TAG, pileName + " 开始下压:");
        // Drift between the expected and stored top; e.g. apogee 13 with currentH 10.5, gps1Len 2
        // and laserLen 5 gives d = 13.5 - 13 = 0.5, and with minDis 0.1 both ends shift up by 0.5
        // and a known remaining length of 5 becomes 4.5.
        float d = (float) ((currentH - gps1Len + laserLen) - pipe.getApogee());
        if (Math.abs(d) > minDis) {
            pipe.setApogee(pipe.getApogee() + d);
            pipe.setPerigee(pipe.getPerigee() + d);
            // Only a known remaining length is shifted; the 100 sentinel is left untouched.
            if (pipeUnDepthed != 100) {
                pipeUnDepthed = pipeUnDepthed - d;
            }
            updatePipe(pipe, false);
            Log.d(TAG, pileName + " 下压开始前调整车辆 需要将未下压距离增大：" + d + "->" + pipeUnDepthed);
        }

        // Uses the previous message's height, so the movement in the sample that switched the
        // stroke on is counted in the distance.
        startFillingHeight = lastGpsHeight;

        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;

        // All of these are zero after the reset above, so the new stroke record starts with zero
        // distance, pressure and time.
        float finalPressure = fillingStage.fillingPressure;
        float finalMpressure = fillingStage.fillingMPressure;
        float finalDis = fillingStage.fillingDis;
        int allTime = fillingStage.fillingTotalTime / 1000;

        // insertHammer also increments allHammer, which buildPipe does not reset, while
        // hammerCount restarts at 0 for each section.
        hammerProcess = insertHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, finalMpressure, hammerCount.incrementAndGet(), finalDis, finalPressure, allTime);

        if(isWeld.get()){
            isWeld.set(false);
        }
        // On the first stroke of any section after the first, the idle time since that section's
        // weld ended is stored in seconds as sleepTotal.
        if (hammerCount.get() == 1) {
            if (pipe.getPipeOrder() != 1) {
                long endTime = NTP.currentTimeMillis();
                long total = endTime - pipe.getEndWeld();
                pipe.setSleepTotal(total / 1000);
                updatePipe(pipe, false);
            }
        }
    }

    /**
     * Refreshes the running stroke with the distance so far and the highest scaled pressure seen,
     * keeping the raw pressure that produced that peak.
     */
    private void updateFilling(float dis) {
        fillingStage.fillingDis = dis;

        float pressureLocal = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, mpressure);
        // Keeps the peak: with a stored 30 and a new scaled value of 25, 30 is reported and the
        // raw pressure saved for 30 stays.
        if (fillingStage.fillingPressure < pressureLocal) {
            fillingStage.fillingPressure = pressureLocal;
            fillingStage.fillingMPressure = mpressure;
        } else {
            pressureLocal = fillingStage.fillingPressure;
        }

        float finalMpressure = fillingStage.fillingMPressure;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();

        int allTime = fillingStage.fillingTotalTime / 1000;

        // Changes only the in-memory record; the database write of a stroke happens in
        // stopFilling.
        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, finalMpressure, hammerCount.get(), dis, pressureLocal, allTime, false);

        // The RTK elevation counts only when the fix is under 3 s old and gpsQuality is 4;
        // otherwise validRtkElevation is reset to 0.
        if (NTP.currentTimeMillis() - recvRtkTime < 3000) {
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
     * Closes the stroke: adds its distance to the pile depth, takes it off the remaining length,
     * recomputes the 0.1 m count and writes the stroke record to the database.
     */
    private void stopFilling(float delta) {
        fillingStage.isStart = false;

        pileDepth += delta;
        fillingStage.fillingDis = delta;

        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = NTP.currentTimeMillis();

        // Only a known remaining length is reduced; a negative delta (the height rose) can raise
        // it, so it is capped at the sentinel, e.g. 99.9 - (-0.3) = 100.2 becomes 100.
        if (pipeUnDepthed < 100f) {
            pipeUnDepthed = pipeUnDepthed - delta;
            if (pipeUnDepthed > 100f) {
                pipeUnDepthed = 100f;
            }
        }

        // caculateAvgHammer returns a count of depth samples; allHammer only has to be above 0 for
        // it to record anything.
        avgHammer = caculateAvgHammer(pileDepth, allHammer);

        // Rebuilt from the peak raw pressure but with the switch states at stop time, which decide
        // the scale used for the stored value.
        float pressureLocal = caculatePressure(isOpenAPressure1.state, isOpenAPressure2.state, fillingStage.fillingMPressure);

        float finalMpressure = fillingStage.fillingMPressure;
        float finalDis = fillingStage.fillingDis;
        int allTime = fillingStage.fillingTotalTime / 1000;

        updateHammer(isOpenAPressure1.state, isOpenAPressure2.state, avgHammer, finalMpressure, hammerCount.get(), finalDis, pressureLocal, allTime, true);

        Log.d(TAG, pileName + " 当前第" + hammerCount.get() + "下压,此次行程:" + delta + ",总入土深度：" + pileDepth + "剩余长度:" + pipeUnDepthed + ",压桩力:" + finalMpressure);
        Log.d(TAG, pileName + " 停止下压:");
    }

    /**
     * Total penetration of the current section, adding the latest distance of each stroke stored
     * in hammers.
     */
    private float caculateAllPeneration() {

        float result = 0;
        for (HammerProcessModel hammerProcessModel : hammers.values()) {
            result += hammerProcessModel.getPenetration();
        }
        return result;
    }

    /**
     * 0.1米处平均次数
     */
    private int caculateAvgHammer(float depth, int allHammerBlow) {
        // Appends the current depth, drops every sample outside the window from depth - 0.1 to
        // depth and counts the rest; e.g. kept depths 0.95, 1.02 and 1.08 with a new depth 1.10
        // give the window 1.00 to 1.10, 0.95 is removed and the result is 3.
        int all = 0;

        // 如果有这个数据才进行后续逻辑
        if (allHammerBlow > 0) {
            // The very first sample returns 1 without trimming anything.
            if (piling.size() == 0) {
                HammerMeterModel hammerMeterModel = new HammerMeterModel();
                hammerMeterModel.setDepth(depth);
                hammerMeterModel.setHammer(allHammerBlow);
                piling.add(hammerMeterModel);
                all = 1;
            } else {
                HammerMeterModel hammerMeterModel = new HammerMeterModel();
                hammerMeterModel.setDepth(depth);
                hammerMeterModel.setHammer(allHammerBlow);
                piling.add(hammerMeterModel);
                // 0.1米处平均次数方法
                float beginDepth = 0;
                Float temp = depth;
                // Near the surface the window starts at 0 instead of going negative.
                if (temp < 0.1f) {
                    beginDepth = 0;
                } else {
                    beginDepth = temp - 0.1f;
                }
                Iterator iterator = piling.iterator();
                while (iterator.hasNext()) {
                    HammerMeterModel item = (HammerMeterModel) iterator.next();
                    float itemDepth = item.getDepth();
                    // Samples deeper than the current depth are removed as well, which happens
                    // when the depth decreased.
                    if (itemDepth < beginDepth || itemDepth > depth) {
                        iterator.remove();
                        continue;
                    } else {
                        all += 1;
                    }
                }
            }
        }

        return all;
    }

    /**
     * Builds a stroke record from positional values: callers pass the two pressure switch states
     * as dropTime and rtt, avgHammer as allTime, raw pressure as dropHeight, distance as
     * penetration, scaled pressure as surplus and elapsed seconds as stability, and notifyProcess
     * reads them back under these names.
     */
    private HammerProcessModel insertHammer(int dropTime, int rtt, int allTime, float dropHeight, int hammer, float penetration, float surplus, int stability) {
        allHammer++;
        HammerProcessModel hammerProcess = null;
        try {
            hammerProcess = new HammerProcessModel();

            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(dropTime);
            hammerProcess.setRTT(rtt);
            hammerProcess.setAllTime(allTime);
            hammerProcess.setDropHeight(dropHeight);//下锤高度
            hammerProcess.setHammer(hammer);//锤数
            hammerProcess.setPenetration(penetration);//入土深度
            // Requires pipe to be non-null; the record is tied to the current section through its
            // order.
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(surplus);//"剩余长度"
            hammerProcess.setStability(stability);//"稳定度"

        } catch (Exception e1) {
            Log.e(TAG, "insertHammer:" + e1.getMessage());
        }
        Log.w(TAG, "插入一次送桩:" + hammerProcess.toString());
        return hammerProcess;
    }

    /**
     * Closes the current section in the database, inserts a new one numbered by pipeCount and
     * resets the per-section stroke and weld state.
     */
    private void buildPipe(float apogee, float perigee, boolean isJw3, boolean isMeidao) {

        if (pipe != null) {
            pipe.setEndWork(NTP.currentTimeMillis());
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            float depthed = 0;
            // The pressed length is known only when the remaining length is known, e.g. length 12
            // with 4 remaining gives 8; otherwise 0 is stored.
            if (pipeUnDepthed != 100.0f) {
                depthed = pipe.getPipeLen() - pipe.getPipeUnDepthed();
            }
            pipe.setPipeDepthed(depthed);
            pipe.setVertical(getVertical());
            updatePipe(pipe, true);
            Log.d(TAG, pileName + " 更新前一节: 桩长" + pipe.getPipeLen() + ",已压入深度:" + depthed + ",未压入深度:" + pipeUnDepthed);
        }

        int order = pipeCount.incrementAndGet();

        pipe = new PipeModel();

        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);//"远地点标高(m)"
        this.perigee = perigee;
        pipe.setPerigee(perigee);//"近地点标高(m)"

        // Used when the laser is already on at weld start: the section length defaults to 6 and
        // the remaining length runs from the machine reference up to that assumed top.
        if (isMeidao) {
            this.apogee = perigee + 6;
            // E.g. perigee 8.5, currentH 10 and gps1Len 2 give an assumed top of 14.5 and a
            // remaining length of 14.5 - 8 = 6.5.
            pipeUnDepthed = (float) (this.apogee - (currentH - gps1Len));
            Log.d(TAG, pileName + " 激光无法触发，桩管过短,当前默认桩长:" + (this.apogee - this.perigee));
        } else {
            pipeUnDepthed = 100f;
        }

        pipe.setPipeUnDepthed(pipeUnDepthed);

        // Uses this.apogee, so for isMeidao the stored length is 6 while the stored apogee keeps
        // the argument value.
        float len = this.apogee - this.perigee;

        pipe.setPipeLen(len);//桩管长
        pipe.setPipeOrder(order);
        pipe.setPipeState(isJw3 ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setVertical(getVertical());
        pipe.setStartWork(NTP.currentTimeMillis());
        pipe.setEndWork(NTP.currentTimeMillis());
        pipe.setStartWeld(NTP.currentTimeMillis());
        pipe.setEndWeld(NTP.currentTimeMillis());
        PipeDao pipeDao = new PipeDaoImpl();
        // REPLACE with UUID and order as selection means building the same order again overwrites
        // that row; the callback reads the pipe field when it is invoked.
        pipeDao.insert(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return pipe.getContentValues();
            }
        });

        // Clears the stroke state so updateHammer does nothing until the new section's first
        // stroke; the weld end times are not reset here.
        hammerProcess = null;
        hammerCount.set(0);
        hammers.clear();
        weld1Stage.fillingTotalTime = 0;
        weld2Stage.fillingTotalTime = 0;
        // With false, notifyProcess only computes the Z values and writes no row.
        notifyProcess(false);

        Log.d(TAG, pileName +  "当前桩节:序号=" + pipe.getPipeOrder() + " 节长=" + pipe.getPipeLen() + " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());
    }

    /**
     * 更新桩管
     *
     * @param pipe 桩节
     * @param isDB 是否写入数据库
     */
    private void updatePipe(PipeModel pipe, boolean isDB) {
        // The map entry is refreshed on every call; the database row is updated only when isDB is
        // true, which buildPipe and updateReport pass and startFilling does not.
        if (pipe != null) {
            final int order = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(), pipe);
            if (isDB) {
                pipe.setPileName(pileName);
                final PipeDao pipeDao = new PipeDaoImpl();
                final String uu = pipe.getUUID();
                pipeDao.update(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?", new String[]{uu, String.valueOf(order)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int id) {
                        return pipe.getContentValues();
                    }
                });
            }
        }
        Log.w(TAG, "更新桩节记录:" + pipe.toString());
    }

    /**
     * Overwrites the current stroke record in place with the same field mapping as insertHammer
     * and stores it under its stroke number; returns early when no stroke has started on this
     * section.
     */
    private void updateHammer(int dropTime, int rtt, int allTime, float dropHeight, int hammer, float penetration, float surplus, int stability, boolean isDB) {
        try {
            if (hammerProcess == null) {
                return;
            }
            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(dropTime);
            hammerProcess.setRTT(rtt);
            hammerProcess.setAllTime(allTime);
            hammerProcess.setDropHeight(dropHeight);//下锤高度
            hammerProcess.setHammer(hammer);//锤数
            hammerProcess.setPenetration(penetration);//入土深度
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(surplus);//"剩余长度"
            hammerProcess.setStability(stability);//"稳定度"
            hammers.put(hammer, hammerProcess);
            // Only stopFilling passes true, so one database insert is made per finished stroke.
            if (isDB) {
                HammerProcessDao dao = new HammerProcessDaoImpl();
                final HammerProcessModel finalHammerProcess = hammerProcess;
                dao.insert(new SqlParam.Builder("HammerProcessModel")
                        .build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return finalHammerProcess.getContentValues();
                    }
                });
            }
        } catch (Exception e1) {
            Log.e(TAG, "updateHammer:" + e1.getMessage());
        }
    }

    /**
     * Collects the section, stroke and pile totals, using 0 for anything missing when no section
     * or stroke exists yet, and writes a PilingProcessModel row only when isUpdate is true.
     */
    private void notifyProcess(boolean isUpdate) {

        final float penetration = (hammerProcess == null ? 0f : hammerProcess.getPenetration());

        final int hammer = hammerCount.get();
        final int pipeOrderNum = (pipe == null ? 0 : pipe.getPipeOrder());
        final float pipeLen = (pipe == null ? 0f : pipe.getPipeLen());
        final int machineState = (pipe == null ? 0 : pipe.getPipeState());
        final long WeldTotal = (pipe == null ? 0 : pipe.getWeldTotal());
        final long SleepTotal = (pipe == null ? 0 : pipe.getSleepTotal());

        float dis = 0;
        float weight = 0;
        float hammerRun = 0;

        float pileDepth = this.pileDepth;
        int avg = this.avgHammer;

        int count = this.allHammer;
        float vertical = getVertical();

        dis = (hammerProcess == null ? 0 : hammerProcess.getDropHeight());//下锤高度
        weight = (hammerProcess == null ? 0 : hammerProcess.getSurplus());//"剩余长度"
        hammerRun = (hammerProcess == null ? 0 : hammerProcess.getStability());//"稳定度"

        float offsetZ = 0;
        float pipeZ = 0;
        offsetZ = caculateOffsetZ();
        pipeZ = caculatePipeZ();

        // Raise time is always 1, so with both pressure switches open this is 1 + 1 + 1 = 3; it is
        // passed on as the row's pressure state.
        int avgHammer4 = 0;
        if (hammerProcess != null) {
            avgHammer4 = hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();

        }
        if (isUpdate) {
            final PilingProcessModel item = getPilingProcess(penetration, hammer, pipeOrderNum, pipeLen, avg, dis, offsetZ, pipeZ, weight, avgHammer4);
            SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
            new PilingProcessDaoImpl().insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return item.getContentValues();
                }
            });

            if(pipeUnDepthed != 100f){
                Log.d(TAG, "送桩深度:" + offsetZ+",pipeUnDepthed:"+pipeUnDepthed+",currentH:"+currentH+",gps1Len:"+gps1Len+",pipeZ:"+pipeZ);
            }
        }
    }

    /**
     * Top height of the section, computed only when the remaining length is known; during a stroke
     * the distance moved so far is subtracted, e.g. currentH 10, gps1Len 2, remaining 4 and 0.5
     * moved give 11.5.
     */
    private float caculatePipeZ() {
        float pipeZ = 0;
        if (pipeUnDepthed != 100f) {
            float dis = pipeUnDepthed;
            if (fillingStage.isStart) {
                dis = dis - fillingStage.fillingDis;
            }
            pipeZ = (float) (currentH - gps1Len + dis);
        }
        return pipeZ;
    }

    /**
     * Same as caculatePipeZ less baseHeight; with the numbers above and baseHeight 6 it gives 5.5,
     * and 0 while the remaining length is unknown.
     */
    private float caculateOffsetZ() {
        float offsetZ = 0;
        if (pipeUnDepthed != 100f) {
            float dlta = pipeUnDepthed;

            if (fillingStage.isStart) {
                dlta = dlta - fillingStage.fillingDis;
            }
            offsetZ = (float) (currentH - gps1Len - baseHeight + dlta);
            Log.d(TAG, pileName +" 计算当前送桩深度:offsetZ-" + offsetZ + ",dlta-" + fillingStage.fillingDis + ",currentH-" + currentH + ",gps1Len-" + gps1Len + ",baseH-" + baseHeight + ",unDepth-" + dlta);
        }
        return offsetZ;
    }

    /**
     * 解析上报内容，更新下压、激光、焊接状态并记录进度
     *
     * @param content message
     */
    public void notifyValue(String content) {
        // Messages that do not contain this pile's name are ignored.
        if (!content.contains(pileName)) {
            return;
        }
        // The group numbers read below depend on how many capturing groups this pattern has: 3 is
        // the 压桩 value, 7 抱桩, 10 the laser state, 18 离地高度, 27 and 30 the weld readings, 33 定位高 and
        // 71 接触式抱桩, so adding or removing a group shifts them; a message that does not match
        // changes nothing.
        String regex = "(压桩:?-(关闭|打开)-(\\d+(\\.\\d+)?))-(抱桩-(关闭|打开)-(\\d+(\\.\\d+)?))-(激光-(关闭|打开))-(油缸2-(关闭|打开))-((船面高程|地面标高)-(-?\\d+(\\.\\d+)?))-(离地高度-(-?\\d+(\\.\\d+)?))-(未入土深度-(-?\\d+(\\.\\d+)?))-(超声波-(\\d+(\\.\\d+)?))-(焊接1-(\\d+(\\.\\d+)?))-(焊接2-(\\d+(\\.\\d+)?))-(定位高-(\\d+(\\.\\d+)?))-?(时间-(\\d+?))?-?(激光测距-(\\d+(\\.\\d+)?))?-?(压桩开挡杆-(关闭|打开)?)-?(压桩关挡杆-(关闭|打开)?)-?(抱桩开挡杆-(关闭|打开)?)-?(抱桩关挡杆-(关闭|打开)?)-?(RTK纬度-(\\d+(\\.\\d+)?))-(RTK经度-(\\d+(\\.\\d+)?))-(RTK高程-(-?\\d+(\\.\\d+)?))-(RTK状态-(\\d+))-(RTK时间-(\\d+?))?-?(送桩器长度-(\\d+(\\.\\d+)?))-(桩顶设计标高-(\\d+(\\.\\d+)?))-(RTK有效标高-(-?\\d+(\\.\\d+)?))-(接触式抱桩-(\\d+))";

        final Pattern patternPressureHammer = Pattern.compile(regex);//匹配模式
        final Matcher matcherPressureHammer = patternPressureHammer.matcher(content);//寻找
        if (matcherPressureHammer.find()) {
            startTime += 1000;
            mpressure = Float.parseFloat(matcherPressureHammer.group(3));//压桩压力
            hpressure = Float.parseFloat(matcherPressureHammer.group(7));//抱桩压力
            isOpenLaser1 = matcherPressureHammer.group(10).equals("关闭") ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
            length = Float.parseFloat(matcherPressureHammer.group(18));
            weld1Value = Float.parseFloat(matcherPressureHammer.group(27));
            // A weld channel reads open only strictly above its threshold, e.g. 120 against 120
            // stays CLOSE.
            isOpenWeld1 = weld1Value > weld1Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;
            weld2Value = Float.parseFloat(matcherPressureHammer.group(30));
            isOpenWeld2 = weld2Value > weld2Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

            currentH = Float.parseFloat(matcherPressureHammer.group(33));//定位高

            // The belt state stands for 压桩 pressure at or above mPressureWork.
            if (mpressure >= mPressureWork) {
                isOpenBelt = OpenStateEnum.OPEN;
            } else {
                isOpenBelt = OpenStateEnum.CLOSE;
            }

            // The contact counter is judged by how much it moved since the last message, and the
            // very first message compares it with itself.
            long deltaContactD = Long.parseLong(matcherPressureHammer.group(71));
            if (lastContact < 0) {
                lastContact = deltaContactD;
            }
            this.dltaContact = Math.abs(deltaContactD - lastContact);

            // Small movement means contact: with contactInterval 0.5 the limit is 2048, so a
            // change from 1000 to 3500 (2500) reads CLOSE.
            if (dltaContact <= (contactInterval) * 4096) {
                isOpenBZKG = OpenStateEnum.OPEN;
            } else {
                isOpenBZKG = OpenStateEnum.CLOSE;
            }
            lastContact = deltaContactD;

            order.incrementAndGet();
            // The first match only seeds both samples and the heights; no stroke, section or weld
            // logic runs for it.
            if (stage == null) {
                stage = new Stage();
                stage.last = new OpenState(isOpenBelt, OpenStateEnum.CLOSE, isOpenLaser1);
                stage.current = new OpenState(isOpenBelt, OpenStateEnum.CLOSE, isOpenLaser1);
                startFillingHeight = length;
                lastGpsHeight = length;
            } else {
                OpenStateEnum lastJg1 = stage.last.laser1Open;//上次激光状态

                isOpenMachinery = isOpenBZKG;

                stage.last = new OpenState(stage.current.beltOpen, stage.current.machineryOpne, stage.current.laser1Open);
                stage.current = new OpenState(isOpenBelt, isOpenMachinery, isOpenLaser1);

                // A stroke counts as active only while both the 压桩 pressure is at or above
                // mPressureWork and the contact counter is OPEN.
                boolean isPlus = ((isOpenBelt == OpenStateEnum.OPEN ? 1 : 0) + (isOpenMachinery == OpenStateEnum.OPEN ? 1 : 0) == 2);

                int isJgBz = 0;
                // The first section is built here on the second match, e.g. currentH 10, gps1Len 2
                // and laserLen 5 give top 13, bottom 8 and length 5.
                if (pipe == null) {
                    buildPipe((float) (currentH - gps1Len + laserLen), (float) (currentH - gps1Len), false, false);
                }

                // A stroke opens when the condition turns on, gets updated while it stays on and
                // closes when it turns off; the update and close steps act only while
                // fillingStage.isStart is true.
                if (lastState == 0) {
                    if (isPlus) {
                        startFilling();
                        isJgBz = 1;
                    }
                } else {
                    if (isPlus) {
                        if (fillingStage.isStart) {
                            if (isOpenMachinery == OpenStateEnum.OPEN) {
                                fillingStage.fillingTotalTime += (NTP.currentTimeMillis() - fillingStage.fillingEndTime);
                            }
                            // Distance pressed so far, e.g. a start height of 3.2 and a current
                            // height of 2.9 give 0.3.
                            updateFilling(startFillingHeight - length);
                            isJgBz = 1;
                        }

                    } else {
                        if (fillingStage.isStart) {
                            stopFilling(startFillingHeight - length);
                            isJgBz = 1;
                        }
                    }
                }

                // Stored after the transitions so the next message sees this message's stroke
                // condition.
                lastState = (isPlus ? 1 : 0);

                // 激光触发桩节记录
                if (lastJg1 == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN && pipe != null && hammerCount.get() != 0 && pipeUnDepthed == 100f) {
                    if (fillingStage.isStart) {
                        stopFilling(startFillingHeight - length);
                        Log.d(TAG,  pileName + " 激光触发结束当前行程 新建行程");
                        // Splits a running stroke at the midpoint between the current and previous
                        // heights; startFilling takes that midpoint as the new stroke's start and
                        // numbers it as the next stroke.
                        lastGpsHeight = (length+lastGpsHeight)/2f;
                        startFilling();
                    }

                    // From here the remaining length is known and starts at laserLen.
                    pipeUnDepthed = laserLen;
                    pipe.setPipeUnDepthed(pipeUnDepthed);
                    float all = caculateAllPeneration();
                    pipe.setPipeDepthed(all);
                    float lastApogee = (float) (currentH - gps1Len + laserLen);
                    pipe.setApogee(lastApogee);
                    // Bottom comes from pressed depth: for the first section, penetrations of 4
                    // with currentH 10, gps1Len 2, baseHeight 6 and machineLen 1 give 4 + 3 = 7,
                    // so the bottom is 8 - 7 = 1 and the length 13 - 1 = 12.
                    if (pipe.getPipeOrder() == 1) {
                        all = (float) (all + (currentH - gps1Len - baseHeight + machineLen));
                    } else {
                        PipeModel lastPipe = pipes.get(pipe.getPipeOrder() - 1);
                        if (lastPipe != null) {
                            all -= lastPipe.getPipeUnDepthed();
                        }
                    }
                    float lastPerigee = (float) (currentH - gps1Len - all);
                    pipe.setPerigee(lastPerigee);

                    float len = lastApogee - lastPerigee;
                    // When configured, the first two sections take their length from pipe1 and
                    // pipe2 instead of the measured value.
                    if (isOpen) {
                        if (pipe.getPipeOrder() == 1) {
                            len = pipe1;
                        } else if (pipe.getPipeOrder() == 2) {
                            len = pipe2;
                        }
                    }
                    pipe.setPipeLen(len);
                    pipe.setAllHammer(hammerCount.get());
                    Log.d(TAG, pileName + " 激光触发,更新当前桩节桩长为:"+len+"-已压入总长:" + all + "-剩余长度:" + pipeUnDepthed);
                    isJgBz = 1;
                }

                // A progress row is written whenever a stroke started, was updated or stopped, or
                // the laser branch ran on this message.
                if (isJgBz != 0) {
                    notifyProcess(true);
                }

                if (isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN) {
                    if (!isWeld.get()) {
                        // The first weld on the first section before any laser measurement is
                        // taken as welding the pile tip and starts no new section.
                        boolean isPerClick = pipe.getPipeOrder() == 1 && pipeUnDepthed == 100f;//第一节桩头
                        if (isPerClick) {
                            Log.d(TAG, pileName + " 第一节焊接桩头");
                        } else if (pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1) {
                            pipe.setStartWeld(NTP.currentTimeMillis());
                            Log.d(TAG,  pileName +" 开始焊接，更新上一根桩的结束时间");
                            // New section bottom is the machine reference plus the previous
                            // section's known remaining length, and the laser state decides
                            // whether the 6 m default length applies.
                            float lastApogee = (float) (currentH - gps1Len + laserLen);
                            float lastPerigee = (float) (currentH - gps1Len);
                            if(pipeUnDepthed != 100f){
                               lastPerigee = lastPerigee + pipeUnDepthed;
                            }
                            buildPipe(lastApogee, lastPerigee, false, isOpenLaser1 == OpenStateEnum.OPEN);
                        } else {
                            Log.d(TAG, pileName + " 之前有焊接记录，继续记录");
                        }
                        lastWeldTime = NTP.currentTimeMillis();
                        weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        isWeld.set(true);
                    } else {

                        // Each channel adds the time since its own last open sample; a closed
                        // channel adds nothing but its end time is not advanced.
                        if (isOpenWeld1 == OpenStateEnum.OPEN) {
                            weld1Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld1Stage.fillingEndTime);
                            weld1Stage.fillingEndTime = NTP.currentTimeMillis();
                        }
                        if (isOpenWeld2 == OpenStateEnum.OPEN) {
                            weld2Stage.fillingTotalTime += (NTP.currentTimeMillis() - weld2Stage.fillingEndTime);
                            weld2Stage.fillingEndTime = NTP.currentTimeMillis();
                        }

                        // Combined weld time of both channels, stored in seconds.
                        pipe.setWeldTotal((weld1Stage.fillingTotalTime+weld2Stage.fillingTotalTime)/1000);

                        // At most about once per second the weld end time is moved forward.
                        if ((NTP.currentTimeMillis() - lastWeldTime) > 1000) {
                            lastWeldTime = NTP.currentTimeMillis();
                            pipe.setEndWeld(lastWeldTime);
                            long WeldTotal = pipe.getWeldTotal();
                            System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + WeldTotal + "秒");
                            notifyProcess(false);
                        }
                    }
                }
            }
            // Stored on every match, including the first, so startFilling sees the previous
            // height.
            lastGpsHeight = length;
        }
    }

    /**
     * Finishes the pile: a running stroke is stopped and its progress row written, then the
     * section's end time, stroke count, remaining and pressed lengths are saved to the database.
     */
    public void updateReport() {
        if (pipe != null) {

            if (fillingStage.isStart) {
                Log.d(TAG,  "还未施工完成");

                stopFilling(startFillingHeight - length);

                int hammer = hammerCount.get();
                int pipeOrderNum = pipe.getPipeOrder();
                float pipeLen = pipe.getPipeLen();
                int avg = avgHammer;
                float dis = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
                float weight = hammerProcess == null ? 0 : hammerProcess.getSurplus();
                float offsetZ = caculateOffsetZ();
                float pipeZ = caculatePipeZ();

                int avgHammer4 = 0;
                if (hammerProcess != null) {
                    avgHammer4 = hammerProcess.getRaiseTime() + hammerProcess.getDropTime() + hammerProcess.getRTT();
                }

                final PilingProcessModel item = getPilingProcess(hammerProcess == null ? 0f : hammerProcess.getPenetration(), hammer, pipeOrderNum, pipeLen, avg, dis, offsetZ, pipeZ, weight, avgHammer4);
                PilingProcessDaoImpl pilingDao = new PilingProcessDaoImpl();

                // This insert is selected by UUID and section order, unlike the row written by
                // notifyProcess.
                pilingDao.insert(new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipe.getPipeOrder())})
                        .build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return item.getContentValues();
                    }
                });
            }

            long endTime = NTP.currentTimeMillis();
            long duration = (endTime - pipe.getStartWork());
            pipe.setEndWork(endTime);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);
            // The pressed length here is the sum of stroke penetrations, not length minus
            // remaining as in buildPipe.
            float all = caculateAllPeneration();
            pipe.setPipeDepthed(all);
            updatePipe(pipe, true);

            long WeldTotal = pipe.getWeldTotal();
            Log.w(TAG,  "结束工作 结束时长:" + duration / 1000 + "s——焊接时长:" + WeldTotal + "s");
            Log.d(TAG,  pileName + " 结束工作 结束时长:" + duration / 1000 + "s——焊接时长:" + WeldTotal / 1000 + "s");
        }
    }

    /**
     * Positional values land in fields with other names: isUp receives the 0.1 m sample count,
     * drillingHeight the raw pressure, allPressure the scaled pressure and pressureState the
     * raise-plus-switch sum.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int isUp, float drillingHeight, float offsetZ, float pipeZ, float allPressure, int pressureState) {

        PilingProcessModel modle = new PilingProcessModel();
        modle.setUUID(uuid);
        modle.setCurrentX(currentX);
        modle.setCurrentY(currentY);
        modle.setCurrentH((float) currentH);
        modle.setIsUp(isUp);
        modle.setDrillingHeight(drillingHeight);
        modle.setOffsetX(dltaX);
        modle.setOffsetY(dltaY);
        modle.setDegreeX(degreeX);
        modle.setDegreeY(degreeY);
        modle.setVerticality(getVertical());
        modle.setDrillingDepth(pileDepth);
        modle.setPenetration(penetration);
        modle.setHammer(hammer);
        modle.setPileName(pileName);
        modle.setPipeOrder(pipeOrder);
        modle.setPipeLen(pipeLen);
        // Each row built here takes the next order number, including rows built by updateReport.
        modle.setOrderNumber(orderNum.incrementAndGet());
        modle.setTimetemp(NTP.currentTimeMillis());

        modle.setPipeZ(pipeZ);
        modle.setOffsetZ(offsetZ);

        modle.setAllPressure(allPressure);
        modle.setPressureState(pressureState);

        return modle;
    }

}
