/*
 * Lists the stored piling zones and, for the selected zone, its pile points one page at a time,
 * with screens to create zones, add piles at the current position, edit or delete piles, upload a
 * zone's piles, pick the working zone, and delete zones. Each database read or write runs either
 * through a DAO callback or in one of the inner AsyncTask classes, whose onPostExecute refills
 * dataPile or dataPilingZone and then calls notifyDataSetChanged on the matching adapter. The
 * selected zone (pilingZone) and the paging state (currentPage, allCount) are shared by every
 * paging, search, add and delete path, so they must stay in step with the list on screen. A mould
 * observer bound in onCreate and unbound in onDestroy keeps trackData fresh for position
 * averaging. Changes to the working zone's piles end by asking a track or strategy data source to
 * reload that zone.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqHnyPileDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.hyniot.HnyIotServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.FileImportAdapter;
import com.fenrania.staticPressure.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.staticPressure.ui.dialog.AddPileDialog;
import com.fenrania.staticPressure.ui.dialog.DialogPileDetail;
import com.fenrania.staticPressure.ui.dialog.DialogTip;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class PileZoneManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final static String TAG = "PileZoneManagerActivity";


    /**
     * Left list shows zones, right list shows the current page of piles in the selected zone.
     */
    private ListView lvPilingZone, lvPile;
    private Button btnBuildPilingZone, btnAddPile, btnUploadPile;
    /**
     * Highlights the selected row (defselect) and marks the working zone separately, so the two
     * can differ.
     */
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private FileImportAdapter fileImportAdapter;

    /**
     * Backing list of fileImportAdapter; any change must be followed by notifyDataSetChanged on
     * the UI thread.
     */
    private List<PilePointModel> dataPile = new ArrayList<>();
    /**
     * Backing list of pilingZoneAdapter, filled row by row from the zone table in initData.
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();

    /**
     * Latest mould position pushed by the observer registered in bind; smoothData samples it once
     * per second from its background thread.
     */
    private MouldTrack trackData;
    /**
     * Zone whose piles are shown; null until setWorkPilingZone picks a row, and every pile action
     * checks it first.
     */
    private PilingZoneModel pilingZone;

    private Button btn_lastPage, btn_nextPage, btn_query, btn_work;
    private TextView tv_pageIndex, tvPileZoneId;
    private EditText et_queryContent;

    /**
     * Request code for NewProjectActivity; onActivityResult reloads zones only for this code with
     * RESULT_OK.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Rows per page; also feeds the SQL offset and the page-count label.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Paging state: allCount is the pile count of the last page query, -1 meaning not yet known,
     * queryType is the spinner index (0 = page number, otherwise pile name), and currentPage is
     * the page shown. Being static, the values are shared by all instances of this activity and
     * outlive it.
     */
    private static int allCount = -1, queryType = 0, currentPage = 1;

    private NiceSpinner ns_queryType;
    private LinearLayout ll_functionMenu;
    /**
     * Row callbacks for the pile list: a tap opens an editable detail dialog, and a long press
     * asks before deleting the pile.
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View v, final int position) {
            // The position comes from the adapter, so it indexes the current page in dataPile, not
            // the whole zone.
            PilePointModel pile = dataPile.get(position);
            DialogPileDetail dialog = new DialogPileDetail(pile, position, true);
            dialog.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel t, int index, DialogPileDetail d) {
                    // The dialog is closed before the save task starts; savePile writes the edited
                    // model with REPLACE and redraws the list on success.
                    if (d != null) {
                        d.dismissDialog();
                    }
                    //保存
                    new savePile().execute(t);
                }

                @Override
                public void cancel(DialogPileDetail d) {
                    if (d != null) {
                        d.dismissDialog();
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onLongClick(View v, final int position) {
            DialogTip dialog = new DialogTip();
            dialog.setTitle(getResources().getString(R.string.toast_deletepile));
            dialog.setMessage(getResources().getString(R.string.toast_deletepileinfo));
            dialog.setTitleColor(Color.RED);
            dialog.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object t) {
                    try {
                        // Reads the pile when the user confirms, so the position must still match
                        // dataPile at that moment.
                        PilePointModel pile = dataPile.get(position);
                        if (pile != null) {
                            //数据库删除
                            PilePointDao dao = new PilePointDaoImpl();
                            String uuid = pile.getUUID();
                            // Deletes by UUID, which showDialog sets for each pile it adds, so
                            // only that one row is removed.
                            SqlParam param = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{uuid}).build();
                            dao.delete(param, new DeleteCallback() {
                                @Override
                                public void deleteReal(boolean isOk, int count) {
                                    // On success the current page is reloaded instead of removing
                                    // the row locally, which keeps paging and allCount consistent.
                                    if (isOk) {
                                        //更新数据
                                        queryData4Page(currentPage);
                                        //通知轨迹更新
                                        TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
                                        if (trackComponent != null) {
                                            IDataSource source = trackComponent.getDataSource();
                                            if (source != null) {
                                                // Reloads the working zone from SysOperator, not the
                                                // zone on screen, so the track stays in step with
                                                // what is in use.
                                                source.asynLoadData(SysOperator.getSiteIntervalId());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onLongClick Exception:" + e.getMessage());
                    } finally {
                        // Runs in finally so the prompt closes even when the lookup or the delete
                        // throws.
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void cancel() {
                    dialog.dismissDialog();
                }
            });
            dialog.show();
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pile_area_list);
        // Registers the activity with ActivityManager; the back button leaves through endActivity
        // on the same manager.
        ActivityManager.getInstance().pushStack(this);
        // Views and adapters must exist before initData fills them, and bind comes last because
        // only smoothData needs trackData.
        initViews();
        initData();
        bind();
    }


    private void bind() {
        // Each step may be null, and then no observer is registered and trackData stays null.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent component = mould.getMould();
            if (component != null) {
                String key = PileZoneManagerActivity.class.getSimpleName();
                // The class simple name is the key, so unBind can remove this same observer later.
                component.bindSubject(key, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack data) {
                        // Only the newest sample is kept; smoothData reads it each second.
                        trackData = data;
                    }
                });
            }
        }
    }

    private void unBind() {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent component = mould.getMould();
            if (component != null) {
                String key = PileZoneManagerActivity.class.getSimpleName();
                // Uses the same key as bind so the observer is dropped when the activity is
                // destroyed.
                component.unBindSubject(key);
            }
        }
    }

    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.title_pileZoneManager), false, false);
            ll_functionMenu = (LinearLayout) findViewById(R.id.ll_function_pilingzone);
            // With auto download on, the zone function menu is hidden; long-press zone deletion is
            // refused by the same flag.
            if (SysOperator.isAutoDownload) {
                ll_functionMenu.setVisibility(View.GONE);
            }
            btnBuildPilingZone = (Button) findViewById(R.id.btn_buildPilingZone_pileArea);
            btnAddPile = (Button) findViewById(R.id.bnt_addPile_pileArea);
            btnUploadPile = (Button) findViewById(R.id.bnt_uploadPile_pileArea);
            btnUploadPile.setOnClickListener(this);
            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_pileArea);
            lvPile = (ListView) findViewById(R.id.lv_pile_pileArea);
            btnBuildPilingZone.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
            llBack.setOnClickListener(this);
            tvPileZoneId = (TextView) findViewById(R.id.tv_pileZone_name);

            // Zone rows react to tap (select) and long press (delete); pile rows go through the
            // adapter callback instead.
            lvPilingZone.setOnItemClickListener(this);
            lvPilingZone.setOnItemLongClickListener(this);
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);

            fileImportAdapter = new FileImportAdapter(this, dataPile);
            fileImportAdapter.setCallback(callback);
            lvPile.setAdapter(fileImportAdapter);

            /************************
             * 分页查询
             *************************/
            btn_lastPage = (Button) findViewById(R.id.btn_pile_lastpage);
            btn_nextPage = (Button) findViewById(R.id.btn_pile_nextpage);
            tv_pageIndex = (TextView) findViewById(R.id.tv_pile_page);
            // Before any query allCount is -1 and currentPage 1, so the label reads page 1 of 1.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            /************************
             * 条件查询
             *************************/
            ns_queryType = (NiceSpinner) findViewById(R.id.ns_pile_querycondition);
            // Index 0 matches the default queryType of 0, so the query button starts in
            // page-number mode.
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only remembered here; the query button reads it on click.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_pile_querycontent);
            btn_query = (Button) findViewById(R.id.btn_pile_query);
            btn_query.setOnClickListener(this);
            btn_work = (Button) findViewById(R.id.btn_work_pilingzone);
            btn_work.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
        // Sits outside the try, so it runs even when a find or setup inside the try has thrown.
        lvPilingZone.setOnItemClickListener(this);
    }

    private String generatePage() {
        // Integer division plus one: allCount 45 gives 45 / 20 + 1 = 3, and the unknown value -1
        // gives -1 / 20 + 1 = 1.
        int page = allCount / PAGE_SIZE + 1;
        return "第" + currentPage + "页/共" + page + "页";
    }

    private void setWorkPilingZone(int position) {
        // The range check lets callers pass 0 on an empty list (after a load or a delete) without
        // error; then nothing changes.
        if (position < pilingZoneAdapter.getCount() && position >= 0) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            tvPileZoneId.setText(pilingZoneAdapter.getTitle(position));

            // Clears the old zone's count so queryWithPage skips its upper-bound check until the
            // new zone is counted.
            allCount = -1;
            // Always starts the newly selected zone at its first page.
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }


    private void initData() {
        try {
            //读取数据库--显示到UI
            dataPilingZone.clear();
            // Rebuilt from the database on every call, so re-entry from onActivityResult replaces
            // the list rather than appending.
            PilingZoneDaoImpl dao = new PilingZoneDaoImpl();
            SqlParam param = new SqlParam.Builder(PilingZoneModel.class).build();
            // queryReal runs once per cursor row, each time turning the row into a new model;
            // queryEmptyReal leaves the list empty.
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });

            //设置默认工作桩区
            String currentPileZoneId = SysOperator.getSiteIntervalId();
            // Marks the configured working zone in the list, which may not be the row selected
            // next.
            pilingZoneAdapter.setCurrentPilingZone(currentPileZoneId);

            // Selects the first row and loads its first page; if no zones were read,
            // setWorkPilingZone does nothing.
            setWorkPilingZone(0);

        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the zone list as it is.
        if (requestCode == REQUESTCODE) {
            //重新加载桩区列表
            if (resultCode == RESULT_OK) {
                initData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_buildPilingZone_pileArea:
                //项目列表
                Intent intent = new Intent(this, NewProjectActivity.class);
                // Started for a result so a newly created zone appears once onActivityResult
                // reloads the list.
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.bnt_addPile_pileArea:
                // Adding and uploading both need a selected zone, since the zone id and pile
                // diameter come from it.
                if (pilingZone == null) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_unselectedzone));
                    return;
                }
                // Passing true averages a live position first; false would open the add dialog
                // with no point.
                addPile(true);
                break;
            case R.id.bnt_uploadPile_pileArea:
                if (pilingZone == null) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_unselectedzone));
                    return;
                }
                try {
                    // The HUD is only set up here; uploadPiles shows it in onPreExecute and closes
                    // it in onPostExecute.
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel(getResources().getString(R.string.upload_pile));
                    String pileZoneId = pilingZone.getSiteIntervalId();
                    new uploadPiles(hud).execute(pileZoneId);
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                break;
            case R.id.btn_pile_lastpage:
                // queryData4Page rejects page 0 before any task starts, and queryWithPage rejects
                // pages past the last known one.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_pile_nextpage:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_pile_query:
                String condition = et_queryContent.getText().toString();
                // An empty box is refused before either query mode runs.
                if (CharUtils.isEmpty(condition)) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_unsearchcriteria));
                    return;
                }
                if (queryType == 0) {
                    //按照页码查询
                    try {
                        // A non-number lands in the catch and shows the page-format toast instead
                        // of querying.
                        int page = Integer.parseInt(condition);
                        queryData4Page(page);
                    } catch (Exception e) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_pagenumberformat));
                        return;
                    }
                } else {
                    //按照桩名查询
                    queryData4Name(condition);
                }
                break;
            case R.id.btn_work_pilingzone:
                if (pilingZone != null) {
                    final DialogTip tipCFG = new DialogTip();
                    tipCFG.setTitle(getResources().getString(R.string.toast_tip));
                    tipCFG.setTitleColor(Color.RED);
                    tipCFG.setMessage(getResources().getString(R.string.toast_setcurrentwork));
                    tipCFG.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object o) {
                            try {
                                // A zone whose pile type equals the NULL index cannot become the
                                // working zone.
                                if (pilingZone.getPileType() == PilingZonePileTypeEnum.NULL.getIndex()) {
                                    ToastUtil.showMsg(getResources().getString(R.string.toast_errorworkzone));
                                } else {
                                    // Site and interval ids are set together and saved in one
                                    // step, so the stored config names a single zone.
                                    SysOperator.setSiteId(pilingZone.getSiteId());
                                    SysOperator.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                    SysOperator.saveConfig();
                                    //加载桩位
                                    TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
                                    // Loads the new working zone's piles into the track data
                                    // source, if one exists.
                                    if (trackComponent != null) {
                                        IDataSource source = trackComponent.getDataSource();
                                        if (source != null) {
                                            source.asynLoadData(pilingZone.getSiteIntervalId());
                                        }
                                    }
                                    //刷新工作桩区的标记
                                    pilingZoneAdapter.setCurrentPilingZone(pilingZone.getSiteIntervalId());
                                    // Moves the working-zone marker to the newly chosen zone
                                    // without changing the selected row.
                                    pilingZoneAdapter.notifyDataSetChanged();
                                    ToastUtil.showMsg(getResources().getString(R.string.toast_setok));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onItemLongClick Exception:" + e.getMessage());
                            } finally {
                                tipCFG.dismissDialog();
                            }
                        }

                        @Override
                        public void cancel() {
                            tipCFG.dismissDialog();
                        }
                    });
                    tipCFG.show();
                }
                break;
        }
    }

    private void queryData4Page(int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_unselectedzone));
                return;
            }
            // Only the lower bound is checked here; the upper bound needs allCount, which
            // queryWithPage checks in the background.
            if (page < 1) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_inputokpage));
                return;
            }
            String pileZoneId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel(getResources().getString(R.string.toast_loading));
            // The zone id is read now, so a later change of selection does not affect the running
            // query.
            new queryWithPage(hud, page).execute(pileZoneId);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    private void queryData4Name(String name) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_unselectedzone));
                return;
            }
            String pileZoneId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel(getResources().getString(R.string.toast_loading));
            // Passes zone id and pile name as the task's two parameters, in that order.
            new queryWithName(hud).execute(pileZoneId, name);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    private void addPile(boolean isGet) {
        if (isGet) {
            //采集10次数据，取平均
            KProgressHUD hud = new KProgressHUD(this);
            // Takes about ten seconds, one sample per second, then opens the add dialog with the
            // averaged point.
            new smoothData(hud).execute();
        } else {
            // With no point, the add dialog receives null from setData.
            showDialog(null);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the zone list is handled; the pile list uses the adapter callback.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_pileArea:
                //更换选中的桩区数据
                setWorkPilingZone(position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning false leaves the long press unconsumed, so the view system may also treat it
        // as a normal tap.
        if(SysOperator.isAutoDownload){
            ToastUtil.showMsg(getResources().getString(R.string.toast_deletestop));
            return false;
        }
        // Only the selected row can be deleted; a long press on any other row is consumed and
        // ignored.
        if (pilingZoneAdapter.getDefselect() == position) {
            final String pileZoneId = dataPilingZone.get(position).getSiteIntervalId();
            // A zone without an id cannot be matched by the delete queries, so it is skipped.
            if (pileZoneId == null) {
                return true;
            }
            // The working zone is protected; another zone must be made working before this one can
            // be deleted.
            if (pileZoneId.equals(pilingZoneAdapter.getCurrentPilingZone())) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_deletestop));
                return true;
            }
            final DialogTip dialog = new DialogTip();
            dialog.setTitle(getResources().getString(R.string.toast_deletezone));
            dialog.setMessage(getResources().getString(R.string.toast_deletezonetip));
            dialog.setTitleColor(Color.RED);
            dialog.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object t) {
                    try {
                        KProgressHUD hud = new KProgressHUD(PileZoneManagerActivity.this);
                        // Uses pilingZone, which equals this row because the row was already
                        // checked to be the selected one; type 1 removes the zone and all its
                        // piles.
                        new deletePilingZone(hud, 1).execute(pilingZone.getSiteIntervalId());
                    } catch (Exception e) {
                        Log.e(TAG, "onLongClick Exception:" + e.getMessage());
                    } finally {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void cancel() {
                    dialog.dismissDialog();
                }
            });
            dialog.show();
        }
        return true;
    }


    private void showDialog(Point3D point3D) {
        // Shared by both add paths: a smoothed point from smoothData or null.
        AddPileDialog addPileDialog = new AddPileDialog();
        addPileDialog.setData(point3D);
        addPileDialog.setCallBack(new AddPileDialog.DialogInputCallBack() {
            @Override
            public void confirm(final PilePointModel model, AddPileDialog dialog) {
                // The dialog returns a model holding name and design coordinates; the zone fields
                // are filled in below.
                try {
                    //设置桩区
                    model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                    //设置桩径
                    model.setPileDiameter(pilingZone.getPileDiameter());
                    //设置RID
                    String rid = CutToRid.combine2Rid(model.getDesignY(), model.getDesignX());
                    // RID joins the design Y then X coordinates; parsing as long throws on a
                    // non-numeric result, and the catch then logs and closes the dialog.
                    model.setRid(Long.parseLong(rid));
                    //设置UUID
                    model.setUUID(Tools.generateUUID());
                    //保存到数据库
                    PilePointDaoImpl dao = new PilePointDaoImpl();
                    // The UUID set just above is the key later used to delete this single pile.
                    SqlParam param = new SqlParam.Builder(PilePointModel.class).build();
                    InsertCallback callback = new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int row) {
                            return model.getContentValues();
                        }
                    };
                    // With REPLACE a row clashing on a unique key is overwritten rather than
                    // rejected.
                    dao.insert(param, Strategy.REPLACE, callback);

                    //显示到UI
                    dataPile.add(model);
                    // Appended to the shown page directly, so the page can hold more than
                    // PAGE_SIZE rows until the next page query.
                    fileImportAdapter.notifyDataSetChanged();

                    //如果当前正在施工的数据区，需要修改原始轨迹
                    if (pilingZone.getSiteIntervalId().equals(SysOperator.getSiteIntervalId())) {
                        // Only the working zone feeds the strategy data source, so only it needs
                        // reloading.
                        StrategyNode strategyNode = CanBus.Instance().getStrategy();
                        if (strategyNode != null) {
                            IDataSource source = strategyNode.getDataSource();
                            if (source != null) {
                                source.asynLoadData(pilingZone.getSiteIntervalId());
                            }
                        }
                    }

                    ToastUtil.showMsg(getResources().getString(R.string.toast_addok));
                } catch (Exception e) {
                    Log.e(TAG, "showDialog Exception:" + e.getMessage());
                } finally {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            }

            @Override
            public void cancel(AddPileDialog dialog) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        addPileDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the mould observer so it no longer points at this activity once it is gone.
        unBind();
    }

    /**
     * Uploads every pile of one zone to the HnyIot server, reporting progress as a percentage on
     * the HUD.
     */
    @SuppressLint("StaticFieldLeak")
    class uploadPiles extends AsyncTask<String, Integer, Boolean> {

        /**
         * Total piles to send, set in doInBackground before the first progress call, so the
         * percentage divides by the real count.
         */
        private int count = 0;
        private KProgressHUD hud;
        private String msg;

        uploadPiles(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Multiplying by 1F avoids integer division; with 4 piles the label reads 0.00%,
            // 25.00%, 50.00% and 75.00%.
            String schedule = DecimalConvert.numberFormat(values[0] * 1F / count, "0.00%");
            hud.updateLabel(schedule);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The caller passes the selected zone's interval id; a null id ends the task with
                // the no-zone message.
                String pileZoneId = params[0];
                if (pileZoneId == null) {
                    msg = getResources().getString(R.string.toast_unselectedzone);
                    return false;
                }
                SsmNode ssm = CanBus.Instance().getSsm();
                if (ssm != null) {
                    // Looks up the server by its registered key in the sensor node.
                    HnyIotServer server = (HnyIotServer) ssm.get("SSM_HNYIOT");
                    PilePointDaoImpl dao = new PilePointDaoImpl();
                    // Reads all piles of the zone at once, with no paging, so the upload is not
                    // limited to the page on screen.
                    SqlParam param = new SqlParam.Builder(PilePointModel.class.getSimpleName()).selection("SiteIntervalId = ?", new String[]{pileZoneId}).build();
                    List<PilePointModel> data = dao.queryAll(param);
                    count = data.size();
                    int index = 0;
                    for (PilePointModel pile : data) {
                        ReqHnyPileDataBean bean = new ReqHnyPileDataBean();
                        //获取上传数据
                        ReqHnyPileDataBean.Bean pileBean = new ReqHnyPileDataBean.Bean();
                        // Each pile goes in its own request bean carrying zone id and name, pile
                        // name, coordinates and UUID.
                        pileBean.setPileAreaId(pile.getSiteIntervalId());
                        pileBean.setPileAreaName(pile.getPilingZoneName());
                        pileBean.setPileName(pile.getPileName());
                        //东===Y
                        pileBean.setEast(pile.getDesignY());
                        //北===X
                        pileBean.setNorth(pile.getDesignX());
                        pileBean.setUuid(pile.getUUID());
                        // Every pile is sent with status 1.
                        pileBean.setStatus(1);
                        bean.setPile(pileBean);
                        // A short pause between requests spaces the uploads.
                        Thread.sleep(10);
                        server.UploadPile(bean);
                        // index is published before it grows, so the first update shows 0.
                        publishProgress(index++);
                    }
                    return true;
                } else {
                    msg = getResources().getString(R.string.hnyiot_device_setting);
                    return false;
                }
            } catch (Exception e) {
                // Any failure, including from the server call, ends the loop and shows the
                // exception message as the toast.
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_uploadok));
            } else {
                ToastUtil.showMsg(msg);
            }
            // The HUD is closed on both success and failure.
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Averages up to ten RTK-fixed positions taken one second apart, then opens the add dialog
     * with the result.
     */
    @SuppressLint("StaticFieldLeak")
    class smoothData extends AsyncTask<Void, Integer, Point3D> {

        KProgressHUD hud;

        smoothData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the other tasks it shows the HUD directly instead of through DialogUtils.
            hud.setLabel(getResources().getString(R.string.toast_smooth));
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The countdown number fills the format placeholder in the resource string.
            String strProgress = String.format(getResources().getString(R.string.toast_smoothcount), values[0]);
            hud.updateLabel(strProgress);
            super.onProgressUpdate(values);
        }


        @Override
        protected Point3D doInBackground(Void... voids) {
            // Holds only the samples that passed the RTK-fixed check.
            List<MouldTrack> dataTracks = new ArrayList<>();
            Point3D result = new Point3D();
            // Ten passes at one second each give a window of about ten seconds.
            for (int i = 0; i < 10; i++) {
                try {
                    if (trackData != null) {
                        //只采集RTK固定解
                        if (trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            // The same object is added again if no new sample arrives between
                            // passes, which gives that position more weight.
                            dataTracks.add(trackData);
                        }
                    }
                    // Counts down: 10 on the first pass, 1 on the last.
                    int progress = 10 - i;
                    publishProgress(progress);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "smoothData Exception:" + e.getMessage());
                }
            }
            double sumX = 0, sumY = 0, sumH = 0;
            int count;
            for (MouldTrack track : dataTracks) {
                sumX += track.getMouldX();
                sumY += track.getMouldY();
                sumH += track.getMouldH();
            }
            // With no fixed samples the divisor becomes 1 and the sums are 0, so the point is (0,
            // 0, 0); with 3 samples each sum is divided by 3.
            count = dataTracks.size() == 0 ? 1 : dataTracks.size();
            result.x = sumX / count;
            result.y = sumY / count;
            result.z = sumH / count;
            return result;
        }

        @Override
        protected void onPostExecute(Point3D point3D) {
            hud.dismiss();
            // Runs on the UI thread after the HUD closes, with the averaged point as the add
            // dialog's start value.
            showDialog(point3D);
        }
    }

    /**
     * Writes one edited pile back to the database after the detail dialog is confirmed.
     */
    @SuppressLint("StaticFieldLeak")
    class savePile extends AsyncTask<PilePointModel, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final PilePointModel... pilePointModels) {
            // Only the first argument is used; a null model skips the write and returns false.
            PilePointModel model = pilePointModels[0];
            boolean isOk = false;
            if (model != null) {
                PilePointDao dao = new PilePointDaoImpl();
                SqlParam param = new SqlParam.Builder(PilePointModel.class).build();
                InsertCallback callback = new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int row) {
                        // Reads the array again instead of model, but both name the same first
                        // argument.
                        return pilePointModels[0].getContentValues();
                    }
                };
                dao.insert(param, Strategy.REPLACE, callback);
                // Success means the insert callback counted at least one row.
                isOk = callback.count() > 0 ? true : false;
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // Only success is reported; a failed save shows no message.
                if (aBoolean) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_editok));
                    fileImportAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, "savePile Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Finds piles of one zone by exact pile name and shows every match in place of the current
     * page.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private List<PilePointModel> result;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String zoneid = params[0];
                String condition = params[1];
                // An empty name fails the task, which shows the invalid-pile toast.
                if (CharUtils.isEmpty(condition)) {
                    return false;
                }
                PilePointDao dao = new PilePointDaoImpl();
                // The equality test means only exact name matches are returned, with no partial
                // matching.
                SqlParam param = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ? AND PileName = ?", new String[]{zoneid,condition})
                        .build();

                result = dao.queryAll(param);
                // The pause keeps the loading HUD visible.
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                //更新UI
                dataPile.clear();
                // A name that matches nothing returns true with an empty list, so the list clears
                // with no toast.
                dataPile.addAll(result);
                fileImportAdapter.notifyDataSetChanged();
                //更新页码
                currentPage = 0;
                // Page 0 marks a search result; the label keeps the last page count, and the
                // next-page button then asks for page 1.
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg(getResources().getString(R.string.toast_inputokpile));
            }
            DialogUtils.dimissDialog(hud);
        }

    }

    /**
     * Loads one page of the selected zone's piles together with the zone's total pile count.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private int count, page;
        private List<PilePointModel> piles;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The pause keeps the loading HUD visible before the query.
                Thread.sleep(500);
                String zoneid = params[0];
                if (page < 1) {
                    return false;
                }
                // allCount -1 means unknown, so the first query after a zone change is never
                // refused for being too high.
                if (allCount != -1) {
                    // With allCount 45 the last page is 3, so page 4 fails and shows the
                    // invalid-page toast.
                    int mpage = allCount / PAGE_SIZE + 1;
                    if (page > mpage) {
                        return false;
                    }
                }

                String strSize = String.valueOf(PAGE_SIZE);
                // Zero-based offset: page 3 gives (3 - 1) * 20 = 40, so the limit reads "40,20",
                // offset then row count.
                String start = String.valueOf((page - 1) * PAGE_SIZE);

                PilePointDao dao = new PilePointDaoImpl();
                // Sorting by row, then sequence keeps the same order on every page, so pages do
                // not overlap or skip piles.
                SqlParam param = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{zoneid})
                        .orderBy("Row ASC,Sequence ASC")
                        .limit(start + "," + strSize)
                        .build();
                // Same filter as the page query without limit or order, so it counts the whole
                // zone.
                SqlParam paramCount = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{zoneid})
                        .build();
                count = dao.queryCount(paramCount);

                piles = dao.queryAll(param);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                //更新UI
                dataPile.clear();
                // The page replaces the shown list instead of adding to it.
                dataPile.addAll(piles);
                fileImportAdapter.notifyDataSetChanged();
                //更新页码
                currentPage = page;
                // Page and count are stored only on success, so a refused page leaves the previous
                // state and label.
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg(getResources().getString(R.string.toast_inputokpage));
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Deletes either a whole zone with its piles (type 1) or one pile by UUID (type 2), chosen in
     * the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    class deletePilingZone extends AsyncTask<String, Integer, Boolean> {

        /**
         * Selects the branch in doInBackground and whether onPostExecute updates the zone list.
         */
        private int type;
        private KProgressHUD hud;

        public deletePilingZone(KProgressHUD hud, int type) {
            this.hud = hud;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel(getResources().getString(R.string.toast_delete));
            DialogUtils.showDialog(hud);
        }


        @Override
        protected Boolean doInBackground(String... params) {
            final String pileZoneId = params[0];
            // An empty id would match no row, so the task fails and shows the delete-fail toast.
            if (CharUtils.isEmpty(pileZoneId)) {
                return false;
            }
            if (type == 1) {
                // Both deletes use the zone id; their callbacks are empty, so success means only
                // that no exception was thrown.
                boolean isOK = false;
                try {
                    //数据库删除（桩区和桩）
                    new PilingZoneDaoImpl().delete(new SqlParam.Builder(PilingZoneModel.class).selection("SiteIntervalId = ?", new String[]{pileZoneId}).build(), new DeleteCallback() {
                        @Override
                        public void deleteReal(boolean isOk, int count) {

                        }
                    });
                    new PilePointDaoImpl().delete(new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ?", new String[]{pileZoneId}).build(), new DeleteCallback() {
                        @Override
                        public void deleteReal(boolean isOk, int count) {

                        }
                    });
                    isOK = true;
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                return isOK;

            } else if (type == 2) {
                //数据库删除
                new PilePointDaoImpl().delete(new SqlParam.Builder(PilePointModel.class)
                                .selection("UUID = ?", new String[]{pileZoneId}).build(),
                        null);
                // In this branch the parameter is a pile UUID, not a zone id, and the delete
                // passes a null callback.
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (type == 1) {
                    // Only type 1 changes the zone list; type 2 success shows no message.
                    ToastUtil.showMsg(getResources().getString(R.string.toast_deleteok));

                    //更新UI
                    dataPilingZone.remove(pilingZone);
                    //重新设置当前位置
                    setWorkPilingZone(0);
                }
            } else {
                ToastUtil.showMsg(getResources().getString(R.string.toast_deletefail));
            }
            // The HUD is closed whatever the result.
            DialogUtils.dimissDialog(hud);
        }
    }
}
