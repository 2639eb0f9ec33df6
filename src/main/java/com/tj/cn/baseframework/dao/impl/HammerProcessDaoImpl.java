/*
 * Implements HammerProcessDao over the shared DB_BASE BaseDbComponent. Rows can be read in three
 * ways: query(SqlParam) lets the component map the table straight into HammerProcessModel objects,
 * queryAll maps each cursor row itself through fromDdCursor, and rawQuery runs caller-written SQL
 * in the same callback style. Unlike several sibling classes, update forwards the caller's
 * strategy and queryCount is delegated to the component.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.HammerProcessDao;
import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "HammerProcessModel")
public class HammerProcessDaoImpl implements HammerProcessDao {

    public static final String TABLE = "HammerProcessModel";
    private static BaseDbComponent db;

    public HammerProcessDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<HammerProcessModel> query(SqlParam param) {
        // The clauses must follow the component's parameter order, and HammerProcessModel.class
        // tells it which type to build.
        return db.query(
                TABLE,
                param.selection(),
                param.value(),
                param.groupBy(),
                param.having(),
                param.orderBy(),
                HammerProcessModel.class
        );
    }

    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        db.insert(param, 0, 1, strategy, callback);
    }

    @Override
    public void update(SqlParam param, Strategy strategy, UpdateCallback callback) {
        db.update(param, strategy, 0, 1, callback);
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
        // Whatever the component returns is discarded, so callers learn of results only through
        // the callback.
        db.query(param, callback);
    }

    @Override
    public List<HammerProcessModel> queryAll(SqlParam param) {
        List<HammerProcessModel> list = new ArrayList<>();
        // Returns right after query, so the list holds rows only if queryReal runs before then; an
        // empty match leaves the list empty, never null.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                HammerProcessModel model = new HammerProcessModel();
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
        // Only the raw SQL and its arguments reach the component and no TABLE is implied, so the
        // SQL must name its own table.
        db.rawQuery(sql, selectionArgs, callback);
    }
}
