/*
 * Imports the corner points of a piling zone from the first sheet of a user-picked .xls file,
 * generates pile points inside that polygon on a rectangular or staggered grid, and saves the zone
 * and its piles to the database. The import button opens a file picker. onActivityResult stores
 * the chosen URI, and updateAreas picks the reader by file name, after which readExcelAreaXls
 * fills dropsData. The two generate buttons need at least three vertices; they ask for spacing and
 * run scanPolygon, which replaces pilesData. The save button runs SaveDataTask, which writes back
 * the spacing and zone values first loaded from the "PILINGZONE" extra in initData.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.adapter.DropAreaAdapter;
import com.fenrania.staticPressure.ui.adapter.FileImportAdapter;
import com.fenrania.staticPressure.ui.dialog.DialogTip;
import com.fenrania.staticPressure.ui.dialog.DialogZoneInterval;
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
 * 功能描述：从Excel导入夯区顶点，按矩形或梅花形生成桩点并保存
 */
public class GeneratePileActivity extends TitledActivity implements View.OnClickListener {
    /**
     * Site interval id taken from the incoming zone; SaveDataTask refuses to save while it is null
     * or empty.
     */
    private String siteInterval;
    private EditText etSiteInterval;
    private Button btnDropImport;
    private Button btnRectGenerate;
    private Button btnBuildPilingZone;
    private Button btnPlumGenerate;
    private final static String TAG = "SelectFileImportActivit";
    /**
     * Request code that ties the file picker's result back to the vertex import in
     * onActivityResult.
     */
    private static final int REQUESTCODE_AREA = 2;
    private static final String TITLE = "桩点生成";

    private ListView lvPiles, lvDrops;
    private FileImportAdapter fileImportAdapter;
    private DropAreaAdapter dropAreaAdapter;
    /**
     * 不由存储导入的字段，所以在主模块中定义此时，待确定
     */
    private int diameter = 0;
    /**
     * Holds the zone's min length; on save it is written as both the zone's min length and each
     * pile's design length.
     */
    private float displacment = 0f;
    /**
     * Holds the zone's design count; on save it becomes the zone's design count and each pile's dp
     * length.
     */
    private int dropCount = 0;
    /**
     * Holds the zone's max length; on save it becomes the zone's max length and each pile's cp
     * length.
     */
    private float dropHeight = 0f;
    /**
     * Grid spacing, prefilled into the spacing dialog, replaced when the dialog is confirmed and
     * saved as the zone's spacing.
     */
    private float horizontal = 0f, vertical = 0f;

    /**
     * Backing list of fileImportAdapter; the generator fills it, long press removes from it, and
     * SaveDataTask stores every entry left in it.
     */
    private List<PilePointModel> pilesData = new ArrayList<>();
    /**
     * Polygon vertices in sheet row order, backing dropAreaAdapter and fed to the generator as the
     * polygon outline.
     */
    private List<Point2D> dropsData = new ArrayList<>();

