/*
 * Maps ChimeData onto the ChimeData SQLite table for DBFlow. It supplies the column properties,
 * the create, insert, update and delete SQL, the statement binds and the cursor reads. The chime
 * type is stored as an INTEGER holding the enum ordinal, through one ChimeData.ChimeTypeConverter
 * per adapter. chimeID is the primary key used by delete, update and exists. chimeType comes last
 * in every column list, and each bind method must follow its query's column order.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.model.Chime;
import com.raizlabs.android.dbflow.config.FlowManager;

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

public final class ChimeData_Table extends ModelAdapter<ChimeData> {
    public ChimeData_Table(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public final Class<ChimeData> getModelClass() {
        return ChimeData.class;
    }

    @Override
    public final String getTableName() {
        return "`ChimeData`";
    }

    public static final Property<String> chimeID = new Property<String>(ChimeData.class, "chimeID");

    public static final Property<String> name = new Property<String>(ChimeData.class, "name");

    public static final Property<String> serialNumber = new Property<String>(ChimeData.class, "serialNumber");

    public static final Property<String> doorbellID = new Property<String>(ChimeData.class, "doorbellID");

    /**
     * The getter reaches the registered adapter through FlowManager to use its converter instance.
     */
    public static final TypeConvertedProperty<Integer, Chime.ChimeType> chimeType = new TypeConvertedProperty<Integer, Chime.ChimeType>(ChimeData.class, "chimeType", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> dbFlowDataClass) {
            return getChimeTypeConverter(((ChimeData_Table)FlowManager.getInstanceAdapter(dbFlowDataClass)));
        }
    });

    /**
     * chimeType is last here, matching the creation and insert queries, even though the model
     * declares it third.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chimeID,name,serialNumber,doorbellID,chimeType};

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Cases are backticked, so a name matches only in its quoted form after this call.
        final String finalName = QueryBuilder.quoteIfNeeded(columnName);
        switch (finalName) {
            case "`chimeID`": {
            return chimeID;
            }
            case "`name`": {
            return name;
            }
            case "`serialNumber`": {
            return serialNumber;
            }
            case "`doorbellID`": {
            return doorbellID;
            }
            case "`chimeType`": {
            return chimeType;
            }
        }
        // Reached for any name not among the five columns.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `ChimeData`(`chimeID` TEXT, `name` TEXT, `serialNumber` TEXT, `doorbellID` TEXT, `chimeType` INTEGER, PRIMARY KEY(`chimeID`))";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement st, ChimeData model) {
        // Binds the key to the delete query's only placeholder.
        st.bindStringOrNull(1, model.chimeID);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement st, ChimeData model, int start) {
        // With start 0 the five values fill parameters 1 to 5, with the type last.
        st.bindStringOrNull(1 + start, model.chimeID);
        st.bindStringOrNull(2 + start, model.name);
        st.bindStringOrNull(3 + start, model.serialNumber);
        st.bindStringOrNull(4 + start, model.doorbellID);
        Chime.ChimeType l_ChimeType = model.chimeType;
        // A null type binds SQL NULL; otherwise the ordinal is bound as a number.
        st.bindNumberOrNull(5 + start, l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ChimeData model) {
        values.put("`chimeID`", model.chimeID != null ? model.chimeID : null);
        values.put("`name`", model.name != null ? model.name : null);
        values.put("`serialNumber`", model.serialNumber != null ? model.serialNumber : null);
        values.put("`doorbellID`", model.doorbellID != null ? model.doorbellID : null);
        Chime.ChimeType l_ChimeType = model.chimeType;
        // Same null rule as the statement bind, so a missing type is stored as NULL.
        values.put("`chimeType`", l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement st, ChimeData model) {
        // Parameters 1 to 5 set the columns and parameter 6 fills the WHERE key. Both come from
        // chimeID, so the row keyed by the current id is rewritten in place.
        st.bindStringOrNull(1, model.chimeID);
        st.bindStringOrNull(2, model.name);
        st.bindStringOrNull(3, model.serialNumber);
        st.bindStringOrNull(4, model.doorbellID);
        Chime.ChimeType l_ChimeType = model.chimeType;
        st.bindNumberOrNull(5, l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
        st.bindStringOrNull(6, model.chimeID);
    }

    @Override
    public final boolean exists(ChimeData model, DatabaseWrapper wrapper) {
        // True when a row with this chimeID is stored, found by a count with the primary key
        // clause.
        return SQLite.selectCountOf().from(ChimeData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ChimeData model) {
        model.chimeID = cursor.getStringOrDefault("chimeID");
        model.name = cursor.getStringOrDefault("name");
        model.serialNumber = cursor.getStringOrDefault("serialNumber");
        model.doorbellID = cursor.getStringOrDefault("doorbellID");
        // An index of -1 means the column is absent from the result set.
        int index_chimeType = cursor.getColumnIndex("chimeType");
        if(index_chimeType != -1 && !cursor.isNull(index_chimeType)) {
            // The stored ordinal goes through the converter, so 0, for example, gives the first
            // ChimeType constant.
            model.chimeType = getChimeTypeConverter(this).getModelValue(cursor.getInt(index_chimeType));
        } else {
            // The converter returns null for null, so a missing or NULL column leaves chimeType
            // null.
            model.chimeType = getChimeTypeConverter(this).getModelValue(null);
        }
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ChimeData model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(chimeID.eq(model.chimeID));
        return clause;
    }

    /**
     * One converter per adapter instance, reached by the chimeType property through the static
     * getter.
     */
    private final ChimeData.ChimeTypeConverter typeConverterChimeTypeConverter = new ChimeData.ChimeTypeConverter();

    public static ChimeData.ChimeTypeConverter getChimeTypeConverter(ChimeData_Table adapter) {
        return adapter.typeConverterChimeTypeConverter;
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ChimeData` WHERE `chimeID`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets all five columns, the key included, then selects the row by its key.
        return "UPDATE `ChimeData` SET `chimeID`=?,`name`=?,`serialNumber`=?,`doorbellID`=?,`chimeType`=? WHERE `chimeID`=?";
    }

    @Override
    public final ChimeData newInstance() {
        return new ChimeData();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ChimeData`(`chimeID`,`name`,`serialNumber`,`doorbellID`,`chimeType`) VALUES (?,?,?,?,?)";
    }
}
