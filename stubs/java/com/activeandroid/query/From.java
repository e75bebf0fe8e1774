/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.From (not served): the FROM/WHERE/ORDER BY
 * part of a Select or Delete; where() arguments are bound as parameters (booleans as 1/0).
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            if (arg instanceof Boolean) arg = ((Boolean) arg) ? 1 : 0;
            else if (arg instanceof Enum) arg = ((Enum<?>) arg).name();
            arguments.add(String.valueOf(arg));
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String tableName() {
        return QueryTables.name(type);
    }

    private String whereSql() {
        return where.length() > 0 ? " WHERE " + where : "";
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            db.execSQL("DELETE FROM " + tableName() + whereSql(), arguments.toArray());
            return null;
        }
        String sql = "SELECT * FROM " + tableName() + whereSql()
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        List<T> out = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, arguments.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                // Each row gives a newly built instance, unlike ActiveAndroid, which reuses an
                // entity already in its Cache for the same id before loading the row into it.
                T model = (T) type.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                out.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return out;
    }

    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean exists() {
        return executeSingle() != null;
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT COUNT(*) FROM " + tableName() + whereSql(),
                arguments.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
