/*
 * Base class for records that map their own fields to one SQLite table through the DateBaseTable
 * and DateBaseField annotations. Subclasses either implement getContentValues and fromDdCursor by
 * hand or use the reflective versions here, which share one map from column name to field built by
 * getTableField4Reflect. createTable4Reflect turns the same annotations into a CREATE TABLE
 * statement with an added autoincrement Id column. Every reflective method catches its own
 * exceptions and logs them instead of throwing.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses are looked up through getClass(), so each concrete model class needs its own
 * DateBaseTable annotation for the reflective methods to find a table name.
 */
@DateBaseTable(tableName = "DatabaseModel")
public abstract class DatabaseModel {

    private static final String TAG = "DatabaseModel";

    /**
     * @return ContentValues 对象
     * @see 获得对象存储的contentValues格式的值
     */
    public abstract ContentValues getContentValues();

    /**
     * @param cursor,游标类
     * @see 从数据库中取值
     */
    public abstract void fromDdCursor(Cursor cursor);

    /**
     * @return 获得表对象表名
     */
    private DateBaseTable getTableName4Reflect() {
        // Reads the annotation from the runtime subclass, not from this base class.
        Class modelClass = this.getClass();
        DateBaseTable bookStore = (DateBaseTable) modelClass.getAnnotation(DateBaseTable.class);
        return bookStore;
    }

    private DateBaseField getDataFile4Reflect(Field dataField) {
        return dataField.getAnnotation(DateBaseField.class);
    }

