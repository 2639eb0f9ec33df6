/*
 * Asks for the administrator password and, on a match, turns on app-wide administrator rights for
 * five minutes. Confirm parses the entered text as an int and compares it with
 * BaseApp.AdministratorPwd. A match sets BaseApp.isAdministrator, schedules a Timer to clear it,
 * and calls the callback with the index given to thePageView. A mismatch or non-numeric entry
 * clears the flag and shows an error toast. Every press of confirm, an empty one included, closes
 * the dialog. The Timer posts its reset to mHandler, so the flag is cleared on the handler's
 * Looper thread.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理员密码输入
 */
public class DialogAdministrator extends DialogFragment {

    private static final String TAG = "DialogAdministrator";
    private Dialog dialog;
    /**
     * Position handed back through callBack.onItemClick after a correct password. It is set with
     * thePageView before showing and defaults to 0.
     */
    private int index = 0;

    private static final int REQ_CODE_PRJ = 1;
    private static final int RES_CODE_PRJ_OK = 1;
    private static final int RES_CODE_TASK = 2;
    private static final int RES_CODE_TASK_OK = 1;

    /**
     * Shared by all instances, so show() adds the dialog only when none is open.
     */
    private static boolean isShow = false;
    private AdministratorCallBack callBack;

    public void setCallBack(AdministratorCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_administrator, container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        final EditText etAdministrator = view.findViewById(R.id.et_administartor_pwd);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows the empty-password toast and closes without changing
                // isAdministrator.
                if (TextUtils.isEmpty(etAdministrator.getText().toString())) {
                    String mString = getResources().getString(R.string.toast_passwordempty);
                    Toast.makeText(getContext(), mString, Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    return;
                }
                boolean match;
                try {
                    // Input is trimmed before parsing, so " 01234 " compares as 1234. Anything
                    // that is not an int counts as a mismatch.
                    int pwd = Integer.parseInt(etAdministrator.getText().toString().trim());
                    match = pwd == BaseApp.AdministratorPwd;
                } catch (NumberFormatException e) {
                    match = false;
                }
                if (match) {
                    // callBack is used without a null check, so it must be set before confirm is
                    // pressed.
                    BaseApp.isAdministrator = true;
                    // Each successful entry starts its own Timer, and none is cancelled. An
                    // earlier timer still fires at its own five-minute mark, even after the dialog
                    // is closed.
                    onTime();
                    callBack.onItemClick(index);
                } else {
                    // A wrong password also revokes rights granted earlier.
                    BaseApp.isAdministrator = false;
                    String mToast = getResources().getString(R.string.toast_passworderror);
                    setToastMsg(mToast);
                }
                dismissDialog();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//点击外部不会被取消
        // Called on the fragment, so the back key closes the dialog while outside touches do not.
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
            // Dims the content behind to half and offsets the window vertically by the display
            // width. The code below then sizes it to the full display width and height from
            // DisplayMetrics.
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
            // A failure here only prints the trace, and the window keeps its default size.
            ex.printStackTrace();
        }
    }

    public void thePageView(int position) {
        this.index = position;
    }

    private void setToastMsg(String msg) {
        if (msg != null) {
            ToastUtil.showMsg("" + msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    BaseApp.isAdministrator = false;
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing if the dialog is missing or already hidden, leaving isShow for onDestroy to
        // clear.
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

    // 5分钟后取消管理员权限
    private void onTime() {
        Timer timer1 = new Timer();
        // 1000 ms × 60 × 5 = 300000 ms, that is five minutes.
        long delay1 = 1000 * 60 * 5;  //延迟delay1执行Timer
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so the flag change is
                // passed to mHandler rather than made here.
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, delay1);

    }

}
