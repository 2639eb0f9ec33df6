/*
 * Shows live values from the hammer server and saves the approach distance and scale factor it
 * uses. onCreateView loads both saved values from ConfigUtil, then binds one observer to the
 * "SSM_HAMMER" server under TAG. Each callback packs its arguments into a Message with its own
 * code, and the handler writes them into the form. Several fields are fed by more than one kind of
 * message, so whichever arrived last decides what they show. Saving stores the two strings and
 * calls hammerThreshold, and the observer is unbound in onDestroy.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.YFHammerSingleState;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.YFHammerState;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.ZhouZhengSensorState;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 锤的参数
 */
public class HammerFragment extends BaseSettingFragment {

    private static final String TAG = "HammerFragment";

    /**
     * Message codes, one per kind of update. The handler switches on them and ignores any other
     * value.
     */
    private static final int HAMMER = 0;
    private static final int STATE = 1;//液压锤是能率等参数
    private static final int SINGLESTATE = 2;//液压锤单个返回值
    private static final int LASER = 3;//激光测距
    private static final int TJS = 4;//锤锤击参数
    private static final int TJSSTATE = 5;//锤击返回值
    private static final int VOICE = 6;//声波
    private static final int ZHOUZHEGN = 7;//周正初始化状态

    /**
     * Keys of the HAMMER Bundle: T1 to T4 are read as ints and DIS as a float. The LASER Bundle
     * reuses DIS.
     */
    private static final String LIFT = "T1";//桩的下降时间
    private static final String RTT = "T3";//杆波上升下降时间差
    private static final String SINK = "T2";//桩的上升时间
    private static final String ALLTIME = "T4";//周期时间
    private static final String DIS = "DIS";

    /**
     * Keys of the SINGLESTATE Bundle: which unit reported, and its raw state code.
     */
    private static final String TYPE = "TYPE";
    private static final String TYPESTATE = "TYPESTATE";

    //液压锤
    private EditText etLiftTime;
    private EditText etRtt;
    private EditText etSinkTime;
    private EditText etAllTime;
    /**
     * Shared status line, written by STATE, LASER, VOICE and TJSSTATE messages.
     */
    private EditText etState;//锤的八个状态合在一起。
    /**
     * Also written by ZHOUZHEGN messages, so it shows whichever of the two arrived last.
     */
    private EditText etState1;//液压锤启动气缸的状态
    private EditText etState2;//液压锤回转电机的状态
    //激光测距
    private EditText etDis;
    //声波测距
    private static final String VOICE_VALUE = "VOICE_VALUE";
    private static final String VOICE_MSG = "VOICE_MSG";
    //锤锤击
    private static final String FRE = "FRE";
    /**
     * FRE through ACC are keys of the TJS Bundle. MSG is reused as the status key of the LASER
     * Bundle.
     */
    private static final String AMP = "AMP";
    private static final String VCV = "VCV";
    private static final String ACC = "ACC";
    private static final String MSG = "MSG";
    //接近距离和比例系数
    private EditText etLen;
    private EditText etScale;
    private Button btnSave;

