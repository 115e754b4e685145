// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// UPDATE of rows of a table: the columns to set, then a WHERE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;
import java.util.List;

public class Update<TModel> {
    private final Class<TModel> table;

    public Update(Class<TModel> table) {
        this.table = table;
    }

    public From<TModel> set(SQLOperator... values) {
        List<SQLOperator> assignments = Arrays.asList(values);
        return new From<TModel>("UPDATE ", table) {
            @Override
            String head(String tableName, List<Object> args) {
                StringBuilder query = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
                for (int i = 0; i < assignments.size(); i++) {
                    if (i > 0) query.append(',');
                    assignments.get(i).appendConditionToQuery(query, args);
                }
                return query.toString();
            }
        };
    }
}
