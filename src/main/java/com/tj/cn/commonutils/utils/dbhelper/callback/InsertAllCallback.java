/*
 * Adapts the DbCallback contract to batch inserts over a SQLiteStatement: insertAll hands the
 * statement and position to the subclass's insertAllReal and returns the statement it gives back,
 * and every other operation method throws IllegalStateException. The start time set in before()
 * feeds the elapsed time that after() prints. count() reports how many notifyMsg(true) calls
 * arrived.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class InsertAllCallback implements DbCallback {
    private static final String TAG = "InsertAllCallback";

    //操作插入的开始时间,用于监控操作花费时间
    private long start = 0;
    //当前插入的数量
    private AtomicInteger count = new AtomicInteger(0);

    @Override
    public void before() {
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
        throw new IllegalStateException("this method is belong to InsertCallback");
    }

    @Override
    public SQLiteStatement insertAll(SQLiteStatement statement, int position) {
        // The returned statement comes straight from insertAllReal; nothing is bound or executed
        // here.
        return insertAllReal(statement, position);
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
        // Errors are printed to standard output only, with no Android log entry.
        System.out.println("openError for insert,because of" + msg);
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

    public abstract SQLiteStatement insertAllReal(SQLiteStatement statement, int position);
}
