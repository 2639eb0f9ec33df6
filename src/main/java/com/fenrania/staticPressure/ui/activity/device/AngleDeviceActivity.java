/*
 * Edits and saves the angle device's settings: its type, start mode, address and the transport it
 * talks over. onCreate fills the widgets from ConfigUtil. Picking a transport in sp_trans inflates
 * that transport's stub on first use, reloads its fields from the stored angle connection, flips
 * the ViewFlipper to its page and sets isValid. The save button checks isValid and the address,
 * then validates the chosen transport's fields and, unless the encoded address is occupied, stores
 * them before writing the shared fields and calling initInclinationServer. The back row ends the
 * activity through ActivityManager.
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

public class AngleDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "AngleDeviceActivity";
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private EditText et_address;
    private Button bntSaveConfig;
    /**
     * Page holder for the transport settings; the listener below uses children 0, 1, 2, 5 and 6 of
     * this flipper as laid out in the XML.
     */
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;

    /**
     * The TCP, Bluetooth, CAN and serial widgets stay null until their stub is inflated, so every
     * method that reads them runs only after the matching init method.
     */
    private EditText etIp;
    private EditText etPort;
    private NiceSpinner spTcpType;

    private EditText etBlueMac;

    private TextView tvCanParam;

    /**
     * Each stub is inflated at most once, guarded by its isInflated flag, because ViewStub.inflate
     * fails once the stub has already replaced itself in its parent.
     */
    private ViewStub vs_Serial;
    private ViewStub vs_Blue;
    private ViewStub vs_Can;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;

    private NiceSpinner spSerialType;

    //通讯状态是否有效
    private boolean isValid;

    /**
     * These flags stay true for the activity's lifetime, so later selections of the same transport
     * reuse the already inflated views.
     */
    private boolean isInflatedSerial;

    private boolean isInflatedBlue;

    private boolean isInflatedCan;

    private boolean isInflatedTcp;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into spinners that initView
        // looks up.
        setContentView(R.layout.activity_angle_device);
        // Pushed here and removed by endActivity in the back-row click.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.angle_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        et_address = findViewById(R.id.et_address_angle_device);
        vs_trans = findViewById(R.id.viewflipper_angle_device);

        vs_Serial = findViewById(R.id.viewstub_trans_serial_angle_device);
        vs_Blue = findViewById(R.id.viewstub_trans_blue_angle_device);
        vs_Can = findViewById(R.id.viewstub_trans_can_angle_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcp_angle_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_angle_device);
        sp_trans = findViewById(R.id.sp_trans);


        // The spinner order from toArray must match fromInt(position) and getType(), because the
        // listener maps a position straight back to the enum and initData selects by type.
        String[] transItems = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For a known transport the stub is inflated only the first time, but its data is
                // reloaded on every selection. For example, choosing SerialPort twice inflates
                // once and calls initSerialData twice.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        // CLOSE shows page 0 and still counts as valid, so a save with the
                        // transport closed is accepted.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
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
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(5);
                        isValid = true;
                        break;
                    case BlueTooth:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedBlue) {
                            initBlue();
                        }
                        initBlueData();
                        vs_trans.setDisplayedChild(6);
                        isValid = true;
                        break;
                    default:
                        // Any other value sets isValid to false, and a later save stops with a
                        // toast. Calling setVisibility on a ViewStub inflates it.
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

        // The save button and the back row share this activity as their listener, and onClick
        // tells them apart by view id.
        bntSaveConfig = findViewById(R.id.btn_save_angle_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_angle_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_angle_device);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initBlue() {
        View view = vs_Blue.inflate();
        isInflatedBlue = true;
        etBlueMac = (EditText) view.findViewById(R.id.et_trans_blue);
    }

    /**
     * sp_type takes the stored int as its index directly, sp_active takes getIndex() and sp_trans
     * takes getType(). Each spinner's item order must therefore line up with these stored values.
     */
    private void initData() {

        int angleType = ConfigUtil.getInstance().getAngleType();
        sp_type.setSelectedIndex(angleType);

        DeviceActiveEnum angleActive = ConfigUtil.getInstance().getAngleActive();
        sp_active.setSelectedIndex(angleActive.getIndex());

        int angleAddress = ConfigUtil.getInstance().getAngleAddress();
        et_address.setText(String.valueOf(angleAddress));

        DeviceTransEnum angleTrans = ConfigUtil.getInstance().getAngleTrans();
        sp_trans.setSelectedIndex(angleTrans.getType());
    }

    /**
     * Fills the serial-name and baud-rate spinners from SerialDeviceUtil. The same lists are
     * fetched again in initSerialData to map stored values back to indexes.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, device);
        spSerialName.setAdapter(adapter);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(baudrateAdapter);
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection angleSerial = ConfigUtil.getInstance().getAngleSerial();
        String deviceName = angleSerial.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        // If the stored device or baud rate is not in the current list, the index stays 0. For
        // example, a stored rate missing from the list shows the first entry, and saving then
        // stores that entry instead.
        int thisDevice = 0;
        for (int i = 0; i < devices.length; i++) {
            if (deviceName.equals(devices[i])) {
                thisDevice = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(thisDevice);
        // The stored rate is an int and is matched as text, so 9600 is compared as "9600".
        String baudrateText = String.valueOf(angleSerial.getBaudrate());
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        int thisRate = 0;
        for (int i = 0; i < baudrate.length; i++) {
            if (baudrateText.equals(baudrate[i])) {
                thisRate = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(thisRate);
        int type = angleSerial.getType();
        spSerialType.setSelectedIndex(type);
    }

    private void initTcp() {
        View view = vs_TcpServer.inflate();
        isInflatedTcp = true;
        etIp = (EditText) view.findViewById(R.id.et_trans_ip);
        etPort = (EditText) view.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) view.findViewById(R.id.et_trans_type);
    }

    private void initTcpData() {
        // TCP reuses the stored angle connection: device holds the IP, baudrate holds the port and
        // type holds the TCP type. This matches setAngleSerial(ip, port, spTcp) in onClick. For
        // example, a stored port of 502 shows "502".
        DeviceConnection angleSerial = ConfigUtil.getInstance().getAngleSerial();
        String device = angleSerial.getDevice();
        String s = String.valueOf(angleSerial.getBaudrate());
        etIp.setText(device);
        etPort.setText(s);
        int type = angleSerial.getType();
        spTcpType.setSelectedIndex(type);
    }

    private void initBlueData() {
        // For Bluetooth the connection's device field holds the MAC, and onClick saves it with 0
        // for both baud rate and type.
        DeviceConnection angleSerial = ConfigUtil.getInstance().getAngleSerial();
        String device = angleSerial.getDevice();
        etBlueMac.setText(device);
    }

    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = (TextView) view.findViewById(R.id.tv_param_can);
    }

    /**
     * CAN has no editable fields. The page shows the CAN channel's connection text, or a message
     * asking to open the CAN driver first when the CAN transport is CLOSE.
     */
    private void initCanData() {

        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN驱动,否则无法打开");
        } else {
            DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(canSerial.toString());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_save_angle_device:
                // isValid reflects the last transport selection, so an unsupported transport
                // blocks the save before anything is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                //通讯地址
                String address = et_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }
                // The transport is read again from the spinner rather than from the stored config,
                // so the save matches what is on screen.
                int selectedIndex = sp_trans.getSelectedIndex();
                DeviceTransEnum dte = DeviceTransEnum.fromInt(selectedIndex);
                // CLOSE has no case here: no connection is written, but the shared fields below
                // are still saved and CLOSE is stored as the transport.
                switch (dte) {
                    case SerialPort:
                        String serialName = spSerialName.getText().toString();
                        String baudrateText = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrateText)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The baud rate text comes from the spinner list, so it is parsed without
                        // a guard, unlike the typed TCP port.
                        int baudrate = Integer.parseInt(baudrateText);
                        // The name and rate are encoded into one key and checked for occupancy
                        // under the INCLINATION tag. If it is occupied, the method returns before
                        // any setting is saved.
                        String s = Generator.encodeAddress(serialName, baudrate);
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(s, "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The serial type index is stored as-is, and initSerialData later restores
                        // it with setSelectedIndex.
                        int type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setAngleSerial(serialName, baudrate, type);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case CAN:
                        // The angle device borrows the CAN channel's own connection, so that
                        // channel must be open. Its device and baud rate are copied with type 0.
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }
                        DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
                        String s1 = Generator.encodeAddress(canSerial.getDevice(), canSerial.getBaudrate());
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(s1, "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setAngleSerial(canSerial.getDevice(), canSerial.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case TCPSERVER:
                        String ip = etIp.getText().toString();
                        String portText = etPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(portText)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The typed port is parse-guarded: for example, "abc" shows an
                        // invalid-port toast and nothing is saved.
                        int port;
                        try {
                            port = Integer.parseInt(portText);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        String s2 = Generator.encodeAddress(ip, port);
                        int spTcp = spTcpType.getSelectedIndex();
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(s2, "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setAngleSerial(ip, port, spTcp);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case BlueTooth:
                        String mac = etBlueMac.getText().toString();
                        if (TextUtils.isEmpty(mac)) {
                            ToastUtil.showMsg("蓝牙MAC内容不能为空");
                            return;
                        }
                        // Bluetooth has no rate, so the MAC is encoded with 0 for the occupancy
                        // check and stored with 0, 0.
                        String s3 = Generator.encodeAddress(mac, 0);
                        //判断当前通讯是否被占用
                        if (CanBus.Instance().getSsm().isOccuption(s3, "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setAngleSerial(mac, 0, 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                }

                //类型
                int typeIndex = sp_type.getSelectedIndex();
                //启动方式
                int activeIndex = sp_active.getSelectedIndex();
                //保存配置参数
                ConfigUtil.getInstance().setAngleType(typeIndex);
                // The address is saved as the raw text; the only check on it above is that it is
                // not empty.
                ConfigUtil.getInstance().setAngleAddress(address);
                ConfigUtil.getInstance().setAngleActive(activeIndex);
                // The transport is stored only after its connection passed validation, or directly
                // for CLOSE.
                ConfigUtil.getInstance().setAngleTrans(dte);

                // Runs only when no check above returned early, and only after every setter has
                // run.
                CanBus.Instance().getSsm().initInclinationServer();
                break;
            case R.id.ll_back:
                // Pairs with the pushStack call in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }

    }


}
