/*
 * Shows a list of PilingZoneModel items in a full-screen dialog and passes the tapped item, with
 * its position, to a DialogIntervalCallBack. The list must be given through setDataBeans before
 * the view is created, because initView builds the adapter from it only once; with no list, the
 * ListView stays empty. Tapping an item or the surrounding layout closes the dialog, and so do an
 * outside touch and the back key. A static flag stops show() from adding a second copy until
 * dismissDialog or onDestroy clears it.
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

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.adapter.DialogIntervalAdapter;

import java.util.List;

public class DialogInterval extends DialogFragment {

    private final static String TAG = "DialogWorkSiteList";
    private Dialog dialog;
    private RelativeLayout mRlPileList;
    private ListView mLvPileList;
    private DialogIntervalAdapter mAdapter;
    private DialogIntervalCallBack mCallBack;
    /**
     * The same list object goes to the adapter and is indexed on item clicks, so a row position
     * matches the item handed to the callback.
     */
    private List<PilingZoneModel> mDataBeans;

    public void setCallBack(DialogIntervalCallBack callBack) {
        mCallBack = callBack;
    }

    public void setDataBeans(List<PilingZoneModel> dataBeans) {
        this.mDataBeans = dataBeans;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_interval_cfg, group);
        initView(view);
        return view;

    }

    private void initView(View view) {
        mLvPileList = view.findViewById(R.id.lv_PileList);
        mRlPileList = view.findViewById(R.id.rl_PileList);

        mRlPileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout closes the dialog without calling the callback.
                dismissDialog();
            }
        });
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null callback or list throws here and is caught; the finally block closes the
                // dialog whether or not the callback ran.
                try {
                    PilingZoneModel bean = mDataBeans.get(position);
                    mCallBack.setIntervalClick(position, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        });
        // With no list, no adapter is set and the list shows no rows.
        if (mDataBeans != null) {
            mAdapter = new DialogIntervalAdapter(getContext(), mDataBeans);
            mLvPileList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An outside touch and the back key both close the dialog.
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
            params.dimAmount = 0.5f;
            params.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                //宽高

                int dialogWidth = 1 * dm.widthPixels;
                // A factor of 1 keeps the full display size, so the dialog fills the screen.
                int dialogHeight = 1 * dm.heightPixels;
                //设置宽高
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public void show() {
        if (!isShow) {
            // Needs BaseApp.activity to be an attached activity whose support fragment manager can
            // add the fragment.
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
     * Called once for each item tap with the row index and the item at that index, before the
     * dialog closes.
     */
    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel bean);
    }
}
