/*
 * Keeps one process-wide stack of live activities so other code can find the top one, finish a
 * chosen one, finish all but one class, recreate the others, or exit. init must run before
 * getInstance, which otherwise throws. The private constructor creates the static stack. pushStack
 * adds entries, and endActivity finishes an activity and removes it. finishAll and popClsActivity
 * work through endActivity, and each push or end logs the current stack.
 */
package com.fenrania.staticPressure.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 活动管理器
 */
public class ActivityManager {
    private static final String TAG = "ActivityManager";

    private static ActivityManager instance;
    private static Stack<Activity> stack;

    /**
     * No lazy creation here: a call made before init throws IllegalStateException instead of
     * returning null.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ActivityManager need init");
        }
        return instance;
    }

    /**
     * Synchronized so two first calls made at once cannot both build an instance; later calls keep
     * the existing instance and its stack.
     */
    public static synchronized void init(){
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    private ActivityManager() {
        stack = new Stack<>();
    }

    /**
     * 向堆栈添加活动
     *
     * @param activity 活动
     */
    public void pushStack(Activity activity) {
        // Appends to the top, so currentActivity returns the most recently pushed activity;
        // pushing the same activity twice stores it twice.
        stack.add(activity);

        show();
    }

    /**
     * 显示堆栈信息
     */
    private void show() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n当前栈内:\n");
        builder.append("-------------------\n");
        for (Activity activity : stack) {
            builder.append(activity.getLocalClassName()).append("\n");
        }
        builder.append("-------------------\n");
        Log.i(TAG,builder.toString());
    }

    /**
     * 结束指定的活动
     *
     * @param activity 活动
     */
    public void endActivity(Activity activity) {
        // A null activity or an empty stack does nothing but still logs the stack; exceptions from
        // finish or remove are logged, not thrown, and remove drops only the first matching entry.
        try {
            if (activity != null && !stack.isEmpty()) {
                activity.finish();
                stack.remove(activity);
            }
        } catch (Exception e) {
            Log.e(TAG,"endActivity:" + e.getMessage());
        } finally {
            show();
        }
    }

    /**
     * 结束指定类名以外的Activity
     *
     * @param cls 活动类名
     */
    public void endClass(Class<?> cls) {
        for (Activity activity : stack) {
            // Compares exact runtime classes, so an instance of a subclass of cls is finished; the
            // finished activities stay in the stack.
            if (!cls.equals(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * 获得当前的活动
     *
     * @return Activity 活动
     */
    public Activity currentActivity() {
        if (!stack.isEmpty()) {
            return stack.lastElement();
        }
        return null;
    }

    /**
     * 结束所有的活动
     */
    public void finishAll() {
        while (!stack.isEmpty()) {
            // Each pass ends the current top, which removes it, so the stack shrinks by one per
            // pass until empty.
            endActivity(currentActivity());
        }
    }

    /**
     * 结束并移出指定类以外的所有活动
     *
     * @param c 活动类名
     */
    public void popClsActivity(Class<?> c) {
        // endActivity会从栈中移除,所以遍历副本
        for (Activity activity : new ArrayList<>(stack)) {
            // Exact class match, as in endClass, but here each ended activity is also removed from
            // the stack.
            if (!activity.getClass().equals(c)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 重建除指定活动外的所有活动
     */
    public void recreateAllOtherActivity(Activity saveActivity) {
        // Skips null entries and the kept activity, which is matched by identity rather than by
        // class.
        int size = stack.size();
        for (int i = 0; i < size; i++) {
            if (stack.get(i) != null && stack.get(i) != saveActivity) {
                stack.get(i).recreate();
            }
        }
    }

    /**
     * 退出软件
     *
     * @param context 上下文
     */
    public void AppExit(Context context) {
        try {
            // Finishes and unstacks every activity before the process is terminated with status 0.
            finishAll();
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG,"AppExit:" + e.getMessage());
        }
    }
}
