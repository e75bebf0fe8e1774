/*
 * Part of the ActiveAndroid stand-in: the table name of a Model class, its table created on first
 * use from @Table/@Column.
 */
package com.activeandroid;

public final class ModelTables {
    private ModelTables() {
    }

    public static String tableName(Class<? extends Model> type) {
        return Cache.getTableInfo(type).name;
    }
}
