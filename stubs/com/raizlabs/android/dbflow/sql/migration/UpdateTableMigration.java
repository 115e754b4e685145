// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A migration that UPDATEs rows of a table: the columns to set, then a WHERE.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class UpdateTableMigration<TModel> extends BaseMigration {
    private final Class<TModel> table;
    private SQLOperator[] setConditions = new SQLOperator[0];
    private SQLOperator[] whereConditions = new SQLOperator[0];

    public UpdateTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public UpdateTableMigration<TModel> set(SQLOperator... conditions) {
        setConditions = conditions;
        return this;
    }

    public UpdateTableMigration<TModel> where(SQLOperator... conditions) {
        whereConditions = conditions;
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        new Update<>(table).set(setConditions).where(whereConditions).execute(database);
    }
}
