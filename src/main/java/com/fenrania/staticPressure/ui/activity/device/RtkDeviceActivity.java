/*
 * Edits and saves the RTK device settings: device type, active mode, device address and the
 * transport, which is serial port, TCP server, file or closed. onCreate builds the views, then
 * initData loads the stored values from ConfigUtil. Choosing a transport in sp_trans inflates that
 * transport's ViewStub once, fills it from the stored connection and flips the ViewFlipper to it.
 * All three transports share the single connection read by getRtkSerial and written by
 * setRtkSerial, which holds a name (device, IP or path), a number (baud rate, port or interval)
 * and a type. Saving checks the shown transport, refuses an address the bus reports occupied,
 * writes every setting and then calls initRtkServer.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.content.Intent;
import android.net.Uri;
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
import com.fenrania.staticPressure.util.UriFile;

import org.angmarch.views.NiceSpinner;

/**
 * Implements OnClickListener so the back row, the save button and the file-open button all go
 * through the one onClick.
 */
public class RtkDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = RtkDeviceActivity.class.getSimpleName();


    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private NiceSpinner sp_trans;
    private EditText et_address;
    /**
     * Children are addressed by fixed index in the selection listener: 0 for CLOSE, 1 for TCP, 2
     * for file, 3 for serial and 4 for invalid, so the layout's child order must keep these
     * positions.
     */
    private ViewFlipper vs_trans; //通讯方式

    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;

    private EditText etIp;  //Tcp
    private EditText etPort;
    private NiceSpinner spTcpType;

    private EditText etFilePath;
    private EditText etFileInterval;
    private Button btnOpenFile;

    /**
     * True when the selected transport is one the listener recognises; the save button refuses to
     * save while it is false.
     */
    private boolean isValid;
    /**
     * Each flag is set once its ViewStub is inflated, so later selections reuse the views already
     * found and only reload data.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcp;
    private boolean isInflatedFile;
    private ViewStub vs_Tcp;
    private ViewStub vs_file;
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Request code passed to the file picker and checked in onActivityResult to pick out its
     * result.
     */
    private static final int REQUESTCODE = 1;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtk_device);
        // The back row later calls endActivity with this same instance.
        ActivityManager.getInstance().pushStack(this);
        //设置标题
        setTitle(true, getResources().getString(R.string.rtk_device_setting), false, false);
        // initView must run before initData, because initData selects spinner indices and sets
        // text on views that initView looks up.
        initView();
        initData();
    }


    private void initView() {

        et_address=findViewById(R.id.et_address_rtk_device);
        vs_trans = findViewById(R.id.viewflipper_rtk_device);
        vs_Tcp = findViewById(R.id.viewstub_trans_tcp_rtk_device);
        vs_file = findViewById(R.id.viewstub_trans_file_rtk_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_rtk_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_rtk_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions follow toArray order, and both onItemSelected and the save path turn a
        // position back into an enum with fromInt.
        String[] transTypes = DeviceTransEnum.toArray();
        ArrayAdapter transAdpater = new ArrayAdapter(this, android.R.layout.simple_list_item_1, transTypes);
        sp_trans.setAdapter(transAdpater);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum type = DeviceTransEnum.fromInt(position);
                switch (type) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Stored values are reloaded on every selection, so switching away and
                        // back discards unsaved edits in that panel.
                        initSerialData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case File:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedFile) {
                            initFile();
                        }
                        initFileData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case CLOSE:
                        // Closed needs no panel fields, and the save path stores no connection for
                        // it.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Any other enum value marks the choice invalid; making a ViewStub visible
                        // inflates it.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_rtk_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = findViewById(R.id.sp_type_rtk_device);
        sp_active = findViewById(R.id.sp_mode_rtk_device);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initData() {
        int rtkType = ConfigUtil.getInstance().getRtkType();
        // The stored type is used directly as the spinner position.
        sp_type.setSelectedIndex(rtkType);

        DeviceActiveEnum active = ConfigUtil.getInstance().getRtkActive();
        sp_active.setSelectedIndex(active.getIndex());

        DeviceTransEnum trans = ConfigUtil.getInstance().getRtkTrans();
        // getType is used as the spinner position, mirroring fromInt on save, so the enum's type
        // values and toArray order must agree.
        sp_trans.setSelectedIndex(trans.getType());

        // init adress
        int deviceAddress = ConfigUtil.getInstance().getRtkAddress();
        // The address is stored as an int but edited as text; on save setRtkAddress receives the
        // text back.
        et_address.setText(String.valueOf(deviceAddress));

    }

    private void initSerial() {
        // inflate replaces the stub in the flipper with the panel and returns it; inflating the
        // same stub a second time throws, which isInflatedSerial prevents.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        // initSerialData calls the same SerialDeviceUtil methods to map stored values back to list
        // positions.
        String[] device = SerialDeviceUtil.getDevice();  //设备数组
        ArrayAdapter deviceAdpater = new ArrayAdapter(this, android.R.layout.simple_list_item_1, device);
        spSerialName.setAdapter(deviceAdpater);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudrateAdpater = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(baudrateAdpater);
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        DeviceConnection serial = ConfigUtil.getInstance().getRtkSerial();
        String device = serial.getDevice();
        // Linear search for the stored device name; with no match the index stays 0, so a stored
        // name that is absent from the list selects the first device.
        int deviceIndex = 0;
        String[] devices = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // The stored baud rate is compared as text, for example 9600 becomes "9600" and must equal
        // a list entry exactly; otherwise entry 0 is shown.
        String baudrate = String.valueOf(serial.getBaudrate());
        int baudrateIndex = 0;
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
        int type = serial.getType();
        spSerialType.setSelectedIndex(type);
    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
        spTcpType = view.findViewById(R.id.et_trans_type);
    }

    private void initTcpData() {
        // TCP reuses the shared connection: device holds the IP and baudrate holds the port.
        DeviceConnection tcpDevice = ConfigUtil.getInstance().getRtkSerial();
        String ip = tcpDevice.getDevice();
        String port = String.valueOf(tcpDevice.getBaudrate());
        etIp.setText(ip);
        etPort.setText(port);
        int type = tcpDevice.getType();
        spTcpType.setSelectedIndex(type);
    }

    private void initFile() {
        View view = vs_file.inflate();
        isInflatedFile = true;
        etFilePath = view.findViewById(R.id.et_trans_file);
        etFileInterval = view.findViewById(R.id.et_trans_interval);
        btnOpenFile = view.findViewById(R.id.btn_trans_openfile);
        btnOpenFile.setOnClickListener(this);
    }

    private void initFileData() {
        // The file transport keeps the path in device and the read interval in baudrate.
        DeviceConnection fileDevice = ConfigUtil.getInstance().getRtkSerial();
        String device = fileDevice.getDevice();
        etFilePath.setText(device);
        String baudrate = String.valueOf(fileDevice.getBaudrate());
        etFileInterval.setText(baudrate);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only reacts to a successful result for REQUESTCODE; the file picker below starts
        // with REQUESTCODE.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
            Uri uri = data.getData();
            // The file transport opens a file-system path, so the picked document's path is
            // asked from its provider.
            String path = uri == null ? null : UriFile.getPath(this, uri);
            // A missing Uri or unresolved path clears the field and shows a toast, so an earlier
            // path is not left in place.
            if (path != null) {
                etFilePath.setText(path.trim());
            } else {
                etFilePath.setText("");
                ToastUtil.showMsg("文件路径错误");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {

        // btn_trans_openfile is registered only after initFile inflates the file panel, so that
        // case can only arrive once the panel exists.
        switch (view.getId()) {

            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;

            case R.id.btn_trans_openfile:
                // Lets the user pick any openable file; the choice comes back to onActivityResult
                // under REQUESTCODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;

            case R.id.btn_save_rtk_device:

                // Blocks saving while the listener has marked the transport choice invalid.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // Checked before any transport, so a missing address stops the save before
                // anything is written.
                String deviceAdress = et_address.getText().toString();
                if (TextUtils.isEmpty(deviceAdress)) {
                    ToastUtil.showMsg("设备地址不能为空");
                    return;
                }

                DeviceTransEnum typeEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                // Each case returns before its setRtkSerial when a check fails, so a refused save
                // writes nothing; CLOSE falls to default and keeps the stored connection.
                switch (typeEnum) {
                    case TCPSERVER:
                        String ip = etIp.getText().toString();
                        String port = etPort.getText().toString();
                        int tcpType = spTcpType.getSelectedIndex();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int p1;
                        try {
                            // For example "502" parses to 502, while "50a" or a value beyond int
                            // range throws and stops the save with a toast.
                            p1 = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The IP and port are encoded into one address string, which is then
                        // checked for occupancy under the "RTK" label.
                        String address = Generator.encodeAddress(ip, p1);
                        //检查通讯被占用
                        if (CanBus.Instance().getSsm().isOccuption(address, "RTK")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setRtkSerial(ip, p1, tcpType);
                        break;
                    case File:
                        String path = etFilePath.getText().toString();
                        String interval = etFileInterval.getText().toString();
                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.showMsg("文件地址不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(interval)) {
                            ToastUtil.showMsg("读取间隔不能为空");
                            return;
                        }
                        int in;
                        try {
                            in = Integer.parseInt(interval);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("读取间隔无效");
                            return;
                        }
                        // Path and interval are encoded the same way as IP and port before the
                        // occupancy check.
                        String add = Generator.encodeAddress(path, in);
                        //检查通讯被占用
                        if (CanBus.Instance().getSsm().isOccuption(add, "RTK")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The file transport stores type 0, since its panel has no type selector.
                        ConfigUtil.getInstance().setRtkSerial(path, in, 0);
                        break;
                    case SerialPort:
                        // Device name and baud rate are read from the text the spinners show, so
                        // the baud text is one of the entries loaded in initSerial.
                        String deviceName = spSerialName.getText().toString();
                        String band = spBaudrate.getText().toString();
                        int serialType = spSerialType.getSelectedIndex();
                        int bl = Integer.parseInt(band);
                        String add1 = Generator.encodeAddress(deviceName, bl);
                        //检查通讯被占用
                        if (CanBus.Instance().getSsm().isOccuption(add1, "RTK")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setRtkSerial(deviceName, bl, serialType);
                        break;
                    default:
                        break;
                }

                // The general settings are written only after the transport checks have passed.
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();
                ConfigUtil.getInstance().setRtkType(type);
                ConfigUtil.getInstance().setRtkAddress(deviceAdress);
                ConfigUtil.getInstance().setRtkActive(active);
                // The transport is stored last, just before initRtkServer, so that call reads the
                // settings saved here.
                ConfigUtil.getInstance().setRtkTrans(typeEnum);
                //初始化RTK设备
                CanBus.Instance().getSsm().initRtkServer();

                ToastUtil.showMsg("保存成功！");
                break;


        }
    }
}
