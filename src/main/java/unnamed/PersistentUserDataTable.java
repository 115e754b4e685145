/*
 * DBFlow model adapter that maps CachedRecord objects to the `PersistentUserData` table. The
 * record's key field is stored as the userID text primary key, and its enabled flag is stored as
 * the useAutoUnlock integer. DBFlow fills the insert, update and delete queries through the
 * matching bind methods. In each query, placeholder order must match the order of the bind calls,
 * and rows are found only by userID.
 */
package unnamed;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Adapter for the `PersistentUserData` table.
 */
public final class PersistentUserDataTable extends ModelAdapter<CachedRecord> {

    /**
     * The database column names (userID, useAutoUnlock) differ from the model field names (key,
     * enabled), so queries must use these properties rather than the field names.
     */
    public static final Property<String> userIdProperty = new Property<String>(CachedRecord.class, "userID");
    public static final Property<Boolean> useAutoUnlockProperty = new Property<Boolean>(CachedRecord.class, "useAutoUnlock");

    public static final IProperty[] columnProperties = {userIdProperty, useAutoUnlockProperty};

    public PersistentUserDataTable(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public CachedRecord newInstance() {
        return new CachedRecord();
    }

    @Override
    public Class<CachedRecord> getModelClass() {
        return CachedRecord.class;
    }

    @Override
    public String getTableName() {
        return "`PersistentUserData`";
    }

    @Override
    public Property getProperty(String columnName) {
        // Quoting first lets "userID" and "`userID`" resolve alike; names from other tables throw.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`userID`": {
                return userIdProperty;
            }
            case "`useAutoUnlock`": {
                return useAutoUnlockProperty;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling " +
                        "the correct table's column");
        }
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        return columnProperties;
    }

    @Override
    public boolean exists(CachedRecord model, DatabaseWrapper connection) {
        // Runs a select on the primary key and reports whether any row is returned, so a row with
        // the same userID counts as existing whatever its flag.
        return SQLite.select().from(CachedRecord.class).where(getPrimaryConditionClause(model)).hasData(connection);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(CachedRecord model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The record's key is compared with the userID column, matching PRIMARY KEY(`userID`).
        clause.and(userIdProperty.eq(model.key));
        return clause;
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement sqlStatement, CachedRecord model, int start) {
        sqlStatement.bindStringOrNull(start + 1, model.key);
        // The boolean is stored as 1 or 0 because the column is declared INTEGER.
        sqlStatement.bindLong(start + 2, model.enabled ? 1 : 0);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement sqlStatement, CachedRecord model) {
        // Indexes 1 and 2 fill the SET list and index 3 the WHERE; since both use the current key,
        // the update targets the row that already has that userID.
        sqlStatement.bindStringOrNull(1, model.key);
        sqlStatement.bindLong(2, model.enabled ? 1 : 0);
        sqlStatement.bindStringOrNull(3, model.key);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement sqlStatement, CachedRecord model) {
        sqlStatement.bindStringOrNull(1, model.key);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, CachedRecord model) {
        contentValues.put("`userID`", model.key);
        // The same 1 or 0 encoding as the bound statements, so either insert path stores identical
        // values.
        contentValues.put("`useAutoUnlock`", model.enabled ? 1 : 0);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, CachedRecord model) {
        model.key = cursor.getStringOrDefault("userID");

        // A missing column (index -1) or a NULL value both leave enabled false rather than
        // throwing or keeping a stale value.
        int index = cursor.getColumnIndex("useAutoUnlock");
        if (index != -1 && !cursor.isNull(index)) {
            model.enabled = cursor.getBoolean(index);
        }
        else {
            model.enabled = false;
        }
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PersistentUserData`(`userID` TEXT, `useAutoUnlock` INTEGER, PRIMARY KEY(`userID`))";
    }

    @Override
    public String getCompiledStatementQuery() {
        // Placeholder order userID, useAutoUnlock is the order bindToInsertStatement binds at
        // start+1 and start+2.
        return "INSERT INTO `PersistentUserData`(`userID`,`useAutoUnlock`) VALUES (?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `PersistentUserData` SET `userID`=?,`useAutoUnlock`=? WHERE `userID`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `PersistentUserData` WHERE `userID`=?";
    }
}
