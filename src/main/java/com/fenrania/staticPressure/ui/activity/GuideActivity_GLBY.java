/*
 * Runs the pile-driving guidance screen. It connects to the CanBus sensor servers, the strategy
 * node and the map, and shows live readings, the offset to the selected pile and the working
 * parameters of the pile being driven. Sensor, strategy and map callbacks do not update views
 * themselves; they post Messages to mHandler, which applies each UI change on the main thread.
 * Starting and finishing a pile run as AsyncTasks that read or write the local database, build or
 * release a WorkShop and upload a report, sharing currentPile, isWork and workmodel. onCreate runs
 * initView before bind and initMenu, and onDestroy unbinds before ending the process.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.tj.cn.baseframework.bus.iot.IotComponent;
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
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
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
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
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
import com.fenrania.staticPressure.ui.dialog.RtkDialog;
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
 * 功能综述: 开桩引导界面
 */

public class GuideActivity_GLBY extends TitledActivity implements View.OnClickListener,MapViewCallBack,IContentCallback {

    //region 功能定义

    /**
     * 日志标签
     */
    private static final String TAG = "GuideActivity_GLBY";

    /**
     * 时间间隔,毫秒
     */
    private static final long INTERVAL = 1000;

    /**
     * 显示警告对话框
     */
    private static final int SHOWWARN = 1;

    /**
     * 选择桩位
     */
    private static final int SELECT_PILE = 2;

    /**
     * 正在作业状态消息扫描
     */
    private static final int WORKING = 3;

    /**
     * 指示当前桩
     */
    private static final int GUIDE = 4;

    /**
     * 执行桩
     */
    private static final int START_PILE = 5;

    /**
     * 桩结束
     */
    private static final int FINISH_PILE = 6;

    /**
     * 信息面板切换序号
     */
    private static int INFOINDXE;

    /**
     * 监测倾角
     */
    private final int INCLINATION = 7;

    /**
     * 锤击数
     */
    private final int Hammer = 8;

    /**
     * 深度
     */
    private final int Encoder = 9;

    /**
     * 电流
     */
    private final int Electric = 11;
    /**
     * 当前钢管焊接电流
     */
    private final int Weld = 12;
    /**
     * 中压压力
     */
    private final int MPressure = 13;
    /**
     * 高压压力
     */
    private final int HPressure = 14;
    /**
     * 激光器
     */

    private final int Laser1 = 15;
    /**
     * 轴压压力1
     */
    private final  int APressure1 = 16;
    /**
     * 轴压压力2
     */
    private final  int APressure2 = 17;

    /**
     * 开关量1
     */
    private final  int KG1 = 18;

    /**
     * 开关量2
     */
    private final  int KG2 = 19;
    /**
     * RTK
     */
    private final int RTK = 20;


    /**
     * 电流
     */
    private final int WeldValue = 116;

    /**
     * 深度
     */
    private final int EncoderValue = 117;

    /**
     * 倾角
     */
    private final int VerticalValue = 118;

    /**
     * 当前钢管焊接电流
     */
    private final int PipeWeldValue = 119;

    /**
     * 中压压力
     */
    private final int MPressureValue = 120;

    /**
     * 高压压力
     */
    private final int HPressureValue = 121;


    /**
     * 激光器
     */
    private final int Laser1Value = 122;

    /**
     * 轴压压力1
     */
    private final  int Apressure1Value = 123;
    /**
     * 轴压压力2
     */
    private final  int Apressure2Value = 124;

    /**
     * 开关量1
     */
    private final  int KG1Value = 125;

    /**
     * 开关量2
     */
    private final  int KG2Value = 126;

    /**
     * RTK
     */
    private final int RTKValue = 127;

    /**
     * 调试日志
     */
    private static final int DEBUG = 100;

    /**
     * 警告日志
     */
    private static final int WARN = 101;

    /**
     * 开关量状态
     */
    private AtomicInteger isOpenKG1 = new AtomicInteger(1);
    /**
     * Last reported state of each of the four switch inputs, written by the KG observers in
     * bindKG. Each starts at 1, so until a switch reports 0, a KG1Value or KG2Value message sums
     * its pair to 2. A report equal to the stored value posts nothing; only a change does.
     */
    private AtomicInteger isOpenKG2 = new AtomicInteger(1);
    private AtomicInteger isOpenKG3 = new AtomicInteger(1);
    private AtomicInteger isOpenKG4 = new AtomicInteger(1);

    /**
     * 传感器数据最近接收时间
     */
    private long recvWeld = System.currentTimeMillis();
    /**
     * Time of the last reading each observer passed to mHandler. The bind methods pass a reading
     * on only when more than 1000 ms have gone by since this value, then reset it. The fields
     * start at construction time, so readings in the first second after the activity is built are
     * dropped.
     */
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
    private long recvRTK = System.currentTimeMillis();

    /**
     * 设备状态记录
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();
    /**
     * Per device key, the time judge last posted a state message, used to limit icon updates to
     * one per INTERVAL. deviceRecvMap, declared just above, keeps the last RECV state per key for
     * the separate one-second filter in judgeInterval.
     */
    private ConcurrentHashMap<String, Long> recvMap = new ConcurrentHashMap<>();

    /**
     * Intent传参PileModel
     */
    private final String BUNDLE_PARAMS_PILE = "PileModel";

    /**
     * 轨迹数据
     */
    private final String TRACKDATA = "TrackData";

    /**
     * 最近一次RTK固定解轨迹
     */
    private MouldTrack trackData = null;

    /**
     * 日志
     */
    private TextView tvContent;
    private EditText etEncoder;
    private ScrollView svContent;
    /**
     * Number of lines the DEBUG and WARN messages have added to the debug panel. Past 100, the
     * panel text is replaced and counting starts again, so the log TextView does not keep growing.
     */
    private AtomicInteger count = new AtomicInteger(0);

    /**
     * 地图轨迹
     */
    private MapView mapView;

    /**
     * 调试面板
     */
    private RelativeLayout rlTest;

    /**
     * 夜间模式
     */
    private boolean isNight = false;

    /**
     * 界面显示方式:横屏OR竖屏
     * true：横屏,false:竖屏
     */
    private boolean isHorizontion = false;

    /**
     * 桩参数区域及地图控制
     */
    private LinearLayout llDepth;
    /**
     * Clicks on mBtnNight do not change night mode here; they cycle the static INFOINDXE through
     * the base, extended and RTK info panels. The zoom and location buttons pass straight through
     * to mapView.
     */
    private Button mBtnScreen;      //屏幕切换
    private Button mBtnNight;       //切换信息面板
    private Button mBtnPlusZoom;    //添加地图zoom
    private Button mBtnMinusZoom;   //减少地图zoom
    private Button mBtnLocationZoom;//自动地图居中

    /**
     * 信息面板
     */
    private LinearLayout llBase;
    private LinearLayout llExpand;

    /**
     * 校准
     */
    private LinearLayout llCalibration;
    private TextView tvCalibration;

    /**
     * 策略
     */
    private LinearLayout llStrategy;
    private ImageView ivStrategy;
    private TextView tvStrategy;

    /**
     * 锤击传感器
     */
    private LinearLayout llHammer;
    private ImageView ivHammer;
    private TextView tvHammer;

    /**
     * 深度传感器
     */
    private LinearLayout llTransducer;
    private ImageView ivTransducer;
    private TextView tvTransducer;

    /**
     * 倾角传感器
     */
    private LinearLayout llVertical;
    private ImageView ivVertical;
    private TextView tvVertical;

    /**
     * 电流传感器
     */
    private LinearLayout llElectric;
    private ImageView ivElectric;
    private TextView tvElectric;

    /**
     * 电流传感器
     */
    private LinearLayout llElectric2;
    private ImageView ivElectric2;
    private TextView tvElectric2;

    /**
     * 中压压力传感器
     */
    private LinearLayout llMPressure;
    private ImageView ivMPressure;
    private TextView tvMPressure;


    /**
     * 高压压力传感器
     */
    private LinearLayout llHPressure;
    private ImageView ivHPressure;
    private TextView tvHPressure;


    /**
     * 激光器
     */
    private LinearLayout llLaser1;
    private ImageView ivLaser1;
    private TextView tvLaser1;

    /**
     * 开关量1
     */
    private LinearLayout llKG1;
    private ImageView ivKG1;
    private TextView tvKG1;


    /**
     * 开关量2
     */
    private LinearLayout llKG2;
    private ImageView ivKG2;
    private TextView tvKG2;


    /**
     * 轴压压力1
     */
    private LinearLayout llAPressure1;
    private ImageView ivAPressure1;
    private TextView tvAPressure1;

    /**
     * 轴压压力2
     */
    private LinearLayout llAPressure2;
    private ImageView ivAPressure2;
    private TextView tvAPressure2;


    /**
     * RTK
     */
    private LinearLayout llRTK;
    private ImageView ivRTK;
    /**
     * RTK panel fields: fix quality name, configured pipe length, antenna altitude minus pipe
     * length, and design elevation. Each RTKValue message rewrites all of them.
     */
    private TextView tvRTKQuality;
    private TextView tvRTKPipeLen;
    private TextView tvRTKRealElevation;
    private TextView tvRTKStandard;

    /**
     * Clickable rows that open an RtkDialog to edit the design elevation and the pipe length kept
     * in ConfigUtil. The RTKValue handler reads both values again on every message, so an edit
     * takes effect at the next RTK reading.
     */
    private LinearLayout llStandardRtk;
    private LinearLayout llPipeLenRtk;

    /**
     * 开发模式按钮:上
     */
    private Button btnSmallUp;

    /**
     * 开发模式按钮:下
     */
    private Button btnSmallDown;

    /**
     * 开发模式按钮:上
     */
    private Button btnUp;

    /**
     * 开发模式按钮:下
     */
    private Button btnDown;

    /**
     * 开发模式按钮:焊接O
     */
    private Button btnWeldOpen;

    /**
     * 开发模式按钮:焊接C
     */
    private Button btnWeldClose;

    /**
     * 开发模式按钮:编码器测试
     */
    private Button btnEncoder;

    /**
     * 开发模式按钮:激光1O
     */
    private Button btnOpenLaser;

    /**
     * 开发模式按钮:激光1C
     */
    private Button btnCloseLaser;


    /**
     * 开发模式按钮:中压O
     */
    private Button btnOpenMPressure;

    /**
     * 开发模式按钮:中压C
     */
    private Button btnCloseMPressure;


    /**
     * 开发模式按钮:高压O
     */
    private Button btnOpenHPressure;


    /**
     * 开发模式按钮:高压C
     */
    private Button btnCloseHPressure;

    /**
     * 开发模式按钮:轴压1O
     */
    private Button btnOpenAPressure1;

    /**
     * 开发模式按钮:轴压1C
     */
    private Button btnCloseAPressure1;


    /**
     * 开发模式按钮:开启测试模式
     */
    private Button btnOpenTest;

    /**
     * 开发模式按钮:关闭测试模式
     */
    private Button btnCloseTest;


    /**
     * RTK声音提示
     */
    private Ringtone ringtone;

    /**
     * GPS quality from the previous RTKValue message handled while work was active. It is compared
     * with 4 so the fix or nofix tone plays only on a change. It starts at 0 and is not updated
     * while isWork is false.
     */
    private int lastRtkState;

    /**
     * 地图名称显示
     */
    private TextView mTvPileName;
    private TextView mTvZoneName;

    /**
     * 当前桩点
     */
    private PilePointModel currentPile;

    /**
     * 上一桩点
     */
    private PilePointModel alreadyPile = null;

    /**
     * 作业工作状态
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);

    /**
     * Action bound to the start button, set by initMenu, StartTask and the sign methods. START and
     * STOP belong to the manual strategy, UNSIGN and SIGNED to the automatic one. The
     * btn_startpiling_guide branch of onClick switches on this value.
     */
    enum WORKMODEL{

        START(R.string.start_enum),
        STOP(R.string.stop_enum),
        UNSIGN(R.string.unsign_enum),
        SIGNED(R.string.signed_enum);

        /**
         * String resource id that updateMenuMsg puts on the start button.
         */
        private int title;

        WORKMODEL(@StringRes int title){
            this.title = title;
        }

    }

    /**
     * 施工状态
     */
    private WORKMODEL workmodel = WORKMODEL.START;

    /**
     * 更新开始按钮文字
     */
    private void updateMenuMsg(){
        // Returns without effect when called before initView has found the button or when no mode
        // is set.
        if(mBtnStart == null || workmodel == null)
            return;
        mBtnStart.setText(getResources().getString(workmodel.title));
    }

    /**
     * 底部状态栏
     */
    private LinearLayout llInfo;
    /**
     * Left/right and forward/backward distance to the selected pile in centimetres. judgeLeftFront
     * writes them, and every updateCurrentPile call clears them.
     */
    private TextView mTvLeft;
    private TextView mTvFront;

    /**
     * 引导与倾角视图
     */
    private PointGuideView mNavigationView;
    /**
     * mNavigationView receives the rotated offsets from displayNavigation. mAngleSensorView
     * receives x, y and verticality from the VerticalValue handler, and initTitle hides it when no
     * inclination server exists.
     */
    private AngleSensorView mAngleSensorView;

    /**
     * 桩参数信息显示
     */
    private TextView tvDrillDepth;//钻深
    /**
     * Pile parameter fields. StartTask.onPostExecute fills them once from stored records, each
     * WORKING message then overwrites them, and initMenu empties them.
     */
    private TextView tvPipeLen;//桩长
    private TextView tvPipeType;//桩型
    private TextView tvPipePenetration;//贯入度
    private TextView tvPressure;//单击锤落距|总压
    private TextView tvElevation;//偏移桩高|桩点桩高
    private TextView tvStopHamer;
    private TextView tvPipeWeld;//焊接时间

    /**
     * 菜单按钮
     */
    private Button mBtnStart;
    private Button mBtnMenu;
    private Button mBtnPileList;

    /**
     * 控制器参数显示
     */
    private TextView tvLastHDepthControl;//LastHDepthControl
    /**
     * Controller readouts. They are refreshed from the float fields below each time a WORKING
     * message arrives, whether or not a pile is selected.
     */
    private TextView tvCurrentHDepthControl;//CurrentHDepthControl
    private TextView tvLastDDepthControl;//LastDDepthControl
    private TextView tvCurrentDDepthControl;//CurrentDDepthControl
    private TextView tvPrePressureControl;//PrePressureControl
    private TextView tvMPressureControl;//MPressureControl
    private TextView tvHPressureControl;//HPressureControl
    private TextView tvMSpeedControl;//MSpeedControl
    private TextView tvModeControl;//ModeControl
    private TextView tvVerticalControl;//VerticalControl

    /**
     * 控制器面板
     */
    private LinearLayout llControl;

