/*
 * Lets the user choose a plane transformation model and edit its parameters on the shared datum
 * parameter object `Convertor.mDatumPar`. A spinner index from 0 to 5 picks the model; indices 1
 * to 5 each show one page of a `ViewFlipper`, whose views are inflated or looked up on first use
 * and then seeded from `datumPar`. Only the back control calls `save()`. It compares the fields of
 * the page for the current model with `datumPar`, writes any differences into that shared object
 * in place, and calls `Convertor.saveDam()` only when something changed.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.GridFileTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.EditTextHelper;
import com.fenrania.staticPressure.ui.view.EditTextHelper.InputType;

import java.io.File;
import java.io.FileFilter;

import org.angmarch.views.NiceSpinner;

/**
 * Each parameter page's helpers are null until its spinner index has been selected once, because
 * the selection listener is what creates them.
 */
public class PlaneActivity extends TitledActivity {
    private static final String TAG = "PlaneActivity";
    //平面转换模型
    private String[] planetrans;
    //格网文件
    private String[] grids;
    //是否加载过布局
    private boolean isInflatedPoly, isInflatedCommon, isInflatedGrid, isInflatedTgo;
    /**
     * Holds the same object as `Convertor.mDatumPar`, so setters called in `save()` change the
     * converter's live parameters directly, not a copy.
     */
    private ZHDDatumPar datumPar;
    /**
     * Its child order is fixed by the listener's `setDisplayedChild` calls: child 0 is the common
     * page, 1 is shared by models 2 and 4, 2 is the grid page, and 3 is the polynomial page.
     */
    private ViewFlipper vs_transparam;
    /**
     * Each stub can be inflated only once, because `ViewStub.inflate` removes the stub from its
     * parent. The `isInflated*` flags exist to stop a second call.
     */
    private ViewStub vs_tgo, vs_poly, vs_grid;
    /**
     * Its positions line up with the `planetrans` array and with the model numbers stored by
     * `datumPar.getPaneModel()`/`setPaneModel()`.
     */
    private NiceSpinner sp_type;
    //平面转换模型参数
    private EditTextHelper et_transX_common, et_transY_common, et_rotate_common, et_scale_common;
    /**
     * Shared by model 2 (filled from `TFPs`) and model 4 (filled from `FFPs`). Whichever model was
     * filled last decides what `save()` reads.
     */
    private EditTextHelper et_transX_tgo, et_transY_tgo, et_rotate_tgo, et_scale_tgo, et_north_tgo, et_east_tgo;
    /**
     * Its positions line up with `grids`, where position 0 is the placeholder for no file.
     */
    private NiceSpinner sp_grid;
    /**
     * Display-only values taken from a grid file header by `loadXyGrid`. `save()` never reads
     * them.
     */
    private EditTextHelper et_model_grid, et_northmin_grid, et_northmax_grid, et_eastmin_grid, et_eastmax_grid,
            et_width_grid, et_height_grid, et_row_grid, et_col_grid;
    /**
     * Fields are in N and E groups of eight, each mapping to one member of `datumPar.PolyFit.N` or
     * `datumPar.PolyFit.E`.
     */
    private EditTextHelper et_noritarget_poly, et_norisource_poly, et_nr_poly, et_na1_poly,
            et_na2_poly, et_na3_poly, et_na4_poly, et_na5_poly, et_eoritarget_poly,
            et_eorisource_poly, et_er_poly, et_ea1_poly, et_ea2_poly, et_ea3_poly, et_ea4_poly, et_ea5_poly;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the grid flag is written out; the new instance has fresh views, so every inflated
        // flag starts out false there.
        outState.putBoolean("isInflatedGrid", isInflatedGrid);
        Log.e(TAG, "onSaveInstanceState:" + isInflatedGrid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The result is true only when both the current flag and the saved value are true, so
        // restoring can clear the flag but can never set it.
        isInflatedGrid = isInflatedGrid && savedInstanceState.getBoolean("isInflatedGrid");
        Log.e(TAG, "onRestoreInstanceState:" + isInflatedGrid);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plane);
        // Must be loaded before `initView()`, whose type adapter is built from this array.
        planetrans = getResources().getStringArray(R.array.coord_planetrans);
        // Assigned before `initView()` and `initData()` because the selection listener and the
        // initial selection both read `datumPar`.
        datumPar = Convertor.mDatumPar;
        // Registers this activity so that the back handler's `endActivity(this)` can remove it
        // again.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "平面转换", false, false);
        initView();
        initData();
    }

    /**
     * Selects the stored model number as the spinner position, which assumes the stored value is a
     * valid index into `planetrans`.
     */
    private void initData() {
        int transType = datumPar.getPaneModel();
        sp_type.setSelectedIndex(transType);
    }

    /**
     * All wiring is inside one try block. An exception is only logged, and any listener after the
     * failing step is left unset.
     */
    private void initView() {
        try {
            (findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving runs before the activity is ended, so edits are written into
                    // `datumPar`, and persisted if they changed, while the views still exist.
                    save();
                    ActivityManager.getInstance().endActivity(PlaneActivity.this);
                }
            });

            vs_transparam = findViewById(R.id.viewflipper_transparam_planetrans_coord);
            vs_tgo = findViewById(R.id.viewstub_tgo_planetrans_coord);
            vs_grid = findViewById(R.id.viewstub_grid_planetrans_coord);
            vs_poly = findViewById(R.id.viewstub_poly_planetrans_coord);

            sp_type = findViewById(R.id.sp_transmodel_planetrans_coord);
            // Positions 0 to 5 of this adapter are the model numbers the switch below handles.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, planetrans);
            sp_type.setAdapter(adapter);
            sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Example: selecting 2 shows child 1 and fills it from `TFPs`. Then selecting
                    // 4 refills the same child from `FFPs`, so unsaved edits typed under model 2
                    // are overwritten.
                    switch (i) {
                        case 0:
                            // Model 0 has no parameters, so the whole flipper is hidden.
                            vs_transparam.setVisibility(View.GONE);
                            break;
                        case 1:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedCommon)
                                PlaneActivity.this.initCommon();
                            // Unlike the other pages, the common page's defaults are set only once
                            // in `initCommon()`, so reselecting 1 keeps whatever is in the fields.
                            vs_transparam.setDisplayedChild(0);
                            break;
                        case 2:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedTgo)
                                PlaneActivity.this.initTgo();
                            // Runs on every selection of 2, not only the first, because the page
                            // may still hold `FFPs` values from model 4.
                            initTgoData();
                            vs_transparam.setDisplayedChild(1);
                            break;
                        case 3:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedGrid)
                                PlaneActivity.this.initGrid();
                            vs_transparam.setDisplayedChild(2);
                            break;
                        case 4:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedTgo)
                                initTgo();
                            // Reuses the model-2 page, so the fields are refilled from `FFPs` on
                            // every selection.
                            initFreeSurveryData();
                            vs_transparam.setDisplayedChild(1);
                            break;
                        case 5:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedPoly)
                                initPoly();
                            vs_transparam.setDisplayedChild(3);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            // Only the message is logged, so the view setup stops silently at the failing step.
            Log.e(TAG, "initView:" + e.getMessage());
        }
    }

    /**
     * No stub is inflated here; the fields are found directly in the content view. They are seeded
     * from `FPs` once, when the flag is first set.
     */
    private void initCommon() {
        isInflatedCommon = true;

        // The `EditTextHelper` wrappers give typed input and typed reads. `save()` reads them back
        // with `getDoubleValue()` and, for rotation, `getAngle()`.
        et_transX_common = new EditTextHelper((EditText) findViewById(R.id.et_transX_planetrans_common_coord));
        et_transX_common.setInput(InputType.doubleNumber);
        et_transX_common.setDefaultText(String.valueOf(datumPar.FPs.getDX()));
        et_transY_common = new EditTextHelper((EditText) findViewById(R.id.et_transY_planetrans_common_coord));
        et_transY_common.setInput(InputType.doubleNumber);
        et_transY_common.setDefaultText(String.valueOf(datumPar.FPs.getDY()));
        et_rotate_common = new EditTextHelper((EditText) findViewById(R.id.et_rotate_planetrans_common_coord));
        et_rotate_common.setInput(InputType.angle);
        et_rotate_common.setDefaultText(String.valueOf(datumPar.FPs.getT()));
        et_scale_common = new EditTextHelper((EditText) findViewById(R.id.et_scale_planetrans_common_coord));
        et_scale_common.setInput(InputType.doubleNumber);
        et_scale_common.setDefaultText(String.valueOf(datumPar.FPs.getK()));
    }

    /**
     * Only inflates the stub and creates the six helpers, without default values. Callers must
     * then run `initTgoData()` or `initFreeSurveryData()` to fill them.
     */
    private void initTgo() {
        // The flag is set straight after this call so the one-shot inflate is never repeated for
        // models 2 or 4.
        vs_tgo.inflate();
        isInflatedTgo = true;
        et_transX_tgo = new EditTextHelper((EditText) findViewById(R.id.et_transX_planetrans_tgo_coord));
        et_transX_tgo.setInput(InputType.doubleNumber);
        et_transY_tgo = new EditTextHelper((EditText) findViewById(R.id.et_transY_planetrans_tgo_coord));
        et_transY_tgo.setInput(InputType.doubleNumber);
        et_rotate_tgo = new EditTextHelper((EditText) findViewById(R.id.et_rotate_planetrans_tgo_coord));
        et_rotate_tgo.setInput(InputType.angle);
        et_scale_tgo = new EditTextHelper((EditText) findViewById(R.id.et_scale_planetrans_tgo_coord));
        et_scale_tgo.setInput(InputType.doubleNumber);
        et_north_tgo = new EditTextHelper((EditText) findViewById(R.id.et_north_planetrans_tgo_coord));
        et_north_tgo.setInput(InputType.doubleNumber);
        et_east_tgo = new EditTextHelper((EditText) findViewById(R.id.et_east_planetrans_tgo_coord));
        et_east_tgo.setInput(InputType.doubleNumber);
    }

    /**
     * Fills the shared page from `TFPs` in the same field order that case 2 of `save()` reads
     * back. It needs `initTgo()` to have run first.
     */
    private void initTgoData() {
        et_transX_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDX()));
        et_transY_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDY()));
        et_rotate_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getT()));
        et_scale_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getK()));
        et_north_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getX0()));
        et_east_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getY0()));
    }

    /**
     * Same field order as `initTgoData()`, but filled from `FFPs`, matching case 4 of `save()`.
     */
    private void initFreeSurveryData() {
        et_transX_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDX()));
        et_transY_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDY()));
        et_rotate_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getT()));
        et_scale_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getK()));
        et_north_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getX0()));
        et_east_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getY0()));
    }

    /**
     * Builds `grids` from the files in the XY grid directory, wires the file spinner, creates the
     * nine header fields, and finally selects the file stored in `datumPar`.
     */
    private void initGrid() {
        vs_grid.inflate();
        isInflatedGrid = true;
        File dir = new File(AppEnvironment.getXyGridFilePath());
        // Keeps only names that `GridFileTypeEnum.isXyGrid` accepts. `listFiles` returns null when
        // the directory is missing or unreadable, and gives no guaranteed order.
        File[] gridArr = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return GridFileTypeEnum.isXyGrid(pathname.getName());
            }
        });
        // Example: two matching files give count 2 and a `grids` length of 3, with the file names
        // at positions 1 and 2. A null listing gives a single placeholder entry.
        int count = gridArr == null ? 0 : gridArr.length;
        grids = new String[count + 1];
        // Position 0 is the placeholder that stands for no file. Both the listener and `save()`
        // treat index 0 specially.
        grids[0] = "无";
        for (int i = 0; i < count; i++) {
            grids[i + 1] = gridArr[i].getName();
        }

        sp_grid = (NiceSpinner) findViewById(R.id.sp_file_planetrans_grid_coord);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grids);
        sp_grid.setAdapter(adapter);
        // The listener is attached before the header fields below are created. Those fields exist
        // by the time the stored file is selected at the end of this method.
        sp_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder clears all nine header fields.
                if (i == 0) {
                    et_model_grid.setDefaultText("");
                    et_northmin_grid.setDefaultText("");
                    et_northmax_grid.setDefaultText("");
                    et_eastmin_grid.setDefaultText("");
                    et_eastmax_grid.setDefaultText("");
                    et_width_grid.setDefaultText("");
                    et_height_grid.setDefaultText("");
                    et_row_grid.setDefaultText("");
                    et_col_grid.setDefaultText("");
                } else {
                    // Only the bare file name from `grids` is passed. On a null header the failure
                    // message is shown and the fields keep their previous values.
                    ZHDBINHead head = Convertor.readGridFile(grids[i], true);
                    if (head != null) {
                        loadXyGrid(head);
                        ToastUtil.showMsg("加载成功");
                    } else {
                        ToastUtil.showMsg("加载失败");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Unlike the others, this view is passed without an `EditText` cast and is set for text
        // input, since it shows the grid's name rather than a number.
        et_model_grid = new EditTextHelper(findViewById(R.id.et_model_planetrans_grid_coord));
        et_model_grid.setInput(InputType.text);

        et_northmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmin_planetrans_grid_coord));
        et_northmin_grid.setInput(InputType.doubleNumber);

        et_northmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmax_planetrans_grid_coord));
        et_northmax_grid.setInput(InputType.doubleNumber);

        et_eastmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmin_planetrans_grid_coord));
        et_eastmin_grid.setInput(InputType.doubleNumber);

        et_eastmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmax_planetrans_grid_coord));
        et_eastmax_grid.setInput(InputType.doubleNumber);

        et_width_grid = new EditTextHelper((EditText) findViewById(R.id.et_width_planetrans_grid_coord));
        et_width_grid.setInput(InputType.doubleNumber);

        et_height_grid = new EditTextHelper((EditText) findViewById(R.id.et_height_planetrans_grid_coord));
        et_height_grid.setInput(InputType.doubleNumber);

        et_row_grid = new EditTextHelper((EditText) findViewById(R.id.et_row_planetrans_grid_coord));
        et_row_grid.setInput(InputType.doubleNumber);

        et_col_grid = new EditTextHelper((EditText) findViewById(R.id.et_col_planetrans_grid_coord));
        et_col_grid.setInput(InputType.doubleNumber);

        // Finds the position of the stored file name. The loop has no break, so a later duplicate
        // wins. With no match the index stays 0, the placeholder.
        String gridName = datumPar.getXYGridFile();
        int index = 0;
        if (gridName != null && !gridName.equals("")) {
            // Example: stored name "b.grd" with `grids` = {placeholder, "a.grd", "b.grd"} gives
            // index 2.
            for (int i = 0; i < grids.length; i++) {
                if (gridName.equals(grids[i]))
                    index = i;
            }
        } else {
            // A null or empty stored name shows an error message and falls back to index 0.
            ToastUtil.showMsg("格网文件错误");
        }
        sp_grid.setSelectedIndex(index);
    }

    /**
     * Inflates the polynomial page and seeds all sixteen fields from `datumPar.PolyFit` once.
     * Reselecting model 5 later does not refresh them.
     */
    private void initPoly() {
        vs_poly.inflate();
        isInflatedPoly = true;
        et_noritarget_poly = new EditTextHelper((EditText) findViewById(R.id.et_noritarget_planetrans_poly_coord));
        et_noritarget_poly.setInput(InputType.doubleNumber);
        et_noritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriCsni));
        et_norisource_poly = new EditTextHelper((EditText) findViewById(R.id.et_norisource_planetrans_poly_coord));
        et_norisource_poly.setInput(InputType.doubleNumber);
        et_norisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriRso));
        et_nr_poly = new EditTextHelper((EditText) findViewById(R.id.et_nr_planetrans_poly_coord));
        et_nr_poly.setInput(InputType.doubleNumber);
        et_nr_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.R));
        et_na1_poly = new EditTextHelper((EditText) findViewById(R.id.et_na1_planetrans_poly_coord));
        et_na1_poly.setInput(InputType.doubleNumber);
        et_na1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A1));
        et_na2_poly = new EditTextHelper((EditText) findViewById(R.id.et_na2_planetrans_poly_coord));
        et_na2_poly.setInput(InputType.doubleNumber);
        et_na2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A2));
        et_na3_poly = new EditTextHelper((EditText) findViewById(R.id.et_na3_planetrans_poly_coord));
        et_na3_poly.setInput(InputType.doubleNumber);
        et_na3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A3));
        et_na4_poly = new EditTextHelper((EditText) findViewById(R.id.et_na4_planetrans_poly_coord));
        et_na4_poly.setInput(InputType.doubleNumber);
        et_na4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A4));
        et_na5_poly = new EditTextHelper((EditText) findViewById(R.id.et_na5_planetrans_poly_coord));
        et_na5_poly.setInput(InputType.doubleNumber);
        et_na5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A5));

        et_eoritarget_poly = new EditTextHelper((EditText) findViewById(R.id.et_eoritarget_planetrans_poly_coord));
        et_eoritarget_poly.setInput(InputType.doubleNumber);
        et_eoritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriCsni));
        et_eorisource_poly = new EditTextHelper((EditText) findViewById(R.id.et_eorisource_planetrans_poly_coord));
        et_eorisource_poly.setInput(InputType.doubleNumber);
        et_eorisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriRso));
        et_er_poly = new EditTextHelper((EditText) findViewById(R.id.et_er_planetrans_poly_coord));
        et_er_poly.setInput(InputType.doubleNumber);
        et_er_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.R));
        et_ea1_poly = new EditTextHelper((EditText) findViewById(R.id.et_ea1_planetrans_poly_coord));
        et_ea1_poly.setInput(InputType.doubleNumber);
        et_ea1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A1));
        et_ea2_poly = new EditTextHelper((EditText) findViewById(R.id.et_ea2_planetrans_poly_coord));
        et_ea2_poly.setInput(InputType.doubleNumber);
        et_ea2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A2));
        et_ea3_poly = new EditTextHelper((EditText) findViewById(R.id.et_ea3_planetrans_poly_coord));
        et_ea3_poly.setInput(InputType.doubleNumber);
        et_ea3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A3));
        et_ea4_poly = new EditTextHelper((EditText) findViewById(R.id.et_ea4_planetrans_poly_coord));
        et_ea4_poly.setInput(InputType.doubleNumber);
        et_ea4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A4));
        et_ea5_poly = new EditTextHelper((EditText) findViewById(R.id.et_ea5_planetrans_poly_coord));
        et_ea5_poly.setInput(InputType.doubleNumber);
        et_ea5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A5));
    }

    /**
     * Reads the current spinner position and the fields of that model's page only. Pages for other
     * models are ignored even if edited. It needs the listener to have already set up that page's
     * helpers.
     */
    private void save() {
        boolean saveBl = false;
        // Taken from the spinner rather than from `datumPar`, so a model chosen but not yet stored
        // is compared against the stored one.
        int type = sp_type.getSelectedIndex();
        int cur = datumPar.getPaneModel();
        // A model change alone is enough to persist, even when the parameter values are unchanged.
        if (cur != type) {
            datumPar.setPaneModel(type);
            saveBl = true;
        }
        // Each case compares with exact `!=` on doubles, so any difference in one value rewrites
        // every value of that group.
        switch (type) {
            case 0:
                datumPar.setPaneModel((type));
                break;
            case 1:
                double trX = et_transX_common.getDoubleValue();
                double trY = et_transY_common.getDoubleValue();
                double rotate = et_rotate_common.getAngle();
                double scale = et_scale_common.getDoubleValue();
                if (trX != datumPar.FPs.getDX() ||
                        trY != datumPar.FPs.getDY() ||
                        rotate != datumPar.FPs.getT() ||
                        scale != datumPar.FPs.getK()) {
                    datumPar.FPs.setDX(trX);
                    datumPar.FPs.setDY(trY);
                    datumPar.FPs.setT(rotate);
                    datumPar.FPs.setK(scale);
                    saveBl = true;
                }
                break;
            case 2:
                double trX1 = et_transX_tgo.getDoubleValue();
                double trY1 = et_transY_tgo.getDoubleValue();
                double rotate1 = et_rotate_tgo.getAngle();
                double scale1 = et_scale_tgo.getDoubleValue();
                double north1 = et_north_tgo.getDoubleValue();
                double east1 = et_east_tgo.getDoubleValue();
                if (trX1 != datumPar.TFPs.getDX() ||
                        trY1 != datumPar.TFPs.getDY() ||
                        rotate1 != datumPar.TFPs.getT() ||
                        scale1 != datumPar.TFPs.getK() ||
                        north1 != datumPar.TFPs.getX0() ||
                        east1 != datumPar.TFPs.getY0()) {
                    datumPar.TFPs.setDX(trX1);
                    datumPar.TFPs.setDY(trY1);
                    datumPar.TFPs.setT(rotate1);
                    datumPar.TFPs.setK(scale1);
                    datumPar.TFPs.setX0(north1);
                    datumPar.TFPs.setY0(east1);
                    saveBl = true;
                }
                break;
            case 3:
                // getXYGridFile() may be null here, so equals is called on the selected name.
                int i = sp_grid.getSelectedIndex();
                // Index 0 selects the placeholder string, which is handled below.
                String gridStr = grids[i];
                if (!gridStr.equals(datumPar.getXYGridFile())) {
                    // Example: the stored model is 1 and the user picks 3 with the placeholder.
                    // The model is set back to 1 and `saveBl` is forced to false, so the earlier
                    // model change is discarded and nothing is persisted.
                    if (i != 0) {
                        datumPar.setXYGridFile(gridStr);
                        saveBl = true;
                    } else {
                        ToastUtil.showMsg("保存失败,请选择正确格网文件");
                        datumPar.setPaneModel((cur));
                        saveBl = false;
                    }
                }
                break;
            case 4:
                // Reads the same shared page as case 2, but writes to `FFPs`, so these values must
                // have been filled by `initFreeSurveryData()`.
                double trX2 = et_transX_tgo.getDoubleValue();
                double trY2 = et_transY_tgo.getDoubleValue();
                double rotate2 = et_rotate_tgo.getAngle();
                double scale2 = et_scale_tgo.getDoubleValue();
                double north2 = et_north_tgo.getDoubleValue();
                double east2 = et_east_tgo.getDoubleValue();
                if (trX2 != datumPar.FFPs.getDX() ||
                        trY2 != datumPar.FFPs.getDY() ||
                        rotate2 != datumPar.FFPs.getT() ||
                        scale2 != datumPar.FFPs.getK() ||
                        north2 != datumPar.FFPs.getX0() ||
                        east2 != datumPar.FFPs.getY0()) {
                    datumPar.FFPs.setDX(trX2);
                    datumPar.FFPs.setDY(trY2);
                    datumPar.FFPs.setT(rotate2);
                    datumPar.FFPs.setK(scale2);
                    datumPar.FFPs.setX0(north2);
                    datumPar.FFPs.setY0(east2);
                    saveBl = true;
                }
                break;
            case 5:
                double np = et_noritarget_poly.getDoubleValue();
                double nso = et_norisource_poly.getDoubleValue();
                double nr = et_nr_poly.getDoubleValue();
                double na1 = et_na1_poly.getDoubleValue();
                double na2 = et_na2_poly.getDoubleValue();
                double na3 = et_na3_poly.getDoubleValue();
                double na4 = et_na4_poly.getDoubleValue();
                double na5 = et_na5_poly.getDoubleValue();
                double ep = et_eoritarget_poly.getDoubleValue();
                double eso = et_eorisource_poly.getDoubleValue();
                double er = et_er_poly.getDoubleValue();
                double ea1 = et_ea1_poly.getDoubleValue();
                double ea2 = et_ea2_poly.getDoubleValue();
                double ea3 = et_ea3_poly.getDoubleValue();
                double ea4 = et_ea4_poly.getDoubleValue();
                double ea5 = et_ea5_poly.getDoubleValue();
                // The target, source and R entries, plus A1 to A5, for both N and E, are compared,
                // and all sixteen are written back if any differ.
                if (np != datumPar.PolyFit.N.OriCsni ||
                        nso != datumPar.PolyFit.N.OriRso ||
                        nr != datumPar.PolyFit.N.R ||
                        na1 != datumPar.PolyFit.N.A1 ||
                        na2 != datumPar.PolyFit.N.A2 ||
                        na3 != datumPar.PolyFit.N.A3 ||
                        na4 != datumPar.PolyFit.N.A4 ||
                        na5 != datumPar.PolyFit.N.A5 ||
                        ep != datumPar.PolyFit.E.OriCsni ||
                        eso != datumPar.PolyFit.E.OriRso ||
                        er != datumPar.PolyFit.E.R ||
                        ea1 != datumPar.PolyFit.E.A1 ||
                        ea2 != datumPar.PolyFit.E.A2 ||
                        ea3 != datumPar.PolyFit.E.A3 ||
                        ea4 != datumPar.PolyFit.E.A4 ||
                        ea5 != datumPar.PolyFit.E.A5) {
                    datumPar.PolyFit.N.OriCsni = np;
                    datumPar.PolyFit.N.OriRso = nso;
                    datumPar.PolyFit.N.R = nr;
                    datumPar.PolyFit.N.A1 = na1;
                    datumPar.PolyFit.N.A2 = na2;
                    datumPar.PolyFit.N.A3 = na3;
                    datumPar.PolyFit.N.A4 = na4;
                    datumPar.PolyFit.N.A5 = na5;
                    datumPar.PolyFit.E.OriCsni = ep;
                    datumPar.PolyFit.E.OriRso = eso;
                    datumPar.PolyFit.E.R = er;
                    datumPar.PolyFit.E.A1 = ea1;
                    datumPar.PolyFit.E.A2 = ea2;
                    datumPar.PolyFit.E.A3 = ea3;
                    datumPar.PolyFit.E.A4 = ea4;
                    datumPar.PolyFit.E.A5 = ea5;
                    saveBl = true;
                }
                break;
        }
        // Persistence happens once, after the whole switch, and only when a model or parameter
        // change was recorded.
        if (saveBl) {
            Convertor.saveDam();
        }
    }

    /**
     * Copies the header into the nine read-only fields in view order: name, north min/max, east
     * min/max, width, height, rows and columns.
     */
    private void loadXyGrid(ZHDBINHead head) {
        et_model_grid.setDefaultText(head.getName());
        et_northmin_grid.setDefaultText(String.valueOf(head.getGLAMN()));
        et_northmax_grid.setDefaultText(String.valueOf(head.getGLAMX()));
        et_eastmin_grid.setDefaultText(String.valueOf(head.getGLOMN()));
        et_eastmax_grid.setDefaultText(String.valueOf(head.getGLOMX()));
        et_width_grid.setDefaultText(String.valueOf(head.getDLA()));
        et_height_grid.setDefaultText(String.valueOf(head.getDLO()));
        et_row_grid.setDefaultText(String.valueOf(head.getNLA()));
        et_col_grid.setDefaultText(String.valueOf(head.getNLO()));
    }
}
