/*
 * Shows a full-screen menu of six buttons and forwards each choice to a caller-supplied
 * DialogMenuCallBack, with an administrator check in between. Each button maps to a page code from
 * 1 to 6 and a flag saying whether administrator rights are required. jurisdiction closes the menu
 * first. It then dispatches the page through isJurisdiction at once if no rights are needed or
 * BaseApp.isAdministrator is true. Otherwise it hands the page code to a DialogAdministrator and
 * shows that dialog, whose AdministratorCallBack position is fed back into the same isJurisdiction
 * dispatch. A static isShow flag blocks a second show until dismissDialog or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 菜单对话框
 */
public class DialogMenu extends DialogFragment implements View.OnClickListener
{
    /**
     * Also used as the fragment tag when show adds this dialog.
     */
    private static final String TAG = "DialogMenu";
    private Dialog dialog;
    private Button mBtnProjectManagement, // 项目管理
            mBtnUpData, // 上传记录
            mBtnImportFile, // 导入文件
            mBtnCalibration, // 校准
            mBtnSetting, // 设置
            mBtnExit; // 退出
    /**
     * Must be set before any button is tapped, because isJurisdiction calls it without a null
     * check for codes 1 to 6.
     */
    private DialogMenuCallBack dialogMenuCallBack;
    private RelativeLayout layoutDialog;
    /**
     * Static and shared by every DialogMenu instance. show sets it, and dismissDialog (only when
     * showing) and onDestroy clear it.
     */
    private static boolean isShow = false;
    /**
     * One administrator prompt is created with the menu and reused for every protected button. Its
     * callback is attached in initViews.
     */
    private DialogAdministrator mAdministratorCFG = new DialogAdministrator();

