/*
 * Maps KeypadData objects to and from the KeypadData table for DBFlow. It declares one typed
 * Property per column, supplies the CREATE, INSERT, UPDATE and DELETE SQL, and binds model fields
 * to those statements' placeholders in one fixed column order. keypadID is the primary key, so the
 * update and delete statements, exists() and getPrimaryConditionClause all match rows on it alone.
 * Reads go the other way through loadFromCursor, which fills an instance such as one from
 * newInstance(). getProperty turns a column name back into its Property for query building.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class KeypadData_Table extends ModelAdapter<KeypadData> {
    /**
     * Typed column handles for building queries. The SQL strings and cursor reads below spell the
     * same names as literals, so renaming a column means changing every copy.
     */
    public static final Property<String> keypadID = new Property<>(KeypadData.class, "keypadID");
    public static final Property<String> lockID = new Property<>(KeypadData.class, "lockID");
    public static final Property<String> firmwareVersion = new Property<>(KeypadData.class, "firmwareVersion");
    public static final Property<String> serialNumber = new Property<>(KeypadData.class, "serialNumber");
    public static final Property<String> macAddress = new Property<>(KeypadData.class, "macAddress");
    public static final Property<String> batteryLevel = new Property<>(KeypadData.class, "batteryLevel");
    public static final Property<String> resetCode = new Property<>(KeypadData.class, "resetCode");
    public static final Property<Long> createdAt = new Property<>(KeypadData.class, "createdAt");

    /**
     * Returned by getAllColumnProperties. It keeps the same order as the column lists in the
     * INSERT and UPDATE statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            keypadID, lockID, firmwareVersion, serialNumber, macAddress, batteryLevel, resetCode, createdAt};

    public KeypadData_Table(DatabaseDefinition config) {
        super(config);
    }

    @Override
    public final String getTableName() {
        return "`KeypadData`";
    }

    @Override
    public final Class<KeypadData> getModelClass() {
        return KeypadData.class;
    }

    @Override
    public final String getCreationQuery() {
        // createdAt is INTEGER to match the bindLong in the binders. All other columns are TEXT.
        return "CREATE TABLE IF NOT EXISTS `KeypadData`(`keypadID` TEXT, `lockID` TEXT, `firmwareVersion` TEXT, `serialNumber` TEXT, `macAddress` TEXT, `batteryLevel` TEXT, `resetCode` TEXT, `createdAt` INTEGER, PRIMARY KEY(`keypadID`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `KeypadData`(`keypadID`,`lockID`,`firmwareVersion`,`serialNumber`,`macAddress`,`batteryLevel`,`resetCode`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `KeypadData` SET `keypadID`=?,`lockID`=?,`firmwareVersion`=?,`serialNumber`=?,`macAddress`=?,`batteryLevel`=?,`resetCode`=?,`createdAt`=? WHERE `keypadID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `KeypadData` WHERE `keypadID`=?";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, KeypadData model, int index) {
        // index shifts all eight placeholders. With index 0, keypadID binds at 1 and createdAt at
        // 8. bindStringOrNull writes SQL NULL for a null field.
        statement.bindStringOrNull(1 + index, model.keypadID);
        statement.bindStringOrNull(2 + index, model.lockID);
        statement.bindStringOrNull(3 + index, model.firmwareVersion);
        statement.bindStringOrNull(4 + index, model.serialNumber);
        statement.bindStringOrNull(5 + index, model.macAddress);
        statement.bindStringOrNull(6 + index, model.batteryLevel);
        statement.bindStringOrNull(7 + index, model.resetCode);
        statement.bindLong(8 + index, model.createdAt);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, KeypadData model) {
        // Keys keep the backtick quoting used in the SQL strings.
        values.put("`keypadID`", model.keypadID);
        values.put("`lockID`", model.lockID);
        values.put("`firmwareVersion`", model.firmwareVersion);
        values.put("`serialNumber`", model.serialNumber);
        values.put("`macAddress`", model.macAddress);
        values.put("`batteryLevel`", model.batteryLevel);
        values.put("`resetCode`", model.resetCode);
        values.put("`createdAt`", model.createdAt);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, KeypadData model) {
        // Positions 1 to 8 fill the SET list in declared order, and position 9 fills the WHERE
        // clause.
        statement.bindStringOrNull(1, model.keypadID);
        statement.bindStringOrNull(2, model.lockID);
        statement.bindStringOrNull(3, model.firmwareVersion);
        statement.bindStringOrNull(4, model.serialNumber);
        statement.bindStringOrNull(5, model.macAddress);
        statement.bindStringOrNull(6, model.batteryLevel);
        statement.bindStringOrNull(7, model.resetCode);
        statement.bindLong(8, model.createdAt);
        // keypadID is bound again for the WHERE, so the row is matched by the model's current key.
        // If that field was changed, the update targets the new key rather than the row loaded
        // earlier.
        statement.bindStringOrNull(9, model.keypadID);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, KeypadData model) {
        // The delete statement has a single placeholder, the primary key.
        statement.bindStringOrNull(1, model.keypadID);
    }

    @Override
    public final boolean exists(KeypadData model, DatabaseWrapper connection) {
        // Counts rows matching the primary-key clause and returns whether there is at least one.
        return SQLite.selectCountOf().from(KeypadData.class).where(getPrimaryConditionClause(model)).hasData(connection);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(KeypadData model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only keypadID takes part, so two models with the same key refer to the same row whatever
        // their other fields hold.
        clause.and(keypadID.eq(model.keypadID));
        return clause;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, KeypadData model) {
        // Each read looks the column up by name, so cursor column order does not matter. An absent
        // or null column gives the getter's default.
        model.keypadID = cursor.getStringOrDefault("keypadID");
        model.lockID = cursor.getStringOrDefault("lockID");
        model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
        model.serialNumber = cursor.getStringOrDefault("serialNumber");
        model.macAddress = cursor.getStringOrDefault("macAddress");
        model.batteryLevel = cursor.getStringOrDefault("batteryLevel");
        model.resetCode = cursor.getStringOrDefault("resetCode");
        model.createdAt = cursor.getLongOrDefault("createdAt");
    }

    @Override
    public final KeypadData newInstance() {
        return new KeypadData();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Every case below is backtick-quoted, so a lookup only matches once quoteIfNeeded has put
        // the name in that form.
        String quoted = QueryBuilder.quoteIfNeeded(columnName);
        switch (quoted) {
            case "`macAddress`":
                return macAddress;
            case "`lockID`":
                return lockID;
            case "`batteryLevel`":
                return batteryLevel;
            case "`serialNumber`":
                return serialNumber;
            case "`createdAt`":
                return createdAt;
            case "`resetCode`":
                return resetCode;
            case "`firmwareVersion`":
                return firmwareVersion;
            case "`keypadID`":
                return keypadID;
            default:
                // Any name outside the eight columns throws rather than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
