/*
 * Gives Android SQLite data-access classes a shared base: subclasses supply the open helper and a
 * default table name, and the base class runs insert, update, delete, count and query calls
 * against that table. Query results become either one scalar read from the first column or new
 * instances of an entity class whose declared fields are filled by reflection from same-named
 * columns, with optional renaming through a column-to-field map. Each insert, update, delete,
 * query and count method does its database work inside one static lock shared by every subclass,
 * and wraps failures in DaoException. The constructor calls the abstract getDbHelper and
 * getTblName, so those run before the subclass's own fields are initialised.
 */
package com.dalroro.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract class DBBaseDao {

    /**
     * Read connection taken once in the constructor; the query methods below ask the helper for a
     * connection on each call instead of reading this field.
     */
    protected SQLiteDatabase rdb;

    /**
     * Write connection taken once in the constructor; the write methods below also ask the helper
     * for a connection on each call.
     */
    protected SQLiteDatabase wdb;

    /**
     * Table used by every method that has no tblName parameter; set once in the constructor from
     * the argument or from getTblName().
     */
    protected String TBL_NAME;

    /**
     * Helper returned by getDbHelper; every operation gets its connection from it.
     */
    private final SQLiteOpenHelper dbHelper;

    protected Context context;

    /**
     * Static, so one lock covers all DAO subclasses and instances in the process: work on
     * different tables also waits on it.
     */
    public static final Object lock = new Object(); // 同步锁

    /**
     * Default table name, used only when the constructor receives a null table.
     */
    public abstract String getTblName();

    /**
     * Called from the base constructor before subclass field initialisers run, so an
     * implementation must not depend on subclass instance fields.
     */
    public abstract SQLiteOpenHelper getDbHelper(Context context);

    public DBBaseDao(Context context) {
        // Passing null makes the two-argument constructor take the table name from getTblName().
        this(context, null);
    }

    public DBBaseDao(Context context, String table) {
        this.context = context;
        // The helper must be set first because the connection calls below use it.
        dbHelper = getDbHelper(context);
        // A non-null table argument overrides getTblName(), letting one DAO class serve several
        // tables with the same layout.
        TBL_NAME = table == null ? getTblName() : table;
        // 可写数据库链接
        wdb = dbHelper.getWritableDatabase();
        // 只读数据库连接
        rdb = dbHelper.getReadableDatabase();
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row;
     * exceptions thrown by the insert itself are wrapped in DaoException.
     */
    public long insertBackId(ContentValues values) throws DaoException {
        long id = 0;
        synchronized (lock) { // 同步锁
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // With a null nullColumnHack, an empty ContentValues cannot form a valid INSERT,
                // so the result is -1 rather than an empty row.
                id = db.insert(TBL_NAME, null, values);
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }
        return id;
    }

    /**
     * Returns false when SQLiteDatabase.insert reports failure by returning -1.
     */
    public boolean insert(ContentValues values) throws DaoException {
        synchronized (lock) { // 同步锁
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // The -1 check turns SQLite's reported failure into false; any exception is still
                // raised as DaoException.
                if (db.insert(TBL_NAME, null, values) == -1) {
                    return false;
                }
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }
        return true;
    }

    /**
     * Returns true only when at least one row was removed; a selection matching nothing gives
     * false, and a null selection deletes every row of the table.
     */
    public boolean delete(String selection, String[] selectionArgs) throws DaoException {
        int success = 0;
        synchronized (lock) { // 同步锁
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                success = db.delete(TBL_NAME, selection, selectionArgs);
            } catch (Exception e) {
                throw new DaoException("delete DaoEception", e);
            }
        }
        // For example, 3 deleted rows gives true and 0 gives false.
        return success > 0 ? true : false;
    }

    /**
     * Returns true only when at least one row changed; a null selection applies the values to
     * every row.
     */
    public boolean update(ContentValues values, String selection, String[] selectionArgs) throws DaoException {
        int success = 0;
        synchronized (lock) { // 同步锁
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                success = db.update(TBL_NAME, values, selection, selectionArgs);
            } catch (Exception e) {
                throw new DaoException("update DaoEception", e);
            }
        }
        // The affected-row count is reduced to a boolean, so a caller cannot tell 1 row from many.
        return success > 0 ? true : false;
    }

    /**
     * Reads only the first row of a DISTINCT query on TBL_NAME and returns null when nothing
     * matches. Scalar types come from column 0 through getPrimitiveValue; any other class is built
     * with its no-argument constructor and filled column by column through setFieldValue.
     */
    public <T> T queryForObject(Class<T> entity, String selection, String[] selectionArgs, String[] columns, Map<String, String> map)
            throws DaoException {
        T value = null;
        // The connection is fetched before taking the lock; only the query and cursor reading are
        // serialised.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // Null columns selects every column, and each selected column must then match a
                // declared field of the entity.
                cursor = db.query(true, TBL_NAME, columns, selection, selectionArgs, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (entity.isPrimitive() || TypeValidation.isNumber(entity) || TypeValidation.isString(entity) || TypeValidation.isBlob(entity)) { // 基本数据类型
                        value = getPrimitiveValue(cursor, entity);
                    } else {
                        // Needs an accessible no-argument constructor; an instantiation failure is
                        // caught below and wrapped.
                        value = entity.newInstance();
                        int count = cursor.getColumnCount();
                        // 循环所有的列，并将列名作为字段名取值写入VO对象
                        for (int i = 0; i < count; i++) {
                            String columnName = cursor.getColumnName(i);
                            String propertyName = columnName;
                            // The map renames columns to field names; unmapped columns keep their
                            // own name. Example: with {"user_id" -> "userId"}, column user_id sets
                            // field userId and column name sets field name.
                            if (map != null) { propertyName = map.get(columnName) == null ? columnName : map.get(columnName); }
                            // A column with no matching declared field makes setFieldValue throw,
                            // which aborts the whole query rather than skipping that column.
                            setFieldValue(cursor, i, propertyName, value);
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure, including a DaoException from setFieldValue, is wrapped again
                // here, so the real cause sits one level deeper.
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                // Closing in finally releases the cursor on success, on the empty case and on
                // error.
                if (cursor != null) cursor.close();
            }
        }
        return value;
    }

    /**
     * Same mapping as the overload above, but it queries the table named by tblName instead of
     * TBL_NAME.
     */
    public <T> T queryForObject(Class<T> entity, String tblName, String selection, String[] selectionArgs, String[] columns, Map<String, String> map)
            throws DaoException {
        T value = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = db.query(true, tblName, columns, selection, selectionArgs, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (entity.isPrimitive() || TypeValidation.isNumber(entity) || TypeValidation.isString(entity) || TypeValidation.isBlob(entity)) { // 基本数据类型
                        value = getPrimitiveValue(cursor, entity);
                    } else {
                        value = entity.newInstance();
                        int count = cursor.getColumnCount();
                        // 循环所有的列，并将列名作为字段名取值写入VO对象
                        for (int i = 0; i < count; i++) {
                            String columnName = cursor.getColumnName(i);
                            String propertyName = columnName;
                            if (map != null) propertyName = map.get(columnName) == null ? columnName : map.get(columnName);
                            setFieldValue(cursor, i, propertyName, value);
                        }
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return value;
    }

    /**
     * Maps every row of a DISTINCT query on TBL_NAME, sorted by orderBy; returns an empty list,
     * not null, when no rows match.
     */
    public <T> ArrayList<T> queryForList(Class<T> entity, String selection, String[] selectionArgs, String[] columns, Map<String, String> map, String orderBy)
            throws DaoException {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = db.query(true, TBL_NAME, columns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (entity.isPrimitive() || TypeValidation.isNumber(entity) || TypeValidation.isString(entity) || TypeValidation.isBlob(entity)) { // 基本数据类型
                        // do-while because moveToFirst has already placed the cursor on the first
                        // row.
                        do {
                            T value = getPrimitiveValue(cursor, entity);
                            // Null scalars are skipped, such as a NULL text column or an
                            // unsupported type, so the list can be shorter than the row count.
                            if (value != null) list.add(value);
                        } while (cursor.moveToNext());
                    } else {
                        do {
                            T value = entity.newInstance();
                            int count = cursor.getColumnCount();
                            // 循环所有的列，并将列名作为字段名取值写入VO对象
                            for (int i = 0; i < count; i++) {
                                String columnName = cursor.getColumnName(i);
                                String propertyName = columnName;
                                if (map != null) propertyName = map.get(columnName) == null ? columnName : map.get(columnName);
                                setFieldValue(cursor, i, propertyName, value);
                            }
                            // Entity rows are always added, even if some fields kept their
                            // defaults because setFieldValue returned false.
                            list.add(value);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as the previous overload, with the table taken from tblName instead of TBL_NAME.
     */
    public <T> ArrayList<T> queryForList(Class<T> entity, String tblName, String selection, String[] selectionArgs, String[] columns, Map<String, String> map, String orderBy)
            throws DaoException {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = db.query(true, tblName, columns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (entity.isPrimitive() || TypeValidation.isNumber(entity) || TypeValidation.isString(entity) || TypeValidation.isBlob(entity)) { // 基本数据类型
                        do {
                            T value = getPrimitiveValue(cursor, entity);
                            if (value != null) list.add(value);
                        } while (cursor.moveToNext());
                    } else {
                        do {
                            T value = entity.newInstance();
                            int count = cursor.getColumnCount();
                            // 循环所有的列，并将列名作为字段名取值写入VO对象
                            for (int i = 0; i < count; i++) {
                                String columnName = cursor.getColumnName(i);
                                String propertyName = columnName;
                                if (map != null) propertyName = map.get(columnName) == null ? columnName : map.get(columnName);
                                setFieldValue(cursor, i, propertyName, value);
                            }
                            list.add(value);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return list;
    }

    /**
     * Adds GROUP BY and paging to the TBL_NAME list query; having is always null.
     */
    public <T> ArrayList<T> queryForList(Class<T> entity, String selection, String[] selectionArgs, String[] columns, Map<String, String> map, String groupBy, String orderBy,
            int limitStart, int limitCount) throws DaoException {
        ArrayList<T> list = new ArrayList<T>();
        String limit = null;
        // Paging applies only with a non-negative start and a positive count, e.g. start 20 and
        // count 10 yields "20,10" (skip 20, return the next 10); otherwise every row is returned.
        if (limitStart >= 0 && limitCount > 0) {
            limit = limitStart + "," + limitCount;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = db.query(true, TBL_NAME, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (entity.isPrimitive() || TypeValidation.isNumber(entity) || TypeValidation.isString(entity) || TypeValidation.isBlob(entity)) { // 基本数据类型
                        do {
                            T value = getPrimitiveValue(cursor, entity);
                            if (value != null) list.add(value);
                        } while (cursor.moveToNext());
                    } else {
                        do {
                            T value = entity.newInstance();
                            int count = cursor.getColumnCount();
                            // 循环所有的列，并将列名作为字段名取值写入VO对象
                            for (int i = 0; i < count; i++) {
                                String columnName = cursor.getColumnName(i);
                                String propertyName = columnName;
                                if (map != null) propertyName = map.get(columnName) == null ? columnName : map.get(columnName);
                                setFieldValue(cursor, i, propertyName, value);
                            }
                            list.add(value);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return list;
    }

    /**
     * 通过SELECT COUNT(*)统计满足条件的记录数，可根据返回的count数值来判断是否存在记录
     * 
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 记录数
     * @throws DaoException
     */
    public long queryCount(String selection, String[] selectionArgs) throws DaoException {
        // count(*) returns exactly one row even when nothing matches, holding 0 in that case, so
        // the result is read from column 0 of that row.
        long rtn = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                // Uses the non-distinct query overload, so duplicate rows are all counted.
                cursor = db.query(TBL_NAME, new String[]{"count(*)" }, selection, selectionArgs, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    rtn = cursor.getLong(0);
                } else {
                    rtn = 0;
                }
            } catch (Exception e) {
                throw new DaoException("queryCount DaoException", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return rtn;
    }

    /**
     * 获得第一列的基本数据类型数据，包括：{Short,Integer,Long,Float,Double,String,byte[](Blob)}
     * 
     * @param cursor 结果集
     * @param type 数据类型
     * @return 数据值，不支持的类型返回null
     */
    public <T> T getPrimitiveValue(Cursor cursor, Class type) {
        // Checks run in order short, int, long, float, double, blob, string, and always read
        // column 0 whatever else was selected; the unchecked casts rely on the caller passing the
        // class that matches T.
        if (TypeValidation.isShort(type)) {
            return (T) Short.valueOf(cursor.getShort(0));
        } else if (TypeValidation.isInteger(type)) {
            return (T) Integer.valueOf(cursor.getInt(0));
        } else if (TypeValidation.isLong(type)) {
            return (T) Long.valueOf(cursor.getLong(0));
        } else if (TypeValidation.isFloat(type)) {
            return (T) Float.valueOf(cursor.getFloat(0));
        } else if (TypeValidation.isDouble(type)) {
            return (T) Double.valueOf(cursor.getDouble(0));
        } else if (TypeValidation.isBlob(type)) {
            // A blob is returned as the raw byte array from the cursor.
            return (T) cursor.getBlob(0);
        } else if (TypeValidation.isString(type)) {
            return (T) cursor.getString(0);
        } else {
            LogCat.e("BaseDao getPrimitiveValue", "该数据类型不是基本的数据类型！");
            // Unsupported types are logged and yield null, which the list methods skip.
            return null;
        }
    }

    /**
     * 根据列的名称，自动为对应的JAVA成员变量赋值
     * <p>
     * 要求：列名对应于JAVA成员变量名，成员变量必须为Short、Integer、Long、Float、Double、byte[]（blob）或String类型
     * <p>
     * 
     * @param cursor query方法所生成的结果集
     * @param index 列的索引
     * @param fieldName JAVA成员变量名
     * @param value 模型映射的对象，必须已经被实例化
     * @return true：设置字段成功，否则false
     * @throws DaoException
     */
    public <T> boolean setFieldValue(Cursor cursor, int index, String fieldName, T value) throws DaoException {
        // getDeclaredField sees only fields declared directly on the runtime class, not inherited
        // ones; a missing name surfaces as NoSuchFieldException, wrapped in DaoException.
        try {
            Field field = value.getClass().getDeclaredField(fieldName);
            if (field == null) {
                return false;
            } else {
                // Allows private fields to be written.
                field.setAccessible(true);
                Class type = field.getType();
                if (TypeValidation.isShort(type)) {
                    // Field.set unboxes the cursor value for primitive fields; if the value does
                    // not fit the field type, IllegalArgumentException is raised and wrapped
                    // below.
                    field.set(value, cursor.getShort(index));
                } else if (TypeValidation.isInteger(type)) {
                    field.set(value, cursor.getInt(index));
                } else if (TypeValidation.isLong(type)) {
                    field.set(value, cursor.getLong(index));
                } else if (TypeValidation.isFloat(type)) {
                    field.set(value, cursor.getFloat(index));
                } else if (TypeValidation.isDouble(type)) {
                    field.set(value, cursor.getDouble(index));
                } else if (TypeValidation.isBlob(type)) {
                    field.set(value, cursor.getBlob(index));
                } else if (TypeValidation.isString(type)) {
                    field.set(value, cursor.getString(index));
                } else {
                    // An unsupported field type is logged and reported as false; the query methods
                    // here ignore the result, so that field keeps its default.
                    LogCat.e("BaseDao setFieldValue", "属性：" + fieldName + "的数据类型为数据库中不支持的类型！");
                    return false;
                }
            }
        } catch (SecurityException e) {
            throw new DaoException("setFieldValue SecurityException", e);
        } catch (NoSuchFieldException e) {
            throw new DaoException("setFieldValue NoSuchFieldException", e);
        } catch (IllegalArgumentException e) {
            throw new DaoException("setFieldValue IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            throw new DaoException("setFieldValue IllegalAccessException", e);
        }
        return true;

    }

    /**
     * 删除数据表中所有的数据
     * 
     * @param tableName 数据表名
     * @return 1：成功，0：失败
     * @throws Exception
     */
    public int delectAll(String tableName) throws Exception {
        // Runs outside the shared lock and reports the outcome as a number: 1 once execSQL
        // completes, 0 when it throws, with the exception not propagated to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // DELETE without a WHERE clause empties the table but keeps its definition.
            String dropCollect = "delete from " + tableName;
            db.execSQL(dropCollect);
            return 1;
        } catch (Exception e) {
            new Throwable(e);

        }
        return 0;
    }
}
