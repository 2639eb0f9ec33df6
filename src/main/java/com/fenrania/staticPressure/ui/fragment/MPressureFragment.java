/*
 * Shows a pressure sensor's raw and calibrated readings and lets the user derive, capture and save
 * a calibration scale and a working value. On view creation the fragment subscribes an observer to
 * the pressure server. Each reading is packed into a Message and handed to a Handler, which writes
 * both values into the read-only fields. Button clicks then compute scale = target / raw, copy the
 * live value into the work field, or write scale and work to ConfigUtil and notify the server. A
 * 5-second cooldown applies between saves.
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
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 压力校准
 */
public class MPressureFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "MPressureFragment";
    private EditText etRawValue, etCurrentValue;
    private EditText etTargetValue;
    private EditText etScale;
    private EditText etWork;
    private Button btnCaculate, btnGetWork, btnSave;
    private View view;

    public MPressureFragment(){
        // The summary text is read through BaseApp.activity, so that static activity must already
        // be set when this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.mpressure_calibration);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before binding because readings can arrive right after bind(true),
        // and handleMessage writes straight into etRawValue and etCurrentValue.
        view = inflater.inflate(R.layout.fragment_mpressure, container, false);
        initView();
        bind(true);
        initData();
        return view;
    }

    /**
     * The key is this instance's hash code, so bind(true) and bind(false) on the same fragment use
     * the same key, and each fragment instance gets its own subscription.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        bindMPressure(String.valueOf(this.hashCode()), isBind);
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
        // Unbinding first stops new readings. Clearing the handler queue afterwards drops readings
        // already queued, so none are applied once the view is gone.
        bind(false);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindMPressure(String key, boolean bind) {
        // The server is looked up in the SSM registry on every call; if nothing is registered
        // under this key, binding and unbinding both do nothing and no readings ever arrive.
        MPressureServer mPressureModule = (MPressureServer) CanBus.Instance().getSsm().get("SSM_MPRESSURE");
        if (mPressureModule != null) {
            if (bind) {
                mPressureModule.bindSubject(key, new MPressureObserver() {
                    @Override
                    public void notifyMPressure(float raw, float value) {
                        LogToFile.e(TAG, "notifyMPressure:" + value);
                        // The observer may be called on any thread, so it only packs raw and
                        // calibrated values into a Bundle and leaves all UI work to the handler.
                        Message message = Message.obtain();
                        message.what = PRESSURE;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(RAW,raw);
                        bundle.putFloat(CURRENT, value);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                mPressureModule.unBindSubject(key);
            }
        }
    }

    private final static int PRESSURE = 0x01;
    private final static String CURRENT="CURRENT";
    private final static String RAW="RAW";
    /**
     * Built with the no-argument constructor, the handler runs handleMessage on the looper of the
     * thread that created this fragment; this is where readings reach the EditTexts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PRESSURE) {
                Bundle bundle = (Bundle) msg.obj;
                float rawValue=bundle.getFloat(RAW);
                float value = bundle.getFloat(CURRENT);
                // Both readings are shown with two decimals, for example 12.345 becomes "12.35";
                // the calculate button then parses this rounded raw text back.
                etRawValue.setText(DecimalConvert.numberFormat(rawValue,"0.00"));
                etCurrentValue.setText(DecimalConvert.numberFormat(value, "0.00"));
            }
        }
    };

    private void initView() {
        etRawValue = (EditText) view.findViewById(R.id.et_rawValue_mpressure);
        etCurrentValue = (EditText) view.findViewById(R.id.et_currentValue_mpressure);
        etTargetValue = (EditText) view.findViewById(R.id.et_targetValue_mpressure);
        etScale = (EditText) view.findViewById(R.id.et_scale_mpressure);
        etWork = (EditText) view.findViewById(R.id.et_workValue_mpressure);

        btnCaculate = (Button) view.findViewById(R.id.btn_caculate_mpressure);
        btnGetWork = (Button) view.findViewById(R.id.btn_getWork_mpressure);
        btnSave = (Button) view.findViewById(R.id.btn_save_mpressure);
        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
        btnGetWork.setOnClickListener(this);
    }


    /**
     * Loads the stored scale and work values into their fields, formatted to two decimals; it runs
     * after initView so the fields exist.
     */
    private void initData() {
        float scale = ConfigUtil.getInstance().getMPressureScale();
        if (etScale != null) {
            etScale.setText(DecimalConvert.numberFormat(scale, "0.00"));
        }
        float work = ConfigUtil.getInstance().getMPressureWork();
        if (etWork != null) {
            etWork.setText(DecimalConvert.numberFormat(work, "0.00"));
        }
    }

    /**
     * Time of the last successful save in milliseconds; 0 lets the first save through straight
     * away.
     */
    private long lastTime=0L;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_caculate_mpressure:
                try {
                    String targetVal = etTargetValue.getText().toString();
                    // Only an empty string or the exact text "0" is refused for the target;
                    // anything else goes on to parsing.
                    if (targetVal.equals("") || targetVal.equals("0")) {
                        ToastUtil.showMsg("目标值不可为空也不可为0");
                        break;
                    }
                    // The ratio divides by the raw reading, not the calibrated value. Any text
                    // whose numeric value is zero is rejected here.
                    String currentValue=etRawValue.getText().toString();
                    if (currentValue.equals("") || Float.valueOf(currentValue) == 0f) {
                        ToastUtil.showMsg("原始值不可为空也不可为0");
                        break;
                    }
                    // Example: target 100 with raw "80.00" gives 1.25, shown unformatted in
                    // etScale. Non-numeric text makes Float.valueOf throw, and the catch only logs
                    // the error.
                    float scaleVal = Float.valueOf(targetVal) / Float.valueOf(currentValue);
                    etScale.setText(String.valueOf(scaleVal));
                } catch (Exception e) {
                    LogToFile.e(TAG, "计算校准值错误:" + e.getMessage());
                }
                break;
            case R.id.btn_getWork_mpressure:
                // Captures the currently displayed calibrated reading, already formatted to two
                // decimals, as the work value; empty means no reading has arrived yet.
                String currentValue = etCurrentValue.getText().toString();
                if (currentValue.equals("")) {
                    ToastUtil.showMsg("采集失败,当前无数据");
                    break;
                }
                etWork.setText(currentValue);
                break;

            case R.id.btn_save_mpressure:
                // Example: a save 2000 ms ago leaves 3000 ms, and the toast shows 3000/1000 = 3
                // seconds. With 4500 ms elapsed, integer division shows 0 seconds, though the save
                // is still blocked.
                if(Math.abs(System.currentTimeMillis()-lastTime)<5000){
                    ToastUtil.showMsg("请"+(5000-System.currentTimeMillis()+lastTime)/1000+"s后再进行校准");
                    break;
                }
                try{
                    String value=etWork.getText().toString();
                    if(value.equals("")){
                        ToastUtil.showMsg("工作值不可为空");
                        break;
                    }
                    String scaleVal=etScale.getText().toString();
                    if(scaleVal.equals("")||scaleVal.equals("0")){
                        ToastUtil.showMsg("校准比例不可为空或0");
                        break;
                    }
                    // Scale and work are stored as the text in the fields. The server's
                    // mpressureThreshold is called only after both are written.
                    ConfigUtil.getInstance().setMPressureScale(String.valueOf(scaleVal));
                    ConfigUtil.getInstance().setMPressureWork(value);
                    MPressureServer mPressureComponent=(MPressureServer)CanBus.Instance().getSsm().get("SSM_MPRESSURE");
                    if(mPressureComponent!=null){
                        mPressureComponent.mpressureThreshold();
                    }
                    ToastUtil.showMsg("校准成功！");
                    // The cooldown starts only after a successful save, so saves that fail
                    // validation or throw can be retried at once.
                    lastTime=System.currentTimeMillis();
                }catch (Exception e){
                    LogToFile.e(TAG,"压力校准失败:"+e.getMessage());
                }
                break;
            default:
                break;
        }
    }
}
