/*
 * Stand-in for ActiveAndroid's com.activeandroid.Cache (not served): holds the open database, the
 * table layout read from each Model class's @Table/@Column annotations (creating the table on first
 * use) and the loaded entities by table and id.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    static final String DATABASE_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    /**
     * Unbounded map whose keys are the class name, '@' and the id; ActiveAndroid keeps loaded
     * entities in a size-limited LRU cache.
     */
    private static final Map<String, Model> sEntities = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == sContext && sDatabase != null && sDatabase.isOpen()) return;
        if (sDatabase != null && sDatabase.isOpen()) sDatabase.close();
        sContext = app;
        sTables.clear();
        sEntities.clear();
        sDatabase = null;
    }

    static synchronized SQLiteDatabase openDatabase() {
        if (sContext == null) throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
        if (sDatabase == null || !sDatabase.isOpen()) {
            // Opens the file directly, without a SQLiteOpenHelper, so no version check or
            // migration scripts run as they do in ActiveAndroid.
            sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        return sDatabase;
    }

    /** Forgets the loaded entities. */
    public static synchronized void clear() {
        sEntities.clear();
    }

    static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // Creates each table on the first use of its Model type, with CREATE TABLE IF NOT
            // EXISTS, so an existing table never gains new columns. ActiveAndroid creates its
            // tables when its helper first creates the database.
            openDatabase().execSQL(info.createSql());
            sTables.put(type, info);
        }
        return info;
    }

    static synchronized Model getEntity(Class<?> type, long id) {
        return sEntities.get(type.getName() + "@" + id);
    }

    static synchronized void addEntity(Model model) {
        sEntities.put(model.getClass().getName() + "@" + model.getId(), model);
    }

    static synchronized void removeEntity(Model model) {
        sEntities.remove(model.getClass().getName() + "@" + model.getId());
    }

    static final class TableInfo {
        final String name;
        final String idName;
        final Map<String, Field> columns = new LinkedHashMap<>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            idName = table != null ? table.id() : "Id";
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) chain.add(0, c);
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    columns.put(column.name().isEmpty() ? f.getName() : column.name(), f);
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                sb.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            }
            return sb.append(')').toString();
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class || t.isEnum()) return "TEXT";
            if (t == byte[].class) return "BLOB";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            return "INTEGER";
        }
    }
}
