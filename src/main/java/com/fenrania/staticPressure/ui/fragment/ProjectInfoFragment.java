/*
 * Lets the user choose a work site and a piling zone from the server, shows their fields, and
 * saves the choice to the local database and the SysOperator config. onCreateView reads the stored
 * ids from SysOperator, binds the views, blanks them, and starts GetData, which reloads the stored
 * site and zone rows by id. The two download buttons fetch lists over UploadServer and show them
 * in pick dialogs. The dialog callbacks replace currentSite, currentPilingZone, siteId, areaId and
 * siteIntervalId. SaveData then writes both models with a REPLACE strategy and, only on success,
 * copies the ids back into SysOperator, so the next onCreateView starts from the saved choice.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotDownSiteBySectBean;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.dialog.DialogInterval;
import com.fenrania.staticPressure.ui.dialog.DialogWorkSiteList;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * All three buttons register this fragment as their listener, so every click is routed through
 * onClick and dispatched on the view id.
 */
public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {

    // UI references.
    private TextView etBdName,
            etZoneCode,
            etAreaName,
            etSiteCode,
            etSiteStartMile,
            etSiteEndMile,
            etSiteCenterMile,
            etZoneName,
            etStartMile,
            etStopMile,
            etLength,
            etPileType,
            etMinLength,
            etMaxLength,
            etVSpacing,
            etHSpacing,
            etMakeType,
            etPileDiameter,
            etDesignNum;
    private Button btnSaveCfg, download_site, download_pilingZone;

    private Gson gson;
    /**
     * The selected site and zone. They are filled by GetData from the database or by the two
     * dialog callbacks. SaveData refuses to write unless both are non-null.
     */
    private SiteModel currentSite;
    private PilingZoneModel currentPilingZone;
    /**
     * These are copied from SysOperator in onCreateView. siteId and areaId are replaced when a
     * site is picked, and siteIntervalId when a zone is picked. They go back into SysOperator only
     * after a successful save. randomCode is used only as a not-empty login check.
     */
    private String siteId,
            siteIntervalId,
            workzoneName,
            bidName,
            areaId,
            bidid,
            category,
            randomCode;

    private View view;

    private static final String TAG = "ProjectInfoFragment";

    /**
     * Resolves the title from string resources on each call and also stores it in the inherited
     * _strSummary field.
     */
    @Override
    public String getSummary() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.projectInfo);
        return _strSummary;
    }

    /**
     * Progress HUD for saving, built in initView and handed to each SaveData task. The download
     * paths build their own HUDs instead.
     */
    private KProgressHUD hud;
    /**
     * Looked up once from the CanBus registry under "SSM_UPLOAD". onLotInterval shows a toast
     * instead of requesting when it is null.
     */
    private UploadServer uploadServer;


    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_info, container, false);
        randomCode = SysOperator.getRandomCode();
        siteId = SysOperator.getSiteId();
        areaId = SysOperator.getAreaId();
        bidid = SysOperator.getBidId();
        bidName = SysOperator.getBidName();
        areaId = SysOperator.getAreaId();
        workzoneName = SysOperator.getAreaName();
        siteId = SysOperator.getSiteId();
        category = SysOperator.getCategory();
        siteIntervalId = SysOperator.getSiteIntervalId();
        initView(view);
        clearAll();
        initData();
        return view;
    }

    /**
     * Binds the read-only fields and buttons, and creates the Gson instance and save HUD that
     * later callbacks use.
     */
    private void initView(View view) {
        hud = new KProgressHUD(mActivity);
        gson = new Gson();
        etBdName = (TextView) view.findViewById(R.id.et_bdname_project);
        etSiteCode = (TextView) view.findViewById(R.id.et_sitecode_project);
        etZoneCode = (TextView) view.findViewById(R.id.et_zonecode_project);
        etAreaName = (TextView) view.findViewById(R.id.et_areaname_project);
        etSiteStartMile = (TextView) view.findViewById(R.id.et_sitestartmile_project);
        etSiteEndMile = (TextView) view.findViewById(R.id.et_siteendmile_project);
        etSiteCenterMile = (TextView) view.findViewById(R.id.et_sitecentermile_project);
        etZoneName = (TextView) view.findViewById(R.id.et_zoneName_project);
        etStartMile = (TextView) view.findViewById(R.id.et_startmile_project);
        etStopMile = (TextView) view.findViewById(R.id.et_stopmile_project);
        etLength = (TextView) view.findViewById(R.id.et_length_project);
        etPileType = (TextView) view.findViewById(R.id.et_piletype_project);
        etMinLength = (TextView) view.findViewById(R.id.et_minlength_project);
        etMaxLength = (TextView) view.findViewById(R.id.et_maxlength_project);
        etVSpacing = (TextView) view.findViewById(R.id.et_vspacing_project);
        etHSpacing = (TextView) view.findViewById(R.id.et_hspacing_project);
        etMakeType = (TextView) view.findViewById(R.id.et_maketype_project);
        etPileDiameter = (TextView) view.findViewById(R.id.et_pilediameter_project);
        etDesignNum = (TextView) view.findViewById(R.id.et_designnum_project);

        btnSaveCfg = (Button) view.findViewById(R.id.btn_save_cfg);
        download_site = (Button) view.findViewById(R.id.btn_download_site_project);
        download_pilingZone = (Button) view.findViewById(R.id.btn_download_pilingzone_project);

        btnSaveCfg.setOnClickListener(this);
        download_site.setOnClickListener(this);
        download_pilingZone.setOnClickListener(this);

        // The service lookup is skipped if an earlier view creation on this instance already found
        // it.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_cfg:
                // Saving needs both a site and a zone id. They come either from the stored config
                // or from the pick dialogs.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请选择标段");
                    return;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请选择桩区");
                    return;
                }
                hud.setLabel("保存数据中....");
                // A fresh SaveData is created on each click because an AsyncTask instance can be
                // executed only once.
                new SaveData(hud).execute();
                break;
            case R.id.btn_download_site_project:
                // Each required login and context value is checked in turn. The first empty one
                // shows its own toast and stops the download.
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                if (CharUtils.isEmpty(bidid)) {
                    ToastUtil.showMsg("缺少标段ID");
                    return;
                }
                if (CharUtils.isEmpty(bidName)) {
                    ToastUtil.showMsg("缺少标段名称");
                    return;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("缺少工区id");
                    return;
                }
                if (CharUtils.isEmpty(workzoneName)) {
                    ToastUtil.showMsg("缺少工区名称");
                    return;
                }
                if (CharUtils.isEmpty(category)) {
                    ToastUtil.showMsg("缺少设备类型");
                    return;
                }
                KProgressHUD hud = new KProgressHUD(getContext());
                hud.setLabel("请稍等...");
                // Uses the fragment fields, which may differ from the picked site's areaId once a
                // site has been chosen.
                DownworkSite(bidid, areaId, category, hud);
                break;
            case R.id.btn_download_pilingzone_project: {
                // A zone list needs a site id. It can come from the saved config or from a site
                // just picked in the site dialog.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    return;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    return;
                }
                // Assigns the hud local declared in the case above (both cases share the switch
                // scope).
                hud = new KProgressHUD(getContext());
                hud.setLabel("请稍等...");
                onLotInterval(siteId, bidid, areaId, hud);
                break;
            }
        }
    }

    /**
     * Holds the site list from the latest download. The same list object is handed to the site
     * dialog, and it is cleared at the start of each successful response.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();

    //工点下载
    private void DownworkSite(String bidid, String area_id, String category, final KProgressHUD dialog) {
        try {
            dialog.show();
            uploadServer.Worksite(bidid, area_id, category, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, response.toString());
                        // Cleared first so that repeated downloads replace, rather than append to,
                        // the previous list.
                        mSiteModels.clear();
                        RespLotDownSiteBySectBean bean = gson.fromJson(response, RespLotDownSiteBySectBean.class);
                        // A null body or a code other than 200 shows a toast and then throws. The
                        // catch below logs the message, and the finally still dismisses the HUD.
                        if (bean == null) {
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        if (bean.getCode() != 200) {
                            ToastUtil.showMsg("请求失败");
                            throw new Exception("resultCode is null");
                        }
                        // Each response row becomes one SiteModel. Numeric ids and miles go
                        // through String.valueOf, and zone code and centre mile are set to empty
                        // strings.
                        List<RespLotDownSiteBySectBean.RowsBean> list = new ArrayList<>();
                        list.addAll(bean.getRows());
                        for (int i = 0; i < list.size(); i++) {
                            SiteModel model = new SiteModel();
                            model.setDbName(list.get(i).getBidName());
                            model.setAreaId(String.valueOf(list.get(i).getWorkzoneId()));
                            model.setZoneCode("");
                            model.setAreaName(list.get(i).getWorkzoneName());
                            model.setSiteId(String.valueOf(list.get(i).getWorksiteId()));
                            model.setSiteCode(list.get(i).getWorksiteCode());
                            model.setSiteStartMile(String.valueOf(list.get(i).getStartMile()));
                            model.setSiteEndMile(String.valueOf(list.get(i).getEndMile()));
                            model.setSiteCenterMile("");

                            mSiteModels.add(model);
                        }
                        DialogWorkSiteList siteDialog = new DialogWorkSiteList();
                        siteDialog.setCallbase(mWorkSiteCallBack);
                        siteDialog.setDataBeans(mSiteModels);
                        // The fragment manager comes from BaseApp.activity, not from this
                        // fragment's host.
                        siteDialog.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        // Runs on every success-path outcome, including the thrown validation
                        // errors, so the HUD never stays up after a response.
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(String error) {
                    LogToFile.e(TAG, "onWork onError:" + error);
                    dialog.dismiss();
                    if (error.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    /**
     * Picking a site replaces the current site and its ids. It also drops the selected zone,
     * because a zone belongs to one site. With siteIntervalId null, Save is blocked until a zone
     * is chosen again.
     */
    private DialogWorkSiteList.DialogWorkSiteCallBack mWorkSiteCallBack = new DialogWorkSiteList.DialogWorkSiteCallBack() {

        @Override
        public void onItemClick(int i, SiteModel dataBean) {

            currentSite = dataBean;
            siteId = dataBean.getSiteId();
            areaId = dataBean.getAreaId();

            initSiteView(dataBean);

            //清空之前选择的桩区
            siteIntervalId = null;
            currentPilingZone = null;

            initPilingZoneView(null);
        }
    };

    /**
     * Same request, parse and dialog pattern as DownworkSite, but for piling zones of the given
     * site. Picking an entry calls mIntervalCallBack.
     */
    private void onLotInterval(String siteid, String bid_id, String areaId, final KProgressHUD dialog) {
        try {
            if (uploadServer != null) {
                dialog.show();
                uploadServer.Pilearea(siteid, bid_id, areaId, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            RespLotIntervalSiteBean bean = gson.fromJson(response, RespLotIntervalSiteBean.class);
                            if (bean == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            // As with sites, a null body or a code other than 200 shows a toast
                            // and throws, so the catch logs it and no dialog opens.
                            if (bean.getCode() != 200) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            DialogInterval interval = new DialogInterval();
                            interval.setCallBack(mIntervalCallBack);

                            List<RespLotIntervalSiteBean.RowsBean> rows = bean.getRows();

                            List<PilingZoneModel> list = new ArrayList<>();

                            for (RespLotIntervalSiteBean.RowsBean item : rows) {
                                PilingZoneModel model = new PilingZoneModel();
                                // Every row is marked as a network-sourced zone. Its pile type
                                // comes from the SysOperator category, not from the row. A null or
                                // non-numeric category makes parseInt throw, the catch logs it,
                                // and no dialog is shown.
                                model.setSiteIntervalId(String.valueOf(item.getPileareaId()));
                                model.setStartMile(item.getStartMile());
                                model.setEndMile(item.getEndMile());
                                model.setLength(item.getIntervalLength());
                                model.setPileType(Integer.parseInt(SysOperator.getCategory()));
                                model.setMinLength(item.getMinLength());
                                model.setMaxLength(item.getMaxLength());
                                model.setVSpacing(item.getVerticalSpacing());
                                model.setHSpacing(item.getHorizontalSpacing());
                                model.setMakeType(item.getArrangementType());
                                model.setPileDiameter(item.getPileDiameter());
                                model.setDesignNum(item.getDesignNum());
                                model.setPilingZoneName(item.getPileareaName());
                                model.setType(PilingZoneTypeEnum.network.type);
                                list.add(model);
                            }
                            interval.setDataBeans(list);
                            interval.show();

                        } catch (Exception e) {
                            LogToFile.e(TAG, "" + e.getMessage());
                        } finally {
                            // Dismisses the HUD whether parsing succeeded or threw.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogToFile.e(TAG, "onInterval Error:" + error);
                        // Timeout and generic failures are told apart the same way as in the site
                        // download.
                        dialog.dismiss();
                        if (error.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }

        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Stamps the current siteId onto the chosen zone before keeping it, so the zone row saved
     * later carries the site it was picked under.
     */
    private DialogInterval.DialogIntervalCallBack mIntervalCallBack = new DialogInterval.DialogIntervalCallBack() {

        @Override
        public void setIntervalClick(int position, PilingZoneModel dataBean) {
            dataBean.setSiteId(siteId);
            currentPilingZone = dataBean;
            siteIntervalId = dataBean.getSiteIntervalId();
            initPilingZoneView(dataBean);
        }
    };

    /**
     * Nulls both models and blanks both field groups. Each init method treats null as a request to
     * clear.
     */
    private void clearAll() {

        currentSite = null;
        initSiteView(currentSite);

        currentPilingZone = null;
        initPilingZoneView(currentPilingZone);

    }

    /**
     * Starts the background load of the stored site and zone. Its results replace the blanks set
     * by clearAll.
     */
    private void initData() {
        GetData task = new GetData();
        task.execute();
    }

    /**
     * A null model clears all site fields. Otherwise each null getter is shown as an empty string
     * instead of being passed to setText.
     */
    private void initSiteView(SiteModel dataBean) {
        if (dataBean == null) {
            etBdName.setText("");
            etZoneCode.setText("");
            etAreaName.setText("");
            etSiteCode.setText("");
            etSiteStartMile.setText("");
            etSiteEndMile.setText("");
            etSiteCenterMile.setText("");
        } else {
            etBdName.setText(dataBean.getDbName() == null ? "" : dataBean.getDbName());
            etZoneCode.setText(dataBean.getZoneCode() == null ? "" : dataBean.getZoneCode());
            etAreaName.setText(dataBean.getAreaName() == null ? "" : dataBean.getAreaName());
            etSiteCode.setText(dataBean.getSiteCode() == null ? "" : dataBean.getSiteCode());
            etSiteStartMile.setText(dataBean.getSiteStartMile() == null ? "" : dataBean.getSiteStartMile());
            etSiteEndMile.setText(dataBean.getSiteEndMile() == null ? "" : dataBean.getSiteEndMile());
            etSiteCenterMile.setText(dataBean.getSiteCenterMile() == null ? "" : dataBean.getSiteCenterMile());
        }
    }

    /**
     * A null model clears all zone fields. The pile and make types are mapped through their enums'
     * fromInt to display text.
     */
    private void initPilingZoneView(PilingZoneModel dataBean) {
        if (dataBean == null) {
            etZoneName.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etMinLength.setText("");
            etMaxLength.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignNum.setText("");
        } else {
            etZoneName.setText(dataBean.getPilingZoneName());
            etStartMile.setText(dataBean.getStartMile());
            etStopMile.setText(dataBean.getEndMile());
            etLength.setText(String.valueOf(dataBean.getLength()));
            int pileType = dataBean.getPileType();
            etPileType.setText(PilingZonePileTypeEnum.fromInt(pileType).getValue());
            etMinLength.setText(String.valueOf(dataBean.getMinLength()));
            etMaxLength.setText(String.valueOf(dataBean.getMaxLength()));
            etVSpacing.setText(String.valueOf(dataBean.getVSpacing()));
            etHSpacing.setText(String.valueOf(dataBean.getHSpacing()));
            int makeType = dataBean.getMakeType();
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The stored diameter is divided by 1000 and formatted to three decimals. For example,
            // a stored 800 is shown as "0.800".
            etPileDiameter.setText(DecimalConvert.numberFormat(dataBean.getPileDiameter() / 1000f, "0.000"));
            etDesignNum.setText(String.valueOf(dataBean.getDesignNum()));
        }
    }

    /**
     * Loads the stored site and zone on a background thread. Each query callback assigns the
     * matching shared field directly. onPostExecute then fills only the views whose model was
     * found.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Integer> {

        private final int QUERYOK = 1;
        private final int QUERYFAIL = 0;
        private final int UNLOGIN = -1;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // Looks up the site row whose SiteId equals the id read from SysOperator.
                new SiteDaoImpl().query(new SqlParam.Builder(SiteModel.class)
                                .selection("SiteId = ?", new String[]{siteId})
                                .build(), new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel model = new SiteModel();
                        model.fromDdCursor(cursor);
                        currentSite = model;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });

                // Looks up the piling-zone row by the stored SiteIntervalId, independently of the
                // site query.
                new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class)
                                .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                                .build(), new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentPilingZone = new PilingZoneModel();
                        currentPilingZone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });

                // Returned even when either query found nothing. The empty handlers do nothing, so
                // that model stays null and its views stay blank.
                return QUERYOK;

            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
                return QUERYFAIL;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Only QUERYOK updates the view. A failed load leaves the blanks from clearAll in
            // place.
            switch (integer) {
                case QUERYOK:
                    if (currentSite != null) {
                        initSiteView(currentSite);
                    }
                    if (currentPilingZone != null) {
                        initPilingZoneView(currentPilingZone);
                    }
                    break;
                case QUERYFAIL:
                    break;
            }
        }
    }

    /**
     * Writes the selected zone and site to the database in the background. When that succeeds, it
     * publishes the ids to SysOperator on the main thread. The HUD is shown before the work and
     * dismissed after it.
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
        protected Boolean doInBackground(Void... v) {
            try {
                // Delays for one second before checking and writing, so the HUD stays visible for
                // at least that long.
                Thread.sleep(1000);
                // Both selections must exist. Returning false leads onPostExecute to the failure
                // toast without touching the config.
                if (currentSite == null || currentPilingZone == null) {
                    return false;
                }
                // If a track component and data source exist, asks the data source to load data
                // for the selected zone id before the rows are written. A missing component or
                // source skips this step.
                TrackComponent component = CanBus.Instance().getTrack().getComponent();
                if (component != null) {
                    IDataSource dataSource = component.getDataSource();
                    if (dataSource != null) {
                        dataSource.asynLoadData(siteIntervalId);
                    }
                }
                // Inserts with the REPLACE strategy. insertReal returns the current zone's
                // ContentValues, and then the same is done for the site.
                new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class)
                        .build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return currentPilingZone.getContentValues();
                    }
                });
                new SiteDaoImpl().insert(new SqlParam.Builder(SiteModel.class)
                        .build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return currentSite.getContentValues();
                    }
                });
                return true;
            } catch (Exception e) {
                Log.e(TAG, "SaveData Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean v) {
            // Only a successful write updates SysOperator. The section name is taken from the zone
            // name, and saveConfig stores it all so the next onCreateView reads these ids.
            if (v) {

                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                SysOperator.setSectName(currentPilingZone.getPilingZoneName());

                SysOperator.saveConfig();
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            // The HUD is dismissed on both the success and failure branches.
            DialogUtils.dimissDialog(hud);
        }
    }

}
