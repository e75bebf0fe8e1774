/*
 * Wraps one SQLite table behind insert, delete, update, count and query helpers, with subclasses
 * supplying the table name and the SQLiteOpenHelper. Query results become scalar values when the
 * target class passes the TypeValidation number, string or blob checks, or else become objects
 * whose fields are filled by reflection from same-named columns, optionally renamed through a
 * column-to-field map. Every helper except delectAll holds the shared static lock while it touches
 * the database. Failures surface as DaoException, while "nothing affected" is reported through
 * boolean results, -1, an empty list or null.
 */
package com.selverio.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 数据库基础方法
 * 基础的已经封装好的insert/delete/update/queryForObject/queryForList/queryCount
 * <p/>
 * 对于不能够使用基础数据库方法的 请使用自行增加的方法，或通过 wdb/rdb 直接获得相关实现
 */
public abstract class DBBaseDao {
    /**
     * Static, so one monitor is shared by every DAO instance and subclass in the process; all
     * synchronized helpers here serialize against each other, even across different tables and
     * helpers.
     */
    public static final Object lock = new Object();
    protected Context context;

    /**
     * 定义表名
     */
    protected String TBL_NAME;

    /**
     * 定义写数据库对象
     */
    protected SQLiteDatabase wdb;

    /**
     * 定义读数据库对象
     */
    protected SQLiteDatabase rdb;

    /**
     * 定义数据库帮助类对象
     */
    private final SQLiteOpenHelper dbHelper;

    /**
     * 构造函数
     */
    public DBBaseDao(Context context) {
        // Passing null makes the two-argument constructor take the table name from getTblName().
        this(context, null);
    }

    /**
     * 构造函数
     */
    public DBBaseDao(Context context, String tblName) {
        this.context = context;
        // Both abstract methods run from this superclass constructor, before the subclass's own
        // field initializers and constructor body, so implementations must not rely on subclass
        // instance fields.
        dbHelper = getDbHelper(context);
        // An explicit name wins; getTblName() is consulted only when tblName is null, e.g. new
        // Dao(ctx, "t_backup") targets "t_backup" whatever getTblName() returns.
        TBL_NAME = tblName == null ? getTblName() : tblName;
        // These fields are opened eagerly for subclasses that need direct access; the helpers
        // below fetch their own local handles from dbHelper, which shadow these fields.
        wdb = dbHelper.getWritableDatabase();
        rdb = dbHelper.getReadableDatabase();
    }

    /**
     * 获取表名
     */
    public abstract String getTblName();

    /**
     * 获取数据库帮助类对象
     */
    public abstract SQLiteOpenHelper getDbHelper(Context context);

