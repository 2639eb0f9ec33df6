/*
 * Lets the user pick a work zone, browse its stored test results page by page or find them by pile
 * name, open one result with its pipe records, and upload it through the upload service. initViews
 * wires the lists, page buttons, spinner and query button, and initData loads the zones and
 * selects the first one, which starts a paged query. Each query runs in an AsyncTask that reads
 * the database in doInBackground. Its onPostExecute then replaces dataResult, refreshes the
 * adapter and updates the page label. The static currentPage and allCount fields carry the paging
 * state between these tasks and generatePage. postResult flattens a ResultModel into the upload
 * call's arguments and marks the row as uploaded when the server answers with result code "0".
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.staticPressure.ui.adapter.ResultAdapter;
import com.fenrania.staticPressure.ui.dialog.DialogResult;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 测试成果查询页面
 **/
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResultQueryActivity";
    /**
     * Rows per page, used both for the LIMIT clause and for the page count in generatePage and
     * queryWithPage.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared paging state; being static, the values outlive this activity instance and are seen by
     * the next one in the same process. currentPage is the last page shown (0 after a name
     * search). queryType is the spinner position (0 means the input is a page number, any other
     * value a pile name). allCount is the selected zone's total row count, or -1 while unknown.
     */
    private static int currentPage = 1, queryType, allCount = -1;
    private ListView lvResult, lvPilingZone;
    /**
     * Backing list of the result ListView; it is only changed in the tasks' onPostExecute, and
     * onItemClick reads it by position.
     */
    private List<ResultModel> dataResult = new ArrayList<>();
    /**
     * Backing list of the zone ListView, filled by initData.
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    /**
     * Currently selected zone; it is null until setWorkPilingZone succeeds, and each query method
     * refuses to run while it is null.
     */
    private PilingZoneModel pilingZone;
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private EditText et_queryContent;
    private ResultAdapter resultAdapter;
    private TextView tv_pageIndex;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        // Registering with ActivityManager lets the back button close this screen through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);

        // initViews must run before initData, because initData uses pilingZoneAdapter, which
        // initViews creates.
        initViews();
        initData();
    }

    private void initViews() {
        // All setup shares one try block, so a missing view only logs and leaves the later fields
        // unset.
        try {
            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);

            LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
            llBack.setOnClickListener(this);

            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = (ListView) findViewById(R.id.lv_result_resultQuery);
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            // The adapter is given the same list instance, so later changes to dataPilingZone show
            // up after notifyDataSetChanged.
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);

            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);

            Button lastPage = (Button) findViewById(R.id.btn_lastpage_resultQuery);
            Button nextPage = (Button) findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = (TextView) findViewById(R.id.tv_page_resultQuery);
            // allCount may still be -1 here, which generatePage turns into a single page.
            tv_pageIndex.setText(generatePage());
            lastPage.setOnClickListener(this);
            nextPage.setOnClickListener(this);

            NiceSpinner spinner = (NiceSpinner) findViewById(R.id.ns_condition_resultQuery);
            spinner.setSelectedIndex(0);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener only records the mode; the query itself runs when the query
                    // button is pressed.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_condition_resultQuery);

            Button bt_query = (Button) findViewById(R.id.btn_query_resultQuery);
            bt_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成页码显示文本
     */
    private String generatePage() {
        // Integer division plus one: allCount -1 gives 0 + 1 = 1 page, and 45 gives 2 + 1 = 3
        // pages.
        int pageCount = allCount / PAGE_SIZE + 1;
        return "第" + currentPage + "页/共" + pageCount + "页";
    }

    /**
     * 设置工区数据
     */
    private void setWorkPilingZone(int position) {
        // Positions beyond the adapter's rows are ignored; if the zone list is empty, initData's
        // call with 0 selects nothing and pilingZone stays null.
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            // Resetting to -1 makes queryWithPage skip its upper-bound check, since the old count
            // belonged to the previous zone; the new count arrives with the results.
            allCount = -1;
            queryData4Page(1);
            // Redraws the zone list so the row marked by setDefselect is shown as selected.
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 工区查询
     */
    private void initData() {
        try {
            // Clearing first keeps a repeated call from adding the zones twice.
            dataPilingZone.clear();
            // The builder has only the model class and no selection. Each queryReal call reads one
            // model from the cursor and appends it, and an empty result adds nothing.
            new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class)
                    .build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel pilingZoneModel = new PilingZoneModel();
                    pilingZoneModel.fromDdCursor(cursor);
                    dataPilingZone.add(pilingZoneModel);
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });
            // The id from SysOperator.getSiteIntervalId is handed to the adapter as the current
            // zone; how it is marked is up to the adapter.
            String currentTask = SysOperator.getSiteIntervalId();
            pilingZoneAdapter.setCurrentPilingZone(currentTask);
            // Selecting index 0 loads the first page of that zone's results.
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                //返回上级页面
                ActivityManager.getInstance().endActivity(this);
                break;

            case R.id.btn_query_resultQuery:
                String queryContent = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(queryContent)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    // In page mode the text must parse as an int, e.g. "3" loads rows 40 to 59.
                    // Text such as "a" throws NumberFormatException, which is caught and answered
                    // with a toast.
                    if (queryType == 0) {
                        //页数查询
                        try {
                            int page = Integer.parseInt(queryContent);
                            queryData4Page(page);
                        } catch (Exception e) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    } else {
                        // Any other spinner position looks for an exact PileNo match in the
                        // selected zone.
                        queryData4Name(queryContent);
                    }
                }
                break;

            case R.id.btn_lastpage_resultQuery:
                // On page 1 this asks for page 0, which queryData4Page rejects with a toast. A
                // page past the end is rejected by queryWithPage once allCount is known.
                queryData4Page(currentPage - 1);
                break;

            case R.id.btn_nextpage_resultQuery:
                queryData4Page(currentPage + 1);
                break;
        }
    }

    /**
     * 工区查询
     */
    private void queryData4Page(int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            // This also catches a typed 0 or negative page before any task is started.
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            // A new HUD is made per query; the task shows it in onPreExecute and dismisses it in
            // onPostExecute.
            KProgressHUD loading = new KProgressHUD(ResultQueryActivity.this);
            loading.setLabel("加载中...");
            // The zone id is the task's only execute parameter, while the page travels through the
            // constructor.
            new queryWithPage(loading, page).execute(siteIntervalId);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    /**
     * 工区查询
     */
    private void queryData4Name(String pileName) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD loading = new KProgressHUD(ResultQueryActivity.this);
            loading.setLabel("加载中...");
            // The task reads params[0] as the zone id and params[1] as the pile name.
            new queryWithName(loading).execute(siteIntervalId, pileName);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, told apart by the parent's view id.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;

            case R.id.lv_result_resultQuery:
                try {
                    KProgressHUD loading = new KProgressHUD(ResultQueryActivity.this);
                    loading.setLabel("加载中...");
                    // An out-of-range position throws inside the try block and is only logged.
                    ResultModel resultModel = dataResult.get(position);
                    new queryPipes(loading, resultModel).execute();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                break;
        }
    }

    /**
     * 加载数据
     */
    @SuppressLint("StaticFieldLeak")
    class queryPipes extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Filled in doInBackground and read in onPostExecute to build the result dialog.
         */
        private List<PipeModel> pipes;
        private KProgressHUD loading;
        private ResultModel resultModel;

        queryPipes(KProgressHUD loading, ResultModel resultModel) {
            this.loading = loading;
            this.resultModel = resultModel;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(loading);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Returning false leads onPostExecute to the "查询错误" toast.
                if (resultModel == null) {
                    return false;
                }
                String uuid = resultModel.getUUID();
                // Loads the pipe rows linked to this result by UUID, in PipeOrder order.
                pipes = new PipeDaoImpl().queryAll(new SqlParam.Builder("PipeModel")
                        .selection("UUID = ?", new String[]{uuid}).orderBy("PipeOrder").build());
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The loading dialog is dismissed before either the result dialog or the error toast
            // appears.
            DialogUtils.dimissDialog(loading);
            if (success) {
                DialogResult dialog = new DialogResult(resultModel, pipes, ResultQueryActivity.this);
                // The dialog's confirm callback uploads this result, and cancel does nothing.
                dialog.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object parameter) {
                        // Both outcomes toast the text passed by postResult, such as "上传成功" or the
                        // server's data field.
                        postResult(resultModel, new UploadCallback() {
                            @Override
                            public void success(Object parameter) {
                                ToastUtil.showMsg(parameter.toString());
                            }

                            @Override
                            public void failed(Object parameter) {
                                ToastUtil.showMsg(parameter.toString());
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.show();
            } else {
                ToastUtil.showMsg("查询错误");
            }
        }
    }


    /**
     * Loads one page of the selected zone's results together with the zone's total row count.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD loading;
        private int page;
        private int count;
        private List<ResultModel> resultModels;

        queryWithPage(KProgressHUD loading, int page) {
            this.loading = loading;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(loading);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Waits 500 ms before reading, so the loading dialog stays up at least that long.
                Thread.sleep(500);
                String siteIntervalId = params[0];
                int pageSize = PAGE_SIZE;
                if (page < 1) {
                    return false;
                }
                // The bound check is skipped while allCount is -1. With allCount 45, pageCount is
                // 3, so page 4 returns false and the user sees "请输入正确页码".
                if (allCount != -1) {
                    int pageCount = allCount / PAGE_SIZE + 1;
                    if (page > pageCount) {
                        return false;
                    }
                }

                String Limit = String.valueOf(pageSize);
                // For page 3 the offset is 40, so the limit string is "40,20": offset first, then
                // count, the order SQLite's LIMIT takes.
                String Offset = String.valueOf((page - 1) * pageSize);

                ResultDao resultDao = new ResultDaoImpl();
                SqlParam sqlParamData = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("SinkeTime DESC").limit(Offset + "," + Limit).build();
                // The count query uses the same selection without ordering or limit, so it counts
                // every row of the zone.
                SqlParam sqlParamCount = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // The count is kept in the task and copied to allCount only on success, so a
                // failed query leaves the previous paging state intact.
                count = resultDao.queryCount(sqlParamCount);
                // The rows are read in the background. The shared list is replaced and the
                // adapter is told in onPostExecute.
                resultModels = resultDao.queryAll(sqlParamData);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // clear plus addAll keeps the list instance the adapter holds, so
                // notifyDataSetChanged is enough to redraw.
                dataResult.clear();
                dataResult.addAll(resultModels);
                resultAdapter.notifyDataSetChanged();
                // currentPage changes only after success, so the page buttons keep stepping from
                // the last page actually shown.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            // The dialog is dismissed in both branches, after the list or the toast has been
            // updated.
            DialogUtils.dimissDialog(loading);
        }
    }

    /**
     * 按夯点名查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD loading;
        private List<ResultModel> resultModels;

        /**
         * Searches the selected zone for results with an exact pile name, without paging.
         */
        queryWithName(KProgressHUD loading) {
            this.loading = loading;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(loading);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String siteIntervalId = params[0];
                String pileName = params[1];
                // An empty name returns false, which shows the "请输入正确夯点名" toast.
                if (CharUtils.isEmpty(pileName)) {
                    return false;
                }
                ResultDao resultDao = new ResultDaoImpl();
                // An exact equality match on PileNo within the zone; every match is loaded at
                // once, with no ordering given.
                SqlParam sqlParamData = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ? AND PileNo = ?", new String[]{siteIntervalId, pileName})
                        .build();
                resultModels = resultDao.queryAll(sqlParamData);
                // Waits 500 ms after the read, keeping the loading dialog visible at least that
                // long.
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                dataResult.clear();
                dataResult.addAll(resultModels);
                resultAdapter.notifyDataSetChanged();
                // Page 0 marks a name search. The label reads "第0页/共N页", with N from the unchanged
                // allCount. Next page then asks for page 1, and previous asks for -1, which is
                // rejected.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(loading);
        }
    }

    /**
     * 上传结果
     *
     * @param resultModel
     * @param uploadCallback
     */
    private void postResult(ResultModel resultModel, UploadCallback uploadCallback) {

        // A fresh code from SysOperator.getRandomCode is generated on each call and sent as SuId.
        String SuId = SysOperator.getRandomCode();
        String TerminalNo = resultModel.getTerminalId();
        String DeviceNo = resultModel.getMachineId();
        String SiteIntervalId = resultModel.getSiteIntervalId();
        // Null text fields are replaced with "" so the service receives empty strings rather than
        // null.
        String PileNo = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        // Numeric fields are formatted with fixed decimal patterns: one place for "0.0", two for
        // "0.00", three for "0.000" and so on.
        String MileValue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        int PileDiameter = resultModel.getPileDiameter();
        String DpLength = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        String CpLength = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        String CooileTop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        String DesignL = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        String DesignH = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        String TopHeight = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        String GeoCondition = resultModel.getGeoCondition() == null ? "" : resultModel.getGeoCondition();
        String ActualLoc = resultModel.getActualloc() == null ? "" : resultModel.getActualloc();
        String DesignLoc = resultModel.getDesignloc() == null ? "" : resultModel.getDesignloc();
        // The four start and end times are converted to text by TimeConvert.getDateToString.
        String SinkStartTime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String SinkEndTime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String LiftStartTime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String LiftEndTime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Durations are divided by 1000 and rounded to the nearest whole number, e.g. 12600
        // becomes 13 and 12400 becomes 12. The timestamp below uses double division.
        long SinkaTime = Math.round(resultModel.getSinkaTime() / 1000.0f);
        long LiftaTime = Math.round(resultModel.getLiftaTime() / 1000.0f);
        long TimesTamp = Math.round(resultModel.getTimesTamp() / 1000.0);
        String Avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
        String SinkAvgCurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
        String HoldingI = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
        int DrillDiameter = resultModel.getDrillDiameter();
        String PileDepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
        String PerfusionV = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");
        String Status = resultModel.getStatus() == null ? "" : resultModel.getStatus();
        String Conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();
        int PileDepthCount = resultModel.getPileDepthCount();
        int CurrentCount = resultModel.getCurrentCount();
        String UUID = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        String HolePeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();
        String HolePhone = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();
        String PilePeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();
        String PilePhone = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();
        String Remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();
        String Verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");
        String Vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();
        String Version = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();
        // The deviations, row and sequence are sent as their String.valueOf text.
        String HoleDeviationX = String.valueOf(resultModel.getHoleDeviationX());
        String HoleDeviationY = String.valueOf(resultModel.getHoleDeviationY());
        String OldUUID = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();
        String Row = String.valueOf(resultModel.getRow());
        String Sequence = String.valueOf(resultModel.getSequence());

        // The upload service is looked up under "SSM_UPLOAD" in CanBus's map. If it is absent,
        // nothing is sent and uploadCallback is never called, so the dialog's confirm shows no
        // toast.
        UploadServer uploadService = ((UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD"));
        if (uploadService != null) {
            // Every argument is positional and many share a type, so the order must match
            // UploadPileResult's parameter list exactly; a swapped pair would still compile.
            uploadService.UploadPileResult(SuId, SiteIntervalId, PileNo, MileValue,
                    PileDiameter, DpLength, CpLength, CooileTop, DesignL, DesignH, TopHeight, GeoCondition, ActualLoc, TimesTamp, TerminalNo, DeviceNo,
                    SinkStartTime, SinkEndTime, LiftStartTime, LiftEndTime, SinkaTime, LiftaTime, Avliftspd, SinkAvgCurrent, HoldingI,
                    DrillDiameter, PileDepth, PerfusionV, Status, Conclusion, PileDepthCount, CurrentCount, UUID,
                    HolePeople, HolePhone, PilePeople, PilePhone, Remarks, Verticality,
                    Vendors, Version, HoleDeviationX, HoleDeviationY, OldUUID, Row, Sequence, DesignLoc, new HttpCallback() {
                        @Override
                        public void onError(String msg) {
                            if (uploadCallback != null) {
                                // A transport error is passed straight to the caller's failed
                                // callback.
                                uploadCallback.failed(msg);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            ResultBean resultBean = null;
                            try {
                                // The response body is parsed as a ResultBean, and resultcode "0"
                                // is taken as accepted.
                                resultBean = new Gson().fromJson(msg, ResultBean.class);
                                if (resultBean.getResultcode().equals("0")) {
                                    //上传结果成功更新上传标记
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isUpload is set to 1 on the model, and then the
                                            // model's whole ContentValues is written to the rows
                                            // that share its UUID.
                                            resultModel.setIsUpload(1);
                                            new ResultDaoImpl().update(new SqlParam.Builder(ResultModel.class)
                                                    .selection("UUID = ?", new String[]{String.valueOf(resultModel.getUUID())})
                                                    .build(), new UpdateCallback() {
                                                @Override
                                                public ContentValues updateReal(int updatedCount) {
                                                    return resultModel.getContentValues();
                                                }
                                            });
                                            Log.e(TAG, "更新数据成果字段");
                                        }
                                    }).start();
                                    // This toast shows the raw response; the uploadCallback call
                                    // in finally shows a second message.
                                    ToastUtil.showMsg("上传成功:" + msg);
                                } else {
                                    ToastUtil.showMsg("上传失败:" + msg);
                                }
                            } catch (Exception e) {
                                LogToFile.e(TAG, "postResult Exception:" + e.getMessage());
                            } finally {
                                // The finally block reports the outcome to uploadCallback whether
                                // or not parsing threw. Code "0" gives success("上传成功"), and any
                                // other code gives failed with the bean's data. An exception here
                                // logs the raw response and reports "未知异常 上传失败".
                                try {
                                    if (resultBean == null) {
                                        if (uploadCallback != null) {
                                            uploadCallback.failed("返回内容为空");
                                        }
                                    }
                                    if (resultBean.getResultcode().equals("0")) {
                                        if (uploadCallback != null) {
                                            uploadCallback.success("上传成功");
                                        }
                                    } else {
                                        if (uploadCallback != null) {
                                            uploadCallback.failed(resultBean.getData());
                                        }
                                    }
                                } catch (Exception e) {
                                    LogToFile.e(TAG, "" + msg);
                                    if (uploadCallback != null) {
                                        uploadCallback.failed("未知异常 上传失败");
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
