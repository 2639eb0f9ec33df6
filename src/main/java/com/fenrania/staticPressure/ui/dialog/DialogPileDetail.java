/*
 * Shows one pile point's design values in text boxes, read-only unless editing is enabled through
 * a constructor flag or setEnable. onCreateView inflates the layout, binds the widgets, applies
 * the enabled state and then fills the boxes from the PilePointModel. Cancel hands this dialog to
 * the callback. Confirm, when editing is enabled, first checks that seven fields are filled, then
 * parses them back into the same model object, then passes model, position and dialog to the
 * callback. Neither button closes the dialog itself, and a static isShow flag blocks a second show
 * until dismissDialog or onDestroy clears it.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.EditText;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;

/**
 * 桩基明细
 */
@SuppressLint("ValidFragment")
public class DialogPileDetail extends DialogFragment implements View.OnClickListener
{
    private static final String TAG = "DialogPileDetail";

    private EditText et_mailage, et_row, et_pileNo, et_designx, et_designy,
            et_elevation, et_diameter, et_drillLength, et_dpLength,
            et_cpLength, et_cooiletop, et_topheight;
    /**
     * Both buttons do nothing unless a callback has been set.
     */
    private Button import_btn_Cancel;
    private Button import_btn_Confirm;
    private DialogImportCallBack callBack;
    private Dialog dialog;
    /**
     * Static, so every DialogPileDetail instance shares it. It is set in show and cleared by
     * dismissDialog (when showing) or onDestroy.
     */
    private static boolean isShow = false;
    /**
     * The caller's model object. When editing is enabled, Confirm writes the parsed values into it
     * in place.
     */
    private PilePointModel pilePointModel;

    /**
     * Passed back unchanged in confirm so the caller knows which entry was edited.
     */
    private int position;
    /**
     * Read in onCreateView and in the confirm handler, so setEnable must be called before the view
     * is created to change which boxes accept input.
     */
    private boolean isEnable = false;// 控件的可用情况
    private View view;

    /**
     * With this constructor the model stays null. initData then throws on its first line and logs
     * the error, leaving every box empty.
     */
    public DialogPileDetail() {
    }

    /**
     * 默认只读界面
     *
     * @param pilePointModel 桩点信息model
     * @param position       编辑的序号
     */
    public DialogPileDetail(PilePointModel pilePointModel, int position)
    {
        this.pilePointModel = pilePointModel;
        this.position = position;
        // Same as the three-argument form with flag false.
        isEnable = false;
    }

    /**
     * 默认只读界面，如果可编辑请设置相关方法
     *
     * @param pilePointModel 桩点信息model
     * @param position       编辑的序号
     * @param flag           是否可编辑
     */
    @SuppressLint("ValidFragment")
    public DialogPileDetail(PilePointModel pilePointModel, int position, boolean flag)
    {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = flag;
    }

    /**
     * 设置控件的可编辑状态
     *
     * @param flag 是否可编辑
     */
    public void setEnable(boolean flag)
    {
        this.isEnable = flag;
    }

