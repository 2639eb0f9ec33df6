/*
 * Collects a manually entered pile point (row, sequence, name, mileage value and design X/Y/H) in
 * a dialog that can't be cancelled, and hands it to a caller-supplied callback as a
 * PilePointModel. The caller sets the callback and an optional Point3D with setCallBack and
 * setData, then calls show(). onCreateView inflates the layout, binds the fields and may prefill
 * the design coordinates from that point. Pressing the add button validates and parses the fields
 * in a fixed order, stopping at the first empty one, and passes the model and this dialog to
 * confirm. Cancel passes only the dialog.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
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

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 手动补录
 */

public class AddPileDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AddPileDialog";
    /**
     * Shared by every AddPileDialog instance. show() sets it and dismissDialog() or onDestroy()
     * clears it, so a second show() while one is open does nothing.
     */
    private static boolean isShow = false;
    private View view;
    private Dialog dialog;
    /**
     * Starts as an all-zero point, which initData treats as nothing to prefill. setData replaces
     * it but never leaves it null.
     */
    private Point3D data = new Point3D();

    private EditText etPileName, etDesignX, etDesignY,
            etDesignH, etMailageValue, etPileRow, etSequence;
    private Button btnCancel, btnAddPile;
    private DialogInputCallBack callBack;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_dialog_input_xyh, container);
        initviews(view);
        // initData has to follow initviews because it writes into the EditText fields that
        // initviews looks up.
        initData();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both outside touches and the back key disabled, the dialog ends only through the
        // callbacks calling dismissDialog() or through destruction.
        dialog.setCanceledOnTouchOutside(false);    //点击外部不消失
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog is the instance stored by onCreateDialog, which the framework runs before
        // onStart.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -2 is the framework's WRAP_CONTENT value, so the window is only as wide as its content.
        // The ColorDrawable(0) below is fully transparent and replaces the default window
        // background.
        lp.width = -2;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initviews(View view) {
        etPileName = view.findViewById(R.id.et_pileName_inputDialog);
        etDesignX = view.findViewById(R.id.et_designX_inputDialog);
        etDesignY = view.findViewById(R.id.et_designY_inputDialog);
        etDesignH = view.findViewById(R.id.et_designH_inputDialog);
        etMailageValue = view.findViewById(R.id.et_mailage_value_inputDialog);
        etPileRow = view.findViewById(R.id.et_row_inputDialog);
        etSequence = view.findViewById(R.id.et_sequence_inputDialog);
        btnAddPile = view.findViewById(R.id.btn_addPile_inputDialog);
        btnCancel = view.findViewById(R.id.btn_cancel_inputDialog);
        btnAddPile.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData() {
        // Prefills only when all three coordinates are nonzero, so a point such as (12.5, 0, 3.1)
        // leaves every field empty. This runs once, from onCreateView, so setData must be called
        // before show() to have any effect.
        if (data != null && data.x != 0 && data.y != 0 && data.z != 0) {
            etDesignX.setText(DecimalConvert.numberFormat(data.x, "0.0000"));
            etDesignY.setText(DecimalConvert.numberFormat(data.y, "0.0000"));
            etDesignH.setText(DecimalConvert.numberFormat(data.z, "0.0000"));
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any exception in the add branch is only logged. This includes a row or sequence that is
        // not an integer, or a number field that won't parse. The dialog then stays open and no
        // callback runs.
        try {
            switch (v.getId()) {
                case R.id.btn_addPile_inputDialog:
                    PilePointModel model = new PilePointModel();
                    // Fields are checked in this order: row, sequence, name, mileage, X, Y, H. The
                    // first empty one shows its toast and returns, and the partly filled model is
                    // dropped.
                    if (isEmpty(etPileRow)) {
                        ToastUtil.showMsg("排数不能为空");
                        return;
                    }
                    model.setRow(Integer.parseInt(etPileRow.getText().toString()));
                    if (isEmpty(etSequence)) {
                        ToastUtil.showMsg("横向序列号不能为空");
                        return;
                    }
                    model.setSequence(Integer.parseInt(etSequence.getText().toString()));

                    if (isEmpty(etPileName)) {
                        ToastUtil.showMsg("桩点名不能为空");
                        return;
                    }
                    model.setPileName(etPileName.getText().toString());

                    if (isEmpty(etMailageValue)) {
                        ToastUtil.showMsg("里程值不能为空");
                        return;
                    }
                    model.setMileValue(Double.parseDouble(etMailageValue.getText().toString()));

                    if (isEmpty(etDesignX)) {
                        ToastUtil.showMsg("设计坐标X不能为空");
                        return;
                    }
                    model.setDesignX(Double.parseDouble(etDesignX.getText().toString()));

                    if (isEmpty(etDesignY)) {
                        ToastUtil.showMsg("设计坐标Y不能为空");
                        return;
                    }
                    model.setDesignY(Double.parseDouble(etDesignY.getText().toString()));

                    if (isEmpty(etDesignH)) {
                        ToastUtil.showMsg("设计坐标H不能为空");
                        return;
                    }
                    // H goes through Float.parseFloat, unlike X and Y which are parsed as doubles.
                    model.setDesignH(Float.parseFloat(etDesignH.getText().toString()));

                    // The dialog does not close itself here. The callback gets this instance so it
                    // can call dismissDialog(). setCallBack must have been called first, or the
                    // call throws and the catch above only logs it.
                    callBack.confirm(model, this);
                    break;
                case R.id.btn_cancel_inputDialog:
                    callBack.cancel(this);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText et) {
        // Only an exactly empty string counts as empty. Whitespace-only input passes this check:
        // as a name it is kept, and in a number field it fails parsing and is logged by onClick's
        // catch.
        if (et == null || et.getText().toString().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing if onCreateDialog never ran or the dialog is already hidden, in which case
        // isShow waits for onDestroy to clear it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (!isShow) {
            // Adds the fragment through BaseApp.activity's support FragmentManager under the tag
            // "AddPileDialog", so that activity must be set before show() is called.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    public void setData(Point3D data) {
        // A null argument resets to a fresh all-zero point, which turns prefilling off.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new Point3D();
        }
    }

    //=============================================================>接口

    public interface DialogInputCallBack {
        /**
         * 确定
         *
         * @param model
         */
        void confirm(PilePointModel model, AddPileDialog dialog);

        /**
         * 取消
         */
        void cancel(AddPileDialog dialog);
    }
}
