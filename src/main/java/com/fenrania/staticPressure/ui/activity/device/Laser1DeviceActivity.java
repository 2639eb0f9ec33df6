/*
 * Edits and saves the configuration of the first laser device: its type, active mode, address,
 * polling period and transport, which is off, a serial port or a TCP server. onCreate builds the
 * views and then fills them from ConfigUtil. Choosing a transport in the spinner inflates that
 * transport's ViewStub the first time and reloads its fields from the stored connection. On save,
 * the click handler checks the inputs. For serial or TCP it also asks the CanBus service manager
 * whether the encoded address is occupied for LASER1. Only then does it write everything back to
 * ConfigUtil and re-initialise the laser server.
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
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 激光1设备配置
 */

public class Laser1DeviceActivity extends TitledActivity implements View.OnClickListener {
    private EditText et_address;
    private EditText et_period;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    /**
     * These serial and TCP widgets stay null until their ViewStub is inflated by the transport
     * spinner listener.
     */
    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;
    private NiceSpinner spTcpType;
    /**
     * The flipper shows child 0 for a closed transport, 1 for serial and 2 for TCP server,
     * matching the setDisplayedChild calls in the listener.
     */
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;//保存配置
    private boolean isInflatedSerial;//是否加载Serial View
    private boolean isInflatedTcpServer;//是否加载TcpServer View
    /**
     * Set by the transport spinner listener. It is false only for a transport value the switch
     * does not recognise, and saving is refused while it is false.
     */
    private boolean isValid;
    private EditText etServerIp;
    private EditText etServerPort;
    private static final String TAG = "Laser1DeviceActivity";

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser1_device);
        // Registering here lets the back button close this screen through
        // ActivityManager.endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.laser1_device_setting), false, false);
        // initView must run before initData because initData writes into the spinners and edit
        // texts that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        et_address = (EditText) findViewById(R.id.et_address_laser1_device);
        et_period = (EditText) findViewById(R.id.et_period_laser1_device);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_laser1_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_laser1_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_laser1_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_laser1_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions are turned back into enum values with fromInt(position), so this
        // array's order must match the enum's integer values.
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(position);
                switch (deviceTransEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // A ViewStub can only be inflated once, so the flag stops a second inflate
                        // when the user switches back to serial.
                        if(!isInflatedSerial){
                            initSerial();
                        }
                        // Runs on every selection, so any unsaved edits in the serial fields are
                        // replaced with the stored values.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTcpServer){
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // For an unrecognised transport, the invalid stub is shown and isValid is
                        // cleared, which blocks saving in onClick.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = (Button) findViewById(R.id.btn_save_laser1_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_laser1_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_laser1_device);
        ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    /**
     * 初始化激光ui
     */
    private void initData() {
        int type = ConfigUtil.getInstance().getLaser1Type();
        sp_type.setSelectedIndex(type);

        DeviceActiveEnum active = ConfigUtil.getInstance().getLaser1Active();
        sp_active.setSelectedIndex(active.getIndex());

        int address = ConfigUtil.getInstance().getLaser1Address();
        et_address.setText(String.valueOf(address));

        DeviceTransEnum transEnum = ConfigUtil.getInstance().getLaser1Trans();
        // getType() is used as the spinner index, mirroring the fromInt(position) lookup in the
        // listener.
        sp_trans.setSelectedIndex(transEnum.getType());

        int period = ConfigUtil.getInstance().getLaser1Period();
        et_period.setText(String.valueOf(period));
    }

    /**
     * 初始化串口配置
     */
    private void initSerial() {
        // inflate() returns the inflated layout, and the serial widgets are then looked up from
        // that view.
        View inflate = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) inflate.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) inflate.findViewById(R.id.sp_trans_baudreate);
        // initSerialData matches the stored device against a second getDevice() call by string, so
        // the index it picks is only right if both calls return the same order.
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, device);
        spSerialPort.setAdapter(adapter);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrate);
        spSerialBaudreate.setAdapter(baudAdapter);
        spSerialType = (NiceSpinner) inflate.findViewById(R.id.sp_type_serial);

    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getLaser1Serial();
        String port = connection.getDevice();
        String[] device = SerialDeviceUtil.getDevice();
        // Stays 0 when the stored device is not in the list, so the first listed port is selected
        // in that case.
        int portIndex = 0;
        for (int i = 0; i < device.length; i++) {
            if (port.equals(device[i])) {
                portIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(portIndex);
        // The stored integer baudrate is turned into text so it can be compared with the list
        // entries, e.g. 9600 becomes "9600" and matches the entry "9600" if present.
        String baudreate = String.valueOf(connection.getBaudrate());
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        int baudreateIndex = 0;
        for (int i = 0; i < baudrate.length; i++) {
            if (baudreate.equals(baudrate[i])) {
                baudreateIndex = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudreateIndex);
        int type = connection.getType();
        spSerialType.setSelectedIndex(type);
    }

    /**
     * 初始化tcpserver配置
     */
    private void initTcpServer() {
        View inflate = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = (EditText) inflate.findViewById(R.id.et_trans_ip);
        etServerPort = (EditText) inflate.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) inflate.findViewById(R.id.et_trans_type);
    }

    private void initTcpServerData() {
        // Reads the same laser1 connection record used for serial, showing its device string as
        // the IP and its baudrate value as the port. This matches how the TCP branch of onClick
        // saves them.
        DeviceConnection connection = ConfigUtil.getInstance().getLaser1Serial();
        String port = connection.getDevice();
        String baudreate = String.valueOf(connection.getBaudrate());
        etServerIp.setText(port);
        etServerPort.setText(baudreate);
        int type = connection.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_laser1_device:
                // Fails only when the spinner listener saw an unrecognised transport.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // Address and period are checked only for emptiness and are passed on as text, so
                // they are not parsed as numbers here.
                String address = et_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }
                String period = et_period.getText().toString();
                if (TextUtils.isEmpty(period)) {
                    ToastUtil.showMsg("频率不能为空");
                    return;
                }
                // The transport is read again from the spinner index rather than from the
                // listener's state.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    case SerialPort:
                        String orientationSerialAddress = spSerialPort.getText().toString();
                        String baudrateSerial = spSerialBaudreate.getText().toString();
                        if(TextUtils.isEmpty(orientationSerialAddress)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(baudrateSerial)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(baudrateSerial);
                        // Serial port and baudrate are encoded into one address string, which is
                        // the key used for the occupancy check.
                        String seAddress = Generator.encodeAddress(orientationSerialAddress, baudrate);
                        // If another user already holds this address, nothing is saved and the
                        // method returns before any ConfigUtil write.
                        if(CanBus.Instance().getSsm().isOccuption(seAddress,"LASER1")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int serialIndex = spSerialType.getSelectedIndex();
                        // Stores the device path, baudrate and selected serial type index as the
                        // laser1 connection.
                        ConfigUtil.getInstance().setLaser1Serial(orientationSerialAddress,baudrate,serialIndex);
                        break;
                    case TCPSERVER:
                        String orientationIp = etServerIp.getText().toString();
                        String orientationPort = etServerPort.getText().toString();
                        if(TextUtils.isEmpty(orientationIp)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(orientationPort)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int tcpserverIndex = spTcpType.getSelectedIndex();
                        int port;
                        // A non-numeric port such as "80a" shows a toast and returns, so nothing
                        // is saved.
                        try {
                            port = Integer.parseInt(orientationPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // IP and port are encoded the same way as the serial address, so both
                        // transports share one occupancy check.
                        String address1 = Generator.encodeAddress(orientationIp, port);
                        if(CanBus.Instance().getSsm().isOccuption(address1,"LASER1")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // TCP settings go through the same laser1 connection setter, with the IP
                        // in the device slot and the port in the baudrate slot.
                        ConfigUtil.getInstance().setLaser1Serial(orientationIp,port,tcpserverIndex);
                        break;
                    // For a closed transport no connection is written, and only the common fields
                    // below are saved.
                    default:
                }
                // The common fields are written only after every check above has passed, so an
                // early return leaves the stored configuration unchanged.
                int baseIndex = sp_type.getSelectedIndex();
                int activeIndex = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setLaser1Type(baseIndex);
                ConfigUtil.getInstance().setLaser1Address(address);
                ConfigUtil.getInstance().setLaser1Active(activeIndex);
                ConfigUtil.getInstance().setLaser1Period(period);
                ConfigUtil.getInstance().setLaser1Trans(transEnum);
                // Runs after all values are stored, so the laser server starts with the new
                // configuration.
                CanBus.Instance().getSsm().initLaser1Server();
                break;
        }

    }
}
