/*
 * Screen for editing the height-fitting settings kept in the shared datum object
 * Convertor.mDatumPar. A top spinner picks one of five models, and for models 1 to 4 it shows the
 * matching page of a ViewFlipper that holds that model's parameter fields. Each parameter page is
 * built the first time its model is selected. It is filled from the datum's HPs, THPs or FHPs
 * group, or, for the grid page, from a directory listing and a grid file header. When the user
 * leaves through the back layout, save() compares the selected model and its page with the datum,
 * writes only what differs, and calls Convertor.saveDam() only when something changed.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.GridFileTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.EditTextHelper;

import java.io.File;
import java.io.FileFilter;

import org.angmarch.views.NiceSpinner;

/**
 * 高程拟合界面
 */

public class ElevationActivity extends TitledActivity {

    private static final String TAG = "ElevationActivity";

    /**
     * Model names from a resource array. Their positions are the model numbers 0 to 4 used by the
     * selection listener and by save(), and the selected position is stored as the datum's height
     * model.
     */
    private String[] transmodel; // 高程变换模型
    /**
     * Parameter-type names for the model 1 page. The chosen position, 0 to 3, decides which of the
     * A to F, X0 and Y0 fields are editable, and it is stored as the datum's HFixModel.
     */
    private String[] transparam; // 高程变换模型参数
    /**
     * Built in initGrid. Entry 0 is the placeholder for no grid file and entries 1 onward are grid
     * file names, so a spinner position indexes straight into it in the grid listener and in
     * save().
     */
    private String[] grids; // 高程格网列表
    /**
     * Holds the same object as Convertor.mDatumPar, since only the reference is assigned, so every
     * setter call in save() edits the shared datum before saveDam is called.
     */
    private ZHDDatumPar datumPar; // 基准数据

    private NiceSpinner sp_elevation;
    /**
     * The model listener shows child 0 to 3 for models 1 to 4, so the layout's child order must
     * follow the model order.
     */
    private ViewFlipper vs_transparam;
    /**
     * A ViewStub can be inflated only once; the isInflated flags keep each page's init method from
     * running a second time.
     */
    private ViewStub vs_tgo, vs_grid, vs_freesurvery;
    private NiceSpinner sp_elevation_common; // 参数类型
    private EditTextHelper et_A_common; // 高程拟合参数A
    private EditTextHelper et_B_common; // 高程拟合参数B
    private EditTextHelper et_C_common; // 高程拟合参数C
    private EditTextHelper et_D_common; // 高程拟合参数D
    private EditTextHelper et_E_common; // 高程拟合参数E
    private EditTextHelper et_F_common; // 高程拟合参数F
    private EditTextHelper et_X0_common; // 高程拟合参数扩展中心北坐标
    private EditTextHelper et_Y0_common; // 高程拟合参数扩展中心东坐标
    private boolean isInflatedCommon; // 是否已加载高程拟合可形参数
    private EditTextHelper et_northIncline_tgo; // 高程拟合参数tgo北向倾角
    private EditTextHelper et_eastIncline_tgo; // 高程拟合参数tgo东向倾角
    private EditTextHelper et_north_tgo; // 高程拟合参数tgo北向移动量
    private EditTextHelper et_east_tgo; // 高程拟合参数tgo东向移动量
    private EditTextHelper et_constant_tgo; // 高程拟合参数tgo常数
    private boolean isInflatedTgo; // 是否已加载高程拟合tgo参数
    private NiceSpinner sp_model_grid; // 高程拟合参数grid模型名称
    private EditTextHelper et_model_grid; // 高程拟合参数grid模型名称
    private EditTextHelper et_northmin_grid; // 高程拟合参数grid最小北坐标
    private EditTextHelper et_northmax_grid; // 高程拟合参数grid最大北坐标
    private EditTextHelper et_eastmin_grid; // 高程拟合参数grid最小东坐标
    private EditTextHelper et_eastmax_grid; // 高程拟合参数grid最大东坐标
    private EditTextHelper et_width_grid; // 高程拟合参数grid格网北向间距(ZON,m)
    private EditTextHelper et_height_grid; // 高程拟合参数grid格网东向间距(ZON,m)
    private EditTextHelper et_row_grid; // 高程拟合参数grid格网北向尺寸
    private EditTextHelper et_col_grid; // 高程拟合参数grid格网东向尺寸

