/*
 * Edits the conversion model and its parameters held in Convertor.mDatumPar. A spinner chooses the
 * model. Its listener shows nothing for position 0, the seven fields of the first ViewSwitcher
 * child for positions 1 to 3, and the nine polynomial fields inflated from a ViewStub into the
 * second child for position 4. Each group is built on its first selection and prefilled from
 * datumPar. Tapping back runs save, which stores the model index and the parameters of the
 * selected model only, then calls Convertor.saveDam once if anything differed, and ends the
 * activity.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

/**
 * 椭球体转换参数
 */
public class EllipseTransActivity extends TitledActivity {
    private static final String TAG = EllipseTransActivity.class.getSimpleName();
    private ViewSwitcher vs_transparams;
    private NiceSpinner sp_type;
    private String[] ellipsetrans;
    private ViewStub vs_poly;
    /**
     * Guard flags make sure each field group is looked up and prefilled only once; this matters
     * because a ViewStub that has already been inflated cannot be inflated a second time.
     */
    private boolean isInflatedPoly = false, isInflatedCommon = false;
    /**
     * An alias of Convertor.mDatumPar, not a copy, so every setter and assignment in save changes
     * the shared parameters directly.
     */
    private ZHDDatumPar datumPar;
    // common
    private EditTextHelper et_xtrans, et_ytrans, et_ztrans, et_xrotate, et_yrotate, et_zrotate, et_scale;
    // poly
    private EditTextHelper et_na00, et_na01, et_na10, et_ea00, et_ea01, et_ea10, et_ua00, et_ua01, et_ua10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ellipse_trans);
        datumPar = Convertor.mDatumPar;
        ellipsetrans = getResources().getStringArray(R.array.coord_ellipsetrans);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "椭球体转换", false, false);
        initView();
        // initData runs after initView so that the spinner's adapter, its listener and vs_poly are
        // all in place before the stored model index is selected.
        initData();
    }

    private void initData() {
        // The stored model index doubles as the spinner position, so it must lie within the
        // coord_ellipsetrans array.
        int i = datumPar.getConvertModel();
        sp_type.setSelectedIndex(i);
    }

    /**
     * 初始化七参数设置界面
     */
    private void initCommonStub() {
        try {
            // The flag is set before the lookups, so a failure below is logged once and not
            // retried on the next selection; these fields are found directly in the layout, with
            // no stub to inflate.
            isInflatedCommon = true;
            et_xtrans = new EditTextHelper((EditText) findViewById(R.id.et_xtrans_ellipsetrans_coord));
            et_xtrans.setInput(EditTextHelper.InputType.doubleNumber);
            // setDefaultText receives the stored value as text through String.valueOf, so, for
            // example, a zero shift shows as 0.0.
            et_xtrans.setDefaultText(String.valueOf(datumPar.SPs.getDX()));

            et_ytrans = new EditTextHelper((EditText) findViewById(R.id.et_ytrans_ellipsetrans_coord));
            et_ytrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ytrans.setDefaultText(String.valueOf(datumPar.SPs.getDY()));

            et_ztrans = new EditTextHelper((EditText) findViewById(R.id.et_ztrans_ellipsetrans_coord));
            et_ztrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ztrans.setDefaultText(String.valueOf(datumPar.SPs.getDZ()));

            et_xrotate = new EditTextHelper((EditText) findViewById(R.id.et_xrotate_ellipsetrans_coord));
            et_xrotate.setInput(EditTextHelper.InputType.doubleNumber);
            // Rotations are stored in radians and shown in arc-seconds: multiplying by 3600*180/π
            // turns, for example, 1e-5 rad into about 2.0626.
            double a = datumPar.SPs.getWX() * 3600 * 180 / Math.PI;
            et_xrotate.setDefaultText(String.valueOf(a));

            et_yrotate = new EditTextHelper((EditText) findViewById(R.id.et_yrotate_ellipsetrans_coord));
            et_yrotate.setInput(EditTextHelper.InputType.doubleNumber);
            a = datumPar.SPs.getWY() * 3600 * 180 / Math.PI;
            et_yrotate.setDefaultText(String.valueOf(a));

            et_zrotate = new EditTextHelper((EditText) findViewById(R.id.et_zrotate_ellipsetrans_coord));
            et_zrotate.setInput(EditTextHelper.InputType.doubleNumber);
            a = datumPar.SPs.getWZ() * 3600 * 180 / Math.PI;
            et_zrotate.setDefaultText(String.valueOf(a));

            et_scale = new EditTextHelper((EditText) findViewById(R.id.et_scale_ellipsetrans_coord));
            et_scale.setInput(EditTextHelper.InputType.doubleNumber);
            et_scale.setDefaultText(String.valueOf(datumPar.SPs.getK()));
        } catch (Exception e) {
            Log.e(TAG, "initCommonStub:" + e.getMessage());
        }
    }

    /**
     * 初始化回归多项式设置界面
     */
    private void initPolyStub() {
        try {
            // The polynomial views exist only after this inflation, so the findViewById calls
            // below would return null if this step were skipped or moved after them.
            vs_poly.inflate();
            // The flag is set right after inflating, because a second inflate call on the same
            // stub would throw.
            isInflatedPoly = true;
            et_na00 = new EditTextHelper((EditText) findViewById(R.id.et_na00_ellipsetrans_coord));
            et_na00.setInput(EditTextHelper.InputType.doubleNumber);
            et_na00.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A00));

            et_na01 = new EditTextHelper((EditText) findViewById(R.id.et_na01_ellipsetrans_coord));
            et_na01.setInput(EditTextHelper.InputType.doubleNumber);
            et_na01.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A01));

            et_na10 = new EditTextHelper((EditText) findViewById(R.id.et_na10_ellipsetrans_coord));
            et_na10.setInput(EditTextHelper.InputType.doubleNumber);
            et_na10.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A10));

            et_ea00 = new EditTextHelper((EditText) findViewById(R.id.et_ea00_ellipsetrans_coord));
            et_ea00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea00.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A00));

            et_ea01 = new EditTextHelper((EditText) findViewById(R.id.et_ea01_ellipsetrans_coord));
            et_ea01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea01.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A01));

            et_ea10 = new EditTextHelper((EditText) findViewById(R.id.et_ea10_ellipsetrans_coord));
            et_ea10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea10.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A10));

            et_ua00 = new EditTextHelper((EditText) findViewById(R.id.et_ua00_ellipsetrans_coord));
            et_ua00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua00.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A00));

            et_ua01 = new EditTextHelper((EditText) findViewById(R.id.et_ua01_ellipsetrans_coord));
            et_ua01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua01.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A01));

            et_ua10 = new EditTextHelper((EditText) findViewById(R.id.et_ua10_ellipsetrans_coord));
            et_ua10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua10.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A10));
        } catch (Exception e) {
            Log.e(TAG, "initPolyStub:" + e.getMessage());
        }
    }

    private void initView() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                ActivityManager.getInstance().endActivity(EllipseTransActivity.this);
            }
        });
        vs_transparams = (ViewSwitcher) findViewById(R.id.viewswitch_transparam_ellipsetrans_coord);
        sp_type = (NiceSpinner) findViewById(R.id.sp_transmodel_ellipsetrans_coord);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ellipsetrans);//创建一个数组适配器
        sp_type.setAdapter(adapter);//设置适配器
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides all parameters, positions 1 to 3 share the seven-field child 0,
                // and position 4 uses child 1, so the order of the coord_ellipsetrans array must
                // match these cases.
                switch (position) {
                    case 0:
                        vs_transparams.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        vs_transparams.setVisibility(View.VISIBLE);
                        // Built only on the first selection of a seven-field model, so values
                        // typed earlier are not overwritten by the stored defaults when the user
                        // switches back.
                        if (!isInflatedCommon) {
                            initCommonStub();
                        }
                        // The child is set on every selection, since the switcher may still be
                        // showing the other group from an earlier choice.
                        vs_transparams.setDisplayedChild(0);
                        break;
                    case 4:
                        vs_transparams.setVisibility(View.VISIBLE);
                        if (!isInflatedPoly) {
                            initPolyStub();
                        }
                        vs_transparams.setDisplayedChild(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Assigned before onCreate calls initData, so a stored model of 4 finds the stub ready
        // when its fields are first built.
        vs_poly = (ViewStub) findViewById(R.id.viewstub_polytrans_ellipsetrans_coord);
    }

    /**
     * 保存设置界面
     */
    private void save() {
        // The model index is saved on its own even when no parameter field changed. Only the group
        // for the selected model is read, so edits in the other group are discarded.
        int selected = sp_type.getSelectedIndex();
        boolean isChanged = false;
        if (selected != datumPar.getConvertModel()) {
            datumPar.setConvertModel(selected);
            isChanged = true;
        }
        switch (selected) {
            case 1:
            case 2:
            case 3:
                // Converts arc-seconds back to radians: π/648000 is the inverse of the display
                // factor because 180*3600 = 648000, so 2.0626 typed becomes about 1e-5 rad.
                double Wx = et_xrotate.getDoubleValue() * Math.PI / 648000;
                double Wy = et_yrotate.getDoubleValue() * Math.PI / 648000;
                double Wz = et_zrotate.getDoubleValue() * Math.PI / 648000;
                double Dx = et_xtrans.getDoubleValue();
                double Dy = et_ytrans.getDoubleValue();
                double Dz = et_ztrans.getDoubleValue();
                double K = et_scale.getDoubleValue();
                // If any one of the seven values differs exactly from its stored value, all seven
                // are written together.
                if (Dx != datumPar.SPs.getDX() || Dy != datumPar.SPs.getDY() || Dz != datumPar.SPs.getDZ() || Wx != datumPar.SPs.getWX() || Wy != datumPar.SPs.getWY() || Wz != datumPar.SPs.getWZ() || K != datumPar.SPs.getK()) {
                    datumPar.SPs.setDX(Dx);
                    datumPar.SPs.setDY(Dy);
                    datumPar.SPs.setDZ(Dz);
                    datumPar.SPs.setWX(Wx);
                    datumPar.SPs.setWY(Wy);
                    datumPar.SPs.setWZ(Wz);
                    datumPar.SPs.setK(K);
                    isChanged = true;
                }
                break;
            case 4:
                double na00 = et_na00.getDoubleValue();
                double na01 = et_na01.getDoubleValue();
                double na10 = et_na10.getDoubleValue();
                double ea00 = et_ea00.getDoubleValue();
                double ea01 = et_ea01.getDoubleValue();
                double ea10 = et_ea10.getDoubleValue();
                double ua00 = et_ua00.getDoubleValue();
                double ua01 = et_ua01.getDoubleValue();
                double ua10 = et_ua10.getDoubleValue();
                // The same all-or-nothing rule applies to the nine coefficients A00, A01 and A10
                // of N, E and U.
                if (na00 != datumPar.PolyRegression.N.A00 || na01 != datumPar.PolyRegression.N.A01 || na10 != datumPar.PolyRegression.N.A10 || ea00 != datumPar.PolyRegression.E.A00 || ea01 != datumPar.PolyRegression.E.A01 || ea10 != datumPar.PolyRegression.E.A10 || ua00 != datumPar.PolyRegression.U.A00 || ua01 != datumPar.PolyRegression.U.A01 || ua10 != datumPar.PolyRegression.U.A10) {
                    datumPar.PolyRegression.N.A00 = na00;
                    datumPar.PolyRegression.N.A01 = na01;
                    datumPar.PolyRegression.N.A10 = na10;
                    datumPar.PolyRegression.E.A00 = ea00;
                    datumPar.PolyRegression.E.A01 = ea01;
                    datumPar.PolyRegression.E.A10 = ea10;
                    datumPar.PolyRegression.U.A00 = ua00;
                    datumPar.PolyRegression.U.A01 = ua01;
                    datumPar.PolyRegression.U.A10 = ua10;
                    isChanged = true;
                }
                break;
        }
        if (isChanged) {
            // saveDam is called at most once per save, covering both the model index and the
            // parameters, and its return value is only logged.
            Log.d(TAG, "保存:" + Convertor.saveDam());
        }
    }
}
