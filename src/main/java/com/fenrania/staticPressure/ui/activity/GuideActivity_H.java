/*
 * Drives the main guidance screen of a piling rig controller: a map with selectable pile points, a
 * direction readout toward the selected pile, live sensor readings and connection icons, and the
 * buttons that start, mark and finish work on a pile. Strategy callbacks, sensor observers,
 * device-state reports and work-log lines do not change views themselves; each packs its data into
 * a Message for mHandler, whose handleMessage applies the change on the UI thread. Starting and
 * finishing a pile run in AsyncTasks (StartTask, FinshWorkTask) that read and write the local
 * piling tables and bind or unbind a WorkShop on the process node. The state these paths share is
 * currentPile, isWork, workmodel and trackData. onCreate must run initView before bind and
 * initMenu, and onDestroy unbinds everything registered under TAG before ending the process.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.IContentCallback;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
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
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Server;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Server;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.bus.zhuyan.ZhuYanComponent;
import com.tj.cn.baseframework.bus.zhuyan.ZhuYanNode;
import com.tj.cn.baseframework.dao.HammerProcessDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.po.HammerMeterModel;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.dialog.DialogMenu;
import com.fenrania.staticPressure.ui.dialog.DialogPileList;
import com.fenrania.staticPressure.ui.dialog.DialogTip;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.chart.AngleSensorView;
import com.fenrania.staticPressure.ui.view.chart.PointGuideView;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the click listener for the shared buttons, as the map callback through selected(), and
 * as the content callback that a WorkShop reports log lines to through w() and d(), since
 * startWork2 registers this activity as that WorkShop's listener.
 */
