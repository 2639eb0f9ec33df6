/*
 * Adapts the DbCallback contract to reads: query(Cursor) counts each call and then passes the
 * cursor to the subclass's queryReal, queryEmpty forwards its message to queryEmptyReal, and the
 * insert, update and delete methods throw IllegalStateException. Unlike the other callbacks,
 * count() here reflects query calls, and notifyMsg is ignored. before() and after() time the work
 * and print the elapsed milliseconds.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

//查询callback
public abstract class QueryCallback implements DbCallback {
    private static final String TAG = "QueryCallback";
    //操作查询的开始时间,用于监控操作花费时间
    private long start = 0;
    //当前查询的数量
    private AtomicInteger count = new AtomicInteger(0);

    @Override
    public void before() {
        start = System.currentTimeMillis();
        System.out.println("before query");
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
        throw new IllegalStateException("this method is belong to DeleteCallback");
    }

    @Override
    public void query(Cursor c) {
        // The counter is incremented before queryReal runs, so a call whose queryReal throws is
        // still included. Three query calls give count() 3.
        count.incrementAndGet();
        queryReal(c);
    }

    @Override
    public void queryEmpty(String msg) {
        // An empty result leaves the counter unchanged.
        queryEmptyReal(msg);
    }

    @Override
    public void after() {
        System.out.println("end query," + "cast time " + (System.currentTimeMillis() - start));
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, "openError for query,because of " + msg);
        System.out.println("openError for query,because of " + msg);
    }

    @Override
    public int count() {
        return count.intValue();
    }

    @Override
    public void notifyMsg(boolean notify) {
        //not to note user
    }

    protected abstract void queryReal(Cursor c);

    protected abstract void queryEmptyReal(String msg);
}
