/*
 * Shows a full-screen dialog with a title and confirm and cancel buttons, and reports which button
 * was pressed through a DialogCallBack. The setters store the title text, title colour and button
 * visibility in fields that initView reads once, so they must be called before the view is
 * created. Neither button closes the dialog; the caller closes it through dismissDialog, and the
 * back key also cancels it, while outside taps do not. A static flag stops show() from adding a
 * second copy until dismissDialog or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

public class DialogEncoder extends DialogFragment implements View.OnClickListener {

    private final static String TAG = "DialogEncoder";
    private Dialog dialog;
    private View view;
    private RelativeLayout mRelativeLayout;
    private Button mBtnCancel, mBtnConfirm;
    private DialogCallBack callBack;
    private TextView mTitle;
    private String title;
    private int titleColor = Color.BLACK;
    /**
     * A View visibility constant (VISIBLE, INVISIBLE or GONE) passed straight to setVisibility on
     * the confirm button; defaults to visible.
     */
    private int isShowConfirm = View.VISIBLE;
    private int isShowCancel = View.VISIBLE;
    private int messageColor = Color.BLACK;

    public int getIsShowConfirm() {
        return isShowConfirm;
    }

    public void setIsShowConfirm(int isShowConfirm) {
        this.isShowConfirm = isShowConfirm;
    }

    public int getIsShowCancel() {
        return isShowCancel;
    }

    public void setIsShowCancel(int isShowCancel) {
        this.isShowCancel = isShowCancel;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        // Inflated into group when one is given.
        view = inflater.inflate(R.layout.dialog_encoder, group);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mRelativeLayout = view.findViewById(R.id.rl_dialog_EncoderDialog);
        mBtnCancel = view.findViewById(R.id.btn_cancel_EncoderDialog);
        mBtnConfirm = view.findViewById(R.id.btn_confirm_EncoderDialog);
        mTitle = view.findViewById(R.id.tv_title_EncoderDialog);

        // These fields are read only at this moment, so setter calls made after the view exists do
        // not change what is shown.
        mTitle.setTextColor(titleColor);
        mTitle.setText(title);

        // Taps on this layout reach onClick, which matches no case for its id, so they close
        // nothing.
        mRelativeLayout.setOnClickListener(this);
        mBtnCancel.setVisibility(isShowCancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setVisibility(isShowConfirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_EncoderDialog:
                if (callBack != null) {
                    // No data is passed, and the dialog stays open until the caller closes it.
                    callBack.click(null);
                }
                break;
            case R.id.btn_cancel_EncoderDialog:
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
        }
    }


    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps are ignored, but setCancelable(true) still lets the back key cancel the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;
            params.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                //宽高
                int dialogWidth = dm.widthPixels;
                // The full display size in pixels, so the dialog fills the screen.
                int dialogHeight = dm.heightPixels;
                //设置宽高
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including a back-key cancel, passes through dismissDialog, which acts
        // only while the dialog still reports that it is showing.
        dismissDialog();
    }


    /**
     * 防止dialog重复显示
     */
    private static boolean isShow = false;

    public void dismissDialog() {
        // Public so callers can close the dialog after a button callback, since the buttons
        // themselves never close it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }


    public void show() {
        if (!isShow) {
            // Adds the fragment through BaseApp.activity's support fragment manager, which must be
            // set to an attached activity.
            this.show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when dismissDialog found the dialog already hidden, so a new
        // instance can show.
        isShow = false;
        super.onDestroy();
    }
}
