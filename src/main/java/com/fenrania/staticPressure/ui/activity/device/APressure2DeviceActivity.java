/*
 * Lets the user configure one pressure device: whether it is active, its sampling period, and how
 * it talks (closed, serial port or TCP server), all stored through ConfigUtil. onCreate builds the
 * views and then fills them from the saved config. Choosing a transport in the spinner flips the
 * ViewFlipper to the matching panel, inflating that panel's ViewStub the first time only and then
 * loading stored values into it. The save button checks the inputs for the chosen transport,
 * refuses an address already in use, writes the settings and then asks the CanBus manager to
 * restart this device's server.
 */
package com.fenrania.staticPressure.ui.activity.device;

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
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Serial and TCP widgets stay null until their stub is inflated, so initSerialData and initTcpData
 * may only run after initSerial and initTcp.
 */
public class APressure2DeviceActivity extends TitledActivity implements View.OnClickListener{
    private static final String TAG = APressure2DeviceActivity.class.getSimpleName();
    private NiceSpinner sp_active;
    private NiceSpinner sp_trans;
    private EditText et_period;
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Set only by the transport listener: true for CLOSE, SerialPort and TCPSERVER, false for any
     * other value, and false before any selection. onClick refuses to save while it is false.
     */
    private boolean isValid;
    /**
     * A ViewStub can be inflated only once, because inflating removes it from its parent, so these
     * flags keep the panels from being inflated a second time.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcp;
    private NiceSpinner spSerialName;
    private NiceSpinner spSerialType;
    private NiceSpinner spBaudrate;
    private EditText etIp;
    private EditText etPort;
    private NiceSpinner spTcpType;

    /**
     * initView must run before initData, because initData writes saved values into the views that
     * initView looks up.
     */
    @RequiresApi(api = 24)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apressure2_device);
        // Pairs with endActivity in the back-button handler, which removes the activity from the
        // same stack.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true,getResources().getString(R.string.apressure2_device_setting),false,false);
        initView();
        initData();
    }

    private void initView() {

        isInflatedSerial=false;

        sp_active=((NiceSpinner)findViewById(R.id.sp_mode_apressure2_device));
        et_period=((EditText)findViewById(R.id.et_period_apressure2_device));

        vs_trans=((ViewFlipper)findViewById(R.id.viewflipper_apressure2_device)); //内容选择器
        vs_Serial = ((ViewStub) findViewById(R.id.viewstub_trans_serial_apressure2_device));//串口内容
        vs_TcpServer = ((ViewStub) findViewById(R.id.viewstub_trans_tcp_apressure2_device));//TCP服务器内容
        vs_Invalid = ((ViewStub) findViewById(R.id.viewstub_trans_invalid_apressure2_device));//无效内容
        //内容选择栏加载
        sp_trans = ((NiceSpinner) findViewById(R.id.sp_trans));
        // The spinner is filled from DeviceTransEnum.toArray and positions are turned back with
        // fromInt, so the order of toArray and the mapping in fromInt must agree.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,trans);
        sp_trans.setAdapter(arrayAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum index = DeviceTransEnum.fromInt(position);
                switch (index){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid=true;
                        break;
                    // Stored values are reloaded every time this panel is chosen, so edits made
                    // and not saved are lost when the user switches away and back.
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {//未填充
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // Calling setVisibility on a ViewStub inflates it, so this shows the invalid
                    // panel; clearing isValid then blocks saving.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid=false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //按钮保存
        bntSaveConfig = ((Button) findViewById(R.id.btn_save_apressure2_device));
        bntSaveConfig.setOnClickListener(this);

        //返回键
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
    }
    //初始化数据
    private void initData() {
        //初始化内容选择器
        DeviceTransEnum type = ConfigUtil.getInstance().getAPressure2Trans();
        // The stored transport is chosen by its type number, which is used here as a spinner
        // position.
        sp_trans.setSelectedIndex(type.getType());
        //初始化采集周期
        int period = ConfigUtil.getInstance().getAPressure2Period();
        et_period.setText(DecimalConvert.numberFormat(period,"0"));
        //初始化设备使能状态
        DeviceActiveEnum active = ConfigUtil.getInstance().getAPressure2Active();
        sp_active.setSelectedIndex(active.getIndex());
    }
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = ((NiceSpinner) view.findViewById(R.id.sp_trans_serial));
        spBaudrate = ((NiceSpinner) view.findViewById(R.id.sp_trans_baudreate));
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter arrayAdapter_name=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,devices);
        spSerialName.setAdapter(arrayAdapter_name);

        String[] baudreate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter arrayAdapter_rate=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,baudreate);
        spBaudrate.setAdapter(arrayAdapter_rate);

        spSerialType = ((NiceSpinner) view.findViewById(R.id.sp_type_serial));
    }
    /**
     * Each saved value is matched against the current list, and the first equal entry picks the
     * position; if nothing matches, the position stays 0, so the first entry is shown instead. For
     * example, a saved device "B" in the list ["A","B"] selects 1, and a saved "C" selects 0.
     */
    private void initSerialData() {
        DeviceConnection serial = ConfigUtil.getInstance().getAPressure2Serial();
        String sname=serial.getDevice();
        int index = 0;
        String[] devices = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devices.length; i++) {
            if (sname.equals(devices[i])){
                index=i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        // The saved baud rate is an int, but the list holds strings, so it is turned into text
        // first; 9600 becomes "9600" and would match the entry "9600".
        String srate=String.valueOf(serial.getBaudrate());
        index=0;
        String[] baudreates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudreates.length; i++) {
            if (srate.equals(baudreates[i])){
                index=i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);


        // The saved type number is used as the position in the serial type spinner.
        int type = serial.getType();
        spSerialType.setSelectedIndex(type);
    }
    private void initTcp() {
        View view = vs_TcpServer.inflate();
        isInflatedTcp=true;
        etIp = ((EditText) view.findViewById(R.id.et_trans_ip));
        etPort = ((EditText) view.findViewById(R.id.et_trans_port));
        spTcpType = ((NiceSpinner) view.findViewById(R.id.et_trans_type));

    }
    /**
     * The stored connection's device field is shown as the IP and its baud rate field as the port.
     */
    private void initTcpData() {
        DeviceConnection tcpServer = ConfigUtil.getInstance().getAPressure2Serial();
        String ip=tcpServer.getDevice();
        String port=String.valueOf(tcpServer.getBaudrate());
        etIp.setText(ip);
        etPort.setText(port);

        int type = tcpServer.getType();
        spTcpType.setSelectedIndex(type);
    }
    @RequiresApi(api = 24)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_apressure2_device:
                // Each check below returns early, before the writes after the switch, so a
                // rejected save changes no stored value.
                if (!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                //设备频率
                String period = et_period.getText().toString();
                // Only emptiness is checked here; the period text is passed on as it stands.
                if (CharUtils.isEmpty(period)){
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }
                //设备活跃
                int apress_active = sp_active.getSelectedIndex();
                //获取通讯地址选择器的内容
                DeviceTransEnum index = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());

                // Only the transport being saved is read, because the widgets of the other panel
                // may never have been inflated.
                switch (index){
                    // CLOSE stores no connection, but control still falls through to the writes
                    // after the switch, so the period, active state and transport are saved.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid=true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String name = spSerialName.getText().toString();
                        String rate = spBaudrate.getText().toString();

                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(rate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The baud rate text comes from the spinner's list of rates and is parsed
                        // to an int before it is encoded into the address.
                        int baudrate=Integer.parseInt(rate);
                        // The save is refused when the encoded address is already in use by another
                        // device, so two users cannot hold the same port.
                        String serialAddress= Generator.encodeAddress(name,baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(serialAddress,"APRESSURE2")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The occupancy check passed, so the serial name, baud rate and type
                        // position are stored together.
                        int stype = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setAPressure2Serial(name,baudrate,stype);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                        String ip = etIp.getText().toString();
                        String port = etPort.getText().toString();

                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The type position is read before parsing, but it is written only if
                        // every later check passes.
                        int ttype = spTcpType.getSelectedIndex();
                        int tbaudrate;
                        // A port that is not a number, such as "80a", shows a toast and returns,
                        // so nothing is saved.
                        try {
                            tbaudrate=Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The same address encoding and occupancy check as the serial path, with
                        // the IP in place of the device name and the port in place of the baud
                        // rate.
                        String tcpAddress= Generator.encodeAddress(ip,tbaudrate);
                        if (CanBus.Instance().getSsm().isOccuption(tcpAddress,"APRESSURE2")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The IP, port and type are stored through the same setter that the serial
                        // path uses.
                        ConfigUtil.getInstance().setAPressure2Serial(ip,tbaudrate,ttype);
                        ToastUtil.showMsg("保存成功！");
                        break;
                }
                // These writes are shared by all three transports and run only after the chosen
                // transport's checks have passed.
                ConfigUtil.getInstance().setAPressure2Period(period);
                ConfigUtil.getInstance().setAPressure2Active(apress_active);
                ConfigUtil.getInstance().setAPressure2Trans(index);
                // Called last, after all the config writes, so anything it reads from ConfigUtil
                // already holds the new values.
                CanBus.Instance().getSsm().initAPressure2Server();
                break;
        }
    }
}
