/*
 * Adapts the DbCallback contract to deletes: only delete(reset, position) does work, passing both
 * arguments to the subclass's deleteReal, and the insert, update and query methods throw
 * IllegalStateException. before() stamps a start time that after() uses to print the elapsed
 * milliseconds. notifyMsg(true) bumps an atomic counter that count() reports, and errors go to
 * both the Android log and standard output.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DeleteCallback implements DbCallback {
    private static final String TAG = "DeleteCallback";
    //操作删除的开始时间,用于监控操作花费时间
    private long start = 0;
    //当前删除的数量
    private AtomicInteger count = new AtomicInteger(0);

    @Override
    public void before() {
        // Must run before after(). Otherwise start stays 0 and after() prints the full epoch time
        // in milliseconds instead of a duration.
        start = System.currentTimeMillis();
        System.out.println("before delete");
    }

    @Override
    public ContentValues insert(int position) {
        throw new IllegalStateException("this method is belong to InsertCallback");
    }

    @Override
    public SQLiteStatement insertAll(SQLiteStatement statement, int position) {
        throw new IllegalStateException("this method is belong to InsertAllCallback");
    }

    @Override
    public ContentValues updateModel(int position) {
        throw new IllegalStateException("this method is belong to UpdateCallback");
    }

    @Override
    public void delete(boolean reset, int position) {
        deleteReal(reset, position);
    }

    @Override
    public void query(Cursor c) {
        throw new IllegalStateException("this method is belong to QueryCallback");
    }

    @Override
    public void queryEmpty(String msg) {
        throw new IllegalStateException("this method is belong to QueryCallback");
    }

    @Override
    public void after() {
        System.out.println("end delete," + "cast time " + (System.currentTimeMillis() - start));
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, "openError for delete,because of" + msg);
        System.out.println("openError for delete,because of" + msg);
    }

    @Override
    public void notifyMsg(boolean notify) {
        if (notify) {
            // Only true notifications count, so two true calls and one false call leave count() at
            // 2.
            count.incrementAndGet();
        }
    }

    @Override
    public int count() {
        return count.intValue();
    }

    public abstract void deleteReal(boolean reset, int position);
}
