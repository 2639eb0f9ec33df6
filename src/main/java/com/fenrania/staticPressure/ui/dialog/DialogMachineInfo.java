/*
 * Lets the user pick one machine from a list shown in a full-screen dialog fragment. The caller
 * passes the entries through setDataBeans and a listener through setCallBack, then calls show.
 * onCreateView builds an adapter over that list. Tapping a row copies its machine fields into a
 * new PipeMachine and passes it, with the row index, to the listener before the dialog closes. A
 * static isShow flag stops a second show until dismissDialog or onDestroy clears it.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.baseframework.po.PipeMachine;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.adapter.MachineInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择机型的弹窗
 */
public class DialogMachineInfo extends DialogFragment
{
    /**
     * Also used as the fragment tag when show adds this dialog to the fragment manager.
     */
    private static final String TAG = "DialogMachineInfo";

    private MachineInfoAdapter mAdapter; // 数据适配器
    private Dialog dialog; // 弹出对话框
    private ListView mLvMachines;
    private RelativeLayout mRlMahineTitle; // 标题的父布局
    /**
     * Static, so every DialogMachineInfo instance shares it. show sets it, dismissDialog clears it
     * only if the dialog was actually showing, and onDestroy always clears it.
     */
    private static boolean isShow = false;
    private DialogMachineCallBack mCallBack;

    /**
     * Starts as an empty list so the adapter has something to bind even if setDataBeans is never
     * called.
     */
    private List<RespMachineBean.DataBean.MachineListBean> mList = new ArrayList<>();

    public DialogMachineInfo()
    {

    }

    /**
     * 初始化回调函数
     *
     * @param callBack
     */
    public void setCallBack(DialogMachineCallBack callBack)
    {
        this.mCallBack = callBack;
    }

    public void setDataBeans(List<RespMachineBean.DataBean.MachineListBean> list)
    {
        // Only the reference is stored. It must be set before onCreateView, because the adapter is
        // built from the list held at that moment. The row-click handler reads this field, so a
        // later call changes what a click looks up but not the list the adapter was given.
        mList = list;
    }

    /**
     * 绑定视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_machine, container);
        initView(v);
        return v;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view)
    {
        mLvMachines = view.findViewById(R.id.lv_machines_machineinfo);
        mRlMahineTitle = view.findViewById(R.id.rl_title_machineinfo);
        mRlMahineTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });
        // The adapter and the click handler share mList, so adapter row positions line up with
        // list indexes.
        mAdapter = new MachineInfoAdapter(getContext(), mList);
        mLvMachines.setAdapter(mAdapter);
        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position indexes mList directly. For example, tapping the third row
                // reads mList.get(2).
                RespMachineBean.DataBean.MachineListBean machineListBean = mList.get(position);
                PipeMachine pm = new PipeMachine();
                pm.setMachineCode(machineListBean.getMachinecode());
                pm.setMachineType(machineListBean.getMachinetype());
                pm.setMachineModel(machineListBean.getMachinemodel());
                pm.setPipeDiameter(machineListBean.getPipediameter());
                pm.setMachineId(machineListBean.getMachineid());
                // mCallBack must be set before any row is tapped. The row index is passed as the
                // listener's type argument.
                mCallBack.setMachineInfo(position, pm);
                dismissDialog();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Kept in a field so dismissDialog can close this same Dialog later.
        dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the fragment sets the dialog's content view, which
        // is when window features must be requested.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Together with the line above, both an outside touch and the back key cancel the dialog.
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
            // Dims the screen behind the window to half strength.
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

                // The factor of 1 keeps the full display size. For example, a 1080x1920 display
                // gives a 1080x1920 window.
                width = dm.widthPixels * width;
                height = dm.heightPixels * height;
                dialog.getWindow().setLayout(width, height);
            }
        }
        catch (Exception e)
        {
            // A failure while sizing the window is only printed, and the dialog stays at its
            // default size.
            e.printStackTrace();
        }
    }

    /**
     * 销毁对话框
     */
    public void dismissDialog()
    {
        // isShow is reset only when a shown dialog is closed here. Closing by back key or outside
        // touch relies on onDestroy instead.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 对话框显示
     */
    public void show()
    {
        // Because the flag is static, a show call from any instance is ignored while another
        // instance's dialog is up.
        if (!isShow)
        {
            // Requires BaseApp.activity to hold a FragmentActivity whose support fragment manager
            // can host the dialog.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the flag on every destroy path, including cancels that never go through
        // dismissDialog.
        isShow = false;
        super.onDestroy();
    }

    /**
     * Called once per row selection, with the row index and a PipeMachine built from that row.
     */
    public interface DialogMachineCallBack
    {
        void setMachineInfo(int type, PipeMachine pipeMachine);
    }
}
