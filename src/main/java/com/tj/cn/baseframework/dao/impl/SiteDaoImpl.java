/*
 * Forwards insert, delete and query for site records to the DB_BASE BaseDbComponent. The first
 * constructor looks that component up and stores it in a static field for all instances.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SiteDaoImpl implements SiteDao {

    public static final String TABLE = "Site";
    private static BaseDbComponent db;

    public SiteDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }


    @Override
    public void insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        // The 0 and 1 are fixed; only the strategy and the callback come from the caller.
        db.insert(param, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam param, DeleteCallback callback) {
        db.delete(param, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam param, QueryCallback callback) {
        // Returns whatever boolean the component gives, and any rows are delivered only to the
        // callback.
        return db.query(param, callback);
    }
}