    /**
     * 确定和取消等回调函数
     *
     * @param callBack
     */
    public void setCallBack(DialogImportCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.dialog_import_detailed, container);
        initView(view);
        // The enabled state is applied before the boxes are filled.
        initEnable(isEnable);
        initData(pilePointModel);
        return view;
    }

    /**
     * 设置控件的可用状态,此界面显示桩基信息，默认只读
     *
     * @param flag 控件的可用性(默认只读)
     */
    private void initEnable(boolean flag)
    {
        // The mileage, row and pile number boxes are not touched here and keep whatever state the
        // layout gives them.
        et_designx.setEnabled(flag);
        et_designy.setEnabled(flag);
        et_elevation.setEnabled(flag);
        et_diameter.setEnabled(flag);
        et_drillLength.setEnabled(flag);
        et_dpLength.setEnabled(flag);
        et_cpLength.setEnabled(flag);
        et_cooiletop.setEnabled(flag);
        et_topheight.setEnabled(flag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // With ColorDrawable's ARGB value, alpha 0 makes the window background fully transparent,
        // so only the inflated layout is drawn.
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
            params.dimAmount = 0.5f;
            // The window attributes are changed and re-applied before the dialog is resized below.
            params.y = win.getWindowManager().getDefaultDisplay().getWidth();
            win.setAttributes(params);
            // safety check
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The window is sized to the whole display, for example 1080x1920.
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "onStart Exception:" + e.getMessage());
        }
    }

    /**
     * 绑定视图
     *
     * @param v 布局
     */
    private void initView(View v)
    {
        //Mailage   里程
        et_mailage = v.findViewById(R.id.et_mailage_dialog_import_detailed);
        //Row       排
        et_row = v.findViewById(R.id.et_pileRow_dialog_import_detailed);
        //PileName  桩号
        et_pileNo = v.findViewById(R.id.et_pileNo_dialog_import_detailed);
        //DesignX   设计X
        et_designx = v.findViewById(R.id.et_designx_dialog_import_detailed);
        //DesignY   设计Y
        et_designy = v.findViewById(R.id.et_designy_dialog_import_detailed);
        //Designh   设计标高
        et_elevation = v.findViewById(R.id.et_designh_dialog_import_detailed);
        //Diameter  桩径
        et_diameter = v.findViewById(R.id.et_diameter_dialog_import_detailed);
        //DrillLength  桩长
        et_drillLength = v.findViewById(R.id.et_drillLength_dialog_import_detailed);
        // DPLength    引孔深度
        et_dpLength = v.findViewById(R.id.et_dplength_dialog_import_detailed);
        //CPLength    填芯深度
        et_cpLength = v.findViewById(R.id.et_cplength_dialog_import_detailed);
        //COOILETOP   桩顶高程
        et_cooiletop = v.findViewById(R.id.et_cooiletop_dialog_import_detailed);
        //TOPHEIGHT   桩顶标高
        et_topheight = v.findViewById(R.id.et_topheight_dialog_import_detailed);

        // 取消
        import_btn_Cancel = v.findViewById(R.id.btn_cancel_dialog_import_detailed);
        //确定
        import_btn_Confirm = v.findViewById(R.id.btn_confirm_dialog_import_detailed);
        //设置监听事件
        import_btn_Cancel.setOnClickListener(this);
        import_btn_Confirm.setOnClickListener(this);
    }

    /**
     * 初始化相关值,et_row显示为行-列
     */
    public void initData(PilePointModel pp)
    {
        try
        {
            // Shown as row and sequence joined by a dash. For example, row 3 and sequence 12 give
            // "3-12".
            et_row.setText(pp.getRow() + "-" + pp.getSequence());
            et_mailage.setText(Tools.todkmile(pp.getMileValue(), "DK"));
            et_designx.setText(DecimalConvert.numberFormat(pp.getDesignX(), "0.00"));
            et_designy.setText(DecimalConvert.numberFormat(pp.getDesignY(), "0.00"));
            // Unlike the fields formatted with the "0.00" pattern, elevation and drill-hole depth
            // are written with String.valueOf and are not rounded.
            et_elevation.setText(String.valueOf(pp.getDesignH()));
            et_pileNo.setText(pp.getPileName() == null ? "" : pp.getPileName());
            et_drillLength.setText(DecimalConvert.numberFormat(pp.getDesignLength(), "0.00"));
            // The diameter is stored in thousandths and shown divided by 1000; the float cast
            // keeps the fraction. For example, 600 is shown as "0.60".
            et_diameter.setText(DecimalConvert.numberFormat((float) pp.getPileDiameter() / 1000, "0.00"));
            et_dpLength.setText(String.valueOf(pp.getDpLength()));
            et_cpLength.setText(DecimalConvert.numberFormat(pp.getCpLength(), "0.00"));
            et_cooiletop.setText(DecimalConvert.numberFormat(pp.getCooileTop(), "0.00"));
            et_topheight.setText(DecimalConvert.numberFormat(pp.getTopHeight(), "0.00"));
        }
        catch (Exception e)
        {
            // Because one try covers every field, a failure stops filling at that field and leaves
            // the later boxes as they were.
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.btn_cancel_dialog_import_detailed:
                if (callBack != null)
                {
                    callBack.cancel(this);
                }
                break;
            case R.id.btn_confirm_dialog_import_detailed:
                if (callBack != null)
                {
                    // 设置model的内容
                    if (isEnable)
                    {
                        String designX = et_designx.getText().toString();
                        String designY = et_designy.getText().toString();
                        String elevation = et_elevation.getText().toString();
                        String drilllength = et_drillLength.getText().toString();
                        String diameter = et_diameter.getText().toString();
                        String dplength = et_dpLength.getText().toString();
                        String cplength = et_cpLength.getText().toString();
                        // All seven boxes must be non-empty according to CharUtils.isEmpty. If any
                        // is empty, nothing is written and the callback is not called.
                        if (CharUtils.isEmpty(designX)
                                || CharUtils.isEmpty(designY)
                                || CharUtils.isEmpty(elevation)
                                || CharUtils.isEmpty(drilllength)
                                || CharUtils.isEmpty(diameter)
                                || CharUtils.isEmpty(dplength)
                                || CharUtils.isEmpty(cplength))
                        {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }
                        try
                        {
                            // Setters run one at a time, so a bad value in a later box leaves the
                            // earlier setters applied. For example, valid coordinates and
                            // elevation with drill-hole depth "abc" update X, Y and H before the
                            // error message appears.
                            pilePointModel.setDesignX(Double.parseDouble(designX));
                            pilePointModel.setDesignY(Double.parseDouble(designY));
                            pilePointModel.setDesignH(Float.parseFloat(elevation));
                            pilePointModel.setDpLength(Float.parseFloat(dplength));
                            pilePointModel.setCpLength(Float.parseFloat(cplength));
                            // The entered diameter is converted back to thousandths and truncated
                            // to an int. For example, "0.5" becomes 500.
                            pilePointModel.setPileDiameter((int) (Float.parseFloat(diameter) * 1000));
                            pilePointModel.setDesignLength(Float.parseFloat(drilllength));
                        }
                        catch (Exception e)
                        {
                            LogToFile.e(TAG, "" + e.getMessage());
                            ToastUtil.showMsg("输入数据不符合要求");
                            return;
                        }
                    }
                    // Receives the same model instance that was passed in, plus this dialog, so
                    // the callback can close it.
                    callBack.confirm(pilePointModel, position, this);
                }
                break;
        }
    }

    /**
     * 销毁对话框
     */
    public void dismissDialog()
    {
        // Only a shown dialog is closed and has the flag reset here. A cancel by back key or
        // outside touch is handled by onDestroy.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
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
            // Requires BaseApp.activity to be a live FragmentActivity. While any instance is
            // showing, further show calls are ignored.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the shared flag on every destroy path.
        isShow = false;
        super.onDestroy();
    }

    /**
     * cancel receives only this dialog. confirm also receives the model, which may have been
     * updated in place, and its position.
     */
    public interface DialogImportCallBack
    {
        /**
         * 取消
         */
        void cancel(DialogPileDetail dialogPileDetail);

        /**
         * 确认
         */
        void confirm(PilePointModel pp, int position, DialogPileDetail dialogPileDetail);
    }
}
