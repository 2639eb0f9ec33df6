/*
 * Shows live readings from the high-precision pressure server and lets the user derive and save a
 * calibration scale and a working value. The server is looked up on the CAN bus under
 * "SSM_HPRESSURE". An observer bound in onCreateView turns each reading into a PRESSURE message,
 * and the handler writes the raw and current values into the form. The calculate button divides
 * target by raw into the scale field, and the work button copies the current reading. Save writes
 * both values through ConfigUtil and calls hpressureThreshold on the server. The observer is
 * unbound and queued messages dropped in onDestroyView.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 高精压力传感器
 */
public class HPressureFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "HPressureFragment";

    private View view;
    private EditText etRawValue;//原始值
    private EditText etCurrentValue;//当前值
    private EditText etTargetValue;//目标值
    private EditText etScale;//比例系数
    private EditText etWork;//工作值:当前值或者现场比较参考值
    private Button btnCaculate;//计算系数
    private Button btnGetWork;//采集工作值
    private Button btnSave;//保存系数和工作值


    /**
     * Runs on the looper of the thread that created the fragment, so sensor values reach the
     * EditTexts only through here. Each PRESSURE message carries a Bundle with RAW and CURRENT
     * floats, shown with the "0.00" pattern.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PRESSURE) {
                Bundle bundle = (Bundle) msg.obj;
                float raw = bundle.getFloat(RAW);
                float current = bundle.getFloat(CURRENT);
                //原始值
                etRawValue.setText(DecimalConvert.numberFormat(raw, "0.00"));
                //当前值
                etCurrentValue.setText(DecimalConvert.numberFormat(current, "0.00"));
            }
        }
    };

    /**
     * 设置界面标题
     */
    public HPressureFragment() {
        // The title is read through BaseApp.activity, so that static must already be set when the
        // fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.hpressure_calibration);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before bind, because once bound the observer can post readings at any
        // time and the handler writes into the fields initView assigns.
        view = inflater.inflate(R.layout.fragment_hpressure, container, false);
        initView();
        bind(true);
        initData();
        return view;
    }

    /**
     * The instance hash code is the subscription key, so bind(true) and bind(false) on the same
     * fragment use the same key and each instance registers under its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean flag) {
        bindHPressure(String.valueOf(hashCode()), flag);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onDestroyView() {
        // Unbinding first stops new readings. Removing queued PRESSURE messages afterwards keeps
        // the handler from writing to a view that is being torn down.
        bind(false);
        handler.removeMessages(PRESSURE);
        super.onDestroyView();
    }


    /**
     * 高精压力传感器的值
     *
     * @param tag  标签
     * @param flag ture:绑定，false：解绑
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindHPressure(String tag, boolean flag) {
        // If no server is registered under this name, the call does nothing, so no readings arrive
        // and unbinding is skipped as well.
        HPressureServer hPressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
        if (hPressureServer != null) {
            if (flag) {
                hPressureServer.bindSubject(tag, new HPressureObserver() {
                    @Override
                    public void notifyHPressure(float value, float currentValue) {
                        LogToFile.e(TAG, "notifyHPressure:" + currentValue);
                        Message msg = Message.obtain();
                        msg.what = PRESSURE;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(RAW, value);
                        bundle.putFloat(CURRENT, currentValue);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                hPressureServer.unBindSubject(tag);
            }
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        etRawValue = view.findViewById(R.id.et_rawValue_hpressure);
        etCurrentValue = view.findViewById(R.id.et_currentValue_hpressure);
        etTargetValue = view.findViewById(R.id.et_targetValue_hpressure);
        etScale = view.findViewById(R.id.et_scale_hpressure);
        etWork = view.findViewById(R.id.et_workValue_hpressure);
        btnCaculate = view.findViewById(R.id.btn_caculate_hpressure);
        btnGetWork = view.findViewById(R.id.btn_getWork_hpressure);
        btnSave = view.findViewById(R.id.btn_save_hpressure);
        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
        btnGetWork.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //当前系数
        float hPressureScale = ConfigUtil.getInstance().getHPressureScale();
        // findViewById returns null when an id is missing from the inflated layout, so both fields
        // are checked before use.
        if (etScale != null) {
            etScale.setText(DecimalConvert.numberFormat(hPressureScale, "0.00"));
        }
        //当前工作值
        float hPressureWork = ConfigUtil.getInstance().getHPressureWork();
        if (etWork != null) {
            etWork.setText(DecimalConvert.numberFormat(hPressureWork, "0.00"));
        }
    }

    private long lastTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_caculate_hpressure://计算系数
                try {
                    String target = etTargetValue.getText().toString();
                    // The target text is compared literally, so only an exact "0" is rejected,
                    // while the raw value is parsed and compared numerically. For example, target
                    // 100 and raw 80 give a scale of 100 / 80 = 1.25, written unformatted. Text
                    // that does not parse throws and is only logged.
                    if (target.equals("") || target.equals("0")) {
                        ToastUtil.showMsg("目标值不可为空也不可为0");
                        return;
                    }
                    String raw = etRawValue.getText().toString();
                    if (raw.equals("") || Float.valueOf(raw) == 0) {
                        ToastUtil.showMsg("原始值不可为空也不可为0");
                        return;
                    }
                    //计算系数
                    float scale = Float.valueOf(target) / Float.valueOf(raw);
                    etScale.setText(String.valueOf(scale));
                } catch (Exception e) {
                    LogToFile.e(TAG, "计算校准值错误:" + e.getMessage());
                }
                break;
            case R.id.btn_getWork_hpressure://采集工作值
                // The current field stays empty until the first reading is shown, and its text is
                // copied as-is into the work field.
                String current = etCurrentValue.getText().toString();
                if (current.equals("")) {
                    ToastUtil.showMsg("采集失败,当前无数据");
                    return;
                }
                etWork.setText(current);
                break;
            case R.id.btn_save_hpressure://保存
                // Saves are limited to one per 5 seconds, and lastTime starts at 0 so the first
                // save passes. For example, a click 1200 ms after the last save gives 1200 < 5000,
                // and (5000 - 1200) / 1000 truncates to 3 seconds in the message.
                long currentTimeMillis = Math.abs(System.currentTimeMillis() - lastTime);
                if (currentTimeMillis < 5000) {
                    long currentTime = (5 * 1000 - System.currentTimeMillis() + lastTime) / 1000;
                    ToastUtil.showMsg("请" + currentTime + "s后再进行校准");
                    return;
                }
                try {
                    String work = etWork.getText().toString();
                    if (work.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    String scale = etScale.getText().toString();
                    if (scale.equals("") || scale.equals("0")) {
                        ToastUtil.showMsg("校准比例不可为空或0");
                        return;
                    }
                    //保存工作值和系数
                    ConfigUtil.getInstance().setHPressureScale(String.valueOf(scale));
                    ConfigUtil.getInstance().setHPressureWork(work);
                    //更新工作值等数据
                    HPressureServer hPressureServer = (HPressureServer) CanBus.Instance().getSsm().get("SSM_HPRESSURE");
                    if (hPressureServer != null) {
                        hPressureServer.hpressureThreshold();
                    }
                    ToastUtil.showMsg("校准成功！");
                    // The timer is set only after a successful save, so rejected or failed
                    // attempts do not start the 5-second wait.
                    lastTime=System.currentTimeMillis();
                } catch (Exception e) {
                    LogToFile.e(TAG, "压力校准失败:" + e.getMessage());
                }
                break;
        }
    }

    /**
     * PRESSURE is the message code for readings. RAW and CURRENT are the Bundle keys shared by the
     * observer and the handler.
     */
    private static final int PRESSURE = 1;

    private static final String RAW = "RAW";
    private static final String CURRENT = "CURRENT";
}
