/*
 * Wraps one SQLite database file with reference-counted opening and transaction-backed insert,
 * update, delete, query and count helpers, plus reflection utilities that map annotated model
 * fields to columns, rows and CREATE TABLE text. openDatabase must run before the other helpers.
 * Most helpers return early or produce nothing while the handle is null or closed. Row-level work
 * goes through a DbCallback: before, then per-index insert, update or notify calls, then after.
 * Subclasses supply createBaseTable, which runs each time the file is opened from a zero count.
 * Failures are mostly caught and logged or passed to callback.error rather than thrown.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.DateBaseField;
import com.tj.cn.commonutils.utils.dbhelper.DateBaseTable;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DbCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DbComponent {
    private static final String TAG="DbComponent";
    /**
     * Kept only so callers can read it back through getKey; nothing in this class uses it to open
     * or name the database.
     */
    private        String             key;
    private        String             path;
    /**
     * Null until the first openDatabase; shared by every helper below, so calls are only valid
     * between a balanced open and close.
     */
    private        SQLiteDatabase mDatebase;
    private        String             file;
    /**
     * Counts outstanding openDatabase calls so several users can share one handle; only the
     * transition 0→1 opens and 1→0 closes.
     */
    private        AtomicInteger      mOpenCounter=new AtomicInteger();
    /**
     * insertAll(SqlParam, Strategy, List) picks an entry with strategy.ordinal(), so the order of
     * the Strategy constants must match this array position by position, and an ordinal of 6 or
     * more would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] CONFLICT_VALUES = new String[]
            {
                    "",//无冲突操作
                    " OR ROLLBACK ",
                    " OR ABORT ",
                    " OR FAIL ",
                    " OR IGNORE ",
                    " OR REPLACE "
            };
    /**
     * 初始化数据库名称和位置
     * @param key key
     * @param path   数据库 保存的位置
     * @param file   数据库的名称
     */
    public DbComponent(String key,String path,String file) {
        // The directory is created up front so openOrCreateDatabase in openDatabase can create the
        // file; mkdirs also creates missing parent folders, and its result is ignored.
        File f=new File(path);
        if(!f.exists()){
            f.mkdirs();
        }
        this.key=key;
        this.path=path;
        this.file=file;
    }

    public SQLiteDatabase getDb() {
        return mDatebase;
    }
    public String getKey() {
        return key;
    }

    /**
     * 数据库开启
     */
    public synchronized void openDatabase() {
        // Only the first of several nested opens creates the handle; for example open, open, close
        // leaves the count at 1 and the database open. createBaseTable runs inside this
        // synchronized block, so table setup finishes before a concurrent caller gets past the
        // lock.
        if(mOpenCounter.incrementAndGet()==1) {
            // The file name is the folder, a slash, then the name plus ".db", for example path
            // "a/b" and file "pile" give "a/b/pile.db".
            mDatebase =  SQLiteDatabase.openOrCreateDatabase(path+"/"+file+".db",null);
            createBaseTable();
        }
    }

    /**
     * 附加数据库
     * @param filePath 附加数据库的地址
     * @param alias    别名
     * @return
     */
    public boolean attach(String filePath, String alias){
        boolean ret = false;
        try {
            // Nothing happens and false is returned while the database is not open.
            if(isOpen()==true)
            {
                ret = true;
                // getAttachedDbs lists each attached database as a pair of alias and file path,
                // including the main database, so an alias such as "main" is always reported as
                // taken.
                List<Pair<String, String>> res = mDatebase.getAttachedDbs();
                Iterator<Pair<String, String>> it = res.iterator();
                for(; it.hasNext();)
                {
                    Pair<String,String> pa = it.next();
                    // The loop keeps going after a match; ret only ever drops to false here, so
                    // one match is enough to block the attach.
                    if(pa.first.equals(alias))
                    {
                        ret = false;
                        System.out.println("别名有被占用:需要解除数据库附加");
                    }
                }

                if(ret == true)
                {
                    // The file path is passed as a bound argument, but the alias is concatenated
                    // into the SQL text, so it must already be a valid SQLite identifier.
                    String sql = "ATTACH DATABASE ? AS "+alias;
                    mDatebase.execSQL(sql, new Object[]{filePath});
                    System.out.println("数据库附加成功");
                    // The list is read again only to print every attached alias and path after a
                    // successful attach.
                    res = mDatebase.getAttachedDbs();
                    it = res.iterator();
                    Pair<String,String> pa = null;
                    for(; it.hasNext();)
                    {
                        pa = it.next();
                        System.out.println(pa.first+":"+pa.second);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a rejected ATTACH, reports false.
            ret = false;
            System.out.println("attachDb:"+e.getMessage());
        }


        return ret;
    }

    /**
     * 解除数据库附加
     * @param alias 别名
     * @return
     */
    public boolean detach(String alias){
        // Returns true when the alias was found among the attached databases; an exception from
        // DETACH is only printed and leaves that true in place.
        boolean ret = false;
        try {

            if(isOpen()==true)
            {
                List<Pair<String, String>> res = mDatebase.getAttachedDbs();
                Iterator<Pair<String, String>> it = res.iterator();
                for(; it.hasNext();)
                {
                    Pair<String,String> pa = it.next();
                    if(pa.first.equals(alias))
                    {
                        ret = true;
                        System.out.println("别名有被占用:正在进行数据库附加解除");
                    }
                }

                if(ret == true)
                {
                    // The alias is concatenated directly into the statement, and DETACH only runs
                    // once the alias was seen in the attached list.
                    String sql = "DETACH  "+alias;
                    mDatebase.execSQL(sql);
                }
            }

        } catch (Exception e) {
            System.out.println("detach:"+e.getMessage());
        }

        return ret;
    }

    /**
     * 查询当前数据库中所有的表名
     * @return
     */
    public List<String> tables() {
        Cursor cursor=null;
        // Stays null when the database has no tables or the query fails, so callers must handle
        // null as well as an empty list.
        List<String> result=null;
        try {
            // Reads table names from sqlite_master in name order, leaving out the framework's
            // android_metadata table.
            cursor=mDatebase.rawQuery("select name from sqlite_master where type='table' and name is not 'android_metadata' order by name", null);
            if(cursor.moveToFirst()){
                String name;
                int size=cursor.getCount();
                result=new ArrayList<>(size);

                //只保留数字的表名
                Pattern pattern=Pattern.compile("^[0-9]*$");
                Matcher match;

                do
                {
                    name=cursor.getString(0);
                    match= pattern.matcher(name);
                    if(match.find())
                        result.add(name);

                }while (cursor.moveToNext());
            }else{
                System.out.println("tables:this database is empty");
            }
        } catch (Exception e) {
            System.out.println("tables:"+e.getMessage());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }

        return result;
    }
    /**
     * 数据库关闭
     */
    public synchronized void closeDatabase() {

        // Each close must pair with an earlier openDatabase; the handle is closed only when the
        // count returns to zero.
        if(mOpenCounter.decrementAndGet()==0) {
            mDatebase.close();
        }
    }

    /**
     * 数据库打开
     * @return
     */
    public boolean isOpen() {
        // Same test as selfCheck; true only after openDatabase and before the handle is closed.
        return mDatebase != null && mDatebase.isOpen();
    }

    /**
     * 数据库关闭
     */
    public void isClose() {
        // Closes the handle at once without touching mOpenCounter, so later openDatabase calls
        // only reopen it if the counter happens to go from 0 to 1 again.
        if( mDatebase !=null&& mDatebase.isOpen()) {
            mDatebase.close();
        }
    }

    /**
     * @param param      数据库操作参数
     * @param start      需要操作数据的开始index
     * @param end        需要操作数据的结束index
     * @param strategy   冲突策略
     * @param callback   数据库操作回调
     */
    public void insert(SqlParam param,int start,int end, Strategy strategy,@Nullable DbCallback callback){
        // A closed or unopened database returns silently without calling any callback method.
        if(!selfCheck()) {
            return;
        }
        // Despite the @Nullable marker, callback is dereferenced here and in the loop, so a null
        // callback throws NullPointerException at this point.
        callback.before();
        mDatebase.beginTransaction();
        try {
            // The range is checked inside the transaction, so an invalid range goes to
            // callback.error and the empty transaction is ended without being marked successful.
            if(end<0||start<0)
                throw new IllegalArgumentException("end and start must > 0");
            if(end<start)
                throw new IllegalArgumentException("end > start is needed");

            // end is exclusive: start 2 and end 5 insert the rows callback.insert gives for 2, 3
            // and 4; start equal to end inserts nothing.
            for (int i=start;i<end;i++)
            {
                // insertWithOnConflict returns -1 on failure, so notifyMsg receives true for each
                // row that was stored, with strategy.getType() as the conflict rule.
                callback.notifyMsg(mDatebase.insertWithOnConflict(param.table(), null,callback.insert(i),strategy.getType())!=-1);
            }
            // Reached only if every row call returned without an exception; any exception skips
            // this line and all rows of the batch are rolled back.
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            callback.error(param.table()+" insert Exception:"+e.getMessage());
        }finally {
            mDatebase.endTransaction();
            // after runs in finally, so it follows before even on error, once the transaction has
            // ended.
            callback.after();
        }
    }

    /**
     *  查询工具
     * @param param  数据库操作参数
     * @param callback 数据库操作回调
     * @return
     */
    public boolean query(SqlParam param,@Nullable DbCallback callback){

        // Returns false without touching the callback when the database is not open.
        if(!selfCheck()) {
            return false;
        }
        callback.before();
        Cursor cursor=null;
        boolean isSuccess=false;
        try {

            // Every clause comes from SqlParam; the where arguments in param.value() must match
            // the ? placeholders in param.selection().
            cursor = mDatebase.query(param.table(), param.columns(), param.selection(), param.value(), param.groupBy(), param.having(), param.orderBy(), param.limit());
            // An empty result calls queryEmpty and leaves the result false.
            if(!cursor.moveToFirst()){
                callback.queryEmpty(param.table()+" is Empty! ");
            }else{
                Log.e(TAG, "查询数据条目:"+cursor.getCount());
                
                long ll= System.currentTimeMillis();
                // The cursor is handed to callback.query once per row, already positioned on that
                // row; the callback must read it there and not keep it, because it is closed in
                // finally.
                do{
                    callback.query(cursor);
                    
                }while (cursor.moveToNext());
                Log.e(TAG, "游标转换时间:"+(System.currentTimeMillis()-ll));
                // True only when at least one row was delivered and none of the callback calls
                // threw.
                isSuccess=true;

            }
        } catch ( Exception e) {
            callback.error(param.table()+"query Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
            callback.after();
        }
        return isSuccess;
    }

    /**
     * 更新工具
     * @param param         数据库操作参数
     * @param strategy      冲突策略
     * @param start         需要操作数据的开始index
     * @param end           需要操作数据的结束index
     * @param callback      数据库操作回调
     */
    public void update(SqlParam param, Strategy strategy,int start, int end,@Nullable DbCallback callback) {

        if(!selfCheck()) {
            return;
        }
        callback.before();
        // All updates for the range share one transaction, so an exception in any of them rolls
        // back every earlier update as well.
        mDatebase.beginTransaction();
        try {
            // A start or end below zero, or end below start, throws inside the try and reaches
            // callback.error with nothing applied.
            if(end<0||start<0)
                throw new IllegalArgumentException("end and start must > 0");
            if(end<start)
                throw new IllegalArgumentException("end > start is needed");
            // When start equals end, exactly one update runs using callback.updateModel(0),
            // whatever the value of start; for example start 3 and end 3 still ask for index 0.
            if (end==start){

                callback.notifyMsg(mDatebase.updateWithOnConflict(param.table(),callback.updateModel(0), param.selection(), param.value(), strategy.getType())>0);
            }
            else {
                // Every index uses the same selection and arguments, so each updateModel(i) is
                // applied to the same set of rows, and the last one wins for shared columns.
                for (int i=start;i<end;i++)
                {
                    // notifyMsg gets true when at least one row changed for that index.
                    callback.notifyMsg(mDatebase.updateWithOnConflict(param.table(),callback.updateModel(i), param.selection(), param.value(), strategy.getType())>0);
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch ( Exception e) {
            callback.error(param.table()+"update Exception:"+e.getMessage());
        }finally {
            mDatebase.endTransaction();
            callback.after();

        }
    }

    /**
     * 删除工具
     * @param param        数据库操作参数
     * @param start        需要操作数据的开始index
     * @param end          需要操作数据的结束index
     * @param callback     数据库操作回调
     */
    public void delete(SqlParam param,int start,int end,@Nullable DbCallback callback){

        // Unlike insert and update, this method checks callback for null at each use and never
        // calls callback.before.
        if(!selfCheck()) {
            return;
        }
        mDatebase.beginTransaction();
        try {
            if(end<0||start<0)
                throw new IllegalArgumentException("end and start must > 0");
            if(end<start)
                throw new IllegalArgumentException("end > start is needed");
            // The same delete, with the same selection and arguments, runs once for each index
            // from start up to end; i is only passed on to callback.delete.
            for (int i=start;i<end;i++)
            {
                    int state=mDatebase.delete(param.table(),param.selection(), param.value());
                    if(callback!=null)
                    {
                        callback.notifyMsg(state>0);
                        callback.delete(state>0,i);
                    }
            }
            // Commits only if the range is valid and no delete threw; otherwise every delete in
            // the range is rolled back.
            mDatebase.setTransactionSuccessful();
        } catch ( Exception e) {
            if(callback!=null)
            callback.error("insert Exception:"+e.getMessage());
        }finally {
            mDatebase.endTransaction();
            if(callback!=null)
            callback.after();

        }
    }

    /**
     * Binds each PilePointModel to a fixed 26-column insert in one transaction, without any open
     * check, so calling it before openDatabase throws NullPointerException at the next line.
     */
    public void insertAll(SqlParam param,Strategy strategy,List<PilePointModel> models){
        //保证这个事务是一个原子操作
        mDatebase.beginTransaction();
        StringBuffer sql;
        try {
            long ll= System.currentTimeMillis();
            //添加数据库sql插入语句
            sql=new StringBuffer().append("INSERT "+CONFLICT_VALUES[strategy.ordinal()] +" INTO " + param.table()
                    + "(UUID,PileName," +
                    "DesignX,DesignY," +
                    "DesignH,DesignLength," +
                    "IsFinish,InfactX," +
                    "InfactY,InfactH," +
                    "PileDiameter,Material," +
                    "Row,Sequence," +
                    "SiteIntervalId,MileValue," +
                    "DpLength,CpLength," +

                    "IsFirst,OldUUID," +
                    "CooileTop,TopHeight,"+
                    "SiteId,AreaId,"+
                    "PilingZoneName,Rid)")
                    .append(" VALUES(" +
                    " ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?)");
            // The statement is compiled once and reused for every model, which avoids re-parsing
            // the SQL per row.
            SQLiteStatement stat = mDatebase.compileStatement(sql.toString());
            for (int i=0;i<models.size();i++){
                // Each row has its own try, so a failing model, for example one with a null string
                // field or a constraint error, is logged and skipped while the rest of the batch
                // is still committed.
                try {
                    PilePointModel model=models.get(i);

                    // Clears the previous model's values so that a bind failing partway cannot
                    // leave stale values from the row before.
                    stat.clearBindings();
                    stat.bindString(1,model.getUUID());
                    stat.bindString(2,model.getPileName());
                    stat.bindDouble(3,model.getDesignX());
                    stat.bindDouble(4,model.getDesignY());
                    stat.bindDouble(5,model.getDesignH());
                    stat.bindDouble(6,model.getDesignLength());
                    stat.bindLong(7,model.getIsFinish());
                    stat.bindDouble(8,model.getInfactX());
                    stat.bindDouble(9,model.getInfactY());
                    stat.bindDouble(10,model.getInfactH());
                    stat.bindLong(11,model.getPileDiameter());
                    // A null Material is stored as an empty string.
                    stat.bindString(12,model.getMaterial()==null?"":model.getMaterial());
                    stat.bindLong(13,model.getRow());
                    stat.bindLong(14,model.getSequence());
                    stat.bindString(15,model.getSiteIntervalId());
                    stat.bindDouble(16,model.getMileValue());
                    stat.bindDouble(17,model.getDpLength());
                    stat.bindDouble(18,model.getCpLength());
                    stat.bindLong(19,model.getIsFirst());
                    // A model with no OldUUID stores its own UUID in that column instead.
                    stat.bindString(20,model.getOldUUID()==null?model.getUUID():model.getOldUUID());
                    stat.bindDouble(21,model.getCooileTop());
                    stat.bindDouble(22,model.getTopHeight());
                    stat.bindString(23,model.getSiteId());
                    stat.bindString(24,model.getAreaId());
                    stat.bindString(25,model.getPilingZoneName());
                    stat.bindLong(26,model.getRid());
                    stat.executeInsert();
                }catch (Exception e){
                    Log.e(TAG, e.getMessage() + "");

                }

            }
            Log.e(TAG, "插入耗时:"+(System.currentTimeMillis()-ll));
            //将事务设置为成功状态 不设置会自动回滚不提交
            mDatebase.setTransactionSuccessful();
        }catch (Exception e){
            Log.e(TAG, e.getMessage() + "");

        }finally {
            //关闭事务
            mDatebase.endTransaction();
        }
    }

    /**
     * 插入工具 采用预插入方式
     * @param param    数据库操作参数
     * @param start    需要操作数据的开始index
     * @param end      需要操作数据的结束index
     * @param strategy 冲突策略
     * @param callback 数据库操作回调
     */
    public void insertAll(SqlParam param,int start,int end,Strategy strategy ,@Nullable DbCallback callback) {

        if(!selfCheck()) {
            return;
        }
        mDatebase.beginTransaction();
        try {
            if(end<0||start<0)
                throw new IllegalArgumentException("end and start must > 0");
            if(end<start)
                throw new IllegalArgumentException("end > start is needed");
            // The statement comes from bindInsertAllSql; it is null when the database is closed or
            // SqlParam has no columns, and that case is turned into an exception so the
            // transaction is ended without commit.
            SQLiteStatement stat=bindInsertAllSql(param,strategy);
            if(stat==null)
                throw new IllegalArgumentException("SqlParam.column[] have exception,please check it!!!");
            for (int i=start;i<end;i++)
            {
                // Per-row errors are logged and the loop goes on, so the commit below keeps every
                // row that succeeded.
                try {
                    stat.clearBindings();
                    // The callback binds the values for index i, by position in column order, and
                    // returns the statement to run; whatever it returns is used for every later
                    // row too.
                    stat=callback.insertAll(stat,i);
                    stat.executeInsert();
                }catch (Exception e){
                    Log.e(TAG, e.getMessage() + "");
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch ( Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }finally {
            mDatebase.endTransaction();

        }
    }

    /**
     * 查询行数
     * @param param 数据库操作参数
     * @return 行数
     */
    public int queryCount(SqlParam param){
        try {
            // A closed database counts as 0, the same value as an empty table or a failed query.
            if(!selfCheck()) {
                return 0;
            }
            StringBuilder sql = new StringBuilder();
            sql.append("Select Count(*) From ");
            sql.append(param.table());
            // A WHERE clause is added whenever selection() is not empty, with or without bind
            // arguments. Without a selection the count covers the whole table.
            if(!TextUtils.isEmpty(param.selection())) {
                sql.append(" Where ");
                sql.append(param.selection());
            }
            // param.value() supplies the bind arguments for any ? in the selection; for example
            // table t and selection "x=?" produce "Select Count(*) From t Where x=?".
            Cursor cursor = mDatebase.rawQuery(sql.toString(), param.value());
            int result = 0;
            // COUNT(*) yields a single row, so the loop runs once and result holds that count.
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
            return result;
        }catch (Exception e){
            Log.e(TAG, "queryCount Exception:"+e.getMessage());
            return 0;
        }
    }

    /**
     * 预插入所需要的sql
     * @param param     数据库操作参数
     * @param strategy  冲突策略
     * @return
     */
    private SQLiteStatement bindInsertAllSql(SqlParam param,Strategy strategy){
        if(!selfCheck()) {
            return null;
        }

        // Null or empty columns return null, which insertAll turns into an
        // IllegalArgumentException.
        if(param.columns()==null||param.columns().length==0) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT ");
        // Unlike insertAll(SqlParam, Strategy, List), the conflict clause here comes from
        // strategy.getValue() and not from CONFLICT_VALUES.
        sql.append(strategy.getValue());
        sql.append(" INTO ");
        sql.append(param.table());
        //字段
        for (int i=0;i<param.columns().length;i++){
            if(i==0){
                sql.append(" (");
            }
            sql.append(param.columns()[i]);
            if(i==param.columns().length-1){
                sql.append(") ");
            }else{
                sql.append(",");
            }
        }

        //值 占位符
        for (int i=0;i<param.columns().length;i++){
            if(i==0){
                sql.append(" VALUES( ");
            }
            sql.append("?");
            if(i==param.columns().length-1){
                sql.append(") ");
            }else{
                sql.append(",");
            }
        }
        return mDatebase.compileStatement(sql.toString());
    }

    /**
     * sql语句查询
     * @param sql sql语句
     * @param selectionArgs      占位符值
     * @param callback          查询回调
     */
    public void rawQuery(String sql,String[] selectionArgs,@Nullable DbCallback callback){

        if(!selfCheck()) {
            return;
        }
        Cursor cursor=null;
        try {
            cursor=mDatebase.rawQuery(sql, selectionArgs);
            // A count of -1 sends queryEmpty; otherwise each row, if any, goes to callback.query,
            // and a result with zero rows makes no callback call at all.
            if(cursor.getCount()==-1) {
                if(callback!=null)
                    callback.queryEmpty("rawQuery is Empty!");
            }else {
                while(cursor.moveToNext()){
                    if(callback!=null)
                        callback.query(cursor);
                }
            }
        } catch ( Exception e) {
            // No before or after call is made here, unlike the SqlParam-based query.
            if(callback!=null)
                callback.error("rawQuery Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * 执行一次sql语句
     * @param sql sql语句
     */
    public void execSQL(String sql){

        if(!selfCheck()) {
            return;
        }
        // The single statement runs inside its own transaction, so a failure is logged and rolled
        // back and does not reach the caller.
        mDatebase.beginTransaction();
        try {

            mDatebase.execSQL(sql);
            mDatebase.setTransactionSuccessful();
        } catch ( Exception e) {
            Log.e(TAG, e.getMessage() + "");

        }finally {
            mDatebase.endTransaction();

        }
    }

    /**
     * 开启数据库，创建表，插入数据时用
     */
    public  abstract void createBaseTable();

    /**
     *创建表
     */
    public void createTable(SqlParam param){}

    /**
     * 自检函数 检查数据库是否已打开
     */
    private boolean selfCheck(){
        // Guard used by most helpers so that an unopened or closed database leads to a quiet
        // return rather than an exception.
        return mDatebase != null && mDatebase.isOpen();
    }

    /**
     * 查询工具
     * @param sql           sql语句
     * @param selectionArgs 占位符值
     * @param args          模型
     * @param <T>           范型
     * @return 查询结果
     */
    public <T> List<T> query(String sql,String[] selectionArgs,Class<T> args){
        if(!selfCheck()) {
            // Returns null when the database is not open or the cursor count is -1, but an empty
            // list when the class does not qualify or no rows match.
            return null;
        }
        Cursor cursor=null;
        List<T> data=new ArrayList<>();
        try {
            cursor=mDatebase.rawQuery(sql, selectionArgs);
            if(cursor.getCount()==-1) {
                return null;
            }else {
                try {
                    // Only classes whose direct superclass is DatabaseModel are filled; a deeper
                    // subclass or any other class gives an empty list with no error.
                    if(args.getSuperclass().equals( DatabaseModel.class)){
                        while(cursor.moveToNext()){
                            // newInstance needs an accessible no-argument constructor; an
                            // exception here is logged and ends the loop, keeping the rows already
                            // added.
                            T model=args.newInstance();
                            ((DatabaseModel)model).fromDdCursor(cursor);
                            data.add(model);
                        }
                    }

                } catch (Exception e1) {
                   Log.e(TAG, "Sql Query Exception 1:"+e1.getMessage());
                }
            }
        } catch ( Exception e) {
           Log.e(TAG, "query Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 查询工具
     * @param table         表名
     * @param selection     查询条件
     * @param selectionArgs 占位符值
     * @param groupBy       分组
     * @param having        分组条件
     * @param orderBy       排序
     * @param args          模型
     * @param <T>           范型
     * @return 查询结果
     */
    public <T> List<T> query(String table, String selection, String[] selectionArgs,String groupBy,String having,String orderBy, Class<T> args){
        List<T> data=new ArrayList<>();
        Cursor cursor=null;
        try {
            // No selfCheck here: before openDatabase mDatebase is null, the resulting
            // NullPointerException is logged, and an empty list is returned. A null column list
            // selects every column for fromDdCursor.
            cursor=mDatebase.query(table,null,selection,selectionArgs,groupBy,having,orderBy);

            if(cursor.getCount()==-1) {
                return null;
            }else {


                try {
                    // Rows are mapped the same way as in the SQL-string query above: direct
                    // DatabaseModel subclass, no-argument constructor, one model per row.
                    if(args.getSuperclass().equals(DatabaseModel.class)){
                        while(cursor.moveToNext()){
                            T model=args.newInstance();
                            ((DatabaseModel)model).fromDdCursor(cursor);
                            data.add(model);
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "Sql Query Exception 2:"+e1.getMessage());
                }
            }
        } catch ( Exception e) {
            Log.e(TAG, "query Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 查询工具
     * @param table         表名
     * @param selection     查询条件
     * @param selectionArgs 占位符值
     * @param groupBy       分组
     * @param having        分组条件
     * @param orderBy       排序
     * @param limit         数量限制
     * @param args          模型
     * @param <T>           范型
     * @return 查询结果
     */
    public <T> List<T> query(String table, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, Class<T> args){
        List<T> data=new ArrayList<>();
        Cursor cursor=null;
        try {
            // Same as the overload above with a LIMIT string added, for example "10" or "20,10",
            // which is passed on to SQLiteDatabase.query as is.
            cursor=mDatebase.query(table,null,selection,selectionArgs,groupBy,having,orderBy,limit);

            if(cursor.getCount()==-1) {
                return null;
            }else {


                try {
                    if(args.getSuperclass().equals(DatabaseModel.class)){
                        while(cursor.moveToNext()){
                            T model=args.newInstance();
                            ((DatabaseModel)model).fromDdCursor(cursor);
                            data.add(model);
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "Sql Query Exception 3:"+e1.getMessage());
                }
            }
        } catch ( Exception e) {
            Log.e(TAG, "query Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return data;
    }
    /**
     * 查询工具
     * @param sql           sql语句
     * @param selectionArgs 占位符值
     * @param args          模型
     * @param <T>           范型
     * @return 查询结果
     */
    public <T> List<T> rawQuery(String sql,String[] selectionArgs,Class<T> args){
        // Same mapping as query(String, String[], Class) but without the open check, so an
        // unopened database leads to a logged exception and an empty list rather than null.
        List<T> data=new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor=mDatebase.rawQuery(sql, selectionArgs);
            if(cursor.getCount()==-1) {
                return null;
            }else {
                try {
                    if(args.getSuperclass().equals(DatabaseModel.class)){
                        while(cursor.moveToNext()){
                            T model=args.newInstance();
                            ((DatabaseModel)model).fromDdCursor(cursor);
                            data.add(model);
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "Sql Query Exception 4:"+e1.getMessage());
                }
            }
        } catch ( Exception e) {
            Log.e(TAG, "rawQuery Exception:"+e.getMessage());
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return data;
    }
    private <T> DateBaseTable getTableName4Reflect(Class<T> clz){
        // Returns null when the class carries no DateBaseTable annotation, which the table and
        // ContentValues helpers treat as an error.
        return  clz.getAnnotation(DateBaseTable.class);
    }
    private DateBaseField getDataFile4Reflect(Field field){
        return  field.getAnnotation(DateBaseField.class);
    }
    /**
     * Only fields declared on the class itself are scanned, not inherited ones; keys are the
     * annotation's fieldName, so two fields with the same name keep only the later one.
     */
    private <T> HashMap<String,Field> getTableField4Reflect(Class<T> clz){
        HashMap<String,Field> ff=new HashMap<>();
        Field[] fields= clz.getDeclaredFields();
        for (Field field:fields){
            DateBaseField file=getDataFile4Reflect(field);
            if(file!=null)
                ff.put(file.fieldName(),field);
        }
        return ff;
    }
    public <T> void fromDdCursor4Reflect(Cursor cursor,T model) {
        try {


            // Iteration follows HashMap order, so which fields are set before a failure is not
            // predictable.
            HashMap<String,Field> ff=getTableField4Reflect(model.getClass());
            if(!ff.isEmpty()){
                for (Map.Entry<String, Field> entry : ff.entrySet()) {
                    String key=entry.getKey();
                    Field field=entry.getValue();
                    // A column missing from the cursor gives index -1; the getter then throws, the
                    // catch below logs it, and the remaining fields stay unset.
                    int index=cursor.getColumnIndex(key);
                    field.setAccessible(true);
                    // Field types not listed below, for example enums or Date, are skipped
                    // silently and keep their current value.
                    if(field.getType()==String.class)
                        field.set(model,cursor.getString(index));
                    else if(field.getType()== Byte.class)
                        field.set(model,(byte) cursor.getInt(index));
                    else if(field.getType()==byte.class)
                        field.set(model,(byte) cursor.getInt(index));
                    else if(field.getType()==Float.class)
                        field.set(model,cursor.getFloat(index));
                    else if(field.getType()==float.class)
                        field.set(model,cursor.getFloat(index));
                    else if(field.getType()==Long.class)
                        field.set(model,cursor.getLong(index));
                    else if(field.getType()==long.class)
                        field.set(model,cursor.getLong(index));
                    else if(field.getType()==Double.class)
                        field.set(model,cursor.getDouble(index));
                    else if(field.getType()==double.class)
                        field.set(model,cursor.getDouble(index));
                    else if(field.getType()==Short.class)
                        field.set(model,cursor.getShort(index));
                    else if(field.getType()==short.class)
                        field.set(model,cursor.getShort(index));
                    else if(field.getType()==Boolean.class)
                        field.set(model,cursor.getInt(index) != 0);
                    else if(field.getType()==boolean.class)
                        field.set(model,cursor.getInt(index) != 0);
                    else if(field.getType()==Integer.class)
                        field.set(model,cursor.getInt(index));
                    else if(field.getType()==int.class)
                        field.set(model,cursor.getInt(index));
                    else if(field.getType()==Byte[].class)
                        field.set(model,cursor.getBlob(index));
                    else if(field.getType()==byte[].class)
                        field.set(model,cursor.getBlob(index));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "");
        }

    }
    /**
     * Returns null when the class has no DateBaseTable annotation, has no annotated fields, or
     * reading a field fails; otherwise one entry per annotated field, keyed by column name.
     */
    public <T> ContentValues getContentValues4Reflect(T model) {
         ContentValues cv = null;
        try {
            DateBaseTable table=getTableName4Reflect(model.getClass());
            if(table==null)
                throw  new IllegalStateException("this model is not table");
            HashMap<String,Field> ff=getTableField4Reflect(model.getClass());
            if(ff.isEmpty())
                throw new IllegalStateException("table no fields");
             // Created only after both checks, so a missing annotation or missing fields leave cv
             // null instead of empty.
             cv = new ContentValues();
            for (Map.Entry<String, Field> entry : ff.entrySet()) {
                String key=entry.getKey();
                Field field=entry.getValue();
                field.setAccessible(true);
                // Primitive fields come back boxed from Field.get, so the casts to wrapper types
                // work for both forms; a null wrapper value is stored as a null entry.
                if(field.getType()==String.class)
                    cv.put(key,(String)field.get(model));
                else if(field.getType()== Byte.class)
                    cv.put(key,(Byte)field.get(model));
                else if(field.getType()==byte.class)
                    cv.put(key,(Byte)field.get(model));
                else if(field.getType()==Float.class)
                    cv.put(key,(Float)field.get(model));
                else if(field.getType()==float.class)
                    cv.put(key,(Float)field.get(model));
                else if(field.getType()==Long.class)
                    cv.put(key,(Long)field.get(model));
                else if(field.getType()==long.class)
                    cv.put(key,(Long)field.get(model));
                else if(field.getType()==Double.class)
                    cv.put(key,(Double)field.get(model));
                else if(field.getType()==double.class)
                    cv.put(key,(Double)field.get(model));
                else if(field.getType()==Short.class)
                    cv.put(key,(Short)field.get(model));
                else if(field.getType()==short.class)
                    cv.put(key,(Short)field.get(model));
                else if(field.getType()==Boolean.class)
                    cv.put(key,(Boolean)field.get(model));
                else if(field.getType()==boolean.class)
                    cv.put(key,(Boolean)field.get(model));
                else if(field.getType()==Integer.class)
                    cv.put(key,(Integer)field.get(model));
                else if(field.getType()==int.class)
                    cv.put(key,(Integer)field.get(model));
                else if(field.getType()==Byte[].class)
                    cv.put(key,(byte [])field.get(model));
                else if(field.getType()==byte[].class)
                    cv.put(key,(byte [])field.get(model));
            }

        } catch (Exception e) {
            Log.e(TAG, "createTable:"+e.getMessage());
        }
         return cv;
    }
    public <T> String createTable4Reflect(Class<T> clz) {
        String sql=null;
        try {
            DateBaseTable table=getTableName4Reflect(clz);
            if(table==null)
                throw  new IllegalStateException("this model is not table");
            StringBuilder sb=new StringBuilder();
            // Declared fields are taken in the order reflection returns them, which sets the
            // column order of the new table.
            Field[] field = clz.getDeclaredFields();
            for (int i=0;i<field.length;i++) {
                DateBaseField file=field[i].getAnnotation( DateBaseField.class);
                if(file!=null){
                    if(sb.length()>0)
                        sb.append(",");
                    // Each annotated field becomes a bracketed name followed by its declared type,
                    // separated by commas; for example fields a TEXT and b REAL give "[a] TEXT,[b]
                    // REAL".
                    sb.append("[")
                            .append(file.fieldName())
                            .append("]").append(" ")
                            .append(file.fieldType());
                }
            }
            String f=sb.toString();
            if(f.equals(""))
                throw new IllegalStateException("table no fields");
            // An auto-increment Id key is always placed first, for example "CREATE TABLE IF NOT
            // EXISTS [T] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[a] TEXT,[b] REAL)".
            sql= "CREATE TABLE IF NOT EXISTS [" + table.tableName() +
                    "] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
                    f + ")";
        } catch (Exception e) {
            Log.e(TAG, "createTable:"+e.getMessage());
        }

        // Null when the class is missing the table annotation or has no annotated fields; callers
        // must check before running the SQL.
        return sql;
    }
}
