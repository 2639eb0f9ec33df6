/*
 * Settings screen for the Hall device, offering closed and serial-port transport. Picking serial
 * in the spinner inflates the serial stub on first use, loads the stored Hall serial connection
 * into it and flips the ViewFlipper. Any transport other than closed or serial shows the invalid
 * stub and clears isValid. Saving checks isValid, validates the serial fields, refuses an address
 * the bus manager reports as occupied, stores the connection and the transport, and then calls
 * initHallServer.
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

public class HallDeviceActivity extends TitledActivity implements View.OnClickListener {

    // 通讯方式
    private NiceSpinner sp_trans;

    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;

    /**
     * The listener shows child 0 for closed, child 1 for serial and child 2 for any other
     * transport.
     */
    private ViewFlipper vs_trans;

    // 串口
    private NiceSpinner spSerialPort, spSerialBaudreate;
    private NiceSpinner spSerialType;

    /**
     * Guards the one-time inflation of the serial ViewStub; a second inflate call on a stub is not
     * possible.
     */
    private boolean isInflatedSerial;

    // 保存按钮

    private Button bntSaveConfig;

    // save status
    private boolean isValid;

    /**
     * The layout must be set before initView looks up views, and the transport listener must be
     * installed before initData selects the stored transport.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hall_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_hall_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_hall_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_hall_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transents = DeviceTransEnum.toArray();
        ArrayAdapter<String> sp_trans_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transents);
        sp_trans.setAdapter(sp_trans_adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the adapter built on DeviceTransEnum.toArray(), so its order
                // must match fromInt's numbering.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Views are created only once; each later serial selection reloads the
                        // stored values and discards unsaved edits.
                        if (!isInflatedSerial)
                            initSerial();
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    // Unsupported transports leave isValid false so that onClick refuses to save.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_hall_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_Back = (LinearLayout) findViewById(R.id.ll_back);
        ll_Back.setOnClickListener(this);
    }

    /**
     * Inflates the serial stub and fills the port and baud-rate spinners from SerialDeviceUtil. No
     * adapter is set on the type spinner here.
     */
    private void initSerial() {
        View serial = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) serial.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) serial.findViewById(R.id.sp_trans_baudreate);

        String[] serialentries = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> sp_serial_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serialentries);
        spSerialPort.setAdapter(sp_serial_adapter);

        String[] baudratentries = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> sp_baudrate_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudratentries);
        spSerialBaudreate.setAdapter(sp_baudrate_adapter);

        spSerialType = (NiceSpinner) serial.findViewById(R.id.sp_type_serial);


    }

    /**
     * Only the transport is restored here; the Hall screen has no period or activation settings.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * Needs initSerial to have run first. Each spinner is found by linear search, and a stored
     * device or baud rate not in the current list falls back to index 0. For example, a stored
     * 115200 is matched as the text "115200".
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();
        String device = connection.getDevice();
        String[] serialentries = SerialDeviceUtil.getDevice();
        int devcideindex = 0;
        for (int i = 0; i < serialentries.length; i++) {
            if (device.equals(serialentries[i])) {
                devcideindex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(devcideindex);

        String baudreate = String.valueOf(connection.getBaudrate());
        String[] baudratentries = SerialDeviceUtil.getBaudrate();
        int baudrateindex = 0;
        for (int i = 0; i < baudratentries.length; i++) {
            if (baudreate.equals(baudratentries[i])) {
                baudrateindex = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudrateindex);

        // The stored type value is used directly as the spinner index.
        int ptype = connection.getType();
        spSerialType.setSelectedIndex(ptype);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_save_hall_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String device;
                String baudreate;
                // Only serial stores a connection; closed and any other transport go straight to
                // the common writes after the switch.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (transEnum) {
                    case SerialPort:
                        device = spSerialPort.getText().toString();
                        baudreate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(device)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudreate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The string comes from the baud-rate spinner, whose entries are
                        // SerialDeviceUtil.getBaudrate() values.
                        int baudreateInt = Integer.parseInt(baudreate);

                        String address = Generator.encodeAddress(device, baudreateInt);
                        // The occupation check runs under the "HALL" tag on the device and
                        // baud-rate encoding.
                        boolean occuption = CanBus.Instance().getSsm().isOccuption(address, "HALL");
                        if (occuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The selected type index is stored as the connection type that
                        // initSerialData later restores.
                        int phPressureType = spSerialType.getSelectedIndex();

                        ConfigUtil.getInstance().setHallSerial(device, baudreateInt, phPressureType);
                        break;
                    default:
                        break;
                }

                // Reached for every transport once its checks pass, so the success message is also
                // shown for closed.
                ConfigUtil.getInstance().setHallTrans(transEnum);
                // Runs after the transport is stored, so the Hall server setup follows the updated
                // config.
                CanBus.Instance().getSsm().initHallServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }


    }
}
