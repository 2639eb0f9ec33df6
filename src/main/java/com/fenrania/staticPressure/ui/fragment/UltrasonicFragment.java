/*
 * Settings screen for a two-channel ultrasonic card. It shows live readings per probe, computes a
 * calibration offset, and saves filter sizes, per-probe maximum thresholds, the offset and a work
 * mode through ConfigUtil. onResume registers an observer on the SSM_ULTRASONIC server, and each
 * notification updates a per-device UltrasonicItem in a shared map. At most about once a second
 * per device, it posts that item to a Handler, which writes the value, time and state into the
 * channel 0 or 1 views. The threshold text watchers and the save button read the same map, so a
 * probe's threshold is only validated once that probe has reported. Saving ends by calling
 * threashold() on the server, and onDestroy unbinds and clears isInit.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicItem;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicObserver;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicState;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;

/**
 * @title: 超声模块
 */
public class UltrasonicFragment extends BaseSettingFragment {


    private static final String TAG = "UltrasonicFragment";
    private Activity mActivity;
    // 过滤池
    private EditText etFilterPool;
    // 过滤窗口
    private EditText etFilterWindows;
    // 超声通道0
    private TextView tvUltrasonic_0;
    // 超声通道1
    private TextView tvUltrasonic_1;
    // 超声校准值
    private EditText etCalibration;
    // 当前探头厚度
    private EditText etDepth;
    // 校准
    private Button btnCalibration;
    // 保存
    private Button btnSave;
    // 更新时间0
    private TextView tvTime_0;
    // 更新时间1
    private TextView tvTime_1;
    // 最高阈值0
    private EditText etThreshold_0;
    // 最高阈值1
    private EditText etThreshold_1;
    // 探头0状态
    private TextView tvState_0;
    // 探头1状态
    private TextView tvState_1;
    // 超声卡工作模式
    private NiceSpinner nsMode;


