// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// The FROM part of a query: a table, then a WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

public class From<TModel> {
    final String verb;
    final Class<TModel> table;

    public From(String verb, Class<TModel> table) {
        this.verb = verb;
        this.table = table;
    }

    public Class<TModel> getTable() {
        return table;
    }

    /** The query up to its WHERE, with the values it binds added to args. */
    String head(String tableName, List<Object> args) {
        return verb + "FROM " + tableName;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    public Where<TModel> limit(int count) {
        return where().limit(count);
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public List<TModel> queryList() {
        return where().queryList();
    }

    public TModel querySingle() {
        return where().querySingle();
    }

    public FlowCursor query(DatabaseWrapper database) {
        return where().query(database);
    }

    public void execute() {
        where().execute();
    }

    public long count() {
        return where().count();
    }

    public long executeUpdateDelete() {
        return where().executeUpdateDelete();
    }
}
