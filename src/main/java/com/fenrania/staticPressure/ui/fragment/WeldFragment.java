/*
 * Settings screen for a weld card's current calibration. While its view exists, an observer on the
 * SSM_WELD server pushes raw and calibrated current values through a Handler into two fields. The
 * user derives a scale as target divided by raw, copies the current value into a work value, and
 * saves both strings through ConfigUtil. Saving then calls weldThreshold() on the server and is
 * throttled to once every five seconds.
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
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * @title: 点焊卡界面
 */
public class WeldFragment extends BaseSettingFragment implements View.OnClickListener {


    private static final String TAG = "WeldFragment";
    /**
     * Bundle keys for passing the two readings from the observer to the handler.
     */
    private static final String RAW = "RAW";
    private static final String CURRENT = "CURRENT";
    private EditText etRawValue;
    private EditText etCurrentValue;
    private EditText etTargetValue;
    private EditText etScale;
    private EditText etWork;
    private Button btnCaculate;
    private Button btnGetWork;
    private Button btnSave;
    private View view;
    /**
     * Message code for a new pair of readings.
     */
    private static final int ELECTRIC = 1;
    /**
     * Handler() binds to the looper of the constructing thread, so the edit fields are updated
     * there and not on the observer's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ELECTRIC:
                    Bundle bundle = (Bundle) msg.obj;
                    float raw = bundle.getFloat(RAW);
                    float current = bundle.getFloat(CURRENT);
                    etRawValue.setText(DecimalConvert.numberFormat(raw, "0.00"));
                    etCurrentValue.setText(DecimalConvert.numberFormat(current, "0.00"));
                    break;
            }
        }
    };
    /**
     * Time of the last successful save. Starting at 0, the first save is never throttled.
     */
    private long lastTime = 0;

    /**
     * Sets the summary text at construction, so it is available before any view exists.
     */
    public WeldFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.weld_calibration);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer is bound after initView, because its messages write into the fields found
        // there.
        view = inflater.inflate(R.layout.fragment_weld, container, false);
        initView();
        bind(true);
        initData();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean bind) {
        // The instance hash code is the subject name, so each fragment instance registers
        // separately and unbinds the same name in onDestroyView.
        bindWeld(String.valueOf(hashCode()), bind);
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
        bind(false);
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindWeld(String subjectname, boolean bind) {
        // Looks up the weld server on each bind or unbind; if it is absent, no observer is
        // registered or removed.
        WeldServer server = (WeldServer) CanBus.Instance().getSsm().get("SSM_WELD");
        if (server != null) {
            if (bind) {
                server.bindSubject(subjectname, new WeldObserver() {
                    @Override
                    public void notifyWeld(float rawValue, float currentValue) {
                        // Each reading is logged to file before being posted.
                        LogToFile.e(TAG, "notifyWeld:" + currentValue);
                        Message msg = Message.obtain();
                        msg.what = ELECTRIC;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(RAW, rawValue);
                        bundle.putFloat(CURRENT, currentValue);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                server.unBindSubject(subjectname);
            }
        }

    }


    private void initView() {
        etRawValue = view.findViewById(R.id.et_rawValue_weld);
        etCurrentValue = view.findViewById(R.id.et_currentValue_weld);
        etTargetValue = view.findViewById(R.id.et_targetValue_weld);
        etScale = view.findViewById(R.id.et_scale_weld);
        etWork = view.findViewById(R.id.et_workValue_weld);
        btnCaculate = view.findViewById(R.id.btn_caculate_weld);
        btnGetWork = view.findViewById(R.id.btn_getWork_weld);
        btnSave = view.findViewById(R.id.btn_save_weld);
        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
        btnGetWork.setOnClickListener(this);
    }


    /**
     * Shows the stored scale and work value as stored strings; the null checks guard fields that
     * initView may not have found.
     */
    private void initData() {
        String weldScale = ConfigUtil.getInstance().getWeldScale();
        if (etScale != null) {
            etScale.setText(weldScale);
        }
        String weldWork = ConfigUtil.getInstance().getWeldWork();
        if (etWork != null) {
            etWork.setText(weldWork);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_caculate_weld:
                try {
                    String targetValueStr = etTargetValue.getText().toString();
                    // Only the literal texts "" and "0" are refused here. Other input goes to the
                    // parse below, whose exceptions are caught and logged.
                    if (targetValueStr.equals("") || targetValueStr.equals("0")) {
                        ToastUtil.showMsg("目标值不可为空也不可为0");
                        return;
                    }
                    String rawStr = etRawValue.getText().toString();
                    if (rawStr.equals("") || Float.valueOf(rawStr) == 0) {
                        ToastUtil.showMsg("原始值不可为空也不可为0");
                        return;
                    }
                    // For example, a target of 100 with a raw value of 40 gives a scale of 2.5,
                    // written back as plain float text.
                    float scale = Float.valueOf(targetValueStr) / Float.valueOf(rawStr);
                    etScale.setText(String.valueOf(scale));
                } catch (Exception e) {
                    LogToFile.e(TAG, "计算校准值错误:" + e.getMessage());
                }
                break;
            case R.id.btn_getWork_weld:
                // Copies the calibrated reading currently shown; it is empty until the first
                // notification.
                String current = etCurrentValue.getText().toString();
                if (current.equals("")) {
                    ToastUtil.showMsg("采集失败,当前无数据");
                    return;
                }
                etWork.setText(current);
                break;
            case R.id.btn_save_weld:
                // 限制重复提交
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5 * 1000) {
                    long l = 5 * 1000 - System.currentTimeMillis() + lastTime;
                    ToastUtil.showMsg("请" + (l / 1000) + "s后再进行校准");
                    return;
                }
                try {
                    String workStr = etWork.getText().toString();
                    if (workStr.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    String scaleStr = etScale.getText().toString();
                    if (scaleStr.equals("") || scaleStr.equals("0")) {
                        ToastUtil.showMsg("校准比例不可为空或0");
                        return;
                    }
                    // Both values are stored as the strings typed, without numeric parsing; only
                    // the literal "0" is refused for the scale.
                    ConfigUtil.getInstance().setWeldScale(String.valueOf(scaleStr));
                    ConfigUtil.getInstance().setWeldWork(workStr);

                    WeldServer server = (WeldServer) CanBus.Instance().getSsm().get("SSM_WELD");
                    if (server != null) {
                        // The configuration is written before the server is told to apply it;
                        // without a server only the stored values change.
                        server.weldThreshold();
                    }
                    ToastUtil.showMsg("校准成功！");
                    // Set only after a save succeeds, so rejected or failed attempts do not
                    // restart the five-second wait.
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    LogToFile.e(TAG, "电流校准失败:" + e.getMessage());
                }
                break;
        }
    }

}
