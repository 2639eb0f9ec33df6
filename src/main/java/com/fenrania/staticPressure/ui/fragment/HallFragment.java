/*
 * Shows hall sensor speed and rotation direction and saves the configured block count.
 * onCreateView fills the block field from ConfigUtil and binds an observer to the "SSM_HALL"
 * server under the fixed TAG. Each reading becomes a HALL message, with arg1 holding the speed and
 * arg2 the direction, and the handler writes them into the form. Saving stores the parsed block
 * count and calls hallThreshold on the server. The observer is unbound in onDestroy.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 霍尔传感器参数设置
 */
public class HallFragment extends BaseSettingFragment {

    private static final String TAG = "HallFragment";

    private EditText etSpeed;//转速
    private EditText etDirection;//旋转方向
    private EditText etBlock;//多少块单片机
    private Button btnSave;//校准

    private static final String STOP = "停止";
    private static final String FORWARD = "正转";
    private static final String OPPOSITE = "反转";


    /**
     * Direction code 0 shows STOP, 1 shows FORWARD, and any other value shows OPPOSITE. Speed is
     * shown as a plain integer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HALL) {
                //转速
                int speed = msg.arg1;
                //旋转方向
                int direction = msg.arg2;
                etSpeed.setText(String.valueOf(speed));
                etDirection.setText(direction == 0 ? STOP : direction == 1 ? FORWARD : OPPOSITE);
            }
        }
    };

    /**
     * 设置参数
     */
    public HallFragment() {
        // The title is read through BaseApp.activity, which must be set before the fragment is
        // constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.hall_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, container, false);
        initView(view);
        initData();//显示块数
        // Binding comes last so the fields the handler writes are already assigned and filled.
        bindHallComponent(true);//绑定
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        int hallBlock = ConfigUtil.getInstance().getHallBlock();
        etBlock.setText(String.valueOf(hallBlock));
    }

    /**
     * 绑定解绑传感器
     *
     * @param flag ture:绑定，false：解绑
     */
    private void bindHallComponent(boolean flag) {
        // The constant TAG is the key, so every HallFragment instance binds and unbinds under the
        // same name.
        HallServer hall = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hall != null) {
            if (flag) {
                hall.bindSubject(TAG, new HallObserver() {
                    @Override
                    public void hallValue(int speedValue, int direction) {
                        // Both values fit in the Message's int arguments, so no Bundle is needed.
                        // The handler applies them on its own thread.
                        Message msg = Message.obtain();
                        msg.what = HALL;
                        msg.arg1 = speedValue;
                        msg.arg2 = direction;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                hall.unBindSubject(TAG);
            }
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView(View view) {
        etSpeed = view.findViewById(R.id.et_speed_hall);
        etDirection = view.findViewById(R.id.et_direction_hall);
        etBlock = view.findViewById(R.id.et_block_hall);
        btnSave = view.findViewById(R.id.btn_save_hallFragment);
        //保存校准值
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and text that is not an int are rejected. Other text is parsed as an int and stored.
                if (TextUtils.isEmpty(etBlock.getText().toString())) {
                    ToastUtil.showMsg("请填写块数");
                } else {
                    int block;
                    try {
                        block = Integer.parseInt(etBlock.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("请填写块数");
                        return;
                    }
                    // Any value Integer.parseInt accepts is stored as it is, including 0 and
                    // negative numbers.
                    ConfigUtil.getInstance().setHallBlock(block);//写入数据
                    HallServer hall = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
                    if (hall != null) {
                        // hallThreshold is called only when the server is registered, and the
                        // completion toast is shown either way.
                        hall.hallThreshold();
                    }
                    ToastUtil.showMsg("校准完成");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbinds with the same TAG used when binding.
        bindHallComponent(false);
        super.onDestroy();
    }

    /**
     * Message code shared by the observer and the handler.
     */
    private static final int HALL = 0;

}