    /**
     * Runs on the looper of the thread that created the fragment, so every view write caused by a
     * sensor callback happens here rather than in the observer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //液压锤
            switch (msg.what) {
                case HAMMER://液压锤
                    Bundle bundleH = (Bundle) msg.obj;
                    int liftTime = bundleH.getInt(LIFT);
                    int sinkTime = bundleH.getInt(SINK);
                    float dis = bundleH.getFloat(DIS);
                    int allTime = bundleH.getInt(ALLTIME);
                    int rttTime = bundleH.getInt(RTT);

                    etLiftTime.setText(String.valueOf(liftTime));
                    etRtt.setText(String.valueOf(rttTime));
                    etSinkTime.setText(String.valueOf(sinkTime));
                    etAllTime.setText(String.valueOf(allTime));
                    // HAMMER, LASER and VOICE all write etDis, so it shows the latest of the
                    // three.
                    etDis.setText(DecimalConvert.numberFormat(dis, "0.00"));
                    break;
                case STATE://锤的整体状态
                    YFHammerState state = (YFHammerState) msg.obj;
                    etState.setText(state.getInfo());
                    break;
                case SINGLESTATE:
                    Bundle bundleS = (Bundle) msg.obj;
                    int type = bundleS.getInt(TYPE);
                    int typestate = bundleS.getInt(TYPESTATE);
                    // The raw code is mapped through YFHammerSingleState.int2Mode. Type 1 goes to
                    // etState1 and every other type to etState2.
                    YFHammerSingleState singleState = YFHammerSingleState.int2Mode(typestate);
                    if (type == 1) {//液压锤启动
                        etState1.setText(singleState.getInfo());
                    } else {
                        etState2.setText(singleState.getInfo());
                    }
                    break;
                case LASER://激光测距
                    Bundle bundleL = (Bundle) msg.obj;
                    float disLaser = bundleL.getFloat(DIS);
                    String laserState = bundleL.getString(MSG);
                    etDis.setText(DecimalConvert.numberFormat(disLaser, "0.00"));
                    etState.setText(laserState);
                    break;
                case VOICE://声波测距
                    Bundle bundleV = (Bundle) msg.obj;
                    float disVoice = bundleV.getFloat(VOICE_VALUE);
                    String voiceState = bundleV.getString(VOICE_MSG);
                    etDis.setText(DecimalConvert.numberFormat(disVoice, "0.00"));
                    etState.setText(voiceState);
                    break;
                case TJS://锤锤击
                    // TJS reuses the four time fields, each with two decimals: FRE goes to the
                    // lift field, AMP to rtt, VCV to sink and ACC to all-time.
                    try {
                        Bundle bundleT = (Bundle) msg.obj;
                        float f = bundleT.getFloat(FRE);
                        float amp = bundleT.getFloat(AMP);
                        float vcv = bundleT.getFloat(VCV);
                        float acc = bundleT.getFloat(ACC);

                        etLiftTime.setText(DecimalConvert.numberFormat(f, "0.00"));
                        etRtt.setText(DecimalConvert.numberFormat(amp, "0.00"));
                        etSinkTime.setText(DecimalConvert.numberFormat(vcv, "0.00"));
                        etAllTime.setText(DecimalConvert.numberFormat(acc, "0.00"));
                    } catch (Exception e) {
                        LogToFile.e(TAG, "TJS:" + e.getMessage());
                    }
                    break;
                case TJSSTATE://锤击状态
                    // The observer already turned the TjsMessageType into its info text, so obj is
                    // a String here.
                    String tjsState = (String) msg.obj;
                    etState.setText(tjsState);
                    break;
                case ZHOUZHEGN://周正初始化状态
                    // The state code arrives in arg1 and is mapped through
                    // ZhouZhengSensorState.int2Mode.
                    int zhouzhengState = msg.arg1;
                    ZhouZhengSensorState sensorState = ZhouZhengSensorState.int2Mode(zhouzhengState);
                    etState1.setText(sensorState.getInfo());
                    break;
            }
        }
    };

    /**
     * 设置锤参数界面标题
     */
    public HammerFragment() {
        // The title is read through BaseApp.activity, which must be set before construction.
        _strSummary = BaseApp.activity.getResources().getString(R.string.hammer_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hammer, container, false);
        // Fields are assigned and filled before binding, because bound callbacks may post messages
        // that the handler writes straight into them.
        initView(view);
        initData();//显示比例系数和接近距离
        bindHammerComponent(true);//绑定
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        float len = ConfigUtil.getInstance().getTjsLen();
        etLen.setText(DecimalConvert.numberFormat(len, "0.00"));
        float scale = ConfigUtil.getInstance().getTjsScale();
        etScale.setText(DecimalConvert.numberFormat(scale, "0.00"));
    }

