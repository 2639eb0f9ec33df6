/*
 * Persists and reads PipeModel rows through the DB_BASE BaseDbComponent, which the first
 * constructor fetches into a static field. Single-row insert, delete and update forward to the
 * component with fixed arguments, and update always uses Strategy.REPLACE. queryCount and queryAll
 * both go through the callback-based query: the first reads only the callback's count, and the
 * second maps each row with fromDdCursor into a list.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.po.PipeModel;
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

@Table(name = "PipeModel")
public class PipeDaoImpl implements PipeDao {

    public static final String TABLE = "PipeModel";
    private static BaseDbComponent db;

    public PipeDaoImpl() {
        if (db == null) {
            // The cast throws ClassCastException if DB_BASE is registered with another component
            // type.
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
        // The hooks are empty, so the callback reads nothing from the cursor; the count is taken
        // from the callback after query returns.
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
        // There is no strategy parameter, so REPLACE is fixed.
        db.update(param, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<PipeModel> queryAll(SqlParam param) {
        List<PipeModel> list = new ArrayList<>();
        // Rows land in the list only if queryReal runs before query returns, and no match leaves
        // the list empty.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PipeModel model = new PipeModel();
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
