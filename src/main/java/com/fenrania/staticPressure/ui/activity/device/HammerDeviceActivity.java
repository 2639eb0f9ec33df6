/*
 * Edits and saves the hammer device settings: sensor type, working mode, address, report period
 * and one transport (closed, CAN, serial port or TCP server). onCreate builds the views, then
 * initData loads the stored values from the ConfigUtil singleton into them. Choosing a transport
 * inflates that transport's ViewStub once, refills it from config, flips the ViewFlipper to its
 * page and sets isValid. The save click checks the inputs and whether the bus address is occupied.
 * It then writes everything back to ConfigUtil and calls initHammerServer on the bus's getSsm().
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

public class HammerDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = HammerDeviceActivity.class.getSimpleName();

    private EditText et_address;
    /**
     * Flipper pages are addressed by index: 0 for CLOSE and for any unmatched transport, 1 for
     * CAN, 2 for serial port and 3 for TCP server. The layout's child order must match these
     * indexes.
     */
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;

    private NiceSpinner sp_active;//模式
    private ViewStub vs_Can;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    private NiceSpinner sp_type;//传感器类型
    private EditText et_period;//上报周期

    //标识
    private boolean isValid;//是否找到哪一项
    /**
     * Each isInflated flag records that its ViewStub has already been inflated. ViewStub.inflate
     * works only once because the stub replaces itself in its parent, so a second call would
     * throw.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;
    private boolean isInflatedCan;
    /**
     * The panel views below stay null until their ViewStub is inflated by initCan, initSerial or
     * initTcpServer.
     */
    private TextView tvCanParam;
    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;

    private NiceSpinner spTcpType;
    private EditText etServerIp;
    private EditText etServerPort;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcv_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hammer_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * Looks up the fixed views, fills the transport spinner with DeviceTransEnum.toArray and wires
     * the listeners. A spinner position is turned back into an enum by DeviceTransEnum.fromInt,
     * both here and on save, so the array order and fromInt must index the enum the same way.
     */
    private void initView() {
        //初始化标识
        isInflatedCan = isInflatedSerial = isInflatedTcpServer = false;
        et_address = findViewById(R.id.et_address_vcv_device);
        et_period = findViewById(R.id.et_period_vcv_device);
        vs_trans = findViewById(R.id.viewflipper_vcv_device);

        vs_Can = findViewById(R.id.viewstub_trans_can_vcv_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_vcv_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_vcv_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_vcv_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        break;
                    case CAN:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        // The panel is inflated only on its first selection; later selections
                        // reuse the same views.
                        if (!isInflatedCan) {
                            initCan();
                        }
                        // The panel is refilled from config on every selection, so switching away
                        // and back replaces unsaved edits in it.
                        initCanData();
                        vs_trans.setDisplayedChild(1);
                        break;
                    case SerialPort:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(2);
                        break;
                    case TCPSERVER:
                        isValid = true;
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(3);
                        break;
                    // Any other transport clears isValid, so save is refused. It also reveals the
                    // invalid stub and shows flipper page 0, the same page as CLOSE.
                    default:
                        isValid = false;
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        bntSaveConfig = findViewById(R.id.btn_save_vcv_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = findViewById(R.id.sp_type_vcv_device);//传感器类型
        sp_active = findViewById(R.id.sp_mode_vcv_device);//模式

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        //初始化数据
        int tjsType = ConfigUtil.getInstance().getTjsType();
        // Stored type and mode values are applied directly as spinner indexes, so they must be
        // valid positions in the layout's spinner entries.
        sp_type.setSelectedIndex(tjsType);
        DeviceActiveEnum tjsActive = ConfigUtil.getInstance().getTjsActive();
        sp_active.setSelectedIndex(tjsActive.getIndex());
        int tjsAddress = ConfigUtil.getInstance().getTjsAddress();
        et_address.setText(String.valueOf(tjsAddress));
        DeviceTransEnum tjsTrans = ConfigUtil.getInstance().getTjsTrans();
        // The stored enum is turned into a spinner position with getType. The listener and the
        // save handler map that position back with fromInt.
        sp_trans.setSelectedIndex(tjsTrans.getType());
        int tjsPeriod = ConfigUtil.getInstance().getTjsPeriod();
        et_period.setText(String.valueOf(tjsPeriod));
    }

    /**
     * Inflates the CAN stub and keeps its single text view. The CAN panel only displays the CAN
     * connection and has no inputs.
     */
    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = view.findViewById(R.id.tv_param_can);
    }

    /**
     * Shows a prompt to enable the CAN driver when the CAN transport is CLOSE. Otherwise it shows
     * the CAN connection's toString.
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

    /**
     * Fills the port and baud-rate spinners from SerialDeviceUtil. initSerialData later searches
     * these same arrays for the stored values.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = view.findViewById(R.id.sp_trans_baudreate);
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, device);
        spSerialPort.setAdapter(adapter);

        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrate);
        spSerialBaudreate.setAdapter(baudrateAdapter);

        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    /**
     * Selects the stored device and baud rate by linear search in the option lists, defaulting to
     * index 0 when nothing matches. For example, a stored baud rate of 9600 becomes the text
     * "9600" and is compared with each list entry. If the list lacks it, the first entry is
     * selected.
     */
    private void initSerialData() {
        DeviceConnection tjsSerial = ConfigUtil.getInstance().getTjsSerial();
        String device = tjsSerial.getDevice();
        String[] deviceNames = SerialDeviceUtil.getDevice();
        int pos = 0;
        for (int i = 0; i < deviceNames.length; i++) {
            if (device.equals(deviceNames[i])) {
                pos = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(pos);

        String baudrateText = String.valueOf(tjsSerial.getBaudrate());
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        int baudratePos = 0;
        for (int i = 0; i < baudrate.length; i++) {
            if (baudrateText.equals(baudrate[i])) {
                baudratePos = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudratePos);
        // The stored type is used directly as the serial type spinner index.
        int type = tjsSerial.getType();
        spSerialType.setSelectedIndex(type);
    }

    private void initTcpServer() {
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = view.findViewById(R.id.et_trans_ip);
        etServerPort = view.findViewById(R.id.et_trans_port);
        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    /**
     * Reads the same shared connection as the serial panel. For TCP its device field holds the
     * server IP and its baudrate field holds the port, which is how onClick stores them.
     */
    private void initTcpServerData() {
        DeviceConnection tjsSerial = ConfigUtil.getInstance().getTjsSerial();
        String device = tjsSerial.getDevice();
        String baudrateText = String.valueOf(tjsSerial.getBaudrate());
        etServerIp.setText(device);
        etServerPort.setText(baudrateText);
        int type = tjsSerial.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Every check that can fail runs before any ConfigUtil write, so a rejected save leaves
        // the stored config unchanged. The transport connection is written first, then the common
        // fields and the transport, and finally initHammerServer is called.
        switch (view.getId()) {
            case R.id.btn_save_vcv_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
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
                //传输方式,单独保存,事先判断
                int typeTrans = sp_trans.getSelectedIndex();
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(typeTrans);
                switch (deviceTransEnum) {
                    case CAN:
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN通道");
                            return;
                        }
                        DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
                        // The connection is encoded into one bus address and passed to isOccuption
                        // with the tag TJS. A true result rejects the save. The serial and TCP
                        // branches use the same check.
                        String busAddress = Generator.encodeAddress(canSerial.getDevice(), canSerial.getBaudrate());
                        if (CanBus.Instance().getSsm().isOccuption(busAddress, "TJS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //保存CAN信息,CAN不需要type
                        ConfigUtil.getInstance().setTjsSerial(canSerial.getDevice(), canSerial.getBaudrate(), 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case SerialPort:
                        // Port and baud rate come from the spinners' displayed text, not their
                        // indexes, so the stored device is the port name itself.
                        String port = spSerialPort.getText().toString();
                        String baudrateText = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrateText)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(baudrateText);
                        busAddress = Generator.encodeAddress(port, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(busAddress, "TJS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //保存串口信息
                        int serialTypeIndex = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setTjsSerial(port, baudrate, serialTypeIndex);
                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        String portText = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(portText)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The TCP type spinner index is stored as the connection's third value.
                        int tcpTypeIndex = spTcpType.getSelectedIndex();
                        // Port text must be a decimal int. Other text is rejected with a message
                        // before anything is saved.
                        int port2;
                        try {
                            port2 = Integer.parseInt(portText);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        busAddress = Generator.encodeAddress(ip, port2);
                        if (CanBus.Instance().getSsm().isOccuption(busAddress, "TJS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //保存TCP信息
                        ConfigUtil.getInstance().setTjsSerial(ip, port2, tcpTypeIndex);
                        break;
                    // CLOSE lands here. No connection is written, but the common fields and the
                    // transport are still saved below.
                    default://其他都是无效
                        break;
                }
                //传感器类型
                int type = sp_type.getSelectedIndex();
                //工作模式
                int active = sp_active.getSelectedIndex();
                // Address and period are stored as the raw strings that were checked for emptiness
                // at the top.
                ConfigUtil.getInstance().setTjsType(type);
                ConfigUtil.getInstance().setTjsAddress(address);
                ConfigUtil.getInstance().setTjsActive(active);
                ConfigUtil.getInstance().setTjsPeriod(period);
                ConfigUtil.getInstance().setTjsTrans(deviceTransEnum);
                // Called only after all config writes have completed.
                CanBus.Instance().getSsm().initHammerServer();
                break;

            case R.id.ll_back:
                // Closes the screen through ActivityManager, the same stack that onCreate pushed
                // it onto.
                ActivityManager.getInstance().endActivity(HammerDeviceActivity.this);
                break;
            default:
                break;
        }

    }
}
