/*
 * Gives access to PilingProcessModel rows in the DB_BASE BaseDbComponent, which is looked up once
 * into a static field shared by all instances. Typed results come either from the component itself
 * through query(SqlParam), which passes the table name and model class, or from queryAll, which
 * builds each model from a cursor row. Counting and raw SQL are forwarded to the component as they
 * are.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PilingProcessModel")
public class PilingProcessDaoImpl implements PilingProcessDao {

    public static final String TABLE = "PilingProcessModel";
    private static BaseDbComponent db;

    public PilingProcessDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<PilingProcessModel> query(SqlParam param) {
        // The component receives the SqlParam clauses in a fixed order plus
        // PilingProcessModel.class to know what to build; its result is returned unchanged.
        return db.query(
                TABLE,
                param.selection(),
                param.value(),
                param.groupBy(),
                param.having(),
                param.orderBy(),
                PilingProcessModel.class
        );
    }

    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        db.insert(param, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam param, int start, int number, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(param, start, number, strategy, callback);
    }

    @Override
    public void delete(SqlParam param, DeleteCallback callback) {
        db.delete(param, 0, 1, callback);
    }

    @Override
    public void query(SqlParam param, QueryCallback callback) {
        // The component's return value is discarded, so callers see results only through the
        // callback.
        db.query(param, callback);
    }

    @Override
    public List<PilingProcessModel> queryAll(SqlParam param) {
        List<PilingProcessModel> list = new ArrayList<>();
        // An empty match leaves the list empty rather than null, and rows appear only if queryReal
        // runs before query returns.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingProcessModel model = new PilingProcessModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String message) {

            }
        });
        return list;
    }

    @Override
    public int queryCount(SqlParam param) {
        return db.queryCount(param);
    }

    @Override
    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
        db.rawQuery(sql, selectionArgs, callback);
    }
}