public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack, IContentCallback {

    /**
     * Besides logging, TAG is the key under which this screen binds to the strategy source, the
     * sensor-node subject and every sensor server, so unBind removes exactly these registrations
     * by the same key and leaves other screens' observers alone.
     */
    private static final String TAG = "GuideActivity_H";
    /**
     * 任务完成
     */
    private static final int FINISH_PILE = 6;
    /**
     * 作业中
     */
    private static final int WORKING = 3;
    /**
     * 选中桩点
     */
    private static final int SELECT_PILE = 2;
    /**
     * 开始作业
     */
    private static final int START_PILE = 5;
    /**
     * 显示警告
     */
    private static final int SHOWWARN = 1;
    /**
     * 导航数据
     */
    private static final int GUIDE = 4;
    /***************************添加数据相关***************************/
    /**
     * 倾角传感器
     */
    private final int INCLINATION = 7;
    /**
     * 电锤传感器
     */
    private final int Hammer = 8;
    /**
     * 编码器传感器
     */
    private final int Encoder = 9;
    /**
     * 线管传感器
     */
    private final int Electric = 11;
    /**
     * 焊接传感器
     */
    private final int Weld = 12;
    /**
     * 中压传感器
     */
    private final int MPressure = 13;
    /**
     * 高压传感器
     */
    private final int HPressure = 14;
    /**
     * primary激光传感器
     */
    private final int Laser1 = 15;
    /**
     * 气缸1传感器
     */
    private final int APressure1 = 16;
    /**
     * 气缸2传感器
     */
    private final int APressure2 = 17;
    /**
     * 抱杆1传感器
     */
    private final int KG1 = 18;
    /**
     * 抱杆2传感器
     */
    private final int KG2 = 19;
    /**
     * Message codes for mHandler: WARN and DEBUG carry log lines, 7 to 19 carry a DeviceStateEnum
     * for a sensor icon, and 116 to 126 carry a reading for a sensor label. Together with the
     * static codes 1 to 6 they all feed one switch, so every value must stay distinct, as
     * duplicate case labels do not compile.
     */
    private final int WARN = 101;
    /***************************更新数值相关***************************/
    /**
     * 桩身焊接
     */
    private final int WeldValue = 116;
    /**
     * 编码值
     */
    private final int EncoderValue = 117;
    /**
     * 垂直度
     */
    private final int VerticalValue = 118;
    /**
     * 管身焊接
     */
    private final int PipeWeldValue = 119;
    /**
     * 中压值
     */
    private final int MPressureValue = 120;
    /**
     * 高压值
     */
    private final int HPressureValue = 121;
    /**
     * 激光状态值
     */
    private final int Laser1Value = 122;
    /**
     * Apressure1状态值
     */
    private final int Apressure1Value = 123;
    /**
     * Apressure2状态值
     */
    private final int Apressure2Value = 124;
    /**
     * KG1状态值
     */
    private final int KG1Value = 125;
    /**
     * KG2状态值
     */
    private final int KG2Value = 126;
    /**
     * 提示
     */
    private static final int DEBUG = 100;
    /**
     * Bundle keys for the fifteen values that StrategyObserve.working packs and the WORKING case
     * of mHandler unpacks. Both sides must use the same constant; a key renamed on one side only
     * makes the reader get the Bundle default of 0 without any error.
     */
    private static final String ALLHAMMER = "AllHammer";
    private static final String VERTICAL = "Vertical";
    private static final String DRILLDEPTH = "DrillDepth";
    private static final String PENETRATION = "Penetration";
    private static final String HAMMER = "Hammer";
    private static final String PIPELEN = "PipeLen";
    private static final String PIPETYPE = "PipeType";
    private static final String PILEZ = "PileZ";
    private static final String OFFSETZ = "OffsetZ";
    private static final String PIPEWELD = "PipeWeld";
    private static final String AVGHAMMER = "AvgHammer";
    private static final String PIPEORDER = "PipeOrder";
    private static final String HAMMERHEIGHT = "HammerHeight";
    private static final String ALLPRESSURE = "AllPressure";
    private static final String STABILITY = "Stability";
    /**
     * Minimum gap in milliseconds between two readings that a throttled observer forwards. The
     * checks use a strict greater-than, so a reading exactly 1000 ms after the last forwarded one
     * is still dropped.
     */
    private static final long INTERVAL = 1 * 1000;
    /**
     * Set by checkSetting before StartTask runs, then overwritten with StartTask's result, so a
     * failed start clears it again; the STOP button and FinshWorkTask clear it as well. While it
     * is set, map selection, list picks, calibration and the automatic region refresh are refused
     * with a toast.
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);
    /**
     * Last reported on/off state of each of the four KG inputs, starting at 1. The KG observers
     * post a message only when a value changes, and the message carries no value: the KG1Value and
     * KG2Value cases read these fields directly, combining them in pairs.
     */
    private AtomicInteger isOpenKG1 = new AtomicInteger(1);
    private AtomicInteger isOpenKG2 = new AtomicInteger(1);
    private AtomicInteger isOpenKG3 = new AtomicInteger(1);
    private AtomicInteger isOpenKG4 = new AtomicInteger(1);
    private MapView mapView;
    private RelativeLayout rlTest;
    private Button mBtnScreen, mBtnNight, mBtnPlusZoom, mBtnMinusZoom, mBtnLocationZoom, mBtnStart, mBtnMenu, mBtnPileList;
    private TextView mTvPileName, mTvZoneName, mTvLeft, mTvFront, tvDrillDepth, tvPipeType, tvElevation, tvPressure, tvPipePenetration, tvPipeLen, tvStopHamer, tvPipeWeld, tvHammer, tvVertical, tvTransducer, tvElectric, tvElectric2, tvKG1, tvKG2;
    private TextView tvMPressure, tvHPressure, tvLaser1, tvAPressure1, tvAPressure2;
    private PointGuideView mNavigationView;
    private AngleSensorView mAngleSensorView;
    private LinearLayout llCalibration, llStrategy, llHammer, llElectric, llElectric2, llVertical, llTransducer, llMPressure, llHPressure, llLaser1, llAPressure1, llAPressure2, llKG1, llKG2, llDepth;
    private ImageView ivHammer, ivElectric, ivElectric2, ivVertical, ivTransducer, ivMPressure, ivHPressure, ivLaser1, ivAPressure1, ivAPressure2, ivKG1, ivKG2, ivStrategy;
    private TextView tvCalibration, tvStrategy;
    /**
     * Night mode and orientation flags read from ConfigUtil at creation. The toggle dialogs save
     * the inverted value to the config instead of changing these fields, so the fields keep
     * describing the state this instance was started with.
     */
    private boolean isNight = false;
    private boolean isHorizontion = false;
    /**
     * Decides what the start button does and shows: START and STOP belong to manual strategy,
     * UNSIGN and SIGNED to automatic strategy, where the button marks or unmarks the pile being
     * worked. initMenu, StartTask, checkSign and checkUnSign are the places that set it.
     */
    private WORKMODEL workmodel = WORKMODEL.START;
    //上次作业桩点
    private PilePointModel alreadyPile = null;
    //当前作业桩点
    private PilePointModel currentPile;
    //最近一次RTK固定解的轨迹数据
    private MouldTrack trackData = null;
    //第一节长度
    private float pipe1;
    //第二节长度
    private float pipe2;
    /**
     * Controls of the test panel rlTest, shown or hidden by tapping the pile name. Their listeners
     * call the test methods of the sensor servers directly and look each server up again on every
     * click.
     */
    private Button btnEncoder, btnSmallUp, btnSmallDown, btnUp, btnDown, btnWeldOpen, btnWeldClose, btnOpenTest, btnCloseTest;
    private EditText etEncoder;
    private TextView tvContent;
    private ScrollView svContent;
    /**
     * Keys of the Bundle entries that carry a PilePointModel or a MouldTrack as a Parcelable from
     * the callbacks to mHandler; sender and handler must use the same key or the handler reads
     * null.
     */
    private static final String BUNDLE_PARAMS_PILE = "PileModel";
    private static final String TRACKDATA = "TrackData";
    /**
     * Receives the work strategy's events and turns each into a Message for mHandler: openWork
     * becomes START_PILE, closeWork FINISH_PILE, isHaveWorking GUIDE, working WORKING and selected
     * SELECT_PILE. openWork and closeWork return true as soon as the message is queued, before the
     * start or finish has been attempted.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        @Override
        public boolean openWork(PilePointModel pile) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel pile) {
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack track) {
            Message message = new Message();
            message.what = GUIDE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRACKDATA, track);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void working(int pipeOrder, int hammer, int allHammer, float pipeLen, float penetration, float drillDepth,
                            float vertical, int pipeWeld, int avgHammer, float hammerHeight, int pipeType,
                            float allPressure, int stability, float offsetZ, float pileZ) {
            // Takes a pooled Message through Message.obtain() instead of constructing one; the
            // fifteen values travel in a Bundle under the string keys declared above, floats and
            // ints under the same getter types that the WORKING case uses.
            Message message = Message.obtain();
            message.what = WORKING;
            Bundle bundle = new Bundle();
            bundle.putFloat(VERTICAL, vertical);
            bundle.putFloat(PENETRATION, penetration);
            bundle.putFloat(DRILLDEPTH, drillDepth);
            bundle.putInt(HAMMER, hammer);
            bundle.putInt(ALLHAMMER, allHammer);
            bundle.putFloat(HAMMERHEIGHT, hammerHeight);
            bundle.putInt(PIPEORDER, pipeOrder);
            bundle.putFloat(PIPELEN, pipeLen);
            bundle.putInt(PIPEWELD, pipeWeld);
            bundle.putInt(AVGHAMMER, avgHammer);
            bundle.putInt(PIPETYPE, pipeType);
            bundle.putFloat(ALLPRESSURE, allPressure);
            bundle.putInt(STABILITY, stability);
            bundle.putFloat(OFFSETZ, offsetZ);
            bundle.putFloat(PILEZ, pileZ);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void selected(PilePointModel pile) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Each time-throttled observer below follows one pattern: it forwards a reading only when more
     * than INTERVAL has passed since the last reading it forwarded, otherwise it returns early.
     * The recv fields start at construction time, so readings in the first second after the
     * activity object is built are dropped.
     */
    private WeldObserver weldObserver = new WeldObserver() {
        @Override
        public void notifyWeld(float solder, float value) {
            // The timestamp moves only when a reading passes, so a sensor reporting every 0.4 s
            // gets through about every 1.2 s: measured from 0, the gaps at 0.4 and 0.8 s are 400
            // and 800 ms and are dropped, the gap at 1.2 s is 1200 ms and passes and becomes the
            // new reference.
            if (System.currentTimeMillis() - recvWeld > INTERVAL) {
                recvWeld = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = WeldValue;
            // Only value reaches the label through the WeldValue case; the solder argument is not
            // forwarded.
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };
    /**
     * The encoder reading is boxed as a Float in obj; the EncoderValue case casts it back and
     * shows it with two decimals.
     */
    private EncoderObserver encoderObserver = new EncoderObserver() {
        @Override
        public void notifyLength(float value) {
            if (System.currentTimeMillis() - recvTransducer > INTERVAL) {
                recvTransducer = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = EncoderValue;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Passes vertical as a boxed Float in obj and the two tilt angles in the integer fields arg1
     * and arg2, scaled by 100; angleZ is not forwarded.
     */
    private InclinationObserver verticalObserver = new InclinationObserver() {
        @Override
        public void notifyAngle(float angleX, float angleY, float angleZ, float vertical) {
            if (System.currentTimeMillis() - recvVertical > INTERVAL) {
                recvVertical = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = VerticalValue;
            message.obj = vertical;
            // The cast truncates toward zero after scaling, so two decimals survive: angleX 1.237
            // becomes 123 and is shown as 1.23, and -0.456 becomes -45, shown as -0.45.
            message.arg1 = (int) (angleX * 100);
            message.arg2 = (int) (angleY * 100);
            mHandler.sendMessage(message);
        }
    };
    /**
     * Forwards the second argument, allPipeWeld, to the PipeWeldValue case; currentPipeWeld is
     * dropped.
     */
    private PipeObserver msgPipeCallback = new PipeObserver() {
        @Override
        public void notifyPipeWeld(float currentPipeWeld, float allPipeWeld) {
            if (System.currentTimeMillis() - recvPipeWeld > INTERVAL) {
                recvPipeWeld = System.currentTimeMillis();
            } else {
                return;
            }

            Message message = Message.obtain();
            message.what = PipeWeldValue;
            message.obj = allPipeWeld;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Same throttle as the weld observers; only the all-value argument reaches the MPressure
     * label.
     */
    private MPressureObserver msgMPressureCallback = new MPressureObserver() {
        @Override
        public void notifyMPressure(float currentMPressure, float allMPressure) {
            if (System.currentTimeMillis() - recvMPressure > INTERVAL) {
                recvMPressure = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = MPressureValue;
            message.obj = allMPressure;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Same throttle again; only allHPressure reaches the HPressure label.
     */
    private HPressureObserver msgHPressureCallback = new HPressureObserver() {
        @Override
        public void notifyHPressure(float currentHPressure, float allHPressure) {
            if (System.currentTimeMillis() - recvHPressure > INTERVAL) {
                recvHPressure = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = HPressureValue;
            message.obj = allHPressure;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Forwards the raw integer state; the Laser1Value case maps it through ZhouZhengSensorState
     * and shows 有桩 for CLOSE and 无桩 for every other state.
     */
    private Laser1Observer msgLaser1Callback = new Laser1Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (System.currentTimeMillis() - recvLaser1 > INTERVAL) {
                recvLaser1 = System.currentTimeMillis();
            } else {
                return;
            }

            Message message = Message.obtain();
            message.what = Laser1Value;
            message.obj = zhouzhengState;
            mHandler.sendMessage(message);
        }
    };

    /**
     * The four KG observers are not time-throttled; they post only when the reported state differs
     * from the stored one, so a stream of identical states causes no UI work. The stored value is
     * updated before the message is sent, so the handler reads the new state.
     */
    private KG1Observer msgKG1Callback = new KG1Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (isOpenKG1.get() != zhouzhengState) {
                isOpenKG1.set(zhouzhengState);
                Message message = Message.obtain();
                message.what = KG1Value;
                mHandler.sendMessage(message);
            }else{
                isOpenKG1.set(zhouzhengState);
            }
        }
    };
    /**
     * KG2 posts KG1Value as KG1 does, because the first label shows KG1 and KG2 combined; KG3 and
     * KG4 likewise both post KG2Value.
     */
    private KG2Observer msgKG2Callback = new KG2Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (zhouzhengState != isOpenKG2.get()) {
                isOpenKG2.set(zhouzhengState);
                Message message = Message.obtain();
                message.what = KG1Value;
                mHandler.sendMessage(message);
            }else{
                isOpenKG2.set(zhouzhengState);
            }
        }
    };

    private KG3Observer msgKG3Callback = new KG3Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (isOpenKG3.get() != zhouzhengState) {
                isOpenKG3.set(zhouzhengState);
                Message message = Message.obtain();
                message.what = KG2Value;
                mHandler.sendMessage(message);
            }else{
                isOpenKG3.set(zhouzhengState);
            }
        }
    };
    private KG4Observer msgKG4Callback = new KG4Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (isOpenKG4.get() != zhouzhengState) {
                isOpenKG4.set(zhouzhengState);
                Message message = Message.obtain();
                message.what = KG2Value;
                mHandler.sendMessage(message);
            }else{
                isOpenKG4.set(zhouzhengState);
            }
        }
    };
    /**
     * The two cylinder observers use the time throttle again and pass the integer state, which the
     * Apressure1Value and Apressure2Value cases compare with ZhouZhengSensorState.OPEN.
     */
    private APressure1Observer msgAPressure1Callback = new APressure1Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (System.currentTimeMillis() - recvAPressure1 > INTERVAL) {
                recvAPressure1 = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = Apressure1Value;
            message.obj = zhouzhengState;
            mHandler.sendMessage(message);
        }
    };
    private APressure2Observer msgAPressure2Callback = new APressure2Observer() {
        @Override
        public void notifyZhouZhengState(int zhouzhengState) {
            if (System.currentTimeMillis() - recvAPressure2 > INTERVAL) {
                recvAPressure2 = System.currentTimeMillis();
            } else {
                return;
            }
            Message message = Message.obtain();
            message.what = Apressure2Value;
            message.obj = zhouzhengState;
            mHandler.sendMessage(message);
        }
    };

    private Button btnOpenLaser;
    private Button btnCloseLaser;
    private Button btnOpenMPressure;
    private Button btnCloseMPressure;
    private Button btnOpenHPressure;
    private Button btnCloseHPressure;
    private Button btnOpenAPressure1;
    private Button btnCloseAPressure1;

    /**
     * Time of the last forwarded reading for each throttled observer, all set when the activity
     * object is built.
     */
    private long recvWeld = System.currentTimeMillis();
    private long recvPipeWeld = System.currentTimeMillis();
    private long recvMPressure = System.currentTimeMillis();
    private long recvHPressure = System.currentTimeMillis();
    private long recvVertical = System.currentTimeMillis();
    private long recvLaser1 = System.currentTimeMillis();
    private long recvKG1 = System.currentTimeMillis();
    private long recvKG2 = System.currentTimeMillis();
    private long recvKG3 = System.currentTimeMillis();
    private long recvKG4 = System.currentTimeMillis();
    private long recvTransducer = System.currentTimeMillis();
    private long recvAPressure1 = System.currentTimeMillis();
    private long recvAPressure2 = System.currentTimeMillis();
    /**
     * Per device key, the RECV state whose timestamp judgeInterval last accepted; later RECV
     * states for the key are measured against it.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();
    /**
     * Per device key, the wall-clock time at which judge last sent an icon message, or first saw
     * the key; it limits icon updates to one per second per device.
     */
    private ConcurrentHashMap<String, Long> recvMap = new ConcurrentHashMap();

    /**
     * Menu entries open the project, import, calibration, setting and result screens. Exit asks
     * for confirmation and then runs ExitTask behind a progress dialog, which closes the raw data
     * output before leaving the app.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent intent = new Intent(GuideActivity_H.this, SettingActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(0xffff0000);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object value) {
                    exitTip.dismissDialog();
                    KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                    dialog.setLabel("保存数据中...");
                    new ExitTask(dialog).execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    /**
     * Log lines from the WorkShop reach the test console only while rlTest is visible; otherwise
     * they are neither shown nor written to logcat here. The TAG parameter is ignored and this
     * activity's own TAG is used.
     */
    @Override
    public void w(String TAG, String s) {
        int visiable = rlTest.getVisibility();
        if (visiable == View.VISIBLE) {
            Message message = new Message();
            message.what = WARN;
            message.obj = s;
            mHandler.sendMessage(message);
            Log.w(GuideActivity_H.TAG, s);
        }
    }

    /**
     * Same gate as w, but posts DEBUG, and its line is not collected as a warning for the current
     * pile.
     */
    @Override
    public void d(String TAG, String s) {
        int visiable = rlTest.getVisibility();
        if (visiable == View.VISIBLE) {
            Message message = new Message();
            message.what = DEBUG;
            message.obj = s;
            mHandler.sendMessage(message);
            Log.d(GuideActivity_H.TAG, s);
        }
    }

    /**
     * Applies the stored night mode before setting the layout, and keeps the orientation flag only
     * for the screen-switch dialog, as this activity always loads the horizontal layout.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);

        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_horizontial);

        //添加activity的堆栈
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        // initView must come first: bind hands mapView's map to the track component, and initMenu
        // writes into views that initView looks up.
        initView();
        bind();
        initMenu();//初始化界面部分
    }

    /**
     * Resets the mode icon, the title labels and the value labels from the saved strategy flag:
     * automatic strategy hides the start button and sets workmodel to UNSIGN, manual strategy
     * shows it with START. It is called again after each finish or strategy switch, which returns
     * the button and labels to their idle state.
     */
    private void initMenu() {
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        if (isAuto) {
            workmodel = WORKMODEL.UNSIGN;
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
            mBtnStart.setVisibility(View.GONE);
        } else {
            workmodel = WORKMODEL.START;
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
            mBtnStart.setVisibility(View.VISIBLE);
        }
        tvHammer.setText(getResources().getString(R.string.guide_Hammer));
        tvVertical.setText(getResources().getString(R.string.guide_vertical));
        tvTransducer.setText(getResources().getString(R.string.guide_CurrentHeight));
        tvElectric.setText(getResources().getString(R.string.guide_electric));
        tvElectric2.setText(getResources().getString(R.string.guide_weld));
        tvKG1.setText(getResources().getString(R.string.guide_kg1));
        tvKG2.setText(getResources().getString(R.string.guide_kg2));
        tvAPressure1.setText(getResources().getString(R.string.guide_apressure1));
        tvAPressure2.setText(getResources().getString(R.string.guide_apressure2));
        tvLaser1.setText(getResources().getString(R.string.guide_laser1));
        tvDrillDepth.setText("");
        tvPipeLen.setText("");
        tvPipeType.setText("");//管桩序号|管桩状态
        tvPipePenetration.setText("");
        tvPressure.setText("");
        tvElevation.setText("");
        tvStopHamer.setText("");//平均锤击数|稳定
        tvPipeWeld.setText("");
        mBtnStart.setText(workmodel.title);
    }

    /**
     * Shows each sensor row only when the sensor node has a server under the matching key, so the
     * rows follow the configured hardware. onResume calls it, so servers added or removed on other
     * screens show up on return; a key mapped to a server of another type would fail the cast
     * here.
     */
    private void initTitle() {
        WeldServer weldServer = (WeldServer) CanBus.Instance().getSsm().get("SSM_WELD");
        if (weldServer != null) {
            llElectric.setVisibility(View.VISIBLE);
        } else {
            llElectric.setVisibility(View.GONE);
        }
        PipeServer pipeServer = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
        if (pipeServer != null) {
            llElectric2.setVisibility(View.VISIBLE);
        } else {
            llElectric2.setVisibility(View.GONE);
        }
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            llVertical.setVisibility(View.VISIBLE);
        } else {
            llVertical.setVisibility(View.GONE);
        }
        MPressureServer mPressureServer = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
        if (mPressureServer != null) {
            llMPressure.setVisibility(View.VISIBLE);
        } else {
            llMPressure.setVisibility(View.GONE);
        }
        HPressureServer hPressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
        if (hPressureServer != null) {
            llHPressure.setVisibility(View.VISIBLE);
        } else {
            llHPressure.setVisibility(View.GONE);
        }
        Laser1Server laser1Server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
        if (laser1Server != null) {
            llLaser1.setVisibility(View.VISIBLE);
        } else {
            llLaser1.setVisibility(View.GONE);
        }
        APressure1Server aPressure1Server = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
        if (aPressure1Server != null) {
            llAPressure1.setVisibility(View.VISIBLE);
        } else {
            llAPressure1.setVisibility(View.GONE);
        }
        APressure2Server aPressure2Server = (APressure2Server) CanBus.Instance().getSsm().get("SSM_APRESSURE2");
        if (aPressure2Server != null) {
            llAPressure2.setVisibility(View.VISIBLE);
        } else {
            llAPressure2.setVisibility(View.GONE);
        }
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer != null) {
            llTransducer.setVisibility(View.VISIBLE);
        } else {
            llTransducer.setVisibility(View.GONE);
        }
        // KG1 and KG2 share one row, and KG3 and KG4 another, so each row is shown when either of
        // its two servers exists.
        KG1Server kG1Server = (KG1Server) CanBus.Instance().getSsm().get("SSM_KG1");
        KG2Server kG2Server = (KG2Server) CanBus.Instance().getSsm().get("SSM_KG2");
        if (kG1Server != null || kG2Server != null) {
            llKG1.setVisibility(View.VISIBLE);
        } else {
            llKG1.setVisibility(View.GONE);
        }
        KG3Server kG3Server = (KG3Server) CanBus.Instance().getSsm().get("SSM_KG3");
        KG4Server kG4Server = (KG4Server) CanBus.Instance().getSsm().get("SSM_KG4");
        if (kG3Server != null || kG4Server != null) {
            llKG2.setVisibility(View.VISIBLE);
        } else {
            llKG2.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view, wires the shared buttons to onClick, and wires the test panel's buttons
     * to test methods of the sensor servers; each of these listeners does nothing when its server
     * is absent.
     */
    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        llDepth = (LinearLayout) findViewById(R.id.ll_depth_guide);
        mapView = ((MapView) findViewById(R.id.map_guide));
        // The map's size is known only after layout, so this listener passes the measured width
        // and height to the map and then removes itself, which keeps later layout passes from
        // resizing the map again.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    mapView.getMap().reSize(new Size(w, h));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mapView.setCallBack(this);
        rlTest = ((RelativeLayout) findViewById(R.id.ll_test_guide));
        mBtnScreen = findViewById(R.id.btn_screen_guide);
        mBtnNight = findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = findViewById(R.id.btn_locationzoom_guide);
        mBtnStart = findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = findViewById(R.id.btn_menu_guide);
        mBtnPileList = findViewById(R.id.btn_pilelist_guide);
        mTvPileName = findViewById(R.id.tv_pilename_guide);
        // Tapping the pile name toggles the test panel; its visibility also decides whether w and
        // d forward log lines to the console.
        mTvPileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visiable = rlTest.getVisibility();
                if (visiable == View.VISIBLE) {
                    rlTest.setVisibility(View.GONE);
                } else {
                    rlTest.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvZoneName = findViewById(R.id.tv_zoneName_guide);
        mNavigationView = (PointGuideView) findViewById(R.id.navigation_guide);
        mAngleSensorView = (AngleSensorView) findViewById(R.id.angle_guide);
        mTvLeft = findViewById(R.id.tv_left_guide);
        mTvFront = findViewById(R.id.tv_front_guide);
        tvPipeLen = findViewById(R.id.tv_pipeLen_guide);
        tvStopHamer = findViewById(R.id.tv_stopHammer_guide);
        tvDrillDepth = findViewById(R.id.tv_drillDepth_guide);
        tvPipeType = (TextView) findViewById(R.id.tv_pipeHammer_guide);
        tvElevation = findViewById(R.id.tv_elevation_guide);
        tvPressure = findViewById(R.id.tv_pressure_guide);
        tvPipePenetration = findViewById(R.id.tv_hammer_guide);
        tvPipeWeld = findViewById(R.id.tv_pipeWeld_guide);
        llCalibration = findViewById(R.id.ll_calibration_guide_h);
        tvCalibration = findViewById(R.id.tv_calibration_guide_h);

        llHammer = findViewById(R.id.ll_hammer_guide_h);
        ivHammer = findViewById(R.id.iv_hammer_guide_h);
        tvHammer = findViewById(R.id.tv_hammer_guide_h);
        ivHammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llElectric2 = findViewById(R.id.ll_weld_guide_h);
        ivElectric2 = findViewById(R.id.iv_weld_guide_h);
        tvElectric2 = findViewById(R.id.tv_weld_guide_h);
        ivElectric2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llElectric = findViewById(R.id.ll_electric_guide_h);
        ivElectric = findViewById(R.id.iv_electric_guide_h);
        tvElectric = findViewById(R.id.tv_electric_guide_h);
        ivElectric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llTransducer = findViewById(R.id.ll_transducer_guide_h);
        ivTransducer = findViewById(R.id.iv_transducer_guide_h);
        tvTransducer = findViewById(R.id.tv_transducer_guide_h);
        ivTransducer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llVertical = findViewById(R.id.ll_vertical_guide_h);
        llVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivVertical = findViewById(R.id.iv_vertical_guide_h);
        tvVertical = findViewById(R.id.tv_vertical_guide_h);

        llMPressure = findViewById(R.id.ll_mpressure_guide_h);
        ivMPressure = findViewById(R.id.iv_mpressure_guide_h);
        tvMPressure = findViewById(R.id.tv_mpressure_guide_h);

        llHPressure = findViewById(R.id.ll_hpressure_guide_h);
        ivHPressure = findViewById(R.id.iv_hpressure_guide_h);
        tvHPressure = findViewById(R.id.tv_hpressure_guide_h);

        llLaser1 = findViewById(R.id.ll_laser1_guide_h);
        ivLaser1 = findViewById(R.id.iv_laser1_guide_h);
        tvLaser1 = findViewById(R.id.tv_laser1_guide_h);

        llKG1 = findViewById(R.id.ll_kg1_guide_h);
        ivKG1 = findViewById(R.id.iv_kg1_guide_h);
        tvKG1 = findViewById(R.id.tv_kg1_guide_h);

        llKG2 = findViewById(R.id.ll_kg2_guide_h);
        ivKG2 = findViewById(R.id.iv_kg2_guide_h);
        tvKG2 = findViewById(R.id.tv_kg2_guide_h);

        llAPressure1 = findViewById(R.id.ll_apressure1_guide_h);
        ivAPressure1 = findViewById(R.id.iv_apressure1_guide_h);
        tvAPressure1 = findViewById(R.id.tv_apressure1_guide_h);

        llAPressure2 = findViewById(R.id.ll_apressure2_guide_h);
        ivAPressure2 = findViewById(R.id.iv_apressure2_guide_h);
        tvAPressure2 = findViewById(R.id.tv_apressure2_guide_h);

        llStrategy = findViewById(R.id.ll_strategy_guide_h);
        ivStrategy = findViewById(R.id.iv_strategy_guide_h);
        tvStrategy = findViewById(R.id.tv_strategy_guide_h);

        llCalibration.setOnClickListener(this);
        llStrategy.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);
        mAngleSensorView.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);

        //调试界面
        btnSmallUp = findViewById(R.id.btn_smallup_guide);
        btnSmallDown = findViewById(R.id.btn_smalldown_guide);
        btnUp = findViewById(R.id.btn_up_guide);
        btnDown = findViewById(R.id.btn_down_guide);
        btnWeldOpen = findViewById(R.id.btn_weldO_guide);
        btnWeldClose = findViewById(R.id.btn_weldC_guide);

        // The four encoder buttons call smallbig, smallsmall, big and small on the EncoderServer;
        // what each changes is decided inside that server.
        btnSmallUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (server != null) {
                    server.smallbig();
                }
            }
        });

        btnSmallDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (server != null) {
                    server.smallsmall();
                }
            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (server != null) {
                    server.big();
                }
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (server != null) {
                    server.small();
                }
            }
        });

        btnWeldOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PipeServer server = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
                if (server != null) {
                    server.testWork();
                }
            }
        });

        btnWeldClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PipeServer server = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
                if (server != null) {
                    server.testUnWork();
                }
            }
        });

        etEncoder = findViewById(R.id.et_encoder_guide);

        svContent = findViewById(R.id.sv_content_guide);
        tvContent = findViewById(R.id.tv_content_guide);

        btnEncoder = findViewById(R.id.btn_encoder_guide);

        // Sends a typed value to EncoderServer.test. An empty field, or text that Float.parseFloat
        // rejects, shows a toast and sends nothing: "2.5" is sent as 2.5, "1e2" as 100, while
        // "2,5" is rejected.
        btnEncoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = etEncoder.getText().toString();
                if (value.equals("")) {
                    ToastUtil.showMsg("编码值不可以为空");
                    return;
                }
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                float encoderValue;
                try {
                    encoderValue = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("编码值格式不正确");
                    return;
                }
                if (server != null) {
                    server.test(encoderValue);
                }
            }
        });
        btnOpenLaser = findViewById(R.id.btn_laser1O_guide);
        btnOpenLaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Laser1Server server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
                if (server != null) {
                    server.testWork();
                }
            }
        });

        btnCloseLaser = findViewById(R.id.btn_laser1C_guide);
        btnCloseLaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Laser1Server server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
                if (server != null) {
                    server.testUnWork();
                }
            }
        });

        btnOpenMPressure = findViewById(R.id.btn_mpressureO_guide);
        btnOpenMPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPressureServer server = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if (server != null) {
                    server.testWork();
                }
            }
        });

        btnCloseMPressure = findViewById(R.id.btn_mpressureC_guide);
        btnCloseMPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPressureServer server = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if (server != null) {
                    server.testUnWork();
                }
            }
        });

        btnOpenHPressure = findViewById(R.id.btn_hpressureO_guide);
        btnOpenHPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPressureServer server = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if (server != null) {
                    server.testWork();
                }
            }
        });

        btnCloseHPressure = findViewById(R.id.btn_hpressureC_guide);
        btnCloseHPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPressureServer server = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if (server != null) {
                    server.testUnWork();
                }
            }
        });

        btnOpenAPressure1 = findViewById(R.id.btn_apressure1O_guide);
        btnOpenAPressure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server server = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if (server != null) {
                    server.testWork();
                }
            }
        });

        btnCloseAPressure1 = findViewById(R.id.btn_apressure1C_guide);
        btnCloseAPressure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server server = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if (server != null) {
                    server.testUnWork();
                }
            }
        });

        // Calls testOpen on each present server among APressure1, HPressure, MPressure, Laser1,
        // Pipe and Encoder; the close button below calls testClose on the same list without the
        // encoder.
        btnOpenTest = findViewById(R.id.btn_testO_guide);
        btnOpenTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server server = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if (server != null) {
                    server.testOpen();
                }
                HPressureServer hPressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if (hPressureServer != null) {
                    hPressureServer.testOpen();
                }
                MPressureServer mPressureServer = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if (mPressureServer != null) {
                    mPressureServer.testOpen();
                }
                Laser1Server laser1Server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
                if (laser1Server != null) {
                    laser1Server.testOpen();
                }
                PipeServer pipeServer = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
                if (pipeServer != null) {
                    pipeServer.testOpen();
                }
                EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (encoderServer != null) {
                    encoderServer.testOpen();
                }
            }
        });
        btnCloseTest = findViewById(R.id.btn_testC_guide);
        btnCloseTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server server = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if (server != null) {
                    server.testClose();
                }
                HPressureServer hPressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if (hPressureServer != null) {
                    hPressureServer.testClose();
                }
                MPressureServer mPressureServer = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if (mPressureServer != null) {
                    mPressureServer.testClose();
                }
                Laser1Server laser1Server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
                if (laser1Server != null) {
                    laser1Server.testClose();
                }
                PipeServer pipeServer = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
                if (pipeServer != null) {
                    pipeServer.testClose();
                }
            }
        });
    }

    /**
     * Registers the automatic or manual strategy according to the config, binds msgCallback, then
     * the map and every sensor observer under TAG. Device states come two ways: the one-off
     * reqSensorServerState reply goes through judge with isForce true, skipping the RECV filter of
     * judgeInterval, while later pushes through the subject go with isForce false.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        StrategySource source = strategyNode.getStrategy();
        if (ConfigUtil.getInstance().getAutoStrategy()) {
            strategyNode.registerAuto();
        } else {
            strategyNode.registeManual();
        }
        source.bindObserver(TAG, msgCallback);
        TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
        // The track component draws onto mapView's map, whose size the layout listener in initView
        // sets once the view is measured.
        trackComponent.bindMap(mapView.getMap());

        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            ssmNode.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String key, SensorDeviceState state) {
                    judge(state, true);
                }
            });
            ssmNode.bindSubject(TAG, new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state, false);
                }
            });
            // Each bind helper looks its server up by SSM key and does nothing when it is missing,
            // so absent sensors are skipped without error.
            bindEncoderComponent(true);
            bindVerticalComponent(true);
            bindWeld(true);
            bindPipeWeld(true);
            bindMPressure(true);
            bindHPressure(true);
            bindLaser1(true);
            bindKG(true);
            bindAPressure1(true);
            bindAPressure2(true);
        }
    }

    /**
     * Binds or unbinds encoderObserver under TAG; the helpers below repeat this shape for their
     * own server and observer, and unBind calls each with false.
     */
    private void bindEncoderComponent(boolean isbind) {
        EncoderServer tjsServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (tjsServer != null) {
            if (isbind) {
                tjsServer.bindSubject(TAG, encoderObserver);
            } else {
                tjsServer.unBindSubject(TAG);
            }
        }

    }

    private void bindVerticalComponent(boolean isbind) {
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (isbind) {
                inclinationServer.bindSubject(TAG, verticalObserver);
            } else {
                inclinationServer.unBindSubject(TAG);
            }
        }
    }

    private void bindWeld(boolean isBind) {
        WeldServer weldServer = (WeldServer) CanBus.Instance().getSsm().get("SSM_WELD");
        if (weldServer != null) {
            if (isBind) {
                weldServer.bindSubject(TAG, weldObserver);
            } else {
                weldServer.unBindSubject(TAG);
            }
        }
    }

    private void bindPipeWeld(boolean isBind) {
        PipeServer pipeServer = (PipeServer) CanBus.Instance().getSsm().get("SSM_PIPE");
        if (pipeServer != null) {
            if (isBind) {
                pipeServer.bindSubject(TAG, msgPipeCallback);
            } else {
                pipeServer.unBindSubject(TAG);
            }
        }
    }

    private void bindHPressure(boolean isBind) {
        HPressureServer pressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
        if (pressureServer != null) {
            if (isBind) {
                pressureServer.bindSubject(TAG, msgHPressureCallback);
            } else {
                pressureServer.unBindSubject(TAG);
            }
        }
    }

    private void bindMPressure(boolean isBind) {
        MPressureServer pressureServer = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
        if (pressureServer != null) {
            if (isBind) {
                pressureServer.bindSubject(TAG, msgMPressureCallback);
            } else {
                pressureServer.unBindSubject(TAG);
            }
        }
    }

    private void bindLaser1(boolean isBind) {
        Laser1Server laser1Server = (Laser1Server) CanBus.Instance().getSsm().get("SSM_LASER1");
        if (laser1Server != null) {
            if (isBind) {
                laser1Server.bindSubject(TAG, msgLaser1Callback);
            } else {
                laser1Server.unBindSubject(TAG);
            }
        }
    }

    /**
     * Handles all four KG servers in one call, each checked on its own, so any subset may be
     * present.
     */
    private void bindKG(boolean isBind) {
        KG1Server kg1Server = (KG1Server) CanBus.Instance().getSsm().get("SSM_KG1");
        if (kg1Server != null) {
            if (isBind) {
                kg1Server.bindSubject(TAG, msgKG1Callback);
            } else {
                kg1Server.unBindSubject(TAG);
            }
        }
        KG2Server kg2Server = (KG2Server) CanBus.Instance().getSsm().get("SSM_KG2");
        if (kg2Server != null) {
            if (isBind) {
                kg2Server.bindSubject(TAG, msgKG2Callback);
            } else {
                kg2Server.unBindSubject(TAG);
            }
        }
        KG3Server kg3Server = (KG3Server) CanBus.Instance().getSsm().get("SSM_KG3");
        if (kg3Server != null) {
            if (isBind) {
                kg3Server.bindSubject(TAG, msgKG3Callback);
            } else {
                kg3Server.unBindSubject(TAG);
            }
        }
        KG4Server kg4Server = (KG4Server) CanBus.Instance().getSsm().get("SSM_KG4");
        if (kg4Server != null) {
            if (isBind) {
                kg4Server.bindSubject(TAG, msgKG4Callback);
            } else {
                kg4Server.unBindSubject(TAG);
            }
        }
    }

    private void bindAPressure1(boolean isBind) {
        APressure1Server pressureServer = (APressure1Server) CanBus.Instance().getSsm().get("SSM_APRESSURE1");
        if (pressureServer != null) {
            if (isBind) {
                pressureServer.bindSubject(TAG, msgAPressure1Callback);
            } else {
                pressureServer.unBindSubject(TAG);
            }
        }
    }

    private void bindAPressure2(boolean isBind) {
        APressure2Server pressureServer = (APressure2Server) CanBus.Instance().getSsm().get("SSM_APRESSURE2");
        if (pressureServer != null) {
            if (isBind) {
                pressureServer.bindSubject(TAG, msgAPressure2Callback);
            } else {
                pressureServer.unBindSubject(TAG);
            }
        }
    }

    /**
     * Reverses bind: the device-state subject, every sensor observer and the strategy observer,
     * all by TAG. Unlike bind it checks the strategy node and source for null, so a missing one is
     * skipped instead of throwing during teardown.
     */
    private void unBind() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            ssmNode.unBindSubject(TAG);
            bindEncoderComponent(false);
            bindVerticalComponent(false);
            bindWeld(false);
            bindPipeWeld(false);
            bindMPressure(false);
            bindHPressure(false);
            bindLaser1(false);
            bindKG(false);
            bindAPressure1(false);
            bindAPressure2(false);
        }
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource source = strategyNode.getStrategy();
            if (source != null) {
                source.unBindObserver(TAG);
            }
        }
    }

    /**
     * 传感器状态显示处理
     */
    private void judge(SensorDeviceState state, boolean isForce) {
        // A state must pass judgeInterval first; then icon messages are limited per device to one
        // per 1000 ms of wall-clock time. The first state for a key only records the time and
        // sends nothing, so a device's icon changes first on a state arriving more than a second
        // later.
        boolean isZK = judgeInterval(state, isForce);
        if (isZK) {
            Message message = null;
            if (!recvMap.containsKey(state.getDeviceKey())) {
                //首次收到则记录时间
                recvMap.put(state.getDeviceKey(), System.currentTimeMillis());
            } else {
                //已收录则检测时间是否到1s
                Long value = recvMap.get(state.getDeviceKey());
                long insert = System.currentTimeMillis();
                // Example: a key recorded at 10.000 s ignores states at 10.400 s and 10.950 s,
                // sends one for the state at 11.100 s, and 11.100 s becomes the new reference
                // time.
                if (insert - value > 1000) {
                    // Maps the device key to the icon message code; obj is the DeviceStateEnum for
                    // the state's type, which the handler casts back. Keys not listed here,
                    // including any spelled differently from these literals, fall to default and
                    // send nothing.
                    switch (state.getDeviceKey()) {
                        case "INCLINATION":
                            message = Message.obtain();
                            message.what = INCLINATION;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "ENCODER":
                            message = Message.obtain();
                            message.what = Encoder;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "TJS":
                            message = Message.obtain();
                            message.what = Hammer;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "PIPE":
                            message = Message.obtain();
                            message.what = Electric;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "WELD":
                            message = Message.obtain();
                            message.what = Weld;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "HPRESSURE":
                            message = Message.obtain();
                            message.what = HPressure;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "MPARESSURE":
                            message = Message.obtain();
                            message.what = MPressure;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "LASER1":
                            message = Message.obtain();
                            message.what = Laser1;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        // KG1 and KG2 share the KG1 icon, KG3 and KG4 the KG2 icon, so the most
                        // recent state of either device in a pair sets it.
                        case "KG1":
                        case "KG2":
                            message = Message.obtain();
                            message.what = KG1;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "KG3":
                        case "KG4":
                            message = Message.obtain();
                            message.what = KG2;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "APRESSURE1":
                            message = Message.obtain();
                            message.what = APressure1;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        case "APRESSURE2":
                            message = Message.obtain();
                            message.what = APressure2;
                            message.obj = DeviceStateEnum.int2map(state.getType());
                            mHandler.sendMessage(message);
                            break;
                        default:
                            break;
                    }
                    // Reset for every key that reached this point, matched or not, so the next
                    // state for that key is measured from now.
                    recvMap.put(state.getDeviceKey(), System.currentTimeMillis());
                }
            }
        }
    }


    /**
     * 判断数据显示间隔是否符合要求
     */
    private boolean judgeInterval(SensorDeviceState state, boolean isForce) {
        // Forced states always pass. Otherwise only RECV states are filtered: one whose own
        // timestamp lies within 1000 ms, on either side, of the stored one is rejected, and an
        // accepted one replaces the stored state. States of any other type always pass and leave
        // the cache untouched.
        boolean isOK = true;
        if (!isForce) {

            String key = state.getDeviceKey();
            if (DeviceStateEnum.int2map(state.getType()) == DeviceStateEnum.RECV) {
                SensorDeviceState cach = deviceRecvMap.get(key);
                if (cach != null) {
                    // Uses the device timestamps, not the clock: with a stored timestamp of 5000,
                    // a state stamped 5800 is dropped and one stamped 6000 is kept and stored;
                    // because of Math.abs, one stamped 4200 is dropped too.
                    if (Math.abs(state.getTimestamp() - cach.getTimestamp()) < 1000) {
                        isOK = false;
                    } else {
                        deviceRecvMap.put(key, state.clone());
                    }
                } else {
                    deviceRecvMap.put(key, state.clone());
                }
            }
        }
        return isOK;
    }

    /**
     * 桩点选中回调
     */
    @Override
    public void selected(PilePointModel pile) {
        // Map taps are ignored while working. A tap on a different, unfinished pile selects it; a
        // tap on the already selected pile or on a finished one does nothing. A null tap clears
        // the selection only if one exists. Selection goes through SELECT_PILE so that
        // updateCurrentPile runs on mHandler's thread.
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业");
            return;
        }
        if (pile != null) {
            if (currentPile == null || !pile.getUUID().equals(currentPile.getUUID())) {
                //未选中或者与当前选中不一致
                if (pile.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                    Message message = new Message();
                    message.what = SELECT_PILE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
            }
        } else {
            if (currentPile != null) {
                //原来已选中
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 显示导航状态
     */
    private void displayNavigation(MouldTrack trackData) {
        // Stores the track only when it is an RTK fixed solution, so trackData is either null or
        // the last fixed position; StartTask and the automatic region refresh read it from there.
        if (trackData == null) {
            return;
        }
        if (trackData.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            return;
        }
        this.trackData = trackData;
        if (currentPile != null) {
            //当前已选中桩点
            double length = Math.sqrt((currentPile.getDesignX() - trackData.getMouldX()) * (currentPile.getDesignX() - trackData.getMouldX()) + (currentPile.getDesignY() - trackData.getMouldY()) * (currentPile.getDesignY() - trackData.getMouldY()));
            mNavigationView.getZoom();
            double[] point0 = new double[2];
            double[] point1 = new double[2];
            double[] point2 = new double[2];
            // The offset from the rig to the design point is design minus measured, in the units
            // of the coordinates: for design (100.50, 200.20) and mould (100.20, 200.60) it is
            // (0.30, -0.40).
            point0[0] = currentPile.getDesignX() - trackData.getMouldX();
            point0[1] = currentPile.getDesignY() - trackData.getMouldY();
            float angle = (float) (trackData.getAngle());
            // Swaps the two components before rotating by the track angle, so (0.30, -0.40)
            // becomes (-0.40, 0.30). After rotation, the first component drives the left/right
            // label and the second the forward/back label.
            point1[0] = point0[1];
            point1[1] = point0[0];
            point2 = AngleUtils.rotationMatrix2D(point1, angle, 1);
            if (point2 != null) {
                // The guide view takes the two rotated components in the reverse order from
                // judgeLeftFront; rotationMatrix2D returning null leaves both the view and the
                // labels unchanged.
                mNavigationView.setData((float) (point2[1]), (float) (point2[0]));
                judgeLeftFront(point2[0], point2[1]);
            }
        }
    }

    /**
     * Shows the offset in centimetres: a non-negative x means right and a negative one left, and y
     * likewise means forward or back, so zero counts as right and forward. For x = -0.237,
     * Math.abs(x) * 100 = 23.7, which is formatted with pattern "0" after 向左⬅ and followed by cm.
     */
    private void judgeLeftFront(double x, double y) {
        StringBuilder sb = new StringBuilder();
        if (x >= 0) {
            sb.append("向右➡ ").append(DecimalConvert.numberFormat(Math.abs(x) * 100, "0")).append("cm");
            mTvLeft.setText(sb.toString());

        } else {
            sb.append("向左⬅ ").append(DecimalConvert.numberFormat(Math.abs(x) * 100, "0")).append("cm");
            mTvLeft.setText(sb.toString());
        }
        sb = new StringBuilder();
        if (y >= 0) {
            sb.append("向前⬆ ").append(DecimalConvert.numberFormat(Math.abs(y) * 100, "0")).append("cm");
            mTvFront.setText(sb.toString());
        } else {
            sb.append("向后⬇ ").append(DecimalConvert.numberFormat(Math.abs(y) * 100, "0")).append("cm");
            mTvFront.setText(sb.toString());
        }

    }

    /**
     * 初始化两节管桩的长度
     */
    private void initPipeLen() {
        float len1 = ConfigUtil.getInstance().getProcessPipe1Len();
        float len2 = ConfigUtil.getInstance().getProcessPipe2Len();
        float len1Rand = len1 + (float) (Math.random() * 0.20000000298023224);
        float len2Rand = len2 + (float) (Math.random() * 0.20000000298023224);
        pipe1 = len1Rand;
        pipe2 = len2Rand;
    }

    /**
     * Sets a sensor icon from a state, using the three drawables by position: FAIL shows the
     * first, DISCONNECT the second, CONNECT the third, and RECV shows the third and switches to
     * the second after 100 ms. Every call site passes them in the order _r, _n, _g.
     */
    private void sensorState(ImageView imageView, DeviceStateEnum dse, @DrawableRes int recordId, @DrawableRes int normalId, @DrawableRes int signalId) {
        switch (dse) {
            case FAIL:
                imageView.setImageResource(recordId);
                break;
            case DISCONNECT:
                imageView.setImageResource(normalId);
                break;
            case CONNECT:
                imageView.setImageResource(signalId);
                break;
            // RECV flashes the icon: each RECV posts its own reset, so with at most one icon
            // message per second from judge, the active drawable is visible for 100 ms of each
            // second while data flows.
            case RECV:
                imageView.setImageResource(signalId);
                // The Handler binds to the calling thread's Looper; sensorState is called from
                // mHandler, so the delayed reset runs on the UI thread as well.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(normalId);
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it runs on the
     * Looper of the thread that builds the activity, the UI thread. Every callback above reaches
     * the views only through this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // FINISH_PILE replaces currentPile with the pile the strategy passed, before
                // FinshWorkTask reads currentPile, so the report is built from that version of the
                // pile.
                case FINISH_PILE:
                    Bundle bundle = (Bundle) msg.obj;
                    currentPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                    break;
                // Working data arriving while no pile is selected is dropped.
                case WORKING:
                    if (currentPile == null) {
                        return;
                    }
                    bundle = (Bundle) msg.obj;
                    float penetration = bundle.getFloat(PENETRATION);
                    float vertical = bundle.getFloat(VERTICAL);
                    float drillDepth = bundle.getFloat(DRILLDEPTH);
                    int hammer = bundle.getInt(HAMMER);
                    int allHammer = bundle.getInt(ALLHAMMER);
                    int pipeOrder = bundle.getInt(PIPEORDER);
                    float pipeLen = bundle.getFloat(PIPELEN);
                    int pipeWeld = bundle.getInt(PIPEWELD);
                    int avgHammer = bundle.getInt(AVGHAMMER);
                    float hammerHeight = bundle.getFloat(HAMMERHEIGHT);
                    int pipeType = bundle.getInt(PIPETYPE);
                    float allPressure = bundle.getFloat(ALLPRESSURE);
                    int stability = bundle.getInt(STABILITY);
                    float offsetZ = bundle.getFloat(OFFSETZ);
                    float pileZ = bundle.getFloat(PILEZ);

                    // A negative pipe length shows 未识别; otherwise two decimals, so 12.345 shows as
                    // 12.35. The hammer label shows the total count, and the vertical value gets a
                    // percent sign.
                    tvPipeLen.setText(pipeLen < 0 ? "未识别" : String.format("%.2f", pipeLen));
                    tvHammer.setText(String.format("%d", allHammer));
                    tvVertical.setText(String.format("%.2f%%", vertical));
                    ConfigUtil.getInstance().getProcessBase();
                    ConfigUtil.getInstance().getProcessPipeDis();

                    tvElevation.setText(String.format("%.2f", offsetZ) + "|" + String.format("%.2f", pileZ));
                    tvDrillDepth.setText(DecimalConvert.numberFormat(drillDepth, "0.00"));
                    // pipeType 1 shows 送桩器 and any other value 正常桩; StartTask's onPostExecute
                    // applies the same rule to the stored pipe state.
                    tvPipeType.setText(String.format("%d", pipeOrder) + "|" + (pipeType == 1 ? "送桩器" : "正常桩"));
                    tvPressure.setText(String.format("%.2f", hammerHeight) + "|" + String.format("%.2f", allPressure));
                    tvPipePenetration.setText(String.valueOf(hammer) + "|" + DecimalConvert.numberFormat(penetration, "0.00"));
                    tvStopHamer.setText(String.valueOf(avgHammer) + "|" + String.valueOf(stability));
                    // pipeWeld is multiplied by 1000 before the hours-minutes-seconds formatter,
                    // so 125 becomes 125000 milliseconds.
                    tvPipeWeld.setText(TimeConvert.caculateHMSTimeToString(pipeWeld * 1000));
                    break;
                // SHOWWARN comes from the pile list's check action. The dialog hides its cancel
                // button, and confirming selects the pile through updateCurrentPile, the same as a
                // plain selection.
                case SHOWWARN:
                    bundle = (Bundle) msg.obj;
                    final PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    //重新作业前提示
                    DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(0xffff0000);
                    tipDialog.setMessage("当前桩点已经完成作业，重新开始打桩会删除该桩点原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object value) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(pile);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                    break;
                case SELECT_PILE:
                    bundle = (Bundle) msg.obj;
                    PilePointModel selectedPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(selectedPile);
                    break;
                case GUIDE:
                    bundle = (Bundle) msg.obj;
                    MouldTrack track = bundle.getParcelable(TRACKDATA);
                    displayNavigation(track);
                    break;
                // START_PILE comes from the strategy's openWork and takes the same checkSetting
                // path as the manual start button.
                case START_PILE:
                    bundle = (Bundle) msg.obj;
                    PilePointModel pileModel = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(pileModel);
                    break;
                // Icon cases cast obj back to the DeviceStateEnum that judge set through
                // DeviceStateEnum.int2map and pass the sensor's drawables; the sensors from
                // Electric onward all share the electric drawables.
                case Encoder:
                    DeviceStateEnum dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivTransducer, dse, R.drawable.ic_transducer_r, R.drawable.ic_transducer_n, R.drawable.ic_transducer_g);
                    break;
                case Hammer:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivHammer, dse, R.drawable.ic_hammer_r, R.drawable.ic_hammer_n, R.drawable.ic_hammer_g);
                    break;
                case INCLINATION:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivVertical, dse, R.drawable.ic_biaxial_r, R.drawable.ic_biaxial_n, R.drawable.ic_biaxial_g);
                    break;
                case Electric:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivElectric, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case Weld:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivElectric2, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case KG1:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivKG1, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case KG2:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivKG2, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case MPressure:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivMPressure, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case HPressure:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivHPressure, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case Laser1:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivLaser1, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case APressure1:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivAPressure1, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                case APressure2:
                    dse = (DeviceStateEnum) msg.obj;
                    sensorState(ivAPressure2, dse, R.drawable.ic_electric_r, R.drawable.ic_electric_n, R.drawable.ic_electric_g);
                    break;
                //处理数值显示
                case DEBUG:
                    // The console keeps about 100 lines: the counter, shared by DEBUG and WARN,
                    // counts every line, and when it passes 100 the text is replaced by "0" and
                    // the count restarts, so the 101st line clears the console and is appended
                    // after that "0".
                    int value = count.incrementAndGet();
                    if (value > 100) {
                        tvContent.setText(0 + "");
                        count.set(0);
                    }
                    String consoleStr = (String) msg.obj;
                    SpannableStringBuilder spannableStringBuilderb = new SpannableStringBuilder(consoleStr);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
                    spannableStringBuilderb.setSpan(foregroundColorSpan, 0, consoleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent.append(spannableStringBuilderb + "\r\n");
                    // Scrolls to the text view's bottom edge so the newest line stays in sight.
                    svContent.smoothScrollTo(0, tvContent.getBottom());
                    break;
                case WARN: {
                    value = count.incrementAndGet();
                    if (value > 100) {
                        tvContent.setText(0 + "");
                        count.set(0);
                    }

                    consoleStr = (String) msg.obj;
                    spannableStringBuilderb = new SpannableStringBuilder(consoleStr);
                    foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableStringBuilderb.setSpan(foregroundColorSpan, 0, consoleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent.append(spannableStringBuilderb + "\r\n");
                    svContent.smoothScrollTo(0, tvContent.getBottom());
                    // Warnings are also collected under the current pile's name, but only while a
                    // pile is selected.
                    if (currentPile != null) {
                        GetRawData.getIntance().CollectWarn(currentPile.getPileName(), consoleStr);
                    }
                }
                break;
                case EncoderValue:
                    float current = (float) msg.obj;
                    tvTransducer.setText(String.format("%.2f", current));
                    break;
                // Restores the tilt angles from hundredths, so arg1 123 becomes 1.23, and passes
                // them with the vertical value to the angle view.
                case VerticalValue:
                    float angleZ = (float) msg.obj;
                    int xOffset = msg.arg1;
                    int yOffset = msg.arg2;
                    float vertical1 = angleZ;
                    float angleX = xOffset / 100.0f;
                    float angleY = yOffset / 100.0f;
                    tvVertical.setText(String.format("%.2f%%", vertical1));
                    mAngleSensorView.setData(angleX, angleY, vertical1);
                    break;
                case WeldValue:
                    current = (float) msg.obj;
                    tvElectric.setText(String.format("%.2f", current));
                    break;
                case PipeWeldValue:
                    current = (float) msg.obj;
                    tvElectric2.setText(String.format("%.2f", current));
                    break;
                case MPressureValue:
                    current = (float) msg.obj;
                    tvMPressure.setText(String.format("%.2f", current));
                    break;
                case HPressureValue:
                    current = (float) msg.obj;
                    tvHPressure.setText(String.format("%.2f", current));
                    break;
                case Laser1Value:
                    int zhouzhengState = (int) msg.obj;
                    tvLaser1.setText(ZhouZhengSensorState.int2Mode(zhouzhengState) == ZhouZhengSensorState.CLOSE ? "有桩" : "无桩");
                    break;
                case Apressure1Value:
                    zhouzhengState = (int) msg.obj;
                    tvAPressure1.setText(ZhouZhengSensorState.int2Mode(zhouzhengState) == ZhouZhengSensorState.OPEN ? "2缸开" : "2缸关");
                    break;
                case Apressure2Value:
                    zhouzhengState = (int) msg.obj;
                    tvAPressure2.setText(ZhouZhengSensorState.int2Mode(zhouzhengState) == ZhouZhengSensorState.OPEN ? "3缸开" : "3缸关");
                    break;
                // With 0/1 states for KG1 and KG2: both 0 shows 错误, both 1 shows 关闭, KG1 0 with
                // KG2 1 shows 下压, and KG1 1 with KG2 0 shows 上提.
                case KG1Value:
                    int sum = isOpenKG1.get() + isOpenKG2.get();
                    if (sum == 0) {
                        tvKG1.setText("错误");
                    } else if (sum == 2) {
                        tvKG1.setText("关闭");
                    } else if (isOpenKG1.get() == 0) {
                        tvKG1.setText("下压");
                    } else {
                        tvKG1.setText("上提");
                    }

                    break;
                // For KG3 and KG4: both 0 shows 错误, KG3 0 with KG4 1 shows 夹紧, KG3 1 with KG4 0
                // shows 松开, and both 1 leaves the previous text unchanged.
                case KG2Value:
                    sum = isOpenKG3.get() + isOpenKG4.get();
                    if (sum == 0) {
                        tvKG2.setText("错误");
                    } else if (sum != 2) {
                        if (isOpenKG3.get() == 0) {
                            tvKG2.setText("夹紧");
                        }
                        if (isOpenKG4.get() == 0) {
                            tvKG2.setText("松开");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Line counter for the test console, shared by the DEBUG and WARN cases.
     */
    private AtomicInteger count = new AtomicInteger(0);

    //更新当前项
    private void updateCurrentPile(PilePointModel pileModel) {
        // Apart from FINISH_PILE and FinshWorkTask, this is where currentPile changes. It clears
        // the direction labels until the next fixed track fills them, shows pile and zone name
        // with null shown as empty, and highlights the pile on the map; a null pile clears all of
        // these.
        mTvLeft.setText("");
        mTvFront.setText("");
        this.currentPile = pileModel;
        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            mTvZoneName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
        } else {
            mTvPileName.setText("");
            mTvZoneName.setText("");
        }
        mapView.getMap().setSelectedPile(pileModel);
    }

    /**
     * Dispatches the shared buttons and panels by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming saves the inverted orientation flag, shows a toast and then throws an
            // IllegalStateException from the dialog callback, so nothing after it in the callback
            // runs.
            case R.id.btn_screen_guide://屏幕切换
                DialogTip screenTip = new DialogTip();
                screenTip.setTitle("屏幕切换");
                screenTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                screenTip.setIsShowCancel(View.VISIBLE);
                screenTip.setIsShowConfirm(View.VISIBLE);
                screenTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object value) {
                        screenTip.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        screenTip.dismissDialog();
                    }
                });
                screenTip.show();
                break;
            // Same pattern for night mode: confirming saves the inverted flag, toasts and then
            // throws.
            case R.id.btn_night_guide://白天/黑夜模式切换
                DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                dialogTip.setMessage("是否切换为" + (isNight ? "日间模式" : "夜间模式") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object value) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            case R.id.btn_pluszoom_guide://放大地图
                mapView.zoomIn(true);
                break;
            case R.id.btn_minuszoom_guide://缩小地图
                mapView.zoomOut(true);
                break;
            case R.id.btn_locationzoom_guide://定位地图
                mapView.location();
                break;
            // Calibration is refused in automatic strategy, while working, with no pile selected,
            // or with the GNSS model switched off; once all checks pass, confirming the dialog
            // only closes it.
            case R.id.ll_calibration_guide_h://开始校准
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                if (isAuto) {
                    ToastUtil.showMsg("自动模式下无法校准");
                    return;
                }
                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }
                if (currentPile == null) {
                    ToastUtil.showMsg("请选中校准桩点");
                    return;
                }
                boolean isOpenModel = ConfigUtil.getInstance().getGnssMoudle();
                if (!isOpenModel) {
                    ToastUtil.showMsg("当前未打开模型,无法校准");
                    return;
                }
                DialogTip tip = new DialogTip();
                tip.setTitle("模型校准");
                tip.setMessage("是否进行校准");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object value) {
                        tip.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
                break;
            // While working, the switch first finishes the pile through FinshWorkTask with
            // isChange true, whose onPostExecute performs the switch; otherwise changeStrategy
            // switches at once and initMenu re-reads the flag it just saved. The toast shows in
            // both cases.
            case R.id.ll_strategy_guide_h://模式切换
                boolean isAuto1 = ConfigUtil.getInstance().getAutoStrategy();
                DialogTip changeTip = new DialogTip();
                changeTip.setTitle("模式切换");
                changeTip.setMessage("是否切换为" + (isAuto1 ? "手动" : "自动") + "模式,确认后将进行切换");
                changeTip.setIsShowCancel(View.VISIBLE);
                changeTip.setIsShowConfirm(View.VISIBLE);
                changeTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object value) {
                        changeTip.dismissDialog();
                        if (isWork.get()) {
                            KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                            dialog.setLabel("上传中...");
                            new FinshWorkTask(dialog, true).execute();
                        } else {
                            changeStrategy();
                            initMenu();//更新模式
                        }
                        ToastUtil.showMsg("正在切换模式,请稍等");
                    }

                    @Override
                    public void cancel() {
                        changeTip.dismissDialog();
                    }
                });
                changeTip.show();
                break;
            case R.id.btn_menu_guide://显示菜单
                try {
                    DialogMenu dialogMenu = new DialogMenu();
                    dialogMenu.setDialogMenuCallBack(menuCallback);
                    dialogMenu.show();
                } catch (Exception e) {
                    Log.e("Dialog", "菜单弹出异常:" + e.getMessage());
                }
                break;
            // Automatic strategy downloads the piles around the last fixed position, which needs
            // trackData and no work in progress; manual strategy lists the current zone's piles
            // from the track data source.
            case R.id.btn_pilelist_guide://显示桩点列表
                boolean isAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                if (isAutoStrategy) {//自动模式下
                    if (isWork.get()) {
                        ToastUtil.showMsg("请先停止当前作业");
                        return;
                    }
                    KProgressHUD dialog1 = new KProgressHUD(GuideActivity_H.this);
                    dialog1.setLabel("更新中...");
                    if (trackData != null) {
                        Point2D location = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                        new RefreshRegion(dialog1, location).execute();
                    } else {
                        ToastUtil.showMsg("当前无卫星");
                    }
                } else {
                    KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                    dialog.setLabel("加载中...");
                    new LoadPileList(dialog).execute();
                }
                break;
            // The start button acts by workmodel: START begins work on the selected pile, STOP
            // clears isWork and finishes it, and in automatic strategy UNSIGN and SIGNED mark or
            // unmark the pile, but only while working.
            case R.id.btn_startpiling_guide://开始作业
                switch (workmodel) {
                    case START:
                        checkSetting(currentPile);
                        break;
                    // isWork is cleared before FinshWorkTask starts and cleared again in its
                    // onPostExecute.
                    case STOP:
                        isWork.set(false);
                        checkFinsih(currentPile);
                        break;
                    case UNSIGN:
                        if (isWork.get()) {
                            checkSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    case SIGNED:
                        if (isWork.get()) {
                            checkUnSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the piles of the current zone off the UI thread and shows them in DialogPileList,
     * positioned at the last finished pile. A null list, from a missing node, component or data
     * source or from getPilesInZone itself, shows the no-piles toast; an empty list still opens
     * the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {
        private KProgressHUD dialog;

        LoadPileList(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            TrackNode trackNode = CanBus.Instance().getTrack();
            List<PilePointModel> list = null;
            if (trackNode != null) {
                TrackComponent component = trackNode.getComponent();
                if (component != null) {
                    IDataSource dataSource = component.getDataSource();
                    if (dataSource != null) {
                        list = dataSource.getPilesInZone();
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> list) {
            if (list != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(list);
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            } else {
                ToastUtil.showMsg("当前桩区无桩点");
            }
            DialogUtils.dimissDialog(dialog);
        }
    }

    /**
     * Downloads the piles of the grid cell containing location from the upload server, stores them
     * in the local tables, and then reloads the map data around that cell.
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {

        private KProgressHUD dialog;
        private Point2D location;
        private Gson gson = new Gson();

        public RefreshRegion(KProgressHUD dialog, Point2D location) {
            this.dialog = dialog;
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A one-element array lets the anonymous HttpCallback write the result, because a
            // plain local could not be assigned from inside it. The answer comes asynchronously,
            // so the value is read once the callback has run (or after 30 s without an answer).
            boolean[] temp = {false};
            CountDownLatch answered = new CountDownLatch(1);
            // The cell id comes from CutToRid.combine2Rid, and onPostExecute passes the same
            // coordinates through north2High and east2Low to reload that cell.
            String rid = CutToRid.combine2Rid(location.X, location.Y);
            UploadServer uplodaServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            // Without an upload server nothing is requested, no waiting happens and the task
            // reports failure.
            if (uplodaServer != null) {
                uplodaServer.DownRidPiles(rid, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        RespPile4RidBean bean = gson.fromJson(s, RespPile4RidBean.class);
                        // Only result code "0" stores anything: each returned zone is written as a
                        // network zone with Strategy.REPLACE, and its piles are written with
                        // Strategy.IGNORE.
                        if ("0".equals(bean.getResultcode())) {
                            List<RespPile4RidBean.DataBean> pilingZones = bean.getData();
                            if (pilingZones != null && pilingZones.size() != 0) {
                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam param = new SqlParam.Builder(PilingZoneModel.class).build();
                                for (RespPile4RidBean.DataBean pilingZone : pilingZones) {
                                    pilingZoneDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int index) {
                                            PilingZoneModel pilingZoneModel = new PilingZoneModel();
                                            pilingZoneModel.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            pilingZoneModel.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
                                            pilingZoneModel.setPilingZoneName(pilingZone.getPilingZoneName());
                                            pilingZoneModel.setType(PilingZoneTypeEnum.network.type);
                                            Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + pilingZoneModel.getType());
                                            return pilingZoneModel.getContentValues();
                                        }
                                    });
                                    List<PilePointModel> pilePoints = pilingZone.getList();
                                    new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE, pilePoints);
                                }
                            }
                        }
                        // Success is reported for any answer that reaches onSuccess, including a
                        // result code other than "0" or an empty zone list.
                        temp[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onError(String s) {
                        temp[0] = false;
                        answered.countDown();
                    }
                });
                // If 30 s pass without an answer, or the thread is interrupted, temp still holds
                // false and failure is reported; an onSuccess arriving later still writes to the
                // tables but no longer changes the result.
                try { answered.await(30, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
            return temp[0];
        }

        /**
         * On success the data source reloads around the cell indexes; the progress dialog is
         * dismissed in both cases.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                int x = CutToRid.north2High(location.X);
                int y = CutToRid.east2Low(location.Y);
                TrackComponent component = CanBus.Instance().getTrack().getComponent();
                IDataSource dataSource = component.getDataSource();
                if (dataSource != null) {
                    dataSource.loadAllData(true, x, y);
                }
                ToastUtil.showMsg("更新成功");
            } else {
                ToastUtil.showMsg("更新失败");
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Flips between automatic and manual: registers the other strategy on the node, updates the
     * mode icon and text, and saves the inverted flag. Every caller runs initMenu afterwards,
     * which sets the start button's visibility again from the saved flag.
     */
    private void changeStrategy() {
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (isAuto) {
            //切换为手动
            strategyNode.registeManual();
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
            mBtnStart.setVisibility(View.GONE);
        } else {
            strategyNode.registerAuto();
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
            mBtnStart.setVisibility(View.VISIBLE);
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
    }

    /**
     * 开始数据采集
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork2(PilePointModel pilePointModel, LinkedHashMap<Integer, PipeModel> pipes, PipeModel lastPipe, HammerProcessModel lastHammer, int pipeIdx, float lastDepth, int lastHammerNumber, List<HammerMeterModel> piling, List<HammerProcessModel> hammers) {
        // Builds a WorkShop from the restored history, registers this activity for its log lines,
        // and binds it as the process node's data source. Exceptions are only logged, so StartTask
        // still reports success when this step fails.
        try {
            WorkShop workShop = new WorkShop(pilePointModel, pipes, lastPipe, lastHammer, pipeIdx, lastDepth, lastHammerNumber, piling, hammers);
            workShop.addListener(GuideActivity_H.this);
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception e) {
            Log.e(TAG, "startWork Exception:" + e.getMessage());
        }
    }

    /**
     * Each mode carries the text that initMenu and the tasks put on the start button.
     */
    enum WORKMODEL {
        START("开始"), STOP("停止"), UNSIGN("标记"), SIGNED("已标记");
        String title;

        WORKMODEL(String title) {
            this.title = title;
        }
    }

    /**
     * Prepares a pile for work off the UI thread: checks the zone and login, records the start
     * position on a first run or restores depth, pipes and hammer history on a resumed one, then
     * passes it all to startWork2. Its fields carry the restored values from doInBackground to
     * onPostExecute, which shows them.
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {

        private KProgressHUD dialog;
        private PilePointModel pile;
        /**
         * Defaults for a pile with no history: pipe index 0, depth 0, hammer count 0, and no last
         * pipe or hammer record.
         */
        private int pipeIdx = 0;
        private float lastDepth = 0.0f;
        private int lastHammer = 0;
        private PipeModel lastPipe;
        private HammerProcessModel lastHammerProcess;
        private LinkedHashMap<Integer, PipeModel> pipes = new LinkedHashMap();
        private List<HammerMeterModel> piling = new ArrayList<>();
        private List<HammerProcessModel> hammers = new ArrayList<>();
        private String msg;
        /**
         * Set when the zone row is a network zone; such zones need a login code before work may
         * start.
         */
        private boolean isNeedUpload = false;
        private double pilez = 0;
        private double offset = 0;

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(PilePointModel... pilePointModels) {
            // res stays false unless every step completes; any exception is caught and logged, and
            // msg then stays null.
            boolean res = false;
            try {
                pile = pilePointModels[0];
                // Fails early, with the reason in msg for the toast, when no zone id is configured
                // or the zone is missing from the local table.
                String SiteIntervalId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(SiteIntervalId)) {
                    msg = "当前无桩区信息";
                    return false;
                }
                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam zoneParam = new SqlParam.Builder(PilingZoneModel.class).selection("SiteIntervalId = ?", new String[]{SiteIntervalId}).build();
                int zoneCount = pilingZoneDao.queryCount(zoneParam);
                if (zoneCount == 0) {
                    msg = "无当前桩区记录";
                    return false;
                }
                // Every matching zone row sets isNeedUpload in turn, so with several rows the last
                // one read decides.
                pilingZoneDao.query(zoneParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel pilingZoneModel = new PilingZoneModel();
                        pilingZoneModel.fromDdCursor(cursor);
                        isNeedUpload = pilingZoneModel.getType() == PilingZoneTypeEnum.network.type;
                    }

                    @Override
                    protected void queryEmptyReal(String error) {

                    }
                });
                if (isNeedUpload) {
                    String code = SysOperator.getRandomCode();
                    if (CharUtils.isEmpty(code)) {
                        msg = "用户未登录，请到项目管理中登录";
                        return false;
                    }
                }

                // First run: the pile's actual position comes from the last RTK fixed track when
                // there is one, else from the design coordinates, and the pile is saved as
                // UNFIRST. No history is queried in this branch, so every restored value keeps its
                // default.
                if (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                    //首次作业赋初值给当前桩点，状态更新为未作业
                    Point3D point3d = new Point3D();
                    if (trackData != null && trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                        point3d.x = trackData.getMouldX();
                        point3d.y = trackData.getMouldY();
                        point3d.z = trackData.getMouldH();
                    } else {
                        point3d.x = pile.getDesignX();
                        point3d.y = pile.getDesignY();
                        point3d.z = pile.getDesignH();
                    }
                    // Saving UNFIRST makes the next start of the same pile take the resume branch.
                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    pile.setInfactX(point3d.x);
                    pile.setInfactY(point3d.y);
                    pile.setInfactH((float) point3d.z);

                    new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int index) {
                            return pile.getContentValues();
                        }
                    });
                } else {
                    //本地查询管数
                    PilingProcessDao processDao = new PilingProcessDaoImpl();
                    // Reads the newest process record by OrderNumber; it supplies the depth, the
                    // pipe index and the two elevations, which queryEmptyReal resets to zero when
                    // the pile has no records.
                    processDao.query(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("OrderNumber DESC").limit("1").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilingProcessModel process = new PilingProcessModel();
                            process.fromDdCursor(cursor);
                            lastDepth = process.getDrillingDepth();
                            pipeIdx = process.getOrderNumber();
                            offset = process.getOffsetZ();
                            pilez = process.getPipeZ();
                        }

                        @Override
                        protected void queryEmptyReal(String error) {
                            lastDepth = 0.0f;
                            pipeIdx = 0;
                            offset = 0.0;
                            pilez = 0.0;
                        }
                    });
                    //查询管桩记录
                    PipeDao pipeDao = new PipeDaoImpl();
                    // Collects every pipe record of the pile keyed by PipeOrder, in ascending
                    // order; the LinkedHashMap keeps that order, and a repeated order number keeps
                    // the later row.
                    pipeDao.query(new SqlParam.Builder("PipeModel").selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("PipeOrder").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PipeModel pipeModel = new PipeModel();
                            pipeModel.fromDdCursor(cursor);
                            pipes.put(pipeModel.getPipeOrder(), pipeModel);
                        }

                        @Override
                        protected void queryEmptyReal(String error) {

                        }
                    });
                    // The pipe with the highest PipeOrder becomes lastPipe; it stays null when the
                    // pile has no pipe rows, which the hammer query below depends on.
                    pipeDao.query(new SqlParam.Builder("PipeModel").selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("PipeOrder DESC").limit("1").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            lastPipe = new PipeModel();
                            lastPipe.fromDdCursor(cursor);
                        }

                        @Override
                        protected void queryEmptyReal(String error) {

                        }
                    });
                    // Collects hammer and depth pairs from the last metre of drilling: lastDepth
                    // 3.40 queries depths 2.40 to 3.40, lastDepth 0.60 queries 0.00 to 0.60 since
                    // the bottom is clamped at zero, and with no depth the list stays empty.
                    if (lastDepth > 0.0f) {
                        float top = lastDepth;
                        float bottom = lastDepth < 1.0f ? 0.0f : lastDepth - 1.0f;
                        processDao.query(new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ? AND DrillingDepth BETWEEN ? AND ?", new String[]{pile.getUUID(), DecimalConvert.numberFormat(bottom, "0.00"), DecimalConvert.numberFormat(top, "0.00")}).orderBy("Hammer").build(), new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                PilingProcessModel process = new PilingProcessModel();
                                process.fromDdCursor(cursor);
                                HammerMeterModel meterModel = new HammerMeterModel();
                                meterModel.setHammer(process.getHammer());
                                meterModel.setDepth(process.getDrillingDepth());
                                piling.add(meterModel);
                            }

                            @Override
                            protected void queryEmptyReal(String error) {

                            }
                        });
                    }

                    //查询帽数记录
                    HammerProcessDao hammerProcessDao = new HammerProcessDaoImpl();
                    SqlParam.Builder hammerBuilder = new SqlParam.Builder("HammerProcessModel");
                    //无管桩记录则查整个桩的历史帽数记录，否则查最新管桩的帽数记录
                    if (lastPipe == null) {
                        // With a last pipe the selection narrows to that pipe's order number, so
                        // hammers and lastHammerProcess then cover that pipe only.
                        hammerBuilder.selection("UUID = ?", new String[]{pile.getUUID()});
                    } else {
                        hammerBuilder.selection("UUID = ? AND PipeOrder = ?", new String[]{pile.getUUID(), String.valueOf(lastPipe.getPipeOrder())});
                    }
                    // The same builder and selection are used twice: queryAll takes the rows
                    // ordered by Hammer, then the single row with the highest Hammer becomes
                    // lastHammerProcess.
                    hammers = hammerProcessDao.queryAll(hammerBuilder.orderBy("Hammer").build());
                    hammerProcessDao.query(hammerBuilder.orderBy("Hammer DESC").limit("1").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            lastHammerProcess = new HammerProcessModel();
                            lastHammerProcess.fromDdCursor(cursor);
                        }

                        @Override
                        protected void queryEmptyReal(String error) {
                        }
                    });
                    // lastHammer counts every hammer record of the pile regardless of pipe, so it
                    // can be larger than the size of hammers.
                    lastHammer = hammerProcessDao.queryCount(new SqlParam.Builder("HammerProcessModel").selection("UUID = ?", new String[]{pile.getUUID()}).build());
                }
                startWork2(pile, pipes, lastPipe, lastHammerProcess, pipeIdx, lastDepth, lastHammer, piling, hammers);
                res = true;
            } catch (Exception e) {
                res = false;
                Log.e(TAG, "StartTask Exception:" + e.getMessage());
            }
            return res;
        }

        /**
         * isWork takes the task's result, undoing checkSetting's early true on failure. On success
         * the button mode follows the strategy and the labels show the restored history, with
         * zeros where a record is missing; on failure msg is toasted, which reads "null" when an
         * exception rather than a check ended the task.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                isWork.set(aBoolean);
                if (aBoolean) {
                    ToastUtil.showMsg("开始记录");
                    // In automatic strategy a pile stored as SIGN resumes as SIGNED and any other
                    // as UNSIGN; manual strategy always gets STOP.
                    boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                    if (isAuto) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            workmodel = WORKMODEL.SIGNED;
                        } else {
                            workmodel = WORKMODEL.UNSIGN;
                        }
                    } else {//手动
                        workmodel = WORKMODEL.STOP;
                    }
                    mBtnStart.setText(workmodel.title);
                    tvElevation.setText(String.format("%.2f", offset) + "|" + String.format("%.2f", pilez));
                    // The pressure label shows the last hammer record's drop height and surplus,
                    // or 0.00 for both with no record.
                    float current = lastHammerProcess == null ? 0.0f : lastHammerProcess.getDropHeight();
                    float surplus = lastHammerProcess == null ? 0.0f : lastHammerProcess.getSurplus();
                    tvPressure.setText(String.format("%.2f", current) + "|" + String.format("%.2f", surplus));
                    float penetration = 0.0f;
                    if (lastHammerProcess == null) {

                    } else {
                        penetration = lastHammerProcess.getPenetration();
                    }
                    tvPipePenetration.setText(String.valueOf(lastHammer) + "|" + DecimalConvert.numberFormat(penetration, "0.00"));
                    int hammer = 0;
                    if (lastHammerProcess == null) {

                    } else {
                        hammer = lastHammerProcess.getHammer();
                    }
                    tvHammer.setText(String.valueOf(hammer));
                    float len = 0.0f;
                    if (lastPipe == null) {

                    } else {
                        len = lastPipe.getPipeLen();
                    }

                    // 100 is the no-pipe default: the length label shows 未识别 when there is no last
                    // pipe or its undepthed value is exactly 100, otherwise the pipe length with
                    // two decimals.
                    float undeppoth = 100;
                    if (lastPipe == null) {

                    } else {
                        undeppoth = lastPipe.getPipeUnDepthed();
                    }
                    tvPipeLen.setText(undeppoth == 100 ? "未识别" : DecimalConvert.numberFormat(len, "0.00"));
                    int currentPipeIdx = 1;
                    if (lastPipe == null) {

                    } else {
                        currentPipeIdx = lastPipe.getPipeOrder();
                    }
                    int pipeTpye = 0;
                    if (lastPipe == null) {

                    } else {
                        pipeTpye = lastPipe.getPipeState();
                    }
                    tvPipeType.setText(String.format("%d", currentPipeIdx) + "|" + (pipeTpye == 1 ? "送桩器" : "正常桩"));
                    tvDrillDepth.setText(DecimalConvert.numberFormat(lastDepth, "0.00"));
                    // Weld time is converted to milliseconds for the formatter, so a stored 3725
                    // becomes 3725000 before it is shown as hours, minutes and seconds.
                    int weldTime = lastPipe == null ? 0 : (int) lastPipe.getWeldTotal();
                    tvPipeWeld.setText(TimeConvert.caculateHMSTimeToString(weldTime * 1000));
                    int stab = 0;
                    if (lastHammerProcess == null) {

                    } else {
                        stab = lastHammerProcess.getStability();
                    }
                    int time = 0;
                    if (lastHammerProcess == null) {

                    } else {
                        time = lastHammerProcess.getAllTime();
                    }
                    tvStopHamer.setText(String.valueOf(time) + "|" + String.valueOf(stab));
                } else {
                    ToastUtil.showMsg("" + msg);
                }
            } catch (Exception e) {
                Log.e(TAG, "Start Exception:" + e.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Closes work on the current pile: refreshes the WorkShop report, decides whether the result
     * counts, uploads it, writes the pile state, and resets the screen. isChange makes
     * onPostExecute also switch the strategy.
     */
    @SuppressLint("StaticFieldLeak")
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD dialog;
        private boolean isChange;

        FinshWorkTask(KProgressHUD dialog, boolean isChange) {
            this.dialog = dialog;
            this.isChange = isChange;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean res = false;
            try {
                WorkShop workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    workShop.updateReport();
                    // The report and the state change apply to the value returned by clone(), and
                    // that value is what the update below writes back.
                    PilePointModel clone = currentPile.clone();
                    ReportModel report = workShop.getReport(clone);
                    // A report whose getAvgElectirc is below 1.0 marks the pile ISFIRST again, so
                    // its next start is treated as a first run, and res stays false, shown as the
                    // invalid-depth toast: 0.8 takes this branch, 1.0 does not.
                    if (report.getAvgElectirc() < 1.0f) {//无效深度
                        clone.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                    } else {
                        res = false;
                        // A pile marked SIGN during work keeps that mark and is not uploaded. Any
                        // other pile gets its report filled with the user name and blank fields,
                        // becomes UNFIRST, and is sent to the IoT component and, when present, to
                        // the ZhuYan component.
                        if (currentPile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            //标记异常点
                            clone.setIsFirst(PileOpenStateEnum.SIGN.getMode());
                            Log.d(TAG, "异常点");
                        } else {
                            report.setHolePeople(SysOperator.getUserName());
                            report.setPilePeople(SysOperator.getUserName());
                            report.setRemarks("");
                            report.setStatus("0");
                            report.setGeoCondition("");
                            report.setConclusion("");
                            report.setRemarks("");
                            report.setHolePhone(SysOperator.getUserName());
                            report.setPilePhone("");
                            report.setPileDiameter(clone.getPileDiameter());
                            report.setDrillDiameter(clone.getPileDiameter());
                            clone.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                            // Both upload callbacks only write the outcome to the log file.
                            res = CanBus.Instance().getIot().getIotComponent().uploadResult(report, clone, new UploadCallback() {
                                @Override
                                public void success(Object data) {
                                    LogToFile.e(TAG, currentPile.getPileName() + "-上传成功:" + data.toString());
                                }

                                @Override
                                public void failed(Object data) {
                                    LogToFile.e(TAG, currentPile.getPileName() + "-上传失败:" + data.toString());
                                }
                            });

                            ZhuYanNode zhuYanNode = CanBus.Instance().getZhuYan();
                            if (zhuYanNode != null) {
                                ZhuYanComponent zhuYanComponent = zhuYanNode.getZhuYanComponent();
                                if (zhuYanComponent != null) {
                                    zhuYanComponent.uploadResult(report, clone, new UploadCallback() {
                                        @Override
                                        public void success(Object data) {
                                            LogToFile.e(TAG, currentPile.getPileName() + "-筑业上传成功:" + data.toString());
                                        }

                                        @Override
                                        public void failed(Object data) {
                                            LogToFile.e(TAG, currentPile.getPileName() + "-筑业上传失败:" + data.toString());
                                        }
                                    });
                                }
                            }
                        }
                        // Any report that reached this branch ends with res true, signed or
                        // uploaded alike.
                        res = true;
                    }
                    // The pile row is rewritten by UUID in every case, valid or not, before the
                    // pause.
                    new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{String.valueOf(clone.getUUID())}).build(), new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int index) {
                            return clone.getContentValues();
                        }
                    });
                    // The task then waits three seconds, keeping the progress dialog up for that
                    // time.
                    Thread.sleep(3000);
                }
            } catch (Exception e) {
                LogToFile.e(TAG, "FinishWorkTask:" + e.getMessage());
            }
            return res;
        }

        /**
         * Reloads the strategy's data for the operator's current zone, keeps the finished pile in
         * alreadyPile for the list dialog, clears the selection and unbinds the WorkShop. The
         * finally block runs even if any of these throw, so isWork is cleared, a pending strategy
         * switch still happens and initMenu restores the idle button.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(Boolean res) {
            try {
                if (res) {
                    ToastUtil.showMsg("已加入上传队列");
                } else {
                    ToastUtil.showMsg("无效深度,禁止上传");
                }
                String SiteIntervalId = SysOperator.getSiteIntervalId();
                CanBus.Instance().getStrategy().getDataSource().asynLoadData(SiteIntervalId);

                alreadyPile = currentPile.clone();
                currentPile = null;
                updateCurrentPile(currentPile);
                CanBus.Instance().getProcess().unBindDataSource(null);
            } catch (Exception e) {
                LogToFile.e(TAG, "Stop Exception:" + e.getMessage());
            } finally {
                isWork.set(false);
                if (isChange) {
                    changeStrategy();
                }
                initMenu();
                DialogUtils.dimissDialog(dialog);
            }
        }
    }


    /**
     * Calls GetRawData.closeFos, waits two seconds off the UI thread, then exits the app through
     * ActivityManager; res is always true.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD dialog;

        ExitTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean res = true;
            try {
                GetRawData.getIntance().closeFos();
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e(TAG, "ExitTask Exception:" + e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            try {
                DialogUtils.dimissDialog(dialog);
                ActivityManager.getInstance().AppExit(BaseApp.getInstance());
            } catch (Exception e) {
                Log.e(TAG, "ExitTask Exception:" + e.getMessage());
            }

        }
    }

    /**
     * Callbacks of the pile list dialog. Both pick actions close the dialog and are refused while
     * working; the check action asks for confirmation through SHOWWARN, the select action selects
     * directly through SELECT_PILE.
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        @Override
        public void pileChecked(int position, PilePointModel pilePointModel, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }

            Message message = new Message();
            message.what = SHOWWARN;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pilePointModel);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void pileSelected(int position, PilePointModel pilePointModel, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pilePointModel);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        // Filters the zone's piles by row and sequence, where -1 means any: row 3 with sequence -1
        // returns every pile in row 3, row 3 with sequence 5 returns only the first matching pile
        // since the loop stops there, and row -1 returns all piles. A missing data source gives an
        // empty list.
        @Override
        public List<PilePointModel> query(int row, int sequence) {
            List<PilePointModel> querylist = new ArrayList<>();
            IDataSource dataSource = CanBus.Instance().getTrack().getComponent().getDataSource();
            List<PilePointModel> list = null;
            if (dataSource == null) {
                return querylist;
            } else {
                if (row == -1) {
                    return dataSource.getPilesInZone();
                } else {
                    list = dataSource.getPilesInZone();
                    for (PilePointModel pile : list) {
                        if (pile.getRow() == row) {
                            if (sequence == -1) {
                                querylist.add(pile);
                            } else {
                                if (pile.getSequence() == sequence) {
                                    querylist.add(pile);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return querylist;
        }

        // Filters by a substring of the pile name with String.contains, so the match is
        // case-sensitive; an empty or null name returns all piles, and a missing data source gives
        // an empty list.
        @Override
        public List<PilePointModel> query(String pileName) {
            List<PilePointModel> querylist = new ArrayList<>();
            IDataSource dataSource = CanBus.Instance().getTrack().getComponent().getDataSource();
            List<PilePointModel> list = null;
            if (dataSource == null) {
                return querylist;
            } else {
                if (CharUtils.isEmpty(pileName)) {
                    return dataSource.getPilesInZone();
                }
                list = dataSource.getPilesInZone();
                for (PilePointModel pile : list) {
                    if (pile.getPileName().contains(pileName)) {
                        querylist.add(pile);
                    }
                }
            }
            return querylist;
        }
    };

    /**
     * Entry point for starting work from the button or from openWork. A null pile only toasts and
     * a finished pile is ignored without a message. Otherwise isWork is set at once, blocking
     * selection while StartTask runs, and with SysOperator.isAutoDownload on the pile's site,
     * area, zone name and zone id become the operator's current ones before StartTask reads the
     * zone id.
     */
    public void checkSetting(PilePointModel pileModel) {
        if (pileModel == null) {
            ToastUtil.showMsg("请选择桩点");
        } else {
            if (pileModel.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                isWork.set(true);
                if (SysOperator.isAutoDownload) {
                    SysOperator.setSiteId(pileModel.getSiteId());
                    SysOperator.setAreaId(pileModel.getAreaId());
                    SysOperator.setSectName(CharUtils.isEmpty(pileModel.getPilingZoneName()) ? "" : pileModel.getPilingZoneName());
                    SysOperator.setSiteIntervalId(pileModel.getSiteIntervalId());
                    SysOperator.saveConfig();
                }
                KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                dialog.setLabel("初始化中...");
                new StartTask(dialog).execute(pileModel);
            }
        }
    }

    /**
     * Starts FinshWorkTask without a strategy switch; the task reads currentPile itself, so the
     * pile passed here only serves the null check.
     */
    public void checkFinsih(final PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
            dialog.setLabel("上传中...");
            new FinshWorkTask(dialog, false).execute();
        }
    }

    //标记当前桩点
    private void checkSign(PilePointModel pile) {
        // Marks the pile SIGN in memory and in the table on the UI thread, then switches the
        // button to SIGNED; FinshWorkTask later sees SIGN on currentPile and skips the upload.
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return pile.getContentValues();
                }
            });
            ToastUtil.showMsg("标记成功");
            workmodel = WORKMODEL.SIGNED;
            mBtnStart.setText(workmodel.title);
        }
    }

    //取消当前桩点的标记
    private void checkUnSign(PilePointModel pile) {
        // Reverts the mark to UNFIRST, the value StartTask gives a pile on its first run, and
        // switches the button back to UNSIGN.
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return pile.getContentValues();
                }
            });
            ToastUtil.showMsg("取消标记成功");
            workmodel = WORKMODEL.UNSIGN;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * Returns true for KEYCODE_HOME so that key is consumed here; every other key takes the
     * default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收起 通知栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Uses reflection to call StatusBarManager.collapsePanels each time focus changes,
            // closing a pulled-down status bar; any failure is printed and otherwise ignored.
            Object statusBarManager = getSystemService("statusbar");
            Method method = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels");
            method.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every registration made under TAG, then ends the whole process with System.exit(0),
     * so no other part of the app keeps running after this screen is destroyed.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Refreshes what other screens can change: the calibration label from the GNSS model setting,
     * where method 0 picks the union label and any other value the guide label, the depth row
     * hidden while pipe processing is on, and the sensor rows through initTitle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isopen = ConfigUtil.getInstance().getGnssMoudle();
        if (isopen) {
            if (ConfigUtil.getInstance().getGnssMoudleSet().getGnssModelMethod() == 0) {
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_union));
            } else {
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_guide));
            }
        } else {
            tvCalibration.setText(getResources().getString(R.string.guide_calibaration));
        }
        boolean isOpenPipe = ConfigUtil.getInstance().getProcessOpenPipe();
        if (isOpenPipe) {
            llDepth.setVisibility(View.GONE);
        } else {
            llDepth.setVisibility(View.VISIBLE);
        }
        initTitle();
    }
}
