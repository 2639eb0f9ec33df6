/*
 * Lets the user view, edit and save the KG2 instrument settings held by the ConfigUtil singleton:
 * model, active mode, address, sampling period and transport. onCreate builds the views, then
 * initData loads the stored values into them. Choosing a transport in the sp_trans spinner flips a
 * ViewFlipper to the matching panel, inflating its ViewStub on first use and filling it from the
 * stored connection. The same listener sets isValid, which gates saving. On save, onClick
 * validates the inputs, checks through CanBus that the chosen connection is not occupied, writes
 * every setting back to ConfigUtil and then asks CanBus to reinitialise the KG2 server.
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
 * KG2仪表的设置
 */
public class KG2DeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = KG2DeviceActivity.class.getSimpleName();
    private NiceSpinner sp_type,sp_active;
    private EditText et_address, et_period;
    private Button bntSaveConfig;
    private NiceSpinner sp_trans,spTcpType,spSerialPort;
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_TcpServer, vs_Invalid;
    /**
     * A ViewStub can be inflated only once, since a second inflate call throws, so these flags
     * record whether the serial and TCP panels and their fields already exist.
     */
    private boolean isInflatedSerial, isInflatedTcpServer;
    private boolean isValid;//判断当前的通讯地址是否有效,有效，才可进行流程操作
    private EditText etServerIp, etServerPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;

    /**
     * initView must run before initData, because initData writes into the spinners and text fields
     * that initView looks up.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg2_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.kg2_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        et_address = findViewById(R.id.et_address_kg2_device);
        et_period = findViewById(R.id.et_period_kg2_device);
        vs_trans = findViewById(R.id.viewflipper_kg2_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_kg2_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_kg2_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_kg2_device);

        //通讯方式
        sp_trans = findViewById(R.id.sp_trans);
        // The spinner position is later turned back into a transport with DeviceTransEnum.fromInt,
        // so the order of toArray must match the enum's positions.
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter transAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each mode shows flipper child 0, 1 or 2. The serial and TCP panels are built on
                // their first selection and reloaded from ConfigUtil every time they are chosen,
                // which overwrites any unsaved edits in that panel.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE://关闭通讯
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        // Closing the transport needs no panel fields, so it still counts as a
                        // valid choice and can be saved.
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
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // Any position that fromInt maps to another value shows the invalid stub and
                    // clears isValid, so onClick refuses to save until a known mode is picked.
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

        //保存配置
        bntSaveConfig = findViewById(R.id.btn_save_kg2_device);
        bntSaveConfig.setOnClickListener(this);

        //KG2型号选择
        sp_type = findViewById(R.id.sp_type_kg2_device);

        //是否在线采集数据
        sp_active = findViewById(R.id.sp_mode_kg2_device);
        //返回按钮
        LinearLayout llBackBtn = findViewById(R.id.ll_back);
        llBackBtn.setOnClickListener(this);
    }

    /**
     * The stored integers for model and active mode are used directly as spinner positions, so
     * they rely on the stored codes matching the order of the spinner items.
     */
    private void initData() {
        //数据的展示都在ConfigUtil类中获取数据，后期修改数据也在此类中修改
        //KG2型号选择
        int kg2Type = ConfigUtil.getInstance().getKG2Type();
        sp_type.setSelectedIndex(kg2Type);
        //是否在线采集数据
        DeviceActiveEnum kg2Active = ConfigUtil.getInstance().getKG2Active();
        sp_active.setSelectedIndex(kg2Active.getIndex());
        //设备通讯地址
        int kg2Address = ConfigUtil.getInstance().getKG2Address();
        et_address.setText(String.valueOf(kg2Address));
        //通讯类型
        DeviceTransEnum kg2Trans = ConfigUtil.getInstance().getKG2Trans();
        // The stored transport's getType value is used as the spinner position, the same number
        // the listener turns back into an enum with fromInt.
        sp_trans.setSelectedIndex(kg2Trans.getType());
        //KG2采集频率
        int kg2Period = ConfigUtil.getInstance().getKG2Period();
        et_period.setText(String.valueOf(kg2Period));
    }


    /**
     * Builds the serial panel. The port and baud-rate spinners list whatever SerialDeviceUtil
     * reports, while the serial type spinner is given no adapter here.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = view.findViewById(R.id.sp_trans_baudreate);
        //串口下拉选项
        String device[] = SerialDeviceUtil.getDevice();
        ArrayAdapter transAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, device);
        spSerialPort.setAdapter(transAdapter);
        //波特率下拉选项
        String baudrate[] = SerialDeviceUtil.getBaudrate();
        ArrayAdapter transAdapter1 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrate);
        spSerialBaudreate.setAdapter(transAdapter1);

        spSerialType = view.findViewById(R.id.sp_type_serial);

    }

    /**
     * Maps the stored connection back onto spinner positions by searching the option lists for an
     * equal string. A value not in the list falls back to index 0, the first entry.
     */
    private void initSerialData() {
        DeviceConnection kg2Serial = ConfigUtil.getInstance().getKG2Serial();
        //串口
        int spSerialPortIndex = 0;
        String device = kg2Serial.getDevice();
        String[] strings = SerialDeviceUtil.getDevice();
        for (int i = 0; i < strings.length; i++) {
            if (device.equals(strings[i])) {
                spSerialPortIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(spSerialPortIndex);
        //波特率
        int spSerialBaudrateIndex = 0;
        // The baud rate is stored as an int but listed as text, so it is compared as a string. A
        // stored 9600 matches an entry "9600" and selects its index; a value missing from the list
        // leaves index 0.
        String baudrate = String.valueOf(kg2Serial.getBaudrate());
        String[] strings1 = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < strings1.length; i++) {
            if (baudrate.equals(strings1[i])) {
                spSerialBaudrateIndex = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(spSerialBaudrateIndex);
        int type = kg2Serial.getType();
        spSerialType.setSelectedIndex(type);
    }


    /**
     * Builds the TCP panel once. Unlike the serial panel, it uses free-text fields for the IP and
     * the port.
     */
    private void initTcpServer() {
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = view.findViewById(R.id.et_trans_ip);
        etServerPort = view.findViewById(R.id.et_trans_port);
        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    /**
     * The TCP panel reads the same stored connection as the serial panel: its device string is
     * shown as the IP and its baud-rate number as the port. This matches how the save branch
     * writes IP and port through setKG2Serial.
     */
    private void initTcpServerData() {
        DeviceConnection kg2Serial = ConfigUtil.getInstance().getKG2Serial();
        String device = kg2Serial.getDevice();
        String baudrate = String.valueOf(kg2Serial.getBaudrate());
        etServerIp.setText(device);
        etServerPort.setText(baudrate);
        int type = kg2Serial.getType();
        spTcpType.setSelectedIndex(type);
    }


    /**
     * Handles both the save button and the back row, told apart by view id.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_kg2_device:
                // isValid reflects the last transport chosen in the spinner. It starts false and
                // is only set by the selection listener.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String address = et_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }
                //频率
                String period = et_period.getText().toString();
                if (TextUtils.isEmpty(period)) {
                    ToastUtil.showMsg("频率不能为空");
                    return;
                }
                //通讯方式
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                // Transport-specific fields are validated and stored first. Every failing check
                // returns before any setter runs, so a rejected save leaves ConfigUtil unchanged.
                switch (dte) {
                    case SerialPort:
                        String serialPortStr = spSerialPort.getText().toString();
                        String baudrateStr = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialPortStr)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrateStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(baudrateStr);
                        // The port name and baud rate are encoded into one address, which
                        // isOccuption checks together with the label "KG2". An occupied result
                        // stops the save.
                        String oldAddressSerial = Generator.encodeAddress(serialPortStr, baudrate);
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(oldAddressSerial, "KG2")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //串口类型
                        int type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setKG2Serial(serialPortStr, baudrate,type);
                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        String port = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        //TCPSERVER 通讯类型
                        int typetcp = spTcpType.getSelectedIndex();
                        // Unlike the IP, the port text is parsed inside a guard, so non-numeric
                        // input such as "80a" shows a message instead of throwing.
                        int portInt;
                        try {
                            portInt = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        String oldAddress = Generator.encodeAddress(ip, portInt);
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(oldAddress, "KG2")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Stores the TCP settings through the same setter as the serial settings,
                        // with the IP in the device slot and the port in the baud-rate slot.
                        ConfigUtil.getInstance().setKG2Serial(ip, portInt,typetcp);
                        break;
                    // CLOSE needs no connection details, so nothing transport-specific is written
                    // and the previously stored connection stays as it was.
                    default:
                        break;
                }

                //KG2类型
                int typeKg2 = sp_type.getSelectedIndex();
                // Model and active mode are stored as the spinners' raw positions. Address and
                // period are passed on as the text the user typed, checked here only for
                // emptiness.
                int activeKg2 = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setKG2Type(typeKg2);
                //地址
                ConfigUtil.getInstance().setKG2Address(address);
                //是否在线采集数据
                ConfigUtil.getInstance().setKG2Active(activeKg2);
                ConfigUtil.getInstance().setKG2Period(period);
                // The transport enum is saved after all other fields. The KG2 server is
                // reinitialised only once every setter has run, so it comes after all new values
                // have been handed to ConfigUtil.
                ConfigUtil.getInstance().setKG2Trans(dte);
                //重启KG2设备服务
                CanBus.Instance().getSsm().initKG2Server();
                break;
            case R.id.ll_back:
                // Leaves through ActivityManager, which received this activity in onCreate via
                // pushStack.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
        }
    }
}
