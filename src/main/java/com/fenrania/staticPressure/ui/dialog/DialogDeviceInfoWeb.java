/*
 * Shows a list of terminals from a device response and reports the one the user taps as a
 * DeviceInfoModel. The caller sets the list with setDataBeans and the callback with setCallBack
 * before show(). initView hands that list to the adapter, and the item handler reads from the same
 * field when an item is tapped. Tapping an item or the outer layout closes the dialog, and a touch
 * outside also cancels it. A static isShow flag shared by all instances blocks a second show()
 * until dismissDialog or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bean.RespDeviceBean;
import com.tj.cn.baseframework.po.DeviceInfoModel;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.adapter.DeviceInfoWebAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备的Dialog
 */
public class DialogDeviceInfoWeb extends DialogFragment {
    private static final String TAG = "DialogDeviceInfoCFG";
    private DialogDeviceWebCallBack mCallBack;
    private ListView mRvWorkSiteLayout;
    private DeviceInfoWebAdapter mAdapter;
    private RelativeLayout mRlDeviceLayout;
    /**
     * The adapter receives this reference in initView, and taps are looked up here by position. If
     * setDataBeans replaces the list after the view is built, the list shown and the list read can
     * differ.
     */
    private List<RespDeviceBean.DataBean.TerminalListBean> mList = new ArrayList<>();
    private Dialog dialog;
    private static boolean isShow = false;

    public void setCallBack(DialogDeviceWebCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setDataBeans(List<RespDeviceBean.DataBean.TerminalListBean> list) {
        this.mList = list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_device_cfg, container);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        mRvWorkSiteLayout = contentView.findViewById(R.id.rv_WorkSiteLayout);
        mRlDeviceLayout = contentView.findViewById(R.id.rl_deviceLayout);
        // A tap on the outer layout closes the dialog without reporting a choice.
        mRlDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mAdapter = new DeviceInfoWebAdapter(getContext(), mList);
        mRvWorkSiteLayout.setAdapter(mAdapter);
        mRvWorkSiteLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which only matches the row tapped while mList
                // is the list the adapter holds. Only the id, code and vendor are copied into the
                // model, and mCallBack must be set before any item is tapped.
                RespDeviceBean.DataBean.TerminalListBean bean = mList.get(position);
                DeviceInfoModel model = new DeviceInfoModel();
                model.setTerminalId(bean.getTerminalid());
                model.setTerminalCode(bean.getTerminalcode());
                model.setVendor(bean.getVendor());
                mCallBack.setDeviceInfo(position, model);
                dismissDialog();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, which has not happened yet at
        // this point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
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
            // Dims the screen behind at half strength. params.y is set to the display width in
            // pixels, and the window is then sized to the full display width and height taken from
            // the activity's metrics.
            params.dimAmount = 0.5f;
            WindowManager wm = window.getWindowManager();
            params.y = wm.getDefaultDisplay().getWidth();
            window.setAttributes(params);

            // 这里设置显示的宽高
            Dialog dialog = getDialog();
            if (dialog != null) {

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels * 1, dm.heightPixels * 1);
            }
        } catch (Exception e) {
            // Any failure while sizing is only printed, and the window keeps whatever attributes
            // were already applied.
            e.printStackTrace();
        }

    }

    public void dismissDialog() {
        // Closes the dialog only while it is showing, and only then clears the flag.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            DialogDeviceInfoWeb.isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // The fragment tag reuses the TAG string. This relies on BaseApp.activity, and the
            // flag is set after the call so repeated calls are ignored.
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogDeviceInfoCFG");
            DialogDeviceInfoWeb.isShow = true;
        }

    }


    @Override
    public void onDestroy() {
        // A cancel by touching outside does not go through dismissDialog, so this reset is what
        // frees the flag in that case.
        DialogDeviceInfoWeb.isShow = false;
        super.onDestroy();
    }

    public interface DialogDeviceWebCallBack {
        void setDeviceInfo(int index, DeviceInfoModel model);
    }
}
