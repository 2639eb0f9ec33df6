/*
 * Wraps one shared SQLiteDatabase behind a process-wide singleton. initializeInstance builds the
 * instance and its open helper once, and getInstance hands that instance out. openDatabase and
 * closeDatabase count their callers, so the handle is fetched on the first open and closed on the
 * last close. The insert, update, delete and insertAll methods each loop over the half-open index
 * range [start, end) inside one transaction, asking a DbCallback for each row's data. Query
 * methods either stream cursor rows to a callback or build DatabaseModel subclasses from each row
 * by reflection, and all of them use the handle that openDatabase stored.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.callback.DbCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc 数据库操作封装类 比如查询一张表的数据也好,插入或者更新一张表的数据也好
 */
public class DatabaseOperator {

    /**
     * Null until one of the initializeInstance overloads runs, and never replaced after that.
     */
    private static DatabaseOperator instance;
    /**
     * Created together with instance; getWritableDatabase is called on it only from openDatabase.
     */
    private static SQLiteOpenHelper mDatabaseHelper;
    /**
     * Handle used by every operation; it is assigned only when the open count goes from 0 to 1.
     */
    private SQLiteDatabase mDatebase;

    private static final String TAG = "DatabaseOperator";

    /**
     * 打开的连接数量原子锁
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Private, so an instance can only be created through initializeInstance.
     */
    private DatabaseOperator() {
    }

    /**
     * 对外初始化,内部使用DatabaseHelper创建数据库
     *
     * @param context      context
     * @param databaseName 数据库名称
     * @param version      数据库版本
     */
    public static synchronized void initializeInstance(Context context, String databaseName, int version) {
        // Only the first call has any effect; later calls with another name or version are ignored
        // and keep the first helper.
        if (instance == null) {
            instance = new DatabaseOperator();
            mDatabaseHelper = new DatabaseHelper(context, databaseName, version);
        }
    }

    /**
     * 对外初始化,内部使用默认的DatabaseHelper创建数据库
     *
     * @param context  context
     */
    public static synchronized void initializeInstance(Context context) {
        // Shares its guard with the named overload, so whichever overload runs first decides which
        // helper is used.
        if (instance == null) {
            instance = new DatabaseOperator();
            mDatabaseHelper = new DatabaseHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Reference count: only the caller that moves the count from 0 to 1 opens the database,
        // and later callers get the same handle. Example: three calls leave the count at 3 after a
        // single getWritableDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new mDatabase
            mDatebase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatebase;
    }

    public synchronized void closeDatabase() {
        // Each openDatabase must be matched by exactly one closeDatabase. Example: opens take the
        // count 1→2 and closes take it 2→1→0, and the handle is closed only at 0.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing mDatabase
            mDatebase.close();
        }
    }

    public static DatabaseOperator getInstance() {
        // No Context is available here, so the instance cannot be created lazily; callers must run
        // initializeInstance first.
        if (instance == null) {
            throw new IllegalStateException(DatabaseOperator.class.getSimpleName() +
                    "is not initialized , call initializeInstance(...) method first.");
        }
        return instance;
    }

    /**
     * 判断数据库是否是打开的
     *
     * @return 是否打开
     */
    public boolean isOpne() {
        // False before the first openDatabase, because the handle is still null then.
        return this.mDatebase != null && this.mDatebase.isOpen();
    }

    /**
     * 关闭连接
     */
    public void close() {
        // Closes the handle without touching the count kept by openDatabase and closeDatabase; the
        // count is left unchanged.
        if (this.mDatebase != null && this.mDatebase.isOpen()) {
            this.mDatebase.close();
        }
    }

