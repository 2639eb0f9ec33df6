/*
 * Edits the weld device settings: transport (closed, serial port or TCP server), connection
 * details, active or passive mode and period. onCreate builds the views and initData fills
 * transport, period and mode from ConfigUtil. Selecting a transport runs the listener, which
 * inflates the matching ViewStub once, reloads its fields from the stored weld connection and sets
 * isValid. On save, onClick validates the input, checks through CanBus that the connection is not
 * held by another user, writes the connection, then writes transport, mode and period and
 * reinitialises the weld server.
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

/*
 *焊接设备配置界面
 */
public class WeldDeviceActivity extends TitledActivity implements View.OnClickListener {
    //定义日志标签
    private static final String TAG = WeldDeviceActivity.class.getSimpleName();
    //Step1：定义相关变量
    private ViewStub vs_Serial, vs_TcpServer, vs_Invalid;
    /**
     * These spinners and edit fields exist only after initSerial or initTcp has inflated their
     * stub; before that they are null.
     */
    private NiceSpinner spSerialName, spBaudrate, spSerialType, spTcpType;
    private EditText etIp, etPort;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;//通信方式
    private NiceSpinner sp_active;//主被动
    private EditText et_period;//频率
    private Button bntSaveConfig;

    /**
     * The inflate flags guard one-time ViewStub inflation per page; isValid gates the save path in
     * onClick.
     */
    private boolean isInflatedSerial, isInflatedTcp, isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_weld_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.weld_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Only the serial flag is reset here; isInflatedTcp starts false as a field default.
        isInflatedSerial = false;

        sp_active = findViewById(R.id.sp_mode_weld_device);
        et_period = findViewById(R.id.et_period_weld_device);

        vs_trans = findViewById(R.id.viewflipper_weld_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_weld_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcp_weld_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_weld_device);
        //通信方式
        sp_trans = findViewById(R.id.sp_trans);
        String[] mTransDatas = DeviceTransEnum.toArray();
        ArrayAdapter<String> mTransAdapter = new ArrayAdapter<>(WeldDeviceActivity.this, android.R.layout.simple_list_item_1, mTransDatas);
        sp_trans.setAdapter(mTransAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // The serial page inflates once, then initSerialData reselects the stored
                    // device and baud rate each time the page is shown.
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    // The TCP page shares the stored weld connection with the serial page, so both
                    // show the same saved record.
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // An unsupported transport shows the invalid stub, flips to page 0 and
                        // clears isValid, so save is refused.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //数据保存按钮
        bntSaveConfig = findViewById(R.id.btn_save_weld_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
//        透传方式
        DeviceTransEnum dte = ConfigUtil.getInstance().getWeldTrans();
        sp_trans.setSelectedIndex(dte.getType());
//        设备频率
        int period = ConfigUtil.getInstance().getWeldPeriod();
        // The stored period is formatted with the pattern "0" before it is shown in the edit
        // field.
        et_period.setText(DecimalConvert.numberFormat(period, "0"));
//        主被动
        DeviceActiveEnum dae = ConfigUtil.getInstance().getWeldActive();
        // The mode is restored by its enum index, and onClick later stores the selected index back
        // through setWeldActive.
        sp_active.setSelectedIndex(dae.getIndex());
    }

    /**
     * 初始化串口视图
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        //串口名称下拉框
        String[] deviceDatas = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(WeldDeviceActivity.this, android.R.layout.simple_list_item_1, deviceDatas);
        spSerialName.setAdapter(deviceAdapter);
        //波特率下拉框
        String[] baudrateDatas = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(WeldDeviceActivity.this, android.R.layout.simple_list_item_1, baudrateDatas);
        spBaudrate.setAdapter(baudrateAdapter);
        //串口类型
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    /**
     * 初始化串口数据
     */
    private void initSerialData() {
        DeviceConnection dc = ConfigUtil.getInstance().getWeldSerial();
//        device
        String device = dc.getDevice();
        String devices[] = SerialDeviceUtil.getDevice();
        int toPosition = 0;
        // A linear search finds the stored device name; if there is no match, position 0 stays
        // selected.
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                toPosition = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(toPosition);
//        baudrate
        String baudrate =String.valueOf(dc.getBaudrate());
        String baudrates[] = SerialDeviceUtil.getBaudrate();
        int baudPosition = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                baudPosition = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudPosition);
//        type
        int type = dc.getType();
        // The stored type is used directly as the serial-type spinner index.
        spSerialType.setSelectedIndex(type);
    }

    /**
     * 初始化TCP视图
     */
    private void initTcp() {
        View view = vs_TcpServer.inflate();
        isInflatedTcp = true;

        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    /**
     * 初始化TCP数据
     */
    private void initTcpData() {
        // The IP is read from getDevice and the port from getBaudrate, the same fields
        // setWeldSerial writes for both serial and TCP.
        DeviceConnection dc = ConfigUtil.getInstance().getWeldSerial();
//        ip
        String ip = dc.getDevice();
        etIp.setText(ip);
//        port
        String port = String.valueOf(dc.getBaudrate());
        etPort.setText(port);
//        type
        int type = dc.getType();
        spTcpType.setSelectedIndex(type);
    }

    /**
     * 响应事件
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_weld_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The period is checked first; an empty value returns before any config write.
                String period = et_period.getText().toString();
                if (CharUtils.isEmpty(period)) {
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                // Mode is taken as the raw spinner index and stored below unchanged.
                int active = sp_active.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case CLOSE:
                        // CLOSE writes no connection details; it only resets the flipper to page 0
                        // and then falls through to the shared writes after the switch.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        // Serial name and baud are read as the text shown in the spinners; the
                        // baud is parsed and used as the port in the encoded address checked
                        // against the "WELD" owner.
                        String name = spSerialName.getText().toString();
                        String baud = spBaudrate.getText().toString();

                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baud)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int port1 = Integer.parseInt(baud);
                        String s = Generator.encodeAddress(name, port1);
                        if (CanBus.Instance().getSsm().isOccuption(s, "WELD")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Device name, baud rate and serial type are stored together as the weld
                        // connection.
                        int type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setWeldSerial(name, port1, type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                        String ip = etIp.getText().toString();
                        String tcpPort = etPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(tcpPort)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int tcpType = spTcpType.getSelectedIndex();
                        int port;
                        // A port that does not parse as an int is refused with a message and
                        // nothing is saved.
                        try {
                            port = Integer.parseInt(tcpPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The IP and port are encoded into one key; if another user holds it under
                        // "WELD", the save stops.
                        String encodeAddress = Generator.encodeAddress(ip, port);
                        if(CanBus.Instance().getSsm().isOccuption(encodeAddress,"WELD")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setWeldSerial(ip, port, tcpType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Every branch that breaks, including CLOSE and default, reaches these shared
                // writes, while any early return skips them; the connection is saved first, then
                // transport, mode and period, then the weld server is reinitialised.
                ConfigUtil.getInstance().setWeldTrans(trans);
                ConfigUtil.getInstance().setWeldActive(active);
                ConfigUtil.getInstance().setWeldPeriod(period);
                CanBus.Instance().getSsm().initWeldServer();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