    private boolean isInflatedGrid; // 是否已加载高程拟合格网参数
    private EditTextHelper et_northIncline_freesurvery; // 高程拟合参数北向倾角
    private EditTextHelper et_eastIncline_freesurvery; // 高程拟合参数东向倾角
    private EditTextHelper et_bo_freesurvery; // 高程拟合参数Bo
    private EditTextHelper et_lo_freesurvery; // 高程拟合参数Lo
    private EditTextHelper et_constant_freesurvery; // 高程拟合参数常数
    private boolean isInflatedFreeSurvery; // 是否已加载高程拟合自由设站参数


    /**
     * Order matters: initView builds adapters and listeners from datumPar and both string arrays,
     * and initData needs the spinner that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_elevation);

        // The datum is read from Convertor's static field rather than from the intent, so this
        // screen edits whatever datum Convertor currently holds.
        datumPar = Convertor.mDatumPar;
        transmodel = getResources().getStringArray(R.array.coord_elevationtrans);
        transparam = getResources().getStringArray(R.array.coord_elevationtrans_param);

        // Registered with ActivityManager here; the back handler ends the activity through the
        // same manager.
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, "高程拟合", false, false);

        initView();

        initData();

    }

    private void initData() {

        /**初始化高程拟合模型*/
        int heightModel = datumPar.getHeightModel();