    /**
     * 向数据库中插入一条记录
     */
    public long insertBackId(ContentValues values) throws DaoException {
        // Both getting the writable handle and the insert happen under the lock.
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so -1 reaches
        // the caller as is; only thrown exceptions become DaoException.
        synchronized (lock) {
            SQLiteDatabase wdb;
            wdb = dbHelper.getWritableDatabase();
            long ret = -1;
            try {
                ret = wdb.insert(TBL_NAME, null, values);
                return ret;
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }
    }

    /**
     * 向数据库中插入一条记录
     */
    public boolean insert(ContentValues values) throws DaoException {
        synchronized (lock) {
            SQLiteDatabase wdb;
            wdb = dbHelper.getWritableDatabase();
            long ret = -1;
            try {
                // False is returned when insert reports failure by returning -1.
                ret = wdb.insert(TBL_NAME, null, values);
                if (ret == -1) {
                    return false;
                }
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }
        // Reached only after an insert whose id was not -1; the lock has already been released
        // here.
        return true;
    }

    /**
     * 删除数据库中记录
     */
    public boolean delete(String whereClause, String[] whereArgs) throws DaoException {
        // The result is true only when at least one row was removed; a where clause matching
        // nothing yields false, not an exception. With a null whereClause, SQLiteDatabase.delete
        // removes every row of TBL_NAME.
        synchronized (lock) {
            SQLiteDatabase wdb;
            wdb = dbHelper.getWritableDatabase();
            int ret = 0;
            try {
                ret = wdb.delete(TBL_NAME, whereClause, whereArgs);
            } catch (Exception e) {
                throw new DaoException("delete DaoEception", e);
            }
            // ret stays 0 if delete threw, but that path has already left through the
            // DaoException.
            if (ret > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 更新数据库中记录
     */
    public boolean update(ContentValues values, String whereClause, String[] whereArgs) throws DaoException {
        // True only when SQLiteDatabase.update reports one or more affected rows, so an update
        // whose where clause matches nothing returns false.
        synchronized (lock) {
            SQLiteDatabase wdb;
            wdb = dbHelper.getWritableDatabase();
            int ret = 0;
            try {
                ret = wdb.update(TBL_NAME, values, whereClause, whereArgs);
            } catch (Exception e) {
                throw new DaoException("update DaoEception", e);
            }
            if (ret > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 通过反射机制查询单条记录 Class 查询的类 String[] columns 列字段 String
     * selection 条件 where语句 String[] selectionArgs 参数 where条件值 Map<String,String>
     * columnMap 封装类和数据库属性字段名对应关系
     */
    public <T> T queryForObject(Class<T> clazz, String selection, String[] selectionArgs, String[] columns,
            Map<String, String> columnMap) throws DaoException {
        // Stays null when no row matches, so callers must check for null rather than catch an
        // exception.
        T t = null;
        Cursor cursor = null;
        SQLiteDatabase rdb;
        // The readable handle is fetched outside the lock; only the query, the mapping and the
        // cursor close are serialized.
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // The first argument requests SELECT DISTINCT; with no ORDER BY, which row comes
                // first when several match is up to SQLite.
                cursor = rdb.query(true, TBL_NAME, columns, selection, selectionArgs, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst(); // 移到第一条

                    // 如果是基本类型的数字、字符串之类的，直接根据字段索引位置获取值，而不是通过反射
                    if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz) || TypeValidation.isBlob(clazz)) {
                        t = getPrimitiveValue(cursor, clazz);
                    } else { // 如果不是基本类型的，就采用反射的方式
                        // Bean targets need an accessible no-argument constructor; a failure here
                        // is caught below and rethrown as DaoException.
                        t = clazz.newInstance();
                        /**
                         * 遍历cursor游标中所有的属性，获取返回值， 并封装到对应javabean对象中。 注意：
                         * 数据库中的属性要和javabean的属性保持一致 获取到当前属性名，利用反射设置属性值，
                         * 注意取出数据库的类型，转换为java对应的类型
                         */
                        int colCount = cursor.getColumnCount(); // 获取所有列的列名数量
                        for (int i = 0; i < colCount; i++) {
                            String fieldName = cursor.getColumnName(i); // 根据列的索引值获取列名
                            // 如果columnMap中的数据库名和类中定义的字段名对应不上就替换过来
                            if (columnMap != null) {
                                // The map is keyed by column name and yields the field name: with
                                // {"user_name" -> "userName"}, column user_name fills field
                                // userName; unmapped columns use the column name itself.
                                String preFileName = columnMap.get(fieldName);
                                if (preFileName != null) {
                                    fieldName = preFileName;
                                }
                            }
                            // 设置字段的值
                            setFieldValue(cursor, i, fieldName, t);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a column that names no declared field, is rethrown with
                // the original exception as the cause.
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                // Runs on success and on failure while the lock is still held, so no cursor
                // outlives the call.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return t;
    }

    /**
     * 通过反射机制查询单条记录 Class 查询的类 String tblName 表名 String[] columns 列字段 String
     * selection 条件 where语句 String[] selectionArgs 参数 where条件值 Map<String,String>
     * columnMap 封装类和数据库属性字段名对应关系
     */
    public <T> T queryForObject(Class<T> clazz, String tblName, String selection, String[] selectionArgs,
            String[] columns, Map<String, String> columnMap) throws DaoException {
        // Same mapping as the overload above, but it queries tblName instead of TBL_NAME; note
        // that here the table name is the second parameter.
        T t = null;
        Cursor cursor = null;
        SQLiteDatabase rdb;
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // tblName goes straight to SQLiteDatabase.query, so any table reachable through
                // this helper's database can be read.
                cursor = rdb.query(true, tblName, columns, selection, selectionArgs, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst(); // 移到第一条

                    // 如果是基本类型的数字、字符串之类的，直接根据字段索引位置获取值，而不是通过反射
                    if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz) || TypeValidation.isBlob(clazz)) {
                        t = getPrimitiveValue(cursor, clazz);
                    } else { // 如果不是基本类型的，就采用反射的方式
                        t = clazz.newInstance();
                        /**
                         * 遍历cursor游标中所有的属性，获取返回值， 并封装到对应javabean对象中。 注意：
                         * 数据库中的属性要和javabean的属性保持一致 获取到当前属性名，利用反射设置属性值，
                         * 注意取出数据库的类型，转换为java对应的类型
                         */
                        int colCount = cursor.getColumnCount(); // 获取所有列的列名数量
                        for (int i = 0; i < colCount; i++) {
                            String fieldName = cursor.getColumnName(i); // 根据列的索引值获取列名
                            if (columnMap != null) {
                                String preFileName = columnMap.get(fieldName);
                                if (preFileName != null) {
                                    fieldName = preFileName;
                                }
                            }
                            // 设置字段的值
                            setFieldValue(cursor, i, fieldName, t);
                        }
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return t;
    }

    /**
     * 通过反射机制查询多条记录 Class 查询的类 String[]
     * columns 列字段 String selection 条件 where语句 String[] selectionArgs 参数 where条件值
     * Map<String,String> columnMap 封装类和数据库属性字段名对应关系 String orderBy 排序 格式如：name asc
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String selection, String[] selectionArgs, String[] columns,
            Map<String, String> columnMap, String orderBy) throws DaoException {
        // Returned empty, never null, when no row matches.
        ArrayList<T> lst = new ArrayList<T>();
        Cursor cursor = null;
        SQLiteDatabase rdb;
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // DISTINCT query with orderBy passed through, e.g. "name asc"; no grouping or
                // limit.
                cursor = rdb.query(true, TBL_NAME, columns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst(); // 移到第一条
                    // 如果是基本类型的数字、字符串之类的，直接根据字段索引位置获取值，而不是通过反射
                    if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz) || TypeValidation.isBlob(clazz)) {
                        // The do/while fits the cursor already on its first row: each pass
                        // converts the current row, and moveToNext() returning false ends the loop
                        // after the last row.
                        do {
                            T t = getPrimitiveValue(cursor, clazz);
                            // getPrimitiveValue gives null for unsupported classes, and
                            // getString/getBlob can give null for SQL NULL; those rows are
                            // skipped, so the list may be shorter than the row count.
                            if (t != null) {
                                lst.add(t);
                            }
                        } while (cursor.moveToNext()); // 移到下一条
                    } else { // 如果不是基本类型的，就采用反射的方式
                        do {
                            // A fresh instance per row keeps the list entries independent of each
                            // other.
                            T t = clazz.newInstance(); // 不断创建新的对象，list.add(t)
                            /**
                             * 遍历cursor游标中所有的属性，获取返回值， 并封装到对应javabean对象中。 注意：
                             * 数据库中的属性要和javabean的属性保持一致 获取到当前属性名，利用反射设置属性值，
                             * 注意取出数据库的类型，转换为java对应的类型
                             */
                            int colCount = cursor.getColumnCount(); // 获取所有列的列名数量
                            for (int i = 0; i < colCount; i++) {
                                String fieldName = cursor.getColumnName(i); // 根据列的索引值获取列名
                                // 如果columnMap中的数据库名和类中定义的字段名对应不上就替换过来
                                if (columnMap != null) {
                                    String preFileName = columnMap.get(fieldName);
                                    if (preFileName != null) {
                                        fieldName = preFileName;
                                    }
                                }

                                // 设置字段的值
                                setFieldValue(cursor, i, fieldName, t);

                            }
                            // Each row is added even when some fields were left unset, because
                            // setFieldValue returning false for an unsupported field type does not
                            // stop the loop.
                            lst.add(t); // 将处理好的对象赋值给list
                        } while (cursor.moveToNext()); // 移到下一条
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return lst;
    }

    /**
     * 通过反射机制查询多条记录 Class 查询的类 String tblName 表名 String[]
     * columns 列字段 String selection 条件 where语句 String[] selectionArgs 参数 where条件值
     * Map<String,String> columnMap 封装类和数据库属性字段名对应关系 String orderBy 排序 格式如：name
     * asc
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String tblName, String selection, String[] selectionArgs,
            String[] columns, Map<String, String> columnMap, String orderBy) throws DaoException {
        // Same as the previous list query, but it reads from tblName instead of TBL_NAME.
        ArrayList<T> lst = new ArrayList<T>();
        Cursor cursor = null;
        SQLiteDatabase rdb;
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                cursor = rdb.query(true, tblName, columns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst(); // 移到第一条
                    // 如果是基本类型的数字、字符串之类的，直接根据字段索引位置获取值，而不是通过反射
                    if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz) || TypeValidation.isBlob(clazz)) {
                        do {
                            T t = getPrimitiveValue(cursor, clazz);
                            if (t != null) {
                                lst.add(t);
                            }
                        } while (cursor.moveToNext()); // 移到下一条
                    } else { // 如果不是基本类型的，就采用反射的方式
                        do {
                            T t = clazz.newInstance(); // 不断创建新的对象，list.add(t)
                            /**
                             * 遍历cursor游标中所有的属性，获取返回值， 并封装到对应javabean对象中。 注意：
                             * 数据库中的属性要和javabean的属性保持一致 获取到当前属性名，利用反射设置属性值，
                             * 注意取出数据库的类型，转换为java对应的类型
                             */
                            int colCount = cursor.getColumnCount(); // 获取所有列的列名数量
                            for (int i = 0; i < colCount; i++) {
                                String fieldName = cursor.getColumnName(i); // 根据列的索引值获取列名
                                // 如果columnMap中的数据库名和类中定义的字段名对应不上就替换过来
                                if (columnMap != null) {
                                    String preFileName = columnMap.get(fieldName);
                                    if (preFileName != null) {
                                        fieldName = preFileName;
                                    }
                                }

                                // 设置字段的值
                                setFieldValue(cursor, i, fieldName, t);

                            }
                            lst.add(t); // 将处理好的对象赋值给list
                        } while (cursor.moveToNext()); // 移到下一条
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return lst;
    }

    /**
     * 通过反射机制查询多条记录，结果集去重
     * Class 查询的类 String[] columns 列字段 String selection 条件 where语句 String[]
     * selectionArgs 参数 where条件值 Map<String,String> columnMap 封装类和数据库属性字段名对应关系
     * String groupBy 分组 String orderBy 排序 格式如：name asc
     * startNumber 开始取数据的初始位置  maxCount 表示取多少条数据
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String selection, String[] selectionArgs, String[] columns,
            Map<String, String> columnMap, String groupBy, String orderBy, int startNumber, int maxCount)
            throws DaoException {
        // Adds grouping and paging to the plain list query; the mapping per row is unchanged.
        ArrayList<T> lst = new ArrayList<T>();
        Cursor cursor = null;
        T t = null;
        String limit = null;
        // A limit is built only for startNumber >= 0 and maxCount > 0; e.g. 20 and 10 give
        // "20,10", which skips 20 rows and returns up to 10. Otherwise no limit is applied and all
        // rows come back.
        if (startNumber >= 0 && maxCount > 0) {
            limit = startNumber + "," + maxCount;
        }
        SQLiteDatabase rdb;
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // groupBy is passed through with no HAVING; DISTINCT still applies, and the limit
                // is applied after ordering.
                cursor = rdb.query(true, TBL_NAME, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst(); // 移到第一条
                    // 如果是基本类型的数字、字符串之类的，直接根据字段索引位置获取值，而不是通过反射
                    if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz) || TypeValidation.isBlob(clazz)) {
                        do {
                            // t is declared outside the loop and reused, but each pass assigns a
                            // new value before it is added.
                            t = getPrimitiveValue(cursor, clazz);
                            if (t != null) {
                                lst.add(t);
                            }
                        } while (cursor.moveToNext()); // 移到下一条
                    } else { // 如果不是基本类型的，就采用反射的方式
                        do {
                            t = clazz.newInstance(); // 不断创建新的对象，list.add(t)
                            /**
                             * 遍历cursor游标中所有的属性，获取返回值， 并封装到对应javabean对象中。 注意：
                             * 数据库中的属性要和javabean的属性保持一致 获取到当前属性名，利用反射设置属性值，
                             * 注意取出数据库的类型，转换为java对应的类型
                             */
                            int colCount = cursor.getColumnCount(); // 获取所有列的列名数量
                            for (int i = 0; i < colCount; i++) {
                                String fieldName = cursor.getColumnName(i); // 根据列的索引值获取列名
                                // 如果columnMap中的数据库名和类中定义的字段名对应不上就替换过来
                                if (columnMap != null) {
                                    String preFileName = columnMap.get(fieldName);
                                    if (preFileName != null) {
                                        fieldName = preFileName;
                                    }
                                }

                                // 设置字段的值
                                setFieldValue(cursor, i, fieldName, t);

                            }
                            lst.add(t); // 将处理好的对象赋值给list
                        } while (cursor.moveToNext()); // 移到下一条
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return lst;
    }

    /**
     * 查询符合条件的记录数 String selection 条件 where语句 String[] selectionArgs 参数 where条件值
     */
    public long queryCount(String selection, String[] selectionArgs) throws DaoException {
        // Counts rows of TBL_NAME matching selection; null selection counts the whole table.
        long count = 0;
        Cursor cursor = null;
        SQLiteDatabase rdb;
        rdb = dbHelper.getReadableDatabase();
        synchronized (lock) {
            try {
                // Plain query (not DISTINCT) whose single column is the aggregate, so the cursor
                // normally holds exactly one row.
                cursor = rdb.query(TBL_NAME, new String[] { "count(*)" }, selection, selectionArgs, null, null, null);
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst(); // 移到第一条
                    // Column 0 is the count(*) value.
                    count = cursor.getLong(0);
                } else {
                    // Defensive: an empty cursor is reported as zero rows.
                    count = 0;
                }
            } catch (Exception e) {
                throw new DaoException("queryCount DaoException", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * 设置对象中字段的值
     *
     * @param cursor
     * @param index
     *            cursor字段列的索引值
     * @param fieldName
     *            字段名
     * @param t
     *            要设置的对象
     * @return 是否设置成功
     */
    public <T> boolean setFieldValue(Cursor cursor, int index, String fieldName, T t) throws DaoException {
        // Called once per column by the query helpers; any reflection failure is rethrown as a
        // DaoException naming its cause type.
        try {
            // getDeclaredField sees only fields declared directly on t's runtime class, not
            // inherited ones; a missing field throws NoSuchFieldException, which becomes
            // DaoException below.
            Field field = t.getClass().getDeclaredField(fieldName);
            if (field == null) {
                return false;
            } else {
                // Needed so private bean fields can be written.
                field.setAccessible(true); // 设置权限
                // The Cursor getter is chosen by the field's declared Java type, not by the
                // column's SQLite storage type.
                Class dbType = field.getType(); // 获取类型
                // Checks run in order Short, Integer, Long, Float, Double, blob, String; the first
                // match decides which Cursor getter reads column index.
                if (TypeValidation.isShort(dbType)) {
                    field.set(t, cursor.getShort(index)); // 利用反射设置属性值
                } else if (TypeValidation.isInteger(dbType)) {
                    field.set(t, cursor.getInt(index)); // 利用反射设置属性值
                } else if (TypeValidation.isLong(dbType)) {
                    field.set(t, cursor.getLong(index)); // 利用反射设置属性值
                } else if (TypeValidation.isFloat(dbType)) {
                    field.set(t, cursor.getFloat(index)); // 利用反射设置属性值
                } else if (TypeValidation.isDouble(dbType)) {
                    field.set(t, cursor.getDouble(index)); // 利用反射设置属性值
                } else if (TypeValidation.isBlob(dbType)) {
                    field.set(t, cursor.getBlob(index)); // 利用反射设置属性值
                } else if (TypeValidation.isString(dbType)) {
                    field.set(t, cursor.getString(index)); // 利用反射设置属性值
                } else {
                    // Unsupported field types are logged and skipped: false is returned and the
                    // field keeps its default value, and the query helpers ignore this result.
                    LogCat.e("BaseDao setFieldValue", "属性：" + fieldName + "的数据类型为数据库中不支持的类型！");
                    return false;
                }
            }
            // true means one supported setter ran for this column.
            return true;
        } catch (SecurityException e) {
            throw new DaoException("setFieldValue SecurityException", e);
        } catch (NoSuchFieldException e) {
            throw new DaoException("setFieldValue NoSuchFieldException", e);
        } catch (IllegalArgumentException e) {
            throw new DaoException("setFieldValue IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            throw new DaoException("setFieldValue IllegalAccessException", e);
        }
    }

    /**
     * Converts column 0 of the cursor's current row into clazz's type, using the same type order
     * as setFieldValue. The cast to T is unchecked, so clazz must match the T the caller expects.
     * Other classes get null after an error log.
     */
    public <T> T getPrimitiveValue(Cursor cursor, Class clazz) {
        if (TypeValidation.isShort(clazz)) {
            // Short.valueOf boxes the value so it can be returned as T.
            return (T) Short.valueOf(cursor.getShort(0));
        }
        if (TypeValidation.isInteger(clazz)) {
            return (T) Integer.valueOf(cursor.getInt(0));
        }
        if (TypeValidation.isLong(clazz)) {
            return (T) Long.valueOf(cursor.getLong(0));
        }
        if (TypeValidation.isFloat(clazz)) {
            return (T) Float.valueOf(cursor.getFloat(0));
        }
        if (TypeValidation.isDouble(clazz)) {
            return (T) Double.valueOf(cursor.getDouble(0));
        }
        if (TypeValidation.isBlob(clazz)) {
            // Returned without boxing; the blob check matches the class that holds the bytes
            // Cursor.getBlob returns.
            return (T) cursor.getBlob(0);
        }
        if (TypeValidation.isString(clazz)) {
            return (T) cursor.getString(0);
        }
        // Reached only when none of the type checks above match; the null return is skipped by the
        // list queries and returned as is by queryForObject.
        LogCat.e("BaseDao getPrimitiveValue",
        "\u8be5\u6570\u636e\u7c7b\u578b\u4e0d\u662f\u57fa\u672c\u7684"
        +"\u6570\u636e\u7c7b\u578b\uff01");
        return null;
    }

    /**
     * Removes every row from the table named by tableName, which is joined into the SQL text as
     * given rather than taken from TBL_NAME. The result is the only signal: 1 when execSQL ran, 0
     * when it threw. Unlike the helpers above, it does not synchronize on lock.
     */
    public int delectAll(String tableName) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = 1;
        try {
            String sql = "delete from " + tableName;
            db.execSQL(sql);
        } catch (Exception e) {
            new Throwable(e);
            // Failure is reported through the return value; the exception itself does not reach
            // the caller.
            i = 0;
            return i;
        }
        // 1 here means the statement ran, not that any rows existed.
        return i;
    }
}
