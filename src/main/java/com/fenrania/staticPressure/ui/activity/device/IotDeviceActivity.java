/*
 * Lets the user choose the IoT transport and, for MQTT, edit the broker address, port, product id,
 * device name and device key. The values are saved through the ConfigUtil singleton and the IoT
 * server is reinitialised through CanBus. onCreate builds the views, then initData preselects the
 * stored transport. The spinner listener swaps the ViewFlipper panel, inflates the MQTT stub on
 * first use and records in isValid whether the choice can be saved. onClick reads isValid,
 * isInflatedMqtt and the field references the listener set, so what a save checks and writes
 * depends on which panels have been shown.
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
 * IOT设备设置
 */
public class IotDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "IotDeviceActivity";

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private ViewStub vs_Mqtt;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Guards the single ViewStub.inflate call, which cannot be repeated on the same stub; while it
     * is false the five EditText fields below are still null.
     */
    private boolean isInflatedMqtt;
    /**
     * Starts false and is set only by the spinner listener, so a save pressed before any selection
     * has been reported fails with toast_save_fail.
     */
    private boolean isValid;

    private EditText etAddress, etPort, etProductId, etDeviceName, etDevicePsk;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.iot_device_setting), false, false);

        // initView must run first because initData selects an index on sp_trans, which is looked
        // up and wired there.
        initView();
        initData();

    }


    private void initView() {
        isInflatedMqtt = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_iot_device);
        vs_Mqtt = (ViewStub) findViewById(R.id.viewstub_trans_mqtt_iot_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_iot_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] tranList = DeviceTransEnum.toArray();
        // Spinner positions follow the order of DeviceTransEnum.toArray, and the listener maps a
        // position back with fromInt, so the two orders must agree.
        ArrayAdapter transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tranList);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum _trans = DeviceTransEnum.fromInt(i);
                switch (_trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper children are used as 0 for CLOSE, 1 for the MQTT panel and 2 for
                        // the invalid panel.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case MQTT:
                        vs_trans.setVisibility(View.VISIBLE);

                        if (!isInflatedMqtt){
                            initMqtt();
                        }
                        // Runs on every MQTT selection, not just the first, so switching away and
                        // back reloads the stored values and drops any unsaved edits.
                        initMqttData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        bntSaveConfig = (Button) findViewById(R.id.btn_save_iot_device);
        bntSaveConfig.setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    /**
     * Inflates the MQTT stub once and keeps references to its five fields; call it only while
     * isInflatedMqtt is false, since initMqttData needs these fields set.
     */
    private void initMqtt(){
        View view = vs_Mqtt.inflate();
        isInflatedMqtt = true;

        etAddress = (EditText) view.findViewById(R.id.et_ip_mqtt_setting);
        etPort = (EditText) view.findViewById(R.id.et_port_mqtt_setting);
        etProductId = (EditText) view.findViewById(R.id.et_productid_mqtt_setting);
        etDeviceName = (EditText) view.findViewById(R.id.et_devicename_mqtt_setting);
        etDevicePsk = (EditText) view.findViewById(R.id.et_devicepsk_mqtt_setting);

    }

    private void initData() {
        DeviceTransEnum _trans = ConfigUtil.getInstance().getIotTrans();
        sp_trans.setSelectedIndex(_trans.getType());
    }


    private void initMqttData() {
        // The broker host and port are kept in a DeviceConnection, the host in its device field
        // and the port in its baudrate field, matching what setIotSerial receives on save.
        DeviceConnection _mqtt = ConfigUtil.getInstance().getIotSerial();
        etAddress.setText(_mqtt.getDevice());
        etPort.setText(String.valueOf(_mqtt.getBaudrate()));

        String productId= ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();
        etProductId.setText(productId);
        etDeviceName.setText(deviceName);
        etDevicePsk.setText(devicePsk);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_iot_device:
                if (!isValid){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_save_fail));
                    return;
                }

                // CLOSE chosen before the MQTT panel was ever shown: there are no fields to check
                // or store, only the transport is saved.
                if (!isInflatedMqtt) {
                    ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.fromInt(sp_trans.getSelectedIndex()));
                    CanBus.Instance().getSsm().initIotServer();
                    ToastUtil.showMsg(getResources().getString(R.string.toast_save_successful));
                    break;
                }
                // From here on the MQTT panel exists, so all five fields must be non-empty even
                // when CLOSE is now selected; the first empty one stops the save with toast_empty
                // and nothing is written.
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
                String productId = etProductId.getText().toString();
                if (TextUtils.isEmpty(productId)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }
                String deviceName = etDeviceName.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }
                String devicePsk = etDevicePsk.getText().toString();
                if (TextUtils.isEmpty(devicePsk)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }


                DeviceTransEnum _trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (_trans){
                    // CLOSE skips port parsing and the occupancy check, but still continues below
                    // to store the product id, device name and key.
                    case CLOSE:
                        break;
                    case MQTT:
                        int _port;
                        try {
                            // For example "1883" parses to 1883, while "18a3" or a value beyond
                            // int range throws and the save stops with toast_save_fail before any
                            // setting is written.
                            _port = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_save_fail));
                            return;
                        }
                        // Host and port are encoded into one key and checked against the "SSM_IOT"
                        // owner; when isOccuption returns true the save stops and no setting is
                        // stored.
                        String _mqtt = Generator.encodeAddress(address, _port);
                        if (CanBus.Instance().getSsm().isOccuption(_mqtt,"SSM_IOT")) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_save_fail));
                            return;
                        }
                        ConfigUtil.getInstance().setIotSerial(address, _port);
                        break;
                }
                //save mqtt config data
                ConfigUtil.getInstance().setIotProductId(productId);
                ConfigUtil.getInstance().setIotDeviceName(deviceName);
                ConfigUtil.getInstance().setIotDevicePsk(devicePsk);

                //save trans config data
                ConfigUtil.getInstance().setIotTrans(_trans);

                // Called only after every setter above has run, as on the CLOSE path that never
                // showed the MQTT panel.
                CanBus.Instance().getSsm().initIotServer();

                ToastUtil.showMsg(getResources().getString(R.string.toast_save_successful));
                break;
            case R.id.ll_back:
                // Ends the activity through ActivityManager, the counterpart of the pushStack call
                // in onCreate.
                ActivityManager.getInstance().endActivity(IotDeviceActivity.this);
                break;
            default:
                break;
        }
    }
}
