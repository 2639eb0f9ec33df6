/*
 * Configures the ultrasonic sensor's transfer mode, device type and active/passive flag, and
 * stores them through ConfigUtil. initView finds the widgets and wires the mode listener, then
 * calls initData to select the stored values. The listener swaps the ViewFlipper panel, sets
 * isValid and lazily inflates a read-only CAN panel that shows the CAN serial settings. Saving in
 * CAN mode requires CAN communication to be open and the CAN address to be free, then copies the
 * CAN serial settings into the ultrasonic ones. Mode, type and active flag are stored for any
 * valid mode, followed by initUltrasonicServer.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 超声通讯配置页面
 */
public class UltrasonicDeviceActivity extends TitledActivity implements View.OnClickListener {

    private final static String TAG = UltrasonicDeviceActivity.class.getSimpleName();

    private ViewStub vs_Can;//传输方式 - can
    private ViewStub vs_Invalid;//传输方式 - 无效
    /**
     * Guards the one-time inflation of vs_Can, since a ViewStub can be inflated only once.
     */
    private boolean isInflatedCan;

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private Button bntSaveConfig;

    private TextView tv_canParam;
    /**
     * True for CLOSE and CAN, false for any other mode; onClick saves nothing while it is false.
     */
    private boolean isValid;  // 配置是否有效

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasonic_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.ultrasonic_device_setting), false, false);
        initView();
    }

    private void initView() {
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ultrasonic_device);

        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_tcp_ultrasonic_device);      //can
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_ultrasonic_device);  //传输方式无效

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transItems = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped with fromInt, and initData selects the stored mode's
                // getType, so the two numberings must agree.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);

                        // tv_canParam is null until initCan runs, so inflation must come before
                        // initCanData.
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Unsupported modes show the invalid panel (child 2) and block saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_ultrasonic_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_ultrasonic);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_ultrasonic);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);

        // Called last, because it sets selections on sp_type and sp_active, which are found just
        // above.
        initData();
    }

    private void initData() {
        // The active flag is stored as an object that exposes its spinner index through getIndex,
        // while the type is stored directly as its spinner index.
        int active = ConfigUtil.getInstance().getUltrasonicActive().getIndex();
        sp_active.setSelectedIndex(active);
        int type = ConfigUtil.getInstance().getUltrasonicType();
        sp_type.setSelectedIndex(type);
        DeviceTransEnum ultrasonicTrans = ConfigUtil.getInstance().getUltrasonicTrans();
        sp_trans.setSelectedIndex(ultrasonicTrans.getType());

    }

    private void initCan() {
        vs_Can.inflate();
        isInflatedCan = true;
        // Looked up on the activity rather than on a returned view, because after inflate the CAN
        // layout is part of the activity's hierarchy.
        tv_canParam = (TextView) findViewById(R.id.tv_param_can);

    }

    private void initCanData() {
        DeviceConnection connect = ConfigUtil.getInstance().getCanSerial();
        // Shows the CAN serial settings as text from DeviceConnection.toString; the panel has no
        // inputs because the ultrasonic link reuses the CAN settings.
        tv_canParam.setText(connect.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ultrasonic_device:
                // isValid reflects the last selected mode; when it is false nothing is stored.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                // Read before the switch, so they are saved for any valid mode and not only for
                // CAN.
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();
                switch (dte) {
                    case CAN:
                        // CAN mode depends on the CAN transfer setting; while that is CLOSE the
                        // save stops before anything is written.
                        if (ConfigUtil.getInstance().getCanTrans() == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开Can通讯");
                            return;
                        }

                        DeviceConnection connect = ConfigUtil.getInstance().getCanSerial();
                        int baudrate = connect.getBaudrate();
                        String device = connect.getDevice();
                        // The CAN device and baudrate form the address key, which the bus's Ssm
                        // checks for occupation under the name ULTRASONIC.
                        String port_device = Generator.encodeAddress(device, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(port_device, "ULTRASONIC")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The ultrasonic serial settings become a copy of the current CAN device
                        // and baudrate.
                        ConfigUtil.getInstance().setUltrasonicSerial(device, baudrate);
                        ToastUtil.showMsg("保存成功!");
                        break;
                }

                //保存传输方式配置
                ConfigUtil.getInstance().setUltrasonicTrans(dte);
                //保存设备类型
                ConfigUtil.getInstance().setUltrasonicType(type);
                // 保存主被动标识
                ConfigUtil.getInstance().setUltrasonicActive(active);
                // Called after mode, type and active flag have all been written.
                CanBus.Instance().getSsm().initUltrasonicServer();
                ToastUtil.showMsg("保存成功！");

                break;
            case R.id.ll_back:
                // Closes through the ActivityManager stack this activity was pushed onto in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
