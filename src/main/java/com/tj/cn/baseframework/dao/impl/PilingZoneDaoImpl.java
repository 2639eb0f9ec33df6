/*
 * Forwards insert, delete and query for piling zone records to the DB_BASE BaseDbComponent held in
 * a static field. It derives a count by running a query with a callback that does nothing.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PilingZoneDaoImpl implements PilingZoneDao {

    public static final String TABLE = "PilingZone";
    /**
     * Static, so all instances reuse the one component looked up by the first constructor.
     */
    private static BaseDbComponent db;

    public PilingZoneDaoImpl() {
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
        // Neither hook reads the cursor; the result comes only from callback.count() afterwards,
        // and the boolean returned by db.query is ignored.
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String message) {

            }
        };

        // Calls the component directly rather than this class's query, which forwards to the same
        // call.
        db.query(param, callback);
        return callback.count();
    }
}
