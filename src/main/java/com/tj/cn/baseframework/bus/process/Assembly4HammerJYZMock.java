/*
 * Replays pile-driving status messages for one pile point and turns them into press strokes, pipe
 * segments, and weld and rest times, which are written through the DAOs. notifyValue parses each
 * message that names the pile and advances a simulated clock by 2000 ms. It derives open or closed
 * states by comparing readings with configured thresholds, then steps a small state machine that
 * calls startFilling, updateFilling and stopFilling while the height falls under pressure. Strokes
 * are kept in hammers and stored as HammerProcessModel rows; pipes are opened by buildPipe when
 * welding starts and sized when the laser switches on; notifyProcess and updateReport insert
 * PilingProcessModel rows. All state sits in unsynchronized instance fields and each step is
 * measured against the previous accepted sample, so messages must be fed in time order with
 * updateReport last.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.process.IAssembly.OpenStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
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

public class Assembly4HammerJYZMock {

    private static final String TAG = "Assembly4HammerJYZMock";
    private String pileName;
    private String uuid;

    /**
     * Simulated clock in milliseconds: seeded with the constructor's time and advanced by 2000 for
     * every matched message, so each stored start, end, weld and rest time follows the message
     * count rather than the wall clock.
     */
    private long startTime;

    //值变量声明
    private float machineLen;
    private float baseHeight;
    /**
     * Offsets loaded by updateJudgeParam and used to place a pipe: its top is currentH - gps1Len +
     * laserLen and its bottom currentH - gps1Len, e.g. currentH 12, gps1Len 2 and laserLen 1.5
     * give 11.5 and 10.0.
     */
    private float laserLen = 0.0f;
    private float ultLen = 0.0f;
    private float gps1Len = 0.0f;
    /**
     * Loaded from config, but caculatePipeZ and caculateOffsetZ set it to -1 whenever the
     * remaining length is still unknown; updateJudgeParam restores it.
     */
    private float len = 0.0f;
    private float pipe1,pipe2;
    private boolean isOpen=false;
    /**
     * One threshold with three uses: samples that moved less than this while no welder is on are
     * dropped, strokes no longer than this are marked invalid in stopFilling, and startFilling
     * re-aligns the pipe only when its top drifted further than this.
     */
    private float minDis = 0.0f;
    private float weld1Value = 0.0f,weld2Value = 0.0f;//电焊1,电焊2
    private float weld1Work,weld2Work,mPressureWork,hPressureWork;//电焊做功值, 阈值
    private double currentH;//定位高
    private AtomicInteger pipeCount = new AtomicInteger(0);
    /**
     * Counts strokes of the current pipe only; buildPipe resets it to 0, and the laser branch and
     * weld-start branch of notifyValue act only once it is non-zero. pipeCount above numbers pipes
     * from 1.
     */
    private AtomicInteger hammerCount;
    /**
     * Sequence number for PilingProcessModel rows, incremented once per row built by
     * getPilingProcess.
     */
    private AtomicInteger orderNum = new AtomicInteger(0);
    /**
     * 100.0f marks the remaining length of the current pipe as not yet known. The first laser
     * switch-on after a stroke sets it to laserLen, each valid stroke subtracts its distance,
     * startFilling shifts it when re-aligning the pipe, and buildPipe restores the marker for
     * every new pipe. The Z calculations report 0 while the marker is set.
     */
    private float pipeUnDepthed = 100.0f;
    /**
     * True from a weld start until the next startFilling, so the weld-start branch runs at most
     * once per welding phase.
     */
    private AtomicBoolean isWeld = new AtomicBoolean(false);
    /**
     * Pipes by order number, filled by updatePipe; the laser branch reads the previous order's
     * entry to subtract its remaining length.
     */
    private LinkedHashMap<Integer,PipeModel> pipes = new LinkedHashMap<>();
    /**
     * Window of recent stroke depths used by caculateAvgHammer; entries leave only when they fall
     * outside the 0.1 depth window.
     */
    private List<HammerMeterModel> piling = new ArrayList<>();
    /**
     * Strokes of the current pipe keyed by stroke number; repeated updates of one stroke replace
     * its entry, and buildPipe clears the map.
     */
    private ConcurrentMap<Integer,HammerProcessModel> hammers = new ConcurrentHashMap<>();
    private float mpressure = 0.0f;
    private float hpressure = 0.0f;
    private float length;
    private float infectX,infectY,infectH;
    private float perigee;
    private float apogee;
    private float ultrValue = 0.0f;
    /**
     * Counts every message that matched the pattern, including ones later dropped by the height
     * checks.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * Set by stopFilling when the finished stroke moved no more than minDis; while true, the next
     * startFilling inserts no new hammer row and keeps updating the previous hammerProcess under
     * the same stroke number.
     */
    private boolean isInValidHammer = false;
    private OpenStateEnum isOpenBelt = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenMachinery = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenLaser1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenUltr = OpenStateEnum.CLOSE;
    /**
     * Read only through their state values, which serve as the two flags for caculatePressure and
     * are stored in each hammer row.
     */
    private OpenStateEnum isOpenAPressure1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenAPressure2 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld1 = OpenStateEnum.CLOSE;
    private OpenStateEnum isOpenWeld2 = OpenStateEnum.CLOSE;
    private Stage stage;
    private MachineryStage machineryStage;
    private FillingStage fillingStage;
    private WeldStage weld1Stage,weld2Stage;
    private float oneScale = 1.0f;
    private float twoScale = 1.0f;
    private float threeScale = 1.0f;


    //业务变量
    private PipeModel pipe;
    /**
     * Height at which the current stroke began; the stroke distance is this minus the current
     * height, so a falling height gives a positive distance.
     */
    private float startFillingHeight;
    /**
     * Total depth driven, summed over valid strokes of all pipes and never reset.
     */
    private float pileDepth;
    /**
     * Height of the last accepted sample; a dropped sample leaves it unchanged, so the minDis
     * check measures cumulative drift from it.
     */
    private float lastGpsHeight;
    /**
     * Strokes inserted across all pipes, counted in insertHammer and never reset; avgHammer below
     * holds the window count from caculateAvgHammer.
     */
    private int allHammer;
    private int avgHammer;
    private HammerProcessModel hammerProcess;
    private long lastWeldTime;
    /**
     * 1 when the previous accepted sample was a pressed descent, else 0; chooses between starting
     * a stroke and continuing or stopping one.
     */
    private int lastState;

    private float degreeX;
    private float degreeY;
    private float dltaX;
    private float dltaY;
    private float vertical;
    private PeriodData machineryPeriod;
    private PeriodData beltPeriod;
    private double currentX;
    private double currentY;

    /**
     * Holds the open states of the two previous accepted samples; notifyValue moves current into
     * last before storing each new one.
     */
    static class Stage{
        OpenState last;
        OpenState current;

        /**
         * Sums the codes of both snapshots, each 1 (belt and machinery closed), 2 (belt only), 3
         * (both) or 4 (machinery only); e.g. last 2 and current 3 give 5. Different pairs can give
         * the same sum, as 1+4 and 2+3 both give 5.
         */
        public int getState(){
            return getLastState() + getCurrentState();
        }

        //上一状态
        private int getLastState(){
            return last.beltOpen == OpenStateEnum.OPEN ?
                    (last.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) :  (last.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }

        //当前状态
        private int  getCurrentState(){
            return current.beltOpen == OpenStateEnum.OPEN ?
                    (current.machineryOpne == OpenStateEnum.OPEN ? 3 : 2) :  (current.machineryOpne == OpenStateEnum.OPEN ? 4 : 1);
        }

    }

    /**
     * Snapshot of the belt, machinery and laser states of one sample; notifyValue builds a new one
     * per sample rather than changing an existing one.
     */
    static class OpenState{
        public OpenState(OpenStateEnum beltOpen, OpenStateEnum machineryOpne, OpenStateEnum laser1Open){
            this.beltOpen = beltOpen;
            this.machineryOpne = machineryOpne;
            this.laser1Open = laser1Open;
        }
        OpenStateEnum beltOpen;
        OpenStateEnum machineryOpne;
        OpenStateEnum laser1Open;
    }

    static class MachineryStage{
        //算法变量
        public long machineryEndTime;
        public int machineryTotalTime;
    }

    /**
     * State of one stroke: isStart is true between startFilling and stopFilling, fillingTotalTime
     * sums milliseconds while the machinery is open, fillingPressure holds the stroke's peak
     * scaled pressure and fillingMPressure the raw reading at that peak.
     */
    static class FillingStage{
        public boolean isStart = false;
        public long fillingEndTime;
        public int fillingTotalTime;
        public float fillingDis;
        public float fillingPressure;
        public float fillingMPressure;
        public float fillingHeight;
    }

    /**
     * Per welder, fillingEndTime is the time of its last counted sample and fillingTotalTime its
     * accumulated welding milliseconds.
     */
    static class WeldStage{
        public long fillingEndTime;
        public int fillingTotalTime;
    }


    /**
     * Reads the thresholds first, then seeds every stage timer with time so the first differences
     * measured start from the run start.
     */
    public Assembly4HammerJYZMock(PilePointModel pilePointModel,long time){
        updateJudgeParam();
        startTime = time;
        pileName = pilePointModel.getPileName();
        uuid = pilePointModel.getUUID();
        // pipe has no initializer and is still null here, so these counters are always reset for a
        // new instance.
        if(pipe == null){
            hammerCount = new AtomicInteger(0);
            pipeUnDepthed = 100.0f;
            pipeCount = new AtomicInteger(0);
        }
        infectX = (float) pilePointModel.getInfactX();
        infectY = (float) pilePointModel.getInfactY();
        infectH = pilePointModel.getInfactH();

        machineryStage = new MachineryStage();
        machineryStage.machineryTotalTime = 0;
        machineryStage.machineryEndTime = time;

        fillingStage = new FillingStage();
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = time;
        fillingStage.fillingDis = 0f;
        fillingStage.fillingHeight = 0f;

        weld1Stage = new WeldStage();
        weld1Stage.fillingEndTime = time;
        weld1Stage.fillingTotalTime = 0;

        weld2Stage = new WeldStage();
        weld2Stage.fillingEndTime = time;
        weld2Stage.fillingTotalTime = 0;

        orderNum = new AtomicInteger(0);
    }

    /**
     * Public so thresholds can be reloaded mid-run; the new values apply from the next message. It
     * also restores len.
     */
    public void updateJudgeParam(){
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
        // The weld threshold arrives as text; Float.parseFloat throws on a null or non-numeric
        // value, failing this call and therefore the constructor.
        weld1Work = Float.parseFloat(ConfigUtil.getInstance().getWeldWork());
        weld2Work = ConfigUtil.getInstance().getPipeWeldTarget();
        isOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        pipe1 = ConfigUtil.getInstance().getProcessPipe1Len();
        pipe2 = ConfigUtil.getInstance().getProcessPipe2Len();
    }


    //按两个比较标志之和选择比例系数
    private float caculatePressure(int oCompFlag,int tCompFlag,float pressureValue){
        // A flag sum of 0 picks oneScale, 1 picks twoScale and anything else threeScale, then
        // multiplies by 10; e.g. sum 1, twoScale 1.2 and pressure 2.5 give 30.
        return  (oCompFlag + tCompFlag) == 0 ? oneScale * pressureValue * 10 : ( (oCompFlag + tCompFlag) == 1 ? twoScale * pressureValue * 10 :  threeScale * pressureValue * 10);
    }

    /**
     * Scheduled tasks stored by callers under a key; ConcurrentHashMap rejects null keys and
     * values, and getFuture returns null for a key never set.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    public ScheduledFuture<?> getFuture(String key){
        return futureMap.get(key);
    }

    public void setFuture1(String key,ScheduledFuture<?> future){
        futureMap.put(key,future);
    }

    /**
     * Builds one process row from the current position, tilt, depth and simulated time plus the
     * passed stroke values; callers pass avgHammer as realHammer and the hammer's drop height as
     * lastDropHeight.
     */
    private PilingProcessModel getPilingProcess(float penetration, int hammer, int pipeOrder, float pipeLen, int realHammer, float lastDropHeight, float offsetZ, float pipeZ){

        PilingProcessModel pilingProcessModel = new PilingProcessModel();
        pilingProcessModel.setUUID(uuid);
        pilingProcessModel.setCurrentX(currentX);
        pilingProcessModel.setCurrentY(currentY);
        pilingProcessModel.setCurrentH((float) currentH);
        pilingProcessModel.setIsUp(realHammer);
        pilingProcessModel.setDrillingHeight(lastDropHeight);
        pilingProcessModel.setOffsetX(dltaX);
        pilingProcessModel.setOffsetY(dltaY);
        pilingProcessModel.setDegreeX(degreeX);
        pilingProcessModel.setDegreeY(degreeY);
        pilingProcessModel.setVerticality(vertical);
        pilingProcessModel.setDrillingDepth(pileDepth);
        pilingProcessModel.setPenetration(penetration);
        pilingProcessModel.setHammer(hammer);
        pilingProcessModel.setPileName(pileName);
        pilingProcessModel.setPipeOrder(pipeOrder);
        pilingProcessModel.setPipeLen(pipeLen);
        pilingProcessModel.setOrderNumber(orderNum.incrementAndGet());
        pilingProcessModel.setTimetemp(startTime);
        pilingProcessModel.setOffsetZ(offsetZ);
        pilingProcessModel.setPipeZ(pipeZ);
        return pilingProcessModel;
    }


    public void notifyValue(String message){
        // Only messages containing the pile name are considered; the name may appear anywhere in
        // the text.
        if(!message.contains(pileName))return;
        String zhuName = "(压桩:?-(关闭|打开)-(\\d+(\\.\\d+)?))-";
        String borongName = "(抱桩-(关闭|打开)-(\\d+(\\.\\d+)?))-";
        String jiguangName = "(激光-(关闭|打开))-";
        String youbengName = "(油缸2-(关闭|打开))-";
        String chuanmianGaochengName = "((船面高程|地面标高)-(-?\\d+(\\.\\d+)?))-";
        String likaiDisName = "(离地高度-(-?\\d+(\\.\\d+)?))-";
        String rudishenName ="(未入土深度-(-?\\d+(\\.\\d+)?))-";
        String chaoshengName = "(超声波-(\\d+(\\.\\d+)?))-";
        String hanjieName1 = "(焊接1-(\\d+(\\.\\d+)?))-";
        String hanjieName2 = "(焊接2-(\\d+(\\.\\d+)?))-";
        String dingweigaoName = "(定位高-(\\d+(\\.\\d+)?))";

        // The eleven labelled fields must appear in this order, each followed by '-' except the
        // last, and find accepts text around them. Groups read are 3 and 7 (the two pressures), 10
        // (laser state), 18 (height above ground, which may be negative), 27 and 30 (weld
        // readings) and 33 (positioning height); pressures and weld values cannot be negative.
        String pattern = zhuName+borongName+jiguangName+youbengName+chuanmianGaochengName
               +likaiDisName+rudishenName+chaoshengName+hanjieName1+hanjieName2+dingweigaoName;
        Pattern s = Pattern.compile(pattern);
        Matcher matcher = s.matcher(message);
        if(!matcher.find()) return;

        // The clock advances before any filter below, so dropped samples still move time forward.
        startTime += 2000;

        mpressure = Float.parseFloat(matcher.group(3));
        // Open means strictly above the threshold, so a reading equal to mPressureWork counts as
        // closed; the same rule applies to the other pressure and to both welders.
        isOpenBelt = mpressure > mPressureWork ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

        hpressure = Float.parseFloat(matcher.group(7));
        isOpenMachinery = hpressure > hPressureWork ? OpenStateEnum.OPEN :OpenStateEnum.CLOSE;


        isOpenLaser1 = matcher.group(10).equals("关闭") ? OpenStateEnum.CLOSE : OpenStateEnum.OPEN;
        length = Float.parseFloat(matcher.group(18));

        weld1Value = Float.parseFloat(matcher.group(27));
        isOpenWeld1 = weld1Value > weld1Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

        weld2Value = Float.parseFloat(matcher.group(30));
        isOpenWeld2 = weld2Value > weld2Work ? OpenStateEnum.OPEN : OpenStateEnum.CLOSE;

        currentH = Float.parseFloat(matcher.group(33));

        // A negative height returns before the stage snapshots and lastGpsHeight change, though
        // the parsed readings above are already stored in fields.
        order.incrementAndGet();

        //离地高度<0
        if(length < 0) return;
        //初始化其状态

        if(stage == null){
            // The first accepted sample only seeds the snapshots and heights; no stroke, pipe or
            // row is created until a later sample passes.
            stage = new Stage();
            stage.last = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);
            stage.current = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);

            startFillingHeight = length;
            lastGpsHeight = length;
        }else{//常规工作步骤
            //1.首先排除低于阀值数据(前后相差小于minDis且未焊接)
            if ((Math.abs(length - lastGpsHeight) < minDis) &&(isOpenWeld1 != OpenStateEnum.OPEN && isOpenWeld2 != OpenStateEnum.OPEN)) return;

            //2.更新状态打开关闭
            OpenStateEnum before = stage.last.laser1Open;
            // Reached only if the height moved at least minDis from lastGpsHeight or a welder is
            // on; e.g. with minDis 0.05 and lastGpsHeight 10.00, a sample of 9.97 is dropped but a
            // later 9.94 is accepted. before was read from last ahead of this shift, so the laser
            // edge compares the current sample with the one two accepted samples back.
            stage.last = new OpenState(stage.current.beltOpen,stage.current.machineryOpne,stage.current.laser1Open);
            stage.current = new OpenState(isOpenBelt,isOpenMachinery,isOpenLaser1);

            //3.是否给压
            boolean isDownUP = length - lastGpsHeight < 0;//是否下压

            //压桩和抱桩两者中，任意一个打开就是给压
            boolean openFilling = (isOpenBelt == OpenStateEnum.OPEN  ? 1 : 0)  + (isOpenMachinery == OpenStateEnum.OPEN ? 1 : 0) > 0;
            // A stroke continues only while a pressure is open and the height falls; a level or
            // rising sample ends it.
            boolean isStart = openFilling && isDownUP;
            //压力<0.5时，非第一节桩不进入下压
            if(mpressure < 0.5 || hpressure < 0.5){
                // From the second pipe on, a raw pressure below 0.5 on either channel cancels the
                // stroke even if the other channel is above its threshold.
                if(pipe != null && pipe.getPipeOrder() > 1){
                    isStart = false;
                }
            }

            //4.第一根桩初始值没有的话，给一个
            if(pipe == null){
                // A pipe is created here only if none exists yet, sized to laserLen from the
                // current height; later pipes come from the weld branch.
                buildPipe((float) (currentH - gps1Len + laserLen),(float) (currentH - gps1Len),false);
            }

            //5.开始、继续或停止下压
            boolean update = false;
            // lastState 0 can only start a stroke; lastState 1 continues a stroke while isStart
            // holds or ends it once isStart turns false.
            if(lastState == 0){//初始状态
                if(isStart){
                    startFilling();
                    update = true;
                }
            }else{
                if(isStart){
                    //开始下压只能继续下压
                    if(fillingStage.isStart){
                        if(isOpenMachinery == OpenStateEnum.OPEN){
                            // Adds the 2000 ms step only while the machinery is open;
                            // updateFilling still moves fillingEndTime, so intervals with the
                            // machinery closed are skipped rather than added later.
                            fillingStage.fillingTotalTime += startTime - fillingStage.fillingEndTime;
                        }
                        // Distance so far, e.g. a start of 10.0 and a current height of 9.4 give
                        // 0.6.
                        updateFilling(startFillingHeight - length);
                        update = true;
                    }
                }else{
                    //停止压桩,开始更新数据！
                    if(fillingStage.isStart){
                        // Ends at the previous sample's height because this sample is no longer a
                        // pressed descent.
                        stopFilling(startFillingHeight - lastGpsHeight);
                        update = true;
                    }
                }
            }
            lastState = isStart ? 1 : 0;

            //**************需要更新pipes*************//
            if(before == OpenStateEnum.CLOSE && isOpenLaser1 == OpenStateEnum.OPEN){//激光触发值更新
                // Laser closed two accepted samples back and open now; acts only once per pipe,
                // while pipeUnDepthed still holds its marker, and only after the pipe has a
                // stroke.
                if(pipe != null && hammerCount.get() != 0){//当前桩节需要有施工过了
                    if(pipeUnDepthed == 100.0f){//剩余长度尚未确定
                        if(fillingStage.isStart){
                            // A running stroke is closed and a new one opened at the current
                            // height, since lastGpsHeight is set first and startFilling copies it
                            // into startFillingHeight.
                            stopFilling(startFillingHeight - lastGpsHeight);

                            System.out.println("激光触发结束当前行程 新建行程");
                            lastGpsHeight = length;
                            startFilling();
                        }

                        pipeUnDepthed = laserLen;
                        pipe.setPipeUnDepthed(pipeUnDepthed);


                        //(3)pipeDepthed
                        float pipeDepthed = caculateAllPeneration();

                        // The stored depth is the raw sum of this pipe's stroke distances; the
                        // adjustments below affect only perigee and length.
                        pipe.setPipeDepthed(pipeDepthed);
                        float apogee = (float) (currentH - gps1Len + laserLen);
                        pipe.setApogee(apogee);//每次更新，每个锤总高也要更新

                        float perigee;

                        if(pipe.getPipeOrder() != 1){
                            PipeModel lastPipe = pipes.get(pipe.getPipeOrder() - 1);
                            if(lastPipe != null && lastPipe.getPipeUnDepthed() != 100.0f) {
                                // A later pipe subtracts the previous pipe's remaining length,
                                // when that was measured.
                                pipeDepthed = pipeDepthed - lastPipe.getPipeUnDepthed();
                            }
                        }else{
                            // For the first pipe, the gap from GPS level down to baseHeight plus
                            // machineLen is added; e.g. a sum of 3.0 with currentH 12, gps1Len 2,
                            // baseHeight 1 and machineLen 0.5 gives 12.5, so perigee is -2.5 and,
                            // with apogee 11.5, the length is 14.0.
                            pipeDepthed = (float) (pipeDepthed + (currentH - gps1Len - baseHeight + machineLen));
                        }

                        perigee = (float) (currentH - gps1Len - pipeDepthed);
                        //(2)perigee
                        pipe.setPerigee(perigee);
                        float pipeLen = apogee - perigee;

                        //开启配置时，前两节桩长取配置值
                        if(isOpen){
                            // With the configuration switch on, pipes 1 and 2 take their
                            // configured lengths while perigee keeps the computed value, so apogee
                            // - perigee and pipeLen can differ.
                            if(pipe.getPipeOrder() == 1){
                                pipeLen = pipe1;
                            }else if(pipe.getPipeOrder() == 2){
                                pipeLen = pipe2;
                            }
                        }

                        //(4)pipeLen
                        pipe.setPipeLen(pipeLen);
                        //(5)hammer 总锤数
                        pipe.setAllHammer(hammerCount.get());
                        update = true;
                        System.out.println("激光触发,更新当前桩节桩长为:" + pipeLen + "-已压入总长:" + pipeDepthed + "-剩余长度:" +pipeUnDepthed);
                    }
                }
            }

            // Writes a process row whenever, on this sample, a stroke started, continued or ended,
            // or the pipe was sized.
            if(update) notifyProcess(true);

            // Weld samples bypass the minDis filter above, so weld time advances every 2000 ms
            // even when the height stays still.
            if(isOpenWeld1 == OpenStateEnum.OPEN || isOpenWeld2 == OpenStateEnum.OPEN){
                // First weld sample after a stroke; if the current pipe has no stroke yet, the
                // accumulating branch runs instead.
                if(!isWeld.get() && hammerCount.get() != 0){
                    //焊接开始
                    if(pipe.getPipeOrder() == 1 || pipe.getAllHammer() > 1){//新建下一节桩
                        // A new pipe is opened when the current one is the first, or when its
                        // stored allHammer, set by the laser branch, exceeds 1; startWeld is set
                        // on the old pipe before buildPipe saves it.
                        pipe.setStartWeld(startTime);
                        System.out.println("开始焊接，更新上一根桩的结束时间");

                        float apogee = (float) (currentH - gps1Len + laserLen);
                        float perigee = (float) (currentH - gps1Len);

                        // The new pipe's bottom is raised by the remaining length when known; e.g.
                        // perigee 10.0 and pipeUnDepthed 1.2 give 11.2 and a length of laserLen -
                        // 1.2.
                        buildPipe(apogee,(pipeUnDepthed == 100.0f ? perigee : perigee+pipeUnDepthed),false);
                        // Weld totals restart for the new pipe; from here pipe refers to it, so
                        // the weld times below are recorded on the new pipe.
                        weld1Stage.fillingTotalTime = 0;
                        weld2Stage.fillingTotalTime = 0;
                    }else{
                        System.out.println("之前有焊接记录，继续记录");
                    }

                    // Timers start at this sample, so the first weld sample adds no time.
                    lastWeldTime = startTime;
                    weld1Stage.fillingEndTime = startTime;
                    weld2Stage.fillingEndTime = startTime;

                    isWeld.set(true);
                }else{
                    // Each welder adds time only on samples where it is open, but a welder that
                    // reopens also adds the whole gap since its last end time, e.g. 6000 ms after
                    // being closed for two samples.
                    if(isOpenWeld1 == OpenStateEnum.OPEN){
                        weld1Stage.fillingTotalTime += (startTime - weld1Stage.fillingEndTime);
                        weld1Stage.fillingEndTime = startTime;
                    }

                    if(isOpenWeld2 == OpenStateEnum.OPEN){
                        weld2Stage.fillingTotalTime += (startTime - weld2Stage.fillingEndTime);
                        weld2Stage.fillingEndTime = startTime;
                    }

                    // Both welders are summed, so two welders running together for 4 s store 8 s;
                    // integer division drops partial seconds.
                    pipe.setWeldTotal((weld1Stage.fillingTotalTime + weld2Stage.fillingTotalTime) / 1000);

                    // With the 2000 ms step this holds on every accumulating sample, so the weld
                    // end time moves on each sample; notifyProcess(false) writes no row.
                    if(startTime - lastWeldTime > 1000){
                        lastWeldTime = startTime;
                        pipe.setEndWeld(lastWeldTime);

                        long weldTime = pipe.getWeldTotal();
                        System.out.println("notifyWeldWork: 持续焊接，更新焊接时常:" + weldTime + "秒");
                        notifyProcess(false);
                    }
                }
            }
        }

        lastGpsHeight = length;
    }


    /**
     * Called when a pressed descent begins and when the laser branch restarts a stroke; pipe must
     * already exist.
     */
    private void startFilling(){
        Log.d(TAG, "开始下压:");
        // Re-aligns the pipe if the machine moved between strokes: e.g. apogee 11.5 and currentH
        // 12.3 with gps1Len 2 and laserLen 1.5 give diff 0.3, so apogee and perigee rise by 0.3
        // and a known remaining length drops from 1.5 to 1.2. The change is cached, not saved.
        float diff = (float) (currentH - gps1Len + laserLen - pipe.getApogee());
        if(Math.abs(diff) > minDis){
            pipe.setApogee(pipe.getApogee() + diff);
            pipe.setPerigee(pipe.getPerigee() + diff);
            if(pipeUnDepthed != 100.0f){
                pipeUnDepthed -= diff;
            }

            updatePipe(pipe,false);
            Log.d(TAG, "下压开始前调整车辆 需要将未下压距离增大：" + diff + "->" + pipeUnDepthed);
        }
        // The previous sample's height, the last one before the descent, becomes the stroke
        // origin.
        startFillingHeight = lastGpsHeight;//将当前值作为开始下压值
        //1.填充
        fillingStage.isStart = true;
        fillingStage.fillingTotalTime = 0;
        fillingStage.fillingEndTime = startTime;
        fillingStage.fillingDis = 0;
        fillingStage.fillingMPressure = 0;
        fillingStage.fillingPressure = 0;
        fillingStage.fillingHeight = length;

        // These values were just reset, so a new hammer row starts with zero distance, pressure
        // and time, which updateFilling fills in later. hammerCount is incremented inside the
        // call, and only when isInValidHammer is false.
        float cachePressure = fillingStage.fillingPressure;
        float cacheMPressure = fillingStage.fillingMPressure;
        float cacheDis = fillingStage.fillingDis;
        int cacheTotalTime = fillingStage.fillingTotalTime / 1000;

        if(!isInValidHammer){//不是无效锤才插入
            //2.插入行程
            hammerProcess = insertHammer(isOpenAPressure1.state,isOpenAPressure2.state,avgHammer,cacheMPressure,hammerCount.incrementAndGet(),cacheDis,cachePressure,cacheTotalTime);
        }


        //3.桩桶数据更新
        if(isWeld.get()){
            isWeld.set(false);
        }

        //以开始下压时间为睡眠
        if(hammerCount.get() == 1){//第一行程
            // On the first stroke of a later pipe, rest time is the gap in seconds since the last
            // weld sample, e.g. 130000 - 100000 ms gives 30.
            if(pipe.getPipeOrder() != 1){
                pipe.setSleepTotal((startTime - pipe.getEndWeld())/1000);
                updatePipe(pipe,false);
            }
        }
    }

    //本次下压迭代值，实时更新
    private void updateFilling(float fillingDis){
        // Holds the distance so far and keeps the stroke's peak scaled pressure, so the hammer row
        // shows that peak even after the pressure drops.
        fillingStage.fillingDis = fillingDis;
        float cachePressure = caculatePressure(isOpenAPressure1.state,isOpenAPressure2.state,mpressure);

        if(fillingStage.fillingPressure < cachePressure){
            fillingStage.fillingPressure = cachePressure;
            fillingStage.fillingMPressure = mpressure;
        }else{
            cachePressure = fillingStage.fillingPressure;
        }
        float cacheMPressure = fillingStage.fillingMPressure;
        // Moving the end time here lets notifyValue add only the step after this sample.
        fillingStage.fillingEndTime = startTime;
        int fillingStageSecond = fillingStage.fillingTotalTime / 1000;

        // In-memory update only; the row is written to the database when stopFilling passes
        // isInsert true.
        updateHammer(isOpenAPressure1.state,isOpenAPressure2.state,avgHammer,cacheMPressure,hammerCount.get()
                ,fillingDis,cachePressure,fillingStageSecond,false);
    }

    //本次下压停止，锤行程结束后，插入
    private void stopFilling(float dis){
        fillingStage.isStart =false;

        // A stroke this short adds nothing to depth or remaining length; its hammer row keeps the
        // partial values and is reused by the next stroke.
        if(Math.abs(dis) <= minDis){//行程未达到minDis的视为无效锤
            isInValidHammer = true;
            return;
        }else{
            isInValidHammer = false;
        }

        pileDepth += dis;
        fillingStage.fillingDis = dis;
        fillingStage.fillingHeight = length;
        fillingStage.fillingEndTime = startTime;

        // Only a known remaining length is reduced; the 100 marker stays untouched.
        if(pipeUnDepthed<100){
            pipeUnDepthed = pipeUnDepthed - dis;
        }
        // Depth and the running stroke count feed the 0.1 window, and the number of strokes in
        // that window becomes avgHammer.
        avgHammer = caculateAvgHammer(pileDepth,allHammer);

        // Pressure is rescaled from the peak raw reading using the current flags.
        float cachePressure = caculatePressure(isOpenAPressure1.state,isOpenAPressure2.state,fillingStage.fillingMPressure);
        float cacheMPressure = fillingStage.fillingMPressure;
        float cacheDis = fillingStage.fillingDis;

        //成功下压一次
        int fillingStageSecond = fillingStage.fillingTotalTime / 1000;
        // This REPLACE insert is the final write of the stroke's row.
        updateHammer(isOpenAPressure1.state,isOpenAPressure2.state,avgHammer,cacheMPressure,hammerCount.get()
                ,cacheDis,cachePressure,fillingStageSecond,true);

        Log.d(TAG, "当前第" + hammerCount.get() + "下压,此次行程:" +  dis + ",总入土深度：" + pileDepth+ "剩余长度:" + pipeUnDepthed + ",压桩力:" + cacheMPressure);
        Log.d(TAG, "停止下压:");
    }

    /**
     * Sums the latest distance of each stroke of the current pipe; after buildPipe the map is
     * empty and the result is 0.
     */
    private float caculateAllPeneration(){
        float pressure = 0.0f;
        for (HammerProcessModel model : hammers.values()) {
            pressure += model.getPenetration(); //留意这里统计总的值
        }

        return pressure;
    }

    /**
     * Appends the current depth and returns how many recorded depths lie within 0.1 below it,
     * dropping the rest. With depths 5.00, 5.04 and 5.08 all three stay and it returns 3; a next
     * depth of 5.15 keeps only 5.08 and 5.15 and returns 2. An allTime of 0 or less returns 0 and
     * records nothing; the first record returns 1.
     */
    private int caculateAvgHammer(float time,int allTime){
        int avgHammer = 0;

        if(allTime > 0){
            if (piling.size() == 0) {
                HammerMeterModel hammerMeterModel = new HammerMeterModel();
                hammerMeterModel.setDepth(time);
                hammerMeterModel.setHammer(allTime);
                piling.add(hammerMeterModel);
                avgHammer = 1;
            }else{
                HammerMeterModel lastHammerMeterModel = new HammerMeterModel();
                lastHammerMeterModel.setDepth(time);
                lastHammerMeterModel.setHammer(allTime);
                piling.add(lastHammerMeterModel);
                float tt = time < 0.1f ? 0.0f : time - 0.1f;

                Iterator<HammerMeterModel> iterator = piling.iterator();
                while (iterator.hasNext()) {
                    HammerMeterModel hammerMeterModel = iterator.next();
                    float d = hammerMeterModel.getDepth();
                    if(d >= tt && d <= time){
                        avgHammer += 1;
                    }else{
                        iterator.remove();
                    }
                }
            }
        }

        return avgHammer;
    }

    /**
     * Counts the stroke in allHammer even if building or inserting fails; on a failure the error
     * is logged and the partly filled model is still returned.
     */
    private HammerProcessModel insertHammer(int sRealState,int sState, int timer,float mPressure,int hammer,float cacheDis,float cachePressure,int fillingStageSecond){
        HammerProcessModel hammerProcessModel = null;

        allHammer += 1;

        try {
            hammerProcessModel = new HammerProcessModel();

            // Fields are reused: drop time and RTT hold the two flags, all time holds avgHammer,
            // drop height the raw peak pressure, surplus the scaled pressure and stability the
            // stroke seconds, while time is the wall clock rather than the simulated one.
            hammerProcessModel.setRaiseTime(1);
            hammerProcessModel.setDropTime(sRealState);
            hammerProcessModel.setRTT(sState);
            hammerProcessModel.setAllTime(timer);
            hammerProcessModel.setDropHeight(mPressure);
            hammerProcessModel.setHammer(hammer);
            hammerProcessModel.setPenetration(cacheDis);
            hammerProcessModel.setPipeOrder(pipe.getPipeOrder());
            hammerProcessModel.setTime(System.currentTimeMillis());
            hammerProcessModel.setUUID(uuid);
            hammerProcessModel.setSurplus(cachePressure);
            hammerProcessModel.setStability(fillingStageSecond);


            HammerProcessModel finalHammerProcess = hammerProcessModel;
            // Uses the REPLACE strategy; the callback returns the model's values whenever the DAO
            // asks for them.
            new HammerProcessDaoImpl()
                    .insert(new SqlParam.Builder("HammerProcessModel").build(), Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int retryCount) {
                            return finalHammerProcess.getContentValues();
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "insertHammer:" + e.getMessage());
        }


        return hammerProcessModel;
    }

    /**
     * Closes the current pipe, if any, and opens the next: the old pipe gets its end time, stroke
     * count and depth and is saved, then a fresh pipe is inserted and the per-pipe state is reset.
     */
    private void buildPipe(float apogee,float perigee,boolean isPreTest){
        if(pipe != null){
            pipe.setEndWork(startTime);
            pipe.setAllHammer(hammerCount.get());
            pipe.setPipeUnDepthed(pipeUnDepthed);

            //试桩不显示(总长度-剩余长度)
            float ms = pipeUnDepthed != 100 ? pipe.getPipeLen() - pipe.getPipeUnDepthed() : 0;
            // The closed pipe's depth is its length minus what remained, e.g. 14.0 - 1.2 gives
            // 12.8; with the remaining length unknown it is 0.
            pipe.setPipeDepthed(ms);

            pipe.setVertical(vertical);
            updatePipe(pipe,true);
        }

        // Orders run 1, 2, 3 and so on per instance, and together with uuid they key the pipe
        // rows.
        int pipeOrder= pipeCount.incrementAndGet();

        //save
        pipe = new PipeModel();
        this.apogee = apogee;
        pipe.setPileName(pileName);
        pipe.setApogee(apogee);
        this.perigee = perigee;
        pipe.setPerigee(perigee);
        // Each new pipe starts with its remaining length unknown.
        this.pipeUnDepthed = 100.0f;
        pipe.setPipeUnDepthed(pipeUnDepthed);
        pipe.setPipeLen(apogee - perigee);
        pipe.setPipeOrder(pipeOrder);
        pipe.setPipeState(isPreTest ? 1 : 0);
        pipe.setUUID(uuid);
        pipe.setStartWork(startTime);
        pipe.setEndWork(startTime);
        pipe.setStartWeld(startTime);
        pipe.setEndWeld(startTime);

        // Inserted with REPLACE on uuid and order; this callback reads the field pipe when invoked
        // rather than a captured copy.
        new PipeDaoImpl()
                .insert(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?",
                        new String[]{uuid,String.valueOf(pipeOrder)}).build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int retryCount) {
                        return pipe.getContentValues();
                    }
                });



        //初始化
        hammerProcess = null;
        isInValidHammer = false;
        // Resetting the stroke count holds back the laser and weld-start branches until the new
        // pipe gets its first stroke.
        hammerCount.set(0);
        hammers.clear();

        // Writes no row because isInsert is false; only the Z calculations run.
        notifyProcess(false);

        Log.d(TAG, "当前桩节:序号=" + pipe.getPipeOrder() +" 节长=" + pipe.getPipeLen()+ " 近地点=" + pipe.getPerigee() + " 远地点:" + pipe.getApogee());
    }

    /**
     * Always refreshes the cached entry for the pipe's order, and writes to the database only with
     * saveDb, matching the row by the pipe's own uuid and order.
     */
    private void updatePipe(PipeModel pipe,boolean saveDb){
        if(pipe != null){
            int pipeOrder = pipe.getPipeOrder();
            pipes.put(pipe.getPipeOrder(),pipe);

            if(saveDb){
                pipe.setPileName(pileName);
                PipeDao pipeDao = new PipeDaoImpl();
                String absUUID = pipe.getUUID();
                pipeDao.update(new SqlParam.Builder("PipeModel").selection("UUID = ? AND PipeOrder = ?"
                        , new String[]{absUUID, String.valueOf(pipeOrder)}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int retryCount) {
                        return pipe.getContentValues();
                    }
                });
            }
        }
    }

    private void updateHammer(int sRealState,int sState, int timer,float mPressure, int hammer,float cacheDis,float cachePressure,int fillingStageSecond,boolean isInsert){
        try {
            // No stroke has been inserted since the last buildPipe, so there is nothing to update.
            if(hammerProcess == null) return;

            hammerProcess.setRaiseTime(1);
            hammerProcess.setDropTime(sRealState);
            hammerProcess.setRTT(sState);
            hammerProcess.setAllTime(timer);
            hammerProcess.setDropHeight(mPressure);
            hammerProcess.setHammer(hammer);
            hammerProcess.setPenetration(cacheDis);
            hammerProcess.setPipeOrder(pipe.getPipeOrder());
            hammerProcess.setTime(System.currentTimeMillis());
            hammerProcess.setUUID(uuid);
            hammerProcess.setSurplus(cachePressure);
            hammerProcess.setStability(fillingStageSecond);

            // Keyed by stroke number, so later updates of the same stroke replace the entry that
            // caculateAllPeneration sums.
            hammers.put(hammer,hammerProcess);

            if(isInsert){
                HammerProcessModel finalHammerProcess = hammerProcess;
                new HammerProcessDaoImpl().insert(new SqlParam.Builder("HammerProcessModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int retryCount) {
                        return finalHammerProcess.getContentValues();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHammer:" + e.getMessage());
        }
    }

    /**
     * @param isInsert 是否为锤插入，如果是，则存入pilingProcess中
     */
    private void notifyProcess(boolean isInsert){

        // Collects the latest stroke, pipe and tilt values; a row is written only when isInsert is
        // true.
        float penetration = hammerProcess == null ? 0.0f :hammerProcess.getPenetration();
        int hammer = hammerCount.get();
        int pipeOrder = pipe == null ? 0 : pipe.getPipeOrder();
        float pipeLen = pipe == null ? 0.0f : pipe.getPipeLen();
        int pipeState = pipe == null ? 0 : pipe.getPipeState();
        float weldWork = pipe == null ? 0.0f : pipe.getWeldTotal();
        float sleepWork = pipe == null ? 0.0f : pipe.getSleepTotal();
        float pileDepth = this.pileDepth;
        int allHammer = this.allHammer;
        float vertical = this.vertical;
        int avgHammer = this.avgHammer;
        // Drop height holds the raw peak pressure set by the hammer methods, and is passed on as
        // the row's drilling height.
        float cacheDis = hammerProcess != null ? hammerProcess.getDropHeight() : 0.0f;
        int xPressure = hammerProcess != null ? (int) hammerProcess.getSurplus() : 0;
        int timer = hammerProcess != null ? hammerProcess.getStability() : 0;

        float offsetZ = caculateOffsetZ();
        float pipeZ = caculatePipeZ();

        if(isInsert){
            // Each call writes a new row with the next orderNum.
            PilingProcessModel pilingProcessModel = getPilingProcess(penetration, hammer, pipeOrder, pipeLen, avgHammer, cacheDis, offsetZ, pipeZ);
            PilingProcessModel finalPj = pilingProcessModel;
            SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
            new PilingProcessDaoImpl().insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int retryCount) {
                    return finalPj.getContentValues();
                }
            });
            if(pipeUnDepthed != 100.0f){
               Log.d(TAG, "送桩深度:" + offsetZ+",pipeUnDepthed:" + pipeUnDepthed + ",currentH:" + currentH + ",gps1Len:" + gps1Len + ",pipeZ:" + pipeZ);
            }
        }
    }

    /**
     * Height of the pipe's reference point: GPS level plus what remains above ground, less the
     * running stroke's distance.
     */
    private float caculatePipeZ(){
        float z = 0.0f;
        if(pipeUnDepthed == 100.0f){
            z = 0;
            len=-1;
        }else{
            float gps2Z = pipeUnDepthed;
            if(fillingStage.isStart){
                gps2Z -= fillingStage.fillingDis;
            }
            // e.g. currentH 12, gps1Len 2, a remaining length of 1.2 and 0.4 pressed so far give
            // 10.8.
            z = (float) (currentH - gps1Len + gps2Z );
        }
        return z;
    }

    private float caculateOffsetZ(){
        float offsetZ = 0.0f;
        if(pipeUnDepthed == 100.0f){
            offsetZ = 0.0f;
            len=-1;
        }else{
            float gps2Z = pipeUnDepthed;
            if(fillingStage.isStart){
                gps2Z -= fillingStage.fillingDis;
            }
            // Same as caculatePipeZ but measured from baseHeight; with baseHeight 1 the same
            // example gives 9.8.
            offsetZ = (float) (currentH - gps1Len - baseHeight + gps2Z);
        }
        return offsetZ;
    }

    //结束，更新
    public void updateReport(){
        // Nothing is written if no pipe was ever created, as when fewer than two samples were
        // accepted.
        if(pipe == null) return;

        //结束时，最后一锤 还未判断
        if(fillingStage.isStart){
            //还未结束下压
            Log.d(TAG, "还未施工完成");
            // Closes the open stroke at the current height; the tail process row below is written
            // even if the stroke is judged too short.
            stopFilling(startFillingHeight - length);

            int pJHammer = hammerCount.get();//当前第几锤
            int pJPipeOrder = pipe.getPipeOrder();//当前桩节
            float pJPipeLen = pipe.getPipeLen();

            int pJAvgHammer = avgHammer;
            float pJDropHeight = hammerProcess == null ? 0.0f : hammerProcess.getDropHeight();
            float pJPenetration = hammerProcess == null ? 0.0f : hammerProcess.getPenetration();

            float offsetZ = caculateOffsetZ();
            float pipeZ = caculatePipeZ();
            //插入尾锤
            PilingProcessModel pilingProcessModel = getPilingProcess(pJPenetration,pJHammer,pJPipeOrder,pJPipeLen,pJAvgHammer,pJDropHeight,offsetZ,pipeZ);

            // Unlike the notifyProcess rows, this insert carries a uuid and pipe-order selection.
            PilingProcessModel finalPm = pilingProcessModel;
            new PilingProcessDaoImpl().insert(new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ? AND PipeOrder = ?",new String[]{this.uuid,String.valueOf(pipe.getPipeOrder())}).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int retryCount) {
                    return finalPm.getContentValues();
                }
            });
        }

        // Working time of the last pipe, in milliseconds of simulated time, used only in the log.
        long workTime = (startTime - pipe.getStartWork());//结束工作时长

        pipe.setEndWork(startTime);
        pipe.setAllHammer(hammerCount.get());
        pipe.setPipeUnDepthed(pipeUnDepthed);

        // The last pipe's depth is the sum of its stroke distances, not its length minus the
        // remainder as in buildPipe.
        float pipeDepthed = caculateAllPeneration();
        pipe.setPipeDepthed(pipeDepthed);
        // Saves the final pipe; pipes closed earlier were already saved by buildPipe.
        updatePipe(pipe,true);

        long weldWork = pipe.getWeldTotal();
        long sleepTime = pipe.getSleepTotal();

        Log.d(TAG, "结束工作 结束时长:" + workTime/1000 + "s——焊接时长:" + weldWork + "s");

    }

}
