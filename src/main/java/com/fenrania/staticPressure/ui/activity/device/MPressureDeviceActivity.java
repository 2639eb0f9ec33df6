/*
 * Lets the user view and save the MPressure device settings: transport (closed, serial port or TCP
 * server), polling period and active mode. onCreate builds the views, then initData loads the
 * stored values into them. Choosing a transport in sp_trans inflates that transport's ViewStub the
 * first time it is chosen, refills it from the stored connection, shows it in the ViewFlipper and
 * sets isValid. The save button checks isValid and the inputs, refuses an encoded address that is
 * already taken, writes everything through ConfigUtil and then calls initMPressureServer on the
 * CanBus SSM.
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

public class MPressureDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = MPressureDeviceActivity.class.getSimpleName();
    private Button bntSaveConfig;
    private NiceSpinner sp_active;
    private EditText et_period;


    /**
     * From the setDisplayedChild calls, child 0 is shown for CLOSE (and any unmatched transport),
     * child 1 for the serial panel and child 2 for the TCP panel.
     */
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_TcpServer, vs_Invalid;
    /**
     * A ViewStub can be inflated only once, so these flags make sure initSerial and initTcp each
     * run at most once.
     */
    private boolean isInflatedSerial, isInflatedTcp;

    private NiceSpinner sp_trans;
    //serial
    private NiceSpinner spSerialName, spBaudrate, spSerialType;
    //tcp
    private NiceSpinner spTcpType;
    /**
     * These TCP widgets and the serial spinners above stay null until their ViewStub has been
     * inflated.
     */
    private EditText etIp, etPort;

    //是否输入是否有效
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView finds its widgets in it.
        setContentView(R.layout.activity_mpressure_device);
        // The activity goes onto the ActivityManager stack; the back area later closes it with
        // endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.mpressure_device_setting), false, false);
        initView();
        // initData runs after initView because it sets the selection of spinners that initView has
        // wired up.
        initData();
    }

    private void initView() {
        isInflatedSerial=false;
        sp_active = findViewById(R.id.sp_mode_mpressure_device);
        et_period = findViewById(R.id.et_period_mpressure_device);

        vs_trans = findViewById(R.id.viewflipper_mpressure_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_mpressure_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcp_mpressure_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_mpressure_device);
        sp_trans = findViewById(R.id.sp_trans);

        // Spinner positions follow the order of DeviceTransEnum.toArray, and the listener turns a
        // position back into a value with fromInt, so these two must agree.
        String[] ports = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ports);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(i);
                switch (deviceTransEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The panel is inflated only on first use. Later selections only reload
                        // its data.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // The panel is refilled from the stored connection on every selection, so
                        // values the user typed but did not save are replaced.
                        initSerialData();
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
                        // Any other value makes the invalid stub visible and turns off saving.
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
        bntSaveConfig = findViewById(R.id.btn_save_mpressure_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initData() {
        // MPressure
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getMPressureTrans();
        // The stored getType value is used directly as the spinner position.
        sp_trans.setSelectedIndex(deviceTransEnum.getType());

        int val = ConfigUtil.getInstance().getMPressurePeriod();
        // The stored integer period is turned into text with the pattern "0" for editing.
        et_period.setText(DecimalConvert.numberFormat(val, "0"));

        DeviceActiveEnum mPressureActive = ConfigUtil.getInstance().getMPressureActive();
        sp_active.setSelectedIndex(mPressureActive.getIndex());
    }

    private void initSerial() {
        View view = vs_Serial.inflate();//初始化viewstub
        isInflatedSerial=true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        String[] s = SerialDeviceUtil.getDevice();

        ArrayAdapter<String> adapterP = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, s);
        spSerialName.setAdapter(adapterP);
        String[] b = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterB = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, b);
        spBaudrate.setAdapter(adapterB);

        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        //    MPressure Serial
        DeviceConnection mPressureConnection = ConfigUtil.getInstance().getMPressureSerial();

        String device = mPressureConnection.getDevice();
        String[] device1 = SerialDeviceUtil.getDevice();
        // If the stored device name is not in the current list, index 0 stays, so the first listed
        // device is selected.
        int findDevice = 0;
        for (int i = 0; i < device1.length; i++) {
            if (device.equals(device1[i])) {
                findDevice = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(findDevice);

        // The baud rate is matched as text. For example, a stored 9600 must equal the string
        // "9600" in the list, or the first entry is selected.
        String baudrate = String.valueOf(mPressureConnection.getBaudrate());
        String[] baudrate1 = SerialDeviceUtil.getBaudrate();
        int findBaudrate = 0;
        for (int i = 0; i < baudrate1.length; i++) {
            if (baudrate.equals(baudrate1[i])) {
                findBaudrate = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(findBaudrate);

        int serialType = mPressureConnection.getType();
        // The stored connection type is used directly as the spinner index.
        spSerialType.setSelectedIndex(serialType);
    }

    private void initTcp() {
        View view = vs_TcpServer.inflate();
        isInflatedTcp=true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    private void initTcpData() {
        //    MPressure Serial
        DeviceConnection mPressureConnection = ConfigUtil.getInstance().getMPressureSerial();

        String device = mPressureConnection.getDevice();
        String baudrate = String.valueOf(mPressureConnection.getBaudrate());
        etIp.setText(device);
        etPort.setText(baudrate);

        int serialType = mPressureConnection.getType();
        spTcpType.setSelectedIndex(serialType);

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View view) {
        // Defaults for the locals that the transport branches below fill in.
        String ip = "", port = "", serialName = "", baudrate = "";
        int serialType = 0;
        switch (view.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_mpressure_device:
                // This uses the flag set by the transport listener.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String period = et_period.getText().toString();
                if (CharUtils.isEmpty(period)) {
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                int selectedIndex = sp_active.getSelectedIndex();

                // The transport is read again from the spinner position, not from the listener's
                // last case.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (deviceTransEnum) {
                    // CLOSE stores no connection. It only shows a message and falls through to the
                    // shared saves below.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");

                        break;
                    case SerialPort:

                        serialName = spSerialName.getText().toString();
                        baudrate = spBaudrate.getText().toString();

                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");

                            return;
                        }
                        if (TextUtils.isEmpty(baudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");

                            return;
                        }
                        // The spinner text becomes the integer that is passed to encodeAddress and
                        // stored as the baud rate.
                        int p = Integer.parseInt(baudrate);
                        // The name and baud rate together form the address key that is checked for
                        // occupation under the "MPARESSURE" label.
                        String comAddress = Generator.encodeAddress(serialName, p);
                        // Saving is refused while the encoded address is held by
                        // another user, so two devices never get the same port.
                        boolean isOccupied = CanBus.Instance().getSsm().isOccuption(comAddress, "MPARESSURE");
                        if (isOccupied) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The serial type is stored as the selected spinner index.
                        serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setMPressureSerial(serialName, p, serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                        ip = etIp.getText().toString();
                        port = etPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        serialType = spTcpType.getSelectedIndex();
                        try {
                            // p was declared in the SerialPort case. Cases of one switch share a
                            // scope, so the variable is visible here, but it must be assigned
                            // before use.
                            p = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // This is the same occupation check as for serial, with the IP taking the
                        // place of the device name and the port in place of the baud rate.
                        comAddress = Generator.encodeAddress(ip, p);
                        isOccupied = CanBus.Instance().getSsm().isOccuption(comAddress, "MPARESSURE");
                        if (isOccupied) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // TCP values are written through the serial setter, matching how
                        // initTcpData reads them.
                        ConfigUtil.getInstance().setMPressureSerial(ip, p, serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }

                // This is reached for CLOSE, for a serial or TCP branch that passed its checks,
                // and for the default case. Any early return above skips all three writes, so the
                // period, mode and transport are not saved on their own.
                ConfigUtil.getInstance().setMPressurePeriod(period);
                ConfigUtil.getInstance().setMPressureActive(selectedIndex);
                ConfigUtil.getInstance().setMPressureTrans(deviceTransEnum);

                // The server initialisation is called last, after the period, mode and transport
                // have all been written.
                CanBus.Instance().getSsm().initMPressureServer();
                break;
            default:
                break;
        }


    }
}
