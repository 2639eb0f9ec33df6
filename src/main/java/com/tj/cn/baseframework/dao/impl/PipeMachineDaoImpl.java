/*
 * Forwards query, insert and delete for machine records to the BaseDbComponent registered as
 * DB_BASE. That component is kept in a static field that the first constructor fills.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PipeMachineDaoImpl implements PipeMachineDao {

    public static final String TABLE = "Machine";
    private static BaseDbComponent db;

    public PipeMachineDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam param, QueryCallback callback) {
        // Returns the component's boolean unchanged; rows reach the caller only through the
        // callback.
        return db.query(param, callback);
    }

    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        // Fixed 0 and 1 are passed along with the caller's strategy and callback.
        db.insert(param, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam param, DeleteCallback callback) {
        db.delete(param, 0, 1, callback);
    }
}