    //控制器上报数据
    private float LastHDepthControl;
    /**
     * Values stored by the ControlServer observer in bindControl. Nothing is posted when they
     * change; they reach the screen only when the next WORKING message is handled, so the
     * controller panel updates at the pace of WORKING messages rather than that of the controller.
     */
    private float CurrentHDepthControl;

    private float LastDDepthControl;
    private float CurrentDDepthControl;

    private float PrePressureControl;

    private float MPressureControl;

    private float HPressureControl;

    private float MSpeedControl;

    //模式
    private float ModeControl;

    //垂直度
    private float VerticalControl;


    /**
     * Bundle keys shared by msgCallback.working, which packs a WORKING message, and the WORKING
     * case of mHandler, which unpacks it. A key renamed on one side reads as 0 on the other,
     * because Bundle getters return 0 for missing keys.
     */
    private static final String ALLHAMMER ="AllHammer";
    private static final String VERTICAL = "Vertical";
    private static final String PENETRATION="Penetration";
    private static final String DRILLDEPTH="DrillDepth";
    private static final String HAMMER="Hammer";
    private static final String PIPEORDER = "PipeOrder";
    private static final String PIPELEN = "PipeLen";
    private static final String PIPEWELD = "PipeWeld";
    private static final String AVGHAMMER ="AvgHammer";
    private static final String HAMMERHEIGHT="HammerHeight";
    private static final String PIPETYPE="PipeType";
    private static final String ALLPRESSURE = "AllPressure";
    private static final String STABILITY = "Stability";
    private static final String OFFSETZ = "OffsetZ";
    private static final String PILEZ = "PileZ";

    @Override
    public void w(String tag, String message) {
        // Passes warnings from the WorkShop registered in startWork2 to the debug panel as a red
        // line. Nothing is logged or shown while the panel is hidden, and the tag argument is
        // replaced by TAG.
        if (rlTest.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = WARN;
            msg.obj = message;
            mHandler.sendMessage(msg);
            Log.w(TAG, message);
        }
    }

    @Override
    public void d(String tag, String message) {
        // Same as w for debug lines, shown in green through a DEBUG message. Posting hands the
        // text to the main thread, where tvContent is updated.
        if (rlTest.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = DEBUG;
            msg.obj = message;
            mHandler.sendMessage(msg);
            Log.d(TAG, message);
        }
    }


    //endregion

