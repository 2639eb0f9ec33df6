/*
 * Lets the user pick a pile point from a piling zone and returns it to the calling activity as an
 * Intent extra. Zones are loaded into the right list at start and the first one is selected, which
 * starts a paged background query that fills the left list. Page buttons, page-number search and
 * name search all go through queryData4Page or queryData4Name. These run queryWithPage or
 * queryWithName behind a progress HUD, and each task's onPostExecute replaces dataPile and updates
 * the static paging state on the UI thread. Tapping a pile opens a detail dialog whose confirm
 * ends the activity with RESULT_OK.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.FileImportAdapter;
import com.fenrania.staticPressure.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.staticPressure.ui.dialog.DialogPileDetail;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * method:  桩库选点
 */
public class PileLibraryActivity extends  TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PileLibraryActivity";
    //右侧桩库列表适配器
    private PilingZoneManagerAdapter pilingZoneAdapter;
    //左侧桩点列表适配器
    private FileImportAdapter fileImportAdapter;
    //当前选中的桩库
    private PilingZoneModel pilingZone;
    //桩点数据源
    private List<PilePointModel> dataPile=new ArrayList<>();
    //桩库数据源
    private List<PilingZoneModel> dataPilingZone=new ArrayList<>();

    //桩库相关控件
    private ListView lvPilingZone;
    private TextView tvPileZoneId;
    //桩相关控件
    private ListView lvPile;
    //上一页按钮
    private Button btn_lastPage;
    //下一页按钮
    private Button btn_nextPage;
    //当前页码
    private TextView tv_pageIndex;
    //定位工区查询条件下拉选择
    private NiceSpinner ns_queryType;
    //查询内容输入框
    private EditText et_queryContent;
    //查询按钮
    private Button btn_query;
    //每页显示数量
    private static final int PAGE_SIZE = 20;
    //当前数据总量
    private static int allCount =-1;
    //当前页码
    private static int currentPage =1;
    //查询方式
    private static int queryType=0 ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_library);
        // Registers this activity with ActivityManager, which is also what closes it later through
        // endActivity on back or on confirm.
        ActivityManager.getInstance().pushStack(this);
        // initViews must run first because initData calls setWorkPilingZone, which uses the
        // adapters and text views created there.
        initViews();
        initData();
    }

    private void initViews() {
        try{
            setTitle(true, getResources().getString(R.string.title_pileZoneManager), false,
                    false);
            lvPilingZone= findViewById(R.id.lv_pilingZone_pileLibrary);
            lvPile= findViewById(R.id.lv_pile_pileArea_library);
            ((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
            tvPileZoneId= findViewById(R.id.tv_pileZoneName_pileLibrary);
            lvPilingZone.setOnItemClickListener(this);
            pilingZoneAdapter =new PilingZoneManagerAdapter(this,dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            //文件Item点击相应事件注册
            fileImportAdapter = new FileImportAdapter(this,dataPile);
            fileImportAdapter.setCallback(callback);
            lvPile.setAdapter(fileImportAdapter);
            btn_lastPage=findViewById(R.id.btn_pile_lastpage_library);
            btn_nextPage=findViewById(R.id.btn_pile_nextpage_library);
            tv_pageIndex=findViewById(R.id.tv_pile_page_library);
            // On a fresh start allCount is -1, and -1/20 is 0 in integer division, so the label
            // reads page 1 of 1 before any query finishes.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
            ns_queryType=findViewById(R.id.ns_pile_querycondition_library);
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position decides how the query button reads the input: 0 treats
                    // it as a page number, any other position as a pile name. queryType is static,
                    // so the last choice carries over to a new instance of this activity.
                    queryType=position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent=findViewById(R.id.et_pile_querycontent_library);
            btn_query=findViewById(R.id.btn_pile_query_library);
            btn_query.setOnClickListener(this);
        }catch (Exception e){
            Log.e(TAG,"initViews Exception:"+e.getMessage());
        }
        lvPilingZone.setOnItemClickListener(this);
    }

    /**
     * Total pages are derived as allCount/PAGE_SIZE+1; for example allCount 45 gives 45/20+1 = 3.
     * After a name search currentPage is 0, so the label then shows page 0.
     */
    private String  generatePage(){
        return "第"+currentPage +"页/共"+(allCount/PAGE_SIZE+1)+"页";
    }

    private void  setWorkPilingZone(int position){
        // The bounds check covers an empty zone list: getCount is 0, nothing is selected,
        // pilingZone stays null, and later queries only show the "no zone selected" toast.
        if (position<pilingZoneAdapter.getCount()&&position>=0){
            pilingZone=dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            tvPileZoneId.setText(pilingZoneAdapter.getTitle(position));
            // Clearing the total makes the next page query skip its upper page bound check, which
            // would otherwise use the previous zone's total.
            allCount=-1;
            //查询当前桩库第一页数据
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * description:  初始化一些数据
     */
    private void initData() {
       try{
           //桩库相关
           dataPilingZone.clear();
           // Each queryReal call turns the current cursor row into one PilingZoneModel and appends
           // it. An empty result leaves dataPile empty.
           new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class).build(), new QueryCallback() {
               @Override
               protected void queryReal(Cursor cursor) {
                   PilingZoneModel pz=new PilingZoneModel();
                   pz.fromDdCursor(cursor);
                   dataPilingZone.add(pz);
               }

               @Override
               protected void queryEmptyReal(String errorMsg) {

               }
           });
           //选中当前工作中的桩库id
           String id=SysOperator.getSiteIntervalId();
           // This only marks the zone whose id matches the stored site interval id in the adapter;
           // the zone actually queried below is always index 0.
           pilingZoneAdapter.setCurrentPilingZone(id);
           //设置第一个桩库为当前工区
           setWorkPilingZone(0);
       } catch (Exception e) {
           Log.e(TAG,"initData Exception:"+e.getMessage());
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back :
                // RESULT_CANCELED tells the caller that no pile was chosen.
                setResult(RESULT_CANCELED);
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_pile_query_library:
                String queryContent=et_queryContent.getText().toString();
                if (CharUtils.isEmpty(queryContent)){
                    ToastUtil.showMsg("请输入查询条件");
                    break;
                }
                if (queryType==0){
                    try{
                        //手动输入页码查询
                        int p=Integer.parseInt(queryContent);
                        queryData4Page(p);
                    }catch (Exception e){
                        ToastUtil.showMsg("请输入正确页码格式");
                    }
                }else {
                    //手动输入桩点名字查询
                    queryData4Name(queryContent);
                }
                break;
            case R.id.btn_pile_lastpage_library:
                //翻查前一页
                queryData4Page(currentPage-1);
                break;
            case R.id.btn_pile_nextpage_library:
                //翻查后一页
                queryData4Page(currentPage+1);
                break;
        }
    }

    /**
     * description: 分页查询数据
     * param page
     */
    private void queryData4Page(int page){
        try{
            if (pilingZone==null){
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            if (page<1){
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            final String currentId = pilingZone.getSiteIntervalId();
            // A new HUD is made per query. The task shows it in onPreExecute and dismisses it in
            // onPostExecute on both success and failure.
            KProgressHUD hud=new KProgressHUD(this);
            hud.setLabel("加载中...");
            // The zone id travels as params[0]; the target page is held in the task itself.
            new queryWithPage(hud,page).execute(currentId);
        }catch (Exception e){
            Log.e(TAG,"query with page Exception:"+e.getMessage());
        }
    }

    /**
     * description: 按桩点名查询数据
     * param pointName
     */
    private void queryData4Name(String pointName){
        try{
            if (pilingZone==null){
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            final String currentId = pilingZone.getSiteIntervalId();
            KProgressHUD hud=new KProgressHUD(this);
            hud.setLabel("加载中...");
            // params[0] is the zone id and params[1] the typed pile name.
            new queryWithName(hud).execute(currentId,pointName);
        }catch (Exception e){
            Log.e(TAG,"query with page Exception:"+e.getMessage());
        }
    }

    /**
     * description: 桩点 item 点击相应事件
     */
    private ItemClickCallback callback=new ItemClickCallback() {
        @Override
        public void onClick(View v, int position) {
            // position indexes dataPile, the same list the FileImportAdapter displays, so it
            // matches the tapped row.
            PilePointModel point=dataPile.get(position);
            DialogPileDetail d=new DialogPileDetail(point,position,true);
            d.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel pile, int pos, DialogPileDetail detail ) {
                    if (detail!=null){
                        detail.dismissDialog();
                    }
                    Intent i = new Intent();
                    // The extra key is this activity's simple class name, so the caller must read
                    // the pile back with that same key.
                    i.putExtra(PileLibraryActivity.class.getSimpleName(), pile);
                    PileLibraryActivity.this.setResult(RESULT_OK,i);
                    ActivityManager.getInstance().endActivity(PileLibraryActivity.this);
                }

                @Override
                public void cancel(DialogPileDetail detail) {
                    if (detail!=null){
                        detail.dismissDialog();
                    }
                }
            });
            d.show();
        }
        @Override
        public void onLongClick(View v, int position) {

        }
    };

    /**
     * An inner, non-static class so it can update dataPile, the adapter and the page label of this
     * activity directly; the lint warning about that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String,Integer,Boolean> {
        private KProgressHUD hud;
        private int count;
        private int page;
        /**
         * Written on the background thread and read only in onPostExecute, which AsyncTask runs on
         * the UI thread after doInBackground returns.
         */
        private List<PilePointModel> result;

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
                // Adds a fixed 500 ms delay before querying, so the HUD stays visible for at least
                // that long.
                Thread.sleep(500);
                String id = params[0];
                if (page < 1) {
                    return false;
                } else if (allCount != -1) {
                    int pageCount = allCount/PAGE_SIZE + 1;
                    if (page > pageCount) {
                        return false;
                    }
                }
                String limit = String.valueOf(PAGE_SIZE);
                // The row offset is (page-1)*PAGE_SIZE, so page 3 produces the limit clause
                // "40,20": skip 40 rows, take 20.
                String index = String.valueOf((page - 1) * PAGE_SIZE);
                PilePointDao pileDao = new PilePointDaoImpl();
                //分页查询
                SqlParam sql = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{id})
                        .orderBy("Row ASC,Sequence ASC")
                        .limit(index + "," + limit)
                        .build();
                //查询总数
                count = pileDao.queryCount(new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{id})
                        .build());
                result = pileDao.queryAll(sql);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On failure dataPile, currentPage and allCount stay as they were, and only the toast
            // is shown.
            if (aBoolean) {
                dataPile.clear();
                dataPile.addAll(result);
                fileImportAdapter.notifyDataSetChanged();
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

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
                String id = params[0];
                String pointName = params[1];
                // A second guard: the query button already rejects empty input before this task is
                // created.
                if (CharUtils.isEmpty(pointName)){
                    return false;
                }
                PilePointDao pileDao = new PilePointDaoImpl();
                //按桩点名查询
                SqlParam sql = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ? AND PileName = ?", new String[]{id,pointName})
                        .build();
                result = pileDao.queryAll(sql);
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                dataPile.clear();
                dataPile.addAll(result);
                fileImportAdapter.notifyDataSetChanged();
                // Page 0 marks the list as unpaged. allCount is kept, so the next button then
                // loads page 1, and the previous button asks for page -1, which is rejected.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the zone list is routed here. Pile rows report clicks through the adapter's
        // ItemClickCallback instead.
        if (parent.getId()==R.id.lv_pilingZone_pileLibrary){
            setWorkPilingZone(position);
        }

    }
}
