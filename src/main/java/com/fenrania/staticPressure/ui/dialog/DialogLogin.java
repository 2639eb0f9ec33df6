/*
 * Collects a user name and password in a dialog that cannot be closed by an outside tap or the
 * back key. The login button passes both fields to a DialogLoginCallBack, and the underlined
 * settings text asks the same callback to open settings. The dialog stays up after either action,
 * and only dismissDialog closes it. showDialog guards against adding a second copy through a
 * static flag that dismissDialog and onDestroy reset.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

public class DialogLogin extends DialogFragment implements View.OnClickListener {

    private final static String TAG = "DialogLogin";
    private Dialog dialog;
    private View view;
    private Button btnLogin;
    private DialogLoginCallBack callBack;
    private TextView tvSetting;
    private EditText etUserName;
    private EditText etPassword;


    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        view = inflater.inflate(R.layout.dialog_login, group);
        initView(view);
        return view;
    }

    private void initView(View view) {
        etUserName = view.findViewById(R.id.et_username_dialog_login);
        etPassword = view.findViewById(R.id.et_password_dialog_login);
        btnLogin = view.findViewById(R.id.btn_login_dialog_login);
        tvSetting = view.findViewById(R.id.tv_setting_dialog_login);

        // setFlags replaces every paint flag with the underline flag alone, so any other flags on
        // this text's paint are cleared.
        tvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvSetting.getPaint().setStyle(Paint.Style.FILL);

        btnLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }


    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor the back key close this dialog, so the caller must call
        // dismissDialog once login succeeds.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_dialog_login:
                if (callBack != null) {
                    // Raw field text is passed on untrimmed and may be empty; the dialog does no
                    // checking.
                    String username = etUserName.getText().toString();
                    String password = etPassword.getText().toString();
                    callBack.login(username, password);
                }
                break;
            case R.id.tv_setting_dialog_login:
                if (callBack != null) {
                    callBack.setting();
                }
                break;
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only calls super, so isShow is not cleared here; dismissDialog or onDestroy clears it.
        super.onDismiss(dialog);
    }

    /**
     * 防止dialog重复显示
     */
    private static boolean isShow = false;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Adds the fragment through BaseApp.activity's support fragment manager only while the shared
     * flag is clear.
     */
    public void showDialog() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }


    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * login receives the raw text of both fields, and setting is called when the underlined text
     * is tapped; the dialog stays open after either call.
     */
    public interface DialogLoginCallBack {
        void login(String username, String password);
        void setting();
    }
}
