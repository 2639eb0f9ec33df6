/*
 * Collects a target and a current position as text, and on confirm hands the caller the per-axis
 * offset, target minus current, as a Point3D. The caller gives the current point through setData
 * and a callback through setCallBack before show(). onCreateView then inflates the layout, wires
 * both buttons and pre-fills the current fields. Both buttons only report to the callback, passing
 * the dialog itself, and onClick never closes the dialog. A static isShow flag shared by every
 * instance stops show() from opening a second copy until dismiss or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 坐标设置界面中，用来进行坐标校正的Dialog
 */
public class DialogCoordCalibration extends DialogFragment implements View.OnClickListener {
    private View view;
    private static final String TAG = "DialogCoordCalibration";
    private DialogCoordCalibrationCallBack callBack;
    private Dialog dialog;
    private EditText etTargetX, etTargetY, etTargetH;
    private EditText etCurrentX, etCurrentY, etCurrentH;
    private Button btnConfirm, btnCancel;
    /**
     * Defaults to an empty point, so initData has something to read even when setData is never
     * called.
     */
    private Point3D data = new Point3D();
    /**
     * Static, so there is one flag for the whole class rather than one per instance. show() sets
     * it, and dismiss() or onDestroy() clear it.
     */
    private static  boolean isShow = false;

    public void setData(Point3D data) {
        // A null argument is replaced by a fresh point, which keeps data non-null for initData.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new Point3D();
        }
    }

    public void setCallBack(DialogCoordCalibrationCallBack callBack) {
        this.callBack = callBack;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initData runs because initData writes into them.
        view = inflater.inflate(R.layout.dialog_coordcalibration_input, container);
        initviews(view);
        initData();

        return view;
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //取消Dialog头布局  这句话必须写到这里
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);    //点击屏幕非dialog区域，及按返回按钮，都不会取消此dialog
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog is the field stored by onCreateDialog, which runs before onStart. The width wraps
        // the content, and the transparent background lets the layout's own shape show.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initviews(View view) {
        etTargetX = view.findViewById(R.id.et_targetX_calibrationDialog);
        etTargetY = view.findViewById(R.id.et_targetY_calibrationDialog);
        etTargetH = view.findViewById(R.id.et_targetH_calibrationDialog);
        etCurrentX = view.findViewById(R.id.et_currentX_calibrationDialog);
        etCurrentY = view.findViewById(R.id.et_currentY_calibrationDialog);
        etCurrentH = view.findViewById(R.id.et_currentH_calibrationDialog);
        btnConfirm = view.findViewById(R.id.btn_confirm_calibrationDialog);
        btnCancel = view.findViewById(R.id.btn_cancel_calibrationDialog);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData() {
        // The current fields are filled only when all three coordinates are non-zero. For example,
        // a point (512.3, 0, 8.1) leaves every current field empty for the user to type. Filled
        // values are formatted to four decimals.
        if (data != null && data.x != 0 && data.y != 0 && data.z != 0) {
            this.etCurrentX.setText(DecimalConvert.numberFormat(data.x, "0.0000"));
            this.etCurrentY.setText(DecimalConvert.numberFormat(data.y, "0.0000"));
            this.etCurrentH.setText(DecimalConvert.numberFormat(data.z, "0.0000"));
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The checks run in a fixed order and stop at the first empty field, showing one
                // toast and leaving the dialog open.
                case R.id.btn_confirm_calibrationDialog:
                    //进行确认操作
                    if (isEmpty(etTargetX)) {
                        ToastUtil.showMsg("目标X不能为空");
                        return;
                    }
                    if (isEmpty(etTargetY)) {
                        ToastUtil.showMsg( "目标Y不能为空");
                        return;
                    }
                    if (isEmpty(etTargetH)) {
                        ToastUtil.showMsg("目标H不能为空");
                        return;
                    }
                    if (isEmpty(etCurrentX)) {
                        ToastUtil.showMsg( "当前X不能为空");
                        return;
                    }

                    if (isEmpty(etCurrentY)) {
                        ToastUtil.showMsg( "当前Y不能为空");
                        return;
                    }
                    if (isEmpty(etCurrentH)) {
                        ToastUtil.showMsg("当前H不能为空");
                        return;
                    }
                    //封装成一个点数据进行确认
                    Point3D point3D = null;
                    try {
                        double targetX = Double.parseDouble(etTargetX.getText().toString());
                        double targetY = Double.parseDouble(etTargetY.getText().toString());
                        double targetH = Double.parseDouble(etTargetH.getText().toString());
                        double currentX = Double.parseDouble(etCurrentX.getText().toString());
                        double currentY = Double.parseDouble(etCurrentY.getText().toString());
                        double currentH = Double.parseDouble(etCurrentH.getText().toString());

                          point3D = new Point3D();
                        // Offset per axis: a target of 100.5 minus a current of 100.2 gives x of
                        // about 0.3. The H fields map to z.
                        point3D.x = targetX - currentX;
                        point3D.y = targetY - currentY;
                        point3D.z = targetH - currentH;

                    } catch (Exception ex) {
                        Log.e(TAG, "CoordSetting Calibration Exception:" + ex.getMessage());
                    }
                    // callBack must be set before a button is pressed, or the outer catch only
                    // logs the exception. The callback receives this dialog, and closing it is
                    // left to the receiver.
                    this.callBack.confirm(point3D, this);
                    break;

                case  R.id.btn_cancel_calibrationDialog:
                      this.callBack.cancel(this);
                      break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "onClick Exception:" + ex.getMessage());
        }
    }

    private boolean isEmpty(EditText editText) {
        // A null view counts as empty. Whitespace-only text does not count as empty, so it reaches
        // parseDouble and fails there.
        return editText == null || editText.getText().toString().equals("");
    }

    @Override
    public void dismiss() {
        // Closes the dialog and clears the flag only while the dialog is showing; otherwise the
        // call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            DialogCoordCalibration.isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Uses the activity held statically in BaseApp, so that activity must be set and alive
            // when show() is called. The flag is set right after, so a repeated call is ignored.
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogCoordCalibration");
            DialogCoordCalibration.isShow = true;
        }

    }


    @Override
    public void onDestroy() {
        // Clears the flag however the fragment is destroyed, even without dismiss(), so a later
        // show() is not blocked.
        DialogCoordCalibration.isShow = false;
        super.onDestroy();
    }

    /**
     * confirm gets the offset point, or null after a parse failure, together with the dialog;
     * cancel gets only the dialog.
     */
    public interface DialogCoordCalibrationCallBack {
        void confirm(Point3D data, DialogCoordCalibration config);

        void cancel(DialogCoordCalibration config);
    }
}
