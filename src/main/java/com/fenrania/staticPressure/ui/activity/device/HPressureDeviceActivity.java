/*
 * Settings screen for the high-pressure device. It loads the stored transport, polling period and
 * activation mode from ConfigUtil, lets the user choose closed, serial-port or TCP-server
 * transport, and writes the choices back on save. Picking a transport in the spinner inflates the
 * matching ViewStub on first use, fills it from the stored connection, flips the ViewFlipper to it
 * and sets isValid, which the save handler checks first. Saving validates the fields for the
 * chosen transport and refuses an address the bus manager reports as occupied. It then persists
 * the settings and calls initHPressureServer on the bus manager.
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

public class HPressureDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "HPressureDeviceActivity";
    // 是否启动
    private EditText et_period;
    /**
     * Activation mode spinner: its selected index is saved as the active setting and restored from
     * DeviceActiveEnum.getIndex().
     */
    private NiceSpinner sp_active;


    // 通讯方式
    private NiceSpinner sp_trans;

    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;

    /**
     * The transport listener shows child 0 for closed, child 1 for serial and child 2 for TCP
     * server.
     */
    private ViewFlipper vs_trans;

    // 串口
    private NiceSpinner spSerialName, spBaudrate;
    private NiceSpinner spSerialType;

    /**
     * Set once the serial stub has been inflated. A ViewStub can be inflated only once, so the
     * listener checks this before it calls initSerial.
     */
    private boolean isInflatedSerial;

    // TCPServer

    private EditText etIp, etPort;
    private NiceSpinner spTcpType;

    /**
     * Same guard for the TCP stub. It is not reset in initView and relies on the field default of
     * false.
     */
    private boolean isInflatedTcp;

    // 保存按钮

    private Button bntSaveConfig;

    // save status
    private boolean isValid;


    /**
     * Order matters: the layout must be set before initView looks up views, and initView installs
     * the adapters and the transport listener before initData selects stored indexes in those
     * spinners.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpressure_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hpressure_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * Binds the static views, fills the transport spinner and wires the transport listener, the
     * save button and the back row to this activity's onClick.
     */
    private void initView() {
        isInflatedSerial = false;
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_hpressure_device);
        et_period = (EditText) findViewById(R.id.et_period_hpressure_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_hpressure_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_hpressure_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcp_hpressure_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_hpressure_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transents = DeviceTransEnum.toArray();
        ArrayAdapter<String> sp_trans_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transents);
        sp_trans.setAdapter(sp_trans_adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position maps straight to the enum, so the adapter order from
                // DeviceTransEnum.toArray() must match the numbering fromInt expects.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflation happens only on the first selection. Selecting serial again
                        // reuses the views, but initSerialData reloads the stored values and
                        // discards unsaved edits.
                        if (!isInflatedSerial)
                            initSerial();
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;

                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp)
                            initTcp();
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // Any other transport clears isValid so that a save is refused; the invalid
                    // stub is made visible and the flipper returns to child 0.
                    default:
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_hpressure_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_Back = (LinearLayout) findViewById(R.id.ll_back);
        ll_Back.setOnClickListener(this);

    }

    /**
     * Copies the stored settings into the controls. The period is stored as an int and formatted
     * with the "0" pattern for the text field, and both spinners are positioned by the enum's type
     * or index value.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getHPressureTrans();
        sp_trans.setSelectedIndex(trans.getType());

        int period = ConfigUtil.getInstance().getHPressurePeriod();
        et_period.setText(DecimalConvert.numberFormat(period, "0"));


        DeviceActiveEnum active = ConfigUtil.getInstance().getHPressureActive();
        sp_active.setSelectedIndex(active.getIndex());


    }

    /**
     * Inflates the serial stub and fills the device and baud-rate spinners from the
     * SerialDeviceUtil lists. The type spinner is only looked up here; no adapter is set on it.
     */
    private void initSerial() {
        View serial = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) serial.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) serial.findViewById(R.id.sp_trans_baudreate);

        String[] serialentries = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> sp_serial_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serialentries);
        spSerialName.setAdapter(sp_serial_adapter);

        String[] baudratentries = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> sp_baudrate_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudratentries);
        spBaudrate.setAdapter(sp_baudrate_adapter);

        spSerialType = (NiceSpinner) serial.findViewById(R.id.sp_type_serial);


    }

    /**
     * Requires initSerial to have run first, because it uses the serial spinner fields. Each
     * spinner is positioned by linear search, and a stored value missing from the current list
     * falls back to index 0. Example: a stored baud rate of 9600 becomes "9600" and selects the
     * entry with exactly that text.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getHPressureSerial();
        String device = connection.getDevice();
        String[] serialentries = SerialDeviceUtil.getDevice();
        int devcideindex = 0;
        for (int i = 0; i < serialentries.length; i++) {
            if (device.equals(serialentries[i])) {
                devcideindex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(devcideindex);

        String baudreate = String.valueOf(connection.getBaudrate());
        String[] baudratentries = SerialDeviceUtil.getBaudrate();
        int baudrateindex = 0;
        for (int i = 0; i < baudratentries.length; i++) {
            if (baudreate.equals(baudratentries[i])) {
                baudrateindex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateindex);

        // The stored type value is used directly as the spinner index.
        int ptype = connection.getType();
        spSerialType.setSelectedIndex(ptype);
    }

    /**
     * Inflates the TCP stub and keeps references to its IP, port and type controls.
     */
    private void initTcp() {
        View tcp = vs_TcpServer.inflate();
        isInflatedTcp = true;
        etIp = (EditText) tcp.findViewById(R.id.et_trans_ip);
        etPort = (EditText) tcp.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) tcp.findViewById(R.id.et_trans_type);

    }

    /**
     * TCP settings share the high-pressure serial connection record: the device field holds the IP
     * and the baud-rate field holds the port. This matches how the save handler writes them
     * through setHPressureSerial.
     */
    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getHPressureSerial();
        String device = connection.getDevice();
        String baudreate = String.valueOf(connection.getBaudrate());
        etIp.setText(device);
        etPort.setText(baudreate);
        int ptype = connection.getType();
        spTcpType.setSelectedIndex(ptype);
    }


    /**
     * Handles the save button and the back row. A save returns at the first failed check, so
     * nothing is persisted unless every check for the chosen transport passes.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_save_hpressure_device:
                // isValid is set only by the transport listener and stays false until it has run
                // for a closed, serial or TCP selection.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String period = et_period.getText().toString();
                if (CharUtils.isEmpty(period)) {
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                // Read now, but stored only after the transport-specific checks below have passed.
                int activeindex = sp_active.getSelectedIndex();


                String device;
                String baudreate;
                int ptype;
                String ip;
                String port;
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    // Closed transport stores no connection; only the period, mode and transport
                    // are written after the switch.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        // Both values are spinner texts, so the baud rate is one of the strings
                        // supplied by SerialDeviceUtil.getBaudrate().
                        device = spSerialName.getText().toString();
                        baudreate = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(device)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudreate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudreateInt = Integer.parseInt(baudreate);

                        String address = Generator.encodeAddress(device, baudreateInt);
                        // Refuses the save when the bus manager reports the encoded device+rate
                        // address as occupied by another device.
                        boolean ocuption = CanBus.Instance().getSsm().isOccuption(address, "HPRESSURE");
                        if (ocuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int phPressureType = spSerialType.getSelectedIndex();


                        ConfigUtil.getInstance().setHPressureSerial(device, baudreateInt, phPressureType);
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
                        // The TCP type index is stored in the connection's type field, the same
                        // slot the serial path uses.
                        ptype = spTcpType.getSelectedIndex();
                        int portInt;
                        try {
                            portInt = Integer.parseInt(port.trim());
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // Keeps the port within the TCP range after trimming. For example, " 8080
                        // " and "502" pass, while "0" and "70000" show the invalid-port message.
                        if (portInt < 1 || portInt > 65535) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // Same occupation check as the serial path, applied to the IP and port
                        // encoding.
                        String address2 = Generator.encodeAddress(ip, portInt);
                        ocuption = CanBus.Instance().getSsm().isOccuption(address2, "HPRESSURE");
                        if (ocuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // Written through the serial setter; initTcpData reads it back from that
                        // same record.
                        ConfigUtil.getInstance().setHPressureSerial(ip, portInt, ptype);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    // Any other transport stores no connection but still reaches the common writes
                    // below.
                    default:
                        break;
                }


                // Reached only after every check above has passed. These writes apply to each
                // transport, including closed.
                ConfigUtil.getInstance().setHPressurePeriod(period);
                ConfigUtil.getInstance().setHPressureActive(activeindex);
                ConfigUtil.getInstance().setHPressureTrans(transEnum);

                // Runs after all config writes in this handler, so the bus manager's high-pressure
                // server setup follows the updated stored values.
                CanBus.Instance().getSsm().initHPressureServer();
                break;
            case R.id.ll_back:
                // Removes this activity through the app's ActivityManager, which it joined in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }

    }

}
