/*
 * Adds a shared title bar to the activities that extend it: a clock, GPS and encoder quality
 * labels, a GPS icon, and network and signal icons. A subclass's setContentView call runs
 * setupView, which finds the title views. onCreate registers a connectivity receiver and a phone
 * signal listener, then subscribes to the board and encoder sensor servers through bind. Every
 * sensor callback and connectivity broadcast becomes a Message to mHandler, and mHandler alone
 * changes the title views. The receiver and listener write the icon choices to signalState and
 * normalSigned, and the handler reads them. onDestroy reverses each registration, including the
 * sensor subscriptions.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A subclass must call one of the setContentView overloads with a layout that has the title-bar
 * view IDs before it calls setTitle, or the view fields stay null.
 */
public class TitledActivity extends MyBaseActivity {

    private static final String TAG = "TitledActivity";
    private BaseApp app;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvGPSQuality;
    private TextView tvEncoderQuality;
    private LinearLayout titleGpss;
    private LinearLayout mBack;

    /**
     * Created in onCreate. If MONITOR arrived before then, the null formatter would throw, and the
     * handler's catch would only log it.
     */
    private SimpleDateFormat datefromat = null;//时间格式化
    //指令
    private final int MONITOR = 1;
    private final int GPSQUALITY = 2;
    private final int CONNECT = 3;
    private final int DISCONNECT = 4;
    private final int NETWORK = 5;
    private final int ENCODEQUALITY = 14;

    private LinearLayout llNetInfo;
    public ImageView _imgGps;
    public ImageView _imgRadio;
    public ImageView _imgSignal;
    /**
     * True while the GPS icon shows its data-received drawable. It is cleared again 10 ms after
     * each GPSQUALITY message.
     */
    private boolean _bGpsRecData;
    private NetWorkChangReceiver netWorkChangReceiver;
    private TelephonyManager telephonyManager;
    private MyPhoneStateListener phoneStateListener;

