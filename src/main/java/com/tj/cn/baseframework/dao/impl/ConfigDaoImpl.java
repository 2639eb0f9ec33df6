/*
 * Reads and writes ConfigModel rows by passing every call to a ConfigDbComponent looked up once
 * under the key DB_CONFIG. Single-row insert, delete and update pass fixed arguments to the
 * component. queryCount and queryAll are both built on the callback-based query: the first reads
 * the callback's count afterwards, and the second turns each row into a ConfigModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class ConfigDaoImpl implements ConfigDao {

    public static final String TABLE = "ConfigModel";
    /**
     * Static, so all instances share one component; the constructor sets it only while it is still
     * null.
     */
    private static ConfigDbComponent db;

    public ConfigDaoImpl() {
        if (db == null) {
            // The cast throws ClassCastException if the component registered under DB_CONFIG is
            // not a ConfigDbComponent.
            db = (ConfigDbComponent) CanBus.Instance().getDb().getDb("DB_CONFIG");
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
        // Both hooks are empty, so the callback reads nothing from the cursor; the count comes
        // only from callback.count() after query returns.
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
        // The strategy is fixed to REPLACE, and callers cannot choose another one here.
        db.update(param, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<ConfigModel> queryAll(SqlParam param) {
        List<ConfigModel> list = new ArrayList<>();
        // The list is returned as soon as query returns, so it holds rows only if queryReal runs
        // before then; on no match queryEmptyReal does nothing and the list stays empty.
        query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ConfigModel model = new ConfigModel();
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
