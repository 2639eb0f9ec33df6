/*
 * Edits the stored settings of the APRESSURE1 device: its transport (closed, serial port or TCP
 * server), its polling period and its active mode. onCreate finds the views in initView and then
 * loads saved values from ConfigUtil in initData. Choosing a transport inflates the matching
 * ViewStub the first time, fills it from the stored connection and flips the ViewFlipper to that
 * panel. Saving checks the inputs and asks the bus whether the encoded address is occupied. It
 * then writes the connection, period, mode and transport, and finally asks the bus to set up the
 * device server again.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class APressure1DeviceActivity extends TitledActivity implements View.OnClickListener {
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;
    private EditText etIpServer;
    private EditText etPortServer;
    private NiceSpinner spTcpType;
    private EditText et_period;
    private NiceSpinner sp_active;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    /**
     * These two flags guard the ViewStub inflation, because a ViewStub can be inflated only once
     * and leaves its parent afterwards. They are reset in initView and set to true inside
     * initSerial and initTcpServer.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;
    /**
     * Written only by the transport spinner listener and read by the save handler. It stays false
     * until the listener runs, and it is false again whenever the selected index matches none of
     * the three handled transports.
     */
    private boolean isValid;
    private static final String TAG = APressure1DeviceActivity.class.getSimpleName();

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apressure1_device);
        // Registers this activity with the app's ActivityManager, and the back handler in onClick
        // ends it through the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.apressure1_device_setting), false, false);
        initView();
        // initData calls setSelectedIndex on spinners that initView looks up, so initView has to
        // run first.
        initData();

    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;

        sp_active = findViewById(R.id.sp_mode_apressure1_device);
        et_period = findViewById(R.id.et_period_apressure1_device);
        vs_trans = findViewById(R.id.viewflipper_apressure1_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_apressure1_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_apressure1_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_apressure1_device);

        sp_trans = findViewById(R.id.sp_trans);
        // The spinner position is later passed to DeviceTransEnum.fromInt, so the order of this
        // array must match those indices.
        String[] arrayTrans = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapterTrans = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, arrayTrans);
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The ViewFlipper children are assumed to be in this order: 0 for the closed
                // panel, 1 for serial and 2 for TCP server, matching the setDisplayedChild calls
                // below.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(i);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;

                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every selection and not only after inflation, so switching away
                        // and back reloads the stored values and drops any unsaved edits in that
                        // panel.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;

                    // Making a ViewStub visible inflates it. Clearing isValid here is what blocks
                    // the save button for an unknown transport.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild( 0);
                        isValid = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_apressure1_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_back.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getAPressure1Trans();
        // getType() is used directly as the spinner position, so it must use the same numbering as
        // fromInt.
        sp_trans.setSelectedIndex(trans.getType());

        int period = ConfigUtil.getInstance().getAPressure1Period();
        // Formats the stored period with the pattern "0", which shows it without a fractional
        // part.
        et_period.setText(DecimalConvert.numberFormat(period, "0"));

        DeviceActiveEnum active = ConfigUtil.getInstance().getAPressure1Active();
        sp_active.setSelectedIndex(active.getIndex());
    }

    private void initSerial() {
        // inflate() replaces the stub with its layout, so the spinners are looked up inside the
        // returned view and not through the activity.
        View viewSerial = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) viewSerial.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) viewSerial.findViewById(R.id.sp_trans_baudreate);
        String[] serials = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapterSerial = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, serials);
        spSerialName.setAdapter(adapterSerial);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterBaudRate = new ArrayAdapter<>(
                this,android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterBaudRate);
        spSerialType = (NiceSpinner) viewSerial.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getAPressure1Serial();
        String serviceName = connection.getDevice();
        String[] serials = SerialDeviceUtil.getDevice();
        // Falls back to the first entry when the stored device name is not in the current list.
        // For example, a saved name that is no longer present selects index 0.
        int index = 0;
        for (int i = 0; i < serials.length; i++) {
            if (serviceName.equals(serials[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        // The stored value is an int, while the list holds strings, so it is compared as text. For
        // example, 9600 matches the entry "9600".
        int port = connection.getBaudrate();
        String strBaudrate = String.valueOf(port);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        index = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (strBaudrate.equals(baudrates[i])) {
                index = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);

        int type = connection.getType();
        // The stored type is used directly as the spinner position.
        spSerialType.setSelectedIndex(type);
    }


    private void initTcpServer() {
        View viewTcpServer = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etIpServer = (EditText) viewTcpServer.findViewById(R.id.et_trans_ip);
        etPortServer = (EditText) viewTcpServer.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) viewTcpServer.findViewById(R.id.et_trans_type);
    }

    private void initTcpServerData() {
        // TCP settings share the stored connection slot: device holds the IP, baudrate the port
        DeviceConnection connection = ConfigUtil.getInstance().getAPressure1Serial();
        String serviceName = connection.getDevice();
        String strBaudrate = String.valueOf(connection.getBaudrate());
        etIpServer.setText(serviceName);
        etPortServer.setText(strBaudrate);

        // Like the serial panel, the stored type is used as a spinner position.
        int type = connection.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_apressure1_device:
                // Only the default branch of the transport listener clears this flag.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // The period is only checked for emptiness here and is handed to ConfigUtil as
                // text.
                String strPeriod = et_period.getText().toString();
                if (CharUtils.isEmpty(strPeriod)) {
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                int active = sp_active.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                String address = null;
                switch (trans) {
                    // CLOSE stores no connection, but execution still reaches the shared writes
                    // after the switch, which save the period, mode and transport.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String serialName = spSerialName.getText().toString();
                        String baudrate = spBaudrate.getText().toString();

                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(baudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The text comes from the list returned by SerialDeviceUtil.getBaudrate,
                        // so it is parsed with no guard, unlike the TCP port.
                        int port = Integer.parseInt(baudrate);
                        address = Generator.encodeAddress(serialName, port);
                        // Every early return happens before any setter runs, so a rejected save
                        // leaves all stored settings unchanged.
                        if (CanBus.Instance().getSsm().isOccuption(address, "APRESSURE1")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int type = spSerialType.getSelectedIndex();
                        // The serial and TCP branches both store their values through this one
                        // setter, with the port or IP in the device field and the baud rate or
                        // port in the numeric field.
                        ConfigUtil.getInstance().setAPressure1Serial(serialName, port, type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                        String ip = etIpServer.getText().toString();
                        String port2 = etPortServer.getText().toString();
                        int type2 = spTcpType.getSelectedIndex();

                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port2)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int port3;
                        // A port that is not numeric, for example "80a", shows a message and
                        // aborts the save.
                        try {
                            port3 = Integer.parseInt(port2);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        address = Generator.encodeAddress(ip, port3);
                        if (CanBus.Instance().getSsm().isOccuption(address, "APRESSURE1")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setAPressure1Serial(ip, port3, type2);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // These writes are shared by every transport that reaches this point, and the bus
                // is told to set up the device server again only after all of them.
                ConfigUtil.getInstance().setAPressure1Period(strPeriod);
                ConfigUtil.getInstance().setAPressure1Active(active);
                ConfigUtil.getInstance().setAPressure1Trans(trans);
                CanBus.Instance().getSsm().initAPressure1Server();
                break;
            case R.id.ll_back:
                // Closes the activity through the manager it was pushed onto in onCreate.
                ActivityManager.getInstance().endActivity(APressure1DeviceActivity.this);
                break;
            default:
                break;
        }
    }
}
