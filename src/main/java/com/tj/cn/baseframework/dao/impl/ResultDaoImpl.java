/*
 * Reads and writes ResultModel rows through the BaseDbComponent registered as DB_BASE, shared
 * through a static field. Counting is delegated to the component and update is fixed to
 * Strategy.REPLACE. queryAll builds its result list by converting each cursor row that the query
 * passes to the callback.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class ResultDaoImpl implements ResultDao {

    public static final String TABLE = "ResultModel";
    /**
     * Static: the first constructor to see it null looks it up, and later ones reuse it.
     */
    private static BaseDbComponent db;

    public ResultDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        db.insert(param, 0, 1, strategy, callback);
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
        return db.queryCount(param);
    }

    @Override
    public void update(SqlParam param, UpdateCallback callback) {
        // The caller cannot pick a strategy here; REPLACE is used every time.
        db.update(param, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<ResultModel> queryAll(SqlParam param) {
        List<ResultModel> list = new ArrayList<>();
        // The list is returned straight after query, so it contains rows only if queryReal runs
        // before that; an empty result gives an empty list.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ResultModel model = new ResultModel();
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
