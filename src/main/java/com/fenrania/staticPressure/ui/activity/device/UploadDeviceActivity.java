/*
 * Lets the user choose the upload transport and, for HTTP, an address and port, then stores the
 * choice through ConfigUtil and restarts the upload server through CanBus. onCreate builds the
 * views, then initData preselects the stored transport in sp_trans. Selecting an item runs the
 * listener, which flips the ViewFlipper page, inflates the HTTP stub the first time HTTP is shown,
 * reloads its fields from stored config and sets isValid. onClick checks isValid before saving,
 * and the HTTP edit fields exist only once the HTTP page has been shown.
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

/*
 *上传设备配置界面
 */
public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {
    //定义日志标签
    private static final String TAG = UploadDeviceActivity.class.getSimpleName();
    //Step1：定义相关变量
    private ViewStub vs_Http, vs_Invalid;
    private EditText etAddress, etPort;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;//通信方式
    private Button bntSaveConfig;

    /**
     * isInflatedHttp guards the one-time stub inflate; isValid stays false until the listener
     * accepts a transport, so a save before any selection is refused.
     */
    private boolean isInflatedHttp, isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_server_device);
        // Registering here lets the back handler in onClick finish this activity through the same
        // ActivityManager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        isInflatedHttp = false;

        vs_trans = findViewById(R.id.viewflipper_server_device);
        vs_Http = findViewById(R.id.viewstub_trans_tcp_server_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_server_device);
        //通信方式
        sp_trans = findViewById(R.id.sp_trans);
        String[] mTransDatas = DeviceTransEnum.toArray();
        ArrayAdapter<String> mTransAdapter = new ArrayAdapter<>(UploadDeviceActivity.this, android.R.layout.simple_list_item_1, mTransDatas);
        sp_trans.setAdapter(mTransAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter lists DeviceTransEnum.toArray() in order, so the position maps
                // straight back through fromInt and the two must keep the same order.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // A ViewStub can be inflated only once, so the flag stops a second inflate
                        // when HTTP is picked again; initHttpData still runs each time and
                        // overwrites any unsaved edits with the stored values.
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        initHttpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any other transport shows the invalid stub on page 2 and clears isValid,
                        // so onClick refuses to save it.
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
        //数据保存按钮
        bntSaveConfig = findViewById(R.id.btn_save_server_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * 初始化HTTP视图
     */
    private void initHttp() {
        // inflate swaps the stub for its layout and returns that root, so the edit fields are
        // looked up inside it rather than in the activity.
        View view = vs_Http.inflate();
        isInflatedHttp = true;

        etAddress = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        DeviceTransEnum dte = ConfigUtil.getInstance().getUploadTrans();
        // The stored type is used directly as the spinner index, the same index space fromInt
        // reads in the listener and in onClick.
        sp_trans.setSelectedIndex(dte.getType());
    }

    /**
     * 初始化HTTP数据
     */
    private void initHttpData() {
        // The host goes into the address field from getDevice and the port from getBaudrate, the
        // same pair setUploadSerial writes on save.
        DeviceConnection dc = ConfigUtil.getInstance().getUploadSerial();
        etAddress.setText(dc.getDevice());
        etPort.setText(String.valueOf(dc.getBaudrate()));
    }

    /**
     * 响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_server_device:
                // An invalid transport only shows a message and leaves the outer switch, so
                // nothing is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case CLOSE:
                        // CLOSE stores only the transport and keeps the old address and port in
                        // config.
                        ConfigUtil.getInstance().setUploadTrans(trans);
                        CanBus.Instance().getSsm().initUploadServer();
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case HTTP:
                        String address = etAddress.getText().toString();
                        // Each check below returns before any config write, so a rejected input
                        // leaves stored settings unchanged.
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String portStr = etPort.getText().toString();
                        if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }
                        // Text that is not a valid int is refused with a message.
                        int port;
                        try {
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        // The address and port are encoded into one key and checked against the
                        // "SSM_UPLOAD" owner; if another user holds it, nothing is saved.
                        String s = Generator.encodeAddress(address, port);
                        if (CanBus.Instance().getSsm().isOccuption(s, "SSM_UPLOAD")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The connection is written before the transport, then the upload server
                        // is reinitialised so it starts with the new pair.
                        ConfigUtil.getInstance().setUploadSerial(address, port);
                        ConfigUtil.getInstance().setUploadTrans(trans);
                        CanBus.Instance().getSsm().initUploadServer();
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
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
