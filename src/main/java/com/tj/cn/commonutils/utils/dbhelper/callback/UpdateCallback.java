/*
 * Adapts the DbCallback contract to updates: updateModel(position) returns the ContentValues
 * produced by the subclass's updateReal, and the query, insert and delete methods throw
 * IllegalStateException. The timer set in before() is read by after() to print the elapsed
 * milliseconds. notifyMsg(true) increments the atomic counter behind count(), and errors are
 * printed to standard output only.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class UpdateCallback implements DbCallback {
    private static final String TAG = "UpdateCallback";
    //操作更新的开始时间,用于监控操作花费时间
    private long start = 0;
    //当前更新的数量
    private AtomicInteger count = new AtomicInteger(0);

    @Override
    public void before() {
        start = System.currentTimeMillis();
        System.out.println("before update");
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
    public ContentValues insert(int position) {
        throw new IllegalStateException("this method is belong to InsertCallback");
    }

    @Override
    public SQLiteStatement insertAll(SQLiteStatement statement, int position) {
        throw new IllegalStateException("this method is belong to InsertAllCallback");
    }

    @Override
    public ContentValues updateModel(int position) {
        // Returns updateReal's values unchanged, null included; this is the only path into
        // updateReal.
        return updateReal(position);
    }

    @Override
    public void delete(boolean reset, int position) {
        throw new IllegalStateException("this method is belong to DeleteCallback");
    }

    @Override
    public void after() {
        System.out.println("end update," + "cast time " + (System.currentTimeMillis() - start));
    }

    @Override
    public void error(String msg) {
        // There is no Android log call here, unlike the delete, insert and query callbacks.
        System.out.println("openError for update,because of" + msg);
    }

    @Override
    public void notifyMsg(boolean notify) {
        if (notify) {
            // AtomicInteger keeps increments from concurrent notifyMsg calls from being lost.
            count.incrementAndGet();
        }
    }

    @Override
    public int count() {
        return count.intValue();
    }

    /**
     * Subclasses build the column values for the row at position. This class passes them through
     * without reading them.
     */
    public abstract ContentValues updateReal(int position);
}
