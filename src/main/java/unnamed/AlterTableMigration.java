/*
 * A DBFlow migration that adds missing columns to the table of a given model class. Before the
 * migration runs, callers queue columns with addColumn, which fills two parallel lists. migrate
 * then builds each statement from the ALTER TABLE prefix returned by getAlterTableQuery. When
 * tableQuery is set, migrate first runs one statement made from that prefix, newTableName,
 * tableQuery and the table name. onPostMigrate then clears all queued state.
 */
package unnamed;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import android.database.Cursor;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Alters the internal table to the specified fields.
 */
public class AlterTableMigration<TModel> extends BaseMigration {

    public String newTableName;

    public QueryBuilder alterTableQuery;

    public QueryBuilder tableQuery;

    public List<QueryBuilder> columnDefinitions;

    public List<String> columnNames;

    public final Class<TModel> modelClass;

    /**
     * Creates a new migration that alters a table based on its model class.
     *
     * @param modelClass The model class whose table is altered
     */
    public AlterTableMigration(Class<TModel> modelClass) {
        super();

        this.modelClass = modelClass;
    }

    @Override
    public final void migrate(@NonNull DatabaseWrapper database) {
        // Holds the ALTER TABLE prefix text, not a table name.
        final String tempTableName = getAlterTableQuery().toSql();
        final String tableName = FlowManager.getTableName(modelClass);

        if (tableQuery != null) {
            database.execSQL(new QueryBuilder<>(tempTableName).appendName(newTableName).append(tableQuery.toSql()).append(tableName).toString());
        }

        // Add any new columns
        if (columnDefinitions != null) {
            // A zero-row select still yields a cursor whose columns reflect the table's current
            // schema, and it is used only to check which column names already exist.
            Cursor cursor = SQLite.select().from(modelClass).limit(0).query(database);

            if (cursor != null) {
                try {
                    String alterTableQuery = new QueryBuilder<>(tempTableName)
                        .append(tableName)
                        .toString();

                    for (int ii = 0; ii < columnDefinitions.size(); ii++) {
                        QueryBuilder definition = columnDefinitions.get(ii);

                        // columnNames and columnDefinitions are appended together in addColumn, so
                        // index ii refers to the same column in both; the stored name is unquoted
                        // before lookup.
                        int index = cursor.getColumnIndex(QueryBuilder.unquote(columnNames.get(ii)));
                        // An index of -1 means the column is absent, so only missing columns get
                        // ADD COLUMN and a rerun does not try to add them again.
                        if (index == -1) {
                            database.execSQL(alterTableQuery + " ADD COLUMN " + definition.toSql());
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @CallSuper
    @Override
    public void onPostMigrate() {
        // Dropping the queued state after migrating keeps a reused instance from replaying these
        // statements.
        alterTableQuery = null;
        tableQuery = null;
        columnDefinitions = null;
        columnNames = null;
    }

    /**
     * Adds a new column definition to the alter table.
     *
     * @param keywordEnum The data type
     * @param columnName  The column name
     * @return A reference to this migration
     */
    public AlterTableMigration<TModel> addColumn(@NonNull SQLiteType keywordEnum, @NonNull String columnName) {

        // Both lists are created together, which keeps them parallel for the index-based loop in
        // migrate.
        if (columnDefinitions == null) {
            columnDefinitions = new ArrayList<>();
            columnNames = new ArrayList<>();
        }

        // Builds a definition made of the column name (quoted if needed), a space and the type
        // keyword.
        QueryBuilder queryBuilder = new QueryBuilder<>()
            .append(QueryBuilder.quoteIfNeeded(columnName))
            .appendSpace()
            .appendKeyword(keywordEnum);
        columnDefinitions.add(queryBuilder);
        columnNames.add(columnName);

        return this;
    }

    public QueryBuilder getAlterTableQuery() {
        // Built lazily once and cached, so migrate and any caller share the same builder.
        if (alterTableQuery == null) {
            alterTableQuery = new QueryBuilder<>()
                .append("ALTER")
                .appendSpaced("TABLE");
        }

        return alterTableQuery;
    }
}
