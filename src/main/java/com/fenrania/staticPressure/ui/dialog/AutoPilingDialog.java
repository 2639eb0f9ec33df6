/*
 * Runs an automatic pile-matching sequence on a background thread while a three-row step list
 * shows its progress. show() adds the dialog and starts TaskThread. The thread loads unfinished
 * first piles from the database, then waits on a ManualResetEvent until setData supplies the
 * current position, then picks the first pile whose design point lies within its radius. Progress
 * and the result return through mHandler. Each STEP message marks a step successful, and the ALL
 * message passes the matched pile, or null, to the DialogCallBack. dismissDialog() releases and
 * interrupts the thread.
 */
package com.fenrania.staticPressure.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ManualResetEvent;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.view.step.StepItem;
import com.fenrania.staticPressure.ui.view.step.StepManager;

import java.util.List;

public class AutoPilingDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AutoPilingDialog";
    /**
     * Message codes for mHandler: STEP reports one finished step, and ALL carries the final result
     * in msg.obj.
     */
    private static final int STEP = 1, ALL = 2;
    /**
     * Shared by all instances. It guards show() so the dialog and its thread are not started
     * twice.
     */
    private static boolean isShow = false;

    private ListView lvSteps;
    private Activity mActivity;
    private View view;
    private Dialog dialog;
    private DialogCallBack callBack;
    private Button btnStop;
    private TaskThread taskThread;
    /**
     * Hand-off between setData, called from outside, and TaskThread. The attachment carries the
     * Point2D, and set() releases the thread waiting in run().
     */
    private ManualResetEvent event = new ManualResetEvent();
    private StepManager manager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEP:
                    // msg.obj is ignored, so every STEP is shown as SUCCESS.
                    manager.markStep(StepItem.StepState.SUCCESS);
                    break;
                case ALL:
                    // ALL is posted both by the stop button and at the end of TaskThread, so click
                    // can arrive from either. A null obj means no candidates, no match, a stop or
                    // an exception.
                    if (callBack != null) {
                        callBack.click(msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the first Activity the fragment is attached to. initView builds the StepManager
        // with it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.auto_piling_dialog, container);
        initView();
        return view;
    }

    private void initView() {
        lvSteps = view.findViewById(R.id.lv_autopiling_steps);
        // Relies on mActivity from onAttach, which the fragment lifecycle runs before
        // onCreateView.
        manager = new StepManager(mActivity, lvSteps);
        manager.setCallback(new StepManager.StepCallback() {
            @Override
            public void tasking(int code, Object msg) {
                Log.d("AutoPilingDialog", "tasking:" + msg.toString());
            }

            @Override
            public void clear() {
                Log.d("AutoPilingDialog", "clear");
            }

            @Override
            public void after() {
                Log.d("AutoPilingDialog", "after");
            }
        });

        // The three rows, ids 1 to 3, line up with the three STEP messages TaskThread posts in
        // that order.
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "获取未完成任务", 1));
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "获取当前位置信息", 2));
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "进行坐标匹配", 3));
        btnStop = view.findViewById(R.id.btn_autopiling_stop);
        btnStop.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);    //点击外部不消失
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        // Uses the Dialog stored by onCreateDialog. The window is set to wrap its content and get
        // a transparent background before super.onStart().
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        super.onStart();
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
        // The worker is stopped only when the dialog is actually showing. Otherwise the thread
        // keeps running.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
            stop();
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The thread starts only on a show that actually adds the dialog. A repeat call while
        // isShow is true does neither.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
            start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_autopiling_stop:
                // Reports an empty result at once without calling stop(), so TaskThread keeps
                // running until dismissDialog() stops it.
                sendMessage(ALL, null);
                break;
        }
    }

    private void start() {
        // A Thread can be started only once, so stop() sets taskThread to null and the next
        // start() builds a new one.
        if (taskThread == null)
            taskThread = new TaskThread();
        taskThread.start();
    }

    private void stop() {
        try {
            if (taskThread != null) {
                // The attachment is cleared before set() so the waiting thread reads null and
                // skips matching. interrupt() then makes any Thread.sleep throw
                // InterruptedException, which run() catches before posting its final ALL.
                event.setAttachmentMsg(null);
                event.set();
                taskThread.interrupt();
                Log.e(TAG, "stop:" + taskThread.isInterrupted());
            }
        } catch (Exception e) {
            Log.e(TAG, "stop:" + e.getMessage());
        } finally {
            taskThread = null;
        }
    }

    private void sendMessage(int what, Object obj) {
        // Called from both the UI side and TaskThread. sendMessage queues the message on
        // mHandler's Looper, where it is always handled.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Supplies the position TaskThread is waiting for. run() casts the attachment to Point2D.
     */
    public void setData(Point2D point) {
        event.setAttachmentMsg(point);
        event.set();
    }

    //==================================================================================>线程
    class TaskThread extends Thread {
        @Override
        public void run() {
            PilePointModel matched = null;
            try {
                // Candidates are PilePointModel rows with IsFirst = 1 and IsFinish = 0, passed as
                // bound string arguments.
                List<PilePointModel> points = new PilePointDaoImpl().queryAll(new SqlParam.Builder("PilePointModel")
                        .selection("IsFirst = ? AND IsFinish = ?", new String[]{"1", "0"}).build());
                // With no candidates no STEP is posted, and the finally block posts ALL with null.
                if (points.size() == 0) {      //没有未完成作业
                    Log.e(TAG, "无未完成作业");
                } else {
                    //步骤1，完成
                    sendMessage(STEP, StepItem.StepState.SUCCESS);

                    // Each one-second sleep is a point where stop()'s interrupt ends the run
                    // through the catch below.
                    Thread.sleep(1000);
                    event.waitUntilSignal();    //堵塞
                    Log.e(TAG, "waitUntilSignal");
                    Point2D point = (Point2D) event.getAttachmentMsg();
                    // A null point, as left by stop(), skips step 2 and matching, yet step 3 is
                    // still reported below.
                    if (point != null) {
                        //步骤2，完成
                        sendMessage(STEP, StepItem.StepState.SUCCESS);
                        Thread.sleep(1000);
                        Log.e(TAG, "获取位置信息:" + point.toString());

                        //如果坐标一致
                        for (PilePointModel ppm : points) {
                            // Planar distance between the position and the pile's design X/Y.
                            // Design H plays no part.
                            double distance = Math.sqrt(Math.pow(point.getX() - ppm.getDesignX(), 2)
                                    + Math.pow(point.getY() - ppm.getDesignY(), 2));
                            // Half the diameter divided by 1000. With a diameter of 600 the
                            // threshold is 0.3, so a position 0.25 away matches and one 0.35 away
                            // does not. The first pile within its threshold wins, in query order.
                            float threshold = ppm.getPileDiameter() / 2000.0f;    //桩半径
                            if (threshold > (float) (distance)) {
                                Log.e(TAG, "获取匹配桩点:" + point.toString());
                                matched = ppm;
                                break;
                            }
                        }
                    }
                    //步骤3，完成
                    sendMessage(STEP, StepItem.StepState.SUCCESS);
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                LogToFile.e(TAG, ":" + e.getMessage());
            } finally {
                // Every way out of run() posts ALL once, with the matched pile or null.
                sendMessage(ALL, matched);
            }
        }
    }
}
