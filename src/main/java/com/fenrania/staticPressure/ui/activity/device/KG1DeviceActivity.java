/*
 * Edits the KG1 device settings: type, active mode, address, polling period and a transport that
 * is closed, a serial port or a TCP server. The settings are written through ConfigUtil, and the
 * KG1 server is then initialised through CanBus. onCreate builds the views before initData loads
 * the stored values into them. Choosing a transport switches the ViewFlipper panel, inflates the
 * serial or TCP stub on first use, refills it from the stored connection each time and sets
 * isValid. onClick validates the common fields and the active panel, stores the connection, then
 * the basic settings and transport, and finally calls initKG1Server.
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
 * KG1设备设置
 */
public class KG1DeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "KG1DeviceActivity";

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;

    private NiceSpinner spSerialPort, spSerialBaudreate, spSerialType;
    private NiceSpinner spTcpType;

    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private ViewStub vs_Serial, vs_TcpServer, vs_Invalid;
    private EditText et_address;
    private EditText et_period;
    private Button bntSaveConfig;
    /**
     * Each flag guards its stub's single inflate call; until it is true, the matching panel's
     * spinners and fields are null.
     */
    private boolean isInflatedSerial, isInflatedTcpServer;
    /**
     * Starts false and is set only by the spinner listener, so saving is refused until a transport
     * selection has been reported, and again whenever the default branch ran.
     */
    private boolean isValid;

    private EditText etServerIp, etServerPort;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg1_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.kg1_device_setting), false, false);

        // initView must come first because initData sets text and selected indices on views looked
        // up there.
        initView();
        initData();

    }


    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;

        et_address = (EditText) findViewById(R.id.et_address_kg1_device);
        et_period = (EditText) findViewById(R.id.et_period_kg1_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_kg1_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_kg1_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_kg1_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_kg1_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] tranList = DeviceTransEnum.toArray();
        ArrayAdapter transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tranList);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is mapped back with fromInt, so it must follow the
                // DeviceTransEnum.toArray order used for the adapter. Flipper child 0 is used for
                // CLOSE, 1 for serial and 2 for the TCP server.
                DeviceTransEnum _trans = DeviceTransEnum.fromInt(i);
                switch (_trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);

                        if (!isInflatedSerial){
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer){
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // Any other transport shows the invalid stub, returns the flipper to child
                        // 0 and clears isValid so that save is refused.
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


        bntSaveConfig = (Button) findViewById(R.id.btn_save_kg1_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_kg1_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_kg1_device);

        ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    private void initData() {

        // The type is stored as a spinner position and the active mode is shown by its enum index,
        // so sp_type and sp_active must list their entries in that same order.
        int _type = ConfigUtil.getInstance().getKG1Type();
        sp_type.setSelectedIndex(_type);

        DeviceActiveEnum _active = ConfigUtil.getInstance().getKG1Active();
        sp_active.setSelectedIndex(_active.getIndex());

        int _address = ConfigUtil.getInstance().getKG1Address();
        et_address.setText(String.valueOf(_address));

        DeviceTransEnum _trans = ConfigUtil.getInstance().getKG1Trans();
        sp_trans.setSelectedIndex(_trans.getType());

        int _period =ConfigUtil.getInstance().getKG1Period();
        et_period.setText(String.valueOf(_period));
    }


    /**
     * Inflates the serial stub once and fills the port and baud spinners from
     * SerialDeviceUtil.getDevice and getBaudrate; initSerialData searches these same lists to find
     * the positions to select.
     */
    private void initSerial(){
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialPort = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter _deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(_deviceAdapter);


        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter _baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(_baudrateAdapter);

        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData(){
        DeviceConnection dc = ConfigUtil.getInstance().getKG1Serial();
        String _port = dc.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        // Finds the stored device's position in the list; when the device is not listed, the index
        // stays 0 and the first device is preselected.
        int iPort = 0;
        for (int i = 0; i < devices.length; i++) {
            if (_port.equals(devices[i])) {
                iPort = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(iPort);


        // The stored baudrate is turned into text to compare with the list entries, so 9600
        // becomes "9600"; with no match the first entry stays selected.
        String _baudrate = String.valueOf(dc.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int ibaudrate = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (_baudrate.equals(baudrates[i])) {
                ibaudrate = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(ibaudrate);

        int _types = dc.getType();
        spSerialType.setSelectedIndex(_types);
    }


    private void initTcpServer(){
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;

        etServerIp = (EditText) view.findViewById(R.id.et_trans_ip);
        etServerPort = (EditText) view.findViewById(R.id.et_trans_port);

        spTcpType = (NiceSpinner) view.findViewById(R.id.et_trans_type);
    }

    /**
     * Reads the same stored connection as the serial panel, using its device field as the IP and
     * its baudrate field as the port, because save writes both transports through setKG1Serial.
     */
    private void initTcpServerData(){
        DeviceConnection dc = ConfigUtil.getInstance().getKG1Serial();
        String _ip = dc.getDevice();
        String _port = String.valueOf(dc.getBaudrate());
        etServerIp.setText(_ip);
        etServerPort.setText(_port);

        int _types = dc.getType();
        spTcpType.setSelectedIndex(_types);
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_kg1_device:
                if (!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // Address and period are checked here only for being non-empty, and they are
                // passed on as text to their setters.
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

                // CLOSE has no case below, so no connection is written and only the basic settings
                // and the transport are saved.
                DeviceTransEnum _trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (_trans){
                    case SerialPort:
                        // Both values are the spinners' shown text, so the baudrate parsed below
                        // is one of the entries that initSerial loaded from SerialDeviceUtil.
                        String sConnection = spSerialPort.getText().toString();
                        String sBaudrate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(sConnection)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(sBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int serialBaudrate = Integer.parseInt(sBaudrate);
                        String _serial = Generator.encodeAddress(sConnection, serialBaudrate);
                        // Device and baudrate are encoded into one key and checked against the
                        // "KG1" owner; when isOccuption returns true the save stops before any
                        // setting is stored.
                        if (CanBus.Instance().getSsm().isOccuption(_serial,"KG1")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The serial type is saved as its spinner position, the same index that
                        // initSerialData restores with setSelectedIndex.
                        int _serialtype = spSerialType.getSelectedIndex();

                        //保存串口配置信息
                        ConfigUtil.getInstance().setKG1Serial(sConnection,serialBaudrate,_serialtype);
                        break;
                    case TCPSERVER:
                        String sIp = etServerIp.getText().toString();
                        String sPort = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(sIp)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(sPort)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int _tcptype = spTcpType.getSelectedIndex();
                        int _port;
                        // For example "502" gives 502, while text such as "50a" throws and the
                        // save stops with a toast before anything is written.
                        try {
                            _port = Integer.parseInt(sPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        String _tcp = Generator.encodeAddress(sIp,  _port);
                        if (CanBus.Instance().getSsm().isOccuption(_tcp,"KG1")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The IP and port go into the same slots as a serial device and baudrate,
                        // replacing any stored serial connection.
                        ConfigUtil.getInstance().setKG1Serial(sIp,_port,_tcptype);
                        break;
                }

                // Basic settings are written only after the chosen transport has passed its
                // checks, so any return above leaves every stored value unchanged.
                int type = sp_type.getSelectedIndex();
                int mode = sp_active.getSelectedIndex();

                //保存基本配置信息
                ConfigUtil.getInstance().setKG1Type(type);
                ConfigUtil.getInstance().setKG1Address(address);
                ConfigUtil.getInstance().setKG1Active(mode);
                ConfigUtil.getInstance().setKG1Period(period);

                //保存trans信息
                ConfigUtil.getInstance().setKG1Trans(_trans);

                //初始化KG1服务
                CanBus.Instance().getSsm().initKG1Server();
                
                break;
            case R.id.ll_back:
                // Ends the activity through ActivityManager, the counterpart of the pushStack call
                // in onCreate.
                ActivityManager.getInstance().endActivity(KG1DeviceActivity.this);
                break;
            default:
                break;
        }
    }


}
