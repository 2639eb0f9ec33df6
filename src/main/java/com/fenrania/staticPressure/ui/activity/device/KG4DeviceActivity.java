/*
 * Edits and saves the KG4 device settings: type, active mode, address, poll period and the
 * transport, which is closed, a serial port or a TCP server. onCreate looks up the widgets, then
 * fills them from ConfigUtil. The transport spinner's listener swaps the panel in the ViewFlipper,
 * inflating each connection panel's ViewStub on first use. The save button validates the form and
 * checks that the connection is not occupied. It then writes every value back through ConfigUtil
 * and calls initKG4Server. The isValid flag is shared between the listener and the save path.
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

public class KG4DeviceActivity extends TitledActivity  implements View.OnClickListener {
    private static final String TAG= "KG4DeviceActivity";

    private Button bntSaveConfig;
    private NiceSpinner sp_active;
    private NiceSpinner sp_trans;
    private NiceSpinner sp_type;

    private EditText et_address;
    private EditText et_period;

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;

    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;
    private EditText etServerIp;
    private EditText etServerPort;
    private NiceSpinner spTcpType;

    /**
     * Set once the matching ViewStub has been inflated. A ViewStub can be inflated only once, so
     * these flags send later selections of the same transport straight to reloading data instead
     * of inflating again.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;
    /**
     * Gates the save button. It is true after a known transport is selected and false for an
     * unrecognised one. As a field default it stays false until the transport listener first runs,
     * so saving before that only shows an error toast.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg4_device);
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, getResources().getString(R.string.kg4_device_setting), false, false);
        // initView must run before initData, because initData writes the stored values into the
        // widgets that initView looks up and wires.
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        //编辑框
        et_address = findViewById(R.id.et_address_kg4_device);
        et_period = findViewById(R.id.et_period_kg4_device);
        //viewstub
        vs_trans = findViewById(R.id.viewflipper_kg4_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_kg4_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_kg4_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_kg4_device);
        //spinner
        sp_trans = findViewById(R.id.sp_trans);
        // The spinner position doubles as the transport code. The listener and the save path both
        // turn it back into an enum with DeviceTransEnum.fromInt, and initData selects by getType,
        // so this adapter relies on toArray listing the values in that same order.
        String[] array = DeviceTransEnum.toArray();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1,
                array);
        sp_trans.setAdapter(arrayAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The flipper's child 0 is used for a closed transport and also for an
                        // unknown one. Children 1 and 2 are the serial and TCP server panels, so
                        // the panel order in the layout has to match these indexes.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedSerial) {
                            initSerial();
                        }
                        // This runs on every selection, not only after inflating. Switching back
                        // to serial therefore drops any unsaved edits and shows the stored
                        // connection again.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        // This reloads from the stored record each time, as the serial branch
                        // does.
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // An unrecognised transport reveals the invalid panel and clears isValid,
                        // which makes the save button refuse with a toast.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //按钮
        bntSaveConfig = findViewById(R.id.btn_save_kg4_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = findViewById(R.id.sp_type_kg4_device);
        sp_active = findViewById(R.id.sp_mode_kg4_device);
        ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The indexes read from ConfigUtil are used directly as spinner positions. Type and active
        // mode therefore rely on their spinners listing options in the order of the stored values.
        int iType = ConfigUtil.getInstance().getKG4Type();
        sp_type.setSelectedIndex(iType);

        DeviceActiveEnum activeEnum = ConfigUtil.getInstance().getKG4Active();
        sp_active.setSelectedIndex(activeEnum.getIndex());

        int address = ConfigUtil.getInstance().getKG4Address();
        // Address and period are stored as ints but shown here as text, and they are later saved
        // back from that text.
        et_address.setText(String.valueOf(address));

        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getKG4Trans();
        sp_trans.setSelectedIndex(deviceTransEnum.getType());

        int period = ConfigUtil.getInstance().getKG4Period();
        et_period.setText(String.valueOf(period));
    }

    /**
     * 串口组件初始化
     */
    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = serialView.findViewById(R.id.sp_trans_baudreate);

        String[] array = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1,
                array);
        spSerialPort.setAdapter(arrayAdapter);

        String[] arrayBaudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1,
                arrayBaudrate);
        spSerialBaudreate.setAdapter(arrayAdapter1);

        spSerialType = serialView.findViewById(R.id.sp_type_serial);
    }

    /**
     * 串口组件加载数据
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getKG4Serial();

        String device = connection.getDevice();
        String[] array = SerialDeviceUtil.getDevice();
        // This is a linear search for the stored port name among the devices listed now. If the
        // name is absent, for example a port no longer present, the selection falls back to index
        // 0, the first listed device.
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (device.equals(array[i])) {
                index = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(index);

        // The stored baudrate is an int while the choices are strings, so it is converted first.
        // For example, 9600 becomes "9600" and is compared with each entry, again defaulting to
        // index 0 when nothing matches.
        String mBaudrate = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        index = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (mBaudrate.equals(baudrates[i])) {
                index = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(index);

        int type = connection.getType();
        spSerialType.setSelectedIndex(type);
    }

    /**
     * 服务端组件初始化
     */
    private void initTcpServer() {
        View mServerView = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = mServerView.findViewById(R.id.et_trans_ip);
        etServerPort = mServerView.findViewById(R.id.et_trans_port);
        spTcpType = mServerView.findViewById(R.id.et_trans_type);
    }

    /**
     * 服务端组件加载数据
     */
    private void initTcpServerData() {
        // TCP settings share the KG4 serial connection record. Its device string holds the IP and
        // its baudrate number holds the port, the same way the save path calls setKG4Serial(ip,
        // port, type).
        DeviceConnection connection = ConfigUtil.getInstance().getKG4Serial();
        String mIp = connection.getDevice();
        String mPort = String.valueOf(connection.getBaudrate());

        etServerIp.setText(mIp);
        etServerPort.setText(mPort);

        int type = connection.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_save_kg4_device:
                // The checks run in order. Any failure shows a toast and returns before anything
                // is written, so a rejected save leaves the stored configuration unchanged.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                String addressStr = et_address.getText().toString();
                if (TextUtils.isEmpty(addressStr)) {
                    ToastUtil.showMsg("地址不能为空");
                    return;
                }

                String periodStr = et_period.getText().toString();
                if (TextUtils.isEmpty(periodStr)) {
                    ToastUtil.showMsg("频率不能为空");
                    return;
                }

                // Only the serial and TCP server transports carry connection details. A closed
                // transport goes to the default branch and on to the common settings without
                // touching the stored connection.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    case SerialPort:
                        String port = spSerialPort.getText().toString();
                        String baudratee = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudratee)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudratee1 = Integer.parseInt(baudratee);
                        // The port name and baudrate are combined into one address key and passed
                        // to isOccuption with the tag "KG4". The connection is stored only when
                        // that call reports the address as not occupied.
                        String address1 = Generator.encodeAddress(port, baudratee1);
                        if (!CanBus.Instance().getSsm().isOccuption(address1, "KG4")) {
                            int type1 = spSerialType.getSelectedIndex();
                            ConfigUtil.getInstance().setKG4Serial(port, baudratee1, type1);
                        } else {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        String mServerPort = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(mServerPort)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int type1 = spTcpType.getSelectedIndex();
                        int port1;
                        try {
                            // A non-numeric port is caught here and reported with a toast rather
                            // than escaping as an exception.
                            port1 = Integer.parseInt(mServerPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        String address2 = Generator.encodeAddress(ip, port1);
                        // This uses the same occupancy check as the serial branch, with the IP and
                        // port encoded as the address key.
                        if (!CanBus.Instance().getSsm().isOccuption(address2, "KG4")) {
                            ConfigUtil.getInstance().setKG4Serial(ip, port1, type1);
                        } else {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        break;
                    default:
                        break;
                }

                // The common settings are written after any connection. initKG4Server is called
                // last, so it runs with every new value already stored.
                int iType = sp_type.getSelectedIndex();
                int iActive = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setKG4Type(iType);
                ConfigUtil.getInstance().setKG4Address(addressStr);
                ConfigUtil.getInstance().setKG4Active(iActive);
                ConfigUtil.getInstance().setKG4Period(periodStr);
                ConfigUtil.getInstance().setKG4Trans(transEnum);
                CanBus.Instance().getSsm().initKG4Server();
                break;
            case R.id.ll_back:
                // The back row closes this screen through the shared ActivityManager stack it was
                // pushed onto in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
                
            default:
                break;
        }
    }

}
