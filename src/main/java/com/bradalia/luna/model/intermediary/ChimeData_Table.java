package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.model.Chime;
import com.raizlabs.android.dbflow.config.FlowManager;

import unnamed.ColumnDef;
import unnamed.ColumnProperty;
import unnamed.ConditionGroup;
import unnamed.ConvertedColumnProperty;
import unnamed.Cursor2;
import unnamed.DataConverter;
import unnamed.DataManager;
import unnamed.DatabaseConfig;
import unnamed.DatabaseConnection;
import unnamed.EntityInfo;
import unnamed.QueryBuilder;
import unnamed.SqlStatement;

/**
 * Maps ChimeData to the ChimeData table. chimeType is the last column, unlike its place among the
 * fields, and every query and bind method follows this column order.
 */
public final class ChimeData_Table extends EntityInfo<ChimeData> {
    public ChimeData_Table(DatabaseConfig databaseConfig) {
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

    public static final ColumnProperty<String> chimeID = new ColumnProperty<String>(ChimeData.class, "chimeID");

    public static final ColumnProperty<String> name = new ColumnProperty<String>(ChimeData.class, "name");

    public static final ColumnProperty<String> serialNumber = new ColumnProperty<String>(ChimeData.class, "serialNumber");

    public static final ColumnProperty<String> doorbellID = new ColumnProperty<String>(ChimeData.class, "doorbellID");

    /**
     * chimeType is stored as an INTEGER ordinal through the adapter's own ChimeTypeConverter,
     * which is found through FlowManager.
     */
    public static final ConvertedColumnProperty<Integer, Chime.ChimeType> chimeType = new ConvertedColumnProperty<Integer, Chime.ChimeType>(ChimeData.class, "chimeType", true, new ConvertedColumnProperty.ConverterProvider() {
        @Override
        public DataConverter getTypeConverter(Class<?> dbFlowDataClass) {
            return getChimeTypeConverter(((ChimeData_Table)FlowManager.g(dbFlowDataClass)));
        }
    });

    public static final ColumnDef[] ALL_COLUMN_PROPERTIES = new ColumnDef[]{chimeID,name,serialNumber,doorbellID,chimeType};

    @Override
    public final ColumnDef[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final ColumnProperty getProperty(String columnName) {
        // Names are compared in their backticked form, so names with or without backticks both
        // match. Any other name throws.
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
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }

    @Override
    public final String getCreationQuery() {
        // chimeID is the primary key.
        return "CREATE TABLE IF NOT EXISTS `ChimeData`(`chimeID` TEXT, `name` TEXT, `serialNumber` TEXT, `doorbellID` TEXT, `chimeType` INTEGER, PRIMARY KEY(`chimeID`))";
    }

    @Override
    public final void bindToDeleteStatement(SqlStatement st, ChimeData model) {
        // Binds the one placeholder in the delete query.
        st.bindStringOrNull(1, model.chimeID);
    }

    @Override
    public final void bindToInsertStatement(SqlStatement st, ChimeData model, int start) {
        // start shifts every index, so with start 0 the indices run from 1 to 5.
        st.bindStringOrNull(1 + start, model.chimeID);
        st.bindStringOrNull(2 + start, model.name);
        st.bindStringOrNull(3 + start, model.serialNumber);
        st.bindStringOrNull(4 + start, model.doorbellID);
        Chime.ChimeType l_ChimeType = model.chimeType;
        // A null chime type is bound as NULL; otherwise its ordinal is bound as a number.
        st.bindNumberOrNull(5 + start, l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ChimeData model) {
        values.put("`chimeID`", model.chimeID != null ? model.chimeID : null);
        values.put("`name`", model.name != null ? model.name : null);
        values.put("`serialNumber`", model.serialNumber != null ? model.serialNumber : null);
        values.put("`doorbellID`", model.doorbellID != null ? model.doorbellID : null);
        Chime.ChimeType l_ChimeType = model.chimeType;
        // As above, a null chime type is stored as NULL.
        values.put("`chimeType`", l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
    }

    @Override
    public final void bindToUpdateStatement(SqlStatement st, ChimeData model) {
        // Parameters 1 to 5 fill SET. Parameter 6 is the WHERE key, and it takes the same chimeID
        // as parameter 1.
        st.bindStringOrNull(1, model.chimeID);
        st.bindStringOrNull(2, model.name);
        st.bindStringOrNull(3, model.serialNumber);
        st.bindStringOrNull(4, model.doorbellID);
        Chime.ChimeType l_ChimeType = model.chimeType;
        st.bindNumberOrNull(5, l_ChimeType != null ? getChimeTypeConverter(this).getDBValue(l_ChimeType) : null);
        st.bindStringOrNull(6, model.chimeID);
    }

    @Override
    public final boolean exists(ChimeData model, DatabaseConnection wrapper) {
        // True when a row with this model's chimeID is present.
        return DataManager.getInstance().select(ChimeData.class).where(getPrimaryConditionClause(model)).hasResults(wrapper);
    }

    @Override
    public final void loadFromCursor(Cursor2 cursor, ChimeData model) {
        model.chimeID = cursor.getStringByName("chimeID");
        model.name = cursor.getStringByName("name");
        model.serialNumber = cursor.getStringByName("serialNumber");
        model.doorbellID = cursor.getStringByName("doorbellID");
        int index_chimeType = cursor.getColumnIndex("chimeType");
        // A missing or NULL chimeType column gives a null type; otherwise the stored int is used
        // as an index into ChimeType.values().
        if(index_chimeType != -1 && !cursor.isNull(index_chimeType)) {
            model.chimeType = getChimeTypeConverter(this).getModelValue(cursor.getInt(index_chimeType));
        } else {
            model.chimeType = getChimeTypeConverter(this).getModelValue(null);
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ChimeData model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(chimeID.eq(model.chimeID));
        return clause;
    }

    /**
     * One converter per adapter, reached through the static getter from the column provider above.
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
