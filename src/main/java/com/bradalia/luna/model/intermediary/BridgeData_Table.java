/*
 * Maps BridgeData onto the BridgeData SQLite table for DBFlow. It declares one property per
 * column, supplies the create, insert, update and delete SQL, binds model fields into those
 * statements and reads rows back from a cursor. The lock id list is stored as text in a column
 * named lockID, through a StringListConverter owned by each adapter instance, and hyperbridge is
 * stored as 0 or 1. bridgeID is the primary key, and delete, update and exists all match on it.
 * Each bind method must fill parameters in the same order as the columns in its query string.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringListConverter;

public final class BridgeData_Table extends ModelAdapter<BridgeData> {
    public BridgeData_Table(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public final Class<BridgeData> getModelClass() {
        return BridgeData.class;
    }

    @Override
    public final String getTableName() {
        return "`BridgeData`";
    }

    public static final Property<String> bridgeID = new Property<String>(BridgeData.class, "bridgeID");

    /**
     * The column is lockID while the field is lockIds. The getter reaches the registered adapter
     * through FlowManager to use that adapter's converter.
     */
    public static final TypeConvertedProperty<String, List> lockID = new TypeConvertedProperty<String, List>(BridgeData.class, "lockID", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> dbFlowDataClass) {
            return getTypeConverterStringListConverter(((BridgeData_Table)FlowManager.getInstanceAdapter(dbFlowDataClass)));
        }
    });

    public static final Property<String> firmwareVersion = new Property<String>(BridgeData.class, "firmwareVersion");

    public static final Property<String> serialNumber = new Property<String>(BridgeData.class, "serialNumber");

    public static final Property<String> deviceModel = new Property<String>(BridgeData.class, "deviceModel");

    public static final Property<Long> createdAt = new Property<Long>(BridgeData.class, "createdAt");

    public static final Property<Boolean> hyperbridge = new Property<Boolean>(BridgeData.class, "hyperbridge");

    /**
     * Same order as the columns in the creation and insert queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bridgeID,lockID,firmwareVersion,serialNumber,deviceModel,createdAt,hyperbridge};

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The cases are written in backticks, so a name matches only in its quoted form after this
        // call.
        final String finalName = QueryBuilder.quoteIfNeeded(columnName);
        switch (finalName) {
            case "`bridgeID`": {
            return bridgeID;
            }
            case "`lockID`": {
            return lockID;
            }
            case "`firmwareVersion`": {
            return firmwareVersion;
            }
            case "`serialNumber`": {
            return serialNumber;
            }
            case "`deviceModel`": {
            return deviceModel;
            }
            case "`createdAt`": {
            return createdAt;
            }
            case "`hyperbridge`": {
            return hyperbridge;
            }
        }
        // Reached for any name not among the seven columns.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `BridgeData`(`bridgeID` TEXT, `lockID` TEXT, `firmwareVersion` TEXT, `serialNumber` TEXT, `deviceModel` TEXT, `createdAt` INTEGER, `hyperbridge` INTEGER, PRIMARY KEY(`bridgeID`))";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement st, BridgeData model) {
        // Fills the single placeholder of the delete query with the key.
        st.bindStringOrNull(1, model.bridgeID);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement st, BridgeData model, int start) {
        // start shifts every index, so with start 0 the seven values fill parameters 1 to 7 in
        // insert-column order.
        st.bindStringOrNull(1 + start, model.bridgeID);
        List l_LockIds = model.lockIds;
        // A null list binds SQL NULL rather than being passed to the converter.
        st.bindStringOrNull(2 + start, l_LockIds != null ? getTypeConverterStringListConverter(this).getDBValue(l_LockIds) : null);
        st.bindStringOrNull(3 + start, model.firmwareVersion);
        st.bindStringOrNull(4 + start, model.serialNumber);
        st.bindStringOrNull(5 + start, model.deviceModel);
        st.bindLong(6 + start, model.createdAt);
        // Booleans become 1 or 0 to fit the INTEGER column.
        st.bindLong(7 + start, (model.hyperbridge?1:0));
    }

    @Override
    public final void bindToInsertValues(ContentValues values, BridgeData model) {
        values.put("`bridgeID`", model.bridgeID != null ? model.bridgeID : null);
        List l_LockIds = model.lockIds;
        values.put("`lockID`", l_LockIds != null ? getTypeConverterStringListConverter(this).getDBValue(l_LockIds) : null);
        values.put("`firmwareVersion`", model.firmwareVersion != null ? model.firmwareVersion : null);
        values.put("`serialNumber`", model.serialNumber != null ? model.serialNumber : null);
        values.put("`deviceModel`", model.deviceModel != null ? model.deviceModel : null);
        values.put("`createdAt`", model.createdAt);
        values.put("`hyperbridge`", (model.hyperbridge?1:0));
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement st, BridgeData model) {
        // Parameters 1 to 7 set the columns and parameter 8 fills the WHERE key. Both come from
        // bridgeID, so for a model with id b1 the row keyed b1 is rewritten in place.
        st.bindStringOrNull(1, model.bridgeID);
        List l_LockIds = model.lockIds;
        st.bindStringOrNull(2, l_LockIds != null ? getTypeConverterStringListConverter(this).getDBValue(l_LockIds) : null);
        st.bindStringOrNull(3, model.firmwareVersion);
        st.bindStringOrNull(4, model.serialNumber);
        st.bindStringOrNull(5, model.deviceModel);
        st.bindLong(6, model.createdAt);
        st.bindLong(7, (model.hyperbridge?1:0));
        st.bindStringOrNull(8, model.bridgeID);
    }

    @Override
    public final boolean exists(BridgeData model, DatabaseWrapper wrapper) {
        // Counts rows matching the primary key clause, so this is true when a row with this
        // bridgeID is stored.
        return SQLite.selectCountOf().from(BridgeData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BridgeData model) {
        model.bridgeID = cursor.getStringOrDefault("bridgeID");
        int index_lockIds = cursor.getColumnIndex("lockID");
        // An index of -1 means the column is not in the result set.
        if(index_lockIds != -1 && !cursor.isNull(index_lockIds)) {
            model.lockIds = getTypeConverterStringListConverter(this).getModelValue(cursor.getString(index_lockIds));
        } else {
            // The converter still decides the value for a missing or NULL column, so lockIds
            // becomes whatever it returns for null.
            model.lockIds = getTypeConverterStringListConverter(this).getModelValue(null);
        }
        model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
        model.serialNumber = cursor.getStringOrDefault("serialNumber");
        model.deviceModel = cursor.getStringOrDefault("deviceModel");
        // A missing or NULL value reads as 0.
        model.createdAt = cursor.getLongOrDefault("createdAt", 0L);
        int index_hyperbridge = cursor.getColumnIndex("hyperbridge");
        if(index_hyperbridge != -1 && !cursor.isNull(index_hyperbridge)) {
            model.hyperbridge = cursor.getBoolean(index_hyperbridge);
        } else {
            // A missing or NULL column reads as false.
            model.hyperbridge = false;
        }
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BridgeData model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(bridgeID.eq(model.bridgeID));
        return clause;
    }

    /**
     * One converter per adapter instance; the static getter lets the lockID property above reach
     * it.
     */
    private final StringListConverter typeConverterStringListConverter = new StringListConverter();

    public static StringListConverter getTypeConverterStringListConverter(BridgeData_Table adapter) {
        return adapter.typeConverterStringListConverter;
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BridgeData` WHERE `bridgeID`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets all seven columns, including the key, then selects the row by its key.
        return "UPDATE `BridgeData` SET `bridgeID`=?,`lockID`=?,`firmwareVersion`=?,`serialNumber`=?,`deviceModel`=?,`createdAt`=?,`hyperbridge`=? WHERE `bridgeID`=?";
    }

    @Override
    public final BridgeData newInstance() {
        return new BridgeData();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `BridgeData`(`bridgeID`,`lockID`,`firmwareVersion`,`serialNumber`,`deviceModel`,`createdAt`,`hyperbridge`) VALUES (?,?,?,?,?,?,?)";
    }
}