    /**
     * Message code the observer uses to hand a reading to mHanlder.
     */
    private static final int UPDATE_DATA = 0;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so view updates
     * run there and not on the thread that calls the observer. Device id 0 goes to the first
     * column and 1 to the second; any other id is ignored, and a null state is shown as the fixed
     * text "未知".
     */
    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:
                    // Messages that arrive before onCreateView has found the views, or after
                    // onDestroy, are dropped so no view field is touched.
                    if (isInit) {
                        UltrasonicItem item = (UltrasonicItem) msg.obj;
                        String time = dateFormat.format(new Date(item.getTime()));
                        String state;
                        if (item.getState() == null) {
                            state = "未知";
                        } else {
                            state = item.getState().getInfo();
                        }
                        if (item.getDeviceId() == 0) {
                            tvUltrasonic_0.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_0.setText(time);
                            tvState_0.setText(state);
                        } else if (item.getDeviceId() == 1) {
                            tvUltrasonic_1.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_1.setText(time);
                            tvState_1.setText(state);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Built in onCreateView, before isInit is set, so the handler never formats with a null
     * formatter.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set only after initView and initData have run, and cleared in onDestroy.
     */
    private boolean isInit = false;
    /**
     * One item per device id, created on that device's first notification. It is written from the
     * observer callback and read by the text watchers and the save check, hence the concurrent
     * map.
     */
    private ConcurrentHashMap<Integer, UltrasonicItem> map = new ConcurrentHashMap<>();
    // 上次保存时间
    private long saveTime = System.currentTimeMillis();


    /**
     * Keeps the host activity; the cast assumes the context passed in is an Activity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (Activity) activity;
    }

    @Override
    public String getSummary() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.ultrasonic_calibration);
        return _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ultrasonic, container, false);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        initData();
        isInit = true;
        return view;
    }


    /**
     * Fills the form from stored configuration. The offset is shown with two decimals, and the
     * mode index selects the spinner entry directly, so it must lie within the spinner's item
     * range.
     */
    private void initData() {
        // 初始化当前校准值
        float calibration = ConfigUtil.getInstance().getUltrasonicDlta();
        etCalibration.setText(DecimalConvert.numberFormat(calibration, "0.00"));
        // 初始化当前最高阈值
        getThreshold(etThreshold_0, 0);
        getThreshold(etThreshold_1, 1);
        int filterPool = ConfigUtil.getInstance().getUltrasonicFilterPool();
        int filterWindows = ConfigUtil.getInstance().getUltrasonicFilterWindows();
        etFilterPool.setText(String.valueOf(filterPool));
        etFilterWindows.setText(String.valueOf(filterWindows));
        int mode = ConfigUtil.getInstance().getUltrasonicMode();
        nsMode.setSelectedIndex(mode);

    }

    /**
     * Indirection kept so callers only pass the subject name and a flag.
     */
    private void bind(String subjectName, boolean bind) {
        bindUltrasonic(subjectName, bind);
    }

    /**
     * Registers or removes the observer under subjectName. If the bus has no SSM node or no
     * SSM_ULTRASONIC server, it does nothing.
     */
    private void bindUltrasonic(String subjectName, boolean bind) {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            UltrasonicServer server = (UltrasonicServer) node.get("SSM_ULTRASONIC");
            if (server != null) {
                if (bind) {
                    server.bindSubject(subjectName, new UltrasonicObserver() {
                        @Override
                        public void notifyUltrasonic(int deviceId, float value, UltrasonicState type) {
                            // On first contact the item's threshold is seeded from the same
                            // "ultrasonicCalibration"+id key that getThreshold reads, with "0" as
                            // the default, and it is marked valid.
                            UltrasonicItem item = map.get(deviceId);
                            if (item == null) {
                                item = new UltrasonicItem();
                                String key = "ultrasonicCalibration" + deviceId;
                                // 初始化当前最高阈值
                                String thresholdStr = ConfigUtil.getInstance().get(key, "0");
                                float threshold = Float.parseFloat(thresholdStr);
                                item.setThreshold(threshold);
                                item.setRight(true);
                                map.put(deviceId, item);
                            }
                            // Throttles UI updates: a reading is only copied into the item and
                            // posted if more than 1000 ms have passed since the item's stored
                            // time. The same item object is sent each time, so the handler sees
                            // whatever it holds when the message runs.
                            if (System.currentTimeMillis() - item.getTime() > 1000) {
                                item.setDeviceId(deviceId);
                                item.setValue(value);
                                item.setState(type);
                                item.setTime(System.currentTimeMillis());
                                Message msg = Message.obtain();
                                msg.what = UPDATE_DATA;
                                msg.obj = item;
                                mHanlder.sendMessage(msg);
                            }
                        }

                        @Override
                        public void notifyUltrasonicValue(int deviceId, float value) {

                        }
                    });
                } else {
                    server.unBindSubject(subjectName);
                }
            }
        }

    }

    /**
     * Wires every view. The threshold watchers are attached before initData sets the texts, so
     * those initial texts also run through afterTextChanged, which only has an effect once a
     * device is in the map.
     */
    private void initView(View view) {
        etFilterWindows = view.findViewById(R.id.et_windows_ultrasonic_fragment);
        etFilterPool = view.findViewById(R.id.et_pool_ultrasonic_fragment);
        tvUltrasonic_0 = view.findViewById(R.id.tv_ultrasonic0_ultrasonic_fragment);
        tvUltrasonic_1 = view.findViewById(R.id.tv_ultrasonic1_ultrasonic_fragment);
        tvTime_0 = view.findViewById(R.id.tv_time0_ultrasonic_fragment);
        tvTime_1 = view.findViewById(R.id.tv_time1_ultrasonic_fragment);
        etThreshold_0 = view.findViewById(R.id.et_calibration0_ultrasonic_fragment);
        etThreshold_1 = view.findViewById(R.id.et_calibration1_ultrasonic_fragment);
        tvState_0 = view.findViewById(R.id.tv_state0_ultrasonic_fragment);
        tvState_1 = view.findViewById(R.id.tv_state1_ultrasonic_fragment);
        nsMode = view.findViewById(R.id.ns_ultrasonic_fragment);
        bindTextWatcher(etThreshold_0, 0);
        bindTextWatcher(etThreshold_1, 1);

        etCalibration = view.findViewById(R.id.et_calibration_ultrasonic_fragment);
        etDepth = view.findViewById(R.id.et_currentDepth_ultrasonic_fragment);
        btnCalibration = view.findViewById(R.id.btn_calibration_ultrasonic_fragment);
        btnCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reading views are empty only until the handler has written a value for that
                // channel, which is why emptiness stands for "not connected".
                String value0 = tvUltrasonic_0.getText().toString();
                String value1 = tvUltrasonic_1.getText().toString();
                if (CharUtils.isEmpty(value0) || CharUtils.isEmpty(value1)) {
                    ToastUtil.showMsg("当前传感器未接入");
                } else {
                    String depthStr = etDepth.getText().toString();
                    if (CharUtils.isEmpty(depthStr)) {
                        ToastUtil.showMsg("当前厚度不可为空");
                    } else {
                        float depth;
                        try {
                            depth = Float.parseFloat(depthStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("当前厚度格式错误");
                            return;
                        }
                        // Offset = reading0 − (reading1 + depth), shown with three decimals. For
                        // example, 25.00 − (10.00 + 5) gives "10.000". It only fills
                        // etCalibration; nothing is stored until the save button is pressed.
                        float value = Float.parseFloat(value0) - (Float.parseFloat(value1) + depth);
                        etCalibration.setText(DecimalConvert.numberFormat(value, "0.000"));
                    }
                }
            }
        });
        btnSave = view.findViewById(R.id.btn_ultrasonic_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果校准值为空，直接返回不允许提交
                String calibrationStr = etCalibration.getText().toString();
                if (CharUtils.isEmpty(calibrationStr)) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                // Validates the text only; the parsed value is used further down.
                try {
                    Float.parseFloat(calibrationStr);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("校准值格式错误");
                    return;
                }
                // 限制重复提交
                if (System.currentTimeMillis() - saveTime < 2000) {
                    ToastUtil.showMsg("请不要频繁提交");
                    return;
                }

                String filterPoolStr = etFilterPool.getText().toString();
                String filterWindowsStr = etFilterWindows.getText().toString();
                if (CharUtils.isEmpty(filterPoolStr) || CharUtils.isEmpty(filterWindowsStr)) {
                    ToastUtil.showMsg("请填写完整过滤池大小和窗口大小");
                    return;
                } else {
                    int filterPool;
                    int filterWindows;
                    try {
                        filterPool = Integer.parseInt(filterPoolStr);
                        filterWindows = Integer.parseInt(filterWindowsStr);
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("过滤池或窗口大小格式错误");
                        return;
                    }
                    // Requires both sizes to be non-zero and the window not larger than the pool;
                    // for example, pool 10 with window 12 is refused. The sizes are stored right
                    // away, before the threshold checks below, so a later rejection still leaves
                    // them saved.
                    if (filterPool == 0 || filterWindows == 0) {
                        ToastUtil.showMsg("过滤池不能为0,过滤窗口不能为0");
                        return;
                    } else if (filterPool < filterWindows) {
                        ToastUtil.showMsg("过滤窗口不能大于过滤池");
                        return;
                    }
                    ConfigUtil.getInstance().setUltrasonicFilterPool(filterPool);
                    ConfigUtil.getInstance().setUltrasonicFilterWindows(filterWindows);
                }

                // 检查最高阈值
                for (UltrasonicItem item : map.values()) {
                    if (!item.isRight()) {
                        ToastUtil.showMsg(item.getDeviceId() + "探头,校准值错误");
                        return;
                    }
                }

                // Accepts an optional minus sign, digits and an optional fraction such as "-3.5"
                // or "12". It rejects "3.", ".5" and exponents, so every text stored below parses
                // as a float in getThreshold.
                if (!Pattern.matches("^-?\\d+(\\.\\d+)?$", etThreshold_0.getText().toString())
                        || !Pattern.matches("^-?\\d+(\\.\\d+)?$", etThreshold_1.getText().toString())) {
                    ToastUtil.showMsg("最高阈值错误");
                    return;
                }
                // 保存阈值
                setThreshold(etThreshold_0, 0);
                setThreshold(etThreshold_1, 1);

                float calibration = Float.parseFloat(calibrationStr);
                ConfigUtil.getInstance().setUltrasonicDlta(calibration);


                int mode = nsMode.getSelectedIndex();
                ConfigUtil.getInstance().setUltrasonicMode(mode);

                // After all values are stored, the server is asked to apply them. If the node or
                // server is absent, only the configuration is updated, and success is still shown.
                SsmNode node = CanBus.Instance().getSsm();
                if (node != null) {
                    UltrasonicServer server = (UltrasonicServer) node.get("SSM_ULTRASONIC");
                    if (server != null) {
                        server.threashold();
                    }
                }
                ToastUtil.showMsg("校准完成");
                saveTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * Keeps the map item's threshold and validity flag in step with the edit field. It has no
     * effect for a device that has not reported yet. Valid text updates the threshold; invalid
     * text only sets the flag to false, which blocks saving.
     */
    private void bindTextWatcher(EditText editText, int deviceId) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UltrasonicItem item = map.get(deviceId);
                if (item != null) {
                    String value = s.toString();
                    Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.find()) {
                        item.setThreshold(Float.parseFloat(value));
                        item.setRight(true);
                    } else {
                        item.setRight(false);
                    }
                }
            }
        });
    }

    /**
     * Loads the stored threshold for a device (default "0") and shows it with two decimals. The
     * stored text must parse as a float.
     */
    private void getThreshold(EditText editText, int deviceId) {
        String key = "ultrasonicCalibration" + String.valueOf(deviceId);
        // 初始化当前最高阈值
        String thresholdStr = ConfigUtil.getInstance().get(key, "0");
        float threshold = Float.parseFloat(thresholdStr);
        editText.setText(DecimalConvert.numberFormat(threshold, "0.00"));
    }

    /**
     * Stores the raw field text under the per-device key; the caller has already matched it
     * against the number pattern.
     */
    private void setThreshold(EditText editText, int deviceId) {
        String key = "ultrasonicCalibration" + String.valueOf(deviceId);
        ConfigUtil.getInstance().set(key, editText.getText().toString());
    }


    @Override
    public void onResume() {
        // Binds on every resume using TAG as the subject name; unbinding happens only in
        // onDestroy.
        bind(TAG, true);
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Unbinding errors are logged and not rethrown, so super.onDestroy still runs.
        try {
            // 注销超声卡
            bind(TAG, false);
            isInit = false;
        } catch (Exception e) {
            Log.e(TAG, "onDestroy:" + e.getMessage());
        }
        super.onDestroy();
    }
}
