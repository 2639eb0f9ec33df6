/*
 * Lets the user view and edit the laser device's stored settings: type, active mode, address,
 * period and transport connection. initView finds the widgets and installs a transport listener
 * that switches a ViewFlipper between a closed, a serial and a TCP server panel, inflating the
 * serial and TCP stubs on first use; initData then fills the widgets from ConfigUtil. On save,
 * onClick checks the input, stores the transport connection through setLaserSerial, stores the
 * common fields and then calls initLaserServer on the bus's getSsm() object. The back row ends the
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

public class LaserDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "LaserDeviceActivity";
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private NiceSpinner sp_trans;
    private EditText et_address;
    private EditText et_period;

    /**
     * Flipper whose children 0, 1 and 2 are shown for CLOSE, SerialPort and TCPSERVER
     * respectively.
     */
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;

    /**
     * Serial panel widgets stay null until initSerial inflates their stub.
     */
    private NiceSpinner spSerialType;
    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;

    /**
     * TCP panel widgets stay null until initTcpServer inflates their stub.
     */
    private NiceSpinner spTcpType;
    private EditText etServerIp;
    private EditText etServerPort;
    /**
     * These flags guard the stubs, because a ViewStub can be inflated only once.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;
    /**
     * Set only by the transport listener; it is false until a selection arrives, and Save refuses
     * to store anything while it is false.
     */
    private boolean isValid;

    private Button bntSaveConfig;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser_device);
        // Registering here lets the back handler close this activity through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.laser_device_setting), false, false);
        // initView must run first, since initData writes into the widgets that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        et_address = (EditText) findViewById(R.id.et_address_laser_device);
        et_period = (EditText) findViewById(R.id.et_period_laser_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_laser_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_laser_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_laser_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_laser_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is turned back into an enum by fromInt, so the adapter entries
                // from toArray must keep the enum's order.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(i);
                switch (dte) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflating only on first selection avoids a second inflate of a stub that
                        // is already replaced.
                        if (!isInflatedSerial)
                            initSerial();
                        // Panel data is reloaded on every selection, so leaving a panel and
                        // returning discards unsaved edits in it.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer)
                            initTcpServer();
                        initTcpServerData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // Any other transport shows the invalid stub and clears isValid, which
                        // blocks saving.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_laser_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_laser_device);

        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_laser_device);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }


    private void initData() {
        int laserType = ConfigUtil.getInstance().getLaserType();
        // The stored type is used directly as the spinner index.
        sp_type.setSelectedIndex(laserType);

        DeviceActiveEnum laserActive = ConfigUtil.getInstance().getLaserActive();
        sp_active.setSelectedIndex(laserActive.getIndex());

        int laserAddress = ConfigUtil.getInstance().getLaserAddress();
        et_address.setText(String.valueOf(laserAddress));

        DeviceTransEnum laserTrans = ConfigUtil.getInstance().getLaserTrans();
        // getType() is used as a list position, so each enum's type value must equal its place in
        // toArray.
        sp_trans.setSelectedIndex(laserTrans.getType());

        int laserPeriod = ConfigUtil.getInstance().getLaserPeriod();
        et_period.setText(String.valueOf(laserPeriod));
    }

    private void initSerial() {
        // inflate replaces the stub in the hierarchy and returns the new root, which is used for
        // the lookups below.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // The same device and baud arrays are fetched again in initSerialData to match stored
        // values to positions.
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, device);
        spSerialPort.setAdapter(adapter);

        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrate);
        spSerialBaudreate.setAdapter(baudrateAdapter);
        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection laserSerial = ConfigUtil.getInstance().getLaserSerial();
        String device = laserSerial.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        int pos = 0;
        // Linear search for the stored device; if it is absent, pos stays 0, e.g. a stored
        // "/dev/ttyS3" against the list {"/dev/ttyS0", "/dev/ttyS1"} selects "/dev/ttyS0".
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                pos = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(pos);

        // The baud rate is stored as an int and compared as text, so 9600 becomes "9600" and
        // matches only an entry spelled exactly "9600".
        String baudrate = String.valueOf(laserSerial.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        pos = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                pos = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(pos);

        int type = laserSerial.getType();
        spSerialType.setSelectedIndex(type);
    }

    private void initTcpServer() {
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;

        etServerIp = (EditText) view.findViewById(R.id.et_trans_ip);
        etServerPort = (EditText) view.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) view.findViewById(R.id.et_trans_type);
    }

    private void initTcpServerData() {
        // TCP mode reuses the one stored connection: its device field holds the IP and its
        // baudrate field holds the port, matching how onClick saves TCP with setLaserSerial(ip,
        // port, typeIndex).
        DeviceConnection laserSerial = ConfigUtil.getInstance().getLaserSerial();
        String device = laserSerial.getDevice();
        String baudrate = String.valueOf(laserSerial.getBaudrate());

        etServerIp.setText(device);
        etServerPort.setText(baudrate);
        int type = laserSerial.getType();
        spTcpType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_laser_device:
                // Each check below shows a message and returns before anything is stored.
                if (!isValid) {
                    ToastUtil.showMsg("\u901a\u8baf\u5730\u5740\u65e0\u6548\u65e0\u6cd5\u4fdd\u5b58");
                    return;
                }
                String address = et_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }

                String period = et_period.getText().toString();
                if (TextUtils.isEmpty(period)) {
                    ToastUtil.showMsg("\u9891\u7387\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }

                // The transport is read again from the spinner, so the branch follows the current
                // selection.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                String serialPort, baudrateText, address2;
                switch (dte) {
                    case SerialPort:
                        serialPort = spSerialPort.getText().toString();
                        baudrateText = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialPort)) {
                            ToastUtil.showMsg("\u4e32\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrateText)) {
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // The text comes from the baud list filled in initSerial.
                        int baudrate = Integer.parseInt(baudrateText);
                        // The port and baud rate are encoded into one address key; if isOccuption
                        // reports it taken for "LASER", the save stops.
                        address2 = Generator.encodeAddress(serialPort, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(address2, "LASER")) {
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            return;
                        }

                        // The serial type is stored as its spinner position.
                        int serialTypeIndex = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setLaserSerial(serialPort, baudrate, serialTypeIndex);
                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        String portText = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        if (TextUtils.isEmpty(portText)) {
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        int typeIndex = spTcpType.getSelectedIndex();
                        int port;
                        // A non-numeric port shows a message instead of throwing.
                        try {
                            port = Integer.parseInt(portText);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u65e0\u6548");
                            return;
                        }
                        // Same occupation check as the serial branch, with the IP and port as the
                        // key.
                        address2 = Generator.encodeAddress(ip, port);
                        if (CanBus.Instance().getSsm().isOccuption(address2, "LASER")) {
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            return;
                        }

                        ConfigUtil.getInstance().setLaserSerial(ip, port, typeIndex);
                        break;
                    // CLOSE stores no connection, leaving any earlier one in ConfigUtil unchanged.
                    default:
                        break;
                }

                // Common fields are written only after the transport checks pass, so an early
                // return leaves every stored setting as it was.
                int typeIndex = sp_type.getSelectedIndex();
                int activeIndex = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setLaserType(typeIndex);
                // Address and period are stored as the entered text, without parsing.
                ConfigUtil.getInstance().setLaserAddress(address);
                ConfigUtil.getInstance().setLaserActive(activeIndex);
                ConfigUtil.getInstance().setLaserPeriod(period);
                ConfigUtil.getInstance().setLaserTrans(dte);

                // Called last so that server setup sees all the values just stored.
                CanBus.Instance().getSsm().initLaserServer();
                break;
            case R.id.ll_back:
                // The back row closes this screen without saving.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
