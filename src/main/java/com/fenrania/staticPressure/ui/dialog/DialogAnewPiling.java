/*
 * Asks the user to confirm re-piling, with a caller-supplied title and message and cancel and
 * confirm buttons. The caller sets the callback, title and message before show(), since initView
 * copies the text into the TextViews only once, when the view is created. Confirm calls
 * callBack.click(null) and cancel calls callBack.cancel(). Neither button closes the dialog, which
 * is left to dismissDialog(), an outside touch or the back key. The static isShow flag blocks
 * repeat show() calls and is reset on dismissal, destruction or hiding.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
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
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 重新打桩确认
 */
public class DialogAnewPiling extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogAnewPiling";
    /**
     * Shared by all instances of this dialog. It guards show() against adding a second copy.
     */
    private static boolean isShow = false;
    private View view;
    private Dialog dialog;

    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTitle;
    private TextView mMessage;
    private String title;

    private String messge;
    private DialogCallBack callBack;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String msg) {
        this.messge = msg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_anewpiling_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mTitle = view.findViewById(R.id.tv_title_tipDialog);
        mMessage = view.findViewById(R.id.tv_message_tipDialog);
        // A title or message still null at this point leaves its TextView empty.
        mTitle.setText(title);
        mMessage.setText(messge);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Both callbacks are null-checked, so without one set the buttons do nothing.
                if (callBack != null) {
                    callBack.cancel();
                }
                break;

            case R.id.btn_confirm:
                if (callBack != null) {
                    callBack.click(null);
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An outside touch or the back key closes the dialog without calling callBack.cancel(),
        // since no cancel listener is set here.
        dialog.setCanceledOnTouchOutside(true);//点击外部可取消
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window mWindow = getDialog().getWindow();
            mWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams windowParams = mWindow.getAttributes();
            // Dims the content behind to half and moves the window down by the display width. It
            // then sets the window to the full display width and height.
            windowParams.dimAmount = 0.50f;
            windowParams.y = mWindow.getWindowManager().getDefaultDisplay().getWidth();
            mWindow.setAttributes(windowParams);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels * 1, dm.heightPixels * 1);
            }
        } catch (Exception ex) {
            // A failure in this window setup is only printed, and the dialog keeps its default
            // layout.
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing if the dialog was never created or is already hidden. In that case isShow
        // is cleared later by onDestroy or onHiddenChanged.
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
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment through a transaction clears isShow so that show() can add it again.
        if (hidden && isShow)
            isShow = false;
    }
}
