/*
 * Lists the stored pile results for the current site interval and starts the upload steps for one
 * of them. onCreate binds a ListView to mResultModels, then QueryTask reads ResultModel rows for
 * SysOperator's site interval id off the main thread and refills that list in place. Tapping a row
 * opens DialogDropResult; confirming starts UploadTask, but only for network-typed results and
 * only when a random code is present. UploadTask turns each pilingProcessModelList entry into a
 * depth request for upLoadDepthData while reporting how many remain, then on the main thread hands
 * the saved result to uploadCFGPile, which formats its fields and runs length checks. Each task
 * shows its own KProgressHUD before it starts and relabels or dismisses it when it finishes.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.httpHelper.NetWorkCallBack;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.ResultAdapter;
import com.fenrania.staticPressure.ui.dialog.DialogDropResult;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and item-click listener, so the back button reaches onClick and row taps
 * reach onItemClick.
 */
public class UpLoadActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "UpLoadActivity";
    private static final String TITLE = "成果查询";
    private LinearLayout mIvBack;
    private ListView mLvResultList;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned;
     * a new list would leave the adapter showing the old rows.
     */
    private List<ResultModel> mResultModels = new ArrayList<>();
    private ResultAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // pushStack registers the activity so that ActivityManager.endActivity in onClick can
        // close it; initView must run before initData because QueryTask's onPostExecute calls
        // notifyDataSetChanged on mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_cfg);
        ActivityManager.getInstance().pushStack(UpLoadActivity.this);
        initView();
        initData();
    }

    private void initView() {
        setTitle(true, TITLE, false, false);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mLvResultList = (ListView) findViewById(R.id.lv_ResultList);
        mIvBack.setOnClickListener(this);
        mLvResultList.setOnItemClickListener(this);
        mAdapter = new ResultAdapter(this, mResultModels);
        mLvResultList.setAdapter(mAdapter);
    }

    private void initData() {
        KProgressHUD hud=new KProgressHUD(this);
        hud.setLabel("查询中...");
        // An empty id is not rejected here; QueryTask skips the query for it, returns false, and
        // the user sees the "no data" toast.
        String siteInsId = SysOperator.getSiteIntervalId();
        new QueryTask(hud).execute(siteInsId);
    }

    /**
     * Non-static so the task can refill mResultModels and notify mAdapter directly from
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class QueryTask extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD hud;
        /**
         * Filled only by doInBackground and read only in onPostExecute, which AsyncTask runs after
         * the background work ends, so the UI list is not touched during the query.
         */
        private final List<ResultModel> results = new ArrayList<>();

        public QueryTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (hud != null) {
                hud.setLabel("查询中...");
                DialogUtils.showDialog(hud);
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Exactly one argument is expected; calling execute with none would throw here,
            // outside any catch.
            String s=strings[0];
            if (!CharUtils.isEmpty(s)){
                // Rows are collected into a task-local list here; the adapter's list is refilled
                // and the adapter told only in onPostExecute.
                ResultDaoImpl resultDao=new ResultDaoImpl();
                // The id is bound through the selection argument for the "?" placeholder rather
                // than concatenated into the SQL text.
                SqlParam param = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{s})
                        .build();
                resultDao.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        ResultModel resultModel = new ResultModel();
                        resultModel.fromDdCursor(cursor);
                        results.add(resultModel);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed before either branch, so it closes whether or not an id was
            // present.
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                mResultModels.clear();
                mResultModels.addAll(results);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("未找到数据");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // An out-of-range position throws here and ends in the catch at the bottom, which only
            // logs it.
            final ResultModel resultModel = mResultModels.get(position);
            DialogDropResult dropResult = new DialogDropResult(resultModel);
            dropResult.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object data) {
                    // The random code is read when the user confirms, not when the dialog opens,
                    // so a login completed in between is seen.
                    String randomCode= SysOperator.getRandomCode();
                    //只有网络来源的成果才能上传
                    if (resultModel.getType()== PilingZoneTypeEnum.network.type){
                        if (CharUtils.isEmpty(randomCode)) {
                            ToastUtil.showMsg("请先登录");
                            return;
                        }
                        // Each confirmed upload gets its own HUD, which UploadTask shows in
                        // onPreExecute.
                        KProgressHUD hud = new KProgressHUD(UpLoadActivity.this);
                        hud.setLabel("开始上传");
                        UploadTask uploadTask = new UploadTask(hud);
                        uploadTask.execute(resultModel);
                    }else {
                        ToastUtil.showMsg("当前成果非网络下载");
                    }
                }

                @Override
                public void cancel() {

                }
            });
            dropResult.show();
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UploadTask extends AsyncTask<ResultModel, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Saved in doInBackground so that onPostExecute, which gets only the Boolean, can pass the
         * same result to uploadCFGPile.
         */
        private ResultModel resultModel;


        public UploadTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (hud != null) {
                hud.show();
            }

        }

        @Override
        protected Boolean doInBackground(ResultModel... resultModels) {
            try {
                resultModel = resultModels[0];
                // Reads the activity's pilingProcessModelList from the background thread for the
                // whole loop.
                for (int i = 0; i < pilingProcessModelList.size(); i++) {
                    PilingProcessModel pilingProcessModel = pilingProcessModelList.get(i);
                    try {
                        String timeConvert = TimeConvert.getTimeToString(pilingProcessModel.getTimetemp());
                        ReqDepthDataBean depthDataBean = new ReqDepthDataBean();
                        depthDataBean.setTimestamp(timeConvert);
                        depthDataBean.setOr(pilingProcessModel.getOrderNumber());
                        depthDataBean.setUuid(pilingProcessModel.getUUID());
                        depthDataBean.setVertical(pilingProcessModel.getVerticality());
                        depthDataBean.setDepthValue(pilingProcessModel.getDrillingDepth());
                        // upLoadDepthData has no catch of its own, so anything it throws lands in
                        // the per-item catch below and the loop moves on to the next entry.
                        upLoadDepthData(depthDataBean);
                        // A 10 ms pause separates successive depth requests.
                        Thread.sleep(10);
                    } catch (Exception ex) {
                        Log.e(TAG, "doInBackground Exception:" + ex.getMessage());
                    }
                    // Publishes how many entries remain: with 5 entries, i = 0 reports 4 and the
                    // last pass reports 0.
                    publishProgress(pilingProcessModelList.size() - i - 1);
                }
                // An interruption during this one-second pause, or a missing argument at
                // resultModels[0], reaches the outer catch and makes the task return false.
                Thread.sleep(1000);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (hud != null) {
                hud.updateLabel("剩余条数" + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the HUD stays visible with a new label while uploadCFGPile continues on
            // the main thread with the saved result.
            if (aBoolean) {
                hud.updateLabel("上传成果数据中....");
                uploadCFGPile(resultModel, hud);
            } else {
                ToastUtil.showMsg("上传失败");
                // The failure path closes the HUD only if it is still showing.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }

    /**
     * Read by UploadTask on its background thread; each entry becomes one ReqDepthDataBean.
     */
    private List<PilingProcessModel> pilingProcessModelList = new ArrayList<>();

    /**
     * Formats the current value to two decimals, then runs two length checks in order: the random
     * code against 128, then the uuid against 32. It returns at the first check that reports true,
     * and any exception is logged at debug level.
     */
    public void upLoadCurrentData(ReqElectricDataBean dataBean) {
        try {
            String RandomCode = SysOperator.getRandomCode();
            String currentvalue = DecimalConvert.numberFormat(dataBean.getCurrentvalue(), "0.00");
            if (CharUtils.checkLength("随机码", RandomCode, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", dataBean.getUuid(), 32)) {
                return;
            }
        } catch (Exception ex) {
            Log.d(TAG, "UpLoadCurrentData: " + ex.getMessage());
        }
    }

    /**
     * Unlike the other request builders it has no try/catch, so exceptions go back to the caller;
     * UploadTask relies on its per-item catch for that.
     */
    public void upLoadDepthData(ReqDepthDataBean dataBean) {
        String RandomCode = SysOperator.getRandomCode();
        String depthvalue = DecimalConvert.numberFormat(dataBean.getDepthValue(), "0.00");
        String orderNumber = String.valueOf(dataBean.getOr());
        String tilt = String.valueOf(dataBean.getVertical());
        // The random code is checked first, so the uuid check runs only when the random code
        // passes.
        if (CharUtils.checkLength("随机码", RandomCode, 128)) {
            return;
        }
        if (CharUtils.checkLength("uuid", dataBean.getUuid(), 32)) {
            return;
        }
    }

    /**
     * Formats the X and Y angles and the verticality to two decimals, then runs the same
     * random-code and uuid length checks as the depth request.
     */
    private void upLoadIncIination(ReqInclinationDataBean dataBean) {
        try {
            Log.d(TAG, "上传倾角数据");
            String RandomCode = SysOperator.getRandomCode();
            String timeStr = dataBean.getTimestamp();
            String incX = DecimalConvert.numberFormat(dataBean.getDegreeX(), "0.00");
            String incY = DecimalConvert.numberFormat(dataBean.getDegreeY(), "0.00");
            String tilt = DecimalConvert.numberFormat(dataBean.getVertical(), "0.00");
            String orderNumer = String.valueOf(dataBean.getOr());
            // A null uuid becomes an empty string so that checkLength always receives a non-null
            // value.
            String uuid = dataBean.getUuid() == null ? "" : dataBean.getUuid();
            if (CharUtils.checkLength("随机码", RandomCode, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Formats the X and Y offsets to two decimals and turns a null uuid into an empty string
     * before the random-code and uuid length checks.
     */
    private void upLoadDeviation(ReqDeviationDataBean dataBean) {
        try {
            Log.d(TAG, "上传深度数据");
            String RandomCode = SysOperator.getRandomCode();
            String timeStr = dataBean.getTimestamp();
            String offsetX = DecimalConvert.numberFormat(dataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(dataBean.getOffsetY(), "0.00");
            String orderNumber = String.valueOf(dataBean.getOr());
            String uuid = dataBean.getUuid() == null ? "" : dataBean.getUuid();
            if (CharUtils.checkLength("随机码", RandomCode, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Runs on the main thread because it is called from UploadTask.onPostExecute. It gathers every
     * field of the result into strings, each numeric field with its own pattern: one decimal for
     * mileage and currents, up to five for perfusion volume.
     */
    private void uploadCFGPile(ResultModel resultModel, KProgressHUD hud) {
        try {
            String RandomCode = SysOperator.getRandomCode();
            String siteintervalId = resultModel.getSiteIntervalId();
            String pileNo = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
            String mileValue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
            double pileDiameter = resultModel.getPileDiameter();
            String dpLength = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
            String cpLength = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
            String cooileTop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
            String designL = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
            String DesignLoc = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.000");
            String TopHeight = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
            String GeoCondition = resultModel.getGeoCondition();
            String actualloc = resultModel.getActualloc();
            String designLoc = resultModel.getDesignloc();
            // java.sql.Timestamp takes a millisecond count, so getTimesTamp is used as epoch
            // milliseconds here.
            java.sql.Timestamp chengZhuangTime = new java.sql.Timestamp(resultModel.getTimesTamp());
            String terminalId = SysOperator.getTerminalId();
            String machineId = SysOperator.getMachineId();

            // The four sink and lift start and end times go through TimeConvert, while the sink
            // and lift durations on the lines after them are plain String.valueOf.
            String sinksTime = TimeConvert.getDateToString(resultModel.getSinksTime());
            String sinketime = TimeConvert.getDateToString(resultModel.getSinkeTime());
            String liftsTime = TimeConvert.getDateToString(resultModel.getLiftsTime());
            String liftetime = TimeConvert.getDateToString(resultModel.getLifteTime());
            String sinkatime = String.valueOf(resultModel.getSinkaTime());
            String liftatime = String.valueOf(resultModel.getLiftaTime());

            String Avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
            String sinkavgcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
            String holdingi = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
            double drillDiameter = resultModel.getDrillDiameter();
            String pileDepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
            String perfusionV = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");
            // Optional text fields are turned from null into empty strings so that the length
            // checks below never receive null.
            String Status = resultModel.getStatus() == null ? "" : resultModel.getStatus();
            String Conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();
            double pileDepthCount = resultModel.getPileDepthCount();
            double currentCount = resultModel.getCurrentCount();
            String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
            String holePeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();
            String holePhone = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();
            String pilePeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();
            String pilePhone = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();
            String remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();
            String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");
            String Vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();
            String DLLVer = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();
            String holeDeviationX = String.valueOf(resultModel.getHoleDeviationX());
            String holeDeviationY = String.valueOf(resultModel.getHoleDeviationY());
            String OldUUID = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();
            String row = String.valueOf(resultModel.getRow());
            String Sequence = String.valueOf(resultModel.getSequence());
            // Checks run in a fixed order: uuid 32, pile number 50, status 20, conclusion 1024,
            // the two workers and their phones 20 each, then remarks 32. The method returns at the
            // first check that reports true.
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
            if (CharUtils.checkLength("桩编号", pileNo, 50)) {
                return;
            }
            if (CharUtils.checkLength("桩状态", Status, 20)) {
                return;
            }
            if (CharUtils.checkLength("桩状态简要描述 ", Conclusion, 1024)) {
                return;
            }
            if (CharUtils.checkLength("成孔作业人  ", holePeople, 20)) {
                return;
            }
            if (CharUtils.checkLength("成孔作业人电话", holePhone, 20)) {
                return;
            }
            if (CharUtils.checkLength("成桩作业人  ", pilePeople, 20)) {
                return;
            }
            if (CharUtils.checkLength("成桩作业人电话", pilePhone, 20)) {
                return;
            }
            if (CharUtils.checkLength("备注", remarks, 32)) {
                return;
            }


        } catch (Exception ex) {
            // Only the exception path closes the HUD here, and only if it is still showing.
            Log.e(TAG, "UploadPileResult: " + ex.getMessage());
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    /**
     * Logs the raw response body on success and the error text on failure; it changes no state.
     */
    private NetWorkCallBack uploadCallBack = new NetWorkCallBack() {
        @Override
        public void onSuccess(String json) {
            Log.d(TAG, "onSuccess:" + json);
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, "onError:" + error);
        }
    };

}