    //网络状况数据
    private String[] phoneType = new String[] {"未知", "2G", "3G", "4G"};
    private String[] simState = new String[]{"状态未知", "无SIM卡", "被PIN加锁", "被PUK加锁", "被NetWork PIN加锁", "已准备好"};
    /**
     * These match the codes TelephonyManager.getNetworkType() returns for each radio technology.
     * getNetworkClass groups them into the NETWORK_CLASS values below.
     */
    public static final int NETWORK_TYPE_UNKNOWN    = 0;
    public static final int NETWORK_TYPE_GPRS       = 1;
    public static final int NETWORK_TYPE_EDGE       = 2;
    public static final int NETWORK_TYPE_UMTS       = 3;
    public static final int NETWORK_TYPE_CDMA       = 4;
    public static final int NETWORK_TYPE_EVDO_0     = 5;
    public static final int NETWORK_TYPE_EVDO_A     = 6;
    public static final int NETWORK_TYPE_1xRTT      = 7;
    public static final int NETWORK_TYPE_HSDPA      = 8;
    public static final int NETWORK_TYPE_HSUPA      = 9;
    public static final int NETWORK_TYPE_HSPA       = 10;
    public static final int NETWORK_TYPE_IDEN       = 11;
    public static final int NETWORK_TYPE_EVDO_B        = 12;
    public static final int NETWORK_TYPE_LTE           = 13;
    public static final int NETWORK_TYPE_EHRPD         = 14;
    public static final int NETWORK_TYPE_HSPAP         = 15;
    /**
     * Classes returned by getNetworkClass. judgeSignalState turns each class into a signal
     * drawable.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    /**
     * Drawable for _imgSignal. NetWorkChangReceiver and judgeSignalState write it, and the handler
     * applies it on CONNECT, DISCONNECT and NETWORK.
     */
    private int signalState = R.drawable.ic_signal_0g;
    /**
     * These timestamps throttle sensor updates to one per second. They start at construction time,
     * so a board or encoder notification in the first second after that is dropped.
     */
    private long recvLastBoardTime=System.currentTimeMillis();
    private long recvLastEncoderTime=System.currentTimeMillis();
    /**
     * Drawable for _imgRadio, chosen from GSM signal strength by MyPhoneStateListener. The handler
     * applies it only on NETWORK messages.
     */
    private int normalSigned=R.drawable.ic_signal_g;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case MONITOR: {
                        // The clock text comes from NTP.currentTimeMillis(). The value in msg.obj
                        // is not read here.
                        long gpsTime = NTP.currentTimeMillis();
                        String timeText = datefromat.format(new Date(gpsTime));
                        tvTime.setText(timeText);
                    }break;
                    case GPSQUALITY: {
                        // msg.obj is cast to Integer. Any other type throws ClassCastException,
                        // which the outer catch logs.
                        GpsEnum.Gps1PositionType gpsType = GpsEnum.Gps1PositionType.fromInt((Integer) msg.obj);
                        tvGPSQuality.setText(gpsType.getName());
                        // The GPS icon blinks: each quality message sets ic_gpsg, and a Runnable
                        // 10 ms later puts back ic_gpsn. The flag stops the icon being set again
                        // while it is already lit.
                        if(!_bGpsRecData)
                        {
                            _imgGps.setImageResource(R.drawable.ic_gpsg);
                            _bGpsRecData=true;
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(_bGpsRecData) {
                                    _imgGps.setImageResource(R.drawable.ic_gpsn);
                                    _bGpsRecData = false;
                                }
                            }
                        }, 10);
                    }break;
                    case ENCODEQUALITY: {
                        // It has its own try so a failure is logged under an ENCODEQUALITY prefix.
                        // The encoder's type value is read with the same GPS position enum.
                        try {
                            GpsEnum.Gps1PositionType gpsType = GpsEnum.Gps1PositionType.fromInt((Integer) msg.obj);
                            tvEncoderQuality.setText(gpsType.getName());
                        } catch (Exception ex) {
                            Log.e(TAG, "ENCODEQUALITY:" + ex.getMessage());
                        }
                    }break;
                    case CONNECT:{
                        // Shows the heart icon for one second. It then restores whatever
                        // signalState holds at that moment.
                        _imgSignal.setImageResource(R.drawable.ic_signal_heart);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                _imgSignal.setImageResource(signalState);
                            }
                        }, 1000);
                    }break;
                    case DISCONNECT:{
                        _imgSignal.setImageResource(signalState);
                    }break;
                    case NETWORK:{
                        // msg.obj is the Boolean from NetWorkChangReceiver. The info bar shows
                        // only while offline. The null check lets layouts without ll_netinfo work,
                        // and app.setSignal records the state.
                        boolean netIsOn=(boolean)msg.obj;
                        if(null!=llNetInfo){
                            if (netIsOn) {
                                llNetInfo.setVisibility(View.GONE);
                            } else {
                                llNetInfo.setVisibility(View.VISIBLE);
                            }
                        }
                        _imgRadio.setImageResource(normalSigned);
                        _imgSignal.setImageResource(signalState);
                        app.setSignal(netIsOn);
                    }break;
                    default:
                        break;
                }
            }catch(Exception e){
                Log.e(TAG,""+e.getMessage());
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = BaseApp.getInstance();
        // The pattern puts two spaces between the date and the time. The fixed zone means the
        // clock does not follow the device's time zone.
        datefromat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        // 设置为东八区
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        //网络状态
        if (null == netWorkChangReceiver) {
            netWorkChangReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netWorkChangReceiver, filter);
        }
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //设置信号强度监听
        if (telephonyManager != null) {
            phoneStateListener = new MyPhoneStateListener();
            // Three events are requested, but MyPhoneStateListener overrides only
            // onSignalStrengthsChanged.
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTH |
                    PhoneStateListener.LISTEN_CALL_STATE |PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        bind();
    }

    /**
     * 绑定订阅
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind()
    {
        // The activity's hashCode string is the subscription key. unBind and the component
        // callbacks compute it the same way, so all of them must stay in step for unsubscribing to
        // match.
        String id = String.valueOf(this.hashCode());

        SsmNode ssm = CanBus.Instance().getSsm();
        if( ssm != null) {
            BoardServer boardServer=(BoardServer) ssm.get("SSM_BOARD");
            if(boardServer!=null) {
                // Entity updates are throttled to one GPSQUALITY message per second. gpsTimeNotify
                // is not throttled and posts MONITOR on every call.
                boardServer.bindSubject(id, new BoardTrackObserver() {
                    @Override
                    public void entityNotify(BoardEntity info) {
                        if(System.currentTimeMillis()-recvLastBoardTime>1000) {
                            Message msg = Message.obtain();
                            msg.what = GPSQUALITY;
                            msg.obj = info.GpsQuality1;
                            mHandler.sendMessage(msg);
                            recvLastBoardTime=System.currentTimeMillis();
                        }
                    }
                    @Override
                    public void gpsTimeNotify(long info) {
                        Message msg = Message.obtain();
                        msg.what = MONITOR;
                        msg.obj = info;
                        mHandler.sendMessage(msg);
                    }
                });
            }
            // Also throttled to once per second. Only the type argument is forwarded; quality and
            // offset are ignored.
            EncoderServer encoderServer=(EncoderServer) ssm.get("SSM_ENCODER");
            if(encoderServer!=null) {
                encoderServer.bindSubject(id, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int quality,int type,float offset) {
                        if(System.currentTimeMillis()-recvLastEncoderTime>1000) {
                            Message msg = Message.obtain();
                            msg.what = ENCODEQUALITY;
                            msg.obj = type;
                            mHandler.sendMessage(msg);
                            recvLastEncoderTime=System.currentTimeMillis();
                        }
                    }
                });
            }
            //服务注册响应
            ssm.bindComponentObserver(id, new NodeObserver() {
                @Override
                public void componentRegister(String source, String componentName) {
                    System.out.println(componentName + "服务注册通知");
                    // Keyed by the activity's hashCode, the key unBind releases.
                    String id = String.valueOf(TitledActivity.this.hashCode());
                    if (componentName.equals("SSM_BOARD")) {
                        bindComponent(id, "SSM_BOARD", new BoardTrackObserver() {
                            @Override
                            public void entityNotify(BoardEntity info) {
                                Message msg = Message.obtain();
                                msg.what = GPSQUALITY;
                                msg.obj = info.GpsQuality1;
                                mHandler.sendMessage(msg);
                            }
                            @Override
                            public void gpsTimeNotify(long info) {
                                Message msg = Message.obtain();
                                msg.what = MONITOR;
                                msg.obj = info;
                                mHandler.sendMessage(msg);
                            }
                        });
                    } else if (componentName.equals("SSM_ENCODER")) {
                        bindComponent(id, "SSM_ENCODER", new EncoderObserver() {
                            @Override
                            public void notifyEncoder(int quality, int type, float offset) {
                                Message msg = Message.obtain();
                                msg.what = ENCODEQUALITY;
                                msg.obj = type;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }
                }

                @Override
                public void componentUnRegister(String source, String componentName) {
                    // Only an SSM_BOARD unregistration is acted on. Any other component name is
                    // ignored here.
                    System.out.println(componentName + "服务解绑通知");
                    String id = String.valueOf(TitledActivity.this.hashCode());
                    if (componentName.equals("SSM_BOARD")) {
                        unBindComponent(id, "SSM_BOARD");
                    }
                }
            });
        }
    }

    /**
     * Looks up a server by name and binds the observer if the server exists. getSsm() is not
     * null-checked here, because every caller reaches this only after the SsmNode existed.
     */
    private void bindComponent(String id,String name,Observer obs){
        SensorServer boardServer=CanBus.Instance().getSsm().get(name);
        if(boardServer!=null){
            boardServer.bindSubject(id,obs);
        }
    }
    private void unBindComponent(String id,String name){
        SensorServer boardServer=CanBus.Instance().getSsm().get(name);
        if(boardServer!=null){
            boardServer.unBindSubject(id);
        }
    }

    /**
     * Releases both server subscriptions, the component observer and the node's own subject, all
     * under the hashCode key. Nothing happens when no SsmNode is present.
     */
    private void unBind()
    {
        String id = String.valueOf(this.hashCode());

        SsmNode ssm = CanBus.Instance().getSsm();
        if( ssm != null) {
            //解绑定
            unBindComponent(id,"SSM_BOARD");
            unBindComponent(id,"SSM_ENCODER");
            ssm.unBindComponentObserver(id);
            ssm.unBindSubject(id);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupView();
    }

    /**
     * findViewById returns null for an ID the layout lacks, so the first block rarely throws. In
     * the second block a missing imggps throws on setOnClickListener, which skips the signal and
     * radio lookups too.
     */
    private void setupView() {
        try{
            tvTitle=findViewById(R.id.title_name);
            tvTime=findViewById(R.id.title_time);
            tvGPSQuality=findViewById(R.id.tv_gpsQuality);
            tvEncoderQuality=findViewById(R.id.tv_encoderQuality);
            titleGpss=findViewById(R.id.title_gpss);
            mBack=findViewById(R.id.ll_back);
            llNetInfo=findViewById(R.id.ll_netinfo);
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
        try {
            //GPS天线
            _imgGps = findViewById(R.id.imggps);
            _imgGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(),SatInfoActivity.class));
                }
            });

            _imgSignal = findViewById(R.id.imgsignal);
            _imgRadio = findViewById(R.id.imgradio);
            // The first radio icon reflects only whether WiFi or mobile data is available. Later
            // NETWORK messages replace it with normalSigned.
            if (isWifiConnected(this) || isMobileConnected(this)) {
                _imgRadio.setImageResource(R.drawable.ic_signal_g);
            } else {
                _imgRadio.setImageResource(R.drawable.ic_signal_n);
            }
        }catch(Exception ex){
            Log.e(TAG,"setupView:"+ex.getMessage());
        }
    }

    /**
     * 设置标题
     * @param showVisible 是否显示返回按钮
     * @param titleText 标题
     * @param showStatus 是否显示GPS状态
     * @param showQuality 是否显示质量
     */
    public void setTitle(boolean showVisible, String titleText, boolean showStatus, boolean showQuality){
        // showVisible hides or shows the back button and the title together. A null or empty
        // titleText keeps the text already shown.
        if(showVisible){
            mBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        else{
            mBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        if(titleText!=null&&!titleText.isEmpty()){
            tvTitle.setText(titleText);
        }

        if(showStatus){
            titleGpss.setVisibility(View.VISIBLE);
        }
        else{
            titleGpss.setVisibility(View.GONE);
        }
        if(showQuality){
            tvGPSQuality.setVisibility(View.VISIBLE);
            tvEncoderQuality.setVisibility(View.VISIBLE);
        }else{
            tvGPSQuality.setVisibility(View.GONE);
            tvEncoderQuality.setVisibility(View.GONE);
        }
    }

    /**
     * 是否存在网络连接
     * @param context 上下文
     * @return true==正常，false==无网络连接
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // returns isAvailable(), not whether a connection is established.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断移动数据是否可用
     */
    public boolean isMobileConnected(Context context) {
        // Reads the TYPE_MOBILE network info and returns its availability. It returns false when
        // the context or that info is null.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    /**
     * 判断WiFi是否可用
     */
    public boolean isWifiConnected(Context context) {
        // Same check as isMobileConnected, but for TYPE_WIFI.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations before super.onDestroy, so no broadcast, signal
        // callback or sensor observer can reach mHandler after the activity ends.
        if(null!= netWorkChangReceiver)
        {
            unregisterReceiver(netWorkChangReceiver);
        }
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        unBind();
        super.onDestroy();
    }

    /**
     * 判断信号状态
     */
    private void judgeSignalState() {
        // Called when the receiver sees a connected mobile network. It logs the operator, phone
        // type and SIM state, then picks signalState from the network class. For example,
        // getNetworkType() 13 gives NETWORK_CLASS_4_G, which gives ic_signal_4g.
        if (null != telephonyManager) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            String phoneTypeName = phoneType[telephonyManager.getPhoneType()];
            int simStateIndex = telephonyManager.getSimState();
            // 超出已知范围的SIM卡状态按未知处理
            String simStateName = simStateIndex >= 0 && simStateIndex < simState.length ? simState[simStateIndex] : simState[0];
            Log.d(TAG, "运营商:"+operatorName);
            Log.d(TAG, "网络情况:"+phoneTypeName);
            Log.d(TAG, "SIM卡状态:"+simStateName);
            switch (getNetworkClass(telephonyManager.getNetworkType())){
                case TitledActivity.NETWORK_CLASS_UNKNOWN: {
                    signalState = R.drawable.ic_signal_0g;
                }
                break;
                case TitledActivity.NETWORK_CLASS_2_G: {
                    signalState = R.drawable.ic_signal_2g;
                }
                break;
                case TitledActivity.NETWORK_CLASS_3_G: {
                    signalState = R.drawable.ic_signal_3g;
                }
                break;
                case TitledActivity.NETWORK_CLASS_4_G: {
                    signalState = R.drawable.ic_signal_4g;
                }
                break;
            }
        } else {
            signalState=R.drawable.ic_signal_0g;
        }
    }

    /**
     * 查询网络类型
     * @param p_nNetworkType 网络类型
     */
    public int getNetworkClass(int p_nNetworkType) {
        // Groups the raw type into a class. For example, 8 (HSDPA) returns NETWORK_CLASS_3_G,
        // which is 2. Any code not listed, such as 0 or 16, returns NETWORK_CLASS_UNKNOWN.
        switch (p_nNetworkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    //手机网络状态
    public class NetWorkChangReceiver extends BroadcastReceiver {
        public NetWorkChangReceiver() {

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Online means CONNECTED and available. WiFi sets the WiFi drawable, mobile goes
            // through judgeSignalState, and any other type leaves signalState unchanged. A
            // broadcast without network info is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != info) {
                    boolean netIsOn = false;
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        netIsOn = true;
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalState=R.drawable.ic_signal_wifi;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            judgeSignalState();
                        }
                    } else {
                        signalState = R.drawable.ic_signal_0g;
                    }
                    // signalState is updated before this message is sent, so the handler applies
                    // the new icon.
                    Message msg = new Message();
                    msg.what = NETWORK;
                    msg.obj = netIsOn;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
    /**
     * Turns the GSM signal level (asu) into dBm as -113 + 2 * asu. For example, asu 10 gives -93,
     * which falls under -90 but not -110, so the icon is ic_signal_g1. Android's unknown value,
     * 99, gives 85 and the full ic_signal_g. Only normalSigned changes here; the icon updates on
     * the next NETWORK message.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        private int asu = 0;
        private int lastAsu =0;
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            asu = signalStrength.getGsmSignalStrength();
            lastAsu = -113 + 2 * asu;
            if(lastAsu<-110){
                normalSigned=R.drawable.ic_signal_n;
            }else if(lastAsu<-90){
                normalSigned=R.drawable.ic_signal_g1;
            }else if(lastAsu<-70){
                normalSigned=R.drawable.ic_signal_g2;
            }else if(lastAsu<-50){
                normalSigned=R.drawable.ic_signal_g3;
            }else{
                normalSigned=R.drawable.ic_signal_g;
            }
            super.onSignalStrengthsChanged(signalStrength);
        }
    }
}
