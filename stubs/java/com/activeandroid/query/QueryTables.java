/*
 * Part of the ActiveAndroid stand-in: gives the query classes a Model's table name (creating the
 * table on first use).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

final class QueryTables {
    private QueryTables() {
    }

    static String name(Class<? extends Model> type) {
        return com.activeandroid.ModelTables.tableName(type);
    }
}
