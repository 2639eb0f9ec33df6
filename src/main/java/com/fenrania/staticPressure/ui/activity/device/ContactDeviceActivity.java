/*
 * Edits the contact device settings kept in ConfigUtil: device type, work mode, address, polling
 * period and the transport used to reach the device. onCreate looks up the views first and then
 * fills them from the saved config. Choosing a transport in sp_trans inflates the serial or TCP
 * server ViewStub on first use, reloads that form from the saved connection record and flips the
 * ViewFlipper to it. Saving checks the fields, asks CanBus whether the encoded address is already
 * taken under "CONTACT", writes every value to ConfigUtil and then restarts the contact server.
 * The isValid flag is set by the spinner listener and read by the save handler.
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
 * The activity is its own click listener for both the save button and the back area, and onClick
 * tells them apart by view id.
 */
public class ContactDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "ContactDeviceActivity";

    private EditText et_address;
    private EditText et_period;
    private NiceSpinner sp_type;
    private NiceSpinner sp_trans;
    private NiceSpinner sp_active;

    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;

    private EditText etServerIp;
    private EditText etServerPort;
    private NiceSpinner spTcpType;


    private Button bntSaveConfig;
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;

    /**
     * Set on every transport selection: true for SerialPort, TCPSERVER and CLOSE, false for any
     * other value, and saving is refused while it is false.
     */
    private boolean isValid;
    /**
     * A ViewStub can be inflated only once, so these flags make initSerial and initTcpServer run
     * at most once each; the serial and TCP field references are only non-null after the matching
     * flag turns true.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_device);
        // Pushing onto the ActivityManager stack pairs with the endActivity call in the back
        // handler.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.contact_device_setting), false, false);

        // initView must run before initData, because initData writes into the spinners and edit
        // texts that initView looks up.
        initView();
        initData();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;

        et_address = (EditText) findViewById(R.id.et_address_contact_device);
        et_period = (EditText) findViewById(R.id.et_period_contact_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_contact_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_contact_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_contact_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_contact_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The listener turns a spinner position back into an enum with fromInt, so the order of
        // toArray must match the indices fromInt expects.
        String[] transItems = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);

                        // Only the first selection inflates the stub. initSerialData then runs on
                        // every selection, so switching away and back reloads the saved values and
                        // drops unsaved edits.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();

                        // Flipper children are addressed by position: 0 for CLOSE and invalid, 1
                        // for the serial form, 2 for the TCP server form, so the layout must keep
                        // that child order.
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
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Any transport other than the three handled ones shows the invalid stub
                        // and blocks saving through isValid.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_contact_device);
        bntSaveConfig.setOnClickListener(this);


        sp_type = (NiceSpinner) findViewById(R.id.sp_type_contact_device);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_contact_device);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        int contactType = ConfigUtil.getInstance().getContactType();
        // The stored contact type is used directly as the spinner position.
        sp_type.setSelectedIndex(contactType);

        DeviceActiveEnum contactActive = ConfigUtil.getInstance().getContactActive();
        sp_active.setSelectedIndex(contactActive.getIndex());

        int contactAddress = ConfigUtil.getInstance().getContactAddress();
        et_address.setText(String.valueOf(contactAddress));

        DeviceTransEnum contactTrans = ConfigUtil.getInstance().getContactTrans();
        // getType is used as a spinner position, so it must agree with the position mapping that
        // fromInt uses in the listener.
        sp_trans.setSelectedIndex(contactTrans.getType());

        int contactPeriod = ConfigUtil.getInstance().getContactPeriod();
        et_period.setText(String.valueOf(contactPeriod));
    }

    private void initSerial() {
        View serialView = vs_Serial.inflate();

        isInflatedSerial = true;

        spSerialPort = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);


        // The same list is fetched again in initSerialData to find where the saved device sits.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(adapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudrateAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) serialView.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection contactSerial = ConfigUtil.getInstance().getContactSerial();

        // Defaults to the first entry. If the saved device equals the third entry of the list,
        // index becomes 2; if nothing matches, index stays 0.
        int index = 0;
        String device = contactSerial.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                index = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(index);

        int indexBaudrate = 0;
        // The saved rate is an int and the list holds strings, so it is converted before
        // comparing. For example, 9600 becomes "9600" and matches that entry's position.
        String baudrate = String.valueOf(contactSerial.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                indexBaudrate = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(indexBaudrate);

        int type = contactSerial.getType();
        // The saved connection type is used directly as the spinner position.
        spSerialType.setSelectedIndex(type);
    }

    private void initTcpServer() {
        View tcpView = vs_TcpServer.inflate();

        isInflatedTcpServer = true;

        etServerIp = (EditText) tcpView.findViewById(R.id.et_trans_ip);
        etServerPort = (EditText) tcpView.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) tcpView.findViewById(R.id.et_trans_type);
    }

    private void initTcpServerData() {
        // The TCP form reads the same connection record as the serial form: the device field holds
        // the IP and the baudrate field holds the port. Saving in TCP mode writes them back the
        // same way.
        DeviceConnection contactSerial = ConfigUtil.getInstance().getContactSerial();

        String device = contactSerial.getDevice();
        String port = String.valueOf(contactSerial.getBaudrate());

        etServerIp.setText(device);
        etServerPort.setText(port);

        int type = contactSerial.getType();
        spTcpType.setSelectedIndex(type);

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_contact_device:
                // Blocks saving while the selected transport is not one of the handled values.
                if (isValid == false) {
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

                // The transport is read again from the spinner's current position, not taken from
                // the listener, so the branch always matches what is shown.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());

                String addr;
                int port, type;
                switch(dte){
                    case SerialPort:
                        String serialPort = spSerialPort.getText().toString();
                        String baudrate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialPort)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(baudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The baud rate doubles as the port when the address key is encoded
                        // together with the serial device name.
                        port = Integer.parseInt(baudrate);
                        addr = Generator.encodeAddress(serialPort, port);
                        // If another user of the bus holds this address under the "CONTACT" key,
                        // nothing at all is saved.
                        if(CanBus.Instance().getSsm().isOccuption(addr,"CONTACT")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The serial type is only read after the occupancy check has passed.
                        type = spSerialType.getSelectedIndex();

                       ConfigUtil.getInstance().setContactSerial(serialPort,port,type);

                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        String serverport = etServerPort.getText().toString();

                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(serverport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        type = spTcpType.getSelectedIndex();

                        // The port is typed freely by the user. A non-numeric value shows a
                        // message and returns before anything is written.
                        try {
                            port = Integer.parseInt(serverport);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The IP and port are encoded into the same address form that the serial
                        // branch uses for its occupancy check.
                        addr = Generator.encodeAddress(ip, port);
                        if(CanBus.Instance().getSsm().isOccuption(addr,"CONTACT")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The IP and port go into the same connection fields that the serial
                        // branch fills with device and baud rate.
                        ConfigUtil.getInstance().setContactSerial(ip,port,type);
                        break;
                }
                //设备类型
                int deviceType = sp_type.getSelectedIndex();
                //工作模式
                int deviceActive = sp_active.getSelectedIndex();
                //保存config内容
                ConfigUtil.getInstance().setContactType(deviceType);
                // Address and period are passed as the raw strings from the edit texts. Each has
                // already been checked to be non-empty, but not whether it is numeric.
                ConfigUtil.getInstance().setContactAddress(address);
                ConfigUtil.getInstance().setContactActive(deviceActive);
                ConfigUtil.getInstance().setContactPeriod(period);
                // For CLOSE the switch above has no branch, so the stored connection record is
                // left as it was and only the transport changes. All values are written before
                // initContactServer runs, so the restarted server sees the new settings.
                ConfigUtil.getInstance().setContactTrans(dte);

                //重新初始化通讯服务
                CanBus.Instance().getSsm().initContactServer();

                break;
            case R.id.ll_back:
                // Ends the activity through ActivityManager, the same manager it was pushed onto
                // in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
