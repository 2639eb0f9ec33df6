/*
 * Drives a sequential step list shown in a ListView. Items are appended with addData, and each
 * markStep call writes a result into the running step, moves a cursor to the next item, marks it
 * START and reports it to the callback. The cursor starts at -1, so the first call has no previous
 * step and only starts item 0. Once the cursor passes the last item, after() fires; with no items,
 * clear() fires. The adapter shares the datas list, so state changes show up after
 * notifyDataSetChanged.
 */
package com.fenrania.staticPressure.ui.view.step;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.fenrania.staticPressure.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StepManager {
    private static final String TAG = "StepManager";
    private Context context;
    private ListView lvSteps;
    private StepAdapter adapter;
    /**
     * The same list instance is given to the adapter; changing it here and then notifying is how
     * the rows update.
     */
    private List<StepItem> datas = new ArrayList();
    /**
     * The item currently in START, whose result the next markStep writes; null before the first
     * call.
     */
    private StepItem lastStep = null;
    /**
     * 记录所在的步骤顺序（datas中的下标，初始为-1）
     */
    private AtomicInteger position = new AtomicInteger(-1);

    private StepCallback callback;

    /**
     * 设置监听
     *
     * @param callback
     */
    public void setCallback(StepCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加数据
     *
     * @param item
     */
    public void addData(StepItem item) {
        datas.add(item);
        adapter.notifyDataSetChanged();
        Log.d(TAG, item.toString());
    }

    public StepManager(Context context, ListView lvSteps) {
        this.context = context;
        this.lvSteps = lvSteps;
        adapter = new StepAdapter(context, R.layout.item_autopiling_step, datas);
        lvSteps.setAdapter(adapter);
    }

    /**
     * 标记当前进度并前进一步
     *
     * @param success {@code success} 标记上一步的结果
     */
    public void markStep(StepItem.StepState success) {
        // With an empty list the cursor stays at -1, so the steps can start once items are added.
        if (datas.isEmpty()) {
            if (callback != null)
                callback.clear();
            return;
        }
        // The cursor is already past the end from an earlier call, so nothing is marked again and
        // after() repeats.
        if (datas.size() <= position.get()) {
            if (callback != null)
                callback.after();
            return;
        }
        if (lastStep != null) {
            lastStep.setState(success);
        }

        // Trace with 2 items: call 1 starts item 0; call 2 stores the result in item 0 and starts
        // item 1; call 3 stores the result in item 1, the cursor reaches 2 and after() fires; call
        // 4 exits at the size check.
        if (position.incrementAndGet() >= datas.size()) {
            // 已越过最后一步
            adapter.notifyDataSetChanged();
            if (callback != null)
                callback.after();
            return;
        }

        StepItem nextStep = datas.get(position.get());
        nextStep.setState(StepItem.StepState.START);
        lastStep = nextStep;
        adapter.notifyDataSetChanged();

        if (callback != null)
            callback.tasking(position.get(), nextStep);
    }

    /**
     * tasking receives the zero-based index and the StepItem that just entered START.
     */
    public interface StepCallback {
        /**
         * 当前第几步
         *
         * @param position
         */
        void tasking(int position, Object currentTask);

        void after();

        void clear();
    }
}
