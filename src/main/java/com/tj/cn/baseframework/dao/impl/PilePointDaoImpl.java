/*
 * Stores and reads PilePointModel rows through the BaseDbComponent registered as DB_BASE, kept in
 * a static field that the first constructor fills. Besides the callback-based batch insert, it
 * offers one that takes a ready list of models. Counting and listing both run the callback-based
 * query: queryCount reads callback.count() with empty hooks, while queryAll converts each cursor
 * row into a model.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class PilePointDaoImpl implements PilePointDao {

    public static final String TABLE = "PilePointModel";
    /**
     * Shared by every instance, and filled the first time the constructor finds it null.
     */
    private static BaseDbComponent db;

    public PilePointDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        db.insert(param, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam param, int start, int number, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(param, start, number, strategy, callback);
    }

    /**
     * Hands the model list to the component directly, without start, number or a callback, so no
     * outcome is reported back to the caller.
     */
    @Override
    public void insertAll(SqlParam param, Strategy strategy, List<PilePointModel> list) {
        db.insertAll(param, strategy, list);
    }

    @Override
    public void delete(SqlParam param, DeleteCallback callback) {
        db.delete(param, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam param, QueryCallback callback) {
        return db.query(param, callback);
    }

    @Override
    public int queryCount(SqlParam param) {
        // Empty hooks mean nothing is read from the cursor here; only the callback's count is
        // used.
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String message) {

            }
        };

        query(param, callback);
        return callback.count();
    }

    @Override
    public void update(SqlParam param, UpdateCallback callback) {
        // Always uses Strategy.REPLACE, because this method takes no strategy from the caller.
        db.update(param, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<PilePointModel> queryAll(SqlParam param) {
        List<PilePointModel> list = new ArrayList<>();
        // The list is returned once query returns, so rows appear in it only if queryReal is
        // called before that.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel model = new PilePointModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String message) {

            }
        });
        return list;
    }
}
