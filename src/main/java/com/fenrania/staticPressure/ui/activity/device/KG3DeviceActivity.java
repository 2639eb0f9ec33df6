/*
 * Lets the user view and edit the stored settings for the KG3 device: type, activation mode,
 * address, period and how it communicates (closed, serial port or TCP server). onCreate calls
 * initView before initData, because initData writes stored ConfigUtil values into the widgets that
 * initView looks up. The transport spinner's listener switches a ViewFlipper between three panels,
 * inflating the serial and TCP ViewStubs the first time each is chosen and refilling them from
 * ConfigUtil on every choice. The save button checks the input, rejects a connection address that
 * CanBus reports as occupied, writes every value back to ConfigUtil and then calls initKG3Server.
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
 * KG3设备配置
 */
public class KG3DeviceActivity extends TitledActivity implements View.OnClickListener{

    private static final String TAG = "KG3DeviceActivity";
    /**
     * Shows one transport panel at a time, chosen by child position: 0 for closed or unknown, 1
     * for serial, 2 for TCP server.
     */
    private ViewFlipper vs_trans;
    /**
     * Stubs are inflated at most once each; the flags below record whether that has happened.
     */
    private ViewStub vs_Serial,vs_TcpServer,vs_Invalid;
    /**
     * Guard inflation, since a ViewStub that has already been inflated cannot be inflated again.
     */
    private boolean isInflatedSerial, isInflatedTcpServer;
    private EditText et_address,et_period,etServerIp,etServerPort;
    private NiceSpinner spSerialPort,spSerialBaudreate,spSerialType,spTcpType,sp_type,sp_active,sp_trans;
    private Button bntSaveConfig;
    /**
     * Set by the transport listener and checked before saving; it stays false until a selection
     * event arrives.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg3_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.kg3_device_setting),
                false, false);
        // Order matters: initData fills the fields that initView has just found.
        initView();
        initData();
    }

    private void initView() {
        // Reset so the first transport selection inflates its panel.
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        et_address = findViewById(R.id.et_address_kg3_device);
        et_period = findViewById(R.id.et_period_kg3_device);
        vs_trans = findViewById(R.id.viewflipper_kg3_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_kg3_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_kg3_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_kg3_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The spinner position equals the enum's int form, so fromInt(position) below and
        // getType() in initData map the same way.
        String[] names = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, names);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every branch decides which flipper child shows and whether saving is allowed.
                DeviceTransEnum dts = DeviceTransEnum.fromInt(position);
                switch (dts){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Serial widgets exist only after the stub is inflated, so initSerialData
                        // must not run before this.
                        if(!isInflatedSerial){
                            initSerial();
                        }
                        // Runs on every selection, so switching away and back reloads the stored
                        // values and drops unsaved edits.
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
                    // Any position outside the three handled modes blocks saving.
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


        bntSaveConfig = findViewById(R.id.btn_save_kg3_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = findViewById(R.id.sp_type_kg3_device);
        sp_active = findViewById(R.id.sp_mode_kg3_device);
        LinearLayout layout = findViewById(R.id.ll_back);
        layout.setOnClickListener(this);
    }

    /**
     * Copies each stored KG3 value into its widget; numbers are turned into text for the
     * EditTexts.
     */
    private void initData(){
        int type = ConfigUtil.getInstance().getKG3Type();
        sp_type.setSelectedIndex(type);
        DeviceActiveEnum active = ConfigUtil.getInstance().getKG3Active();
        sp_active.setSelectedIndex(active.getIndex());
        int address = ConfigUtil.getInstance().getKG3Address();
        et_address.setText(String.valueOf(address));
        DeviceTransEnum trans = ConfigUtil.getInstance().getKG3Trans();
        // Selecting the stored transport lines up the spinner with the mode that was saved last.
        sp_trans.setSelectedIndex(trans.getType());
        int period = ConfigUtil.getInstance().getKG3Period();
        et_period.setText(String.valueOf(period));
    }

    /**
     * 加载串口配置视图
     */
    private void initSerial() {
        // inflate() swaps the stub for its layout and returns the new root, which is searched for
        // the serial widgets.
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = serialView.findViewById(R.id.sp_trans_baudreate);

        // The device and baud rate lists set here are the same arrays initSerialData and save
        // match against.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(adapter);

        String[] baudreates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, baudreates);
        spSerialBaudreate.setAdapter(adapter2);

