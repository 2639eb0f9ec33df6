/*
 * Edits one CoordPointModel, which pairs a source coordinate with a target coordinate under a
 * name, and returns it through a callback on confirm. The caller may pass an existing model with
 * setData to edit it. setTransModel must be called before the view is created, because the mode
 * decides which rows are visible and which fields are checked. On confirm the given model is
 * updated in place, or created when none was given, and source Z is stored minus the antenna
 * height. A static isShow flag shared by all instances keeps show() from opening a second copy.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 输入坐标转换前后的数据点
 */

public class DialogCoordParam extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogCoordParam";
    private View view;
    /**
     * 0 shows and requires the Z and height rows; any other value hides them.
     */
    private int transModel = 0;
    private DialogParamCallBack callBack;
    private Dialog dialog;
    private LinearLayout llSrcZ;
    private LinearLayout llDstZ;
    private LinearLayout llHeight;

    private EditText etName;
    private EditText etSrcX;
    private EditText etSrcY;
    private EditText etSrcZ;

    private EditText etDstX;
    private EditText etDstY;
    private EditText etDstZ;
    private EditText etHight;
    private Button btnConfirm, btnCancel;
    /**
     * Held by reference, so confirm writes straight into a model that was passed to setData.
     */
    private CoordPointModel point3D;
    private static boolean isShow = false;

    public void setData(CoordPointModel data) {
        this.point3D = data;
    }

    public void setTransModel(int transModel) {
        this.transModel = transModel;
    }

    public void setCallBack(DialogParamCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads transModel to set row visibility, and initData writes into the bound
        // views, so this order and an earlier setTransModel are both needed.
        view = inflater.inflate(R.layout.dialog_coordparam, container);
        initViews(view);
        initData(point3D);
        return view;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //取消Dialog头布局  这句话必须写到这里
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);    //点击屏幕非dialog区域，及按返回按钮，都不会取消此dialog
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view) {
        etName = view.findViewById(R.id.et_param_name);
        etSrcX = view.findViewById(R.id.et_param_srcx);
        etSrcY = view.findViewById(R.id.et_param_srcy);
        etSrcZ = view.findViewById(R.id.et_param_srcz);
        etDstX = view.findViewById(R.id.et_param_dstx);
        etDstY = view.findViewById(R.id.et_param_dsty);
        etDstZ = view.findViewById(R.id.et_param_dstz);
        etHight = view.findViewById(R.id.et_param_hight);
        this.btnConfirm = view.findViewById(R.id.btn_param_add);
        this.btnConfirm.setOnClickListener(this);
        this.btnCancel = view.findViewById(R.id.btn_param_cancel);
        this.btnCancel.setOnClickListener(this);
        this.llSrcZ = view.findViewById(R.id.ll_param_srcz);
        this.llDstZ = view.findViewById(R.id.ll_param_dstz);
        this.llHeight = view.findViewById(R.id.ll_param_hight);

        // GONE hides these rows and removes their space from the layout. Their fields still exist
        // and are still read on confirm.
        if (this.transModel == 0) {
            this.llSrcZ.setVisibility(View.VISIBLE);
            this.llDstZ.setVisibility(View.VISIBLE);
            this.llHeight.setVisibility(View.VISIBLE);
        } else {
            this.llSrcZ.setVisibility(View.GONE);
            this.llDstZ.setVisibility(View.GONE);
            this.llHeight.setVisibility(View.GONE);
        }

    }

    private void initData(CoordPointModel data) {
        // When no model was given, the fields keep their layout defaults, and confirm later
        // creates a new model.
        if (data != null) {

            this.etName.setText(data.getName());
            // Numbers are shown with String.valueOf, so 3 appears as "3.0". Height is always reset
            // to "0", so confirming an unedited model keeps source Z as it was. For example, a
            // stored 48.2 with height 0 is saved as 48.2 again.
            this.etSrcX.setText(String.valueOf(data.getSrcX()));
            this.etSrcY.setText(String.valueOf(data.getSrcY()));
            this.etDstX.setText(String.valueOf(data.getDstX()));
            this.etDstY.setText(String.valueOf(data.getDstY()));
            this.etSrcZ.setText(String.valueOf(data.getSrcZ()));
            this.etDstZ.setText(String.valueOf(data.getDstZ()));
            this.etHight.setText("0");


        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Only the confirm button has a case here. Each empty check shows one toast and
                // returns at the first empty field, in the order shown.
                case R.id.btn_param_add:
                    //检测数入是否为空。
                    if (TextUtils.isEmpty(this.etName.getText())) {
                        ToastUtil.showMsg("序列号不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(this.etSrcX.getText())) {
                        ToastUtil.showMsg("源坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(this.etSrcY.getText())) {
                        ToastUtil.showMsg("源坐标Y不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(this.etDstX.getText())) {
                        ToastUtil.showMsg("目标坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(this.etDstY.getText())) {
                        ToastUtil.showMsg("目标坐标Y不可为空");
                        return;
                    }
                    // The Z and height checks apply only in mode 0, matching the rows that
                    // initViews makes visible.
                    if (this.transModel == 0) {

                        if (TextUtils.isEmpty(this.etDstZ.getText())) {
                            ToastUtil.showMsg("目标坐标Z不可为空");
                            return;
                        }

                        if (TextUtils.isEmpty(this.etSrcZ.getText())) {
                            ToastUtil.showMsg("源坐标Z不可为空");
                            return;
                        }

                        if (TextUtils.isEmpty(this.etHight.getText())) {
                            ToastUtil.showMsg("天线高不可为空");
                            return;
                        }
                    }
                    // Reuses the model from setData, so an edit keeps any other properties it
                    // carries. A new model is created only for a new point.
                    if (point3D == null) {
                        point3D = new CoordPointModel();
                    }
                    point3D.setName(this.etName.getText().toString());
                    point3D.setSrcX(Double.parseDouble(this.etSrcX.getText().toString()));
                    point3D.setSrcY(Double.parseDouble(this.etSrcY.getText().toString()));
                    point3D.setDstX(Double.parseDouble(this.etDstX.getText().toString()));
                    point3D.setDstY(Double.parseDouble(this.etDstY.getText().toString()));

                    // The antenna height is subtracted from the entered source Z: entering 50 with
                    // a height of 1.8 stores 48.2. Target Z is stored unchanged.
                    double hight = Double.parseDouble(this.etHight.getText().toString());
                    double srcZ = Double.parseDouble(this.etSrcZ.getText().toString()) - hight;

                    point3D.setSrcZ(srcZ);
                    point3D.setDstZ(Double.parseDouble(this.etDstZ.getText().toString()));

                    // With no callback set, the model is still updated, but no one is notified.
                    if (this.callBack != null) {
                        this.callBack.confirm(point3D);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any parse failure ends up here and shows a general toast plus a log line. No return
            // is taken, so the dismiss below still runs.
            ToastUtil.showMsg("发生错误");
            LogToFile.e(TAG, "onClick Exception:" + ex.getMessage());
        }
        // The early returns after a failed check skip this, so the dialog stays open for the user
        // to correct the input. The cancel button has no case above: this line alone closes it,
        // and the callback's cancel() is not called.
        this.dismiss();

    }

    @Override
    public void dismiss() {
        // Closes the underlying Dialog only while it is showing, and only then clears the flag.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            DialogCoordParam.isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Relies on BaseApp.activity being set. The flag is set after the call, so repeated
            // calls are ignored until dismiss or onDestroy.
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogCoordParam");
            DialogCoordParam.isShow = true;
        }

    }


    @Override
    public void onDestroy() {
        // Resets the flag whenever the fragment is destroyed, so a later show() is not blocked.
        DialogCoordParam.isShow = false;
        super.onDestroy();
    }

    /**
     * onClick calls only confirm; cancel is never called from this class.
     */
    public interface DialogParamCallBack {
        void confirm(CoordPointModel data);
        void cancel();

    }
}
