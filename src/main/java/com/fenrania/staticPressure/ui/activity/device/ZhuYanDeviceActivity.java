/*
 * Edits and saves how the ZhuYan device is reached: either closed or over HTTP to a host and port.
 * initData loads the stored transport into sp_trans. Selecting HTTP inflates the host and port
 * form once and fills it from the stored ZhuYan connection, whose device field holds the host and
 * whose baud-rate field holds the port. Saving validates the form and checks that the encoded host
 * and port are not occupied. It then stores the connection and transport in ConfigUtil and
 * re-initialises the ZhuYan server.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class ZhuYanDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ZhuYanDeviceActivity";

    private ViewStub vs_Http;
    private ViewStub vs_Invalid;
    private ViewFlipper vs_trans;

    private NiceSpinner sp_trans;

    private Button bntSaveConfig;

    /**
     * Guards the single allowed inflation of vs_Http across repeated HTTP selections.
     */
    private boolean isInflatedHttp;
    /**
     * Set by the transport listener. It is false until the first selection and for any transport
     * other than HTTP or closed.
     */
    private boolean isValid;

    /**
     * Both belong to the HTTP sub-layout and are null until initHttp runs.
     */
    private EditText etAddress;
    private EditText etPort;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuyan_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, this.getResources().getString(R.string.zhuyan_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        vs_trans = findViewById(R.id.viewflipper_zhuyan_device);
        vs_Http = findViewById(R.id.viewstub_trans_tcp_zhuyan_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_zhuyan_device);
        sp_trans = findViewById(R.id.sp_trans);
        String[] ss = DeviceTransEnum.toArray();
        ArrayAdapter<String> pAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ss);
        sp_trans.setAdapter(pAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps to the enum through fromInt, and flipper children are used as
                // 0 closed, 1 HTTP and 2 invalid.
                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(position);
                switch (transEnum) {
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        // Reloaded on every HTTP selection, so unsaved edits are replaced by the
                        // stored host and port.
                        initHttpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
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
        bntSaveConfig = findViewById(R.id.btn_save_zhuyan_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initHttp() {
        View view = vs_Http.inflate();
        isInflatedHttp = true;
        etAddress = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getZhuYanTrans();
        // The enum's type value is used as the spinner position, the same mapping the listener
        // reverses with fromInt.
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initHttpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getZhuYanSerial();
        etAddress.setText(connection.getDevice());
        // The connection's baud-rate field carries the port here, so a stored 8080 shows as
        // "8080".
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_zhuyan_device:
                // A transport the listener marked invalid stops the save before any field is read.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case HTTP:
                        String addressStr = etAddress.getText().toString();
                        if (TextUtils.isEmpty(addressStr)) {
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String portStr = etPort.getText().toString();
                        if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }
                        int port;
                        try {
                            // Integer.parseInt turns "8080" into 8080. Text such as "80a" throws,
                            // which ends in the invalid-port toast without saving.
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }

                        //当前通讯被占用
                        String add = Generator.encodeAddress(addressStr, port);
                        // The host and port pair is checked against the SSM_ZHUYAN device. If it is
                        // already in use, nothing is saved and the server is not re-initialised.
                        if (CanBus.Instance().getSsm().isOccuption(add, "SSM_ZHUYAN")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The connection and transport are written before initZhuYanServer is
                        // called, so both are already in config when it runs.
                        ConfigUtil.getInstance().setZhuYanSerial(addressStr, port);
                        ConfigUtil.getInstance().setZhuYanTrans(trans);

                        //init server
                        CanBus.Instance().getSsm().initZhuYanServer();

                        ToastUtil.showMsg("保存成功！");

                        break;
                    case CLOSE:
                        //save config
                        ConfigUtil.getInstance().setZhuYanTrans(trans);

                        //init server
                        CanBus.Instance().getSsm().initZhuYanServer();

                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        // Any other transport saves nothing and leaves the server untouched.
                        ToastUtil.showMsg("不支持该通讯方式！");
                        break;
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }


}
