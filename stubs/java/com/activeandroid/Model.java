/*
 * Stand-in for ActiveAndroid's com.activeandroid.Model (not served): an entity kept in one row of
 * its @Table, with the row id as getId(); save() inserts or updates, delete() removes the row.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        Cache.TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                put(values, e.getKey(), e.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = db.insert(info.name, null, values);
        } else {
            db.update(info.name, values, info.idName + "=?", new String[]{String.valueOf(mId)});
        }
        Cache.addEntity(this);
        return mId;
    }

    public final void delete() {
        Cache.TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(info.name, info.idName + "=?", new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
    }

    /** Fills the fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        Cache.TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.idName);
        if (idIndex >= 0) mId = cursor.getLong(idIndex);
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0) continue;
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(this, null);
                    continue;
                }
                // Fields of any other type, such as a related Model, are left unchanged here,
                // unlike ActiveAndroid, which loads a related Model by the id stored in its
                // column.
                if (t == int.class || t == Integer.class) f.set(this, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(this, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(this, cursor.getShort(i));
                else if (t == boolean.class || t == Boolean.class) f.set(this, cursor.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(this, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(this, cursor.getDouble(i));
                else if (t == byte[].class) f.set(this, cursor.getBlob(i));
                else if (t == String.class) f.set(this, cursor.getString(i));
                else if (t.isEnum()) f.set(this, enumValue(t, cursor.getString(i)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Cache.addEntity(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String name) {
        return Enum.valueOf((Class) t, name);
    }

    /**
     * Any value not matched here, including a field holding another Model, is stored as its
     * toString() text, unlike ActiveAndroid, which stores a related Model by its id and applies
     * registered type serializers.
     */
    private static void put(ContentValues values, String key, Object v) {
        if (v == null) values.putNull(key);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Short) values.put(key, (Short) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float) values.put(key, (Float) v);
        else if (v instanceof Double) values.put(key, (Double) v);
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else if (v instanceof Enum) values.put(key, ((Enum<?>) v).name());
        else values.put(key, v.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Model) || mId == null) return this == obj;
        return getClass() == obj.getClass() && mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : (getClass().getName().hashCode() * 31 + mId.hashCode());
    }
}
