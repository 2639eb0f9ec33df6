/*
 * Declares the data-access operations for HammerProcessModel records. Each call takes a SqlParam
 * and delivers its result through a callback, a returned list or a count.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.HammerProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public interface HammerProcessDao {

    void insert(SqlParam param, Strategy strategy, InsertCallback callback);

    /**
     * description:批量存储
     */
    void insertAll(SqlParam param, int start, int number, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam param, DeleteCallback callback);

    void update(SqlParam param, Strategy strategy, UpdateCallback callback);

    /**
     * Two query forms share one name: this one streams rows to a callback, while the
     * list-returning overload below hands back mapped models.
     */
    void query(SqlParam param, QueryCallback callback);

    List<HammerProcessModel> queryAll(SqlParam param);

    int queryCount(SqlParam param);

    void rawQuery(String sql, String[] selectionArgs, QueryCallback callback);

    List<HammerProcessModel> query(SqlParam param);
}
