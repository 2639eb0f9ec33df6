/*
 * Adapts the DbCallback contract to single-row inserts: insert(position) returns the ContentValues
 * that the subclass's insertReal builds for that position, and the query, batch insert, update and
 * delete methods throw IllegalStateException. before() and after() bracket the work with a timer
 * printed to standard output. notifyMsg(true) raises the counter read by count(), and errors are
 * written to both the Android log and standard output.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class InsertCallback implements DbCallback {
    private static final String TAG = "InsertCallback";
    //操作插入的开始时间,用于监控操作花费时间
    private long start = 0;
    //当前插入的数量
    private AtomicInteger count = new AtomicInteger(0);

    @Override
    public void before() {
        // Must run before after(); with start still 0, the printed time would be the whole epoch
        // time.
        start = System.currentTimeMillis();
        System.out.println("before insert");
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
        // Whatever insertReal returns, null included, goes back to the caller unchanged.
        return insertReal(position);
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
        throw new IllegalStateException("this method is belong to DeleteCallback");
    }

    @Override
    public void after() {
        System.out.println("end insert," + "cast time " + (System.currentTimeMillis() - start));
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, "openError for insert,because of" + msg);
        System.out.println("openError for insert,because of" + msg);
    }

    @Override
    public void notifyMsg(boolean notify) {
        if (notify) {
            count.incrementAndGet();
        }
    }

    @Override
    public int count() {
        return count.intValue();
    }

    /**
     * Subclasses build the values for the row at position. This hook runs only through
     * insert(position).
     */
    public abstract ContentValues insertReal(int position);
}