    /**
     * @return 获得表对象字段
     */
    private HashMap<String, Field> getTableField4Reflect() {
        // Only fields declared directly on the concrete class are found, not those of its
        // superclasses; two fields with the same fieldName leave just the later one, and HashMap
        // gives no fixed column order.
        HashMap<String, Field> tableFieldDictionary = new HashMap<String, Field>();
        Class modelClass = this.getClass();
        Field[] fs = modelClass.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            DateBaseField tableField = getDataFile4Reflect(f);
            if (tableField != null) {
                tableFieldDictionary.put(tableField.fieldName(), f);
            }
        }
        return tableFieldDictionary;
    }

    /**
     * @descrip: 根据表字段取值
     */
    public void fromDdCursor4Reflect(Cursor cursor) {
        // Fills each annotated field from the cursor's current row, picking the Cursor getter by
        // the field's exact type; fields of unlisted types are left unchanged.
        try {
            HashMap<String, Field> tableFieldDictionary = getTableField4Reflect();
            if (!tableFieldDictionary.isEmpty()) {
                Iterator<Map.Entry<String, Field>> entries = tableFieldDictionary.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Field> entry = entries.next();
                    String key = entry.getKey();
                    Field field = entry.getValue();
                    // The column is looked up by the annotation's fieldName, not by the Java field
                    // name.
                    int columnIndex = cursor.getColumnIndex(key);
                    field.setAccessible(true);// 设置访问权限

                    if (field.getType() == String.class) {
                        field.set(this, cursor.getString(columnIndex));
                    } else if (field.getType() == Byte.class) {
                        // The int is narrowed to a byte, so a stored 300 becomes 44.
                        field.set(this, (byte) cursor.getInt(columnIndex));
                    } else if (field.getType() == byte.class) {
                        field.set(this, (byte) cursor.getInt(columnIndex));
                    } else if (field.getType() == Float.class) {
                        field.set(this, cursor.getFloat(columnIndex));
                    } else if (field.getType() == float.class) {
                        field.set(this, cursor.getFloat(columnIndex));
                    } else if (field.getType() == Long.class) {
                        field.set(this, cursor.getLong(columnIndex));
                    } else if (field.getType() == long.class) {
                        field.set(this, cursor.getLong(columnIndex));
                    } else if (field.getType() == Double.class) {
                        field.set(this, cursor.getDouble(columnIndex));
                    } else if (field.getType() == double.class) {
                        field.set(this, cursor.getDouble(columnIndex));
                    } else if (field.getType() == Short.class) {
                        field.set(this, cursor.getShort(columnIndex));
                    } else if (field.getType() == short.class) {
                        field.set(this, cursor.getShort(columnIndex));
                    } else if (field.getType() == Boolean.class) {
                        // Any nonzero integer reads as true: 1 and 5 both give true, 0 gives
                        // false.
                        field.set(this, cursor.getInt(columnIndex) != 0);
                    } else if (field.getType() == boolean.class) {
                        field.set(this, cursor.getInt(columnIndex) != 0);
                    } else if (field.getType() == Integer.class) {
                        field.set(this, cursor.getInt(columnIndex));
                    } else if (field.getType() == int.class) {
                        field.set(this, cursor.getInt(columnIndex));
                    } else if (field.getType() == Byte[].class) {
                        field.set(this, cursor.getBlob(columnIndex));
                    } else if (field.getType() == byte[].class) {
                        field.set(this, cursor.getBlob(columnIndex));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop; fields set before it keep their new values and the log
            // line carries no message.
            Log.e(TAG, "");
        }
    }

    /**
     * @descrip:反射返回contentValues表
     */

    public ContentValues getContentValues4Reflect() {
        // Stays null when the class has no table annotation or no annotated fields, because those
        // checks throw before the object is created.
        ContentValues contentValues = null;
        try {
            DateBaseTable table = getTableName4Reflect();
            if (table == null) {
                throw new IllegalStateException("this model is not table");
            }
            HashMap<String, Field> tableFieldDictionary = getTableField4Reflect();
            if (tableFieldDictionary.isEmpty()) {
                throw new IllegalStateException("table no fields");
            }
            contentValues = new ContentValues();
            Iterator<Map.Entry<String, Field>> entries = tableFieldDictionary.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Field> entry = entries.next();
                String key = entry.getKey();
                Field field = entry.getValue();
                field.setAccessible(true);
                // The field value is cast to the boxed type matching the field, so a null object
                // field is put as a null value for that key.
                if (field.getType() == String.class) {
                    contentValues.put(key, (String) (field.get(this)));
                } else if (field.getType() == Byte.class || field.getType() == byte.class) {
                    contentValues.put(key, (Byte) (field.get(this)));
                } else if (field.getType() == Float.class || field.getType() == float.class) {
                    contentValues.put(key, (Float) (field.get(this)));
                } else if (field.getType() == Long.class || field.getType() == long.class) {
                    contentValues.put(key, (Long) (field.get(this)));
                } else if (field.getType() == Double.class || field.getType() == double.class) {
                    contentValues.put(key, (Double) (field.get(this)));
                } else if (field.getType() == Short.class || field.getType() == short.class) {
                    contentValues.put(key, (Short) (field.get(this)));
                } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                    contentValues.put(key, (Boolean) (field.get(this)));
                } else if (field.getType() == Integer.class || field.getType() == int.class) {
                    contentValues.put(key, (Integer) (field.get(this)));
                } else if (field.getType() == Byte[].class || field.getType() == byte[].class) {
                    contentValues.put(key, (byte[]) (field.get(this)));
                }
            }
        } catch (Exception e) {
            // Failures are logged and whatever values were already put are returned.
            Log.e(TAG, "createTable:" + e.getMessage());
        }
        return contentValues;
    }

    /**
     * @descrip:反射创建表
     */
    public String createTable4Reflect() {
        try {// 反射创建表
            DateBaseTable table = getTableName4Reflect();
            if (table == null) {
                throw new IllegalStateException("this model is not table");
            }

            StringBuilder tableContacts = new StringBuilder();
            // Declared fields of the concrete class only, in the order reflection returns them.
            Field[] fields = this.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                DateBaseField column = fields[i].getAnnotation(DateBaseField.class);
                if (column != null) {
                    // A comma is written before every column except the first, so no trailing
                    // comma needs removing.
                    if (tableContacts.length() > 0) {
                        tableContacts.append(",");
                    }
                    tableContacts.append("[" + column.fieldName() + "] " + column.fieldType());
                }
            }
            String fieldsInfo = tableContacts.toString();
            if (fieldsInfo.equals("")) {
                throw new IllegalStateException("table no fields");
            }
            String create = "CREATE TABLE IF NOT EXISTS [" + table.tableName() + "] ";
            // An Id autoincrement key is always added first: columns [Name] TEXT and [Age] INTEGER
            // in table T give CREATE TABLE IF NOT EXISTS [T] ([Id] INTEGER PRIMARY KEY
            // AUTOINCREMENT NOT NULL,[Name] TEXT,[Age] INTEGER).
            String field = "([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + fieldsInfo + ")";
            return (create + field);
        } catch (Exception e) {
            // A missing annotation or an empty column list ends here, and the caller gets null
            // instead of SQL.
            Log.e(TAG, "createTable:" + e.getMessage());
            return null;
        }
    }

}
