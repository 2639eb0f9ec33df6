/*
 * Lets the user choose and save the radio device's transport, which is closed or serial port. It
 * works like the pipe screen but has no mode, period or TCP page. Picking a transport flips the
 * ViewFlipper, inflates the serial ViewStub once and reloads its spinners from the stored radio
 * serial connection, setting isValid along the way. Saving checks isValid, and for serial it
 * encodes the address and rejects it if reported occupied for "RADIO". Otherwise it stores the
 * serial settings, then saves the transport and reinitialises the radio server.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class RadioDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "RadioDeviceActivity";

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial,  vs_Invalid;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;

    private NiceSpinner spSerialName, spBaudrate;
    private NiceSpinner spSerialType;

    /**
     * Guards the serial ViewStub so it is inflated only once; a stub cannot be inflated again
     * after it has replaced itself.
     */
    private boolean isInflatedSerial;
    /**
     * Set by the transport listener and checked first on save. It is false for any transport that
     * is neither CLOSE nor SerialPort.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before views are looked up, and initView runs before initData because
        // initData uses the transport spinner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.radio_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;

        vs_trans = findViewById(R.id.viewflipper_radio_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_radio_device);

        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_radio_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(adapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Maps the spinner position back to the enum, relying on the order from
                // DeviceTransEnum.toArray().
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(i);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;

                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated on the first serial selection only. initSerialData
                        // reloads the stored values on every selection, so unsaved edits are
                        // dropped.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    default:
                        // Any other transport reveals the invalid stub, shows flipper page 2 and
                        // blocks saving through isValid.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_radio_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }


    /**
     * @Des 初始化保存数据
     */
    private void initData() {
        DeviceTransEnum transEnum = ConfigUtil.getInstance().getRadioTrans();
        // Only the transport is stored for the radio device; its getType() value is used as the
        // spinner position.
        sp_trans.setSelectedIndex(transEnum.getType());
    }

    private void initSerial() {
        // The returned view is the root of the inflated serial layout, and the inner spinners are
        // found under it.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);

        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> adapterPath = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(adapterPath);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> adapterBaudrate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterBaudrate);

        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        // Searches the current device list for the stored path; if it is not found, index stays 0
        // and the first device is shown.
        DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();

        String device = connection.getDevice();
        //从已有数据中过滤当前索引
        String[] devices = SerialDeviceUtil.getDevice();
        int index = 0;
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                index = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(index);

        // The int baud rate is compared as text, so 115200 matches the list entry "115200".
        String baudrate = String.valueOf((connection.getBaudrate()));
        //从已有数据中过滤当前索引
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        index = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                index = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(index);

        //serial Type
        int type = connection.getType();
        // The stored type number is used directly as the spinner position.
        spSerialType.setSelectedIndex(type);
    }


    @Override
    public void onClick(View view) {
        // One handler serves the save button and the back area, told apart by view id.
        int id = view.getId();

        switch (id) {
            case R.id.btn_save_radio_device:
                //1.验证数据有效性
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                //串口
                String devicePath;
                int baudrate;
                //1.获取控件选项
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    case SerialPort:

                        devicePath = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();

                        // The baud rate is parsed from the text of the chosen list entry.
                        baudrate = Integer.parseInt(baudrateStr);

                        // Device path and baud rate are encoded into one address and checked for
                        // another owner under "RADIO". If it is occupied, the method returns
                        // before the transport is saved or the server reinitialised.
                        String address = Generator.encodeAddress(devicePath,baudrate);
                        boolean occuption = CanBus.Instance().getSsm().isOccuption(address,"RADIO");
                        if(occuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int type = spSerialType.getSelectedIndex();
                        // Stores path, baud rate and the type spinner position as the radio serial
                        // connection.
                        ConfigUtil.getInstance().setRadioSerial(devicePath,baudrate,type);
                        ToastUtil.showMsg("保存成功！");
                        break;

                }

                // Reached for any transport that did not return early; CLOSE has no case here, so
                // it saves only the transport.
                ConfigUtil.getInstance().setRadioTrans(transEnum);
                //刷新监听
                CanBus.Instance().getSsm().initRadioServer();
                break;
            case R.id.ll_back:
                // Back ends this screen through ActivityManager, matching the pushStack call in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
