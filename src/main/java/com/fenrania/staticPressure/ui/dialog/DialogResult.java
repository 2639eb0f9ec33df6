/*
 * Shows a full-screen dialog for one pile's stored result: its identity fields, its depth and
 * hammer totals, and a list of its pipe sections that can be edited, added or deleted once a
 * hidden edit mode is on. Edits go straight to the database through the pipe and result DAOs,
 * while the in-memory pipe list, shared with the list adapter, is kept sorted by pipe order and
 * refreshed. Three background tasks hang off the buttons. One sends process rows, pipes and the
 * result to the IoT server held by the CAN bus sensor node. One sends pipes and a summary to the
 * ZhuYanServer entry. One wipes the pile's process, hammer and pipe rows, replays the saved raw
 * data file and rebuilds the result row. The rebuild writes a report into that row, and the upload
 * builders read the row's fields back out into request beans.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqTubeDataBean;
import com.tj.cn.baseframework.bean.ReqZhuYanResultDataBean;
import com.tj.cn.baseframework.bean.ReqZhuYanTubeDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.Assembly4HammerJYZMock6;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.zhuyan.ZhuYanServer;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.HammerProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.adapter.PipeAdapter;
import com.fenrania.staticPressure.ui.view.DialogUtils;
import com.fenrania.staticPressure.ui.view.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The lint check is suppressed because one constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class DialogResult extends DialogFragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the fragment tag passed to the fragment manager in show().
     */
    private static final String TAG = "DialogResult";

    /**
     * Caller's hook. cancel() runs after the cancel button closes the dialog. click(msg) runs only
     * when the IoT upload task finishes with success.
     */
    private DialogCallBack callBack;

    /**
     * Leaves entity null and pipes empty. initData then throws on the first field it reads, and
     * its catch leaves every text field blank.
     */
    public DialogResult() {
    }

    /**
     * Copies the given pipes into this dialog's own list, which is the list the adapter is built
     * on. Every later add, remove and sort here therefore changes what the list view shows,
     * without touching the caller's list object. The context is kept for the progress HUDs the
     * tasks create.
     */
    @SuppressLint("ValidFragment")
    public DialogResult(ResultModel entity, List<PipeModel> pipes,Context context) {
        this.mContext = context;
        this.entity = entity;
        this.pipes.clear();
        this.pipes.addAll(pipes);
    }

    /**
     * Set in onCreateDialog. dismiss() acts only while this exists and is showing.
     */
    private Dialog mDialog;
    /**
     * Static, so it is shared by every instance of this class. While it is true, show() on any
     * instance does nothing. It is cleared by dismiss() and by onDestroy().
     */
    private static boolean isShow;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    private View view;
    private EditText tv_pileNumber, tv_PileName, tv_PileDiameter, tv_DesignPileLength, mEtPileDepth, mEtAllHammer, mEtPileDepthed, mEtPileTopHeight;
    private Button mBtnAddPipe, mBtnUpload,mBtnUpdate,mBtnCancel,mBtnReBuild,mBtnUploadZhuYan;
    private PipeAdapter adapter;
    private ListView lvPipes;
    /**
     * Backs the adapter. After every add or edit it is re-sorted ascending by pipe order.
     */
    private List<PipeModel> pipes = new ArrayList<>();
    private ResultModel entity;
    private Context mContext;
    /**
     * Counts taps on the title toward the edit-mode toggle and is reset to 0 each time the mode
     * flips. It is separate from the local count in the update case of onClick.
     */
    private int count = 0;
    private TextView tv_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initData fills them, so initView runs first. Inflating with
        // a null parent means the layout params of the XML root are not resolved against a
        // container.
        view = inflater.inflate(R.layout.dialog_result_cfg, null);
        initView(view);
        initData();
        return view;
    }

    /**
     * Looks up every view and wires every listener. It decides the ZhuYan button's visibility
     * once, when the view is created; the server registration is not checked again while the
     * dialog stays open.
     */
    private void initView(View layout) {
        mEtPileDepthed = (EditText) layout.findViewById(R.id.et_PileDepthed);
        mEtPileTopHeight = (EditText) layout.findViewById(R.id.et_PileTopHeight);
        mBtnReBuild = (Button) layout.findViewById(R.id.btn_reBuild_result);
        mBtnReBuild.setOnClickListener(this);
        mBtnUploadZhuYan = (Button) layout.findViewById(R.id.btn_uploadZhuYan_result);
        // The ZhuYan upload button is visible only when the CAN bus has a sensor node and that
        // node returns an entry for SSM_ZHUYAN.
        if (CanBus.Instance().getSsm() != null && ((ZhuYanServer)CanBus.Instance().getSsm().get("SSM_ZHUYAN")) != null){
            mBtnUploadZhuYan.setVisibility(View.VISIBLE);
        }else {
            mBtnUploadZhuYan.setVisibility(View.GONE);
        }
        mBtnUploadZhuYan.setOnClickListener(this);
        lvPipes = (ListView) layout.findViewById(R.id.lv_pipes_result);
        // The adapter is given the pipes list itself, so any change made to that list appears
        // after notifyDataSetChanged.
        adapter = new PipeAdapter(getContext(), pipes);
        lvPipes.setAdapter(adapter);
        lvPipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the pipe editor only in edit mode. Edit mode is read from the add
                // button's visibility rather than from a separate flag.
                if (mBtnAddPipe.getVisibility() == View.VISIBLE) {
                    final PipeModel model = pipes.get(position);
                    EditPipeDialog dialog = new EditPipeDialog();
                    dialog.setPipeModel(model);
                    dialog.setCallBack(new EditPipeDialog.DialogInputCallBack() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void editConfirm(PipeModel pMtem,EditPipeDialog dialog) {
                            dialog.dismissDialog();
                            try {
                                // Writes the edited pipe with the REPLACE strategy, selected by
                                // UUID and pipe order, so the stored row for that pair is
                                // overwritten. The first list entry with the same order then gets
                                // the new hammer count and length. Its order cannot change here,
                                // because the entry was found by matching on that order.
                                new PipeDaoImpl().insert(new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{pMtem.getUUID(),String.valueOf(pMtem.getPipeOrder())}).build(), Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int i) {
                                        return pMtem.getContentValues();
                                    }
                                });
                                ToastUtil.showMsg("更新成功");
                                for (PipeModel pp : pipes) {
                                    if (pp.getPipeOrder() == pMtem.getPipeOrder()) {
                                        pp.setPipeOrder(pMtem.getPipeOrder());
                                        pp.setAllHammer(pMtem.getAllHammer());
                                        pp.setPipeLen(pMtem.getPipeLen());
                                        break;
                                    }
                                }
                                // Re-sorting by ascending pipe order keeps the display in section
                                // order. For example, orders 3, 1, 2 are shown as 1, 2, 3.
                                Collections.sort(pipes, new Comparator<PipeModel>() {
                                    @Override
                                    public int compare(PipeModel o1, PipeModel o2) {
                                        return Integer.compare(o1.getPipeOrder(), o2.getPipeOrder());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void addConfirm(final int order, final PipeModel model, EditPipeDialog dialog) {
                            dialog.dismissDialog();
                            try {
                                PipeDao pipeDao = new PipeDaoImpl();
                                pipeDao.delete(new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{model.getUUID(),String.valueOf(order)}).build(), null);

                                // Removes only the first entry that matches, the one that
                                // corresponds to the single row the delete targets.
                                Iterator<PipeModel> iterator = pipes.iterator();
                                while (iterator.hasNext()){
                                    if (iterator.next().getPipeOrder() == order){
                                        iterator.remove();
                                        break;
                                    }
                                }

                                pipeDao.insert(new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{model.getUUID(), String.valueOf(model.getPipeOrder())}).build(), Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int i) {
                                        return model.getContentValues();
                                    }
                                });

                                ToastUtil.showMsg("修改序号成功");
                                pipes.add(model);
                                Collections.sort(pipes, new Comparator<PipeModel>() {
                                    @Override
                                    public int compare(PipeModel o1, PipeModel o2) {
                                        return Integer.compare(o1.getPipeOrder(), o2.getPipeOrder());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }

                        }

                        @Override
                        public void cancel(EditPipeDialog dialog) {
                            dialog.dismissDialog();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // A long press asks for confirmation, then deletes the pipe's row by UUID and order and
        // drops the first list entry with that order. Returning true consumes the long press in
        // both modes, so no item click follows it.
        lvPipes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBtnAddPipe.getVisibility() == View.VISIBLE) {
                    final PipeModel model = pipes.get(position);
                    final DialogTip tip = new DialogTip();
                    tip.setMessage("是否删除该节");
                    tip.setTitle("提示");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void click(Object params) {
                            tip.dismissDialog();
                            try {
                                String uuid = model.getUUID();
                                final int order = model.getPipeOrder();

                                // The callback body is empty, so the list update and the success
                                // toast follow the delete call directly, without looking at its
                                // reported outcome.
                                new PipeDaoImpl().delete(new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(order)}).build(), new DeleteCallback() {
                                    @Override
                                    public void deleteReal(boolean b, int i) {

                                    }
                                });

                                Iterator<PipeModel> iterator = pipes.iterator();
                                while (iterator.hasNext()){
                                    if (iterator.next().getPipeOrder() == order){
                                        iterator.remove();
                                        break;
                                    }
                                }

                                adapter.notifyDataSetChanged();
                                ToastUtil.showMsg("删除成功");
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
                return true;
            }
        });
        tv_title = (TextView)layout.findViewById(R.id.tv_Title);
        // 连续点击标题切换编辑模式
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post-increment compares the old value. Taps one through six only count; on
                // the seventh tap the old value 6 is greater than 5, the mode flips and the
                // counter resets. Entering edit mode shows the add and update buttons and unlocks
                // the depth and hammer fields. Leaving it hides and locks them again.
                if (count ++ > 5){
                    if (mBtnAddPipe.getVisibility() == View.VISIBLE){
                        mBtnAddPipe.setVisibility(View.GONE);
                        mBtnUpdate.setVisibility(View.GONE);
                        mEtPileDepth.setEnabled(false);
                        mEtAllHammer.setEnabled(false);
                        count = 0;
                    }else {
                        mBtnAddPipe.setVisibility(View.VISIBLE);
                        mBtnUpdate.setVisibility(View.VISIBLE);
                        mEtPileDepth.setEnabled(true);
                        mEtAllHammer.setEnabled(true);
                        count = 0;
                    }
                }
            }
        });
        tv_pileNumber = (EditText) layout.findViewById(R.id.tv_pileNumber);
        tv_PileName = (EditText) layout.findViewById(R.id.tv_PileName);
        tv_PileDiameter = (EditText) layout.findViewById(R.id.tv_PileDiameter);
        tv_DesignPileLength = (EditText) layout.findViewById(R.id.tv_DesignPileLength);
        mEtPileDepth = (EditText) layout.findViewById(R.id.et_PileDepth);
        mEtAllHammer = (EditText) layout.findViewById(R.id.et_AllHammer);
            mBtnCancel = (Button)layout.findViewById(R.id.btn_Cancel);
        mBtnUpdate = (Button)layout.findViewById(R.id.btn_update_result);
        mBtnAddPipe = (Button) layout.findViewById(R.id.btn_AddPipe_dialogResult);
        mBtnUpload = (Button) layout.findViewById(R.id.btn_upload_result);
        mBtnCancel.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mBtnAddPipe.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
    }

    /**
     * Fills the fields from entity. The diameter is divided by 1000, so a stored 600 shows as 0.6.
     * The hammer field shows avliftspd, which is the same field the update button writes back from
     * it. An exception stops the filling at the failing field and is only printed.
     */
    private void initData() {
        try {
            tv_pileNumber.setText(entity.getUUID());
            tv_PileName.setText(entity.getPileNo());
            tv_PileDiameter.setText(String.valueOf(entity.getPileDiameter() / 1000f));
            tv_DesignPileLength.setText(String.valueOf(entity.getDesignL()));
            mEtPileDepth.setText(DecimalConvert.numberFormat(entity.getPileDepth(), "0.00"));
            mEtAllHammer.setText(DecimalConvert.numberFormat(entity.getAvliftspd(), "0"));
            mEtPileTopHeight.setText(DecimalConvert.numberFormat(entity.getTopHeight(), "0.00"));
            mEtPileDepthed.setText(DecimalConvert.numberFormat(entity.getCooileTop(), "0.00"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // requestFeature must be called before the dialog's content is set, which is why it runs
        // here, straight after the base dialog is created, and not in onStart. With both cancel
        // settings on, an outside touch or the back key closes the dialog.
        mDialog = super.onCreateDialog(savedInstanceState);
        // 点击外部区域可移除
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        setCancelable(true);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onStart() {
        // Runs each time the dialog becomes visible. It dims the background to 0.5, sets the
        // window's vertical offset to the display width in pixels, and sizes the window to the
        // full display metrics, for example 1080 by 1920 on such a screen. Any exception is
        // printed, and the window keeps its previous layout.
        super.onStart();
        try {
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.5f;   //背景的暗度，0为完全透明，1为全黑
            lp.y = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Cancel:
                // Closes the dialog first, then notifies the caller through cancel() if a callback
                // is set.
                this.dismiss();
                if (callBack != null){
                    callBack.cancel();
                }
                break;
            case R.id.btn_update_result:
                String strPileDapth = mEtPileDepth.getText().toString();
                String strAllHammer = mEtAllHammer.getText().toString();
                // Both fields are required. Text that does not parse (for example "1.5" in the
                // hammer field) is rejected with a toast.
                if (TextUtils.isEmpty(strPileDapth) || TextUtils.isEmpty(strAllHammer)){
                    ToastUtil.showMsg("成桩深度与总锤数不可为空");
                    return;
                }
                float pileDepth;
                int allHammer;
                try {
                    pileDepth = Float.parseFloat(strPileDapth);
                    allHammer = Integer.parseInt(strAllHammer);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("成桩深度或总锤数格式错误");
                    return;
                }
                // The parsed values go into entity before the write, so the in-memory result and
                // the stored row agree. The local count sums every pipe's hammer count into
                // sinkAvgCurrent; for example, pipes with 120, 95 and 140 hammers give 355.
                // buildResult later sends that field as the total hammer count.
                entity.setPileDepth(pileDepth);
                entity.setAvliftspd(allHammer);
                int count = 0;
                for (PipeModel pipe:pipes){
                    count += pipe.getAllHammer();
                }
                entity.setSinkAvgCurrent(count);
                final ResultDao resultDao = new ResultDaoImpl();
                String uuid = entity.getUUID();
                // The row is matched on UUID alone. The rebuild path writes the result row matched
                // on UUID, terminal id and machine id.
                resultDao.update(new SqlParam.Builder(ResultModel.class.getSimpleName()).selection("UUID = ?", new String[]{uuid}).build(), new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int i) {
                        return entity.getContentValues();
                    }
                });
                ToastUtil.showMsg("更新完成");
                this.dismiss();
                break;
            case R.id.btn_AddPipe_dialogResult:
                // A new pipe starts with the result's UUID and pile name and order 0. Whatever
                // order the editor returns becomes its key. addConfirm counts stored rows with the
                // same selection the insert then uses, so an order already stored for this UUID is
                // refused rather than replaced.
                PipeModel pipeModel = new PipeModel();
                pipeModel.setUUID(entity.getUUID());
                pipeModel.setPileName(entity.getPileNo());
                pipeModel.setPipeOrder(0);
                EditPipeDialog dialog = new EditPipeDialog();
                dialog.setPipeModel(pipeModel);
                dialog.setCallBack(new EditPipeDialog.DialogInputCallBack() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void addConfirm(int order, PipeModel pMtem, EditPipeDialog dialog) {
                        dialog.dismissDialog();
                        try {
                            PipeDao pipeDao = new PipeDaoImpl();
                            SqlParam params = new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{pMtem.getUUID(), String.valueOf(pMtem.getPipeOrder())}).build();
                            int i = pipeDao.queryCount(params);
                            if (i > 0) {
                                ToastUtil.showMsg("当前桩节已存在,无法新增");
                                return;
                            }
                            pipeDao.insert(params, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int i) {
                                    return pMtem.getContentValues();
                                }
                            });

                            pipes.add(pMtem);
                                Collections.sort(pipes, new Comparator<PipeModel>() {
                                    @Override
                                    public int compare(PipeModel o1, PipeModel o2) {
                                        return Integer.compare(o1.getPipeOrder(), o2.getPipeOrder());
                                    }
                                });
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMsg("增加成功");
                        } catch (Exception e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void cancel(EditPipeDialog dialog) {
                        dialog.dismissDialog();
                    }

                    // This button only adds pipes, so an edit confirmation from its editor does
                    // nothing.
                    @Override
                    public void editConfirm(PipeModel pMtem, EditPipeDialog dialog) {

                    }
                });
                dialog.show();
                break;
            case R.id.btn_upload_result:
                // Each press creates its own HUD and its own task instance, both bound to the
                // context passed into the constructor.
                KProgressHUD hud = new KProgressHUD(mContext);
                hud.setLabel("加载中...");
                new uploadResult(hud,entity).execute();
                break;
            case R.id.btn_uploadZhuYan_result:
                 hud = new KProgressHUD(mContext);
                hud.setLabel("加载中...");
                new uploadZhuYanResult(hud,entity).execute();
                break;
            case R.id.btn_reBuild_result:
                // Asks for confirmation first, because the task deletes this pile's process,
                // hammer and pipe rows before regenerating them. Only the confirm path starts the
                // task.
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("重新构建");
                dialogTip.setMessage("请注意，该操作将删除所有数据根据原始数据重新生成");
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object params) {
                        dialogTip.dismissDialog();

                        KProgressHUD hud = new KProgressHUD(mContext);
                        hud.setLabel("加载中...");
                        new reBuildTask(hud).execute();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();

                break;
        }
    }

    @Override
    public void dismiss() {
        // Closes the held dialog directly instead of going through the fragment. The flag is
        // cleared here only if the dialog was showing; onDestroy clears it in any case.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Uses the fragment manager of the activity held in BaseApp.activity, so that field must be
     * set. The static flag stops a second instance from being shown while one is marked shown.
     */
    public void show(){
        if (!isShow){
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
     * Sends, for each pipe of the result in pipe order, its process rows and then the pipe itself,
     * and finally the result summary, to the server found under SSM_IOT. Each process and pipe
     * send waits 20 ms first. pipeCount and the value passed to publishProgress both count down,
     * so the HUD shows how much is left.
     */
    @SuppressLint("StaticFieldLeak")
    class uploadResult extends AsyncTask<Void,Integer,Boolean>{
        private String msg;
        private  KProgressHUD hud;
        private int pipeCount = 0;
        private ResultModel resultModel;

        uploadResult(KProgressHUD hud,ResultModel resultModel){
            this.hud = hud;
            this.resultModel = resultModel;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            String label = "当前桩管数:" + pipeCount + "\r\n当前节过程数:" + values[0];
            hud.updateLabel(label);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (resultModel == null){
                    msg = "当前成果无效";
                    return false;
                }


                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null){
                    IotServer iotServer = (IotServer)ssmNode.get("SSM_IOT");
                    String uuid = resultModel.getUUID();
                    PipeDao pipeDao = new PipeDaoImpl();
                    // Pipes are read back from the database by UUID, ordered by PipeOrder, rather
                    // than taken from the dialog's list. That order fixes the upload sequence.
                    SqlParam param = new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ?", new String[]{uuid}).orderBy("PipeOrder").build();
                    List<PipeModel> q1 = pipeDao.queryAll(param);
                    pipeCount = q1.size();
                    for (PipeModel pipe : q1){
                        PilingProcessDaoImpl processDao = new PilingProcessDaoImpl();
                        SqlParam param1 = new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(pipe.getPipeOrder())}).orderBy("OrderNumber").build();
                        List<PilingProcessModel> q2 = processDao.queryAll(param1);
                        int processCount = q2.size();
                        // Progress is published before the decrement. A pipe with 4 process rows
                        // therefore shows 4, 3, 2, 1. A pipe with no rows publishes nothing, and
                        // the label keeps the earlier numbers.
                        for (PilingProcessModel process : q2){
                            ReqPilingDataBean pdb = buildPiling(process);
                            if (pdb != null){
                                Thread.sleep(20);
                                iotServer.uploadPiling(pdb);
                                publishProgress(processCount);
                                processCount --;
                            }
                        }
                        // Each pipe is sent after all of its process rows, and pipeCount drops
                        // only when its bean is built.
                        ReqTubeDataBean ptdb = buildPipe(pipe);
                        if (ptdb != null){
                            Thread.sleep(20);
                            iotServer.UploadPileTube(ptdb);
                            pipeCount --;
                        }
                    }
                    // The summary is sent after every pipe, and its send is not reflected in the
                    // progress label.
                    ReqResultDataBean rdb = buildResult(resultModel);
                    if (rdb != null){
                        iotServer.UploadPileResult(rdb);
                    }
                    msg = "上传成功";
                    return true;
                }else {
                    msg = "物联网驱动未打开";
                    return false;
                }

            }catch (Exception e){
                msg = "上传失败:" + e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A failure is shown as a toast; only a finished upload goes on through callBack.click,
            // which starts the HTTP upload.
            DialogUtils.dimissDialog(hud);
            if (!aBoolean){
                ToastUtil.showMsg(msg);
            }else if (callBack != null){
                callBack.click(msg);
            }
        }
    }

    /**
     * Sends each pipe with state 0 together with its highest drop height, then a summary to the
     * server under SSM_ZHUYAN. The summary carries the highest of those heights, the group
     * elevation, and the design top and bottom. The HTTP callbacks append their outcome to msg,
     * and onPostExecute toasts msg whatever the result.
     */
    @SuppressLint("StaticFieldLeak")
    class uploadZhuYanResult extends AsyncTask<Void,Integer,Boolean>{
        private String msg;
        private  KProgressHUD hud;
        private int pipeCount = 0;
        private ResultModel resultModel;

        /**
         * Running maximum of the per-pipe pressures across the whole upload. It starts at 0, so it
         * stays 0 when no hammer rows exist.
         */
        private float maxPressure = 0.0f;
        private float groupH,bottomDesignH,topDesignH;

        uploadZhuYanResult(KProgressHUD hud,ResultModel resultModel){
            this.hud = hud;
            this.resultModel = resultModel;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            String label = "当前桩管数:" + pipeCount + "\r\n当前节过程数:" + values[0];
            hud.updateLabel(label);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (resultModel == null){
                    msg = "当前成果无效";
                    return false;
                }


                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null){
                    ZhuYanServer iotServer = (ZhuYanServer)ssmNode.get("SSM_ZHUYAN");
                    if (iotServer != null) {
                        String uuid = resultModel.getUUID();
                        PilingProcessDaoImpl processDao = new PilingProcessDaoImpl();
                        // Descending order with a limit of 1 returns only the row with the highest
                        // OrderNumber. q2 therefore holds at most one row, and get(size - 1) picks
                        // that row.
                        SqlParam param1 = new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).selection("UUID = ?", new String[]{uuid}).orderBy("OrderNumber DESC").limit("1").build();
                        List<PilingProcessModel> q2 = processDao.query(param1);

                        float designH = resultModel.getTopHeight();
                        float cpLenght = resultModel.getCooileTop();
                        float dpLength = resultModel.getDpLength();

                        if (q2.size() > 0) {
                            PilingProcessModel first = q2.get(q2.size() - 1);
                            float processGps1Len = ConfigUtil.getInstance().getProcessGps1Len();
                            // The group elevation is that row's currentH minus the configured GPS1
                            // length minus 3.0; for example, 12.5 with a length of 1.5 gives 8.0.
                            // The bottom design elevation is the top height minus the design
                            // length; for example, 5.00 and 14 give -9.00.
                            float groupH = first.getCurrentH() - processGps1Len - 3.0f;
                            this.groupH = groupH;
                            topDesignH = designH;
                            bottomDesignH = topDesignH - dpLength;

                            PipeDao pipeDao = new PipeDaoImpl();
                            // Only pipes whose PipeState is 0 are sent, in PipeOrder order.
                            // buildSinkaProcess uses the same state to pick the pipes whose length
                            // counts toward the sunk total.
                            SqlParam param = new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ? And PipeState = ?", new String[]{uuid, "0"}).orderBy("PipeOrder").build();
                            List<PipeModel> q1 = pipeDao.queryAll(param);
                            pipeCount = q1.size();
                            msg = "开始上传\n";
                            for (PipeModel pipe : q1) {
                                List<HammerProcessModel> hammers = new HammerProcessDaoImpl().queryAll(new SqlParam
                                        .Builder(HammerProcessModel.class.getSimpleName())
                                        .selection("UUID = ? AND PipeOrder = ?", new String[]{pipe.getUUID(), String.valueOf(pipe.getPipeOrder())})
                                        .orderBy("Hammer")
                                        .build());
                                // Takes the maximum drop height across one pipe's hammer rows,
                                // starting at 0, so a negative value never wins; for example, 3.2,
                                // 5.1 and 4.0 give 5.1. maxPressure tracks the largest of these
                                // maxima across all pipes.
                                float pressure = 0.0f;
                                for (HammerProcessModel h : hammers) {
                                    float value = h.getDropHeight();
                                    if (pressure < value) {
                                        pressure = value;
                                    }
                                    maxPressure = maxPressure < pressure ? pressure : maxPressure;
                                }

                                ReqZhuYanTubeDataBean ptdb = buildZhuYanPipe(pipe, pressure);
                                if (ptdb != null) {
                                    Thread.sleep(20);
                                    // The callbacks capture ptdb so that each line they append to
                                    // msg is labelled with the pipe's order.
                                    iotServer.editJoint(ptdb, new HttpCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            msg += "桩节" + ptdb.getPipeOrder() + result + "\n";
                                            Log.d(TAG, "onSuccess:" + result);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            msg += "桩节" + ptdb.getPipeOrder() + error + "\n";
                                            Log.d(TAG, "onError:" + error);
                                        }
                                    });
                                    pipeCount--;
                                }
                            }

                            // The result's cooileTop is passed as gFloor, which buildZhuYanResult
                            // sends as cpLength.
                            ReqZhuYanResultDataBean rdb = buildZhuYanResult(resultModel, maxPressure, bottomDesignH, topDesignH, groupH, cpLenght);
                            if (rdb != null) {
                                iotServer.editOutcome(rdb, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        msg += "结果上传成功:" + result + "\n";
                                        Log.d(TAG, "onSuccess:" + result);
                                    }

                                    @Override
                                    public void onError(String result) {
                                        msg += "结果上传失败:" + result + "\n";
                                        Log.d(TAG, "onError:" + result);
                                    }
                                });

                            }
                        } else {
                            // Without a process row there is no currentH to derive the group
                            // elevation from, so nothing is sent.
                            msg = "无过程数据,请重新生成";
                            return false;
                        }
                    }else {
                        msg = "筑业驱动未打开\n";
                        return false;
                    }
                }else {
                    return false;
                }

            }catch (Exception e){
                msg = "上传失败:" + e.getMessage();
                return false;
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Unlike the IoT task, this task makes no callback. The accumulated msg, shown on
            // every outcome, is its only report.
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg(msg);
        }
    }

    /**
     * Rebuilds the current pile's data from its raw file. It checks its preconditions, deletes the
     * stored process, hammer and pipe rows for the UUID, and replays the file through
     * Assembly4HammerJYZMock6. It then builds a report from whatever is stored afterwards and
     * writes that report into the result row. On success it replaces the dialog's entity field.
     */
    @SuppressLint("StaticFieldLeak")
    class reBuildTask extends AsyncTask<Void,String,Boolean>{
        private String msg;
        /**
         * Set to true when reading starts and cleared when readLine returns null. Only this task
         * writes it.
         */
        private boolean runFlag = false;
        private List<PipeModel> pipeModels;
        private  KProgressHUD hud;

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            String str = values[0];
            hud.updateLabel(str);
        }

        reBuildTask(KProgressHUD hud){
            this.hud = hud;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (entity == null){
                    msg = "当前成果无效";
                    return false;
                }
                String pileName = entity.getPileNo();
                // The raw file name is built from the pile name, not the UUID, under the app's log
                // directory; a pile named P12 is read from P12_info.txt there.
                String path1 = AppEnvironment.getLogDir() + pileName + "_info.txt";
                File file = new File(path1);
                if (!file.exists()){
                    msg = "当前点没有数据文件";
                    return false;
                }

                String uuid = entity.getUUID();
                if (TextUtils.isEmpty(uuid)){
                    msg = "桩点UUID错误";
                    return false;
                }

                PilePointDaoImpl pilePointDao = new PilePointDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).build();
                List<PilePointModel> pilePointModels = pilePointDao.queryAll(sqlParam);
                // If no pile point matches this UUID, the task returns false without setting a
                // message, and no rows are deleted.
                if (pilePointModels.size() > 0){
                    PilePointModel pilePointModel = pilePointModels.get(0);
                    // The start time and verticality come from the current entity before anything
                    // is deleted, and are handed to the replay.
                    long start = entity.getSinksTime();
                    float verticality = entity.getVerticality();

                    PilingProcessDaoImpl pilingProcessDao = new PilingProcessDaoImpl();
                    SqlParam processParam = new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).build();
                    // The three deletes run before the replay. getReport later reads the process,
                    // pipe and hammer rows for this UUID, so the rebuilt result reflects only what
                    // exists after the replay.
                    pilingProcessDao.delete(processParam,null);

                    HammerProcessDaoImpl hammerProcessDao = new HammerProcessDaoImpl();
                    SqlParam hammerParam = new SqlParam.Builder(HammerProcessModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).build();
                    hammerProcessDao.delete(hammerParam,null);

                    PipeDao pipeDao = new PipeDaoImpl();
                    SqlParam pipeParam = new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).orderBy("PipeOrder").build();
                    pipeDao.delete(pipeParam,null);

                    // 逐行回放原始数据文件重新生成过程数据
                    Assembly4HammerJYZMock6 hammerJYZMock = new Assembly4HammerJYZMock6(pilePointModel,start,verticality);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    String line = bufferedReader.readLine();
                    runFlag = true;
                    // The loop stops at end of file. A line whose replay throws fails the rebuild
                    // with its message, before any result is written. An empty file skips the
                    // loop. The 2 ms pause in finally runs after every line, including the failing
                    // one.
                    while (line != null && runFlag){
                        try {
                            hammerJYZMock.notifyValue(line);
                            line = bufferedReader.readLine();
                            if (line == null){
                                runFlag = false;
                            }
                        }finally {
                            Thread.sleep(2);
                        }
                    }

                    // updateReport runs once, after the whole file has been replayed and before
                    // getReport reads the stored rows.
                    hammerJYZMock.updateReport();
                    ReportModel report = getReport(pilePointModel);

                    // The user name from SysOperator fills both people fields and the hole phone.
                    // The other text fields are blanked and the status is set to "0". Both
                    // diameter fields take the pile point's diameter.
                    report.setHolePeople(SysOperator.getUserName());
                    report.setPilePeople(SysOperator.getUserName());
                    report.setRemarks("");
                    report.setStatus("0");
                    report.setGeoCondition("");
                    report.setConclusion("");
                    report.setRemarks("");
                    report.setHolePhone(SysOperator.getUserName());
                    report.setPilePhone("");
                    report.setPileDiameter(pilePointModel.getPileDiameter());
                    report.setDrillDiameter(pilePointModel.getPileDiameter());

                    // This calls the outer method uploadResult, not the task class of the same
                    // name. The method writes the result row and returns the model, or null when
                    // it fails.
                    ResultModel resultModel = uploadResult(report,pilePointModel);
                    if (resultModel != null){
                        // The entity is replaced and the pipe list reloaded here; onPostExecute
                        // then swaps in the list, refills the fields and refreshes the list.
                        entity = resultModel;
                        pipeModels = pipeDao.queryAll(pipeParam);

                        return true;
                    }
                }
            }catch (Exception e){
                msg = "生成失败:" + e.getMessage();
                return false;
            }
            // Reached when no pile point matches or when the result write returns null. msg is set
            // only by the earlier checks or by an exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg(msg);
            if (aBoolean){
                pipes.clear();
                pipes.addAll(pipeModels);
                initData();
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Maps one process row onto the IoT process bean. Some bean fields reuse the same column: the
     * total hammer count and the order number both take OrderNumber, the hammer meter takes isUp,
     * surplus repeats currentH, and pile depth repeats drilling depth. The bean is created before
     * any getter runs, so an exception midway is logged and a partly filled bean is returned
     * rather than null.
     */
    private ReqPilingDataBean buildPiling(PilingProcessModel processModel){
        ReqPilingDataBean bean = null;
        try {
            bean = new ReqPilingDataBean();
            bean.setCurrentX(processModel.getCurrentX());
            bean.setCurrentY(processModel.getCurrentY());
            bean.setCurrentH(processModel.getCurrentH());
            bean.setOffsetX(processModel.getOffsetX());
            bean.setOffsetY(processModel.getOffsetY());
            bean.setUUID(processModel.getUUID());
            bean.setPileName(processModel.getPileName());
            bean.setVertical(processModel.getVerticality());
            bean.setTimeStamp(TimeConvert.getDateToString(processModel.getTimetemp()));
            bean.setHammer(processModel.getHammer());
            bean.setAllHammer(processModel.getOrderNumber());
            bean.setHammerMeter(processModel.getIsUp());
            bean.setPipeOrder(processModel.getPipeOrder());
            bean.setPipeLen(processModel.getPipeLen());
            bean.setDrillingHeight(processModel.getDrillingHeight());
            bean.setPenetration(processModel.getPenetration());
            bean.setSurplus(processModel.getCurrentH());
            bean.setDrillingDepth(processModel.getDrillingDepth());
            bean.setPileDepth(processModel.getDrillingDepth());
            bean.setOrderNumber(processModel.getOrderNumber());
            // Freedom1 carries the total pressure formatted to two decimals, and Freedom2 the
            // pressure state as text.
            bean.setFreedom1(DecimalConvert.numberFormat(processModel.getAllPressure(), "0.00"));
            bean.setFreedom2(String.valueOf(processModel.getPressureState()));  //作业状态
        }catch (Exception e){
            Log.e(TAG, "buildPiling Exception:" + e.getMessage());
        }
        return bean;
    }

    /**
     * Builds the IoT pipe bean in the same way, including the partly-filled result when an
     * exception occurs.
     */
    private ReqTubeDataBean buildPipe(PipeModel pipeModel){
        ReqTubeDataBean bean = null;
        try {
            bean = new ReqTubeDataBean();

            bean.setUUID(pipeModel.getUUID());
            bean.setPileName(pipeModel.getPileName());
            bean.setPipeLen(pipeModel.getPipeLen());
            bean.setPipeOrder(pipeModel.getPipeOrder());
            bean.setPipeDepthed(pipeModel.getPipeDepthed());
            bean.setPipeUnDepthed(pipeModel.getPipeUnDepthed());
            bean.setPerigee(pipeModel.getPerigee());
            bean.setApogee(pipeModel.getApogee());
            bean.setAllHammer(pipeModel.getAllHammer());
            bean.setStartWork(TimeConvert.getDateToString(pipeModel.getStartWork()));
            bean.setStopWork(TimeConvert.getDateToString(pipeModel.getEndWork()));
            bean.setStartWeld(TimeConvert.getDateToString(pipeModel.getStartWeld()));
            bean.setStopWeld(TimeConvert.getDateToString(pipeModel.getEndWeld()));
            // The weld time is end minus start, in whatever unit the stored times use, narrowed to
            // int; start 1000 and end 61000 give 60000.
            bean.setWeldTime((int) (pipeModel.getEndWeld() - pipeModel.getStartWeld()));
        }catch (Exception e){
            Log.e(TAG, "buildPipe Exception:" + e.getMessage());
        }
        return bean;
    }

    /**
     * Reads the stored result into the IoT result bean. An exception at any step is logged, and
     * the bean comes back holding only the fields set before it.
     */
    private ReqResultDataBean buildResult(ResultModel resultModel){
        ReqResultDataBean bean = null;
        try {
            bean = new ReqResultDataBean();
            String machineId = resultModel.getMachineId();
            String pileAreaId = resultModel.getSiteIntervalId();   //桩点所在标段ID
            String pileName = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();   //桩名
            int pileDiameter = resultModel.getPileDiameter();    //设计桩径
            double designLength = resultModel.getDpLength();   //设计桩长
            long sinksTime = resultModel.getSinksTime();        //下沉开始时间
            long sinkeTime = resultModel.getSinkeTime();        //下沉结束时间
            // Both durations are divided by 1000 and rounded; for example, 90500 becomes 91,
            // because 90.5 rounds up. The pile time is the sum of the two rounded values.
            long sinkaSeconds = Math.round(resultModel.getSinkaTime() / 1000.0f);       //下沉时间
            long liftaSeconds = Math.round(resultModel.getLiftaTime() / 1000.0f);       //提升时间
            int processCount = resultModel.getPileDepthCount();    //过程数
            String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();              //桩UUID
            float verticality = resultModel.getVerticality();     //倾斜率
            double holeDeviationX = resultModel.getHoleDeviationX();    //x偏差
            double holeDeviationY = resultModel.getHoleDeviationY();    //y偏差
            int row = resultModel.getRow();
            int sequence = resultModel.getSequence();
            //存入result
            bean.setUUID(uuid);
            bean.setPileAreaId(pileAreaId);     //标段Id
            bean.setPileName(pileName);   //桩名
            bean.setDesignLength((float)(designLength));   //设计桩长
            bean.setPileDiameter(pileDiameter);   //桩径
            bean.setSinksTime(TimeConvert.getDateToString(sinksTime));    //下沉开始时间
            bean.setSinkeTime(TimeConvert.getDateToString(sinkeTime));    //下沉结束时间
            bean.setSinkaTime(sinkaSeconds);    //下沉耗时
            bean.setPileTime((int) (sinkaSeconds + liftaSeconds));   //打桩总耗时
            bean.setPileDepth(resultModel.getPileDepth()); //成桩深度
            //钻孔深度
            bean.setDrillingDepth(resultModel.getCpLength());
            bean.setProcessCount(processCount);   //节过程条数
            // machineId must be an integer string. A non-numeric or null id throws here, and every
            // field set after this point stays unset.
            bean.setMachineId(Integer.parseInt(machineId));
            bean.setRow(row);
            bean.setSequence(sequence);
            //actual实际  design设计
            String[] actual = resultModel.getActualloc().split("λ");
            String[] design = resultModel.getDesignloc().split("λ");
            bean.setOffsetX(holeDeviationX);//x坐标实际与坐标设计偏移值
            bean.setOffsetY(holeDeviationY);//y坐标实际与坐标设计偏移值
            //实际坐标
            double actualX = Double.parseDouble(actual[0]);
            double actualY = Double.parseDouble(actual[1]);
            double actualH = Double.parseDouble(actual[2]);
            bean.setCurrentX(actualX);
            bean.setCurrentY(actualY);
            bean.setCurrentH(actualH);
            //设计坐标
            double designX = Double.parseDouble(design[0]);
            double designY = Double.parseDouble(design[1]);
            double designH = Double.parseDouble(design[2]);
            bean.setDesignX(designX);
            bean.setDesignY(designY);
            bean.setDesignH(designH);
            // holdingI holds the pipe count set by buildSinkaProcess. sinkAvgCurrent holds either
            // the hammer-row count after a rebuild or the sum of the pipes' hammer counts after an
            // update.
            bean.setPipeNum((int) resultModel.getHoldingI());
            bean.setVertical(verticality);
            bean.setAllHammer((int) resultModel.getSinkAvgCurrent());
            // Converts the design point to geodetic angles in radians. The string holds element 1
            // in degrees first, then element 0.
            double []BLH = Convertor.xyhtoBLH(designX,designY,designH);
            String Bs = Math.toDegrees(BLH[1]) + "λ" + Math.toDegrees(BLH[0]);
            bean.setLonAndlat(Bs);
            bean.setHammerMeter((int) resultModel.getAvliftspd());
            bean.setPenetration(resultModel.getPerfusionV());
            // The pile tag from SysOperator must parse as an integer; otherwise the remaining
            // Freedom fields are left unset.
            bean.setPileTag(Integer.parseInt(SysOperator.getPileTag()));
            //预留
            bean.setFreedom1(DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00"));
            bean.setFreedom2(DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.00"));
            bean.setFreedom3(DecimalConvert.numberFormat(resultModel.getPressure(), "0.00"));
            bean.setFreedom4(DecimalConvert.numberFormat(resultModel.getAllPressure(), "0.00"));

        }catch (Exception e){
            Log.e(TAG, "buildResult Exception:" + e.getMessage());
        }
        return bean;
    }


    /**
     * Builds the ZhuYan pipe bean the same way as buildPipe, with the per-pipe maximum drop height
     * passed in as pressure.
     */
    private ReqZhuYanTubeDataBean buildZhuYanPipe(PipeModel pipeModel,float pressure){
        ReqZhuYanTubeDataBean bean = null;
        try {
            bean = new ReqZhuYanTubeDataBean();
            bean.setUuid(pipeModel.getUUID());
            bean.setPileName(pipeModel.getPileName());
            bean.setPipeLen(pipeModel.getPipeLen());
            bean.setPipeOrder(pipeModel.getPipeOrder());
            bean.setPressure(pressure);
            bean.setStartWork(TimeConvert.getDateToString(pipeModel.getStartWork()));
            bean.setEndWork(TimeConvert.getDateToString(pipeModel.getEndWork()));
            bean.setStartWeld(TimeConvert.getDateToString(pipeModel.getStartWeld()));
            bean.setEndWeld(TimeConvert.getDateToString(pipeModel.getEndWeld()));
            bean.setWeldTime((int) (pipeModel.getEndWeld() - pipeModel.getStartWeld()));
        }catch (Exception e){
            Log.e(TAG, "buildZhuYanPipe Exception:" + e.getMessage());
        }
        return bean;
    }

    /**
     * Every numeric field is sent as text. gFloor is sent as cpLength, the configured compare
     * scale as conversion, and the current NTP time as timetemp.
     */
    private ReqZhuYanResultDataBean buildZhuYanResult(ResultModel resultModel,float maxPressure,float bottomDesignH,float topDesignH,float groupH,float gFloor){
        ReqZhuYanResultDataBean bean = null;
        try {
            bean = new ReqZhuYanResultDataBean();
            bean.setProjectId(SysOperator.getProjectId());
            String pileAreaId = resultModel.getSiteIntervalId();   //桩点所在标段ID
            String pileName = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();   //桩名
            int pileDiameter = resultModel.getPileDiameter();    //设计桩径
            double designLength = resultModel.getDpLength();   //设计桩长
            long sinksTime = resultModel.getSinksTime();        //下沉开始时间
            long sinkeTime = resultModel.getSinkeTime();        //下沉结束时间
            long sinkaSeconds = Math.round(resultModel.getSinkaTime() / 1000.0f);       //下沉时间
            String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();              //桩UUID
            float verticality = resultModel.getVerticality();     //倾斜率
            // getReport stores the deviations as whole thousandths, so dividing by 1000 brings
            // them back to the coordinate unit. A stored 23 becomes 0.023 and is sent with two
            // decimals.
            float holeDeviationX = (float) resultModel.getHoleDeviationX() / 1000;    //x偏差
            float holeDeviationY = (float) resultModel.getHoleDeviationY() / 1000;    //y偏差

            //存入result
            bean.setUuid(uuid);
            bean.setSiteintervalId(pileAreaId);     //标段Id
            bean.setPileName(pileName);   //桩名
            bean.setDpLength(DecimalConvert.numberFormat(designLength, "0.00"));   //设计桩长
            bean.setPileDiameter(String.valueOf(pileDiameter));   //桩径
            bean.setSinksTime(String.valueOf(sinksTime));    //下沉开始时间
            bean.setSinkeTime(String.valueOf(sinkeTime));    //下沉结束时间
            bean.setSinkaTime(String.valueOf(sinkaSeconds));    //下沉耗时
            bean.setTimetemp(String.valueOf(NTP.currentTimeMillis()));
            bean.setConnectMethod("1");
            bean.setConversion(DecimalConvert.numberFormat(ConfigUtil.getInstance().getCompareOneScale(), "0.00"));
            bean.setCpLength(DecimalConvert.numberFormat(gFloor, "0.00"));

            //actual实际  design设计
            String[] actual = resultModel.getActualloc().split("λ");
            String[] design = resultModel.getDesignloc().split("λ");

            //设计坐标
            double designX = Double.parseDouble(design[0]);
            double designY = Double.parseDouble(design[1]);

            bean.setDesignX(DecimalConvert.numberFormat(designX, "0.00"));
            bean.setDesignY(DecimalConvert.numberFormat(designY, "0.00"));

            //实际坐标，缺失时使用设计坐标
            double currentX = Double.parseDouble(actual[0]);
            double currentY = Double.parseDouble(actual[1]);
            // Each axis falls back on its own: an actual x of 0.0 with an actual y of 200.5 sends
            // the design x together with the actual y.
            if (currentY == 0.0){
                currentY = designY;
            }
            if (currentX == 0.0){
                currentX = designX;
            }

            bean.setCurrentX(DecimalConvert.numberFormat(currentX, "0.00"));//实际x坐标
            bean.setCurrentY(DecimalConvert.numberFormat(currentY, "0.00"));//实际y坐标

            bean.setDpVFeature("");
            bean.setDpVStandard("");
            bean.setDesignH(DecimalConvert.numberFormat(topDesignH, "0.00"));
            // Elevation1 repeats the design top. Elevation2 is the bottom, computed by the caller
            // as the top minus the design length.
            bean.setElevation1(DecimalConvert.numberFormat(topDesignH, "0.00"));
            bean.setElevation2(DecimalConvert.numberFormat(bottomDesignH, "0.00"));
            bean.setGroupElevation(DecimalConvert.numberFormat(groupH, "0.00"));
            bean.setGf("1");
            bean.setHoldingPressure(DecimalConvert.numberFormat(maxPressure, "0.00"));
            bean.setHoleDeviationX(DecimalConvert.numberFormat(holeDeviationX, "0.00"));
            bean.setHoleDeviationY(DecimalConvert.numberFormat(holeDeviationY, "0.00"));

            bean.setPipeCount(String.valueOf((int) resultModel.getHoldingI()));
            // The pile type and machine type are fixed strings, and the user name is sent as the
            // machine number.
            bean.setPileType("PHC 600 110 AB 14");
            bean.setPressureTimes(String.valueOf((int) resultModel.getAvliftspd()));
            bean.setVerticality(DecimalConvert.numberFormat(verticality, "0.00"));
            bean.setMachineType("YC900B");
            bean.setMachineNum(SysOperator.getUserName());

        }catch (Exception e){
            Log.e(TAG, "buildResult Exception:" + e.getMessage());
        }
        return bean;
    }

    /**
     * The order of steps matters here. buildSinkaProcess may overwrite cooileTop and topHeight
     * with values from the deepest process row, and it writes the point's actual coordinates. The
     * deviations below read those coordinates, so they must be computed after it.
     */
    private ReportModel getReport(PilePointModel point){
        String uuid = point.getUUID();
        ReportModel report = new ReportModel();
        report.setRow(point.getRow());
        report.setSequence(point.getSequence());
        report.setCooileTop(point.getCooileTop());
        report.setTopHeight(point.getTopHeight());
        PilingProcessDaoImpl pilingProcessDao = new PilingProcessDaoImpl();
        SqlParam param = new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ?",new String[]{uuid}).orderBy("OrderNumber").build();
        List<PilingProcessModel> q = pilingProcessDao.queryAll(param);

        buildSinkaProcess(uuid,report,point,q);
        buildLiftaProcess(report);

        report.setPileDepthCount(q.size());

        // Per-axis deviation in thousandths, truncated toward zero: an actual 100.0123 against a
        // design 100.0000 gives 12.
        double tempX = Math.abs(point.getInfactX() - point.getDesignX());
        double tempY = Math.abs(point.getInfactY() - point.getDesignY());
        report.setHoleDeviationX((int) (tempX * 1000));
        report.setHoleDeviationY((int) (tempY * 1000));

        // buildLiftaProcess sets the lift duration to 0, so this timestamp equals the sink
        // duration.
        report.setTimesTamp(report.getSinkaTime() + report.getLiftaTime());
        return report;
    }

    /**
     * Expects the process rows in OrderNumber order, as getReport queries them, so the first and
     * last rows give the start and end. With no rows, every figure is zero and both times are the
     * current clock.
     */
    private void buildSinkaProcess(String uuid,ReportModel report,PilePointModel point,List<PilingProcessModel> process){
        if (process.size() == 0){
            report.setSinkaTime(0);
            report.setSinksTime(System.currentTimeMillis());
            report.setSinkeTime(System.currentTimeMillis());

            report.setPileDrillDepth(0.0f);
            report.setAvgElectirc(0.0f);
            report.setHoldingI(0.0f);
        }else {
            PilingProcessModel first = process.get(0);
            PilingProcessModel last = process.get(process.size() - 1);
            long start = first.getTimetemp();
            report.setSinksTime(start);
            long end = last.getTimetemp();
            report.setSinkeTime(end);

            // If the end comes before the start, the negative span is clamped to 0.
            long sinka = end - start;
            if (sinka < 0){
                sinka = 0;
                report.setSinkaTime(sinka);
            }else {
                report.setSinkaTime(sinka);
            }

            // The last row's position stands for the actual location. A coordinate of 0.0 falls
            // back to the design value, checked per axis.
            double acx = last.getCurrentX() == 0.0 ? point.getDesignX() : last.getCurrentX();
            double acy = last.getCurrentY() == 0.0 ? point.getDesignY() : last.getCurrentY();

            float pileDepth = 0;
            // Keeps the deepest row. On each strictly greater depth, it copies that row's
            // cooileTop, topHeight, pressure and total pressure into the report. Equal depths keep
            // the earlier row: depths 1.2, 3.4, 3.4, 2.0 take the second row. If no depth is above
            // 0, this loop sets no actual coordinates on the point.
            for (PilingProcessModel p : process){
                if (pileDepth < p.getDrillingDepth()){
                    pileDepth = p.getDrillingDepth();
                    point.setInfactX(acx);// 实际坐标X
                    point.setInfactY(acy);// 实际坐标Y
                    report.setCooileTop((float)p.getOffsetZ());
                    report.setTopHeight((float)p.getPipeZ());
                    report.setPressure(p.getDrillingHeight());//压桩力
                    report.setAllPressure((float)p.getAllPressure());
                }
            }

            // 成桩深度
            report.setPileDrillDepth(pileDepth);
            // The pipes are read without ordering, and their count becomes holdingI.
            List<PipeModel> pipeModels = new PipeDaoImpl().queryAll(new SqlParam.Builder(PipeModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).build());
            report.setHoldingI(pipeModels.size());

            // Verticality is the smallest pipe vertical value, with -1 meaning no value seen yet.
            // Any negative current value counts as unset and is replaced by the next pipe's value,
            // and with no pipes it stays -1. The sunk length sums only pipes in state 0, so three
            // such pipes of 12, 12 and 8 give 32.
            float perfusionV = -1;
            float cur = 0f;
            for (PipeModel pipe : pipeModels){
                if (pipe.getPipeState() == 0){
                    cur += pipe.getPipeLen();  //已沉桩节的总长度
                }
                if (perfusionV < 0){
                    perfusionV = pipe.getVertical();
                }else if (pipe.getVertical() < perfusionV){
                    perfusionV = pipe.getVertical();
                }
            }
            //倾斜率
            report.setVerticality(perfusionV);
            //累沉深度
            report.setPipeDrillDepth(cur);

            // avgElectirc here holds the number of hammer rows for the UUID. uploadResult moves it
            // into sinkAvgCurrent.
            report.setAvgElectirc(new HammerProcessDaoImpl().queryCount(new SqlParam.Builder(HammerProcessModel.class.getSimpleName()).selection("UUID = ?",new String[]{uuid}).build()));
            report.setAvliftspd(last.getIsUp());
            report.setPerfusionV(last.getPenetration());
        }
    }

    /**
     * Sets both lift times to the current clock and the lift duration to 0.
     */
    private void buildLiftaProcess(ReportModel process){
        process.setLiftsTime(System.currentTimeMillis());
        process.setLifteTime(System.currentTimeMillis());
        process.setLiftaTime(0);
    }

    /**
     * Loads the result row for this UUID, terminal id and machine id into a new model, or fills
     * the identity fields from the pile point when no row matches. It then overwrites the measured
     * fields from the report and updates the row using the same selection. Any exception is logged
     * and null is returned, which the rebuild treats as failure.
     */
    private ResultModel uploadResult(ReportModel info,PilePointModel pilePointModel){
        try {
            final ResultModel resultModel = new ResultModel();
            final ResultDao resultDao = new ResultDaoImpl();
            final String uuid = pilePointModel.getUUID();
            final String terminalId = SysOperator.getTerminalId();
            final String machineId = SysOperator.getMachineId();
            SqlParam sqlParam = new SqlParam.Builder(ResultModel.class).selection("UUID = ? AND TerminalId = ? AND MachineId = ?",new String[]{uuid,terminalId,machineId}).build();
            resultDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor result) {
                    resultModel.fromDdCursor(result);

                }

                @Override
                protected void queryEmptyReal(String code) {
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());//理论桩长
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());   //桩径 单位mm
                    resultModel.setPileNo(pilePointModel.getPileName());  //桩编号
                    //实际锁定坐标
                    String x = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String y = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String h = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
                    String locStr = x + "λ" + y + "λ" + h;
                    resultModel.setActualloc(locStr);
                    //设计锁定坐标
                    String dx =DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String dy =DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String dh =DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    String dLocStr = dx + "λ" + dy + "λ" + dh;
                    resultModel.setDesignloc(dLocStr);

                    resultModel.setMaterial(pilePointModel.getMaterial());

                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());

                    double tempX = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double tempY = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());

                    // Puts the planar distance in thousandths into holeDeviationY; offsets of 0.03
                    // and 0.04 give 50. After the query, the report's per-axis values replace both
                    // deviation fields.
                    double temp = Math.sqrt(Math.pow(tempX,2) + Math.pow(tempY,2));

                    int colCut =(int) ( temp * 1000);
                    resultModel.setHoleDeviationY(colCut);
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });
            //实际锁定坐标
            String x1 = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String y1 = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String h1 = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
            String locStr = x1 + "λ" + y1 + "λ" + h1;
            resultModel.setActualloc(locStr);
            resultModel.setHoleDeviationX(info.getHoleDeviationX());
            resultModel.setHoleDeviationY(info.getHoleDeviationY());
            //钻孔深度
            resultModel.setCpLength(info.getPipeDrillDepth());
            resultModel.setDpLength(pilePointModel.getDpLength());
            resultModel.setPileDepth(info.getPileDrillDepth());
            resultModel.setSinksTime(info.getSinksTime());
            resultModel.setSinkeTime(info.getSinkeTime());
            resultModel.setLiftsTime(info.getLiftsTime());
            resultModel.setLifteTime(info.getLifteTime());
            resultModel.setLiftaTime(info.getLiftaTime());
            resultModel.setSinkaTime(info.getSinkaTime());
            resultModel.setTimesTamp(info.getTimesTamp());
            resultModel.setAvliftspd(info.getAvliftspd());
            resultModel.setHoldingI(info.getHoldingI());

            resultModel.setDrillDiameter(info.getDrillDiameter());

            resultModel.setPerfusionV(info.getPerfusionV());
            resultModel.setRemarks(info.getRemarks());

            resultModel.setCooileTop(info.getCooileTop());
            resultModel.setTopHeight(info.getTopHeight());

            resultModel.setVerticality(info.getVerticality());
            resultModel.setStatus(info.getStatus());
            resultModel.setConclusion(info.getConclusion());


            resultModel.setHolePeople(info.getHolePeople());
            resultModel.setHolePhone(info.getHolePhone());
            resultModel.setPilePeople(info.getPilePeople());
            resultModel.setPilePhone(info.getPilePhone());
            // The hammer-row count becomes sinkAvgCurrent, the field that buildResult sends as the
            // total hammer count.
            resultModel.setSinkAvgCurrent(info.getAvgElectirc());
            resultModel.setCurrentCount(info.getCurrentCount());
            resultModel.setPileDepthCount(info.getPileDepthCount());
            resultModel.setGeoCondition(info.getGeoCondition());           //工程地质条件
            resultModel.setType(PilingZoneTypeEnum.network.type);
            resultModel.setAllPressure(info.getAllPressure());
            resultModel.setPressure(info.getPressure());

            // Written with the same selection that was used to read. The returned model becomes
            // the dialog's entity in the rebuild task.
            resultDao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int i) {

                    return resultModel.getContentValues();
                }
            });



            return resultModel;
        }catch (Exception e){
            Log.e(TAG, "uploadResult Exception:" + e.getMessage());
        }
        return null;
    }
}