    /**
     * Set before updateAreas runs, because readExcelAreaXls opens this URI; the display name only
     * chooses the reader.
     */
    private Uri fileUri;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pile);
        ActivityManager.getInstance().pushStack(this); //添加到Activity管理栈

        // initViews must run first, since initData writes into etSiteInterval, which initViews
        // looks up.
        initViews();
        initData();

    }

    private void initViews() {
        try {
            setTitle(true, TITLE, false, false);

            btnDropImport = findViewById(R.id.btn_drop_import_generate);
            btnRectGenerate = findViewById(R.id.btn_rect_generate);
            btnBuildPilingZone = findViewById(R.id.create_homework_generate);
            btnPlumGenerate = findViewById(R.id.btn_plum_generate);
            etSiteInterval = findViewById(R.id.file_name_generate);
            lvDrops = findViewById(R.id.lv_dropPolygon_generate);

            btnDropImport.setOnClickListener(this);
            btnRectGenerate.setOnClickListener(this);
            btnBuildPilingZone.setOnClickListener(this);
            btnPlumGenerate.setOnClickListener(this);

            lvPiles = findViewById(R.id.add_point_atimport_generate);

            LinearLayout llBack = findViewById(R.id.ll_back);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title bar's back area cancels the result and closes the screen through
                    // the activity manager stack.
                    setResult(RESULT_CANCELED);
                    ActivityManager.getInstance().endActivity(GeneratePileActivity.this);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The adapter is given the pilesData list itself, so list edits show up after
        // notifyDataSetChanged.
        fileImportAdapter = new FileImportAdapter(this, pilesData);
        lvPiles.setAdapter(fileImportAdapter);
        fileImportAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, final int position) {
                // Long press asks for confirmation, then drops the pile at the pressed position so
                // it is not saved.
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("剔除夯点");
                dialogTip.setMessage("剔除后该夯点将不进行保存，请谨慎操作！");
                dialogTip.setTitleColor(Color.RED);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        pilesData.remove(position);
                        fileImportAdapter.notifyDataSetChanged();
                        dialogTip.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
        });

        dropAreaAdapter = new DropAreaAdapter(this, dropsData);
        lvDrops.setAdapter(dropAreaAdapter);
        dropAreaAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });

    }

    /**
     * Without the "PILINGZONE" extra every field keeps its zero or null default, so a later save
     * fails because siteInterval is null.
     */
    private void initData() {
        final PilingZoneModel pilingZoneModel = getIntent().getParcelableExtra("PILINGZONE");
        if (pilingZoneModel != null) {
            this.siteInterval = pilingZoneModel.getSiteIntervalId();
            this.horizontal = pilingZoneModel.getHSpacing();
            this.vertical = pilingZoneModel.getVSpacing();
            this.diameter = pilingZoneModel.getPileDiameter();
            this.displacment = pilingZoneModel.getMinLength();
            this.dropCount = pilingZoneModel.getDesignNum();
            this.dropHeight = pilingZoneModel.getMaxLength();

            etSiteInterval.setText(siteInterval);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful pick with the vertex request code is handled; a cancelled picker
        // leaves the current vertices untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_AREA:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The document's name decides the reader; its bytes are read through
                        // the ContentResolver.
                        fileUri = uri;
                        updateAreas(UriFile.getName(this, uri));
                    } else {
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }
                    break;

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drop_import_generate:
                selectFile(REQUESTCODE_AREA);
                break;
            case R.id.create_homework_generate:
                // Both values only gate the save: a missing login code or site id stops it with a
                // toast, while the saved records use siteInterval.
                final String uuid = SysOperator.getRandomCode();
                final String siteIntervalId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(uuid)) {
                    ToastUtil.showMsg("用户未登录，请登录");
                    return;
                }

                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("桩区信息未下载，请到项目信息中下载");
                    return;
                }
                KProgressHUD hud = new KProgressHUD(GeneratePileActivity.this);
                hud.setLabel("保存数据中...");
                new SaveDataTask(hud).execute();
                break;
            case R.id.btn_rect_generate:
                // A polygon needs three or more corners, so grid generation is blocked until the
                // import yields at least three.
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("夯区顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval = new DialogZoneInterval();
                dialogInterval.setData(horizontal, vertical);
                dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float hInterval, float vInterval, DialogZoneInterval dialog) {
                        // Confirming stores the new spacing in the fields, so the next dialog
                        // opens with it and a later save writes it.
                        dialogInterval.dismissDialog();
                        horizontal = hInterval;
                        vertical = vInterval;

                        KProgressHUD hud = new KProgressHUD(GeneratePileActivity.this);
                        // Mode 0 selects the rectangular layout in scanPolygon.
                        new scanPolygon(hud, 0).execute(horizontal, vertical);
                    }

                    @Override
                    public void cancel(DialogZoneInterval dialog) {
                        dialogInterval.dismissDialog();
                    }
                });
                dialogInterval.show();
                break;
            case R.id.btn_plum_generate:
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("夯区顶点不可少于3");
                    return;
                }

                final DialogZoneInterval dialogInterval2 = new DialogZoneInterval();
                dialogInterval2.setData(horizontal, vertical);
                dialogInterval2.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float hInterval, float vInterval, DialogZoneInterval dialog) {
                        dialogInterval2.dismissDialog();
                        horizontal = hInterval;
                        vertical = vInterval;

                        KProgressHUD hud = new KProgressHUD(GeneratePileActivity.this);
                        // Mode 1 selects the staggered layout in scanPolygon.
                        new scanPolygon(hud, 1).execute(horizontal, vertical);
                    }

                    @Override
                    public void cancel(DialogZoneInterval dialog) {
                        dialogInterval2.dismissDialog();
                    }
                });
                dialogInterval2.show();

                break;
        }
    }

    /**
     * Builds new pile points into its own list off the main thread and swaps them into pilesData
     * only in onPostExecute, on the main thread. The adapter's list is therefore not changed from
     * the worker. A failure keeps the piles shown before the run.
     */
    @SuppressLint("StaticFieldLeak")
    public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
        KProgressHUD hud;
        int mode;
        List<PilePointModel> generated = new ArrayList<>();

        scanPolygon(KProgressHUD hud, int mode) {
            this.hud = hud;
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("生成夯点中");
            hud.show();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("已生成夯点%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Float... params) {
            try {
                // The parameters arrive in the order passed to execute: horizontal spacing, then
                // vertical.
                float hInterval = params[0];
                float vInterval = params[1];

                // Copies the vertices into an array in their imported order, which is the order
                // the polygon outline follows.
                Point2D[] polygon = new Point2D[dropsData.size()];
                for (int i = 0; i < dropsData.size(); i++) {
                    polygon[i] = dropsData.get(i);
                }

                DropPointManager.ITellDropPoint listener = new DropPointManager.ITellDropPoint() {
                    @Override
                    public void notifyDrop(int row, int sequence, double x, double y) {
                        PilePointModel pilePointModel = new PilePointModel();
                        pilePointModel.setPileName("A" + row + "-" + sequence);
                        pilePointModel.setDesignX(x);
                        pilePointModel.setDesignY(y);
                        pilePointModel.setRow(row);
                        pilePointModel.setSequence(sequence);
                        generated.add(pilePointModel);
                    }
                };

                if (mode == 0) {
                    DropPointManager.dropProcessRect(polygon, hInterval, vInterval, listener);
                } else {
                    DropPointManager.dropProcessPlum(polygon, hInterval, vInterval, listener);
                }

                return true;
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (aBoolean) {
                // The list is cleared and refilled instead of reassigned, because the adapter
                // keeps a reference to this exact list.
                pilesData.clear();
                pilesData.addAll(generated);
                fileImportAdapter.notifyDataSetChanged();
            }

            // The progress HUD is dismissed whether generation succeeded or not.
            hud.dismiss();
        }
    }

    /**
     * Writes the zone, then every remaining pile, on a worker thread. On success it reloads track
     * data for the site and closes with RESULT_OK. On failure it shows a toast and keeps the
     * screen open.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveDataTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD hud;

        public SaveDataTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // With no site interval nothing is written, and onPostExecute shows the import-failed
            // toast.
            if (siteInterval == null || siteInterval.equals("")) {
                return false;
            } else {
                // The zone passed in (name, pile type, site) is updated, not replaced by a bare one.
                final PilingZoneModel pilingZoneModel = getIntent().getParcelableExtra("PILINGZONE");
                pilingZoneModel.setSiteIntervalId(siteInterval);
                pilingZoneModel.setPileDiameter(diameter);
                // The zone is marked with the manual type, since its piles come from this
                // generator rather than a download.
                pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);
                pilingZoneModel.setHSpacing(horizontal);
                pilingZoneModel.setVSpacing(vertical);
                pilingZoneModel.setDesignNum(dropCount);
                pilingZoneModel.setMaxLength(dropHeight);
                pilingZoneModel.setMinLength(displacment);

                // The zone row is inserted with the REPLACE strategy; the callback ignores its
                // index and returns the zone's content values.
                new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE,
                        new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int index) {
                                return pilingZoneModel.getContentValues();
                            }
                        });

                // Each pile gets the zone's site, diameter and length values plus a new UUID, and
                // is inserted on its own with the NULL strategy.
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel model = pilesData.get(i);
                    model.setSiteIntervalId(siteInterval);
                    model.setPileDiameter(diameter);
                    model.setDesignLength(displacment);

                    model.setDpLength(dropCount);
                    model.setCpLength(dropHeight);
                    model.setUUID(Tools.generateUUID());

                    new PilePointDaoImpl().insert(new SqlParam.Builder("PilePointModel").build(),
                            Strategy.NULL, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int index) {
                                    return model.getContentValues();
                                }
                            });
                }

                // True is returned once the loop ends; the task itself raises no error for a pile.
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The HUD is dismissed before the result toast, on both paths.
            DialogUtils.dimissDialog(hud);
            if (result) {
                ToastUtil.showMsg("导入成功");
                // When a track component and its data source exist, they reload data for this site
                // interval before the screen closes.
                final TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
                if (trackComponent != null) {
                    final IDataSource dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        dataSource.asynLoadData(siteInterval);
                    }
                }
                setResult(RESULT_OK);
                ActivityManager.getInstance().endActivity(GeneratePileActivity.this);
            } else {
                ToastUtil.showMsg("导入失败");
            }
        }
    }

    /**
     * 唤起选择文件程序
     *
     * @param requestCode 类型
     */
    private void selectFile(int requestCode) {
        // GET_CONTENT with any MIME type and the openable category returns a URI that can be read
        // through openInputStream.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * update area
     */
    private void updateAreas(String fullPath) {
        // The suffix test is case-sensitive: "zone.xls" is read, "zone.XLS" gets the format-error
        // toast, and ".xlsx" is refused because jxl reads only the older binary format.
        if (fullPath != null) {
            try {

                if (fullPath.endsWith(".xls")) {
                    readExcelAreaXls(fullPath);
                } else if (fullPath.endsWith(".xlsx")) {
                    ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
                } else {
                    ToastUtil.showMsg(R.string.toast_excel_formatError); //文件格式不对
                }
            } catch (Exception ex) {
                ToastUtil.showMsg(R.string.toast_excel_cannotOpen); //文件不存在或无权限读取
            }
        } else {
            ToastUtil.showMsg(R.string.toast_file_pathEmpty); //请传入路径
        }
    }

    /**
     * @param path 文件路径
     * @description 读取excel文件里面的内容
     */
    public void readExcelAreaXls(String path) {
        InputStream is = null;
        jxl.Workbook rwb = null;
        try {
            // Clears the generated piles and the vertices of an earlier import, so the polygon
            // holds this file's rows alone.
            pilesData.clear();
            // The pile list is refreshed right away; the vertex list is refreshed only after the
            // new rows are read.
            fileImportAdapter.notifyDataSetChanged();
            dropsData.clear();

            is = getContentResolver().openInputStream(fileUri);
            // 创建Excel工作薄
            rwb = jxl.Workbook.getWorkbook(is);
            Sheet[] sheets = rwb.getSheets();// 返回工作表
            // Only the first sheet is read; a workbook with no sheets shows the read-error toast.
            if (sheets.length > 0) {
                Sheet st = sheets[0];
                int row = st.getRows();
                int column = st.getColumns();

                boolean allIsNull = false;
                // Starts at index 1, treating the first row as a header.
                for (int i = 1; i < row; i++) {
                    allIsNull = false;
                    int count = 0;
                    try {
                        // A row whose every cell is empty is skipped and reading carries on with
                        // the next row.
                        for (int j = 0; j < column; j++) {
                            if (st.getCell(j, i).getContents().equals("")) {
                                count++;
                            }
                        }
                        if (count == column) {
                            allIsNull = true;
                        }
                        if (!allIsNull) {
                            Point2D drop = new Point2D();
                            // Column index 1 is X and index 2 is Y, and column 0 is not read. A
                            // row "P1, 100.5, 200.25" becomes the vertex (100.5, 200.25).
                            drop.setX(Double.parseDouble(st.getCell(1, i).getContents()));
                            drop.setY(Double.parseDouble(st.getCell(2, i).getContents()));
                            dropsData.add(drop);
                        }
                    } catch (Exception ex) {
                        // Vertices from the rows before the failing one stay in dropsData.
                        LogToFile.e(TAG, "readExcelAreaXls:" + ex.getMessage() + "第" + i + "个");
                        // 遇到无法解析的行即停止读取
                        break;
                    }
                }

                dropAreaAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg(R.string.toast_excel_readError); //工作簿异常
            }
        } catch (Exception e) {
            // The lists were already cleared, so after a failed open the vertex list is refreshed
            // and shows empty.
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            ToastUtil.showMsg(R.string.toast_excel_cannotOpen); //文件不存在或无权限读取
            dropAreaAdapter.notifyDataSetChanged();
        } finally {

            // The workbook is closed before the stream it was read from, and each is null-checked
            // because the failure may come before either is assigned.
            if (rwb != null) {
                rwb.close();
            }

            //关闭文件流，在finally中关闭文件流
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }
}
