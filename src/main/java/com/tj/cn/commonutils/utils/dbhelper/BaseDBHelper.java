/*
 * Builds SQLite schema text and moves data between Android Cursor/ContentValues and plain objects
 * by reflecting over public fields. A class marked with the Table annotation is turned into a
 * CREATE TABLE statement by createTable(Class), which reads Column annotations and uses
 * listToString to join composite key names. cursorfromModel and translateContentValues map each
 * public field by its own name, so column names must equal field names. The one shared instance
 * holds no data state, so the methods can be called in any order.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据库操作类
 */

public class BaseDBHelper {

    private static final String TAG = "BaseDBHelper";
    /**
     * Lazily created single instance handed out by getIntance; the helper keeps no other state.
     */
    private static BaseDBHelper instance;

    /**
     * The outer null check skips locking once the instance exists, and the inner check inside the
     * class lock stops two threads that both saw null from each creating one.
     */
    public static BaseDBHelper getIntance() {
        if (instance == null) {
            synchronized (BaseDBHelper.class) {
                if (instance == null) {
                    instance = new BaseDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the name given in the class's Table annotation, or null when the class has none, so
     * callers must handle null before building SQL with it.
     */
    public String getTableName(Class<?> className) {
        Table table = className.getAnnotation(Table.class);

        if (table != null) {

            return table.name();
        }

        return null;
    }

    /***
     * 使用反射将查询的数据填充到相应的实体类中
     * cursor查询后的table 的结果
     * 出错时返回已创建的实体（可能未完全赋值），实体无法创建时返回null
     */
    public <T> Object cursorfromModel(Cursor cursor, Class<T> className) {
        // t stays null until construction succeeds, so a missing or failing constructor yields
        // null while a later failure returns the partly filled object.
        Object t = null;
        Field[] fields = null;
        try {
            // Needs a public no-argument constructor; without one NoSuchMethodException is caught
            // below and null is returned.
            Constructor<T> constructor = className.getConstructor();
            t = constructor.newInstance();
            // getFields lists only public fields, inherited ones included, and each is read from
            // the cursor column whose name equals the field name.
            fields = t.getClass().getFields();
            for (int a = 0; a < fields.length; a++) {
                Class<?> fieldTpye = fields[a].getType();
                String fieldName = fields[a].getName();

                fields[a].setAccessible(true);

                // Only long, int, String, byte[] and primitive double fields are filled; boxed
                // Double, float, boolean and other types keep the value the constructor gave them.
                if (fieldTpye == Long.class || fieldTpye == long.class) {
                    fields[a].set(t, cursor.getLong(cursor.getColumnIndex(fieldName)));
                } else if (Integer.class == fieldTpye || fieldTpye == int.class) {
                    fields[a].set(t, cursor.getInt(cursor.getColumnIndex(fieldName)));
                } else if (fieldTpye == String.class) {
                    fields[a].set(t, cursor.getString(cursor.getColumnIndex(fieldName)));
                } else if (fieldTpye == byte[].class) {
                    fields[a].set(t, cursor.getBlob(cursor.getColumnIndex(fieldName)));
                } else if (fieldTpye == double.class) {
                    fields[a].set(t, cursor.getDouble(cursor.getColumnIndex(fieldName)));
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 实体对象转换为ContentValues
     */
    public ContentValues translateContentValues(Object entity) {
        ContentValues contentValues = new ContentValues();
        // Public fields only, each stored under its own field name as the ContentValues key.
        Field[] fields = entity.getClass().getFields();
        try {
            for (Field field : fields) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                String key = field.getName();
                Object value = field.get(entity);
                // A null field becomes an empty string, so it is stored by the String branch; a
                // null Integer field is written as "" rather than as SQL NULL.
                if (value == null) {
                    value = "";
                }
                // Each boxed type is unboxed to the matching ContentValues.put overload; values of
                // any other type are left out of the result.
                if (value instanceof Byte) {
                    contentValues.put(key, (byte) value);
                } else if (value instanceof Short) {
                    contentValues.put(key, (short) value);
                } else if (value instanceof Integer) {
                    contentValues.put(key, (int) value);
                } else if (value instanceof Long) {
                    contentValues.put(key, (long) value);
                } else if (value instanceof String) {
                    contentValues.put(key, (String) value);
                } else if (value instanceof byte[]) {
                    contentValues.put(key, (byte[]) value);
                } else if (value instanceof Boolean) {
                    contentValues.put(key, (boolean) value);
                } else if (value instanceof Float) {
                    contentValues.put(key, (float) value);
                } else if (value instanceof Double) {
                    contentValues.put(key, (double) value);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Builds a table with a fixed autoincrement _ID key plus one column per public String, int,
     * long or double field; fields of other types get no column.
     */
    private <T> String createTable(Class<T> className, String tableName) {
        StringBuffer tableInfo = new StringBuffer();
        tableInfo.append("create table if not exists " + tableName + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        Field[] fields = className.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Skipped because the fixed _ID column already serves as the key.
            if (fields[i].getName().equals("_id"))
                continue;
            String type = fields[i].getType().getSimpleName();
            if (type.equals("String")) {
                tableInfo.append(fields[i].getName() + " TEXT,");
            } else if (type.equals("int")) {
                tableInfo.append(fields[i].getName() + " INTEGER,");
            } else if (type.equals("long")) {
                tableInfo.append(fields[i].getName() + " INTEGER,");
            } else if (type.equals("double")) {
                tableInfo.append(fields[i].getName() + " REAL,");
            }
        }
        // 去掉末尾多余的逗号
        tableInfo.deleteCharAt(tableInfo.length() - 1);
        // If no field matched, the removed character is the comma after NOT NULL, leaving a table
        // with only _ID.
        tableInfo.append(");");
        return tableInfo.toString();
    }

    private Table getTableName4Reflect(Class model) {

        return (Table) model.getAnnotation(Table.class);
    }

    /**
     * 使用注解创建创建表
     *
     * @param clasz
     * @return
     */
    public String createTable(Class clasz) {
        // Any failure, including the two IllegalStateExceptions thrown here for an unannotated
        // class or no usable columns, is caught below, logged, and turned into a null return.
        try {
            Table table = getTableName4Reflect(clasz);
            if (table == null) {
                throw new IllegalStateException("this model is not table");
            }
            StringBuilder tableContacts = new StringBuilder();
            Field[] fields = clasz.getFields();
            List<String> primaryKeys = new ArrayList<String>();
            // First pass only gathers the names of fields whose Column is marked primaryKey,
            // because the column list built next depends on how many there are.
            for (int i = 0; i < fields.length; i++) {
                Column column = fields[i].getAnnotation(Column.class);
                if (column != null && column.primaryKey()) {
                    primaryKeys.add(column.fieldName());
                }
            }
            for (int i = 0; i < fields.length; i++) {
                Column column = fields[i].getAnnotation(Column.class);
                // With exactly one key, that key column is left out here and declared separately
                // as the autoincrement key; with zero or several keys every annotated column is
                // listed.
                if (primaryKeys.size() == 1) {
                    if (column != null && !column.primaryKey()) {
                        tableContacts.append("[" + column.fieldName() + "] " + column.type());
                        if (i != fields.length - 1) {
                            tableContacts.append(",");
                        }
                    }
                } else if (column != null) {
                    tableContacts.append("[" + column.fieldName() + "] " + column.type());
                    if (i != fields.length - 1) {
                        tableContacts.append(",");
                    }
                }
            }
            // A comma is added after every listed field except the last array entry, so when the
            // last fields are skipped the text ends in a comma that is dropped here.
            if (tableContacts.length() > 0 && tableContacts.charAt(tableContacts.length() - 1) == ',') {
                tableContacts.deleteCharAt(tableContacts.length() - 1);
            }
            String fieldsInfo = tableContacts.toString();
            if (fieldsInfo.equals("")) {
                throw new IllegalStateException("table no fields");
            }
            StringBuilder creater = new StringBuilder();
            creater.append("CREATE TABLE IF NOT EXISTS [" + table.name() + "]");
            if (primaryKeys.size() == 1) {
                // primaryKeys.toString() wraps the single name in brackets: for key Id and column
                // [b] TEXT in table T this gives CREATE TABLE IF NOT EXISTS [T]([Id]INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL,[b] TEXT), and the key's own declared type is
                // not used.
                creater.append("(" + primaryKeys.toString() + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + fieldsInfo + ")");
            } else if (primaryKeys.isEmpty()) {
                creater.append("(" + fieldsInfo + ")");
            } else {
                // Several keys become a table constraint: keys a and b give ...,PRIMARY KEY(a,b)).
                creater.append("(" + fieldsInfo + ",PRIMARY KEY(" + listToString(primaryKeys, ',') + "))");
            }
            primaryKeys.clear();
            return creater.toString();
        } catch (Exception e) {
            Log.e(TAG, "createTable:" + e.getMessage());
            return null;
        }

    }

    /**
     * list转常用的逗号分隔字符串
     *
     * @param list
     * @param separator
     * @return
     */
    public String listToString(List list, char separator) {
        // Appends the separator after every element and then cuts off the last character:
        // ["a","b"] with ',' becomes "a,b," and then "a,b".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        // An empty list returns "" directly, since there is no trailing separator to remove.
        return list.isEmpty() ? "" : sb.toString().substring(0, sb.toString().length() - 1);
    }
}
