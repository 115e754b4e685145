// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A query with its conditions, order and limit; runs on the table's database, with the values bound.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<TModel> implements com.raizlabs.android.dbflow.sql.queriable.ModelQueriable<TModel> {
    private final From<TModel> from;
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    Where(From<TModel> from) {
        this.from = from;
    }

    public Where<TModel> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<TModel> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<TModel> andAll(SQLOperator... conditions) {
        this.conditions.andAll(conditions);
        return this;
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<TModel> limit(int count) {
        limit = count;
        return this;
    }

    private ModelAdapter<TModel> adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    /**
     * Values become ? binds collected in args, where DBFlow writes them into the SQL text; for an
     * UPDATE, from.head adds the SET values before the WHERE values, so args keeps the order of
     * the ?s.
     */
    private String sql(String verb, List<Object> args) {
        StringBuilder query = new StringBuilder(verb.equals(from.verb) ? from.head(adapter().getTableName(), args) : verb + "FROM " + adapter().getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!orderBy.isEmpty()) query.append(" ORDER BY ").append(String.join(",", orderBy));
        if (limit >= 0) query.append(" LIMIT ").append(limit);
        return query.toString();
    }

    /**
     * rawQuery binds every value as text, with null left as NULL, so a number reaches SQLite as a
     * string such as "5" rather than as the literal number DBFlow writes into the query.
     */
    private static String[] stringArgs(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) strings[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        return strings;
    }

    public FlowCursor query(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        return database.rawQuery(sql(from.verb, args), stringArgs(args));
    }

    public FlowCursor query() {
        return query(database());
    }

    public List<TModel> queryList(DatabaseWrapper database) {
        List<TModel> models = new ArrayList<>();
        ModelAdapter<TModel> adapter = adapter();
        try (FlowCursor cursor = query(database)) {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public List<TModel> queryList() {
        return queryList(database());
    }

    public TModel querySingle(DatabaseWrapper database) {
        limit(1);
        List<TModel> models = queryList(database);
        return models.isEmpty() ? null : models.get(0);
    }

    public TModel querySingle() {
        return querySingle(database());
    }

    public long count(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        try (FlowCursor cursor = database.rawQuery(sql("SELECT COUNT(*) ", args), stringArgs(args))) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public long count() {
        return count(database());
    }

    public boolean hasData(DatabaseWrapper database) {
        return count(database) > 0;
    }

    public void execute(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        database.execSQL(sql(from.verb, args), args.toArray());
    }

    public void execute() {
        execute(database());
    }

    /** Runs the UPDATE or DELETE and returns the number of rows it changed. */
    public long executeUpdateDelete(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = database.compileStatement(sql(from.verb, args));
        try {
            for (int i = 0; i < args.size(); i++) {
                Object arg = args.get(i);
                if (arg == null) statement.bindNull(i + 1);
                else if (arg instanceof Double || arg instanceof Float) statement.bindDouble(i + 1, ((Number) arg).doubleValue());
                else if (arg instanceof Number) statement.bindLong(i + 1, ((Number) arg).longValue());
                else statement.bindString(i + 1, String.valueOf(arg));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }
}
