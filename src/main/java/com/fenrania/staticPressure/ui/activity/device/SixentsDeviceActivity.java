/*
 * Lets the user pick the Sixents transfer mode from a spinner, edit its connection settings and
 * store them through the ConfigUtil singleton. onCreate builds the views first, then initData
 * selects the saved mode. The spinner listener swaps the ViewFlipper panel and sets isValid; on
 * first use it inflates the Sixents form, and on every selection it refills the form from
 * ConfigUtil. onClick checks the form only in SDK mode and rejects an address that isOccuption
 * reports as occupied. It then writes every field, stores the mode and calls initSixentsServer on
 * the bus's Ssm.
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

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

public class SixentsDeviceActivity extends TitledActivity implements View.OnClickListener {

    private final static String TAG = SixentsDeviceActivity.class.getSimpleName();

    private ViewStub vs_Sixents;//传输方式 - Sixents
    private ViewStub vs_Invalid;//传输方式 - 无效
    /**
     * Guards the one-time ViewStub inflation: a ViewStub leaves the hierarchy once inflated, so
     * calling inflate a second time would throw. initView resets it to false.
     */
    private boolean isInflatedSixents;

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;

    private EditText etSixentsIp;
    private EditText etSixentsPort;
    private EditText etSixentsAk;
    private EditText etSixentsAs;
    private EditText etSixentsType;
    private EditText etSixentsSn;
    private NiceSpinner spSixentsMounts;

    private Button btnReset;
    private Button bntSaveConfig;

    private ArrayAdapter<String> adapter;
    /**
     * Backing list shared with the mount spinner's adapter; initSixentsData refills it with only
     * the configured mount, so the spinner offers a single entry.
     */
    private ArrayList<String> mMounts = new ArrayList<>();

    /**
     * Set by the mode listener: true for CLOSE and SDK, false for any other mode. onClick refuses
     * to save while it is false.
     */
    private boolean isValid;    //配置是否有效

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixents_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.sixents_device_setting), false, false);
        // Order matters: initView must create the widgets and register the mode listener before
        // initData selects the stored mode.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSixents = false;


        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ntrip_sixents_device);

        vs_Sixents = (ViewStub) findViewById(R.id.viewstub_trans_ntrip_sixents_device);      //Sixents
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_sixents_device);  //传输方式无效

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transItems = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transItems);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position goes straight into fromInt, so the code relies on the item
                // order of DeviceTransEnum.toArray matching fromInt's numbering.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(position);
                switch (dte) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SDK:
                        vs_trans.setVisibility(View.VISIBLE);

                        // The edit fields stay null until initSixents inflates the stub, so
                        // inflation must come before initSixentsData. After that, each reselection
                        // of SDK only reloads the saved values and discards unsaved edits.
                        if (!isInflatedSixents) {
                            initSixents();
                        }
                        initSixentsData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any mode other than CLOSE or SDK shows the invalid panel (child 2), and
                        // isValid then blocks saving.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_sixents_device);
        bntSaveConfig.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);

    }

    private void initSixents() {
        // inflate swaps the stub for its layout and returns the root, which is searched for the
        // form widgets.
        View view = vs_Sixents.inflate();
        isInflatedSixents = true;


        etSixentsIp = (EditText) view.findViewById(R.id.et_ip_sixents_setting);
        etSixentsPort = (EditText) view.findViewById(R.id.et_port_sixents_setting);
        etSixentsAk = (EditText) view.findViewById(R.id.et_ak_sixents_setting);
        etSixentsAs = (EditText) view.findViewById(R.id.et_as_sixents_setting);
        etSixentsType = (EditText) view.findViewById(R.id.et_type_sixents_setting);
        etSixentsSn = (EditText) view.findViewById(R.id.et_sn_sixents_setting);

        spSixentsMounts = (NiceSpinner) view.findViewById(R.id.ns_mount_sixents_setting);
        // The adapter wraps mMounts itself, so initSixentsData updates the list in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mMounts);
        spSixentsMounts.setAdapter(adapter);

        btnReset = (Button) view.findViewById(R.id.btn_reset_sixents_setting);
        btnReset.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum sixentsTrans = ConfigUtil.getInstance().getSixentsTrans();
        // getType of the stored mode is used as the spinner index, the inverse of the fromInt
        // mapping in the listener.
        sp_trans.setSelectedIndex(sixentsTrans.getType());
    }

    private void initSixentsData() {
        DeviceConnection connect = ConfigUtil.getInstance().getSixentsSerial();
        // The endpoint is stored as a DeviceConnection whose device holds the IP and whose
        // baudrate holds the port, matching setSixentsSerial(ip, port) in onClick.
        etSixentsIp.setText(connect.getDevice());
        etSixentsPort.setText(String.valueOf(connect.getBaudrate()));

        String ak = ConfigUtil.getInstance().getSixentsAk();
        etSixentsAk.setText(ak);

        String as = ConfigUtil.getInstance().getSixentsAs();
        etSixentsAs.setText(as);

        int type = ConfigUtil.getInstance().getSixentsType();
        // The numeric type is shown as text; onClick parses it back into an Integer when saving.
        etSixentsType.setText(String.valueOf(type));

        String sn = ConfigUtil.getInstance().getSixentsSn();
        etSixentsSn.setText(sn);

        String mount = ConfigUtil.getInstance().getSixentsMount();
        // 只保留当前配置的挂载点，避免重复选择时条目累加
        mMounts.clear();
        mMounts.add(mount);
        // After the refill the list has one item, so index 0 is the configured mount.
        spSixentsMounts.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_sixents_device:
                // isValid reflects the mode last chosen in the spinner; when it is false nothing
                // is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // Only SDK has field checks; CLOSE skips the switch body and stores just the mode.
                DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dte) {
                    case SDK:
                        // Each check returns early with a toast, so the fields are written only
                        // when every check passes.
                        String ip = etSixentsIp.getText().toString();
                        if (ip.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        String portText = etSixentsPort.getText().toString();
                        if (portText.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        int port;
                        try {
                            // For example, "8101" parses to 8101, while "81a" throws and the save
                            // stops here with a toast.
                            port = Integer.parseInt(portText);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }

                        // The IP and port are combined into one address key, and the bus's Ssm
                        // checks it for occupation under the name SIXENTS.
                        String port_device = Generator.encodeAddress(ip, port);
                        if (CanBus.Instance().getSsm().isOccuption(port_device, "SIXENTS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        //检测AK
                        String akValue = etSixentsAk.getText().toString();
                        if (TextUtils.isEmpty(akValue)) {
                            ToastUtil.showMsg("请填写AK");
                            return;
                        }
                        String asValue = etSixentsAs.getText().toString();
                        if (TextUtils.isEmpty(asValue)) {
                            ToastUtil.showMsg("请填写AS");
                            return;
                        }

                        String typeText = etSixentsType.getText().toString();
                        if (TextUtils.isEmpty(typeText)) {
                            ToastUtil.showMsg("请填写Type");
                            return;
                        }
                        String snValue = etSixentsSn.getText().toString();
                        if (TextUtils.isEmpty(snValue)) {
                            ToastUtil.showMsg("请填写Sn");
                            return;
                        }

                        String mount = spSixentsMounts.getText().toString();
                        if (TextUtils.isEmpty(mount)) {
                            ToastUtil.showMsg("请选择挂载点");
                            return;
                        }

                        //保存ip port
                        ConfigUtil.getInstance().setSixentsSerial(ip, port);
                        // These writes run only after every check has passed, so a rejected save
                        // leaves the stored Sixents config unchanged.
                        ConfigUtil.getInstance().setSixentsMount(mount);

                        ConfigUtil.getInstance().setSixentsAk(akValue);
                        ConfigUtil.getInstance().setSixentsAs(asValue);
                        ConfigUtil.getInstance().setSixentsType(Integer.valueOf(typeText));
                        ConfigUtil.getInstance().setSixentsSn(snValue);

                        break;
                }


                //保存传输方式配置
                ConfigUtil.getInstance().setSixentsTrans(dte);

                // Reached after every accepted save, whatever the mode, once the mode has been
                // stored.
                CanBus.Instance().getSsm().initSixentsServer();
                ToastUtil.showMsg("保存成功！");

                break;

            case R.id.btn_reset_sixents_setting:
                // Fills the form with default values without saving them; they take effect only on
                // a later Save. The SN is cleared and the mount spinner is left unchanged.
                etSixentsAk.setText("YOUR_SIXENTS_AK");
                etSixentsAs.setText("YOUR_SIXENTS_AS");
                etSixentsIp.setText("203.0.113.10");
                etSixentsPort.setText("8101");
                etSixentsSn.setText("");
                etSixentsType.setText("1005");
                break;

            case R.id.ll_back:
                // Closes through the ActivityManager stack this activity was pushed onto in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