    /**
     * 绑定解绑传感器
     *
     * @param flag ture:绑定，false：解绑
     */
    private void bindHammerComponent(boolean flag) {
        // If the server is not registered, nothing is bound and later unbinding is skipped.
        HammerServer hVepRead = (HammerServer) CanBus.Instance().getSsm().get("SSM_HAMMER");
        if (hVepRead != null) {
            if (flag) {
                hVepRead.bindSubject(TAG, new HammerObserver() {
                    //液压锤
                    @Override
                    public void notifySQState(YFHammerState hammerState) {
                        // The state object itself is posted, and the handler casts obj back to
                        // YFHammerState.
                        Message msg = new Message();
                        msg.what = STATE;
                        msg.obj = hammerState;
                        handler.sendMessage(msg);
                    }

                    //液压锤
                    @Override
                    public void notifySingleState(int type, int state) {
                        Message msg = new Message();
                        msg.what = SINGLESTATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt(TYPE, type);
                        bundle.putInt(TYPESTATE, state);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }

                    //激光测距
                    @Override
                    public void notifyLaserValue(float valueLaser1, String stateLaser) {
                        Message msg = new Message();
                        msg.what = LASER;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DIS, valueLaser1);
                        bundle.putString(MSG, stateLaser);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }

                    //锤锤击
                    @Override
                    public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                        // Unlike the other callbacks, this one takes its Message from
                        // Message.obtain and logs any exception instead of letting it reach the
                        // caller.
                        try {
                            Message msg = Message.obtain();
                            msg.what = TJS;
                            Bundle bundle = new Bundle();
                            bundle.putFloat(FRE, fre);
                            bundle.putFloat(AMP, amp);
                            bundle.putFloat(VCV, vcv);
                            bundle.putFloat(ACC, acc);
                            msg.obj = bundle;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            LogToFile.e(TAG, "notifyTJSValue:" + e.getMessage());
                        }
                    }

                    //锤击
                    @Override
                    public void notifyTJSState(TjsMessageType type) {
                        Message msg = new Message();
                        msg.what = TJSSTATE;
                        // Only the getInfo text is posted, so the handler never needs the
                        // TjsMessageType.
                        msg.obj = type.getInfo();
                        handler.sendMessage(msg);
                    }

                    //声波
                    @Override
                    public void notifyVoiceValue(float value, String state) {
                        Message msg = new Message();
                        msg.what = VOICE;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(VOICE_VALUE, value);
                        bundle.putString(VOICE_MSG, state);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }

                    //周正初始化状态
                    @Override
                    public void notifyZhouZhengState(int state) {
                        Message msg = new Message();
                        msg.what = ZHOUZHEGN;
                        // The state code fits in arg1, so no Bundle is created.
                        msg.arg1 = state;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                hVepRead.unBindSubject(TAG);
            }
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView(View view) {
        etLiftTime = view.findViewById(R.id.et_lift_hammerFragment);
        etRtt = view.findViewById(R.id.et_rtt_hammerFragment);
        etSinkTime = view.findViewById(R.id.et_sink_hammerFragment);
        etAllTime = view.findViewById(R.id.et_all_hammerFragment);
        etState = view.findViewById(R.id.et_state_hammerFragment);
        etState1 = view.findViewById(R.id.et_state1_hammerFragment);
        etState2 = view.findViewById(R.id.et_state2_hammerFragment);

        etLen = view.findViewById(R.id.et_len_hammerFragment);
        etDis = view.findViewById(R.id.et_dis_hammerFragment);
        etScale = view.findViewById(R.id.et_scale_hammerFragment);

        btnSave = view.findViewById(R.id.btn_save_hammerFragment);
        //保存校准值
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected. Any other text, numeric or not, is passed to
                // ConfigUtil unchanged.
                String len = etLen.getText().toString();
                if (len.equals("")) {
                    ToastUtil.showMsg("请填写接近距离");
                    return;
                }
                String scale = etScale.getText().toString();
                if (scale.equals("")) {
                    ToastUtil.showMsg("请填写比例系数");
                    return;
                }
                //保存比例系数和接近距离
                ConfigUtil.getInstance().setTjsScale(scale);
                ConfigUtil.getInstance().setTjsLen(len);

                //更新阈值
                HammerServer hVepRead = (HammerServer) CanBus.Instance().getSsm().get("SSM_HAMMER");
                if (hVepRead != null) {
                    // hammerThreshold is called only when the server is registered, and the
                    // success toast appears regardless.
                    hVepRead.hammerThreshold();
                }
                ToastUtil.showMsg("保存成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbinds under the same TAG used in bindHammerComponent.
        bindHammerComponent(false);
        super.onDestroy();
    }

}
