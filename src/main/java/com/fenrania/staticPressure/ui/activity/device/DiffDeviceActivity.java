/*
 * Lets the user pick how differential data is received and saves that choice with ConfigUtil. The
 * spinner selection flips a ViewFlipper between three panels, inflating the TCP panel on first use
 * and filling it from stored settings each time. The Get button opens a short-lived ImpTcpServer
 * connection whose callbacks post messages to mHandler, which fills the mount-point spinner and
 * shows or hides the progress dialog. The Save button checks the selected mode's inputs before
 * writing them with the mode, then calls initCrosServer.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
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
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.Socket4Cors;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

public class DiffDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "DiffDeviceActivity";
    private Button bntSaveConfig;
    //切换配置类型
    private ViewFlipper vs_trans;
    private ViewStub vs_Tcp;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_trans;
    /**
     * Guards the TCP ViewStub, because a ViewStub can be inflated only once.
     */
    private boolean isInflatedTcp;
    /**
     * Set by the spinner listener and checked first on save, so an unsupported mode can never be
     * saved.
     */
    private boolean isValid;

    private KProgressHUD dialog;

    //Tcp配置
    private EditText etNetIp, etNetPort;

    //Ntrip配置
    private EditText etCorsUser, etCorsPwd;
    private NiceSpinner spCorsMounts;
    private Button btnGetMounts;

    private ArrayAdapter<String> adapter;
    private ArrayList<String> mMounts = new ArrayList<>();
    /**
     * Holds the latest mount-point connection so the DISPLAYMOUNTPOINT branch can stop it once the
     * list has arrived.
     */
    private ImpTcpServer client;

    private final int DISPLAYMOUNTPOINT = 1;
    private final int OPENDIALOG = 2;
    private final int CLOSEDIALOG = 3;
    /**
     * The Handler is built with the looper of the thread that constructs the activity, so the
     * connection callbacks send messages here instead of touching views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            switch (message.what){
                case OPENDIALOG:
                    if (message.obj !=null){
                        ToastUtil.showMsg(String.valueOf(message.obj));
                    }
                    openDialog();
                    break;
                // The list from the source table replaces every entry, including the stored mount
                // point that initTcpData added, and the connection is stopped once it has served
                // its purpose.
                case DISPLAYMOUNTPOINT:
                    ToastUtil.showMsg("获取成功");
                    ArrayList<String> mounts = (ArrayList<String>) message.obj;
                    mMounts.clear();
                    mMounts.addAll(mounts);
                    spCorsMounts.attachDataSource(mMounts);

                    if (client != null) {
                        client.Stop();
                    }
                    closeDialog();
                    break;
                case CLOSEDIALOG:
                    if (message.obj !=null){
                        ToastUtil.showMsg(String.valueOf(message.obj));
                    }
                    closeDialog();
                    break;
                // Any other message code still closes the dialog, so the spinner cannot be left
                // running.
                default:
                    closeDialog();
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diff_device);

        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.diff_device_setting), false, false);
        // initView must run first, as initData selects a spinner index on the sp_trans that
        // initView sets up.
        initView();
        initData();
    }

    private void initView() {
        dialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));

        isInflatedTcp = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ntrip_diff_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_ntrip_diff_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_diff_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] array = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapterSpTrans = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, array);
        sp_trans.setAdapter(adapterSpTrans);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is used as the enum's int value, so the order of
                // DeviceTransEnum.toArray must match fromInt.
                DeviceTransEnum deviceTransEnum = DeviceTransEnum.fromInt(i);
                switch (deviceTransEnum) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only on the first TCPSERVER selection; initTcpData
                        // then runs on every selection, replacing any unsaved edits with the
                        // stored values.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any mode without a panel of its own shows child 2 and blocks saving.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_diff_device);
        bntSaveConfig.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        //FindView
        isInflatedTcp = true;
        etNetIp = (EditText) view.findViewById(R.id.et_ip_trans_ntrip_setting);
        etNetPort = (EditText) view.findViewById(R.id.et_port_trans_ntrip_setting);
        etCorsUser = (EditText) view.findViewById(R.id.et_user_trans_ntrip_setting);
        etCorsPwd = (EditText) view.findViewById(R.id.et_pwd_trans_ntrip_setting);
        spCorsMounts = (NiceSpinner) view.findViewById(R.id.et_mountpoint_trans_ntrip_setting);
        // The adapter is backed by mMounts itself, so initTcpData can change that list and call
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mMounts);
        spCorsMounts.setAdapter(adapter);
        btnGetMounts = (Button) view.findViewById(R.id.btn_get_trans_ntrip_setting);
        // The Get button exists only in this inflated layout, so its click handling can rely on
        // etNetIp and etNetPort being set.
        btnGetMounts.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum deviceTransEnum = ConfigUtil.getInstance().getDiffTrans();
        // Uses the stored mode's getType as the spinner index, which fires the selection logic
        // that picks the panel.
        sp_trans.setSelectedIndex(deviceTransEnum.getType());
    }

    private void initTcpData() {
        //匹配IP 端口
        DeviceConnection diffSerial = ConfigUtil.getInstance().getDiffSerial();
        etNetIp.setText(diffSerial.getDevice());
        // The stored connection's getBaudrate value is shown in the port field, and saving writes
        // the port back through setDiffSerial.
        etNetPort.setText(String.valueOf(diffSerial.getBaudrate()));

        //匹配账号 密码 挂载点
        NtripParam diffParam = ConfigUtil.getInstance().getDiffParam();
        etCorsUser.setText(diffParam.getUserId());
        etCorsPwd.setText(diffParam.getPwd());
        // The stored mount point is listed so the spinner shows it before any fetch, and index 0
        // selects it. The list is emptied first, as this runs on every TCPSERVER selection.
        mMounts.clear();
        mMounts.add(diffParam.getMountpoint());
        spCorsMounts.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_diff_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // Every failed check below returns before setDiffTrans, so nothing is saved unless
                // all checks pass; for example, port "abc" shows a toast and leaves the stored
                // settings as they were.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case TCPSERVER:
                        String ip_server = etNetIp.getText().toString();
                        if (ip_server.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        String port_server = etNetPort.getText().toString();
                        if (port_server.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        String user_t = etCorsUser.getText().toString();
                        if (user_t.equals("")) {
                            ToastUtil.showMsg("请输入用户名");
                            return;
                        }
                        String pwd_t = etCorsPwd.getText().toString();
                        if (pwd_t.equals("")) {
                            ToastUtil.showMsg("请输入密码");
                            return;
                        }
                        int index = spCorsMounts.getSelectedIndex();
                        // The index must fall inside the list: with only the stored mount point
                        // listed, index 0 passes, while an empty list always fails.
                        if (mMounts.size() <= 0 || index >= mMounts.size()) {
                            ToastUtil.showMsg("请先选择挂载点");
                            return;
                        } else {
                            int port;
                            try {
                                port = Integer.parseInt(port_server);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口内容无效");
                                return;
                            }
                            String address = Generator.encodeAddress(ip_server, port);
                            // Refuses to save an address that is already in use under the NTRIP
                            // tag, before any setting is written.
                            if (CanBus.Instance().getSsm().isOccuption(address, "NTRIP")) {
                                ToastUtil.showMsg("当前通讯被占用");
                                return;
                            }
                            String mounts = mMounts.get(index);
                            //设置差分参数
                            NtripParam param = new NtripParam();
                            param.setUserId(user_t);
                            param.setPwd(pwd_t);
                            param.setMountpoint(mounts);
                            // The NTRIP account and mount point are stored before the connection
                            // details, and both come before the mode.
                            ConfigUtil.getInstance().setDiffNtrip(param);

                            //设置差分连接信息
                            ConfigUtil.getInstance().setDiffSerial(ip_server, port);
                            ToastUtil.showMsg("保存成功！");
                            break;
                        }
                    // CLOSE and any other valid mode have no fields to check and go straight to
                    // storing the mode.
                    default:
                        break;
                }
                //设置通讯类型
                ConfigUtil.getInstance().setDiffTrans(trans);
                // Runs after setDiffTrans so that it sees the newly saved mode and connection.
                CanBus.Instance().getSsm().initCrosServer();
                break;
            case R.id.btn_get_trans_ntrip_setting:
                String ip = etNetIp.getText().toString();
                if (ip.equals("")) {
                    ToastUtil.showMsg("请输入IP地址");
                    return;
                }
                String port_t = etNetPort.getText().toString();
                if (port_t.equals("")) {
                    ToastUtil.showMsg("请输入端口号");
                    return;
                }
                int port;
                try {
                    port = Integer.parseInt(port_t);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("端口内容无效");
                    return;
                }
                String address = Generator.encodeAddress(ip, port);
                ConnectionParam param = new ConnectionParam(address);
                // Each press builds a new connection and replaces client, and the
                // DISPLAYMOUNTPOINT branch stops only that latest one.
                param.setSerialType(1);
                client = new ImpTcpServer("NTRIP", param) {
                    @Override
                    public void dataSourceConnect(Wrapper data) {
                        //连接建立后
                        ByteWrapper wrapper = new ByteWrapper();
                        // Once connected, the request from Socket4Cors is sent at once, and the
                        // answer arrives in dataSourceRecv.
                        wrapper.setBytes(Socket4Cors.Request2NtripServer().getBytes());

                        write(wrapper);
                    }

                    @Override
                    public void dataSourceFail(Wrapper data) {
                        //连接失败
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG, "获取失败!"));
                    }

                    @Override
                    public void dataSourceDisconnect(Wrapper data) {
                        // A disconnect sends no text, so only the dialog closes and no toast is
                        // shown.
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG));
                    }

                    @Override
                    public void dataSourceRecv(Wrapper data) {
                        byte[] bytes = ((ByteWrapper) data).getBytes();
                        String rinMsg = new String(bytes);
                        // Each received chunk is handled by itself, and only one that starts with
                        // this header is parsed.
                        if (rinMsg.startsWith("SOURCETABLE 200 OK")) {
                            //获取可用挂载点
                            String[] rins = rinMsg.split("\r\n");
                            ArrayList<String> ps = new ArrayList<String>();
                            for (String rin : rins) {
                                if (rin.startsWith("STR")) {
                                    // The second field of each STR record is taken as the mount
                                    // point; for example "STR;MNT1;..." gives "MNT1", and records
                                    // with fewer than two fields are skipped.
                                    String[] split = rin.trim().split(";");
                                    if (split.length >= 2) {
                                        ps.add(split[1]);
                                    }
                                }
                            }

                            mHandler.sendMessage(mHandler.obtainMessage(DISPLAYMOUNTPOINT, ps));
                        }
                    }
                };
                client.Start();
                // The dialog opens through the handler, in the same way the callbacks close it.
                mHandler.sendMessage(mHandler.obtainMessage(OPENDIALOG));
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    private void openDialog() {
        // Checking isShowing makes repeated open or close messages harmless, since each one only
        // acts when the dialog's state would change.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
