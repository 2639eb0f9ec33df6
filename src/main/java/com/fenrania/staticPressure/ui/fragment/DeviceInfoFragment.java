/*
 * Lets the user choose a terminal device and a pile machine and store them as this app's
 * configuration. On view creation, GetData looks up the stored terminal and machine ids in the
 * local database on a background thread and posts each row it finds to the handler, which fills
 * the terminal labels and the machine fields. The two download buttons fetch lists from the upload
 * server using the login random code and open a picker dialog, whose callback replaces
 * currentTerminal or mPipeMachine. Saving needs a login code and both selections, then writes both
 * records with the REPLACE strategy and stores their ids in SysOperator.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDeviceBean;
import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.impl.DeviceInfoDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeMachineDaoImpl;
import com.tj.cn.baseframework.po.DeviceInfoModel;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.MachineTypeEnum;
import com.tj.cn.commonutils.vo.TerminalVendorEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.dialog.DialogDeviceInfoWeb;
import com.fenrania.staticPressure.ui.dialog.DialogMachineInfo;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.angmarch.views.NiceSpinner;

/**
 * Implements OnClickListener itself, so one onClick switch on the view id serves the two download
 * buttons and the save button wired up in initView.
 */
public class DeviceInfoFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Set once in onAttach and used as the context for every KProgressHUD built here.
     */
    private Activity mActivity;
    private View view;

    /**
     * Shared progress overlay for both download requests; saving builds its own instance instead.
     */
    private KProgressHUD hud;
    private TextView deviceCode;
    private TextView deviceId;
    private TextView deviceVendor;
    private Button btnDownloadTerminal;

    private EditText mDeviceNum;
    private EditText type;
    private EditText pileDiameter;
    private NiceSpinner mDeviceType;

    private Button btnSaveCfg;
    private Gson gson;
    private Button btnDownloadMachine;
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    private Calendar showDate;

    /**
     * The lowercase machineid is a separate field from machineId below; only machineId is read by
     * initData, the machine callback and SaveData.
     */
    private String machineid;
    private String machineId;
    /**
     * Holds the selected machine type: the spinner stores an ordinal here, and loading a stored
     * machine stores getMachineType(). initMachine reads it only when it is given a null bean.
     */
    private int machinetype = 1;
    private int requesttype = 0;

    /**
     * Starts as the id stored in SysOperator and is overwritten by a terminal picked in the dialog
     * or loaded from the database; SaveData writes it back to SysOperator.
     */
    private String terminalId;
    private UploadServer uploadServer;

    /**
     * Selected terminal and machine records; both must be non-null before btn_save_cfg starts
     * SaveData, because SaveData reads them without checking.
     */
    private DeviceInfoModel currentTerminal;
    private PipeMachine mPipeMachine;

    /**
     * Assigns the localized summary string to the inherited _strSummary field as well as returning
     * it.
     */
    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.deviceInfo);
    }

    /**
     * Only the first attach sets mActivity, so a later attach to a different context keeps the
     * original Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mActivity == null) {
            this.mActivity = (Activity)context;
        }
    }

    /**
     * Builds the views before initData, because the handler messages that GetData produces write
     * into those views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_info, container, false);
        showDate = Calendar.getInstance();
        initView(view);
        initData();
        return view;
    }

    /**
     * Reads the saved ids on the calling thread and passes them to GetData in the order terminal
     * id, then machine id, which is the order doInBackground reads param[0] and param[1].
     */
    private void initData() {
        terminalId = SysOperator.getTerminalId();
        machineId = SysOperator.getMachineId();
        new GetData().execute(terminalId, machineId);
    }

    /**
     * Finds all widgets, wires the click listeners and fills the machine type spinner.
     */
    private void initView(View view) {

        hud = new KProgressHUD(mActivity);
        gson = new Gson();

        deviceCode = (TextView) view.findViewById(R.id.device_code);
        deviceId   = (TextView)view.findViewById(R.id.device_id);
        deviceVendor = (TextView) view.findViewById(R.id.device_company);
        btnDownloadTerminal = (Button)view.findViewById(R.id.download_deviceinfo);

        mDeviceNum = (EditText)view.findViewById(R.id.device_num);
        type = (EditText)view.findViewById(R.id.type);
        pileDiameter = (EditText)view.findViewById(R.id.Pilediameter);

        btnSaveCfg = (Button)view.findViewById(R.id.btn_save_cfg);
        btnDownloadMachine = (Button)view.findViewById(R.id.btn_download_machine);
        mDeviceType = (NiceSpinner) view.findViewById(R.id.ns_device_type);

        btnDownloadTerminal.setOnClickListener(this);
        btnSaveCfg.setOnClickListener(this);
        btnDownloadMachine.setOnClickListener(this);

        // The upload service is fetched once from the CanBus registry under the key "SSM_UPLOAD".
        // If it is absent, both download methods show a toast and return before showing any
        // dialog.
        if(uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }

        // Spinner entries come from MachineTypeEnum.getValues(), so list position i is taken to
        // mean mode i+1.
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, MachineTypeEnum.getValues());
        mDeviceType.setAdapter(adapter);
        mDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the zero-based position to a one-based mode and stores its ordinal in
                // machinetype; for example, position 0 gives int2Mode(1).
                MachineTypeEnum mte = MachineTypeEnum.int2Mode(i+1);
                machinetype = mte.ordinal();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Each branch requires a non-empty random code from SysOperator, which exists only after
     * login; otherwise it shows a "log in first" toast and stops.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download_machine:
                // The random code itself is sent as the request code; the result of getAreaId() on
                // the next line is not used.
                String downloadcode = SysOperator.getRandomCode();
                SysOperator.getAreaId();
                if(CharUtils.isEmpty(downloadcode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                } else {
                    hud.setLabel("请稍等...");
                    downloadMachine(downloadcode, hud);
                }
                break;
            case R.id.download_deviceinfo:
                String deviceCode = SysOperator.getRandomCode();
                SysOperator.getAreaId();
                if(CharUtils.isEmpty(deviceCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                } else {
                    hud.setLabel("请稍等...");
                    onDevice(deviceCode, hud);
                }
                break;
            // Checks in order: login code, then machine, then terminal, so the first missing item
            // decides which toast appears.
            case R.id.btn_save_cfg:
                if(CharUtils.isEmpty(SysOperator.getRandomCode())) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                if(mPipeMachine == null) {
                    ToastUtil.showMsg("请上传桩机设备");
                    return;
                }
                if(currentTerminal == null) {
                    ToastUtil.showMsg("请下载终端设备");
                    return;
                }

                // Uses a new local overlay that shadows the hud field, so the save progress is
                // independent of any download overlay.
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("数据保存中...");
                new SaveData(hud)
                        .execute();
                break;
        }
    }

    /**
     * Shows the dialog, then asks the server for machines of type MachineTypeEnum.CFG. Every
     * outcome of the callback, success or error, dismisses the dialog.
     */
    private void downloadMachine(String areacode, KProgressHUD dialog) {
        if (uploadServer == null) {
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            return;
        }
        DialogUtils.showDialog(dialog);
        uploadServer.DownloadMachine2(areacode, MachineTypeEnum.CFG.getCode(), new HttpCallback() {
            @Override
            public void onSuccess(String value) {
                try {
                    // A null parse result is turned into an exception so that it takes the same
                    // log-and-dismiss path as a parse failure.
                    RespMachineBean bean = gson.fromJson(value, RespMachineBean.class);
                    if (bean == null) {
                        throw new Exception("NULL");
                    }
                    // Result codes are matched as substrings in the order -1, -2, -3, -99, and the
                    // first match wins; any other code is treated as success.
                    if (bean.getResultcode().contains("-1")) {
                        ToastUtil.showMsg("随机码错误");
                    } else if (bean.getResultcode().contains("-2")) {
                        ToastUtil.showMsg("工点ID错误");
                    } else if (bean.getResultcode().contains("-3")) {
                        ToastUtil.showMsg("该工区无桩机设备");
                    }  else if (bean.getResultcode().contains("-99")) {
                        ToastUtil.showMsg("其他错误");
                    }  else {
                        // On success the user picks from the machine list, and the choice arrives
                        // through mMachineCallBack rather than being stored here.
                        DialogMachineInfo dDeviceInfoWeb = new DialogMachineInfo();
                        dDeviceInfoWeb.setCallBack(mMachineCallBack);
                        dDeviceInfoWeb.setDataBeans(bean.getData().getMachineList());
                        dDeviceInfoWeb.show();
                    }
                } catch (Exception e) {
                    LogToFile.e(TAG, "downloadMachine Exception:" + e.getMessage());
                } finally {
                    // In finally, so the overlay closes even when parsing throws or getData()
                    // returns null.
                    DialogUtils.dimissDialog(dialog);
                }
            }

            @Override
            public void onError(String e) {
                LogToFile.e(TAG, "downloadMachine Exception:" + e);
                // Timeouts are recognized only by the substring "SocketTimeoutException" in the
                // error text; every other error gets the generic retry message.
                if(e.contains("SocketTimeoutException")) {
                    ToastUtil.showMsg("请求超时请重试");
                } else {
                    ToastUtil.showMsg("请求失败请重试");
                }
                DialogUtils.dimissDialog(dialog);
            }
        });
    }

    /**
     * Same flow as downloadMachine, but for terminals: the server is called with the random code
     * and the picked terminal comes back through mDeviceCallBack.
     */
    private void onDevice(String terminalcode, KProgressHUD dialog) {
        if (uploadServer == null) {
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            return;
        }
        DialogUtils.showDialog(dialog);
        uploadServer.DownTerminal2(terminalcode, new HttpCallback() {
            @Override
            public void onSuccess(String value) {
                try {
                    RespDeviceBean bean = gson.fromJson(value, RespDeviceBean.class);
                    if (bean == null) {
                        throw new Exception("NULL");
                    }
                    if (bean.getResultcode().contains("-1")) {
                        ToastUtil.showMsg("随机码错误");
                    } else if (bean.getResultcode().contains("-2")) {
                        ToastUtil.showMsg("工点ID错误");
                    } else if (bean.getResultcode().contains("-3")) {
                        ToastUtil.showMsg("该工区无终端设备");
                    }  else if (bean.getResultcode().contains("-99")) {
                        ToastUtil.showMsg("其他错误");
                    }  else {
                        DialogDeviceInfoWeb dDeviceInfoWeb = new DialogDeviceInfoWeb();
                        dDeviceInfoWeb.setCallBack(mDeviceCallBack);
                        dDeviceInfoWeb.setDataBeans(bean.getData().getTerminalList());
                        dDeviceInfoWeb.show();
                    }
                } catch (Exception e) {
                    LogToFile.e(TAG, "DeviceDownload Exception:" + e.getMessage());
                } finally {
                    DialogUtils.dimissDialog(dialog);
                }
            }

            @Override
            public void onError(String e) {
                LogToFile.e(TAG, "DeviceDownload Exception:" + e);
                if(e.contains("SocketTimeoutException")) {
                    ToastUtil.showMsg("请求超时请重试");
                } else {
                    ToastUtil.showMsg("请求失败请重试");
                }
                DialogUtils.dimissDialog(dialog);
            }
        });
    }

    //region 终端设备WEB请求回调信息
    private DialogDeviceInfoWeb.DialogDeviceWebCallBack mDeviceCallBack = new DialogDeviceInfoWeb.DialogDeviceWebCallBack() {
        @Override
        public void setDeviceInfo(int key, DeviceInfoModel bean) {
            initDeviceInfo(bean);
            terminalId = bean.getTerminalId();
            currentTerminal = bean;
        }
    };
    //endregion

    //region 桩机设备WEB请求回调信息
    private DialogMachineInfo.DialogMachineCallBack mMachineCallBack = new DialogMachineInfo.DialogMachineCallBack() {
        @Override
        public void setMachineInfo(int key, final PipeMachine bean) {
            initMachine(bean);
            machineId = bean.getMachineId();
            mPipeMachine = bean;
        }
    };
    //endregion

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TERMINAL:
                    // A loaded terminal both fills the labels and becomes the current selection,
                    // so saving without downloading again reuses it.
                    currentTerminal = (DeviceInfoModel) msg.obj;
                    initDeviceInfo(currentTerminal);
                    terminalId = currentTerminal.getTerminalId();
                    break;
                case MACHINE:
                    mPipeMachine = (PipeMachine) msg.obj;
                    // machinetype is set before initMachine runs.
                    machinetype = mPipeMachine.getMachineType();
                    initMachine(mPipeMachine);
                    break;
            }
        }
    };

    /**
     * A null bean clears all three labels; otherwise the vendor number is mapped through
     * TerminalVendorEnum to a display name.
     */
    private void initDeviceInfo(DeviceInfoModel bean) {
        if (bean == null) {
            judgeEmptyText(deviceCode, "");
            judgeEmptyText(deviceId, "");
            judgeEmptyText(deviceVendor, "");
        } else {
            judgeEmptyText(deviceCode, bean.getTerminalCode());
            judgeEmptyText(deviceId, bean.getTerminalId());
            TerminalVendorEnum tve = TerminalVendorEnum.int2Mode(bean.getVendor());
            judgeEmptyText(deviceVendor, tve.getName());
        }
    }

    /**
     * Any exception, for example from an enum lookup or from formatting, is logged and leaves the
     * fields partly filled.
     */
    private void initMachine(PipeMachine bean) {
        try {
            if (bean == null) {
                judgeEmptyEdit(mDeviceNum, "");
                judgeEmptyEdit(type, "");
                judgeEmptyEdit(pileDiameter, "");

                // With no bean, the spinner falls back to the type held in machinetype.
                MachineTypeEnum mte = MachineTypeEnum.int2Mode(machinetype);
                if(mDeviceType != null) {
                    mDeviceType.setSelectedIndex(mte.getIndex());
                }
            } else {
                judgeEmptyEdit(mDeviceNum, bean.getMachineCode());
                judgeEmptyEdit(type, CharUtils.judgeEmpty(bean.getMachineModel()));
                // The stored diameter is divided by 1000 and formatted with three decimals, so a
                // stored 800 is written as 0.8 before the "0.000" pattern is applied.
                judgeEmptyEdit(pileDiameter, DecimalConvert.numberFormat(bean.getPipeDiameter() / 1000f, "0.000"));

                MachineTypeEnum mte = MachineTypeEnum.int2Mode(bean.getMachineType());
                if(mDeviceType != null) {
                    mDeviceType.setSelectedIndex(mte.getIndex());
                }
                Log.d(TAG, mte.getName() + "");
            }
        }
        catch (Exception e){
            Log.e(TAG, "initMachine Exception:"+e.getMessage());
        }
    }

    /**
     * These judge helpers skip the call when the view is null, so they are harmless before the
     * views have been bound.
     */
    private void judgeEmptyEdit(EditText et, String content) {
        if (et != null) {
            et.setText(content);
        }
    }

    private void judgeEmptyText(TextView tv, String content) {
        if (tv != null) {
            tv.setText(content);
        }
    }

    private void judgeEmptyRadio(RadioButton rb, boolean res) {
        if (rb != null) {
            rb.setChecked(res);
        }
    }

    private void judgeEditEnable(EditText et, boolean res) {
        if (et != null) {
            et.setEnabled(res);
        }
    }

    private void judgeTextEnable(TextView tv, boolean res) {
        if (tv != null) {
            tv.setEnabled(res);
        }
    }

    private void judgeSpinnerEnable(NiceSpinner sp, boolean res) {
        if (sp != null) {
            sp.setEnabled(res);
        }
    }

    /**
     * Runs the two database lookups off the UI thread and reports each result only through handler
     * messages; onPreExecute and onPostExecute do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                String terminalId = param[0];
                String machineId = param[1];

                // A null or empty id skips that lookup entirely, so on a first run nothing is
                // shown and both selections stay null.
                if (terminalId != null && !terminalId.equals("")) {
                    SqlParam sqlParam = new SqlParam.Builder(DeviceInfoModel.class)
                            .selection("TerminalId = ?", new String[]{terminalId})
                            .build();
                    QueryCallback mQueryTerminal = new QueryCallback() {

                        @Override
                        protected void queryReal(Cursor cursor) {
                            // Each row the DAO passes to queryReal becomes a new model object and
                            // one TERMINAL message.
                            DeviceInfoModel bean = new DeviceInfoModel();
                            bean.fromDdCursor(cursor);
                            Message msg = new Message();
                            msg.what = TERMINAL;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        }

                        // No row found leaves the fields unchanged; no message is sent.
                        @Override
                        protected void queryEmptyReal(String result) {

                        }
                    };
                    DeviceInfoDaoImpl deviceInfoDao = new DeviceInfoDaoImpl();
                    deviceInfoDao.query(sqlParam, mQueryTerminal);
                }

                if (machineId != null && !machineId.equals("")) {
                    SqlParam sqlParam = new SqlParam.Builder(PipeMachine.class)
                            .selection("MachineId = ?", new String[]{machineId})
                            .build();
                    QueryCallback mQueryMachine = new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PipeMachine bean = new PipeMachine();
                            bean.fromDdCursor(cursor);
                            Message msg = new Message();
                            msg.what = MACHINE;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        }

                        @Override
                        protected void queryEmptyReal(String result) {

                        }
                    };
                    PipeMachineDaoImpl machineTempDao = new PipeMachineDaoImpl();
                    machineTempDao.query(sqlParam, mQueryMachine);
                }
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
        }

    }

    /**
     * Persists both selections and the ids. The overlay is shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... param) {

            try {
                // The ids go into SysOperator before the inserts, and saveConfig() runs after both
                // inserts.
                SysOperator.setTerminalId(terminalId);
                SysOperator.setMachineId(machineId);

                SqlParam sqlParam = new SqlParam.Builder(DeviceInfoModel.class)
                        .build();
                // The callback returns the same currentTerminal values for any index, so each
                // insert writes that one record.
                InsertCallback deviceInsertCall = new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return currentTerminal.getContentValues();
                    }
                };
                DeviceInfoDaoImpl deviceInfoDao = new DeviceInfoDaoImpl();
                // With Strategy.REPLACE, saving a terminal that is already stored overwrites its
                // row instead of adding a second one.
                deviceInfoDao.insert(sqlParam, Strategy.REPLACE, deviceInsertCall);

                SqlParam sqlParam2 = new SqlParam.Builder(PipeMachine.class)
                        .build();
                InsertCallback machineInsertCall = new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return mPipeMachine.getContentValues();
                    }
                };

                PipeMachineDaoImpl machineTempDao = new PipeMachineDaoImpl();
                machineTempDao.insert(sqlParam2, Strategy.REPLACE, machineInsertCall);

                SysOperator.saveConfig();

                // A fixed one-second pause keeps the progress overlay visible after the writes.
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                Log.e(TAG, "SaveData Exception:"+e.getMessage());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ToastUtil.showMsg("保存成功");
            DialogUtils.dimissDialog(hud);
        }

    }

    private static final String TAG = "DeviceInfoFragment";
    /**
     * Message what codes that let handleMessage tell a terminal row from a machine row.
     */
    private static final int TERMINAL = 1;
    private static final int MACHINE = 2;
}