    //region 主线程
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Night mode and orientation are read from ConfigUtil before setContentView, so the layout
        // is inflated with them. initView must run first: bind hands mapView.getMap() to the track
        // component, and initMenu writes to ivStrategy, tvStrategy and mBtnStart, which would
        // still be null otherwise.
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_glby);
        ActivityManager.getInstance().pushStack(this);
        //隐藏标题栏
        setTitle(false, null, true,true);
        initView();
        bind();
        initMenu();
    }


    /**
     * Resets the screen for the saved strategy flag. It chooses workmodel and the strategy icon
     * and label, shows the start button only in manual mode, restores the sensor row titles and
     * empties the pile fields. It runs at creation, after a strategy switch and when FinshWorkTask
     * completes, so any value shown before is discarded.
     */
    private void initMenu(){
        //获取策略
        boolean isUseAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
        if(isUseAutoStrategy){
            //当前为自动化
            workmodel = WORKMODEL.UNSIGN;
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
            mBtnStart.setVisibility(View.GONE);
        }
        else{
            //当前为手工版,可以开工
            workmodel= WORKMODEL.START;
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
            mBtnStart.setVisibility(View.VISIBLE);
        }

        // Puts the default titles back on the sensor rows, replacing any live value the handlers
        // wrote into the same TextViews.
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

        //清空桩参数显示
        tvDrillDepth.setText("");
        tvPipeLen.setText("");
        tvPipeType.setText("");
        tvPipePenetration.setText("");
        tvPressure.setText("");
        tvElevation.setText("");
        tvStopHamer.setText("");
        tvPipeWeld.setText("");
        //更新菜单
        updateMenuMsg();
    }

    /**
     * Shows each sensor row only when CanBus has a server under its key, so the screen matches the
     * configured hardware. It is called from onResume, so servers added or removed while another
     * screen was open are reflected on return. A ControlServer swaps the bottom info bar for the
     * controller panel.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void initTitle(){
        //焊接电压电流
        WeldServer weldServer = (WeldServer)CanBus.Instance().getSsm().get("SSM_WELD");
        if(weldServer != null){
            llElectric.setVisibility(View.VISIBLE);
        }
        else{
            llElectric.setVisibility(View.GONE);
        }

        //钢管焊接电压电流
        PipeServer pipeServer = (PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
        if(pipeServer != null){
            llElectric2.setVisibility(View.VISIBLE);
        }
        else{
            llElectric2.setVisibility(View.GONE);
        }

        //倾角
        InclinationServer inclinationServer = (InclinationServer)CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if(inclinationServer != null){
            mAngleSensorView.setVisibility(View.VISIBLE);
            llVertical.setVisibility(View.VISIBLE);
        }
        else{
            llVertical.setVisibility(View.GONE);
            mAngleSensorView.setVisibility(View.GONE);
        }

        //中压压力
        MPressureServer mPressureServer = (MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
        if(mPressureServer != null){
            llMPressure.setVisibility(View.VISIBLE);
        }
        else{
            llMPressure.setVisibility(View.GONE);
        }

        //高压压力
        HPressureServer hPressureServer = (HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
        if(hPressureServer != null){
            llHPressure.setVisibility(View.VISIBLE);
        }
        else{
            llHPressure.setVisibility(View.GONE);
        }


        //激光器
        Laser1Server laser1Server = (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
        if(laser1Server != null){
            llLaser1.setVisibility(View.VISIBLE);
        }
        else{
            llLaser1.setVisibility(View.GONE);
        }

        //轴压1
        APressure1Server aPressure1Server = (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
        if(aPressure1Server != null){
            llAPressure1.setVisibility(View.VISIBLE);
        }
        else{
            llAPressure1.setVisibility(View.GONE);
        }

        //轴压2
        APressure2Server aPressure2Server = (APressure2Server)CanBus.Instance().getSsm().get("SSM_APRESSURE2");
        if(aPressure2Server != null){
            llAPressure2.setVisibility(View.VISIBLE);
        }
        else{
            llAPressure2.setVisibility(View.GONE);
        }

        //RTK
        RtkServer rtkServer = (RtkServer)CanBus.Instance().getSsm().get("SSM_RTK");
        // The alert ringtone is created only when an RTK server exists. Otherwise ringtone stays
        // null and the RTKValue handler skips playback.
        if(rtkServer != null){
            llRTK.setVisibility(View.VISIBLE);

            //定义铃声
            initRtkSound();
        }
        else{
            llRTK.setVisibility(View.GONE);
        }


        //编码器数据
        EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
        if(encoderServer != null){
            llTransducer.setVisibility(View.VISIBLE);
        }
        else{
            llTransducer.setVisibility(View.GONE);
        }


        //开关量1/2
        KG1Server kg1Server = (KG1Server)CanBus.Instance().getSsm().get("SSM_KG1");
        KG2Server kg2Server = (KG2Server)CanBus.Instance().getSsm().get("SSM_KG2");
        // One row covers two inputs: llKG1 shows KG1 and KG2 together and llKG2 shows KG3 and KG4,
        // matching how the KG1Value and KG2Value handlers read them.
        if(kg1Server != null || kg2Server != null){
            llKG1.setVisibility(View.VISIBLE);
        }
        else{
            llKG1.setVisibility(View.GONE);
        }

        //开关量3/4
        KG3Server kg3Server = (KG3Server)CanBus.Instance().getSsm().get("SSM_KG3");
        KG4Server kg4Server = (KG4Server)CanBus.Instance().getSsm().get("SSM_KG4");
        if(kg3Server != null || kg4Server != null){
            llKG2.setVisibility(View.VISIBLE);
        }
        else{
            llKG2.setVisibility(View.GONE);
        }

        //控制器界面
        ControlServer controlServer = (ControlServer)CanBus.Instance().getSsm().get("SSM_XG");
        boolean isOpenControl = (controlServer != null);
        if(isOpenControl){
            llInfo.setVisibility(View.GONE);
            llControl.setVisibility(View.VISIBLE);
        }
        else{
            llInfo.setVisibility(View.VISIBLE);
            llControl.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView(){

        //桩参数区域
        llDepth = (LinearLayout)findViewById(R.id.ll_depth_guide);

        //地图轨迹
        mapView = (MapView) findViewById(R.id.map_guide);
        // The map needs its measured size, which is known only after layout. The listener resizes
        // the map once, for example to 800 by 600 pixels, then removes itself so later layout
        // passes do not resize it again. removeOnGlobalLayoutListener exists from API 16, hence
        // the version check.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int width = mapView.getMeasuredWidth();
                    int height = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + width + "   H:" + height);
                    mapView.getMap().reSize(new Size(width, height));
                    //移除监听器，防止多次调用
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Registers this activity as the map's MapViewCallBack, so a tap on a pile arrives in
        // selected(PilePointModel).
        mapView.setCallBack(this);

        rlTest = (RelativeLayout)findViewById(R.id.ll_test_guide);
        //地图控件区域
        mBtnScreen = (Button)findViewById(R.id.btn_screen_guide);
        mBtnNight = (Button)findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = (Button)findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = (Button)findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = (Button)findViewById(R.id.btn_locationzoom_guide);
        mBtnStart = (Button)findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = (Button)findViewById(R.id.btn_menu_guide);
        mBtnPileList = (Button)findViewById(R.id.btn_pilelist_guide);
        mTvPileName = (TextView)findViewById(R.id.tv_pilename_guide);
        // Tapping the pile name shows or hides the debug panel. d and w check its visibility, so
        // hiding the panel also stops log lines from being posted.
        mTvPileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlTest.getVisibility() == View.VISIBLE) {
                    rlTest.setVisibility(View.GONE);
                } else {
                    rlTest.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvZoneName = (TextView)findViewById(R.id.tv_zoneName_guide);
        mNavigationView = (PointGuideView) findViewById(R.id.navigation_guide);
        mAngleSensorView = (AngleSensorView) findViewById(R.id.angle_guide);
        mTvLeft = (TextView)findViewById(R.id.tv_left_guide);
        mTvFront = (TextView)findViewById(R.id.tv_front_guide);

        //基本参数
        tvPipeLen = (TextView)findViewById(R.id.tv_pipeLen_guide);
        tvStopHamer = (TextView)findViewById(R.id.tv_stopHammer_guide);
        tvDrillDepth = (TextView)findViewById(R.id.tv_drillDepth_guide);
        tvPipeType = (TextView)findViewById(R.id.tv_pipeHammer_guide);
        tvElevation= (TextView)findViewById(R.id.tv_elevation_guide);
        tvPressure= (TextView)findViewById(R.id.tv_pressure_guide);
        tvPipePenetration= (TextView)findViewById(R.id.tv_hammer_guide);
        tvPipeWeld= (TextView)findViewById(R.id.tv_pipeWeld_guide);

        //校准
        llCalibration = (LinearLayout)findViewById(R.id.ll_calibration_guide_h);
        tvCalibration = (TextView)findViewById(R.id.tv_calibration_guide_h);

        //锤击数
        llHammer = (LinearLayout)findViewById(R.id.ll_hammer_guide_h);
        ivHammer = (ImageView)findViewById(R.id.iv_hammer_guide_h);
        tvHammer = (TextView)findViewById(R.id.tv_hammer_guide_h);
        ivHammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //电流
        llElectric2 = (LinearLayout)findViewById(R.id.ll_weld_guide_h);
        ivElectric2 = (ImageView)findViewById(R.id.iv_weld_guide_h);
        tvElectric2 = (TextView)findViewById(R.id.tv_weld_guide_h);
        ivElectric2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //电流
        llElectric = (LinearLayout)findViewById(R.id.ll_electric_guide_h);
        ivElectric = (ImageView)findViewById(R.id.iv_electric_guide_h);
        tvElectric = (TextView)findViewById(R.id.tv_electric_guide_h);
        ivElectric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //深度
        llTransducer = (LinearLayout)findViewById(R.id.ll_transducer_guide_h);
        ivTransducer = (ImageView)findViewById(R.id.iv_transducer_guide_h);
        tvTransducer = (TextView)findViewById(R.id.tv_transducer_guide_h);
        ivTransducer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //倾角
        llVertical = (LinearLayout)findViewById(R.id.ll_vertical_guide_h);
        llVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivVertical = (ImageView)findViewById(R.id.iv_vertical_guide_h);
        tvVertical = (TextView)findViewById(R.id.tv_vertical_guide_h);

        //中压压力
        llMPressure = (LinearLayout)findViewById(R.id.ll_mpressure_guide_h);
        ivMPressure = (ImageView)findViewById(R.id.iv_mpressure_guide_h);
        tvMPressure = (TextView)findViewById(R.id.tv_mpressure_guide_h);

        //高压压力
        llHPressure = (LinearLayout)findViewById(R.id.ll_hpressure_guide_h);
        ivHPressure = (ImageView)findViewById(R.id.iv_hpressure_guide_h);
        tvHPressure = (TextView)findViewById(R.id.tv_hpressure_guide_h);

        //激光1
        llLaser1 = (LinearLayout)findViewById(R.id.ll_laser1_guide_h);
        ivLaser1 = (ImageView)findViewById(R.id.iv_laser1_guide_h);
        tvLaser1 = (TextView)findViewById(R.id.tv_laser1_guide_h);

        //开关量1
        llKG1= (LinearLayout)findViewById(R.id.ll_kg1_guide_h);
        ivKG1= (ImageView)findViewById(R.id.iv_kg1_guide_h);
        tvKG1= (TextView)findViewById(R.id.tv_kg1_guide_h);

        //开关量2
        llKG2 = (LinearLayout)findViewById(R.id.ll_kg2_guide_h);
        ivKG2 = (ImageView)findViewById(R.id.iv_kg2_guide_h);
        tvKG2 = (TextView)findViewById(R.id.tv_kg2_guide_h);

        //轴压压力1
        llAPressure1 = (LinearLayout)findViewById(R.id.ll_apressure1_guide_h);
        ivAPressure1 = (ImageView)findViewById(R.id.iv_apressure1_guide_h);
        tvAPressure1= (TextView)findViewById(R.id.tv_apressure1_guide_h);

        //轴压压力2
        llAPressure2 = (LinearLayout)findViewById(R.id.ll_apressure2_guide_h);
        ivAPressure2 = (ImageView)findViewById(R.id.iv_apressure2_guide_h);
        tvAPressure2 = (TextView)findViewById(R.id.tv_apressure2_guide_h);


        //RTK数据
        llRTK = (LinearLayout)findViewById(R.id.ll_rtk_guide_h);
        //设计高程
        llStandardRtk = (LinearLayout)findViewById(R.id.ll_rtkstandard_guide_h);
        // Edits the design elevation. The dialog opens with the stored value. On confirm, the
        // entered string is saved through ConfigUtil and the label shows whatever getRtkStandard
        // then returns, formatted to two decimals; a stored 12.3 shows as 12.30.
        llStandardRtk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RtkDialog rtkDialog = new RtkDialog();
                rtkDialog.setTitle(getResources().getString(R.string.guide_rtkdesignelevation));
                float standard = ConfigUtil.getInstance().getRtkStandard();
                rtkDialog.setValue(standard);
                rtkDialog.setCallBack(new RtkDialog.DialogInputCallBack() {
                    @Override
                    public void confrim(String value, RtkDialog dialog) {
                        dialog.dismissDialog();
                        //保存数据
                        ConfigUtil.getInstance().setRtkStandard(value);
                        tvRTKStandard.setText(DecimalConvert.numberFormat(ConfigUtil.getInstance().getRtkStandard(), "0.00"));
                        ToastUtil.showMsg(getResources().getString(R.string.toast_editok));
                    }

                    @Override
                    public void cancel(RtkDialog dialog) {
                        dialog.dismissDialog();
                        ToastUtil.showMsg(getResources().getString(R.string.toast_editfail));
                    }
                });

                //显示对话框
                rtkDialog.show();
            }
        });
        llPipeLenRtk = (LinearLayout)findViewById(R.id.ll_rtkpipelen_guide_h);
        // Edits the pipe length the same way. The RTKValue handler subtracts this length from the
        // antenna altitude to get the real elevation.
        llPipeLenRtk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RtkDialog rtkdialog= new RtkDialog();
                rtkdialog.setTitle(getResources().getString(R.string.guide_rtkpipelen));
                float value = ConfigUtil.getInstance().getRtkPipeLen();
                rtkdialog.setValue(value);
                rtkdialog.setCallBack(new RtkDialog.DialogInputCallBack() {
                    @Override
                    public void confrim(String value, RtkDialog dialog) {
                        dialog.dismissDialog();
                        //保存数据
                        ConfigUtil.getInstance().setRtkPipeLen(value);
                        tvRTKPipeLen.setText(DecimalConvert.numberFormat(ConfigUtil.getInstance().getRtkPipeLen(), "0.00"));
                        ToastUtil.showMsg(getResources().getString(R.string.toast_editok));
                    }

                    @Override
                    public void cancel(RtkDialog dialog) {
                        dialog.dismissDialog();
                        ToastUtil.showMsg(getResources().getString(R.string.toast_editfail));
                    }
                });

                //显示对话框
                rtkdialog.show();
            }
        });

        llRTK = (LinearLayout)findViewById(R.id.ll_rtk_guide_h);
        ivRTK = (ImageView)findViewById(R.id.iv_rtk_guide_h);
        tvRTKQuality= (TextView)findViewById(R.id.tv_quality_guide_h);
        tvRTKPipeLen = (TextView)findViewById(R.id.tv_rtkpipelen_guide_h);
        tvRTKRealElevation = (TextView)findViewById(R.id.tv_realelevation_guide_h);
        tvRTKStandard = (TextView)findViewById(R.id.tv_standard_guide_h);

        //基本参数
        llBase = (LinearLayout)findViewById(R.id.ll_base_guideactivity);
        llExpand = (LinearLayout)findViewById(R.id.ll_extend_guideactivity);
        llInfo = (LinearLayout)findViewById(R.id.ll_info_guide);
        llControl = (LinearLayout)findViewById(R.id.ll_control_guide);
        llStrategy = (LinearLayout)findViewById(R.id.ll_strategy_guide_h);
        ivStrategy = (ImageView)findViewById(R.id.iv_strategy_guide_h);
        tvStrategy = (TextView)findViewById(R.id.tv_strategy_guide_h);

        // These views share onClick(View), which dispatches on the view id.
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

        //开发模式按钮
        btnSmallUp = (Button)findViewById(R.id.btn_smallup_guide);
        btnSmallDown = (Button)findViewById(R.id.btn_smalldown_guide);
        btnUp = (Button)findViewById(R.id.btn_up_guide);
        btnDown = (Button)findViewById(R.id.btn_down_guide);
        btnWeldOpen = (Button)findViewById(R.id.btn_weldO_guide);
        btnWeldClose = (Button)findViewById(R.id.btn_weldC_guide);

        // Developer buttons look the server up at click time and do nothing when it is absent. The
        // four encoder buttons call smallbig, smallsmall, big and small on the encoder server; the
        // weld pair calls testWork and testUnWork on the pipe server.
        btnSmallUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer != null)
                    encoderServer.smallbig();
            }
        });
        btnSmallDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer != null)
                    encoderServer.smallsmall();
            }
        });
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer != null)
                    encoderServer.big();
            }
        });
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer != null)
                    encoderServer.small();
            }
        });
        btnWeldOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PipeServer pipeServer = (PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
                if(pipeServer != null)
                    pipeServer.testWork();
            }
        });
        btnWeldClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PipeServer pipeServer = (PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
                if(pipeServer != null)
                    pipeServer.testUnWork();
            }
        });

        etEncoder = (EditText)findViewById(R.id.et_encoder_guide);
        svContent = (ScrollView)findViewById(R.id.sv_content_guide);
        tvContent = (TextView)findViewById(R.id.tv_content_guide);
        btnEncoder = (Button)findViewById(R.id.btn_encoder_guide);
        // Sends a typed value to the encoder server's test method. Empty text and text that
        // Float.parseFloat rejects both stop with a toast: "1.5" sends 1.5f, while "1,5" is
        // rejected.
        btnEncoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = etEncoder.getText().toString();
                if(value.equals("")){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }

                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                float encoderValue;
                try {
                    encoderValue = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("编码值格式不正确");
                    return;
                }
                if(encoderServer != null)
                    encoderServer.test(encoderValue);
            }
        });


        //激光器
        btnOpenLaser = (Button) findViewById(R.id.btn_laser1O_guide);
        btnOpenLaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Laser1Server laser1Server = (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
                if(laser1Server != null)
                    laser1Server.testWork();
            }
        });
        btnCloseLaser = (Button)findViewById(R.id.btn_laser1C_guide);
        btnCloseLaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Laser1Server laser1Server = (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
                if(laser1Server != null)
                    laser1Server.testUnWork();
            }
        });


        //中压压力
        btnOpenMPressure = (Button)findViewById(R.id.btn_mpressureO_guide);
        btnOpenMPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPressureServer mPressureServer = (MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if(mPressureServer != null)
                    mPressureServer.testWork();
            }
        });
        btnCloseMPressure = (Button)findViewById(R.id.btn_mpressureC_guide);
        btnCloseMPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPressureServer mPressureServer= (MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if(mPressureServer != null)
                    mPressureServer.testUnWork();
            }
        });

        //高压压力
        btnOpenHPressure= (Button)findViewById(R.id.btn_hpressureO_guide);
        btnOpenHPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPressureServer hPressureServer= (HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if(hPressureServer != null)
                    hPressureServer.testWork();
            }
        });
        btnCloseHPressure = (Button)findViewById(R.id.btn_hpressureC_guide);
        btnCloseHPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPressureServer hPressureServer= (HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if(hPressureServer != null)
                    hPressureServer.testUnWork();
            }
        });


        //轴压1
        btnOpenAPressure1 = (Button)findViewById(R.id.btn_apressure1O_guide);
        btnOpenAPressure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server aPressure1Server= (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if(aPressure1Server != null)
                    aPressure1Server.testWork();
            }
        });
        btnCloseAPressure1 = (Button)findViewById(R.id.btn_apressure1C_guide);
        btnCloseAPressure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server aPressure1Server= (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if(aPressure1Server != null)
                    aPressure1Server.testUnWork();
            }
        });


        //开启测试
        btnOpenTest = (Button)findViewById(R.id.btn_testO_guide);
        // Calls testOpen on each registered server among axial pressure 1, high pressure, medium
        // pressure, laser, pipe weld and encoder.
        btnOpenTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server aPressure1Server= (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if(aPressure1Server != null)
                    aPressure1Server.testOpen();

                HPressureServer hPressureServer= (HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if(hPressureServer != null)
                    hPressureServer.testOpen();

                MPressureServer mPressureServer = (MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if(mPressureServer != null)
                    mPressureServer.testOpen();

                Laser1Server laser1Server= (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
                if(laser1Server != null)
                    laser1Server.testOpen();

                PipeServer pipeServer = (PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
                if(pipeServer != null)
                    pipeServer.testOpen();

                EncoderServer encoderServer = (EncoderServer)CanBus.Instance().getSsm().get("SSM_ENCODER");
                if(encoderServer != null)
                    encoderServer.testOpen();
            }
        });


        //关闭测试
        btnCloseTest = (Button)findViewById(R.id.btn_testC_guide);
        // Calls testClose on each registered server among axial pressure 1, high pressure, medium
        // pressure, laser and pipe weld.
        btnCloseTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APressure1Server aPressure1Server= (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
                if(aPressure1Server != null)
                    aPressure1Server.testClose();

                HPressureServer hPressureServer= (HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                if(hPressureServer != null)
                    hPressureServer.testClose();

                MPressureServer mPressureServer = (MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                if(mPressureServer != null)
                    mPressureServer.testClose();

                Laser1Server laser1Server= (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
                if(laser1Server != null)
                    laser1Server.testClose();

                PipeServer pipeServer = (PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
                if(pipeServer != null)
                    pipeServer.testClose();

            }
        });

        tvLastHDepthControl = (TextView)findViewById(R.id.tv_lasthdepth_control_guide);
        tvCurrentHDepthControl= (TextView)findViewById(R.id.tv_currenthdepth_control_guide);
        tvLastDDepthControl = (TextView)findViewById(R.id.tv_lastddepth_control_guide);
        tvCurrentDDepthControl = (TextView)findViewById(R.id.tv_currentddepth_control_guide);
        tvPrePressureControl = (TextView)findViewById(R.id.tv_prepressure_control_guide);
        tvMPressureControl = (TextView)findViewById(R.id.tv_mpressure_control_guide);
        tvHPressureControl = (TextView)findViewById(R.id.tv_hpressure_control_guide);
        tvMSpeedControl = (TextView)findViewById(R.id.tv_mspeed_control_guide);
        tvModeControl = (TextView)findViewById(R.id.tv_mode_control_guide);
        tvVerticalControl = (TextView)findViewById(R.id.tv_vertical_control_guide);

    }



    /**
     * Connects the screen to CanBus. The strategy node is registered as auto or manual from the
     * saved flag, then msgCallback is attached. Every sensor observer is bound under TAG, the key
     * that unBind later uses to remove them.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(){
        //绑定策略
        StrategyNode strategyNode =  CanBus.Instance().getStrategy();
        StrategySource strategySource = strategyNode.getStrategy();

        //手工或者自动化策略
        boolean isAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
        if(isAutoStrategy)
            strategyNode.registerAuto();
        else
            strategyNode.registeManual();

        //回调
        strategySource.bindObserver(TAG, msgCallback);

        //绑定地图
        CanBus.Instance().getTrack().getComponent().bindMap(mapView.getMap());

        SsmNode mSsm = CanBus.Instance().getSsm();
        if (mSsm != null) {
            // The current state of each server is requested once, at bind time, and passed to
            // judge with isFirst true, so judgeInterval lets it through unfiltered.
            mSsm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String sensorKey, SensorDeviceState state) {
                    judge(state ,true);
                }
            });

            // Later state changes arrive through the node's subject with isFirst false, so bursts
            // of RECV states are filtered.
            mSsm.bindSubject(TAG, new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state ,false);
                }
            });

            // Each bind call does nothing when its server is not registered.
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
            bindRtk(true);

            bindControl(true);
        }
    }

    /**
     * 绑定编码器
     * @param isBind
     */
    private void bindEncoderComponent(boolean isBind) {
        // Passes the encoder length to mHandler as an EncoderValue message at most about once a
        // second. With the last post at t = 0, readings at 0.4 s and 0.9 s are dropped, and one at
        // 1.3 s is posted and resets recvTransducer. The float is boxed into msg.obj and unboxed
        // by the handler.
        EncoderServer mEncoder = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (mEncoder != null) {
            if (isBind) {
                mEncoder.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyLength(float length) {
                        if((System.currentTimeMillis() - recvTransducer) > 1000) {
                            Message msg = Message.obtain();
                            msg.what = EncoderValue;
                            msg.obj = length;
                            mHandler.sendMessage(msg);
                            recvTransducer = System.currentTimeMillis();
                        }

                    }
                });

            } else {
                mEncoder.unBindSubject(TAG);
            }
        }
    }

    /**
     * 绑定垂直度
     * @param isBind
     */
    private void bindVerticalComponent(boolean isBind) {
        InclinationServer vertical = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (vertical != null) {
            if (isBind) {
                vertical.bindSubject(TAG, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float vertical) {

                        // x and y travel in the int args as hundredths and are divided by 100 in
                        // the handler. The cast truncates toward zero: x = 1.237 becomes 123 and
                        // shows as 1.23, and -0.009 becomes 0.
                        if((System.currentTimeMillis() - recvVertical) > 1000) {
                            Message msg = Message.obtain();
                            msg.what = VerticalValue;
                            msg.obj =  vertical;
                            msg.arg1 = (int) (x*100);
                            msg.arg2 = (int) (y*100);
                            mHandler.sendMessage(msg);
                            recvVertical = System.currentTimeMillis();
                        }

                    }
                });

            } else {
                vertical.unBindSubject(TAG);
            }
        }
    }

    /**
     * 电流
     * @param isBind
     */
    private void bindWeld(boolean isBind){
        // Only the second value, v2, is passed to the electric row; v1 is not forwarded.
        WeldServer weld = (WeldServer)CanBus.Instance().getSsm().get("SSM_WELD");
        if(weld != null){
            if (isBind) {
                weld.bindSubject(TAG, new WeldObserver() {
                    @Override
                    public void notifyWeld(float v1,  float v2) {
                        if((System.currentTimeMillis() - recvWeld )> 1000) {
                            Message msg = Message.obtain();
                            msg.what = WeldValue;
                            msg.obj = v2;
                            mHandler.sendMessage(msg);
                            recvWeld = System.currentTimeMillis();
                        }

                    }
                });

            } else {
                weld.unBindSubject(TAG);
            }
        }
    }

    /**
     * 电流
     * @param isBind
     */
    private void bindPipeWeld(boolean isBind){
        // The pipe weld observer passes on the center value and drops the raw one, throttled like
        // the other readings.
        PipeServer weld =(PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
        if(weld != null){
            if (isBind) {
                weld.bindSubject(TAG, new PipeObserver() {
                    @Override
                    public void notifyPipeWeld(float raw, float center) {

                        if((System.currentTimeMillis() - recvPipeWeld) > 1000){
                            Message msg = Message.obtain();
                            msg.what = PipeWeldValue;
                            msg.obj = center;
                            mHandler.sendMessage(msg);
                            recvPipeWeld = System.currentTimeMillis();
                        }

                    }
                });

            } else {
                weld.unBindSubject(TAG);
            }
        }
    }

    /**
     * 高压压力
     * @param isBind
     */
    private void bindHPressure(boolean isBind){
        // Passes on the converted pressure, not the raw one, at most about once a second.
        HPressureServer hpressure =(HPressureServer)CanBus.Instance().getSsm().get("SSM_HPRESSURE");
        if(hpressure != null){
            if (isBind) {
                hpressure.bindSubject(TAG, new HPressureObserver() {
                    @Override
                    public void notifyHPressure(float rawPressure, float realValue) {

                        if((System.currentTimeMillis() - recvHPressure)> 1000){
                            Message msg = Message.obtain();
                            msg.what = HPressureValue;
                            msg.obj = realValue;
                            mHandler.sendMessage(msg);
                            recvHPressure = System.currentTimeMillis();
                        }

                    }
                });

            } else {
                hpressure.unBindSubject(TAG);
            }
        }
    }

    /**
     * 中压压力
     * @param isBind
     */
    private void bindMPressure(boolean isBind){
        // Passes v2 to the medium pressure row, at most about once a second.
        MPressureServer mpressure =(MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
        if(mpressure != null){
            if (isBind) {
                mpressure.bindSubject(TAG, new MPressureObserver() {
                    @Override
                    public void notifyMPressure(float v1,float v2) {

                        if((System.currentTimeMillis() - recvMPressure )> 1000) {
                            Message msg = Message.obtain();
                            msg.what = MPressureValue;
                            msg.obj = v2;
                            mHandler.sendMessage(msg);
                            recvMPressure = System.currentTimeMillis();
                        }
                    }
                });

            } else {
                mpressure.unBindSubject(TAG);
            }
        }
    }

    /**
     * 激光1
     * @param isBind
     */
    private void bindLaser1(boolean isBind){
        // The laser reports an integer state rather than a measurement. The Laser1Value handler
        // turns it into a has-pile or no-pile label.
        Laser1Server mlaser1 = (Laser1Server)CanBus.Instance().getSsm().get("SSM_LASER1");
        if(mlaser1 != null){
            if (isBind) {
                mlaser1.bindSubject(TAG, new Laser1Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if((System.currentTimeMillis() - recvLaser1 )> 1000) {
                            Message msg = Message.obtain();
                            msg.what = Laser1Value;
                            msg.obj = zhouZhengState;
                            mHandler.sendMessage(msg);
                            recvLaser1 = System.currentTimeMillis();
                        }
                    }
                });

            } else {
                mlaser1.unBindSubject(TAG);
            }
        }
    }

    /**
     * 开关量
     * @param isBind
     */
    private void bindKG(boolean isBind){
        // Switch inputs are not time-throttled; each observer posts only when its state differs
        // from the stored one. KG1 and KG2 post the same KG1Value message, and KG3 and KG4 post
        // KG2Value. These messages carry no payload, because the handler reads all the atomic
        // states itself.
        KG1Server kg1 = (KG1Server)CanBus.Instance().getSsm().get("SSM_KG1");
        if(kg1 != null){
            if (isBind) {
                kg1.bindSubject(TAG, new KG1Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if(isOpenKG1.get() != zhouZhengState) {
                            isOpenKG1.set(zhouZhengState);
                            Message msg = Message.obtain();
                            msg.what = KG1Value;
                            mHandler.sendMessage(msg);
                        }
                        else{
                            isOpenKG1.set(zhouZhengState);
                        }
                    }

                });

            } else {
                kg1.unBindSubject(TAG);
            }
        }

        KG2Server kg2 = (KG2Server)CanBus.Instance().getSsm().get("SSM_KG2");
        if(kg2 != null){
            if (isBind) {
                kg2.bindSubject(TAG, new KG2Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {

                        if(zhouZhengState != isOpenKG2.get()) {
                            isOpenKG2.set(zhouZhengState);
                            Message msg = Message.obtain();
                            msg.what = KG1Value;
                            mHandler.sendMessage(msg);
                        }
                        else{
                            isOpenKG2.set(zhouZhengState);
                        }

                    }
                });

            } else {
                kg2.unBindSubject(TAG);
            }
        }

        KG3Server kg3 = (KG3Server)CanBus.Instance().getSsm().get("SSM_KG3");
        if(kg3 != null){
            if (isBind) {
                kg3.bindSubject(TAG, new KG3Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if(isOpenKG3.get() != zhouZhengState) {
                            isOpenKG3.set(zhouZhengState);
                            Message msg = Message.obtain();
                            msg.what = KG2Value;
                            mHandler.sendMessage(msg);
                        }
                        else{
                            isOpenKG3.set(zhouZhengState);
                        }
                    }

                });

            } else {
                kg3.unBindSubject(TAG);
            }
        }

        KG4Server kg4 = (KG4Server)CanBus.Instance().getSsm().get("SSM_KG4");
        if(kg4 != null){
            if (isBind) {
                kg4.bindSubject(TAG, new KG4Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if(isOpenKG4.get() != zhouZhengState) {
                            isOpenKG4.set(zhouZhengState);
                            Message msg = Message.obtain();
                            msg.what = KG2Value;
                            mHandler.sendMessage(msg);
                        }
                        else{
                            isOpenKG4.set(zhouZhengState);
                        }
                    }
                });

            } else {
                kg4.unBindSubject(TAG);
            }
        }
    }

    /**
     * Axial pressure 1 reports an open or closed state. It is throttled by recvAPressure1 and
     * shown as cylinder 2 open or closed.
     */
    private void bindAPressure1(boolean isBind){
        APressure1Server aPressure = (APressure1Server)CanBus.Instance().getSsm().get("SSM_APRESSURE1");
        if(aPressure != null){
            if (isBind) {
                aPressure.bindSubject(TAG, new APressure1Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if((System.currentTimeMillis() - recvAPressure1) > 1000){
                            Message msg = Message.obtain();
                            msg.what = Apressure1Value;
                            msg.obj = zhouZhengState;
                            mHandler.sendMessage(msg);
                            recvAPressure1 = System.currentTimeMillis() ;
                        }


                    }
                });

            } else {
                aPressure.unBindSubject(TAG);
            }
        }
    }

    /**
     * Same as axial pressure 1, shown as cylinder 3 open or closed.
     */
    private void bindAPressure2(boolean isBind){
        APressure2Server aPressure = (APressure2Server)CanBus.Instance().getSsm().get("SSM_APRESSURE2");
        if(aPressure != null){
            if (isBind) {
                aPressure.bindSubject(TAG, new APressure2Observer() {
                    @Override
                    public void notifyZhouZhengState(int zhouZhengState) {
                        if((System.currentTimeMillis() - recvAPressure2) > 1000) {
                            Message msg = Message.obtain();
                            msg.what = Apressure2Value;
                            msg.obj = zhouZhengState;
                            mHandler.sendMessage(msg);
                            recvAPressure2 = System.currentTimeMillis();
                        }
                    }
                });

            } else {
                aPressure.unBindSubject(TAG);
            }
        }
    }

    /**
     * RTK数据
     * @param isBind
     */
    private void bindRtk(boolean isBind){
        // Quality goes in arg1 and the altitude in arg2 as whole centimetres, because Message args
        // are ints. 12.345 m becomes 1234 and the handler shows 12.34, so detail below a
        // centimetre is lost.
        RtkServer rtk = (RtkServer)CanBus.Instance().getSsm().get("SSM_RTK");
        if(rtk != null){
            if (isBind) {
                rtk.bindSubject(TAG, new RtkObserver() {
                    @Override
                    public void notifyRtk(int quality, float altitude) {
                        if((System.currentTimeMillis() - recvRTK) > 1000){
                            Message msg = Message.obtain();
                            msg.what = RTKValue;
                            msg.arg1 = quality;
                            msg.arg2 = (int)(altitude*100);
                            mHandler.sendMessage(msg);
                            recvRTK = System.currentTimeMillis();
                        }
                    }
                });

            } else {
                rtk.unBindSubject(TAG);
            }
        }
    }



    /**
     * 控制器数据
     * @param isBind
     */
    private void bindControl(boolean isBind){
        // Controller frames only overwrite the fields read by the WORKING handler; frames 0x289
        // and 0x452 are ignored. Frames 0x28C and 0x451 both write PrePressureControl, so
        // whichever arrived last is shown. The integer Status is stored as a float for the mode
        // lookup.
        ControlServer control = (ControlServer)CanBus.Instance().getSsm().get("SSM_XG");
        if(control != null){
            if (isBind) {
                control.bindSubject(TAG, new ControlObserver() {
                    @Override
                    public void notify0x187(float HPressure, float angleY, float VerticalPressure) {
                        VerticalControl  = VerticalPressure;
                    }

                    @Override
                    public void notify0x28C(float PrePressure) {
                        PrePressureControl = PrePressure;
                    }

                    @Override
                    public void notify0x289(int MH, int UD) {
                    }

                    @Override
                    public void notify0x450(float LastHDepth, float CurrentHDepth, float LastDDepth, float CurrentDDepth) {
                        LastDDepthControl = LastDDepth;
                        LastHDepthControl = LastHDepth;
                        CurrentDDepthControl = CurrentDDepth;
                        CurrentHDepthControl = CurrentHDepth;

                    }

                    @Override
                    public void notify0x451(float StaticText, float PressVerticality1, float PressVerticality2, float PressHH,  int Status) {
                        PrePressureControl = StaticText;
                        MPressureControl = PressVerticality1;
                        HPressureControl = PressVerticality2;
                        MSpeedControl = PressHH;
                        ModeControl = Status;

                    }

                    @Override
                    public void notify0x452(int uint8, int uint16) {

                    }

                });

            } else {
                control.unBindSubject(TAG);
            }
        }
    }

    /**
     * Reverses bind: the same observers are removed by TAG. The strategy observer is removed only
     * when the node and its source both exist.
     */
    private void unBind(){
        SsmNode mSsm = CanBus.Instance().getSsm();
        if (mSsm != null) {
            mSsm.unBindSubject(TAG);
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
            bindRtk(false);

            bindControl(false);
        }

        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if(strategyNode != null){
            StrategySource strategySource = strategyNode.getStrategy();
            if(strategySource != null)
                strategySource.unBindObserver(TAG);
        }
    }

    /**
     * Turns device state changes into icon messages. After judgeInterval, the first state seen for
     * a key only records the time, and later states post at most once per INTERVAL. For ENCODER
     * states at 0, 0.5 and 1.2 s, the first is recorded, the second is dropped, and the third
     * posts an Encoder message and restarts the interval.
     */
    private void judge(SensorDeviceState state,boolean isFirst){
        if(!judgeInterval(state,isFirst)) return;

        if (!recvMap.containsKey(state.getDeviceKey())){
            recvMap.put(state.getDeviceKey(),System.currentTimeMillis());
            return;
        }

        // delTime must exceed INTERVAL, so a state exactly 1000 ms after the last post is also
        // dropped.
        long lastTime = recvMap.get(state.getDeviceKey());
        long delTime = System.currentTimeMillis() - lastTime;

        if(delTime > INTERVAL){
            // Device keys map to message codes. KG1/KG2 and KG3/KG4 share one code per pair
            // because each pair shares a row. A key outside the list posts nothing but still has
            // its time refreshed below.
            switch (state.getDeviceKey()){
                case "INCLINATION":
                {
                    Message msg = Message.obtain();
                    msg.what = INCLINATION;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "TJS":
                {
                    Message msg = Message.obtain();
                    msg.what = Hammer;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "ENCODER":
                {
                    Message msg = Message.obtain();
                    msg.what = Encoder;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "PIPE":
                {
                    Message msg = Message.obtain();
                    msg.what = Electric;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "WELD":
                {
                    Message msg = Message.obtain();
                    msg.what = Weld;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "HPRESSURE":
                {
                    Message msg = Message.obtain();
                    msg.what = HPressure;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "MPARESSURE":
                {
                    Message msg = Message.obtain();
                    msg.what = MPressure;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "LASER1":
                {
                    Message msg = Message.obtain();
                    msg.what = Laser1;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "KG1":
                case "KG2":
                {
                    Message msg = Message.obtain();
                    msg.what = KG1;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "KG3":
                case "KG4":
                {
                    Message msg = Message.obtain();
                    msg.what = KG2;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "APRESSURE1":
                {
                    Message msg = Message.obtain();
                    msg.what = APressure1;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "APRESSURE2":
                {
                    Message msg = Message.obtain();
                    msg.what = APressure2;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;

                case "RTK":
                {
                    Message msg = Message.obtain();
                    msg.what = RTK;
                    msg.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(msg);
                }
                break;


                default:
                    break;

            }

            recvMap.put(state.getDeviceKey(),System.currentTimeMillis());
        }
    }

    /**
     * Filters bursts of RECV states for judge. The initial request passes, as does any state other
     * than RECV. A RECV state is dropped when its own timestamp is within 1000 ms, either way, of
     * the last stored RECV for that key; otherwise its clone becomes the new reference. With a
     * stored RECV at 5000, one at 5600 is dropped and one at 6100 passes.
     */
    private boolean judgeInterval(SensorDeviceState state, boolean isFirst){

        boolean result = true;
        if (isFirst) return result;

        String key = state.getDeviceKey();

        DeviceStateEnum mode = DeviceStateEnum.int2map(state.getType());
        if (mode == DeviceStateEnum.RECV) {
            SensorDeviceState tmpState = deviceRecvMap.get(key);
            if (tmpState != null) {
                long tmp = state.getTimestamp() - tmpState.getTimestamp();
                if (Math.abs(tmp) < 1000) {
                    result = false;
                } else {
                    deviceRecvMap.put(key, state.clone());
                }
            } else
                deviceRecvMap.put(key, state.clone());
        }

        return result;
    }

    /**
     * Map selection callback. It is ignored while a pile is being worked, when the pile already
     * selected (same UUID) is tapped again, and for finished piles. A null selection clears the
     * current pile only if one is set. The change is posted as SELECT_PILE so updateCurrentPile
     * runs on the main thread.
     */
    @Override
    public void selected(PilePointModel pile) {

        if (isWork.get()){
            ToastUtil.showMsg("请先停止当前作业");
            return;
        }

        if(pile != null) {

            if(currentPile != null && pile.getUUID().equals(currentPile.getUUID()))
                return;

            if (pile.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                Message msg = new Message();
                msg.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }
        else{

            if(currentPile != null) {

                Message msg = new Message();
                msg.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 根据RTK固定解轨迹显示当前桩偏差
     * @param mt
     */
    private void displayNavigation(MouldTrack mt) {

        // Uses RTK fixed tracks only. Each one becomes trackData, which the automatic pile refresh
        // and the first-drive position in StartTask rely on. The design-minus-current offset is
        // passed as {dy, dx} and comes back in that order: offset[1] is the guide view's first
        // value, while judgeLeftFront takes offset[0] as the left/right part.
        if (mt == null)
            return;

        if (mt.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            trackData = mt;
            if (currentPile != null) {
                double dx = currentPile.getDesignX() - mt.getMouldX();
                double dy = currentPile.getDesignY() - mt.getMouldY();
                Math.sqrt(dx * dx + dy * dy);
                mNavigationView.getZoom();

                //按设备朝向旋转偏差
                float angle = (float) mt.getAngle();
                double[] offset = AngleUtils.rotationMatrix2D(new double[]{dy, dx}, angle, 1);
                if (offset != null) {
                    mNavigationView.setData((float) offset[1], (float) offset[0]);
                    judgeLeftFront(offset[0], offset[1]);
                }
            }
        }
    }

    /**
     * 显示左右/前后偏差,单位厘米
     */
    private void judgeLeftFront(double x, double y) {

        // Offsets arrive in metres and are shown as whole centimetres with a side label; zero
        // counts as right and forward. For example, x = -0.153 gives the left label with 15cm, and
        // y = 0.0 gives the forward label with 0cm.
        StringBuilder left = new StringBuilder();
        if (x >= 0) {
            left.append(getResources().getString(R.string.right_guide))
                    .append(DecimalConvert.numberFormat(Math.abs(x) * 100.0, "0")).append("cm");
        } else {
            left.append(getResources().getString(R.string.left_guide))
                    .append(DecimalConvert.numberFormat(Math.abs(x) * 100.0, "0")).append("cm");
        }
        mTvLeft.setText(left.toString());

        StringBuilder front = new StringBuilder();
        if (y >= 0) {
            front.append(getResources().getString(R.string.forward_guide))
                    .append(DecimalConvert.numberFormat(Math.abs(y) * 100.0, "0")).append("cm");
        } else {
            front.append(getResources().getString(R.string.backward_guide))
                    .append(DecimalConvert.numberFormat(Math.abs(y) * 100.0, "0")).append("cm");
        }
        mTvFront.setText(front.toString());
    }

    /**
     * 根据设备状态切换传感器图标
     */
    private void sensorState(final ImageView imageView, DeviceStateEnum state, @DrawableRes int failRes,
                             @DrawableRes final int normalRes, @DrawableRes int connectRes) {
        // Picks the icon for a device state: FAIL shows failRes, DISCONNECT normalRes, CONNECT
        // connectRes. RECV shows connectRes and returns to normalRes 800 ms later through a new
        // Handler on the calling thread, which here is the main thread. Any other state leaves the
        // icon unchanged.
        switch (state) {
            case FAIL:
                imageView.setImageResource(failRes);
                break;
            case DISCONNECT:
                imageView.setImageResource(normalRes);
                break;
            case CONNECT:
                imageView.setImageResource(connectRes);
                break;
            case RECV:
            {
                imageView.setImageResource(connectRes);
                //收到数据后短暂闪烁
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(normalRes);
                    }
                }, 800);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The one place where views change. It is created while the activity is constructed on the
     * main thread, so handleMessage runs there. Background observers, tasks and callbacks only
     * post messages to it, and the what codes declared at the top choose the branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                //选桩确认对话框
                case SHOWWARN: {
                    // Confirmation for a pile picked from the list. Only the confirm button is
                    // shown, and confirming makes that pile current.
                    PilePointModel pileModel = ((Bundle)msg.obj).getParcelable(BUNDLE_PARAMS_PILE);
                    DialogTip tip = new DialogTip();
                    tip.setTitle(getResources().getString(R.string.warninfo_main_activity));
                    tip.setTitleColor(Color.RED);
                    tip.setMessage(getResources().getString(R.string.warnmsg_main_activity));
                    tip.setIsShowCancel(View.GONE);//取消
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object obj) {
                            tip.dismissDialog();
                            updateCurrentPile(pileModel);
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
                    break;

                //构建实时数据显示
                case WORKING: {

                    //实时更新传感器数据
                    if(currentPile != null) {

                        // Live values are applied only while a pile is selected; the controller
                        // values below are refreshed in either case.
                        Bundle map = (Bundle)msg.obj;
                        float Penetration = map.getFloat(PENETRATION);//贯入度
                        float Vertical = map.getFloat(VERTICAL);//垂直度
                        float DrillDepth = map.getFloat(DRILLDEPTH);//钻深
                        int Hammer = map.getInt(HAMMER);//锤数
                        int AllHammer = map.getInt(ALLHAMMER);//累计锤数
                        int PipeOrder = map.getInt(PIPEORDER);//管号
                        float PipeLen = map.getFloat(PIPELEN);//管长
                        int PipeWeld = map.getInt(PIPEWELD);//焊接时间
                        int AvgHammer = map.getInt(AVGHAMMER);//均匀度
                        float HammerHeight = map.getFloat(HAMMERHEIGHT);//单击锤落距
                        int PipeType = map.getInt(PIPETYPE);//桩类型
                        float AllPressure = map.getFloat(ALLPRESSURE); //总压
                        int Stability = map.getInt(STABILITY);  //停振锤数
                        float OffsetZ = map.getFloat(OFFSETZ);  //偏移桩高
                        float PileZ = map.getFloat(PILEZ);  //桩点桩高
                        // A negative pipe length from the strategy shows the unrecognized label
                        // instead of a number.
                        tvPipeLen.setText(PipeLen < 0? getResources().getString(R.string.unrecognized_main_activity):String.format("%.2f",PipeLen));
                        tvHammer.setText(String.format("%d", AllHammer));
                        tvVertical.setText(String.format("%.2f%%", Vertical));
                        ConfigUtil.getInstance().getProcessBase();
                        ConfigUtil.getInstance().getProcessPipeDis();
                        tvElevation.setText(String.format("%.2f", OffsetZ) + "|" +String.format("%.2f", PileZ));//偏移桩高|桩点桩高
                        tvDrillDepth.setText(DecimalConvert.numberFormat(DrillDepth, "0.00"));
                        // Pipe order followed by the pile type label: type 1 shows the pile-driver
                        // label, and any other value shows the normal-pile label.
                        tvPipeType.setText(String.format("%d", PipeOrder) + "|" + (PipeType == 1?getResources().getString(R.string.piledriver_main_activity):getResources().getString(R.string.normalpile_main_activity)));
                        tvPressure.setText(String.format("%.2f", HammerHeight) + "|" + String.format("%.2f", AllPressure));//单击锤落距|总压数据
                        // Shown as count and penetration joined by a bar, for example 12|0.35.
                        tvPipePenetration.setText(String.valueOf(Hammer)+ "|" + DecimalConvert.numberFormat(Penetration, "0.00"));//本米锤数|本米贯入度
                        tvStopHamer.setText(String.valueOf(AvgHammer) +"|"+ String.valueOf(Stability));
                        // PipeWeld is multiplied by 1000 before formatting, so 75 is passed to the
                        // converter as 75000.
                        tvPipeWeld.setText(TimeConvert.caculateHMSTimeToString(PipeWeld*1000));
                    }

                    //控制器数据
                    tvLastHDepthControl.setText(DecimalConvert.numberFormat(LastHDepthControl, "0.00"));
                    tvCurrentHDepthControl.setText(DecimalConvert.numberFormat(CurrentHDepthControl, "0.00"));
                    tvLastDDepthControl.setText(DecimalConvert.numberFormat(LastDDepthControl, "0.00"));
                    tvCurrentDDepthControl.setText(DecimalConvert.numberFormat(CurrentDDepthControl, "0.00"));
                    tvPrePressureControl.setText(DecimalConvert.numberFormat(PrePressureControl, "0.00"));
                    tvMPressureControl.setText(DecimalConvert.numberFormat(MPressureControl, "0.0"));
                    tvHPressureControl.setText(DecimalConvert.numberFormat(HPressureControl, "0.0"));
                    tvMSpeedControl.setText(DecimalConvert.numberFormat(MSpeedControl, "0.0"));
                    // Controller mode codes 0 to 5 map to fixed labels: no display, normal
                    // pressure, fast press, boost 1, boost 2 and double boost. Any other value
                    // shows unknown.
                    tvModeControl.setText(ModeControl == 0 ? "无显示": (ModeControl==1 ? "常压":(ModeControl==2?"快压":(ModeControl==3?"加力1":(ModeControl == 4? "加力2":(ModeControl == 5?"双加力":"未知"))))));
                    tvVerticalControl.setText(DecimalConvert.numberFormat(VerticalControl, "0.00"));
                }
                    break;

                //更新地图当前管
                case GUIDE:{

                    // Track updates from the strategy are turned into guidance offsets.
                    MouldTrack mt = ((Bundle)msg.obj).getParcelable(TRACKDATA);
                    displayNavigation(mt);

                }
                    break;

                case SELECT_PILE: {
                    // Posted by the map, the strategy and the pile list. The bundle may hold null,
                    // which clears the selection.
                    PilePointModel pileModel = ((Bundle)msg.obj).getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(pileModel);
                }
                    break;

                case START_PILE:{
                    // The strategy asks to open work on a pile; the request goes through the same
                    // checks as the manual start button.
                    PilePointModel model = ((Bundle)msg.obj).getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(model);
                }
                break;

                case FINISH_PILE:{

                    Bundle b = (Bundle)msg.obj;
                    // The strategy's pile replaces currentPile before checkFinsih, because
                    // FinshWorkTask reads currentPile rather than its argument.
                    currentPile = b.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                }
                break;

                case INCLINATION:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivVertical,map,R.drawable.ic_biaxial_r,R.drawable.ic_biaxial_n,R.drawable.ic_biaxial_g);
                }
                break;

                case Hammer:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivHammer,map,R.drawable.ic_hammer_r,R.drawable.ic_hammer_n,R.drawable.ic_hammer_g);
                }
                break;

                case Electric:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivElectric,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case Weld:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivElectric2,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case Encoder:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivTransducer,map,R.drawable.ic_transducer_r,R.drawable.ic_transducer_n,R.drawable.ic_transducer_g);
                }
                break;

                case MPressure:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivMPressure,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case Laser1:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivLaser1,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case HPressure:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivHPressure,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case KG1:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivKG1,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case KG2:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivKG2,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case APressure1:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivAPressure1,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case APressure2:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivAPressure2,map,R.drawable.ic_electric_r,R.drawable.ic_electric_n,R.drawable.ic_electric_g);
                }
                break;

                case RTK:
                {
                    DeviceStateEnum map = (DeviceStateEnum)msg.obj;
                    sensorState(ivRTK,map,R.drawable.ic_rtk_r,R.drawable.ic_rtk_n,R.drawable.ic_rtk_g);

                    // On DISCONNECT, CLOSE or FAIL the quality label falls back to the None name;
                    // other states keep the last quality text.
                    if((map == DeviceStateEnum.DISCONNECT || map == DeviceStateEnum.CLOSE || map == DeviceStateEnum.FAIL))
                        tvRTKQuality.setText(GpsEnum.Gps1PositionType.None.getName());
                }
                break;

                case WeldValue:
                {
                    // obj holds the Float boxed by the observer, and the cast unboxes it, so the
                    // payload type must stay float on both sides.
                    float value = (float)msg.obj;
                    tvElectric.setText(String.format("%.2f", value));
                }
                    break;

                case EncoderValue:
                {
                    float value = (float)msg.obj;
                    tvTransducer.setText(String.format("%.2f", value));
                }
                    break;

                case VerticalValue:
                {
                    float value = (float)msg.obj;
                    // Reverses the hundredths scaling done in bindVerticalComponent.
                    float vx = msg.arg1/100f;
                    float vy = msg.arg2/100f;
                    tvVertical.setText(String.format("%.2f%%", value));
                    mAngleSensorView.setData(vx,vy,value);
                }
                    break;

                case PipeWeldValue:
                {
                    float value = (float)msg.obj;
                    tvElectric2.setText(String.format("%.2f", value));
                }
                    break;

                case MPressureValue:
                {
                    float value = (float)msg.obj;
                    tvMPressure.setText(String.format("%.2f", value));
                }
                    break;

                case HPressureValue:
                {
                    float value = (float)msg.obj;
                    tvHPressure.setText(String.format("%.2f", value));

                }
                    break;

                case Laser1Value:
                {
                    int value = (int)msg.obj;
                    // A CLOSE state from the laser means a pile is present; any other state shows
                    // no pile.
                    tvLaser1.setText( ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.CLOSE ?"有桩":"无桩");

                }
                    break;

                case Apressure1Value:
                {
                    int value = (int)msg.obj;
                    // OPEN shows cylinder 2 open; any other state shows cylinder 2 closed.
                    tvAPressure1.setText( ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.OPEN ?"2缸开":"2缸关");

                }
                    break;

                case Apressure2Value:
                {
                    int value = (int)msg.obj;
                    tvAPressure2.setText( ZhouZhengSensorState.int2Mode(value) == ZhouZhengSensorState.OPEN ?"3缸开":"3缸关");

                }
                    break;

                case KG1Value:
                {
                    // Combines the two switch states. A sum of 0 shows the error text and a sum of
                    // 2 shows closed. Otherwise the input that reads 0 decides: KG1 gives
                    // press-down and KG2 gives lift. KG1 = 1 and KG2 = 0 sum to 1, and since KG1
                    // is not 0 the label is lift. The inner breaks leave the case early.
                    int total = isOpenKG1.get() + isOpenKG2.get();
                    if(total == 0){
                        tvKG1.setText("错误");
                        break;
                    }

                    if(total == 2){
                        tvKG1.setText("关闭");
                        break;
                    }

                    if(isOpenKG1.get() == 0)
                        tvKG1.setText("下压");
                    else
                        tvKG1.setText("上提");
                }
                break;

                case KG2Value:
                {
                    // Same pairing for KG3 and KG4, except that a sum of 2 leaves the label as it
                    // was. With a sum of 1, KG3 at 0 shows clamp and KG4 at 0 shows release.
                    int total = isOpenKG3.get()+ isOpenKG4.get();
                    if(total == 0)
                        tvKG2.setText("错误");
                    else if(total == 2){

                    }
                    else{
                        if(isOpenKG3.get() == 0)
                            tvKG2.setText("夹紧");
                        if(isOpenKG4.get() == 0)
                            tvKG2.setText("松开");
                    }
                }
                break;

                case RTKValue:
                {
                    // Real elevation is the antenna altitude minus the configured pipe length;
                    // altitude 12.34 and pipe length 2.00 give 10.34.
                    int quality = msg.arg1;
                    float altitude = msg.arg2/100f;
                    tvRTKQuality.setText(GpsEnum.Gps1PositionType.fromInt(quality).getName());
                    //桩长
                    float pipelen = ConfigUtil.getInstance().getRtkPipeLen();
                    tvRTKPipeLen.setText(DecimalConvert.numberFormat(pipelen,"0.00"));
                    //实时高程
                    altitude = altitude - pipelen;
                    tvRTKRealElevation.setText(DecimalConvert.numberFormat(altitude,"0.00"));
                    //设计高程
                    float standard = ConfigUtil.getInstance().getRtkStandard();
                    tvRTKStandard.setText(DecimalConvert.numberFormat(standard,"0.00"));

                    //根据设计高程,实时高程,判断精度,如果高离差小于容差,变色显示
                    if(isWork.get()){
                        // Alerts run only while working. A drop from quality 4 plays the nofix
                        // tone, a rise to 4 plays the fix tone, and the quality is remembered for
                        // the next message. Elevation is checked only at quality 4.
                        if(quality != 4){
                            if(lastRtkState == 4){
                                //精度变差了
                                notifyMsg(R.raw.nofix);
                            }
                        }
                        else{
                            if(lastRtkState != 4){
                                //精度提升了
                                notifyMsg(R.raw.fix);
                            }
                            // Passes when the real elevation is above the design value by no more
                            // than the tolerance, and also whenever it is below, since the
                            // difference is not taken as absolute. Design 10.30 with tolerance
                            // 0.05 passes 10.34 and 10.00 but not 10.36. The label then turns
                            // green and the alert ringtone plays unless it is already playing.
                            if((altitude- ConfigUtil.getInstance().getRtkStandard()) <= ConfigUtil.getInstance().getRtkTolerance()){
                                //判断高程
                                tvRTKRealElevation.setTextColor(Color.GREEN);
                                if(ringtone != null) {
                                    if (!ringtone.isPlaying())
                                        ringtone.play();
                                }
                            }
                        }
                        lastRtkState = quality;
                    }
                }
                    break;

                case DEBUG:
                    // After more than 100 lines the panel text is replaced with "0" and counting
                    // restarts, so the log text stays bounded.
                    if (count.incrementAndGet() > 100) {
                        tvContent.setText("0");
                        count.set(0);
                    }

                    String data= (String)msg.obj;
                    SpannableStringBuilder debugbuilder = new SpannableStringBuilder(data);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);//绿色
                    debugbuilder.setSpan(greenSpan, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //显示
                    tvContent.append(debugbuilder + "\r\n");
                    // Scrolls to the bottom so the newest line is visible.
                    svContent.smoothScrollTo(0, tvContent.getBottom());
                    break;

                case WARN:
                    if (count.incrementAndGet() > 100) {
                        tvContent.setText("0");
                        count.set(0);
                    }

                    // Warnings are shown like debug lines. When a pile is selected, they are also
                    // collected into the raw-data warn log under that pile's name.
                    data = (String)msg.obj;
                    SpannableStringBuilder builder = new SpannableStringBuilder(data);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);//红色
                    builder.setSpan(redSpan, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //显示
                    tvContent.append(builder + "\r\n");
                    svContent.smoothScrollTo(0, tvContent.getBottom());

                    //输入日志文件
                    if(currentPile != null)
                        GetRawData.getIntance().CollectWarn(currentPile.getPileName(),data);
                    break;

            }

        }
    };

    /**
     * Prepares the in-tolerance alert. Setting 0 loads a ringtone from a resource URI inside this
     * package. Any other value n picks entry n - 1 from the system notification ringtones, so 1
     * selects the first.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void initRtkSound(){

        int ind = ConfigUtil.getInstance().getRtkSound();
        if(ind == 0) {
            ringtone = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/2131558402"));
            ringtone.setLooping(false);
            ringtone.setVolume(1f);
        }
        else{
            // 自定义的铃声选择器
            RingtoneManager ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setStopPreviousRingtone(true);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = ringtoneManager.getRingtone(ind-1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void notifyMsg(@RawRes int tone){
        // Each call builds a new non-looping ringtone from a raw resource URI; it is used for the
        // fix and nofix tones.
        Ringtone dynamicRingtone = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + tone));
        dynamicRingtone.setLooping(false);
        dynamicRingtone.play();
    }


    /**
     * 回调定义
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        // Strategy callbacks only package their arguments into messages for mHandler, so they do
        // not touch views from the calling thread. openWork and closeWork return true at once,
        // before the handler has acted.
        @Override
        public boolean openWork(PilePointModel pileModel) {
            Message msg = new Message();
            msg.what = START_PILE;
            Bundle b = new Bundle();
            b.putParcelable(BUNDLE_PARAMS_PILE,pileModel);
            msg.obj = b;
            mHandler.sendMessage(msg);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel pileModel) {
            Message msg = new Message();
            msg.what = FINISH_PILE;
            Bundle b = new Bundle();
            b.putParcelable(BUNDLE_PARAMS_PILE,pileModel);
            msg.obj = b;
            mHandler.sendMessage(msg);
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack mt) {
            Message msg = new Message();
            msg.what = GUIDE;
            Bundle b = new Bundle();
            b.putParcelable(TRACKDATA,mt);
            msg.obj =b;
            mHandler.sendMessage(msg);
        }

        // Packs the live values under the shared keys for the WORKING handler; Message.obtain
        // reuses a message from the pool.
        @Override
        public void working(int PipeOrder, int Hammer, int AllHammer, float PipeLen, float Penetration, float DrillDepth, float Vertical, int PipeWeld, int AvgHammer, float HammerHeight, int PipeType,float AllPressure ,int Stability ,float OffsetZ ,float pipeZ) {
            Message msg = Message.obtain();
            msg.what = WORKING;
            Bundle map = new Bundle();
            map.putFloat(VERTICAL,Vertical);
            map.putFloat(PENETRATION,Penetration);
            map.putFloat(DRILLDEPTH,DrillDepth);
            map.putInt(HAMMER,Hammer);
            map.putInt(ALLHAMMER,AllHammer);
            map.putFloat(HAMMERHEIGHT,HammerHeight);
            map.putInt(PIPEORDER,PipeOrder);
            map.putFloat(PIPELEN,PipeLen);
            map.putInt(PIPEWELD,PipeWeld);
            map.putInt(AVGHAMMER,AvgHammer);
            map.putInt(PIPETYPE,PipeType);
            map.putFloat(ALLPRESSURE,AllPressure);
            map.putInt(STABILITY,Stability);
            map.putFloat(OFFSETZ,OffsetZ);
            map.putFloat(PILEZ,pipeZ);
            msg.obj =map;
            mHandler.sendMessage(msg);
        }

        // Unlike the map callback, a strategy selection is posted without the isWork, same-pile or
        // finished checks.
        @Override
        public void selected(PilePointModel pile) {
            Message msg = new Message();
            msg.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        // Observers are removed before the activity is torn down, so no callback posts to this
        // screen afterwards. System.exit then ends the whole process, not just this screen.
        unBind();
        super.onDestroy();
        System.exit(0);
    }
    //endregion

    //region 控件事件
    @Override
    protected void onResume() {
        // Refreshes what depends on settings changed in other screens: the calibration label from
        // the GNSS settings, the visibility of the pile parameter area, and the sensor rows
        // through initTitle.
        super.onResume();

        //校准
        if(ConfigUtil.getInstance().getGnssMoudle()){
            int mode = ConfigUtil.getInstance().getGnssMoudleSet().getGnssModelMethod();
            if( mode== 0){
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_union));
            }
            else{
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_guide));
            }
        }
        else{
            tvCalibration.setText(getResources().getString(R.string.guide_calibaration));
        }

        //桩参数
        boolean processPipe = ConfigUtil.getInstance().getProcessOpenPipe();
        if(processPipe)
            llDepth.setVisibility(View.GONE);
        else
            llDepth.setVisibility(View.VISIBLE);

        //传感器状态
        initTitle();
    }

    /**
     * 功能描述:禁止物理按键home
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes KEYCODE_HOME when the activity receives it; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 功能描述:收起状态栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Collapses the status bar whenever focus changes by calling
            // StatusBarManager.collapsePanels through reflection. If the service or method is
            // unavailable, the exception is printed and ignored.
            Object statusBarService = this.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //校准
            case R.id.ll_calibration_guide_h:{
                //手工模式
                boolean isUseAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                // Calibration is allowed only in manual mode, with no work running, a pile
                // selected and the GNSS module enabled. Each failed check shows a toast and stops.
                // The dialog shown after the checks only dismisses itself, whichever button is
                // pressed.
                if(isUseAutoStrategy){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_error));
                    return;
                }

                //正在作业中
                if(isWork.get()){
                    ToastUtil.showMsg(getResources().getString(R.string.stopwork_main_activity));
                    return;
                }

                //没有选桩
                if(currentPile == null){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_error));
                    return;
                }

                //没有启用GNSS模块
                boolean useRtk = ConfigUtil.getInstance().getGnssMoudle();
                if(!useRtk){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_error));
                    return;
                }

                //启用
                DialogTip tip = new DialogTip();
                tip.setTitle(getResources().getString(R.string.mode_main_activity));
                tip.setMessage(getResources().getString(R.string.dialog_confrim));
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        tip.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
            }
            break;

            //策略手工/自动化
            case R.id.ll_strategy_guide_h:{
                // Asks to switch between the manual and automatic strategy. If a pile is being
                // worked, FinshWorkTask runs with its strategy flag set, finishing and uploading
                // first and switching in its finally block. Otherwise the switch happens now and
                // initMenu rebuilds the controls for the new flag.
                boolean useAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                DialogTip tip = new DialogTip();
                tip.setTitle(getResources().getString(R.string.mode_main_activity));
                String tips = getResources().getString(R.string.confrimchange_main_activity);
                tips += useAutoStrategy ? getResources().getString(R.string.auto_main_activity):getResources().getString(R.string.manual_main_activity);
                tips += getResources().getString(R.string.confrimchangeresult_main_activity);
                tip.setMessage(tips);
                tip.setIsShowCancel(View.VISIBLE);
                tip.setIsShowConfirm(View.VISIBLE);
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        tip.dismissDialog();

                        //切换策略前,如果有作业,先结束当前作业,保存数据
                        if(isWork.get()){
                            KProgressHUD kProgressHUD2 = new KProgressHUD(GuideActivity_GLBY.this);
                            kProgressHUD2.setLabel(getResources().getString(R.string.toast_upload));
                            new FinshWorkTask(kProgressHUD2,true).execute();
                        }
                        else{
                            //切换策略
                            changeStrategy();
                            //初始化菜单
                            initMenu();
                        }
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
            }
            break;

            case R.id.btn_screen_guide: {

                DialogTip tip = new DialogTip();
                tip.setTitle(getResources().getString(R.string.screen_main_activity));
                String message = getResources().getString(R.string.confrimchange_main_activity);
                message += isHorizontion ? getResources().getString(R.string.screenv_main_activity) : getResources().getString(R.string.screenh_main_activity);
                message += getResources().getString(R.string.confrimchangeresult_main_activity);
                tip.setMessage(message);
                tip.setIsShowCancel(View.VISIBLE);
                tip.setIsShowConfirm(View.VISIBLE);
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        tip.dismissDialog();
                        // The new orientation is saved before the exception, so the next start
                        // reads it in onCreate through getDisplay.
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        //抛出异常使系统重启
                        throw new IllegalStateException("屏幕切换，重启系统") ;
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();

            }
            break;

            case R.id.btn_night_guide: {

                // INFOINDXE is static, so the panel index lasts for the life of the process. Going
                // from 0 to 1 shows the extended panel, 1 to 2 the RTK panel, and 2 to 3 falls to
                // the else branch, which resets the index to 0 and shows the base panel.
                INFOINDXE +=1;
                if(INFOINDXE == 1){
                    llBase.setVisibility(View.GONE);
                    llExpand.setVisibility(View.VISIBLE);
                    llRTK.setVisibility(View.GONE);
                }
                else if(INFOINDXE == 2){
                    llBase.setVisibility(View.GONE);
                    llExpand.setVisibility(View.GONE);
                    llRTK.setVisibility(View.VISIBLE);
                }
                else {
                    INFOINDXE = 0;
                    llBase.setVisibility(View.VISIBLE);
                    llExpand.setVisibility(View.GONE);
                    llRTK.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.btn_pluszoom_guide: {

                mapView.zoomIn(true);
            }
            break;

            case R.id.btn_minuszoom_guide: {

                mapView.zoomOut(true);
            }
            break;

            case R.id.btn_locationzoom_guide: {

                mapView.location();
            }
            break;

            // The start button acts on workmodel. START opens work on the current pile, STOP
            // clears isWork and finishes the pile, and UNSIGN/SIGNED toggle the sign state, but
            // only while work is running.
            case R.id.btn_startpiling_guide: {

                //状态切换
                switch (workmodel){

                    case START:     //手工参数设置
                    {
                        checkSetting(currentPile);
                    }
                    break;

                    case STOP:
                    {
                        // isWork is cleared before the finish task starts, so the selection and
                        // calibration checks no longer see active work during the upload.
                        isWork.set(false);
                        checkFinsih(currentPile);
                    }
                    break;

                    case UNSIGN:
                    {
                        if(isWork.get())
                            checkSign(currentPile);
                        else
                            ToastUtil.showMsg(getResources().getString(R.string.unwork_main_activity));
                    }
                    break;

                    case SIGNED:
                    {
                        if(isWork.get())
                            checkUnSign(currentPile);
                        else
                            ToastUtil.showMsg(getResources().getString(R.string.unwork_main_activity));
                    }
                    break;
                }
            }
            break;

            case R.id.btn_menu_guide: {

                try {
                    DialogMenu menu = new DialogMenu();
                    menu.setDialogMenuCallBack(menuCallback);
                    menu.show();
                } catch (Exception ex) {
                    Log.e("Dialog", String.valueOf(ex.getMessage()));
                }
            }
            break;

            case R.id.btn_pilelist_guide: {

                //自动化:按当前位置刷新区域桩;手工版:弹出列表,选择桩位
                boolean isUseAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                // In automatic mode the list button refreshes zone data around the last RTK fixed
                // position instead of listing piles. It requires that no work is running and that
                // displayNavigation has stored a fixed position.
                if(isUseAutoStrategy){
                    if (isWork.get()) {
                        ToastUtil.showMsg(getResources().getString(R.string.stopwork_main_activity));
                        return;
                    }
                    KProgressHUD kProgressHUD = new KProgressHUD(GuideActivity_GLBY.this);
                    kProgressHUD.setLabel(getResources().getString(R.string.toast_upload));

                    if(trackData != null) {
                        Point2D location = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                        new RefreshRegion(kProgressHUD, location).execute();
                    }
                    else{
                        ToastUtil.showMsg(getResources().getString(R.string.toast_ungps));
                    }
                }
                else {
                    // In manual mode the piles of the current zone are loaded off the main thread
                    // and shown for picking.
                    KProgressHUD kProgressHUD = new KProgressHUD(GuideActivity_GLBY.this);
                    kProgressHUD.setLabel(getResources().getString(R.string.toast_loading));
                    new LoadPileList(kProgressHUD).execute();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Downloads the piles of the grid cell that contains a position and stores them locally, then
     * reloads the track data source for that cell so the map shows them.
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void,Integer,Boolean>{

        /**
         * The progress dialog and the position are fixed at construction; the position comes from
         * trackData at the moment of the click.
         */
        private KProgressHUD dialog;
        private Point2D location;
        /**
         * Parser for the download response; it is recreated inside the callback if null.
         */
        private Gson gson = new Gson();

        //构造函数
        public RefreshRegion(KProgressHUD dialog, Point2D location){
            this.dialog = dialog;
            this.location = location;
        }

        //显示加载动画（等待动画）
        protected void onPreExecute() {
            if(dialog != null && !dialog.isShowing())
                dialog.show();

        }

        //后台执行代码
        protected Boolean doInBackground(Void... params) {

            // The array lets the HTTP callback set the outcome. The answer comes asynchronously,
            // so it is read once the callback has run (or after 30 s without an answer).
            final boolean[] result = {false};
            final CountDownLatch answered = new CountDownLatch(1);

            // The position is converted to the RID used by the download service.
            String RID = CutToRid.combine2Rid(location.X, location.Y);

            UploadServer u = (UploadServer)CanBus.Instance().getSsm().get("SSM_UPLOAD");
            // Without an upload server no request is made, and the task returns false at once.
            if(u!= null){

                u.DownRidPiles(RID, new HttpCallback() {

                    @Override
                    public void onSuccess(String response) {

                        if (gson == null)
                            gson = new Gson();

                        //解析包
                        RespPile4RidBean data = gson.fromJson(response, RespPile4RidBean.class);
                        // Zones and piles are stored only when resultcode is "0" and the list is
                        // not empty. result is set to true for any parsed response, so a non-zero
                        // code or an empty list still reaches onPostExecute as success.
                        if("0".equals(data.getResultcode())){

                            List<RespPile4RidBean.DataBean> list = data.getData();
                            if (list != null && list.size() != 0) {

                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam pilingZoneSqlParam = new SqlParam.Builder(PilingZoneModel.class).build();
                                //分桩区
                                for(final RespPile4RidBean.DataBean temp:list){
                                    // Each zone row is written with Strategy.REPLACE and marked as
                                    // a cement-mixing, network-type zone. Its piles are then
                                    // inserted with Strategy.IGNORE.
                                    pilingZoneDao.insert(pilingZoneSqlParam, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int position) {

                                            PilingZoneModel pilingZoneModel = new PilingZoneModel();
                                            pilingZoneModel.setSiteIntervalId(temp.getSiteIntervalId());
                                            pilingZoneModel.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
                                            pilingZoneModel.setPilingZoneName(temp.getPilingZoneName());
                                            pilingZoneModel.setType(PilingZoneTypeEnum.network.type);
                                            return pilingZoneModel.getContentValues();
                                        }
                                    });

                                    //插入实体表
                                    List<PilePointModel> pile = temp.getList();
                                    new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(),Strategy.IGNORE,pile);
                                }
                            }
                        }
                        result[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onError(String error) {
                        result[0] = false;
                        answered.countDown();
                    }
                });
                // Waits up to 30 seconds for either callback. On timeout or interrupt, result
                // keeps whatever was set, which is false if nothing answered.
                try { answered.await(30, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }

            return result[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On success the data source is reloaded for the cell derived from the same position
            // (north2High of X, east2Low of Y), and a toast reports the outcome. The progress
            // dialog is closed in both cases.
            if (result){

                //更新
                int north_org = CutToRid.north2High(location.X);
                int east_org = CutToRid.east2Low(location.Y);
                TrackComponent t = CanBus.Instance().getTrack().getComponent();

                IDataSource dataSource = t.getDataSource();
                if(dataSource != null)
                    dataSource.loadAllData(true,north_org,east_org);
                ToastUtil.showMsg(getResources().getString(R.string.toast_updateok));
            }
            else
                ToastUtil.showMsg(getResources().getString(R.string.toast_updatefail));

            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * 加载桩列表
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {

        private KProgressHUD dialog;

        public LoadPileList(KProgressHUD dialog){
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {

            // Walks the CanBus track node down to its data source and returns null at the first
            // missing link; onPostExecute reports null as no piles.
            TrackNode trackNode = CanBus.Instance().getTrack();
            if(trackNode != null){
                TrackComponent trackComponent = trackNode.getComponent();
                if(trackComponent != null){
                    IDataSource source = trackComponent.getDataSource();
                    if(source != null) {
                        return source.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> piles) {

            if(piles != null) {

                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(piles);
                // The last finished pile is passed so the list can open positioned near it.
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            }
            else {

                ToastUtil.showMsg(getResources().getString(R.string.nopile_main_activity));
            }

            DialogUtils.dimissDialog(dialog);
        }
    }

    /**
     * 修改自动化/手工模式
     */
    private void changeStrategy(){

            // Flips the strategy: the opposite strategy is registered on the node, the icon and
            // label are updated, and the inverted flag is saved. Callers follow with initMenu,
            // which reads the saved flag again and sets the start button visibility and workmodel
            // to match it.
            boolean isUseAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
            StrategyNode strategyNode =  CanBus.Instance().getStrategy();
            if(isUseAutoStrategy){
                strategyNode.registeManual();
                ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
                tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
                mBtnStart.setVisibility(View.GONE);
            }
            else{
                strategyNode.registerAuto();
                ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
                tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
                mBtnStart.setVisibility(View.VISIBLE);
            }

            ConfigUtil.getInstance().setAutoStrategy(!isUseAutoStrategy);
    }

    /**
     * 创建作业并绑定到处理流程
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork2(PilePointModel pile, LinkedHashMap<Integer, PipeModel> pipes, PipeModel lastPipe,
                            HammerProcessModel lastHammer, int order, float depth, int hammer,
                            List<HammerMeterModel> piling, List<HammerProcessModel> hammers) {
        // Builds the WorkShop from the stored history and binds it to the process node. The
        // activity is added as its listener, which is how d and w receive log lines. Errors are
        // only logged, so StartTask still reports success.
        try {
            WorkShop shop = new WorkShop(pile, pipes, lastPipe, lastHammer, order, depth, hammer, piling, hammers);
            shop.addListener(this);
            CanBus.Instance().getProcess().bindDataSource(shop, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
        }
    }

    /**
     * 开始作业前检查
     */
    public void checkSetting(PilePointModel pile){

        // Starts work only on a pile that is not finished. isWork is set before the task runs so
        // other actions are blocked, and StartTask's result then overwrites it. A finished pile is
        // skipped without a message; no pile shows the select-pile toast.
        if(pile != null){

            if(pile.getIsFinish() != PileFinishStateEnum.FINISH.getMode()){

                isWork.set(true);

                //下载策略设置
                if (SysOperator.isAutoDownload) {
                    // When auto download is on, the pile's site, area, zone name and interval id
                    // are saved as the SysOperator context, and StartTask then reads the interval
                    // id back. An empty zone name is stored as an empty string.
                    SysOperator.setSiteId(pile.getSiteId());
                    SysOperator.setAreaId(pile.getAreaId());
                    SysOperator.setSectName(CharUtils.isEmpty(pile.getPilingZoneName()) ? "" : pile.getPilingZoneName());
                    SysOperator.setSiteIntervalId(pile.getSiteIntervalId());
                    SysOperator.saveConfig();
                }

                //检查策略
                KProgressHUD kProgressHUD = new KProgressHUD(GuideActivity_GLBY.this);
                kProgressHUD.setLabel(getResources().getString(R.string.init_main_activity));
                new StartTask(kProgressHUD).execute(pile);
            }
        }
        else {
            ToastUtil.showMsg(getResources().getString(R.string.select_main_activity));
        }
    }

    /**
     * 结束作业
     * @param pile
     */
    public void checkFinsih(PilePointModel pile) {

        // Finishing needs a selected pile; FinshWorkTask reads currentPile rather than this
        // argument.
        if(pile == null){
            ToastUtil.showMsg(getResources().getString(R.string.nopile_main_activity));
        }
        else {

            //结束时间写入
            KProgressHUD kProgressHUD2 = new KProgressHUD(GuideActivity_GLBY.this);
            kProgressHUD2.setLabel(getResources().getString(R.string.toast_upload));
            new FinshWorkTask(kProgressHUD2,false).execute();
        }
    }

    /**
     * Finishes the current pile. It refreshes and uploads the report and marks the pile as no
     * longer first in the local database, then clears selection and work state on the main thread.
     * When strategy is true, the strategy is switched once finishing is done.
     */
    @SuppressLint("StaticFieldLeak")
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD dialog;
        /**
         * Only the strategy switch dialog passes true; the stop button and the strategy's
         * closeWork pass false.
         */
        private boolean strategy;

        FinshWorkTask(KProgressHUD dialog,boolean isStrategy) {
            this.dialog = dialog;
            this.strategy = isStrategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {

            // Stays false unless the upload call returns true.
            boolean r = false;
            try {

                // With no WorkShop bound, nothing is uploaded and the task returns false at once.
                WorkShop ws = CanBus.Instance().getProcess().getWorkShop();
                if (ws != null) {

                    //数据刷新
                    ws.updateReport();

                    //获取桩数据
                    PilePointModel pile = currentPile.clone();

                    //上传数据
                    ReportModel report = ws.getReport(pile);
                    // The report is filled from a clone of currentPile. Drill depth for pile and
                    // pipe comes from the pile's DpLength, and the operator name fills both people
                    // fields and the hole phone.
                    report.setPileDrillDepth(pile.getDpLength());
                    report.setPipeDrillDepth(pile.getDpLength());
                    report.setHolePeople(SysOperator.getUserName());
                    report.setPilePeople(SysOperator.getUserName());
                    report.setRemarks("");
                    report.setStatus("0");
                    report.setGeoCondition(""); //地质条件
                    report.setConclusion("");
                    report.setRemarks("");
                    report.setHolePhone(SysOperator.getUserName());
                    report.setPilePhone("");
                    report.setPileDiameter(pile.getPileDiameter());
                    report.setDrillDiameter(pile.getPileDiameter());
                    // Marking the pile UNFIRST makes a later start take the resume path in
                    // StartTask instead of recording a new position.
                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

                    //上传结果-到服务端
                    IotComponent iot = CanBus.Instance().getIot().getIotComponent();
                    if (iot != null) {
                        // r takes the value returned by uploadResult; the callbacks only write
                        // success or failure to the log file.
                        r = iot.uploadResult(report, pile, new UploadCallback() {
                            @Override
                            public void success(Object obj) {
                                LogToFile.e(TAG, currentPile.getPileName() + "-上传成功:" + obj.toString());
                            }

                            @Override
                            public void failed(Object obj) {
                                LogToFile.e(TAG, currentPile.getPileName() + "-上传失败:" + obj.toString());
                            }
                        });
                    }

                    //修改桩状态,强制刷新-只能在前端修改桩状态,因为不能保证上传成功
                    new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return pile.getContentValues();
                        }
                    });

                    Thread.sleep(3 * 1000);
                }
            } catch (Exception ex) {
                // Any failure, including a null currentPile, is logged, and the task returns the
                // current r.
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
            }
            return r;

        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(Boolean result) {

            try {

                if (result)
                    ToastUtil.showMsg(getResources().getString(R.string.toast_uploadok));
                else
                    ToastUtil.showMsg(getResources().getString(R.string.toast_uploadfail));

                //获取桩数据
                String siteIntervalId = SysOperator.getSiteIntervalId();
                // After the upload, reloads the strategy data source for the saved site interval.
                CanBus.Instance().getStrategy().getDataSource().asynLoadData(siteIntervalId);

                //释放操作
                alreadyPile = currentPile.clone();
                // The finished pile is kept as alreadyPile for the pile list. The selection is
                // cleared here and again through updateCurrentPile, which also resets the names
                // and the map highlight.
                currentPile = null;
                updateCurrentPile(null);
                //机械运动结束处理
                CanBus.Instance().getProcess().unBindDataSource(null);

            } catch (Exception e) {
                LogToFile.e(TAG, "Stop Exception:" + e.getMessage());
            } finally {

                // Runs even if the cleanup above failed, so isWork is released, a pending strategy
                // switch takes place, initMenu resets the controls and the progress dialog is
                // closed.
                isWork.set(false);

                //修改策略
                if(strategy)
                    changeStrategy();

                //初始化菜单
                initMenu();

                //释放等待框
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * 更新当前桩
     * @param currentPile
     */
    private void updateCurrentPile(final PilePointModel currentPile) {

        //清空偏差显示
        mTvLeft.setText("");
        // Changes the selection. The offsets are cleared, the field is replaced (the parameter
        // shadows it), names are shown with null as empty, and the map highlights the pile, or
        // clears the highlight for null.
        mTvFront.setText("");

        this.currentPile = currentPile;
        if(this.currentPile != null) {
            mTvPileName.setText(this.currentPile.getPileName() == null ? "" :this.currentPile.getPileName());
            mTvZoneName.setText(this.currentPile.getPilingZoneName() == null ? "":this.currentPile.getPilingZoneName());
        }
        else {
            mTvPileName.setText("");
            mTvZoneName.setText("");
        }

        mapView.getMap().setSelectedPile(currentPile);
    }

    /**
     * 标记当前桩为签到状态
     * @param pile
     */
    private void checkSign(PilePointModel pile) {

        if(pile == null)
            ToastUtil.showMsg("无工作桩点");
        else{
            // Signing marks the pile SIGN in the local database, updating by UUID, and moves the
            // button to SIGNED.
            pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg(getResources().getString(R.string.signok_main_activity));
            workmodel = WORKMODEL.SIGNED;
            updateMenuMsg();
        }
    }

    /**
     * 取消当前桩签到状态
     * @param pile
     */
    private void checkUnSign(PilePointModel pile) {

        if(pile == null)
            ToastUtil.showMsg(getResources().getString(R.string.nopile_main_activity));
        else{
            // Unsigning writes UNFIRST back and returns the button to UNSIGN.
            pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg(getResources().getString(R.string.unsignok_main_activity));
            workmodel = WORKMODEL.UNSIGN;
            updateMenuMsg();
        }

    }

    /**
     * Prepares work on a pile off the main thread. It checks the zone and login, then either
     * records the first position of a new pile or loads the saved pipes, depth and hammer records
     * of a pile being resumed, and hands them to startWork2. msg carries the failure text to
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {

        private KProgressHUD dialog;
        private PipeModel pipe;
        private HammerProcessModel hammerProcess;
        private PilePointModel pile;
        private String msg;
        /**
         * Defaults used when the pile is driven for the first time or a query returns nothing.
         */
        private int order = 0;
        private float depth = 0;
        private double offsetZ= 0;   //偏移桩高
        private double pipeZ = 0;    //桩点桩高
        private int hammer = 0;
        private boolean isNeedUpload = false; //初始为不上传
        private LinkedHashMap<Integer, PipeModel> map = new LinkedHashMap<>();
        private List<HammerMeterModel> piling = new ArrayList<>();
        private List<HammerProcessModel> hammers = new ArrayList<>();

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
        protected Boolean doInBackground(PilePointModel... piles) {

            try {

                pile = piles[0];

                //先判断是否需要联网
                String pilingZoneIntid = SysOperator.getSiteIntervalId();
                // Work cannot start without a selected site interval, or when no stored zone has
                // that interval; both cases fail with the no-zone message.
                if (CharUtils.isEmpty(pilingZoneIntid)) {
                    msg = getResources().getString(R.string.nozone_main_activity);
                    return false;
                }

                PilingZoneDao zoneDao = new PilingZoneDaoImpl();
                SqlParam zoneParams = new SqlParam.Builder(PilingZoneModel.class).selection("SiteIntervalId = ?", new String[]{pilingZoneIntid}).build();
                int count = zoneDao.queryCount(zoneParams);
                if (count == 0) {

                    msg = getResources().getString(R.string.nozone_main_activity);
                    return false;
                } else {

                    // A network-type zone requires a login code before work can start; other zone
                    // types do not.
                    zoneDao.query(zoneParams, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {

                            PilingZoneModel zone = new PilingZoneModel();
                            zone.fromDdCursor(cursor);
                            isNeedUpload = zone.getType() == PilingZoneTypeEnum.network.type;
                        }

                        @Override
                        protected void queryEmptyReal(String message) {
                        }
                    });
                }

                //联网模式,如果未登录
                if(isNeedUpload){
                    if(CharUtils.isEmpty(SysOperator.getRandomCode())){
                        msg = getResources().getString(R.string.unlogin_main_activity);
                        return false;
                    }
                }

                //判断首次打桩还是续打
                boolean isFirst = (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode());
                if(isFirst){

                    Point3D coordinate3D = new Point3D();
                    // A first drive records where the pile actually goes: the last RTK fixed track
                    // if there is one, otherwise the design coordinates. The pile is then marked
                    // UNFIRST in the database, so the next start resumes it.
                    if(trackData != null && trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){

                        //回传数据
                        coordinate3D.x = trackData.getMouldX();
                        coordinate3D.y = trackData.getMouldY();
                        coordinate3D.z = trackData.getMouldH();
                    }
                    else{

                        coordinate3D.x = pile.getDesignX();
                        coordinate3D.y = pile.getDesignY();
                        coordinate3D.z = pile.getDesignH();
                    }

                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    pile.setInfactX(coordinate3D.x);
                    pile.setInfactY(coordinate3D.y);
                    pile.setInfactH((float)coordinate3D.z);

                    new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return pile.getContentValues();
                        }
                    });

                } else {

                    // Resuming reads the newest process row (OrderNumber descending, limit 1) for
                    // depth, pipe order and the two heights; when there is none, all four fall
                    // back to 0.
                    PilingProcessDao processDao = new PilingProcessDaoImpl();
                    processDao.query(
                            new SqlParam.Builder(PilingProcessModel.class)
                                    .selection("UUID = ?", new String[]{pile.getUUID()})
                                    .orderBy("OrderNumber DESC")
                                    .limit("1")
                                    .build(), new QueryCallback() {
                                @Override
                                protected void queryReal(Cursor cursor) {

                                    PilingProcessModel process = new PilingProcessModel();
                                    process.fromDdCursor(cursor);
                                    depth = process.getDrillingDepth();
                                    order = process.getOrderNumber();
                                    offsetZ = process.getOffsetZ();
                                    pipeZ = process.getPipeZ();
                                }

                                @Override
                                protected void queryEmptyReal(String message) {
                                    depth = 0;
                                    order = 0;
                                    offsetZ = 0;
                                    pipeZ = 0;
                                }
                            });

                    PipeDao pipeDao = new PipeDaoImpl();
                    // Collects every pipe of the pile keyed by PipeOrder in ascending order, then
                    // separately reads the highest-ordered pipe as the current one.
                    pipeDao.query(new SqlParam.Builder("PipeModel").selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("PipeOrder").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {

                            PipeModel t = new PipeModel();
                            t.fromDdCursor(cursor);
                            map.put(t.getPipeOrder(), t);
                        }

                        @Override
                        protected void queryEmptyReal(String message) {
                        }
                    });

                    pipeDao.query(new SqlParam.Builder("PipeModel").selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("PipeOrder DESC").limit("1").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {

                            pipe = new PipeModel();
                            pipe.fromDdCursor(cursor);
                        }

                        @Override
                        protected void queryEmptyReal(String message) {
                        }
                    });

                    if (depth > 0) {

                        // Loads the hammer records for the last metre above the current depth.
                        // Depth 3.4 selects DrillingDepth between "2.40" and "3.40"; depth 0.6
                        // selects between "0.00" and "0.60", because the lower bound stops at 0.
                        final float min = (depth < 1) ? 0 : (depth - 1);
                        final float max = depth;

                        processDao.query(
                                new SqlParam.Builder(PilingProcessModel.class)
                                        .selection("UUID = ? AND DrillingDepth BETWEEN ? AND ?", new String[]
                                                {pile.getUUID(),
                                                        DecimalConvert.numberFormat(min, "0.00"),
                                                        DecimalConvert.numberFormat(max, "0.00")
                                                })
                                        .orderBy("Hammer")
                                        .build(), new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {

                                        PilingProcessModel temp = new PilingProcessModel();
                                        temp.fromDdCursor(cursor);
                                        HammerMeterModel pt = new HammerMeterModel();
                                        pt.setHammer(temp.getHammer());
                                        pt.setDepth(temp.getDrillingDepth());
                                        piling.add(pt);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String message) {
                                    }
                                });
                    }

                    HammerProcessDao hammerProcessModelDao = new HammerProcessDaoImpl();
                    SqlParam.Builder hSqlParamBuilder = new SqlParam.Builder("HammerProcessModel");

                    // Hammer records are limited to the current pipe when one exists, otherwise
                    // taken from the whole pile. The list is ordered by Hammer, and the highest
                    // record becomes hammerProcess.
                    if (pipe == null)
                        hSqlParamBuilder.selection("UUID = ?", new String[]{pile.getUUID()});
                    else
                        hSqlParamBuilder.selection("UUID = ? AND PipeOrder = ?", new String[]{pile.getUUID(), String.valueOf(pipe.getPipeOrder())});

                    hammers = hammerProcessModelDao.queryAll(hSqlParamBuilder.orderBy("Hammer").build());
                    hammerProcessModelDao.query(hSqlParamBuilder.orderBy("Hammer DESC").limit("1").build(), new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {

                            hammerProcess = new HammerProcessModel();
                            hammerProcess.fromDdCursor(cursor);
                        }

                        @Override
                        protected void queryEmptyReal(String message) {
                        }
                    });

                    // The hammer count covers every record of the pile, whatever its pipe.
                    hammer = hammerProcessModelDao.queryCount(new SqlParam.Builder("HammerProcessModel").selection("UUID = ?", new String[]{pile.getUUID()}).build());
                }

                // Both paths end here; a first drive passes the empty map and lists, a null pipe
                // and hammer record, and zero counters.
                startWork2(pile, map, pipe, hammerProcess, order, depth, hammer, piling, hammers);
                return true;

            } catch (Throwable ex) {
                Log.e(TAG, "StartTask Exception:" + ex.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {

            try {

                // isWork follows the result, which undoes the early set in checkSetting when
                // preparation failed.
                isWork.set(b);
                if (b) {

                    ToastUtil.showMsg(getResources().getString(R.string.startwork_main_activity));

                    //工作模式更新
                    boolean isUseAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                    // In automatic mode the button reflects the pile's sign state; manual mode
                    // offers Stop.
                    if(isUseAutoStrategy) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode())
                            workmodel = WORKMODEL.SIGNED;
                        else
                            workmodel = WORKMODEL.UNSIGN;
                    }
                    else {
                        workmodel = WORKMODEL.STOP;
                    }
                    updateMenuMsg();

                    //显示桩参数
                    tvElevation.setText(String.format("%.2f", offsetZ)+"|"+String.format("%.2f", pipeZ));
                    // Without a hammer record, each of these values shows 0.
                    float power = hammerProcess == null ? 0 : hammerProcess.getDropHeight();
                    float allpower = hammerProcess == null ? 0 : hammerProcess.getSurplus();
                    tvPressure.setText(String.format("%.2f", power) + "|" +String.format("%.2f", allpower));//单击锤落距|总压数据

                    float penetration = hammerProcess == null ? 0 : hammerProcess.getPenetration();
                    tvPipePenetration.setText(String.valueOf(hammer) +"|"+DecimalConvert.numberFormat(penetration,"0.00"));

                    int HammerCountTotal = hammerProcess == null ? 0 : hammerProcess.getHammer();
                    tvHammer.setText(String.valueOf(HammerCountTotal));

                    float PipeLen = pipe == null ? 0 : pipe.getPipeLen();
                    // With no pipe, the undepthed value defaults to 100, and 100 shows the
                    // unrecognized label instead of the length.
                    float PipeUnDepthed = pipe == null ? 100 : pipe.getPipeUnDepthed();
                    tvPipeLen.setText(PipeUnDepthed == 100? getResources().getString(R.string.unrecognized_main_activity) : DecimalConvert.numberFormat(PipeLen,"0.00"));

                    // With no pipe, the panel shows pipe 1 of the normal type.
                    int PipeOrder = pipe == null ? 1 : pipe.getPipeOrder();
                    int PileType = pipe == null ? 0 : pipe.getPipeState();
                    tvPipeType.setText(String.format("%d", PipeOrder) + "|" + (PileType == 1?getResources().getString(R.string.piledriver_main_activity):getResources().getString(R.string.normalpile_main_activity)));

                    tvDrillDepth.setText(DecimalConvert.numberFormat(depth,"0.00"));

                    // The weld total is multiplied by 1000 before formatting, as in the WORKING
                    // handler.
                    int pipeWeld = pipe == null ? 0 : (int)pipe.getWeldTotal();
                    tvPipeWeld.setText(TimeConvert.caculateHMSTimeToString(pipeWeld*1000));

                    int Stability = hammerProcess == null ? 0 : hammerProcess.getStability();
                    int HammerCount = hammerProcess == null ? 0 : hammerProcess.getAllTime();
                    tvStopHamer.setText(String.valueOf(HammerCount) +"|"+ String.valueOf(Stability));

                } else {
                    ToastUtil.showMsg(msg);
                }
            } catch (Throwable ex) {
                LogToFile.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                // The progress dialog is closed whatever the outcome.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * 选桩回调
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {

        // A pile checked in the list goes through the SHOWWARN confirmation, while pileSelected
        // below applies it at once. Both close the dialog first and refuse while work is running.
        @Override
        public void pileChecked(int index,PilePointModel model,Dialog dialog) {

            if(dialog!=null)
                dialog.dismiss();
            if (isWork.get()){
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }


            Message msg = new Message();
            msg.what = SHOWWARN;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }

        @Override
        public void pileSelected(int index,PilePointModel model,Dialog dialog) {

            if(dialog!=null)
                dialog.dismiss();
            if (isWork.get()){

                ToastUtil.showMsg("请先停止当前作业");
                return;
            }

            Message msg = new Message();
            msg.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }

        // Filters the zone piles. Row -1 returns all of them. Otherwise it returns the piles of
        // that row: all of them when sequence is -1, or only the first with that sequence, so row
        // 3 sequence 5 yields at most one pile.
        @Override
        public List<PilePointModel> query(int row, int sequence) {

            List<PilePointModel> query = new ArrayList<>();

            IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
            if (source == null) return query;
            if(row == -1){

                query = source.getPilesInZone();
            }
            else{

                List<PilePointModel> piles = source.getPilesInZone();
                for (PilePointModel pm : piles) {

                    if (pm.getRow() != row)
                        continue;

                    if (sequence == -1)
                        query.add(pm);
                    else if (pm.getSequence() == sequence) {
                        query.add(pm);
                        break;
                    }
                }
            }

            return query;
        }

        // Searches the zone piles for names containing the text; an empty name returns them all.
        @Override
        public List<PilePointModel> query(String pileName) {

            List<PilePointModel> query = new ArrayList<>();

            IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
            if (source == null) return query;

            if(CharUtils.isEmpty(pileName)){

                query = source.getPilesInZone();
            }
            else {
                List<PilePointModel> piles = source.getPilesInZone();
                for (PilePointModel pm : piles) {
                    if (pm.getPileName().contains(pileName))
                        query.add(pm);
                    else
                        continue;
                }
            }

            return query;
        }
    };

    /**
     * 菜单回调
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {

        // Menu entries open the other screens; exit asks for confirmation and then runs ExitTask.
        @Override
        public void btn_ProjectManagement() {

            Intent intent = new Intent(GuideActivity_GLBY.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {

            Intent intent = new Intent(GuideActivity_GLBY.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {

            Intent intent = new Intent(GuideActivity_GLBY.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {

            Intent intent = new Intent(GuideActivity_GLBY.this, SettingActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_UpData() {

            Intent intent = new Intent(GuideActivity_GLBY.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {

            DialogTip tip = new DialogTip();
            tip.setTitle(getResources().getString(R.string.warninfo_main_activity));
            tip.setTitleColor(Color.RED);
            tip.setMessage(getResources().getString(R.string.exitconfrim_main_activity));
            tip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object obj) {
                    tip.dismissDialog();

                    KProgressHUD kProgressHUD2 = new KProgressHUD(GuideActivity_GLBY.this);
                    kProgressHUD2.setLabel(getResources().getString(R.string.savedata_main_activity));

                    new ExitTask(kProgressHUD2).execute();
                }

                @Override
                public void cancel() {
                    tip.dismissDialog();
                }
            });
            tip.show();
        }
    };

    /**
     * 退出
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Closes the raw-data file streams, waits 2 seconds, then calls ActivityManager.AppExit.
         * Errors are only logged.
         */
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
            boolean r = true;
            try {
                GetRawData.getIntance().closeFos();
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return r;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                DialogUtils.dimissDialog(dialog);

                ActivityManager.getInstance().AppExit(BaseApp.getInstance());

            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }
    //endregion 控件事件


}
