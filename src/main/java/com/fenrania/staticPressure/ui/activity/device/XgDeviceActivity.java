/*
 * Edits and saves the settings of the Xg device: its type, active mode, address and the transport
 * it uses (closed, serial port or CAN). onCreate builds the views, then initData loads the stored
 * values from ConfigUtil into the spinners and the address field. Choosing a transport in sp_trans
 * switches the ViewFlipper page. For serial or CAN it also inflates that page's sub-layout the
 * first time it is needed and fills it from stored config. Pressing save checks the chosen
 * transport and refuses an address the bus manager reports as occupied. It then writes the
 * transport and the general settings back to ConfigUtil and re-initialises the control server.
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class XgDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "XgDeviceActivity";

    private ViewStub vs_Serial;
    private ViewStub vs_Can;
    private ViewStub vs_Invalid;
    private ViewFlipper vs_trans;

    private NiceSpinner sp_trans;

    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private Button bntSaveConfig;
    private EditText et_address;

    /**
     * Set once the matching ViewStub has been inflated. A ViewStub can be inflated only once, so
     * these flags stop the listener from calling inflate again on a later selection.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedCan;
    /**
     * True when the selected transport is one this screen handles (CAN, serial or closed). It
     * stays false until the transport listener first runs, so save is refused before any
     * selection.
     */
    private boolean isValid;

    /**
     * These three belong to the serial sub-layout and tvCanParam belongs to the CAN one. Each
     * stays null until initSerial or initCan inflates its layout.
     */
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;
    private TextView tvCanParam;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.xg_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedCan = false;
        et_address = findViewById(R.id.et_address_xg_device);
        vs_trans = findViewById(R.id.viewflipper_xg_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_xg_device);
        vs_Can = findViewById(R.id.viewstub_trans_can_xg_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_xg_device);
        sp_trans = findViewById(R.id.sp_trans);
        String[] ss = DeviceTransEnum.toArray();
        ArrayAdapter<String> pAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ss);
        sp_trans.setAdapter(pAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position goes straight into fromInt, so the order of
                // DeviceTransEnum.toArray() must match the enum's integer mapping.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only on first use, but stored values are reloaded
                        // on every selection. Switching away and back therefore discards unsaved
                        // edits in the sub-layout.
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        // Flipper children are used as 0 closed, 1 serial, 2 CAN and 3 invalid.
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_xg_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = findViewById(R.id.sp_type_xg_device);
        sp_active = findViewById(R.id.sp_mode_xg_device);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }


    private void initData() {
        // The stored type and the active mode's index are used directly as spinner positions, so
        // the layout's spinner items must follow the same order.
        int type = ConfigUtil.getInstance().getXgType();
        sp_type.setSelectedIndex(type);
        DeviceActiveEnum active = ConfigUtil.getInstance().getXgActive();
        sp_active.setSelectedIndex(active.getIndex());
        int address = ConfigUtil.getInstance().getXgAddress();
        et_address.setText(String.valueOf(address));
        DeviceTransEnum trans = ConfigUtil.getInstance().getXgTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        String[] deviceArray = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> pAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceArray);
        spSerialName.setAdapter(pAdapter);
        String[] baudreateArray = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> sAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudreateArray);
        spBaudrate.setAdapter(sAdapter);
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getXgSerial();
        String serialName = connection.getDevice();
        String[] deviceArray = SerialDeviceUtil.getDevice();
        // Falls back to the first entry when the stored device name is not in the current device
        // list.
        int index = 0;
        for (int i = 0; i < deviceArray.length; i++) {
            if (serialName.equals(deviceArray[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);
        // The baud rate is matched as text: a stored 115200 becomes "115200" and is looked up in
        // the string list. No match leaves index 0.
        String baudrateStr = String.valueOf(connection.getBaudrate());
        String[] baudreateArray = SerialDeviceUtil.getBaudrate();
        int index2 = 0;
        for (int i = 0; i < baudreateArray.length; i++) {
            if (baudrateStr.equals(baudreateArray[i])) {
                index2 = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index2);
        int type = connection.getType();
        // The stored connection type doubles as the spinner position.
        spSerialType.setSelectedIndex(type);
    }

    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = view.findViewById(R.id.tv_param_can);
    }

    private void initCanData() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        // CAN has no settings of its own on this screen and borrows the CAN channel's connection.
        // When that channel is closed, the label shows a prompt instead of the connection's
        // toString.
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN驱动,否则无法打开");
        } else {
            DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(canSerial.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_xg_device:
                // isValid reflects the last transport selection, and an unsupported one blocks
                // saving before any field is read.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String address = et_address.getText().toString();
                // Only emptiness is checked here, and the text is passed to setXgAddress as a
                // string.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }
                // The transport is read from the spinner again and saved with the general settings
                // below.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                int type = 0;
                switch (trans) {
                    case SerialPort:
                        String deviceName = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(deviceName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrateStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(baudrateStr);
                        //当前通讯被占用
                        String add = Generator.encodeAddress(deviceName, baudrate);
                        // If the encoded device and baud rate are occupied under CONTROL, the
                        // method returns and nothing at all is saved, including the general
                        // settings.
                        if (CanBus.Instance().getSsm().isOccuption(add, "CONTROL")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The serial type spinner position is stored as the connection type.
                        type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setXgSerial(deviceName, baudrate, type);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case CAN:
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }
                        //当前通讯被占用
                        DeviceConnection canConnection = ConfigUtil.getInstance().getCanSerial();
                        // For CAN the Xg serial setting is overwritten with the CAN channel's
                        // device and baud rate and type 0. It mirrors that channel rather than
                        // anything picked on this screen.
                        add = Generator.encodeAddress(canConnection.getDevice(), canConnection.getBaudrate());
                        if (CanBus.Instance().getSsm().isOccuption(add, "CONTROL")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setXgSerial(canConnection.getDevice(), canConnection.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    // Closed stores no connection, and execution continues to save the general
                    // settings with the transport set to CLOSE.
                    case CLOSE:
                        break;
                    default:
                        break;
                }


                //get config info
                int position = sp_type.getSelectedIndex();
                int mode = sp_active.getSelectedIndex();

                //save config
                ConfigUtil.getInstance().setXgType(position);
                ConfigUtil.getInstance().setXgAddress(address);
                ConfigUtil.getInstance().setXgActive(mode);
                ConfigUtil.getInstance().setXgTrans(trans);

                //init server
                CanBus.Instance().getSsm().initControlServer();

                break;
            case R.id.ll_back:
                // Back removes this activity through the same ActivityManager it was pushed onto
                // in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }

    }


}
