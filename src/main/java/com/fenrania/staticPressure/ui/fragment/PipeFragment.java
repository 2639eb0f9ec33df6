/*
 * Calibrates a welding current: a live value from the pipe server is shown next to an editable
 * target that is saved to ConfigUtil. When the view is created, the stored target is loaded and an
 * observer is bound under the fixed key "PipeFragment". Each observer callback posts the
 * calibrated value through a Handler, which writes it into the current field. The subscription is
 * removed in onDestroy, not in onDestroyView.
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
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 焊接电流校准
 */

public class PipeFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG ="PipeFragment" ;
    private EditText etCurrent, etTarget;
    private Button btnSave;

    public PipeFragment(){
        // Reads the summary string through BaseApp.activity, which must be set before this
        // fragment is constructed.
        _strSummary=BaseApp.activity.getResources().getString(R.string.pipe_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pipe, container, false);
        // initView must come first: initData writes etTarget, and once bound, the handler writes
        // etCurrent.
        initView(view);
        initData();
        bindPipeComponent(true);
        return view;
    }

    private void initData() {
        // The stored target is shown with two decimals, for example 35.5 appears as "35.50".
        float pipeWeldTarget=ConfigUtil.getInstance().getPipeWeldTarget();
        etTarget.setText(DecimalConvert.numberFormat(pipeWeldTarget,"0.00"));
    }

    private void bindPipeComponent(boolean bind){
        // If no server is registered under "SSM_PIPE", neither binding nor unbinding happens and
        // the current field stays empty.
        PipeServer pipeModule=(PipeServer)CanBus.Instance().getSsm().get("SSM_PIPE");
        if(pipeModule!=null){
            if(bind){
                pipeModule.bindSubject("PipeFragment",new PipeObserver() {
                    @Override
                    public void notifyPipeWeld(float raw, float value) {
                        // Only the calibrated value is forwarded; the raw argument is not put in
                        // the Bundle.
                        LogToFile.e(TAG,"notifyWeld:"+value);
                        Message message = Message.obtain();
                        message.what = WELD;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(CURRENT, value);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            }else {
                pipeModule.unBindSubject("PipeFragment");
            }
        }
    }

    private final static int WELD = 0x01;
    private final static String CURRENT="CURRENT";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WELD) {
                Bundle bundle = (Bundle) msg.obj;
                float value = bundle.getFloat(CURRENT);
                etCurrent.setText(DecimalConvert.numberFormat(value, "0.00"));
            }
        }
    };

    private void initView(View view) {
        etCurrent = (EditText) view.findViewById(R.id.et_value_pipeFragment);
        etTarget = (EditText) view.findViewById(R.id.et_target_pipeFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_pipeFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Unbinds with the same fixed key that was used to bind.
        bindPipeComponent(false);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_pipeFragment:
                String target = etTarget.getText().toString();
                // Only emptiness is checked here; the text is passed to setPipeWeldTarget as
                // typed, with no numeric check in this method.
                if (target.equals("")) {
                    ToastUtil.showMsg("请填写工作电流");
                    break;
                }
                ConfigUtil.getInstance().setPipeWeldTarget(target);
                ToastUtil.showMsg("保存成功");
                break;
            default:
                break;
        }

    }
}