        // Restores the stored model number into the spinner. When the listener handles this
        // selection, it opens and fills that model's page, and save() depends on that page
        // existing.
        sp_elevation.setSelectedIndex(heightModel);

    }

    private void initView() {

        /**监听返回,保存数据*/
        LinearLayout linearBack = this.findViewById(R.id.ll_back);

        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // save() is called only from this handler. The datum is updated first and then the
                // activity is ended.
                save();
                ActivityManager.getInstance().endActivity(ElevationActivity.this);
            }
        });

        vs_transparam = findViewById(R.id.vs_transparam_elevationtrans_coord);
        vs_tgo = findViewById(R.id.viewstub_tgo_elevationtrans_coord);
        vs_grid = findViewById(R.id.viewstub_grid_elevationtrans_coord);
        vs_freesurvery = findViewById(R.id.viewstub_freesurvery_elevationtrans_coord);

        /**高程拟合模型*/sp_elevation = findViewById(R.id.sp_transmodel_elevationtrans_coord);
        ArrayAdapter<String> elevationlist = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transmodel);
        sp_elevation.setAdapter(elevationlist);

        sp_elevation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 hides the whole flipper, so model 0 shows no parameter page.
                // Positions 1 to 4 make it visible, build the page once, and flip to child
                // position minus one.
                switch (position) {
                    case 0: {

                        vs_transparam.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {

                        vs_transparam.setVisibility(View.VISIBLE);
                        // The flag is checked first so that a later reselection of the same model
                        // only flips the page and keeps any values the user has typed instead of
                        // resetting them to the stored defaults.
                        if (!isInflatedCommon) {

                            initCommon();
                        }
                        vs_transparam.setDisplayedChild(0);
                        break;
                    }
                    case 2: {

                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedTgo) {

                            initTgo();
                        }
                        vs_transparam.setDisplayedChild(1);
                        break;
                    }
                    case 3: {

                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedGrid) {

                            initGrid();
                        }
                        vs_transparam.setDisplayedChild(2);
                        break;
                    }
                    case 4: {

                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedFreeSurvery) {

                            initFreeSurvery();
                        }
                        vs_transparam.setDisplayedChild(3);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds the model 1 page. The parameter-type spinner decides which of the eight coefficient
     * fields are editable, and each field starts with the value held in datumPar.HPs. Unlike the
     * other three pages, no ViewStub is inflated, so these views are looked up directly in the
     * content layout.
     */
    private void initCommon() {

        isInflatedCommon = true;

        /**高程拟合参数类型*/sp_elevation_common = findViewById(R.id.sp_param_elevationtrans_common_coord);
        ArrayAdapter<String> param = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transparam);
        sp_elevation_common.setAdapter(param);
        sp_elevation_common.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Each type enables more fields: 0 enables none, 1 only A, 2 enables A, B and C
                // plus X0 and Y0, and 3 enables all eight. Disabling a field does not clear it,
                // and save() reads all eight whatever the type is.
                switch (position) {
                    case 0: {

                        et_A_common.setEnabled(false);
                        et_B_common.setEnabled(false);
                        et_C_common.setEnabled(false);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(false);
                        et_Y0_common.setEnabled(false);

                        break;
                    }
                    case 1: {

                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(false);
                        et_C_common.setEnabled(false);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(false);
                        et_Y0_common.setEnabled(false);

                        break;
                    }
                    case 2: {

                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(true);
                        et_C_common.setEnabled(true);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(true);
                        et_Y0_common.setEnabled(true);

                        break;
                    }
                    case 3: {

                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(true);
                        et_C_common.setEnabled(true);
                        et_D_common.setEnabled(true);
                        et_E_common.setEnabled(true);
                        et_F_common.setEnabled(true);
                        et_X0_common.setEnabled(true);
                        et_Y0_common.setEnabled(true);

                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /**高程拟合A参数*/et_A_common = new EditTextHelper((EditText) findViewById(R.id.et_a_elevationtrans_common_coord));
        // Each field accepts doubles and starts with the stored coefficient turned into text by
        // String.valueOf, and save() compares the parsed text against these same stored values.
        et_A_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_A_common.setDefaultText(String.valueOf(datumPar.HPs.getA()));

        /**高程拟合B参数*/et_B_common = new EditTextHelper((EditText) findViewById(R.id.et_b_elevationtrans_common_coord));
        et_B_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_B_common.setDefaultText(String.valueOf(datumPar.HPs.getB()));

        /**高程拟合C参数*/et_C_common = new EditTextHelper((EditText) findViewById(R.id.et_c_elevationtrans_common_coord));
        et_C_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_C_common.setDefaultText(String.valueOf(datumPar.HPs.getC()));

        /**高程拟合D参数*/et_D_common = new EditTextHelper((EditText) findViewById(R.id.et_d_elevationtrans_common_coord));
        et_D_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_D_common.setDefaultText(String.valueOf(datumPar.HPs.getD()));

        /**高程拟合E参数*/et_E_common = new EditTextHelper((EditText) findViewById(R.id.et_e_elevationtrans_common_coord));
        et_E_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_E_common.setDefaultText(String.valueOf(datumPar.HPs.getE()));

        /**高程拟合F参数*/et_F_common = new EditTextHelper((EditText) findViewById(R.id.et_f_elevationtrans_common_coord));
        et_F_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_F_common.setDefaultText(String.valueOf(datumPar.HPs.getF()));

        /**高程拟合扩展中心北坐标*/et_X0_common = new EditTextHelper((EditText) findViewById(R.id.et_x0_elevationtrans_common_coord));
        et_X0_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_X0_common.setDefaultText(String.valueOf(datumPar.HPs.getX0()));

        /**高程拟合扩展中心东坐标*/et_Y0_common = new EditTextHelper((EditText) findViewById(R.id.et_y0_elevationtrans_common_coord));
        et_Y0_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_Y0_common.setDefaultText(String.valueOf(datumPar.HPs.getY0()));

        // Applied last because the type listener above dereferences all eight fields, which are
        // assigned only in the lines just before.
        sp_elevation_common.setSelectedIndex(datumPar.getHFixModel());

    }

    /**
     * Builds the model 2 page by inflating its stub and filling five fields from datumPar.THPs.
     * The inflate must come before the lookups because the stub's views do not exist until then.
     */
    private void initTgo() {

        vs_tgo.inflate();

        isInflatedTgo = true;

        /**高程拟合Kb*/et_northIncline_tgo = new EditTextHelper((EditText) findViewById(R.id.et_northIncline_elevationtrans_tgo_coord));
        et_northIncline_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_northIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKb()));

        /**高程拟合Kl*/et_eastIncline_tgo = new EditTextHelper((EditText) findViewById(R.id.et_eastIncline_elevationtrans_tgo_coord));
        et_eastIncline_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_eastIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKl()));

        /**高程拟合N0*/et_north_tgo = new EditTextHelper((EditText) findViewById(R.id.et_north_elevationtrans_tgo_coord));
        et_north_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_north_tgo.setDefaultText(String.valueOf(datumPar.THPs.getN0()));

        /**高程拟合E0*/et_east_tgo = new EditTextHelper((EditText) findViewById(R.id.et_east_elevationtrans_tgo_coord));
        et_east_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_east_tgo.setDefaultText(String.valueOf(datumPar.THPs.getE0()));

        /**高程拟合H0*/et_constant_tgo = new EditTextHelper((EditText) findViewById(R.id.et_constant_elevationtrans_tgo_coord));
        et_constant_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_constant_tgo.setDefaultText(String.valueOf(datumPar.THPs.getH0()));

    }

    private void initGrid() {

        vs_grid.inflate();

        isInflatedGrid = true;

        /**格网模型列表*/File[] gridFiles = new File(AppEnvironment.getHGridFilePath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {

                // Keeps only the names that GridFileTypeEnum accepts as height grids. listFiles
                // returns null when the path is not a readable directory, and the length check
                // below handles that case.
                return GridFileTypeEnum.isHGrid(pathname.getName());
            }
        });

        // With no usable directory the length stays 0, which gives a one-entry list holding only
        // the placeholder. Example: two matching files a and b give grids = {placeholder, a, b},
        // so spinner position 2 maps to b.
        int length = 0;
        if (gridFiles != null) length = gridFiles.length;
        int selectposition = 0;
        grids = new String[length + 1];
        grids[0] = "无";
        for (int i = 0; i < length; i++) {

            grids[i + 1] = gridFiles[i].getName();

        }


        /**高程拟合grid模型名称*/sp_model_grid = findViewById(R.id.sp_grid_elevationtrans_grid_coord);
        ArrayAdapter<String> model_grid = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, grids);
        sp_model_grid.setAdapter(model_grid);
        sp_model_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 clears the header display fields and returns without reading any
                // file.
                if (position == 0) {

                    et_model_grid.setDefaultText("");
                    et_northmin_grid.setDefaultText("");
                    et_northmax_grid.setDefaultText("");
                    et_eastmin_grid.setDefaultText("");
                    et_eastmax_grid.setDefaultText("");
                    et_width_grid.setDefaultText("");
                    et_height_grid.setDefaultText("");
                    et_row_grid.setDefaultText("");
                    et_col_grid.setDefaultText("");

                    return;
                }

                // A null header is treated as a load failure and leaves the fields as they were; a
                // non-null header is copied into them by loadGrid.
                ZHDBINHead gridHead = Convertor.readGridFile(grids[position], false);

                if (gridHead == null) {

                    ToastUtil.showMsg("加载失败");
                } else {

                    ToastUtil.showMsg("加载成功");
                    loadGrid(gridHead);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /**高程拟合grid模型名称*/et_model_grid = new EditTextHelper((EditText) findViewById(R.id.et_model_elevationtrans_grid_coord));
        // These fields are assigned after the listener is registered but before the selection at
        // the end of this method, so the listener can write into them when that selection arrives.
        et_model_grid.setInput(EditTextHelper.InputType.text);

        /**高程拟合grid最小北坐标*/et_northmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmin_elevationtrans_grid_coord));
        et_northmin_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid最大北坐标*/et_northmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmax_elevationtrans_grid_coord));
        et_northmax_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid最小东坐标*/et_eastmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmin_elevationtrans_grid_coord));
        et_eastmin_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid最大东坐标*/et_eastmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmax_elevationtrans_grid_coord));
        et_eastmax_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid格网北向间距(ZON,m)*/et_width_grid = new EditTextHelper((EditText) findViewById(R.id.et_width_elevationtrans_grid_coord));
        et_width_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid格网东向间距(ZON,m)*/et_height_grid = new EditTextHelper((EditText) findViewById(R.id.et_height_elevationtrans_grid_coord));
        et_height_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid格网北向尺寸*/et_row_grid = new EditTextHelper((EditText) findViewById(R.id.et_row_elevationtrans_grid_coord));
        et_row_grid.setInput(EditTextHelper.InputType.doubleNumber);

        /**高程拟合grid格网东向尺寸*/et_col_grid = new EditTextHelper((EditText) findViewById(R.id.et_col_elevationtrans_grid_coord));
        et_col_grid.setInput(EditTextHelper.InputType.doubleNumber);

        // Looks up the stored grid file name in the list. A null or empty name shows an error
        // message and keeps position 0. Example: a stored name b with grids {placeholder, a, b}
        // selects 2, while a name no longer present in the directory falls back to 0.
        String HGridFile = datumPar.getHGridFile();

        if (HGridFile == null || HGridFile.equals("")) {

            ToastUtil.showMsg("格网文件错误");

        } else {

            // Later matches would overwrite earlier ones, but names from one directory listing are
            // distinct, so at most one file entry can match.
            for (int i = 0; i < grids.length; i++) {

                if (HGridFile.equals(grids[i])) {

                    selectposition = i;
                }
            }

        }


        // Position 0 reaches the clearing branch, and any other position loads that file's header
        // into the display fields.
        sp_model_grid.setSelectedIndex(selectposition);

    }

    /**
     * Builds the model 4 page from datumPar.FHPs. B0 and L0 use latitude and longitude input
     * types, and save() reads them back with getlatitude and getlongitude instead of
     * getDoubleValue.
     */
    private void initFreeSurvery() {

        vs_freesurvery.inflate();

        isInflatedFreeSurvery = true;

        /**高程拟合参数北向倾角*/et_northIncline_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_northIncline_elevationtrans_freesurvey_coord));
        et_northIncline_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
        et_northIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKb()));

        /**高程拟合参数东向倾角*/et_eastIncline_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_eastIncline_elevationtrans_freesurvey_coord));
        et_eastIncline_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
        et_eastIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKl()));

        /**高程拟合参数B0(纬度)*/et_bo_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_bo_freesurvey_coord));
        et_bo_freesurvery.setInput(EditTextHelper.InputType.latitude);
        et_bo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getB0()));

        /**高程拟合参数L0(经度)*/et_lo_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_lo_freesurvey_coord));
        et_lo_freesurvery.setInput(EditTextHelper.InputType.longitude);
        et_lo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getL0()));

        /**高程拟合参数常差*/et_constant_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_constant_elevationtrans_freesurvey_coord));
        et_constant_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
        et_constant_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getH0()));
    }

    /**
     * Works on the model currently chosen in the top spinner. It first writes a changed model
     * number, then compares that model's page with its group in datumPar and overwrites the whole
     * group when any value differs. isChanged gathers both results and decides whether
     * Convertor.saveDam() runs. Model 0 has no case, so for it only the model number can change.
     * Each case reads widgets that are assigned only after that model's init method has run.
     */
    private void save() {

        /**
         * 高程拟合参数：
         *    1.高程拟合模型
         *    2.所选模型对应的参数
         */

        boolean isChanged = false;

        /**检查和保存：
         * 1.高程拟合模型
         * 2.所选模型对应的参数
         */
        int model = sp_elevation.getSelectedIndex();

        int datumModel = datumPar.getHeightModel();

        // The new model number goes into the shared datum right away; case 3 may put the old
        // number back below.
        if (datumModel != model) {

            datumPar.setHeightModel(model);

            isChanged = true;

        }

        switch (model) {

            case 1:

                /**保存高程拟合参数类型
                 * 1.高程拟合参数A
                 * 2.高程拟合参数B
                 * 3.高程拟合参数C
                 * 4.高程拟合参数D
                 * 5.高程拟合参数E
                 * 6.高程拟合参数F
                 * 7.高程拟合参数扩展中心北坐标
                 * 8.高程拟合参数扩展中心东坐标
                 */
                int commonIndex = sp_elevation_common.getSelectedIndex();
                double a = et_A_common.getDoubleValue();
                double b = et_B_common.getDoubleValue();
                double c = et_C_common.getDoubleValue();
                double d = et_D_common.getDoubleValue();
                double e = et_E_common.getDoubleValue();
                double f = et_F_common.getDoubleValue();
                double x0 = et_X0_common.getDoubleValue();
                double y0 = et_Y0_common.getDoubleValue();

                int datumCommonIndex = datumPar.getHFixModel();

                // Doubles are compared with exact ==. Any difference, even in a field that is
                // disabled for the chosen type, causes all nine values to be written. Example: if
                // only C changed from 0.0 to 0.5, commonEquals is false, so the type, A to F, X0
                // and Y0 are all written again.
                boolean commonEquals = (commonIndex == datumCommonIndex) && (a == datumPar.HPs.getA()) && (b == datumPar.HPs.getB()) && (c == datumPar.HPs.getC()) &&
                        (d == datumPar.HPs.getD()) && (e == datumPar.HPs.getE()) && (f == datumPar.HPs.getF()) && (x0 == datumPar.HPs.getX0()) && (y0 == datumPar.HPs.getY0());

                if (!commonEquals) {

                    datumPar.setHFixModel(commonIndex);

                    datumPar.HPs.setA(a);
                    datumPar.HPs.setB(b);
                    datumPar.HPs.setC(c);
                    datumPar.HPs.setD(d);
                    datumPar.HPs.setE(e);
                    datumPar.HPs.setF(f);

                    datumPar.HPs.setX0(x0);
                    datumPar.HPs.setY0(y0);

                    isChanged = true;

                }

                break;
            case 2:

                /**保存高程拟合参数
                 * 1.高程拟合参数tgo北向倾角
                 * 2.高程拟合参数tgo东向倾角
                 * 3.高程拟合参数tgo北向移动量
                 * 4.高程拟合参数tgo东向移动量
                 * 5.高程拟合参数tgo常数
                 */
                double Kb = et_northIncline_tgo.getDoubleValue();
                double Kl = et_eastIncline_tgo.getDoubleValue();
                double N0 = et_north_tgo.getDoubleValue();
                double E0 = et_east_tgo.getDoubleValue();
                double H0 = et_constant_tgo.getDoubleValue();

                // Same all-or-nothing rule as model 1: one differing value among the five rewrites
                // the whole THPs group.
                boolean THPsEquals = (Kb == datumPar.THPs.getKb()) && (Kl == datumPar.THPs.getKl()) && (N0 == datumPar.THPs.getN0()) &&
                        (E0 == datumPar.THPs.getE0()) && (H0 == datumPar.THPs.getH0());

                if (!THPsEquals) {

                    datumPar.THPs.setKb(Kb);
                    datumPar.THPs.setKl(Kl);
                    datumPar.THPs.setN0(N0);
                    datumPar.THPs.setE0(E0);
                    datumPar.THPs.setH0(H0);

                    isChanged = true;

                }
                break;
            case 3:

                /**保存高程拟合参数
                 * 1.高程拟合参数grid模型名称
                 */
                int gridIndex = sp_model_grid.getSelectedIndex();
                String gridFile = grids[gridIndex];
                String datumGridFile = datumPar.getHGridFile();

                // equals returns false when the stored name is null, so a missing stored name also
                // enters this branch.
                if (!gridFile.equals(datumGridFile)) {//检验格网文件名是否相同
                    // Choosing the placeholder is refused. The model number written above is
                    // restored and isChanged is cleared, which also drops the model change, so
                    // nothing is saved. Example: the stored model is 0 and the user picks model 3
                    // with the placeholder, so the model goes back to 0 and saveDam is not called.
                    if (gridIndex == 0) {
                        ToastUtil.showMsg("保存失败,请选择正确格网文件");
                        datumPar.setHeightModel(datumModel);
                        isChanged = false;
                    } else {
                        // Only the file name is stored. The header values shown on the grid page
                        // are never read by save().
                        datumPar.setHGridFile(gridFile);
                        isChanged = true;
                    }

                }
                break;
            case 4:
                /**保存高程拟合参数
                 * 1.高程拟合参数北向倾角
                 * 2.高程拟合参数东向倾角
                 * 3.高程拟合参数B0(纬度)
                 * 4.高程拟合参数L0(经度)
                 * 5.高程拟合参数常差
                 */
                double Kb_freesurvery = et_northIncline_freesurvery.getDoubleValue();
                double Kl_freesurvery = et_eastIncline_freesurvery.getDoubleValue();
                double b0_freesurvery = et_bo_freesurvery.getlatitude();
                double l0_freesurvery = et_lo_freesurvery.getlongitude();
                double h_freesurvery = et_constant_freesurvery.getDoubleValue();

                // One differing value among the five rewrites all of FHPs. B0 and L0 are compared
                // in the form returned by the helper's latitude and longitude readers.
                boolean FHPsEquals = (Kb_freesurvery == datumPar.FHPs.getKb()) && (Kl_freesurvery == datumPar.FHPs.getKl()) && (b0_freesurvery == datumPar.FHPs.getB0()) &&
                        (l0_freesurvery == datumPar.FHPs.getL0()) && (h_freesurvery == datumPar.FHPs.getH0());

                if (!FHPsEquals) {
                    datumPar.FHPs.setKb(Kb_freesurvery);
                    datumPar.FHPs.setKl(Kl_freesurvery);
                    datumPar.FHPs.setB0(b0_freesurvery);
                    datumPar.FHPs.setL0(l0_freesurvery);
                    datumPar.FHPs.setH0(h_freesurvery);

                    isChanged = true;
                }

                break;
        }

        // saveDam is called only when the model number or at least one parameter group was changed
        // above; otherwise the call is skipped.
        if (isChanged) {

            Convertor.saveDam();
        }
    }

    /**
     * Copies the grid header into the display fields, one header value per field: the name, the
     * north and east bounds, the two spacings and the two sizes. Each number is shown through
     * String.valueOf, and none of these fields are read back by save().
     */
    private void loadGrid(ZHDBINHead gridHead) {

        et_model_grid.setDefaultText(gridHead.getName());

        et_northmin_grid.setDefaultText(String.valueOf(gridHead.getGLAMN()));

        et_northmax_grid.setDefaultText(String.valueOf(gridHead.getGLAMX()));

        et_eastmin_grid.setDefaultText(String.valueOf(gridHead.getGLOMN()));

        et_eastmax_grid.setDefaultText(String.valueOf(gridHead.getGLOMX()));

        et_width_grid.setDefaultText(String.valueOf(gridHead.getDLA()));

        et_height_grid.setDefaultText(String.valueOf(gridHead.getDLO()));

        et_row_grid.setDefaultText(String.valueOf(gridHead.getNLA()));

        et_col_grid.setDefaultText(String.valueOf(gridHead.getNLO()));
    }
}
