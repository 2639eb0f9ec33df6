/*
 * Edits and saves the HnyIot link transport, either closed or MQTT2 with broker address, port,
 * client id, user name and password. onCreate wires the views, and initData selects the stored
 * transport from ConfigUtil. Selecting MQTT2 inflates its ViewStub once, refills the fields from
 * config and flips to page 1; the generate button fills in a new client id. The save click
 * validates the fields, writes the MQTT values and transport to ConfigUtil, then calls
 * initHnyIotServer.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class HnyIotDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = HnyIotDeviceActivity.class.getSimpleName();

    private NiceSpinner sp_trans;
    /**
     * Flipper pages: 0 for CLOSE, 1 for MQTT2 and 2 for any other transport.
     */
    private ViewFlipper vs_trans;

    private ViewStub vs_Mqtt;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    //标识
    private boolean isValid;//是否找到哪一项
    /**
     * True once vs_Mqtt has been inflated. The MQTT fields are null before that, and
     * ViewStub.inflate may run only once. onClick also reads this flag to decide whether to check
     * the fields.
     */
    private boolean isInflatedMqtt;

    private EditText etAddress;
    private EditText etClientId;
    private EditText etUserName;
    private EditText etPassword;
    private EditText etPort;
    private Button btnGenerate;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hnyiot_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hnyiot_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        //初始化标识
        isInflatedMqtt = false;
        vs_trans = findViewById(R.id.viewflipper_hnyiot_device);

        vs_Mqtt = findViewById(R.id.viewstub_trans_mqtt2_hnyiot_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_hnyiot_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        break;
                    case MQTT2:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        // The first MQTT2 selection inflates the panel; later selections reuse it.
                        if (!isInflatedMqtt) {
                            initMqtt2();
                        }
                        // Reloads the stored values every time, replacing any unsaved edits in the
                        // panel.
                        initMqtt2Data();
                        vs_trans.setDisplayedChild(1);
                        break;
                    // Unmatched transports clear isValid, so save is refused, and flipper page 2
                    // is shown.
                    default:
                        isValid = false;
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_hnyiot_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    /**
     * Binds the five fields and the generate button. The button replaces only the client id
     * field's text, which is stored only when the user saves.
     */
    private void initMqtt2() {
        View view = vs_Mqtt.inflate();
        isInflatedMqtt = true;

        etAddress = view.findViewById(R.id.et_ip_mqtt2_setting);
        etPort = view.findViewById(R.id.et_port_mqtt2_setting);

        etClientId = view.findViewById(R.id.et_clientid_mqtt2_setting);
        etUserName = view.findViewById(R.id.et_username_mqtt2_setting);
        etPassword = view.findViewById(R.id.et_password_mqtt2_setting);

        btnGenerate = view.findViewById(R.id.btn_generae_mqtt2_setting);
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clientId = Tools.generateUUID();
                etClientId.setText(clientId);

                ToastUtil.showMsg(getResources().getString(R.string.toast_generateok));
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The stored transport's getType is used as the spinner position, the same index that
        // fromInt turns back into an enum on save.
        DeviceTransEnum swIotTrans = ConfigUtil.getInstance().getSwIotTrans();
        sp_trans.setSelectedIndex(swIotTrans.getType());
    }

    /**
     * The shared connection holds the broker address in its device field and the port in its
     * baudrate field. User name, password and client id are separate config values.
     */
    private void initMqtt2Data() {
        DeviceConnection swIotSerial = ConfigUtil.getInstance().getSwIotSerial();
        etAddress.setText(swIotSerial.getDevice());
        etPort.setText(String.valueOf(swIotSerial.getBaudrate()));

        String swIotUserName = ConfigUtil.getInstance().getSwIotUserName();
        String swIotPassword = ConfigUtil.getInstance().getSwIotPassword();
        String swIotClientId = ConfigUtil.getInstance().getSwIotClientId();

        etUserName.setText(swIotUserName);
        etPassword.setText(swIotPassword);
        etClientId.setText(swIotClientId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_hnyiot_device:
                if (!isValid) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_save_fail));
                    return;
                }

                // CLOSE chosen before the MQTT panel was ever shown: there are no fields to check
                // or store, only the transport is saved.
                if (!isInflatedMqtt) {
                    ConfigUtil.getInstance().setSwIotTrans(DeviceTransEnum.fromInt(sp_trans.getSelectedIndex()));
                    CanBus.Instance().getSsm().initHnyIotServer();
                    ToastUtil.showMsg(getResources().getString(R.string.toast_save_successful));
                    break;
                }
                // Once the panel is inflated, all five fields must be non-empty, even when CLOSE
                // is selected, because these checks run before the transport is examined. They are
                // checked in order, and the first empty field stops the save.
                String address = etAddress.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }

                String port = etPort.getText().toString();
                if (TextUtils.isEmpty(port)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }

                String clientId = etClientId.getText().toString();
                if (TextUtils.isEmpty(clientId)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }

                String userName = etUserName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }

                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }
                //传输方式,单独保存,事先判断
                int typeTrans = sp_trans.getSelectedIndex();
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(typeTrans);
                switch (deviceTransEnum) {
                    case MQTT2:
                        // Port text must be a decimal int. Other text is rejected before
                        // anything is written.
                        int tcpTypeIndex;
                        try {
                            tcpTypeIndex = Integer.parseInt(port);//取整
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_save_fail));
                            return;
                        }
                        // The parsed port, held in tcpTypeIndex, becomes the connection's second
                        // value. All four writes happen only after parsing succeeds.
                        ConfigUtil.getInstance().setSwIotUserName(userName);
                        ConfigUtil.getInstance().setSwIotPassword(password);
                        ConfigUtil.getInstance().setSwIotClientId(clientId);
                        ConfigUtil.getInstance().setSwIotSerial(address, tcpTypeIndex);
                        break;
                    // CLOSE lands here. The stored MQTT values stay as they were, and only the
                    // transport changes below.
                    default:
                        break;
                }

                ConfigUtil.getInstance().setSwIotTrans(deviceTransEnum);
                // Runs after the transport has been written.
                CanBus.Instance().getSsm().initHnyIotServer();
                ToastUtil.showMsg(getResources().getString(R.string.toast_save_successful));
                break;
            case R.id.ll_back:
                // Ends the screen through ActivityManager, the same stack that onCreate pushed it
                // onto.
                ActivityManager.getInstance().endActivity(HnyIotDeviceActivity.this);
                break;
            default:
                break;
        }
    }
}