        // Type spinner keeps the entries from its layout; only its index is set later.
        spSerialType = serialView.findViewById(R.id.sp_type_serial);
    }

    /**
     * Each stored value is shown by finding its position in the current list, falling back to
     * index 0 when there is no match.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getKG3Serial();
        int serialPort = 0;
        String dev = connection.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        // Stored device names are compared by exact string, so a port missing from the current
        // list shows the first entry.
        for(int i =0;i < devices.length;i++){
            if(dev.equals(devices[i])){
                serialPort = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(serialPort);

        int serialBaudreate = 0;
        // The stored int baud rate is compared as text, e.g. 9600 becomes "9600" and matches the
        // entry "9600" in the list.
        String baudreates = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for(int i =0;i < baudrates.length;i++){
            if(baudreates.equals(baudrates[i])){
                serialBaudreate = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(serialBaudreate);

        int serialType = connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    /**
     * 加载Tcp服务配置视图
     */
    private void initTcpServer() {
        // Same one-time inflation as the serial panel; the flag is checked by the listener.
        View tcpServerView = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = tcpServerView.findViewById(R.id.et_trans_ip);
        etServerPort = tcpServerView.findViewById(R.id.et_trans_port);
        spTcpType = tcpServerView.findViewById(R.id.et_trans_type);

    }

    /**
     * The IP and port are read back from the same connection record that setKG3Serial writes in
     * the TCP branch of onClick, with the device field shown as the IP and the baud rate field
     * shown as the port.
     */
    private void initTcpServerData() {
        DeviceConnection connection = ConfigUtil.getInstance().getKG3Serial();

        String dev = connection.getDevice();
        String baudreates = String.valueOf(connection.getBaudrate());
        etServerIp.setText(dev);
        etServerPort.setText(baudreates);
        int transType = connection.getType();
        spTcpType.setSelectedIndex(transType);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // Handles both the save button and the back area.
        switch (v.getId()){
            case R.id.btn_save_kg3_device:
                // Saving is refused while the transport spinner sits on a mode the listener did
                // not accept.
                if(!isValid){
                    ToastUtil.showMsg("\u901a\u8baf\u5730\u5740\u65e0\u6548\u65e0\u6cd5\u4fdd\u5b58");
                    return;
                }
                // Only emptiness is checked here; the text is stored as typed.
                String address = et_address.getText().toString();
                if(TextUtils.isEmpty(address)){
                    ToastUtil.showMsg("\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                String period = et_period.getText().toString();
                if(TextUtils.isEmpty(period)){
                    ToastUtil.showMsg("\u9891\u7387\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }

                // The transport mode is read again from the spinner rather than from the panel on
                // show.
                int selectedIndex = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(selectedIndex);

                switch (trans){

                    // Connection settings are checked and stored before the shared fields below,
                    // so an occupied address returns early and nothing at all is saved.
                    case SerialPort:
                        String serialDev = spSerialPort.getText().toString();
                        String baudrate = spSerialBaudreate.getText().toString();

                        if(TextUtils.isEmpty(serialDev)){
                            ToastUtil.showMsg("\u4e32\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }

                        if(TextUtils.isEmpty(baudrate)){
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }

                        // The selected baud rate text comes from getBaudrate's list and is turned
                        // into an int for address encoding.
                        int baud = Integer.parseInt(baudrate);
                        String desiAddress = Generator.encodeAddress(serialDev,baud);
                        // Generator builds one address string from device and rate, and the CanBus
                        // ssm is asked whether that address is taken for the "KG3" key.
                        if(CanBus.Instance().getSsm().isOccuption(desiAddress,"KG3")){
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            return;
                        }
                        int kg3DeviceType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setKG3Serial(serialDev,baud,kg3DeviceType);
                        break;
                    // The port is parsed inside try/catch, so text that is not a number shows a
                    // toast and saves nothing.
                    case TCPSERVER:
                        String serverIp = etServerIp.getText().toString();
                        String serverPort = etServerPort.getText().toString();
                        int ttype = spTcpType.getSelectedIndex();
                        if(TextUtils.isEmpty(serverIp)){
                            ToastUtil.showMsg("IP\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }

                        if(TextUtils.isEmpty(serverPort)){
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }

                        int port;
                        try {
                            port = Integer.parseInt(serverPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("\u7aef\u53e3\u5185\u5bb9\u65e0\u6548");
                            return;
                        }
                        // The address is encoded from the IP and port in the same way as the
                        // serial device and baud rate.
                        String address2 = Generator.encodeAddress(serverIp,port);
                        if(CanBus.Instance().getSsm().isOccuption(address2,"KG3")){
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            return;
                        }
                        // The TCP settings go through the serial setter, the IP in the device slot
                        // and the port in the rate slot.
                        ConfigUtil.getInstance().setKG3Serial(serverIp,port,ttype);
                        break;
                    // Closed mode ends here: no connection is written, but the shared fields below
                    // are still saved.
                    default:
                        break;
                }

                // Spinner indexes are stored directly, matching initData, which feeds them back
                // with setSelectedIndex.
                int type =  sp_type.getSelectedIndex();
                int active =  sp_active.getSelectedIndex();

                ConfigUtil.getInstance().setKG3Type(type);
                ConfigUtil.getInstance().setKG3Address(address);
                ConfigUtil.getInstance().setKG3Active(active);
                ConfigUtil.getInstance().setKG3Period(period);
                ConfigUtil.getInstance().setKG3Trans(trans);

                // Called last, after every value has been written to ConfigUtil.
                CanBus.Instance().getSsm().initKG3Server();

                break;
            // Back closes this activity through ActivityManager, which onCreate pushed it onto.
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }

    }
}