    public void setDialogMenuCallBack(DialogMenuCallBack dialogMenuCallBack)
    {
        this.dialogMenuCallBack = dialogMenuCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_menu_cfg, container);
        initViews(v);
        return v;
    }

    /**
     * 绑定视图,监听相关事件
     *
     * @param v
     */
    private void initViews(View v)
    {
        mBtnProjectManagement = v.findViewById(R.id.btn_ProjectManagement);
        mBtnUpData = v.findViewById(R.id.btn_UpData);
        mBtnImportFile = v.findViewById(R.id.btn_ImportFile);
        mBtnCalibration = v.findViewById(R.id.btn_Calibration);
        mBtnSetting = v.findViewById(R.id.btn_setting);
        mBtnExit = v.findViewById(R.id.btn_exit);

        mBtnProjectManagement.setOnClickListener(this);
        mBtnUpData.setOnClickListener(this);
        mBtnImportFile.setOnClickListener(this);
        mBtnCalibration.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);

        layoutDialog = (RelativeLayout) v.findViewById(R.id.layout_dialog);
        // Tapping the outer layout closes the menu without choosing a page.
        layoutDialog.setOnClickListener(this);

        // The prompt's result is routed to administratorCallBack, so it only reaches
        // isJurisdiction once the menu's view has been built.
        mAdministratorCFG.setCallBack(administratorCallBack);
    }

    @Override
    public void onClick(View v)
    {
        // Mapping: project management 1, import file 2, and upload records 6 need no rights;
        // calibration 3, settings 4, and exit 5 require administrator rights.
        switch (v.getId())
        {
            case R.id.btn_ProjectManagement:
                jurisdiction(1, false);
                break;
            case R.id.btn_UpData:
                jurisdiction(6, false);
                break;
            case R.id.btn_ImportFile:
                jurisdiction(2, false);
                break;
            case R.id.btn_Calibration:
                jurisdiction(3, true);
                break;
            case R.id.btn_setting:
                jurisdiction(4, true);
                break;
            case R.id.btn_exit:
                jurisdiction(5, true);
                break;
            case R.id.layout_dialog:
                dismissDialog();
                break;
        }
    }

    /**
     * Treats the prompt's reported position as a page code. For example, 4 opens settings, and 0
     * shows the error toast.
     */
    private AdministratorCallBack administratorCallBack = new AdministratorCallBack()
    {
        @Override
        public void onItemClick(int position)
        {
            isJurisdiction(position);
        }
    };

    /**
     * 判断是否是管理员权限,是否需要提示登录
     *
     * @param thePageView        需要打开的界面(当前对话界面)
     * @param isNeedAdministrator 此界面时候需要管理权限
     */
    private void jurisdiction(int thePageView, boolean isNeedAdministrator)
    {
        // The menu is closed in every branch before the chosen page or the administrator prompt
        // opens.
        dismissDialog();
        if (isNeedAdministrator)
        {
            // 此界面是否需要管理员权限
            if (BaseApp.isAdministrator)
            {
                // 判断是否是管理员
                isJurisdiction(thePageView);
            }
            else
            {
                // The requested page code is handed to the prompt before it is shown.
                mAdministratorCFG.thePageView(thePageView);
                mAdministratorCFG.show();
            }
        }
        else
        {
            // 不需要管理员权限
            isJurisdiction(thePageView);
        }
    }

    /**
     * @param thePageView 需要打开的界面
     *                    0--空
     *                    1--项目管理
     *                    2--导入文件
     *                    3--校准
     *                    4--设置
     *                    5--退出
     *                    6--上传记录
     */
    private void isJurisdiction(int thePageView)
    {
        // Codes above 6 or below 0 match no case and only reach the dismissDialog call below.
        switch (thePageView)
        {
            case 0:
                // Code 0 opens no page and only shows an error message.
                ToastUtil.showMsg(getResources().getString(R.string.toast_error));
                break;
            case 1:
                dialogMenuCallBack.btn_ProjectManagement();
                break;
            case 2:
                dialogMenuCallBack.btn_ImportFile();
                break;
            case 3:
                dialogMenuCallBack.btn_Calibration();
                break;
            case 4:
                dialogMenuCallBack.btn_setting();
                break;
            case 5:
                dialogMenuCallBack.btn_exit();
                break;
            case 6:
                dialogMenuCallBack.btn_UpData();
                break;
        }
        // On paths through jurisdiction the menu is already closed, and dismissDialog does nothing
        // unless the dialog is still showing.
        dismissDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Stored so dismissDialog can close this exact Dialog.
        dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the fragment sets the dialog content, when window
        // features may still be requested.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            Window win = getDialog().getWindow();
            win.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams params = win.getAttributes();
            // Half-strength dimming behind the menu.
            params.dimAmount = 0.5f;
            params.y = win.getWindowManager().getDefaultDisplay().getWidth();
            win.setAttributes(params);
            // safety check
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                int width = 1;
                int height = 1;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // A factor of 1 keeps the window at the full display size. For example, 720x1280
                // stays 720x1280.
                width = dm.widthPixels * width;
                height = dm.heightPixels * height;
                dialog.getWindow().setLayout(width, height);
            }
        }
        catch (Exception e)
        {
            // Sizing failures are only logged, and the menu stays at its default size.
            Log.e(TAG, "onStart:" + e.getMessage());
        }
    }

    /**
     * 销毁对话框
     */
    public void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            // Only reset when a shown dialog was actually closed here. A back-key or outside-touch
            // cancel is covered by onDestroy.
            isShow = false;
        }
    }

    /**
     * 显示对话框
     */
    public void show()
    {
        if (!isShow)
        {
            // Requires BaseApp.activity to be a live FragmentActivity. While any menu is up,
            // further show calls are ignored.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy()
    {
        // Always clears the shared flag, so a cancelled menu can be shown again.
        isShow = false;
        super.onDestroy();
    }

    /**
     * One method per page code from 1 to 6. Each is invoked after the administrator check for that
     * code has passed.
     */
    public interface DialogMenuCallBack
    {
        /**
         * 项目管理
         */
        void btn_ProjectManagement();

        /**
         * 导入文件
         */
        void btn_ImportFile();

        /**
         * 校准
         */
        void btn_Calibration();

        /**
         * 设置
         */
        void btn_setting();

        /**
         * 退出
         */
        void btn_exit();

        /**
         * Invoked for page code 6, from the upload-records button.
         */
        void btn_UpData();
    }
}
