/*
 * Displays one result record in a full-screen dialog with a transparent background and a single
 * close button. The record comes in through the one-argument constructor and is read once, when
 * the view is built. onCreateView inflates the layout, initView looks up the text views and wires
 * the button, and initData formats the record into those views, deriving a radius, an energy and
 * an energy per area along the way. onStart then dims what lies behind and stretches the window to
 * the display size. A static flag shared by every instance stops show() from adding a second copy
 * until dismiss or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * Shows the result record passed to the constructor as a full-screen dialog. The ValidFragment
 * lint check is suppressed because one constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class DialogDropResult extends DialogFragment implements View.OnClickListener {

    private final static String TAG = "DialogResult";
    private Dialog dialog;
    private View view;
    private Button mBtnCancel;
    /**
     * Optional; only its cancel() is called, and only after the close button has dismissed the
     * dialog.
     */
    private DialogCallBack callBack;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    private TextView
            mTvDropName,
            mTvDropNumber,
            mTvAllSettlement,
            mTvDropPosition,
            mTvDropDisplacment,
            mTvDropRadius,
            mTvDropWeight,
            mTvDropEnergy,
            mTvDropAvgEnergy,
            mTvDropSinksTime,
            mTvDropSinkeTime,
            mTvDropSinkaTime,
            mTvDropDiver;
    /**
     * Set only by the one-argument constructor and read once by initData; after the no-argument
     * constructor it stays null, so the first getter throws, the exception is caught, and every
     * text view keeps its layout text.
     */
    private ResultModel entity;

    /**
     * A public no-argument constructor lets the framework re-create the fragment, but a fragment
     * made this way has no record to show.
     */
    public DialogDropResult() {
    }

    @SuppressLint("ValidFragment")
    public DialogDropResult(ResultModel entity) {
        this.entity = entity;
    }


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, Bundle bundle) {
        // Inflated without a parent, so the root's layout size attributes are not applied; onStart
        // sets the window size instead.
        view = inflater.inflate(R.layout.dialog_result_drop, null);
        initView(view);
        // Must run after initView, because it writes into the views that initView looks up.
        initData();
        return view;
    }

    private void initView(View view) {
        mTvDropName = view.findViewById(R.id.tv_drop_name_resultDropDialog);
        mTvDropNumber = view.findViewById(R.id.tv_drop_number_resultDropDialog);
        mTvAllSettlement = view.findViewById(R.id.tv_drop_allSettlement_resultDropDialog);
        mTvDropPosition = view.findViewById(R.id.tv_dropPosition_resulReporttDialog);
        mTvDropDisplacment = view.findViewById(R.id.tv_drop_displacement);
        mTvDropRadius = view.findViewById(R.id.tv_drop_radius);
        mTvDropWeight = view.findViewById(R.id.tv_drop_weight);
        mTvDropEnergy = view.findViewById(R.id.tv_drop_energy);
        mTvDropAvgEnergy = view.findViewById(R.id.tv_Drop_AvgEnergy);
        mTvDropSinksTime = view.findViewById(R.id.tv_drop_SinksTime);
        mTvDropSinkeTime = view.findViewById(R.id.tv_Drop_SinkeTime);
        mTvDropSinkaTime = view.findViewById(R.id.tv_Drop_SinkaTime);
        mTvDropDiver = view.findViewById(R.id.tv_drop_people);
        mBtnCancel = view.findViewById(R.id.btn_Cancel);

        mBtnCancel.setOnClickListener(this);

    }

    private void initData() {
        // One try covers every field, so the first exception skips all the fields after it, while
        // fields already set keep their values.
        try {

            mTvDropNumber.setText(DecimalConvert.numberFormat(entity.getDpLength(), "0"));
            mTvDropDisplacment.setText(DecimalConvert.numberFormat(entity.getCpLength(), "0.00m"));
            mTvDropName.setText(entity.getPileNo());
            // Shows the depth without its sign, so -12.5 and 12.5 display the same.
            mTvAllSettlement.setText(DecimalConvert.numberFormat(Math.abs(entity.getPileDepth()), "0.00m"));
            mTvDropPosition.setText(entity.getActualloc());
            // Halves the diameter and divides by 1000 in one step: a diameter of 800 gives 0.40,
            // shown as 0.40m.
            double radius = entity.getPileDiameter() / 2000.0F; //直径转半径
            mTvDropRadius.setText(DecimalConvert.numberFormat(radius, "0.00m"));
            // Fixed text; the same 18.86 figure is a factor in the energy product below.
            mTvDropWeight.setText("18.86t");

            // Energy is cpLength × 18.86 × dpLength: a cpLength of 1.5 and a dpLength of 10 give
            // 282.9.
            double energy = entity.getCpLength() * 18.86 * entity.getDpLength();
            double avgEnergy = 0;
            // With a zero radius, avgEnergy stays 0 instead of becoming the infinity or NaN that
            // double division by zero would give.
            if (radius != 0) {
                // Divides the energy by the circle area π r²: for 282.9 and a radius of 0.40 the
                // area is about 0.5027, which gives about 562.81.
                avgEnergy = energy / (Math.PI * Math.pow(radius, 2));
            }

            mTvDropEnergy.setText(DecimalConvert.numberFormat(energy, "0.00") + "KN*m");
            mTvDropAvgEnergy.setText(DecimalConvert.numberFormat(avgEnergy, "0.00") + "KN*m/㎡");
            ///下沉时间
            mTvDropSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvDropSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            mTvDropSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
            // A null name is shown as empty text rather than passed to setText.
            mTvDropDiver.setText(entity.getHolePeople() == null ? "" : entity.getHolePeople());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets its content, and
        // DialogFragment sets that content after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside and the back key both close this dialog.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A transparent window background means only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;

    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its window exists for the changes that follow.
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Darkens the screen behind the dialog to half strength.
            params.dimAmount = 0.5f;
            params.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                // Reads metrics from the hosting activity; if the fragment is detached,
                // getActivity is null and the exception is caught and printed.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                //宽高
                int dialogWidth = dm.widthPixels;
                // The full display width and height in pixels, so the dialog covers the whole
                // screen.
                int dialogHeight = dm.heightPixels;
                //设置宽高
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel:
                // Dismisses first and then notifies the callback, so cancel() runs with the dialog
                // already closed.
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
        }
    }


    /**
     * Static, so it is shared by all DialogDropResult instances: while any one is marked shown,
     * show() on another does nothing.
     */
    private static boolean isShow = false;

    @Override
    public void dismiss() {
        // Closes the underlying Dialog directly rather than calling super.dismiss(); if the dialog
        // is not showing, nothing happens and isShow keeps its value.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Uses the support fragment manager of BaseApp.activity, which must hold an attached
            // activity when this is called.
            this.show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here lets a later instance show even when dismiss did not reset it.
        isShow = false;
        super.onDestroy();
    }
}
