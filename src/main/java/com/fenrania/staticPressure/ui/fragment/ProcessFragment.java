/*
 * Edits and saves the working-process parameters: distances, lengths, a minimum hammer count and
 * an optional pipe mode with two pile lengths. initData fills every field from ConfigUtil when the
 * view is created. The pipe switch flips visibility of the open/closed icons and the pile panel,
 * and the visibility of imgOpen serves as the switch's state. Save validates all fields, parses
 * and writes each value to ConfigUtil, and calls updateParam on the current WorkShop. Saves are
 * limited to one every 5 seconds.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 工序调整
 */
public class ProcessFragment extends BaseSettingFragment implements View.OnClickListener {

    private EditText etPipeDis;
    private EditText etPile1;
    private EditText etPile2;

    private EditText etLen;
    private EditText etMinDis;
    private EditText etBase;
    private EditText etMachineLen;
    private EditText etGps1Len;
    private EditText etMinHammer;
    private EditText etMaxUpDis;
    private EditText etLaserLen;
    private EditText etUltrLen;

    private RelativeLayout rlPipe;
    private LinearLayout llOpenPipe;
    private ImageView imgOpen, imgClose;

    private static final String TAG = "ProcessFragment";

    private Button btnSave;

    public ProcessFragment() {
        // The summary text comes from BaseApp.activity, so that activity must already exist when
        // the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.process_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; the cast throws ClassCastException if that
        // context is not an Activity.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_process, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        float maxUpdis = ConfigUtil.getInstance().getProcessMaxUpDis();
        // Some values are shown with String.valueOf (for example 2.5f gives "2.5"), others with
        // two decimals, so fields can show different precision.
        etMaxUpDis.setText(String.valueOf(maxUpdis));
        float laserLen = ConfigUtil.getInstance().getProcessLaserLen();
        etLaserLen.setText(String.valueOf(laserLen));
        float ultrLen = ConfigUtil.getInstance().getProcessUltrLen();
        etUltrLen.setText(String.valueOf(ultrLen));
        int minHammer = ConfigUtil.getInstance().getProcessMinHammer();
        etMinHammer.setText(String.valueOf(minHammer));
        float gps1Len = ConfigUtil.getInstance().getProcessGps1Len();
        etGps1Len.setText(String.valueOf(gps1Len));

        float len = ConfigUtil.getInstance().getProcessLen();
        etLen.setText(String.valueOf(len));
        boolean pipeOpen = ConfigUtil.getInstance().getProcessOpenPipe();
        // Sets the switch icons and pile panel to the stored mode before the pile fields are
        // filled; the pile values are loaded into the fields whether or not the mode is open.
        openPipe(pipeOpen);
        float pile1 = ConfigUtil.getInstance().getProcessPipe1Len();
        float pile2 = ConfigUtil.getInstance().getProcessPipe2Len();
        etPile1.setText(DecimalConvert.numberFormat(pile1, "0.00"));
        etPile2.setText(DecimalConvert.numberFormat(pile2, "0.00"));
        float mindis = ConfigUtil.getInstance().getProcessMinDis();
        etMinDis.setText(String.valueOf(mindis));
        float base = ConfigUtil.getInstance().getProcessBase();
        etBase.setText(DecimalConvert.numberFormat(base, "0.00"));
        float machineLen = ConfigUtil.getInstance().getProcessMachineLen();
        etMachineLen.setText(DecimalConvert.numberFormat(machineLen, "0.00"));
        float pipeDis = ConfigUtil.getInstance().getProcessPipeDis();
        etPipeDis.setText(DecimalConvert.numberFormat(pipeDis, "0.00"));
    }

