/*
 * Manages the pile points of the current piling zone in a settings screen. The zone record is
 * loaded from the local database by the stored site interval id (GetData), and the open, download
 * and save buttons refuse to proceed until it exists. Pile points reach the shared pilesData list
 * in one of two ways: downloaded from the server through UploadServer, where iotCallBack fills the
 * list and posts to the handler, or read from a picked .xls sheet by readExcelXls. SaveDataTask
 * then writes them to the local database, merging progress from rows already stored.
 * onHiddenChanged reloads the zone when the stored site interval id differs from
 * lastSiteIntervalId.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.activity.GeneratePileActivity;
import com.fenrania.staticPressure.ui.adapter.FileImportAdapter;
import com.fenrania.staticPressure.ui.dialog.DialogPileDetail;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.staticPressure.util.UriFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * 桩基管理
 */
public class PileManagerFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Tag passed to both Log and LogToFile calls throughout the fragment.
     */
    private static final String TAG = "PileManagerFragment";

    @Override
    public String getSummary() {
        // Reads the string resource through the shared BaseApp activity and stores it in the
        // inherited _strSummary field before returning it.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pileInfo);
    }

    private View view;
    private TextView tvFilePath;
    /**
     * btnGenarate is looked up separately in initView; all four buttons route to this fragment's
     * onClick.
     */
    private Button btnOpenFile, btnDownloadFile, btnSaveData, btnGenarate;
    private ListView lvPiles;
    private FileImportAdapter fileImportAdapter;

    /**
     * Request codes that onActivityResult switches on to tell the file picker apart from
     * GeneratePileActivity.
     */
    private static final int REQUESTCODE = 1;   //打开文件
    private static final int REQUESTCODE_GENERATE = 2;  //生成桩位

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only assigned while still null, so a later attach keeps the first activity reference
        // rather than replacing it.
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_import, container, false);
        // initView must run before initData and the handler are used, because it creates the
        // adapter that later refreshes rely on.
        initView(view);
        // The handler is built here on the thread running onCreateView, so its messages are
        // handled on that thread.
        UIHandler();
        // A non-empty random code is treated as a logged-in user; without it the zone is not
        // loaded and currentZoneModel stays as it was.
        if (!CharUtils.isEmpty(SysOperator.getRandomCode()))
            initData();

        Log.i(TAG, "首次进入加载桩区");
        // Remembered so onHiddenChanged can tell whether the selected piling zone changed while
        // the fragment was hidden.
        lastSiteIntervalId = SysOperator.getSiteIntervalId();
        return view;
    }

    /**
     * 初始化
     */
    private void initData() {
        // The zone lookup runs in GetData off the UI thread; with no site interval id the zone is
        // cleared, so the buttons show the "download zone first" message.
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId))
            new GetData().execute(siteIntervalId);
        else
            currentZoneModel = null;

    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        tvFilePath = (TextView) view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = (Button) view.findViewById(R.id.btn_openfile_fileimport);
        btnDownloadFile = (Button) view.findViewById(R.id.btn_download_fileimport);
        btnSaveData = (Button) view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = (ListView) view.findViewById(R.id.lv_piles_fileimport);

        btnOpenFile.setOnClickListener(this);
        btnDownloadFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);

        btnGenarate = (Button) view.findViewById(R.id.btn_generate_fileimport);
        btnGenarate.setOnClickListener(this);

        // Fetched once from the CanBus SSM registry under the key "SSM_UPLOAD"; it may stay null,
        // which downloadFile checks before calling it.
        if (uploadServer == null)
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // The adapter is given pilesData; later code changes that list in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        fileImportAdapter = new FileImportAdapter(getActivity(), pilesData);
        // Item clicks go to callback, which opens the detail dialog for the clicked index.
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including the user cancelling the picker, shows the failure toast
        // whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    Uri fileUri = data.getData();
                    if (fileUri != null) {
                        ToastUtil.showMsg("读取文件完成");
                        // The document's name decides the reader; its bytes are read through
                        // the ContentResolver.
                        pickedUri = fileUri;
                        // Only the display name is used, to choose the reader by its extension;
                        // the content itself is read later from pickedUri.
                        String path = UriFile.getName(mActivity, fileUri);
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);
                    } else {
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;

                case REQUESTCODE_GENERATE:
                    // No data is read back from GeneratePileActivity; an OK result only produces
                    // the toast.
                    ToastUtil.showMsg("保存成功");
                    break;

                default:
                    break;

            }
        } else
            ToastUtil.showMsg("请求返回失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_openfile_fileimport:
                // Importing needs the zone loaded first, because SaveDataTask later reads the pile
                // diameter from currentZoneModel.
                if (currentZoneModel == null)
                    ToastUtil.showMsg("请先下载桩区信息");
                else
                    openFile();
                break;

            case R.id.btn_download_fileimport:
                // The three ids come from SysOperator and are checked in the order bid, area, site
                // before the zone itself.
                String bidId = SysOperator.getBidId();
                String areaId = SysOperator.getAreaId();
                String siteId = SysOperator.getSiteId();
                // The first missing id or zone shows its message and stops the download.
                if (CharUtils.isEmpty(bidId))
                    ToastUtil.showMsg("请先下载标段信息");
                else if (CharUtils.isEmpty(areaId))
                    ToastUtil.showMsg("请先下载工区信息");
                else if (CharUtils.isEmpty(siteId))
                    ToastUtil.showMsg("请先下载工点信息");
                else if (currentZoneModel == null)
                    ToastUtil.showMsg("请先下载桩区信息");
                else
                    downloadFile(bidId, areaId, siteId, currentZoneModel.getSiteIntervalId());
                break;

            case R.id.btn_savedata_fileimport:
                try {
                    // The random code serves as the login check, the same test used in
                    // onCreateView and onHiddenChanged.
                    String id = SysOperator.getRandomCode();
                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    if (CharUtils.isEmpty(id))
                        Toast.makeText(getActivity(), "用户未登录，请登录", Toast.LENGTH_SHORT).show();
                    else if (CharUtils.isEmpty(siteIntervalId))
                        ToastUtil.showMsg("桩区信息未下载，请到项目信息中下载");
                    else if (currentZoneModel == null)
                        ToastUtil.showMsg("请先下载桩区信息");
                    else {
                        // A new progress dialog is created per save and handed to the task,
                        // separate from the download dialog kept in the field.
                        KProgressHUD dialog = new KProgressHUD(mActivity);
                        dialog.setLabel("保存数据中...");
                        // The site interval id read at click time is passed to the task, which
                        // stamps it onto every pile it saves.
                        new SaveDataTask(dialog).execute(siteIntervalId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick:" + e.getMessage());
                }
                break;

            case R.id.btn_generate_fileimport:
                Intent intent = new Intent(mActivity, GeneratePileActivity.class);
                // The zone model goes in the extra "PILINGZONE"; the activity's own handling of it
                // is not part of this fragment.
                intent.putExtra("PILINGZONE", currentZoneModel);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with REQUESTCODE_GENERATE. currentZoneModel may be null here.
                startActivityForResult(intent, REQUESTCODE_GENERATE);

                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void UIHandler() {
        // The no-argument Handler binds to the looper of the creating thread, so iotCallBack's
        // refresh request runs there whatever thread onSuccess is called on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // What value 0 is the only message used; it asks the list to redraw after
                    // pilesData was refilled.
                    case 0:
                        fileImportAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * 下载桩点信息,桩区是条件
     */
    private void downloadFile(String bidId, String areaId, String siteId, String siteIntervalId) {
        // The download dialog is created once with its label and reused; iotCallBack and
        // onHiddenChanged dismiss the same instance.
        if(dialog==null){
            dialog = new KProgressHUD(mActivity);
            dialog.setLabel("正在下载中...");
        }
        DialogUtils.showDialog(dialog);

        // A single request is made with pageNum 0 and pageSize 10000, so at most one page is
        // fetched; the answer arrives in iotCallBack.
        if (uploadServer != null)
            uploadServer.Pilesite(bidId, areaId, siteId, siteIntervalId, pageNum, pageSize, iotCallBack);
        else
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
    }

    private void openFile() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getContentIntent,REQUESTCODE );
    }

    private void updatePiles(String path) {
        if (path != null)
            try {
                // The extension check is case-sensitive: "piles.xls" is read, while "piles.XLS"
                // gets the "choose an excel file" toast; ".xlsx" does not end with ".xls", so it
                // reaches the second branch.
                if (path.endsWith(".xls"))
                    readExcelXls(path);
                else if (path.endsWith(".xlsx"))
                    ToastUtil.showMsg("暂不支持该格式文件");
                else
                    ToastUtil.showMsg("请选择excel格式文件");
            } catch (Exception e) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        else
            ToastUtil.showMsg("请选择或输入文件路径");
    }

    //---------------------------------------Excel操作---------------------------------------------------//

    //2007版本之前的excel读取
    private void readExcelXls(String excelPath) {
        // The jxl Workbook reads the older binary .xls format only, which is why updatePiles
        // rejects .xlsx.
        Workbook rwb = null;
        InputStream is = null;
        try {
            // Cleared before reading, so a failed or partial import leaves the list empty rather
            // than showing the previous piles.
            pilesData.clear();
            is = mActivity.getContentResolver().openInputStream(pickedUri);
            rwb = Workbook.getWorkbook(is);
            Sheet[] sheets = rwb.getSheets();//获取表对象，可按表名获取
            // Only the first sheet is read; a workbook with no sheets shows the failure toast and
            // clears the path text.
            if (sheets.length > 0) {
                Sheet sheet = sheets[0];
                int rows = sheet.getRows();
                int col = sheet.getColumns();
                int temp;
                List<PilePointModel> pileList = new ArrayList<>();
                boolean flag = false;
                String error = "导入成功";
                r:
                for (int r = 1; r < rows; r++) {
                    try {
                        temp = 0;
                        for (int c = 0; c < col; c++) {
                            String content = sheet.getCell(c, r).getContents();
                            if (content.equals(""))
                                ++temp;
                        }

                        // Blank rows are skipped: with 7 columns and all seven cells equal to "",
                        // temp reaches 7 and the loop moves to the next row.
                        if (temp == col) {  //该行全为空
                            continue r;
                        }

                        PilePointModel pilePointModel = new PilePointModel();
                        pilePointModel.setRow(Integer.parseInt(sheet.getCell(0, r).getContents()));
                        pilePointModel.setSequence(Integer.parseInt(sheet.getCell(1, r).getContents()));
                        pilePointModel.setPileName(sheet.getCell(2, r).getContents().trim());
                        pilePointModel.setDesignX(Double.parseDouble(sheet.getCell(3, r).getContents()));
                        pilePointModel.setDesignY(Double.parseDouble(sheet.getCell(4, r).getContents()));
                        pilePointModel.setDesignH(Float.parseFloat(sheet.getCell(5, r).getContents()));
                        pilePointModel.setDpLength(Float.parseFloat(sheet.getCell(6, r).getContents()));

                        // Each imported row gets a new UUID, and its rid is built from design Y
                        // then X by CutToRid and parsed as a long.
                        pilePointModel.setUUID(Tools.generateUUID());
                        pilePointModel.setRid(Long.parseLong(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX())));
                        pileList.add(pilePointModel);
                    } catch (Exception e) {
                        // The first row that fails to parse stops the loop; the message is built
                        // from r, the zero-based sheet index, and the rows collected so far are
                        // discarded.
                        error = "导入失败,第" + r + "行,第" + r + "列错误";
                        flag = true;
                        LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
                        break r;
                    }

                }

                // Rows are copied into pilesData only when every non-blank row parsed, so the list
                // holds either the whole sheet or nothing.
                if (flag)
                    ToastUtil.showMsg("请核查后再次导入:" + error);
                else {
                    ToastUtil.showMsg("导入成功");
                    pilesData.addAll(pileList);
                }

                // The list is redrawn in both outcomes, so a failed import shows the emptied list.
                fileImportAdapter.notifyDataSetChanged();

            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
            tvFilePath.setText("");
            fileImportAdapter.notifyDataSetChanged();
            ToastUtil.showMsg("读取失败");

        } finally {
            // The workbook is closed before its input stream; a failure to close the stream is
            // only logged.
            if (rwb != null) {
                rwb.close();
            }
            if (is != null) {
                try {
                    is.close();//关闭文件输入流
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    private Handler handler;
    private Activity mActivity;
    private Uri pickedUri;

    /**
     * pageNum and pageSize are only passed through to UploadServer.Pilesite.
     */
    private int pageNum = 0, pageSize = 10000;
    private PilingZoneModel currentZoneModel;
    /**
     * The single list shared by the adapter, the item click callback, iotCallBack, readExcelXls
     * and SaveDataTask; it is changed in place and never reassigned.
     */
    private ArrayList<PilePointModel> pilesData = new ArrayList<>();

    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View convertView, int index) {
            // The index comes from the adapter row and is looked up in pilesData directly.
            final PilePointModel data = pilesData.get(index);
            DialogPileDetail dialogPileDetail = new DialogPileDetail(data, index);
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel data, int index, DialogPileDetail dialog) {
                    if (dialog != null)
                        dialog.dismissDialog();

                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    if (dialog != null)
                        dialog.dismissDialog();

                }
            });

            dialogPileDetail.show();
        }

        @Override
        public void onLongClick(View convertView, int index) {

        }
    };

    private UploadServer uploadServer;

    /**
     * Parses the server's JSON reply into RespLotPileBean; any failure inside the try is only
     * logged after its toast has been shown.
     */
    private HttpCallback iotCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            // The progress dialog is dismissed first, whatever the reply contains.
            if (dialog != null && dialog.isShowing())
                DialogUtils.dimissDialog(dialog);


            try {
                if (gson == null)
                    gson = new Gson();

                RespLotPileBean responseBean = gson.fromJson(response, RespLotPileBean.class);
                if (responseBean != null) {
                    if (responseBean.getCode() != 200) {
                        ToastUtil.showMsg("请求失败");
                        // Thrown only to skip the rest of the parsing and reach the catch, which
                        // logs it.
                        throw new Exception("resulCode is null");
                    }

                    // A total of zero or less leaves the current pilesData untouched and only
                    // shows the "no piles found" toast.
                    if (responseBean.getTotal() > 0) {
                        // The list is cleared before conversion, and the new rows are added only
                        // after every row converts.
                        pilesData.clear();
                        List<PilePointModel> piles = new ArrayList<>();
                        for (int i = 0; i < responseBean.getRows().size(); i++) {
                            PilePointModel pilePointModel = new PilePointModel();
                            pilePointModel.setPilingZoneName(responseBean.getRows().get(i).getWorkzoneName());
                            pilePointModel.setSiteId(String.valueOf(responseBean.getRows().get(i).getWorksiteId()));
                            pilePointModel.setAreaId(String.valueOf(responseBean.getRows().get(i).getWorkzoneId()));
                            pilePointModel.setDesignX(responseBean.getRows().get(i).getDesignX());
                            pilePointModel.setDesignY(responseBean.getRows().get(i).getDesignY());
                            pilePointModel.setTopHeight((float) responseBean.getRows().get(i).getDesignTopElevation());
                            pilePointModel.setDesignH((float) responseBean.getRows().get(i).getDesignBottomElevation());
                            pilePointModel.setPileName(responseBean.getRows().get(i).getPileName());
                            // The server's design length is written to the design, cp and dp
                            // length fields alike.
                            pilePointModel.setDesignLength((float) responseBean.getRows().get(i).getDesignLength());
                            pilePointModel.setCpLength((float) responseBean.getRows().get(i).getDesignLength());
                            pilePointModel.setDpLength((float) responseBean.getRows().get(i).getDesignLength());
                            // Downloaded piles keep the server UUID, which SaveDataTask uses to
                            // find an already stored row.
                            pilePointModel.setUUID(responseBean.getRows().get(i).getUuid());
                            // Row and sequence arrive as strings and are parsed as ints; a
                            // non-numeric value throws and ends the conversion.
                            pilePointModel.setRow(Integer.parseInt(responseBean.getRows().get(i).getRowNo()));
                            pilePointModel.setSequence(Integer.parseInt(responseBean.getRows().get(i).getSequenceNo()));
                            Long rid = Long.parseLong(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX()));
                            pilePointModel.setRid(rid);
                            piles.add(pilePointModel);
                        }
                        pilesData.addAll(piles);

                        Message message = new Message();
                        message.what = 0;
                        // The adapter is refreshed through the handler rather than directly from
                        // the callback.
                        handler.sendMessage(message);

                        ToastUtil.showMsg("下载成功");
                    } else
                        ToastUtil.showMsg("未查找到桩点");

                } else {
                    ToastUtil.showMsg("无内容返回");
                    throw new Exception("response is null");
                }
            } catch (Exception e) {
                LogToFile.e(TAG, e.getMessage() + "");
            }
        }

        @Override
        public void onError(String error) {
            if (dialog != null && dialog.isShowing())
                DialogUtils.dimissDialog(dialog);

            // A null or empty error string gets the generic message; otherwise a timeout is
            // recognised by the text "SocketTimeoutException" inside it.
            if (CharUtils.isEmpty(error))
                ToastUtil.showMsg("未知错误");
            else {
                if (error.contains("SocketTimeoutException"))
                    ToastUtil.showMsg("请求超时请重试");
                else
                    ToastUtil.showMsg("请求失败请重试");
            }
            LogToFile.e(TAG, "onError:" + error);
        }
    };

    /**
     * Gson is created lazily on the first successful reply and reused afterwards.
     */
    private Gson gson;
    /**
     * Download progress dialog shared by downloadFile, iotCallBack and onHiddenChanged.
     */
    private KProgressHUD dialog;

    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String siteIntervalId = strings[0];
                PilingZoneDaoImpl dao = new PilingZoneDaoImpl();
                QueryCallback callback = new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        // Set only when a row matches. With no match, currentZoneModel stays null.
                        currentZoneModel = new PilingZoneModel();
                        currentZoneModel.fromDdCursor(cursor);

                    }

                    @Override
                    protected void queryEmptyReal(String error) {

                    }
                };
                // Selects zones by SiteIntervalId with a bound parameter; the id comes from
                // initData.
                SqlParam param = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // Reset before the query so a missing row leaves the zone null instead of showing
                // a previous zone.
                currentZoneModel = null;
                dao.query(param, callback);

                // Returns true when no zone was found and false on an exception; onPostExecute
                // ignores the result.
                return currentZoneModel == null;
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isEmpty) {


        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveDataTask extends AsyncTask<String, Integer, String> {
        private KProgressHUD dialog;

        public SaveDataTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog passed in by onClick, before the background loop starts.
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String siteIntervalId = strings[0];
            try {
                // Read once from the loaded zone and written into every pile; onClick only starts
                // the task when currentZoneModel is non-null.
                int pileDia = currentZoneModel.getPileDiameter();
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel pointModel = pilesData.get(i);
                    pointModel.setSiteIntervalId(siteIntervalId);
                    pointModel.setPileDiameter(pileDia);

                    // When a row with the same UUID and zone already exists, its UUID, old UUID,
                    // first and finish flags and measured X, Y and H are copied onto the new
                    // model, so a re-save keeps recorded progress.
                    QueryCallback callback = new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilePointModel oldModel = new PilePointModel();
                            oldModel.fromDdCursor(cursor);
                            pointModel.setUUID(oldModel.getUUID());
                            pointModel.setOldUUID(oldModel.getOldUUID());
                            pointModel.setIsFirst(oldModel.getIsFirst());
                            pointModel.setIsFinish(oldModel.getIsFinish());
                            pointModel.setInfactX(oldModel.getInfactX());
                            pointModel.setInfactY(oldModel.getInfactY());
                            pointModel.setInfactH(oldModel.getInfactH());
                        }

                        @Override
                        protected void queryEmptyReal(String error) {

                        }
                    };
                    PilePointDao dao = new PilePointDaoImpl();
                    // The same SqlParam built for the lookup is also passed to the insert below.
                    SqlParam queryParam = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ? AND SiteIntervalId = ?", new String[]{pointModel.getUUID(), pointModel.getSiteIntervalId()})
                            .build();
                    // Queried before the insert so any values merged into pointModel are in place
                    // when getContentValues builds the row.
                    dao.query(queryParam, callback);

                    // REPLACE strategy overwrites an existing matching row instead of adding a
                    // duplicate.
                    dao.insert(queryParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return pointModel.getContentValues();
                        }
                    });
                }
                // Pauses one second after the loop, before onPostExecute runs; an interruption is
                // only logged and the id is still returned.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "SaveDataTask:" + e.getMessage());
            }
            return siteIntervalId;
        }

        @Override
        protected void onPostExecute(String s) {
            // The data source reload is skipped quietly when the track component or its data
            // source is null.
            TrackComponent component = CanBus.Instance().getTrack().getComponent();
            if (component != null) {
                IDataSource dataSource = component.getDataSource();
                if (dataSource != null)
                    dataSource.asynLoadData(s);
            }

            ToastUtil.showMsg("导入成功");
            // The toast and dismissal follow the reload request and run on the UI thread in
            // onPostExecute.
            DialogUtils.dimissDialog(dialog);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment dismisses a download dialog that is still showing, so it does not
        // remain over other screens.
        if (hidden) {
            if (dialog != null && dialog.isShowing())
                DialogUtils.dimissDialog(dialog);
        } else {
            // With no zone recorded, each time the fragment is shown the zone is reloaded for a
            // logged-in user, and lastSiteIntervalId stays empty.
            if (CharUtils.isEmpty(lastSiteIntervalId)) {
                Log.i(TAG, "当前没有桩区");
                if (!CharUtils.isEmpty(SysOperator.getRandomCode()))
                    initData();
            } else {
                // Example: last id "A" and current id "B" clear the list, reload zone "B" and
                // record "B"; a later show with "B" does nothing.
                if (!lastSiteIntervalId.equals(SysOperator.getSiteIntervalId())) {
                    if (pilesData != null) {
                        pilesData.clear();
                        if (lvPiles != null && fileImportAdapter != null)
                            fileImportAdapter.notifyDataSetChanged();
                    }
                    Log.i(TAG, "桩区改变加载");
                    if (!CharUtils.isEmpty(SysOperator.getRandomCode()))
                        initData();

                    lastSiteIntervalId = SysOperator.getSiteIntervalId();
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The site interval id seen at creation or at the last detected change; null means no zone has
     * been recorded yet.
     */
    private String lastSiteIntervalId = null;

}
