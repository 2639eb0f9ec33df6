/*
 * Lets the user edit and save the pipe device's settings: its active mode, its polling period and
 * its transport, which is closed, serial port or TCP server. On create, the transport spinner is
 * filled from DeviceTransEnum, and the stored transport, period and mode are read from ConfigUtil.
 * Picking a transport switches the ViewFlipper page, inflates that page's ViewStub the first time,
 * reloads its controls from the stored pipe connection and sets isValid. Saving checks isValid and
 * the period, then validates the chosen transport's fields and rejects an address reported as
 * occupied for "PIPE". It then writes the connection, period, mode and transport to ConfigUtil and
 * asks the bus to reinitialise the pipe server.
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

public class PipeDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "PipeDeviceActivity";

    private NiceSpinner sp_active;
    private EditText et_period;

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_TcpServer, vs_Invalid;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;

    private NiceSpinner spSerialName, spBaudrate;
    private NiceSpinner spSerialType;

    private EditText etIp,etPort;
    private NiceSpinner spTcpType;

    /**
     * Each flag records that its ViewStub has been inflated, so inflate() runs only once per stub;
     * a ViewStub is removed from its parent when inflated and cannot be inflated a second time.
     */
    private boolean isInflatedSerial,isInflatedTcp;
    /**
     * Set by the transport listener. It becomes false when fromInt yields a value none of the
     * cases handle, and while it is false, saving stops before anything is written.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData because initData uses the spinners and field that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipe_device);
        // Registers this screen with ActivityManager, which the back handler later uses to end it.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.electric_device_setting), false, false);
        initView();
        initData();


    }


    private void initView() {
        isInflatedSerial = false;

        sp_active = findViewById(R.id.sp_mode_pipe_device);
        et_period = findViewById(R.id.et_period_pipe_device);

        vs_trans = findViewById(R.id.viewflipper_pipe_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_pipe_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcp_pipe_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_pipe_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        // Spinner positions follow the order of DeviceTransEnum.toArray(), and the listener and
        // save handler map a position back with fromInt.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(adapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(i);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;

                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only on the first selection. initSerialData still
                        // runs on every selection, so the controls go back to the stored values
                        // and any unsaved edits on that page are dropped.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        // Page 1 of the flipper is the serial page, page 2 is the TCP page and
                        // page 0 is the page used for CLOSE.
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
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
                        // For an unrecognised transport, the invalid stub is revealed, the flipper
                        // goes to page 0 and saving is blocked through isValid.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_pipe_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }


    /**
     * @Des 初始化保存数据
     */
    private void initData() {
        DeviceTransEnum transEnum = ConfigUtil.getInstance().getPipeTrans();
        // The stored transport's getType() value is used directly as the spinner position.
        sp_trans.setSelectedIndex(transEnum.getType());

        int period = ConfigUtil.getInstance().getPipePeriod();
        // The stored integer period is formatted with the pattern "0" before it is shown as text.
        et_period.setText(DecimalConvert.numberFormat(period, "0"));

        DeviceActiveEnum modeEnum = ConfigUtil.getInstance().getPipeActive();
        sp_active.setSelectedIndex(modeEnum.getIndex());
    }

    private void initSerial() {
        // inflate() returns the root of the inflated serial layout, and the inner widgets are
        // found under that root because their ids live in that layout.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);

        // initSerialData later searches these same device and baud-rate lists to turn stored
        // values back into spinner positions.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapterPath = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(adapterPath);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterBaudrate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterBaudrate);

        spSerialType = view.findViewById(R.id.sp_type_serial);

    }

    private void initSerialData() {
        // Linear search for the stored device path. If the path is not in the current list, index
        // stays 0 and the first device is shown.
        DeviceConnection connection = ConfigUtil.getInstance().getPipeSerial();

        String device = connection.getDevice();
        //从已有数据中过滤当前索引
        String[] devices = SerialDeviceUtil.getDevice();
        int index = 0;
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        // The stored baud rate is an int, so it is turned into text to compare with the list
        // entries; for example, 9600 becomes "9600" and matches that entry.
        String baudrate = String.valueOf((connection.getBaudrate()));
        //从已有数据中过滤当前索引
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        index = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                index = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);

        //serial Type
        int type = connection.getType();
        // The stored type number is used directly as the spinner position.
        spSerialType.setSelectedIndex(type);
    }

    private void initTcp(){
        View view = vs_TcpServer.inflate();
        isInflatedTcp = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);

        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    private void initTcpData(){
        // TCP settings share the pipe serial record: its device field holds the IP and its
        // baud-rate field holds the port, so a stored port of 502 is shown as "502".
        DeviceConnection connection = ConfigUtil.getInstance().getPipeSerial();

        String ip = connection.getDevice();

        String port = String.valueOf(connection.getBaudrate());

        etIp.setText(ip);
        etPort.setText(port);

        int type = connection.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // One handler serves both the save button and the back area, told apart by view id.
        int id = view.getId();

        switch (id) {
            case R.id.btn_save_pipe_device:
                //1.验证数据有效性
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                //频率
                String periodStr = et_period.getText().toString();
                // The period is checked before any branch runs, so an empty period saves nothing
                // at all.
                if(CharUtils.isEmpty(periodStr)){
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                // The mode is read here but written only after the transport branch finishes
                // without returning.
                int modeIndex = sp_active.getSelectedIndex();

                //串口  网口
                String devicePath, ip;
                int baudrate, port;
                //1.获取控件选项
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    case SerialPort:

                        devicePath = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();
                        if(TextUtils.isEmpty(devicePath)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(baudrateStr)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The baud rate is parsed from the text of the chosen list entry.
                        baudrate = Integer.parseInt(baudrateStr);

                        // The path and baud rate are encoded into one address, which is checked
                        // for another owner under the "PIPE" name. If it is taken, the method
                        // returns and no setting, including period and mode, is saved.
                        String address = Generator.encodeAddress(devicePath,baudrate);
                        boolean occuption = CanBus.Instance().getSsm().isOccuption(address,"PIPE");
                        if(occuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setPipeSerial(devicePath,baudrate,type);
                        ToastUtil.showMsg("保存成功！");
                        break;

                    case TCPSERVER:

                        ip = etIp.getText().toString();
                        String portStr = etPort.getText().toString();
                        if(TextUtils.isEmpty(ip)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(portStr)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int netType = spTcpType.getSelectedIndex();
                        try {
                            // Non-numeric port text such as "80a" throws NumberFormatException;
                            // the handler shows a message and returns before anything is saved.
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }

                        String addressTcp = Generator.encodeAddress(ip,port);
                        boolean occuptionTcp = CanBus.Instance().getSsm().isOccuption(addressTcp,"PIPE");
                        if(occuptionTcp){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The TCP values go into the same record the serial branch writes: the IP
                        // in the device slot, the port in the baud-rate slot and netType as the
                        // type.
                        ConfigUtil.getInstance().setPipeSerial(ip,port,netType);
                        ToastUtil.showMsg("保存成功！");
                        break;


                    // CLOSE writes no connection; it only shows page 0 and then falls through to
                    // the common saves below.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                }

                // Reached only by branches that did not return. The period is stored as the raw
                // text from the field.
                ConfigUtil.getInstance().setPipePeriod(periodStr);
                ConfigUtil.getInstance().setPipeActive(modeIndex);
                // The pipe server is reinitialised last, after the connection, period, mode and
                // transport have all been written.
                ConfigUtil.getInstance().setPipeTrans(transEnum);
                //刷新监听
                CanBus.Instance().getSsm().initPipeServer();

                break;
            case R.id.ll_back:
                // Back ends this screen through ActivityManager, matching the pushStack call in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