    /**
     * 插入数据到db库,此处的回调用来组装要插入的ContentValues数据,需要自己组织ContentValues
     *
     * @param param    db库参数
     * @param start    开始
     * @param end      结束
     * @param strategy 默认更新策略
     * @param callback 数据回调
     */
    public void insert(SqlParam param, int start,
                       int end, Strategy strategy, @Nullable DbCallback callback) {
        // before() runs ahead of the transaction and after() runs in finally, so the two bracket
        // the whole batch even when it fails.
        callback.before();
        // One transaction covers the whole range: rows are committed together only if
        // setTransactionSuccessful is reached, and an exception rolls back every row inserted so
        // far.
        this.mDatebase.beginTransaction();
        try {
            // The range checks run inside the try, so bad bounds reach the caller through
            // callback.error instead of being thrown.
            if (end < 0 || start < 0)
                throw new IllegalArgumentException("end and start must > 0");
            if (end < start)
                throw new IllegalArgumentException("end > start is needed");
            // Half-open range: start=2, end=5 inserts rows for i=2, 3 and 4; start==end inserts
            // nothing and still commits.
            for (int i = start; i < end; i++) {
                // strategy.getType() supplies the conflict algorithm, and insertWithOnConflict
                // returns -1 when no row is written, so notifyMsg gets false for that index.
                long id = this.mDatebase.insertWithOnConflict(param.table(), null,
                        callback.insert(i), strategy.getType());
                callback.notifyMsg((id != -1));
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            // Because setTransactionSuccessful was skipped, the endTransaction in finally rolls
            // the batch back.
            callback.error(param.table() + " insert Exception:" + e.getMessage());
        } finally {
            this.mDatebase.endTransaction();
            callback.after();
        }
    }

    /**
     * 查询表中的数据
     *
     * @param param    db库参数
     * @param callback 回调
     * @return 是否查询到数据
     */
    public boolean query(SqlParam param, @Nullable DbCallback callback) {
        // Returns true only when at least one row was found and every row went through
        // callback.query without an exception.
        callback.before();
        Cursor cursor = null;
        boolean queryFlag = false;
        try {
            // Every clause comes from SqlParam, and the ? placeholders in the selection are bound
            // from param.value().
            cursor = this.mDatebase.query(param.table(), param.columns(), param.selection(),
                    param.value(), param.groupBy(), param.having(), param.orderBy(), param.limit());
            // moveToFirst both detects an empty result and positions the cursor on the first row,
            // so the do-while gives that row to the callback before it advances.
            if (!cursor.moveToFirst()) {
                callback.queryEmpty(param.table() + " is Empty! ");
            } else {
                String info = "查询数据条目:" + cursor.getCount();
                Log.e(TAG, info);
                // Times only the loop that hands rows to the callback; the row count and the
                // elapsed milliseconds are both logged at error level.
                long startTime = System.currentTimeMillis();
                do {
                    // The callback gets the live cursor, which is closed in finally, so it must
                    // copy out what it needs during this call.
                    callback.query(cursor);
                } while (cursor.moveToNext());
                info = "游标转换时间:" + (System.currentTimeMillis() - startTime);
                Log.e(TAG, info);
                queryFlag = true;
            }
        } catch (Exception e) {
            callback.error("query Exception:" + e.getMessage());
        } finally {
            // The cursor is still null when mDatebase.query itself threw.
            if (cursor != null) {
                cursor.close();
            }
            callback.after();
        }
        return queryFlag;
    }

    /**
     * 更新表中的数据,由回调函数来组织需要的修改的数据values
     *
     * @param param    db库参数
     * @param strategy 更新策略
     * @param start    开始
     * @param end      结束
     * @param callback 回调
     */
    public void update(SqlParam param, Strategy strategy,
                       int start, int end, @Nullable DbCallback callback) {
        // Same bracketing and single transaction as insert: before() first, then after() and
        // endTransaction in finally.
        callback.before();
        this.mDatebase.beginTransaction();
        try {
            if (end < 0 || start < 0)
                throw new IllegalArgumentException("end and start must > 0");
            if (end < start)
                throw new IllegalArgumentException("end > start is needed");
            // An empty range is treated specially: one update runs with callback.updateModel(0),
            // so index 0 is used whatever start is. Example: start=end=3 updates once, using model
            // 0.
            if (end == start) {
                int count = this.mDatebase
                        .updateWithOnConflict(param.table(), callback.updateModel(0),
                                param.selection(), param.value(), strategy.getType());
                // updateWithOnConflict returns the number of rows changed, so notifyMsg gets true
                // when at least one row matched.
                callback.notifyMsg(count > 0);
            } else {
                // Each index builds new values but keeps the same selection and args from param,
                // so every pass targets the same rows.
                for (int i = start; i < end; i++) {
                    int count = this.mDatebase
                            .updateWithOnConflict(param.table(), callback.updateModel(i),
                                    param.selection(), param.value(), strategy.getType());

                    callback.notifyMsg(count > 0);
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            callback.error("update Exception:" + e.getMessage());
        } finally {
            this.mDatebase.endTransaction();
            callback.after();
        }
    }

    /**
     * 删除表中的数据
     *
     * @param param         表参数
     * @param start         开始
     * @param end           结束
     * @param dbOPerateBack 回调接口
     */
    public void delete(SqlParam param,
                       int start, int end, @Nullable DbCallback dbOPerateBack) {
        // Unlike insert and update, no before() is called here, and every use of the callback is
        // guarded because it may be null.
        this.mDatebase.beginTransaction();
        try {
            if (end < 0 || start < 0)
                throw new IllegalArgumentException("end and start must > 0");
            if (end < start)
                throw new IllegalArgumentException("end > start is needed");
            // The same delete, with the same selection and args, runs once per index, and i is
            // only passed to the callback. Example: start=0, end=3 runs the statement three times.
            for (int i = start; i < end; i++) {
                int count = this.mDatebase.delete(param.table(), param.selection(), param.value());
                if (dbOPerateBack != null) {
                    dbOPerateBack.notifyMsg(count > 0);
                    dbOPerateBack.delete(count > 0, i);
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            if (dbOPerateBack != null) {
                dbOPerateBack.error("insert Exception:" + e.getMessage());
            }
        } finally {
            this.mDatebase.endTransaction();
            if (dbOPerateBack != null) {
                dbOPerateBack.after();
            }
        }
    }

    /**
     * 通过事务和预编译语句的方式进行批量插入
     *
     * @param param    数据库参数
     * @param start    开始
     * @param end      结束
     * @param strategy 默认更新策略
     * @param callback 回调
     */
    public void insertAll(SqlParam param, int start,
                          int end, Strategy strategy, @Nullable DbCallback callback) {

        // No before(), after() or error() callbacks are made here; failures are only logged.
        this.mDatebase.beginTransaction();
        try {
            if (end < 0 || start < 0)
                throw new IllegalArgumentException("end and start must > 0");
            if (end < start)
                throw new IllegalArgumentException("end > start is needed");
            // Compiled once, then reused for every index in the range.
            SQLiteStatement statement = bindInsertAllSql(param, strategy);
            // Null means SqlParam has no columns, so there would be nothing to bind.
            if (statement == null) {
                throw new IllegalArgumentException("SqlParam.column[] have exception,please check it!!!");
            }
            for (int i = start; i < end; i++) {
                try {
                    // Clearing first stops values from the previous index carrying into this row
                    // when the callback binds fewer parameters.
                    statement.clearBindings();
                    // The callback binds the values for index i, one per column in column order.
                    // The statement it returns replaces the local one for later iterations.
                    statement = callback.insertAll(statement, i);
                    try {
                        // Per-row failures are logged and skipped, so one bad row does not roll
                        // back the others; only a failure outside the loop leaves the transaction
                        // uncommitted.
                        statement.executeInsert();
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            // Reached for bad bounds or missing columns; the transaction then ends without a
            // commit.
            Log.e(TAG, "" + e.getMessage());
        } finally {
            this.mDatebase.endTransaction();
        }
    }

    /**
     * query count
     *
     * @param param db参数
     * @return 查询到的条数
     */
    public int queryCount(SqlParam param) {
        // Stays 0 if the query throws, and the failure is only logged.
        int count = 0;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("Select Count(*) From ").append(param.table());
            // WHERE is added only when a selection is present. Without a selection the whole table
            // is counted.
            if (!TextUtils.isEmpty(param.selection())) {
                sql.append(" Where ").append(param.selection());
            }
            // param.value() binds the ? placeholders in the selection.
            Cursor cursor = this.mDatebase.rawQuery(sql.toString(), param.value());
            // COUNT(*) yields a single row, so this loop reads one value.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "queryCount Exception:" + e.getMessage());
        }
        return count;
    }

    /**
     * 组织数据库插入的sql语句,即INSERT INTO MYTABLE (FIELDA,FIELDB) VALUES(VALUESA,VALUESB)模式的  INSERT INTO 语句
     *
     * @param param    数据库参数
     * @param strategy 默认更新策略
     * @return 设置了columns的statement对象
     */
    private SQLiteStatement bindInsertAllSql(SqlParam param, Strategy strategy) {
        // Null for missing or empty columns; insertAll turns this into an exception.
        if (param.columns() == null || param.columns().length == 0) {
            return null;
        }
        StringBuilder insertSql = new StringBuilder();
        // strategy.getValue() sits between INSERT and INTO. Example: table t with columns a and b
        // gives " INSERT <value> INTO t (a,b)  VALUES( ?,?) ".
        insertSql.append(" INSERT ").append(strategy.getValue())
                .append(" INTO ").append(param.table());
        for (int i = 0; i < param.columns().length; i++) {
            if (i == 0) {
                insertSql.append(" (");
            }
            insertSql.append(param.columns()[i]);
            if (i == param.columns().length - 1) {
                insertSql.append(") ");
            } else {
                insertSql.append(",");
            }
        }
        // One ? per column, so parameter indexes 1..n follow the column order.
        for (int i = 0; i < param.columns().length; i++) {
            if (i == 0) {
                insertSql.append(" VALUES( ");
            }
            insertSql.append("?");
            if (i == param.columns().length - 1) {
                insertSql.append(") ");
            } else {
                insertSql.append(",");
            }
        }
        // Compiled against the current handle, so openDatabase must already have run.
        return this.mDatebase.compileStatement(insertSql.toString());
    }

    /**
     * 直接执行rawSql查询
     *
     * @param sql          rawsql
     * @param selectionArg 参数
     * @param callback     回调
     */
    public void rawQuery(String sql, String[] selectionArg, @Nullable DbCallback callback) {
        // Unlike query(SqlParam, ...), there is no before() or after() here, and the callback may
        // be null.
        Cursor cursor = null;
        try {
            cursor = this.mDatebase.rawQuery(sql, selectionArg);
            if (cursor.getCount() == -1) {
                if (callback != null) {
                    callback.queryEmpty("rawQuery is Empty!");
                }
            } else {
                // The cursor starts before the first row, so moveToNext visits each row in turn
                // and passes the same cursor to the callback.
                while (cursor.moveToNext()) {
                    if (callback != null) {
                        callback.query(cursor);
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.error("rawQuery Exception:" + e.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 执行Sql Query语句,并返回指定的javaBean对象
     * @param sql           数据库sql
     * @param selectionArg  参数
     * @param javaBeanClass 最终要的javaBean类
     * @param <T>           javaBean对象泛型
     * @return javaBean对象
     */
    public <T> List<T> query(String sql, String[] selectionArg, Class<T> javaBeanClass) {
        // Builds one model object per row. The list is empty when the class does not directly
        // extend DatabaseModel or when the first row fails; null is returned only when getCount()
        // returns -1.
        Cursor cursor = null;
        T model = null;
        List<T> javaBeans = new ArrayList<>();
        try {
            cursor = this.mDatebase.rawQuery(sql, selectionArg);
            if (cursor.getCount() == -1) {
                return null;
            } else {
                try {
                    Class modelClass = javaBeanClass;
                    // Only direct subclasses of DatabaseModel are filled, and newInstance needs
                    // the class to have an accessible no-argument constructor.
                    if (modelClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            model = (T) modelClass.newInstance();
                            DatabaseModel dbModel = (DatabaseModel) model;
                            // Each model reads its own fields from the cursor at the current row.
                            dbModel.fromDdCursor(cursor);
                            javaBeans.add(model);
                        }
                    }
                } catch (Exception e) {
                    // A failure partway through keeps the models already added, so the returned
                    // list may be partial.
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return javaBeans;
    }

    /**
     * 执行Sql Query语句,并返回指定的javaBean对象
     * @param table         table表
     * @param selection     条件语句
     * @param selectionArg  参数模型
     * @param groupBy       groupby 语句
     * @param having        having 语句
     * @param orderBy       orderBy  语句
     * @param javaBeanClass 最终要的javaBean类
     * @param <T>           javaBean对象泛型
     * @return javaBean对象
     */
    public <T> List<T> query(String table, String selection, String[] selectionArg,
                             String groupBy, String having, String orderBy, Class<T> javaBeanClass) {
        // Same row-to-model mapping as query(String, String[], Class), but built from separate
        // clauses, with a null column list so every column is selected.
        Cursor cursor = null;
        T model = null;
        List<T> javaBeans = new ArrayList<>();
        try {
            cursor = this.mDatebase.query(table, null, selection, selectionArg, groupBy, having, orderBy);
            if (cursor.getCount() == -1) {
                return null;
            } else {
                try {
                    Class modelClass = javaBeanClass;
                    if (modelClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            model = (T) modelClass.newInstance();
                            DatabaseModel dbModel = (DatabaseModel) model;
                            dbModel.fromDdCursor(cursor);
                            javaBeans.add(model);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return javaBeans;
    }

    /**
     * 执行Sql Query语句,并返回指定的javaBean对象
     * @param table         table表
     * @param selection     条件语句
     * @param selectionArg  参数模型
     * @param groupBy       groupby 语句
     * @param having        having 语句
     * @param orderBy       orderBy  语句
     * @param limit         limit
     * @param javaBeanClass 最终要的javaBean类
     * @param <T>           javaBean对象泛型
     * @return javaBean对象
     */
    public <T> List<T> query(String table, String selection, String[] selectionArg,
                             String groupBy, String having, String orderBy, String limit, Class<T> javaBeanClass) {
        // Identical to the previous overload except that a limit clause is passed through.
        Cursor cursor = null;
        T model = null;
        List<T> javaBeans = new ArrayList<>();
        try {
            cursor = this.mDatebase.query(table, null, selection, selectionArg, groupBy, having, orderBy, limit);
            if (cursor.getCount() == -1) {
                return null;
            } else {
                try {
                    Class modelClass = javaBeanClass;
                    if (modelClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            model = (T) modelClass.newInstance();
                            DatabaseModel dbModel = (DatabaseModel) model;
                            dbModel.fromDdCursor(cursor);
                            javaBeans.add(model);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return javaBeans;
    }

    /**
     * 执行Sql Query语句,并返回指定的javaBean对象
     * @param sql           数据库sql
     * @param selectionArg  参数
     * @param javaBeanClass 最终要的javaBean类
     * @param <T>           javaBean对象泛型
     * @return javaBean对象
     */
    public <T> List<T> rawQuery(String sql, String[] selectionArg, Class<T> javaBeanClass) {
        // Same mapping as query(String, String[], Class); only the log text in the outer catch
        // differs.
        List<T> javaBeans = new ArrayList<>();
        Cursor cursor = null;
        T model = null;
        try {
            cursor = this.mDatebase.rawQuery(sql, selectionArg);
            if (cursor.getCount() == -1) {
                return null;
            } else {
                try {
                    Class modelClass = javaBeanClass;
                    if (modelClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            model = (T) modelClass.newInstance();
                            DatabaseModel dbModel = (DatabaseModel) model;
                            dbModel.fromDdCursor(cursor);
                            javaBeans.add(model);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "rawQuery Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return javaBeans;
    }

}