    private void initView(View view) {
        etPipeDis = (EditText) view.findViewById(R.id.et_pipeDis_processFragment);
        etMinDis = (EditText) view.findViewById(R.id.et_minDis_processFragment);
        etLen = (EditText) view.findViewById(R.id.et_len_processFragment);
        etGps1Len = (EditText) view.findViewById(R.id.et_gps1Len_processFragment);
        etMinHammer = (EditText) view.findViewById(R.id.et_minhammer_processFragment);
        etMaxUpDis = (EditText) view.findViewById(R.id.et_maxupdis_processFragment);
        etLaserLen = (EditText) view.findViewById(R.id.et_laserLen_processFragment);
        etUltrLen = (EditText) view.findViewById(R.id.et_ultrLen_processFragment);

        btnSave = (Button) view.findViewById(R.id.btn_save_processFragment);
        btnSave.setOnClickListener(this);
        rlPipe = (RelativeLayout) view.findViewById(R.id.rl_switch_pipe_process_model);
        llOpenPipe = (LinearLayout) view.findViewById(R.id.ll_pipe_process_model);
        imgOpen = (ImageView) view.findViewById(R.id.iv_switch_open_pipe_process_model);
        imgClose = (ImageView) view.findViewById(R.id.iv_switch_close_pipe_process_model);
        etPile1 = (EditText) view.findViewById(R.id.et_pile1_processFragment);
        etPile2 = (EditText) view.findViewById(R.id.et_pile2_processFragment);
        etBase = (EditText) view.findViewById(R.id.et_base_processFragment);
        etMachineLen = (EditText) view.findViewById(R.id.et_machineLen_processFragment);

        rlPipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgOpen being VISIBLE means the mode is open, so each click flips it; the save
                // handler reads the same visibility to decide what to store.
                openPipe(!(imgOpen.getVisibility() == View.VISIBLE));
            }
        });
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden icon and the pile panel taking up layout space,
     * so the screen does not shift when the switch is flipped.
     */
    private void openPipe(boolean open) {
        if (!open) {
            imgOpen.setVisibility(View.INVISIBLE);
            imgClose.setVisibility(View.VISIBLE);
            llOpenPipe.setVisibility(View.INVISIBLE);
        } else {
            imgOpen.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.INVISIBLE);
            llOpenPipe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_processFragment:
                // Example: 1200 ms after the last save, the toast shows (5000 - 1200) / 1000 = 3
                // seconds in integer division, and nothing is saved.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    break;
                }
                try {
                    String maxUpdis = etMaxUpDis.getText().toString();
                    String laserLen = etLaserLen.getText().toString();
                    String ultrLen = etUltrLen.getText().toString();
                    String minHammer = etMinHammer.getText().toString();
                    String gps1Len = etGps1Len.getText().toString();

                    String len = etLen.getText().toString();
                    String mindis = etMinDis.getText().toString();

                    String base = etBase.getText().toString();
                    String machineLen = etMachineLen.getText().toString();
                    String pipeDis = etPipeDis.getText().toString();

                    // All ten base fields must be non-empty; otherwise a toast appears and the
                    // method returns with nothing written and the cooldown unchanged.
                    if (CharUtils.isEmpty(maxUpdis) || CharUtils.isEmpty(laserLen) || CharUtils.isEmpty(ultrLen) || CharUtils.isEmpty(minHammer)
                            || CharUtils.isEmpty(len) || CharUtils.isEmpty(mindis)
                            || CharUtils.isEmpty(base) || CharUtils.isEmpty(machineLen)
                            || CharUtils.isEmpty(pipeDis) || CharUtils.isEmpty(gps1Len)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    boolean openPipe = imgOpen.getVisibility() == View.VISIBLE;
                    // The pile lengths are required and stored only in open mode; in closed mode
                    // the previously stored pile values stay untouched.
                    if (openPipe) {
                        String pile1 = etPile1.getText().toString();
                        String pile2 = etPile2.getText().toString();

                        if (CharUtils.isEmpty(pile1) || CharUtils.isEmpty(pile2)) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                            return;
                        }
                        // Values are written one by one, so if a later parse throws, for example
                        // minHammer "3.5" in Integer.parseInt, the values already written stay
                        // stored, and the catch shows the failure toast.
                        ConfigUtil.getInstance().setProcessPipe1Len(Float.parseFloat(pile1));
                        ConfigUtil.getInstance().setProcessPipe2Len(Float.parseFloat(pile2));
                    }
                    ConfigUtil.getInstance().setProcessGps1Len(Float.parseFloat(gps1Len));
                    ConfigUtil.getInstance().setProcessMinHammer(Integer.parseInt(minHammer));
                    ConfigUtil.getInstance().setProcessMaxUpDis(Float.parseFloat(maxUpdis));
                    ConfigUtil.getInstance().setProcessBase(Float.parseFloat(base));
                    ConfigUtil.getInstance().setProcessPipeDis(Float.parseFloat(pipeDis));
                    ConfigUtil.getInstance().setProcessMachineLen(Float.parseFloat(machineLen));
                    ConfigUtil.getInstance().setProcessLaserLen(Float.parseFloat(laserLen));
                    ConfigUtil.getInstance().setProcessUltrLen(Float.parseFloat(ultrLen));
                    ConfigUtil.getInstance().setProcessLen(Float.parseFloat(len));
                    ConfigUtil.getInstance().setProcessMinDis(Float.parseFloat(mindis));
                    // The open/closed mode is stored last, after every numeric value has parsed.
                    ConfigUtil.getInstance().setProcessOpenPipe(openPipe);


                    // updateParam is called only after every value has been stored, and only when
                    // a WorkShop exists.
                    WorkShop workShop = CanBus.Instance().getProcess().getWorkShop();
                    if (workShop != null) {
                        workShop.updateParam();
                    }
                    // The cooldown starts only after a save that got through every parse and
                    // store.
                    lastTime = System.currentTimeMillis();
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (Exception e) {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last successful save in milliseconds; 0 lets the first save through.
     */
    private long lastTime = 0L;

}
