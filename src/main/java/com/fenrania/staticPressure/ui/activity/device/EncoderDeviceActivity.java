/*
 * Shows and saves the encoder device's connection settings. On creation it fills the transport
 * spinner from DeviceTransEnum and loads the stored encoder type, direction, transport and address
 * from ConfigUtil. Picking a transport inflates that transport's panel from its ViewStub the first
 * time, refills it from the stored connection record and flips the ViewFlipper to it. The save
 * button checks the visible panel and asks the bus whether the encoded communication address is
 * occupied for ENCODER. If those checks pass, it writes the values back to ConfigUtil and
 * initialises the encoder server; a file-picker result fills the file path field.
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
 * Handles clicks itself for the back row, the save button and the open-file button; each panel's
 * views stay null until that panel is inflated.
 */
public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "EncoderDeviceActivity";

    /**
     * Passed to the file picker and checked in onActivityResult, so results from any other request
     * are ignored.
     */
    private static final int REQUESTCODE = 1;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private EditText et_address;
    private ViewFlipper vs_trans;
    private ViewStub vs_file;
    private ViewStub vs_Serial;
    private ViewStub vs_Udp;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    /**
     * Set by the transport listener: true for every known transport including CLOSE, false for the
     * default branch; saving is refused while it is false.
     */
    private boolean isValid;

    private NiceSpinner sp_trans;

    private Button bntSaveConfig;
    /**
     * Guards ViewStub.inflate, which works only once per stub because the stub replaces itself in
     * the layout; a second call would throw.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedFile;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialName;
    private NiceSpinner spSerialType;
    /**
     * The file panel's views are assigned only in initFile and stay null before the file transport
     * is first chosen.
     */
    private EditText etFilePath;
    private EditText etFileInterval;
    private Button btnOpenFile;
    /**
     * The TCP server panel's views are assigned only in initTcpServer.
     */
    private EditText etServerIp;
    private EditText etServerPort;
    private NiceSpinner spTcpType;
    private boolean isInflatedTcpServer;
    /**
     * The UDP panel's views are assigned only in initUdp.
     */
    private EditText etBroadPort;
    private EditText etBroadcast;
    private boolean isInflatedUdp;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        // Registers this activity with the manager, so the back row in onClick can close it
        // through the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);
        // initView must run first, because initData writes into the spinners and the address field
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedFile = false;

        //用户输入的地址信息
        et_address = (EditText) findViewById(R.id.et_address_encoder);
        //传输方式
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_encoder_device);
        //不同传输方式的界面
        vs_file = (ViewStub) findViewById(R.id.viewstub_trans_file_encoder_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_encoder_device);
        vs_Udp = (ViewStub) findViewById(R.id.viewstub_trans_udp_encoder_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_encoder_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions follow the enum's array order, and the listener maps a position back
        // with DeviceTransEnum.fromInt, so both must use the same ordering.
        String[] arrayTransNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayTransNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each known transport inflates its panel on first use, refills it from stored
                // config and shows its flipper child: 0 closed or invalid, 1 serial, 2 TCP server,
                // 3 UDP, 4 file. These indices must match the child order in the layout.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(position);
                switch (deviceTransEnum) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);

                        if (!isInflatedSerial)
                            initSerial();
                        //初始化数据,防止切换界面的时候数据变空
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
                    case UDP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedUdp)
                            initUdp();
                        initUdpData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    case File:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedFile)
                            initFile();
                        initFileData();
                        vs_trans.setDisplayedChild(4);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it, so the invalid panel appears
                        // without a flag of its own; isValid false then blocks saving.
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
        bntSaveConfig = (Button) findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_encoder);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_encoder);
        LinearLayout lreturn = (LinearLayout) findViewById(R.id.ll_back);
        lreturn.setOnClickListener(this);
    }


    /**
     * Restores the stored encoder settings into the shared widgets. The stored type and direction
     * are used directly as spinner indices, so the spinner entries must keep the order those
     * values index into.
     */
    private void initData() {
        int encoderType = ConfigUtil.getInstance().getEncoderType();
        sp_type.setSelectedIndex(encoderType);

        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
        sp_active.setSelectedIndex(active.getIndex());

        DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
        // Selecting by the stored transport's type relies on that type being equal to its spinner
        // position.
        sp_trans.setSelectedIndex(trans.getType());

        int address = ConfigUtil.getInstance().getEncoderAddress();
        // The stored address is an int and is shown as decimal text; onClick saves it back as the
        // raw text from this field.
        et_address.setText(String.valueOf(address));
    }


    /**
     * The file transport shares the encoder connection record with the other transports. The
     * device string holds the path and the baud-rate slot holds the read interval, as the File
     * branch of onClick writes them.
     */
    private void initFileData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getEncoderSerial();
        etFilePath.setText(deviceConnection.getDevice());
        etFileInterval.setText(String.valueOf(deviceConnection.getBaudrate()));
    }

    /**
     * Runs once, guarded by isInflatedFile, and wires the open-file button to onClick.
     */
    private void initFile() {
        View view = vs_file.inflate();
        isInflatedFile = true;
        etFilePath = (EditText) view.findViewById(R.id.et_trans_file);
        etFileInterval = (EditText) view.findViewById(R.id.et_trans_interval);
        btnOpenFile = (Button) view.findViewById(R.id.btn_trans_openfile);
        btnOpenFile.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the picker started in onClick is handled; a cancelled pick
        // leaves the path field as it was.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == REQUESTCODE) {
            // 获取用户选择文件的URI
            Uri uri = data.getData();
            // The file transport opens a file-system path, so the picked document's path is
            // asked from its provider.
            String fpath = uri == null ? null : UriFile.getPath(this, uri);
            if (fpath != null) {
                etFilePath.setText(fpath.trim());
            } else {
                // The field is cleared when the picker returns no file path, so an earlier path
                // is not saved by mistake.
                etFilePath.setText("");
                ToastUtil.showMsg("文件路径错误");
            }
        }
    }

    /**
     * The serial name and baud-rate lists come from SerialDeviceUtil; the serial type spinner
     * keeps whatever entries the layout gives it.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        String[] array = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);
        spSerialName.setAdapter(adapter);

        String[] array1 = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapter1 =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array1);
        spBaudrate.setAdapter(adapter1);

        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);

    }

    /**
     * Maps the stored values back to list positions by string match and falls back to position 0
     * when a value is not in the list. For example, a stored rate of 9600 becomes "9600" and
     * selects the equal entry. If the list lacks that entry, the first rate is shown, and saving
     * then stores the first rate.
     */
    private void initSerialData() {
        int selIndex = 0;
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getEncoderSerial();
        String deviceSel = deviceConnection.getDevice();
        String[] devices = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devices.length; i++) {
            if (deviceSel.equals(devices[i])) {
                selIndex = i;
                break;
            }
            selIndex = 0;
        }
        spSerialName.setSelectedIndex(selIndex);

        selIndex = 0;
        int rateSel = deviceConnection.getBaudrate();
        String baudrateSel = String.valueOf(rateSel);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrateSel.equals(baudrates[i])) {
                selIndex = i;
                break;
            }
            selIndex = 0;
        }
        spBaudrate.setSelectedIndex(selIndex);
        // The serial type is stored as the spinner index and restored directly as one.
        selIndex = deviceConnection.getType();
        spSerialType.setSelectedIndex(selIndex);
    }


    private void initUdp() {
        View view = vs_Udp.inflate();
        isInflatedUdp = true;
        etBroadcast = (EditText) view.findViewById(R.id.et_trans_udp_ip);
        etBroadPort = (EditText) view.findViewById(R.id.et_trans_udp_port);
    }

    /**
     * The UDP panel reads the shared connection record: the device string holds the broadcast
     * address and the baud-rate slot holds the port.
     */
    private void initUdpData() {
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getEncoderSerial();
        String deviceSel = deviceConnection.getDevice();
        String rateSel = String.valueOf(deviceConnection.getBaudrate());
        etBroadcast.setText(deviceSel);
        etBroadPort.setText(rateSel);
    }


    private void initTcpServer() {
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = (EditText) view.findViewById(R.id.et_trans_ip);
        etServerPort = (EditText) view.findViewById(R.id.et_trans_port);
        spTcpType = (NiceSpinner) view.findViewById(R.id.et_trans_type);
    }

    /**
     * The TCP server panel reads the shared record the same way: the device string is the IP, the
     * baud-rate slot is the port and the type is the spinner index.
     */
    private void initTcpServerData() {
        int selIndex = 0;
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getEncoderSerial();
        String deviceSel = deviceConnection.getDevice();
        String rateSel = String.valueOf(deviceConnection.getBaudrate());
        etServerIp.setText(deviceSel);
        etServerPort.setText(rateSel);
        selIndex = deviceConnection.getType();
        spTcpType.setSelectedIndex(selIndex);
    }

    /**
     * Dispatches by view id to the back row, the save button and the file panel's open-file
     * button.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Closes through the manager that onCreate pushed this activity onto.
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_encoder_device:
                // Every branch that saves overwrites these -1 defaults. A transport with no case
                // below, such as CLOSE, skips straight to storing the transport.
                int encoderType = -1;
                String sizeSel;
                String rateSel;
                int typeSel = -1;

                int edcoderActive = -1;

                // isValid is false only after the listener took its default branch, so saving an
                // unknown transport stops here.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The branch below uses its panel's views, which the listener inflated when this
                // same selection was made.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (deviceTransEnum) {
                    case SerialPort:
                        rateSel = spBaudrate.getText().toString();
                        sizeSel = spSerialName.getText().toString();
                        String address = et_address.getText().toString();
                        if (TextUtils.isEmpty(sizeSel)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(rateSel)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        // In this branch the rate text comes from the spinner filled by
                        // SerialDeviceUtil.getBaudrate, not from typed input as in the TCP and UDP
                        // branches.
                        int port = Integer.parseInt(rateSel);
                        // The encoded address names the channel. It is checked for occupancy under
                        // the ENCODER label before anything is stored, so a busy channel leaves
                        // the saved config unchanged.
                        String commAddress = Generator.encodeAddress(sizeSel, port);
                        boolean isoccupy = CanBus.Instance().getSsm().isOccuption(commAddress, "ENCODER");
                        if (isoccupy) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        //编码器设备类型
                        encoderType = sp_type.getSelectedIndex();
                        //编码器方向
                        edcoderActive = sp_active.getSelectedIndex();
                        typeSel = spSerialType.getSelectedIndex();
                        // The connection is stored as device name, baud rate and serial-type
                        // index, the same three slots that initSerialData reads back.
                        ConfigUtil.getInstance().setEncoderSerial(sizeSel, port, typeSel);
                        ConfigUtil.getInstance().setEncoderType(encoderType);
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        ConfigUtil.getInstance().setEncoderActive(edcoderActive);

                        break;
                    case TCPSERVER:
                        String ip = etServerIp.getText().toString();
                        rateSel = etServerPort.getText().toString();
                        address = et_address.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(rateSel)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        // Typed port text may not be a number, so a parse failure is reported and
                        // nothing is saved.
                        try {
                            port = Integer.parseInt(rateSel);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        commAddress = Generator.encodeAddress(ip, port);
                        isoccupy = CanBus.Instance().getSsm().isOccuption(commAddress, "ENCODER");
                        if (isoccupy) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //编码器设备类型
                        encoderType = sp_type.getSelectedIndex();
                        //编码器方向
                        edcoderActive = sp_active.getSelectedIndex();
                        typeSel = spTcpType.getSelectedIndex();
                        // The TCP record uses the same slots as serial: IP in the device slot,
                        // port in the rate slot and the type spinner index.
                        ConfigUtil.getInstance().setEncoderSerial(ip, port, typeSel);
                        ConfigUtil.getInstance().setEncoderType(encoderType);
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        ConfigUtil.getInstance().setEncoderActive(edcoderActive);
                        break;
                    case UDP:
                        ip = etBroadcast.getText().toString();
                        rateSel = etBroadPort.getText().toString();
                        address = et_address.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("广播地址不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(rateSel)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        try {
                            port = Integer.parseInt(rateSel);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        commAddress = Generator.encodeAddress(ip, port);
                        isoccupy = CanBus.Instance().getSsm().isOccuption(commAddress, "ENCODER");
                        if (isoccupy) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //编码器设备类型
                        encoderType = sp_type.getSelectedIndex();
                        //编码器方向
                        edcoderActive = sp_active.getSelectedIndex();
                        // UDP has no type selector, so 0 is stored in the type slot.
                        ConfigUtil.getInstance().setEncoderSerial(ip, port, 0);
                        ConfigUtil.getInstance().setEncoderType(encoderType);
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        ConfigUtil.getInstance().setEncoderActive(edcoderActive);
                        break;
                    case File:
                        String fileName = etFilePath.getText().toString();
                        String intervaltime = etFileInterval.getText().toString();
                        String fileaddr = et_address.getText().toString();
                        if (TextUtils.isEmpty(fileName)) {
                            ToastUtil.showMsg("文件地址不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(intervaltime)) {
                            ToastUtil.showMsg("读取间隔不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(fileaddr)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        int intervalint;
                        try {
                            intervalint = Integer.parseInt(intervaltime);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("读取间隔无效");
                            return;
                        }
                        // The read interval takes the port's place in both the occupancy key and
                        // the stored record. For a path with interval 500, encodeAddress gets the
                        // path and 500, just as a network branch passes an IP and a port.
                        commAddress = Generator.encodeAddress(fileName, intervalint);
                        isoccupy = CanBus.Instance().getSsm().isOccuption(commAddress, "ENCODER");
                        if (isoccupy) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Here the connection record is written before the type fields, but all
                        // writes still happen only after every check has passed.
                        ConfigUtil.getInstance().setEncoderSerial(fileName, intervalint, 0);
                        //编码器设备类型
                        encoderType = sp_type.getSelectedIndex();
                        //编码器方向
                        edcoderActive = sp_active.getSelectedIndex();

                        ConfigUtil.getInstance().setEncoderType(encoderType);
                        ConfigUtil.getInstance().setEncoderType(encoderType);
                        ConfigUtil.getInstance().setEncoderAddress(fileaddr);
                        ConfigUtil.getInstance().setEncoderActive(edcoderActive);
                        break;
                }


                // Reached for every transport that passed its checks, including CLOSE, which has
                // no case above.
                ConfigUtil.getInstance().setEncoderTrans(deviceTransEnum);

                // Called only after all settings are stored, so the encoder server is initialised
                // with the values written above already in place.
                CanBus.Instance().getSsm().initEncoderServer();

                //保存方式，地址，方向，设备类型
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.btn_trans_openfile:
                // Any MIME type is accepted. CATEGORY_OPENABLE limits results to documents that
                // can be opened as streams, and the choice returns to onActivityResult under
                // REQUESTCODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }
}
