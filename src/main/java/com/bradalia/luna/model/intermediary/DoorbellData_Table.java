/*
 * Maps DoorbellData objects to and from a SQLite table named `DoorbellData` through DBFlow's
 * ModelAdapter contract. The static Property fields describe the 24 columns for query building.
 * The SQL strings define the schema and the insert, update and delete statements. The bind methods
 * fill those statements' placeholders, and loadFromCursor rebuilds a model from a query row. List
 * and JSON columns pass through converter objects owned by the adapter instance; the static
 * properties reach them by asking FlowManager for the registered adapter. Column order in
 * ALL_COLUMN_PROPERTIES, the SQL strings and the bind indices must stay in step, since
 * placeholders are filled by position.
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
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.google.gson.JsonObject;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringJsonConverter;
import unnamed.StringListConverter;

public final class DoorbellData_Table extends ModelAdapter<DoorbellData> {
    /**
     * The only primary-key column, per the creation query. The update WHERE clause, the delete
     * statement, getPrimaryConditionClause and therefore exists all identify a row by this value
     * alone.
     */
    public static final Property<String> doorbellID =
            new Property<String>(DoorbellData.class, "doorbellID");
    public static final Property<String> name =
            new Property<String>(DoorbellData.class, "name");
    public static final Property<String> lockID =
            new Property<String>(DoorbellData.class, "lockID");
    public static final Property<String> serialNumber =
            new Property<String>(DoorbellData.class, "serialNumber");
    public static final Property<String> kinesisChannelARN =
            new Property<String>(DoorbellData.class, "kinesisChannelARN");
    public static final Property<String> firmwareVersion =
            new Property<String>(DoorbellData.class, "firmwareVersion");
    public static final Property<String> bridgeID =
            new Property<String>(DoorbellData.class, "bridgeID");
    public static final Property<String> pubsubChannel =
            new Property<String>(DoorbellData.class, "pubsubChannel");
    /**
     * Stored as TEXT and converted to a List by the adapter's StringListConverter. The getter
     * resolves that converter lazily: it fetches the adapter FlowManager holds for the given class
     * and casts it to DoorbellData_Table, so it only works when that class maps to this adapter.
     */
    public static final TypeConvertedProperty<String, List> users =
            new TypeConvertedProperty<String, List>(DoorbellData.class, "users", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringListConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    /**
     * Same lazy converter lookup as users, with the same cast to this adapter type.
     */
    public static final TypeConvertedProperty<String, List> invites =
            new TypeConvertedProperty<String, List>(DoorbellData.class, "invites", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringListConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    public static final Property<String> houseID =
            new Property<String>(DoorbellData.class, "houseID");
    public static final Property<String> houseName =
            new Property<String>(DoorbellData.class, "houseName");
    public static final Property<String> locationName =
            new Property<String>(DoorbellData.class, "locationName");
    /**
     * Stored as TEXT and turned into a JsonObject by the adapter's StringJsonConverter. The
     * converter is found through FlowManager's adapter, as for the list columns.
     */
    public static final TypeConvertedProperty<String, JsonObject> settingsRaw =
            new TypeConvertedProperty<String, JsonObject>(DoorbellData.class, "settingsRaw", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringJsonConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    public static final TypeConvertedProperty<String, JsonObject> userSettingsRaw =
            new TypeConvertedProperty<String, JsonObject>(DoorbellData.class, "userSettingsRaw", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringJsonConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    public static final TypeConvertedProperty<String, JsonObject> telemetryRaw =
            new TypeConvertedProperty<String, JsonObject>(DoorbellData.class, "telemetryRaw", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringJsonConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    public static final Property<String> recentImageURL =
            new Property<String>(DoorbellData.class, "recentImageURL");
    public static final Property<String> recentImageTimestamp =
            new Property<String>(DoorbellData.class, "recentImageTimestamp");
    public static final Property<String> intellivisionDeviceID =
            new Property<String>(DoorbellData.class, "intellivisionDeviceID");
    public static final Property<String> pubsubProtocol =
            new Property<String>(DoorbellData.class, "pubsubProtocol");
    public static final Property<String> pubsubURL =
            new Property<String>(DoorbellData.class, "pubsubURL");
    /**
     * The one non-text column: it is INTEGER in the schema and bound as 1 or 0 by every bind
     * method.
     */
    public static final Property<Boolean> webrtc =
            new Property<Boolean>(DoorbellData.class, "webrtc");
    public static final Property<String> status =
            new Property<String>(DoorbellData.class, "status");
    /**
     * Another list column, handled like users and invites.
     */
    public static final TypeConvertedProperty<String, List> features =
            new TypeConvertedProperty<String, List>(DoorbellData.class, "features", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return getStringListConverter((DoorbellData_Table)FlowManager.getInstanceAdapter(type));
        }
    });
    /**
     * Order matches the column order of the creation, insert and update SQL. Reordering here
     * without reordering those strings and the bind indices would misalign the columns.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{doorbellID, name, lockID,
            serialNumber, kinesisChannelARN, firmwareVersion, bridgeID, pubsubChannel, users, invites,
            houseID, houseName, locationName, settingsRaw, userSettingsRaw, telemetryRaw, recentImageURL,
            recentImageTimestamp, intellivisionDeviceID, pubsubProtocol, pubsubURL, webrtc, status,
            features};
    /**
     * Each adapter instance owns one list converter and one JSON converter. Every bind and load
     * call on that instance reuses them, and the static properties reach them through the
     * accessors below.
     */
    private final StringListConverter typeConverterStringListConverter;
    private final StringJsonConverter typeConverterStringJsonConverter;
    public DoorbellData_Table(DatabaseDefinition databaseDescriptor) {
        super(databaseDescriptor);
        typeConverterStringListConverter = new StringListConverter();
        typeConverterStringJsonConverter = new StringJsonConverter();
    }
    @Override
    public final Class<DoorbellData> getModelClass() {
        return DoorbellData.class;
    }
    @Override
    public final String getTableName() {
        return "`DoorbellData`";
    }
    @Override
    public final DoorbellData newInstance() {
        return new DoorbellData();
    }
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }
    /**
     * These static accessors let the anonymous getters inside static field initialisers reach an
     * instance's private converters.
     */
    public static StringJsonConverter getStringJsonConverter(DoorbellData_Table table) {
        return table.typeConverterStringJsonConverter;
    }
    public static StringListConverter getStringListConverter(DoorbellData_Table table) {
        return table.typeConverterStringListConverter;
    }
    @SuppressWarnings("unchecked")
    @Override
    public final Property getProperty(String columnName) {
        // The cases are backtick-quoted names, so a lookup succeeds only if quoteIfNeeded hands
        // back that quoted form. For example, "users" must come back as "`users`" to match.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`doorbellID`": {
                return doorbellID;
            }
            case "`name`": {
                return name;
            }
            case "`lockID`": {
                return lockID;
            }
            case "`serialNumber`": {
                return serialNumber;
            }
            case "`kinesisChannelARN`": {
                return kinesisChannelARN;
            }
            case "`firmwareVersion`": {
                return firmwareVersion;
            }
            case "`bridgeID`": {
                return bridgeID;
            }
            case "`pubsubChannel`": {
                return pubsubChannel;
            }
            case "`users`": {
                return users;
            }
            case "`invites`": {
                return invites;
            }
            case "`houseID`": {
                return houseID;
            }
            case "`houseName`": {
                return houseName;
            }
            case "`locationName`": {
                return locationName;
            }
            case "`settingsRaw`": {
                return settingsRaw;
            }
            case "`userSettingsRaw`": {
                return userSettingsRaw;
            }
            case "`telemetryRaw`": {
                return telemetryRaw;
            }
            case "`recentImageURL`": {
                return recentImageURL;
            }
            case "`recentImageTimestamp`": {
                return recentImageTimestamp;
            }
            case "`intellivisionDeviceID`": {
                return intellivisionDeviceID;
            }
            case "`pubsubProtocol`": {
                return pubsubProtocol;
            }
            case "`pubsubURL`": {
                return pubsubURL;
            }
            case "`webrtc`": {
                return webrtc;
            }
            case "`status`": {
                return status;
            }
            case "`features`": {
                return features;
            }
            default:
                // Any name that is not one of the 24 columns, quoted, ends here. Lookups on this
                // adapter fail loudly and never fall back to some other property.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling" +
                        " the correct table's column");
        }
    }
    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table is already present, so editing this
        // string alone does not change an existing table's columns.
        return "CREATE TABLE IF NOT EXISTS `DoorbellData`(`doorbellID` TEXT, `name` TEXT, `lockID` TEXT, `serialNumber` TEXT, `kinesisChannelARN` TEXT, `firmwareVersion` TEXT, `bridgeID` TEXT, `pubsubChannel` TEXT, `users` TEXT, `invites` TEXT, `houseID` TEXT, `houseName` TEXT, `locationName` TEXT, `settingsRaw` TEXT, `userSettingsRaw` TEXT, `telemetryRaw` TEXT, `recentImageURL` TEXT, `recentImageTimestamp` TEXT, `intellivisionDeviceID` TEXT, `pubsubProtocol` TEXT, `pubsubURL` TEXT, `webrtc` INTEGER, `status` TEXT, `features` TEXT, PRIMARY KEY(`doorbellID`))";
    }
    @Override
    public final String getUpdateStatementQuery() {
        // The statement has 25 placeholders: 24 in SET and one in WHERE. Both doorbellID slots get
        // the model's current id, so a row is matched by the id the model holds now, and this
        // statement cannot move a row to a new id.
        return "UPDATE `DoorbellData` SET `doorbellID`=?,`name`=?,`lockID`=?,`serialNumber`=?,`kinesisChannelARN`=?,`firmwareVersion`=?,`bridgeID`=?,`pubsubChannel`=?,`users`=?,`invites`=?,`houseID`=?,`houseName`=?,`locationName`=?,`settingsRaw`=?,`userSettingsRaw`=?,`telemetryRaw`=?,`recentImageURL`=?,`recentImageTimestamp`=?,`intellivisionDeviceID`=?,`pubsubProtocol`=?,`pubsubURL`=?,`webrtc`=?,`status`=?,`features`=? WHERE `doorbellID`=?";
    }
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqlStatement, DoorbellData model, int start) {
        // Positions are offset by start so the values can follow earlier parameters in a larger
        // statement. With start 0 they fill the 24 placeholders of getCompiledStatementQuery in
        // order.
        sqlStatement.bindString(1 + start, model.doorbellID);
        sqlStatement.bindString(2 + start, model.name);
        sqlStatement.bindString(3 + start, model.lockID);
        sqlStatement.bindString(4 + start, model.serialNumber);
        sqlStatement.bindString(5 + start, model.kinesisChannelARN);
        sqlStatement.bindString(6 + start, model.firmwareVersion);
        sqlStatement.bindString(7 + start, model.bridgeID);
        sqlStatement.bindString(8 + start, model.pubsubChannel);
        // The converter is called only for a non-null list. A null field bypasses it and is passed
        // on as null.
        sqlStatement.bindString(9 + start, model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null);
        sqlStatement.bindString(10 + start, model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null);
        sqlStatement.bindString(11 + start, model.houseID);
        sqlStatement.bindString(12 + start, model.houseName);
        sqlStatement.bindString(13 + start, model.locationName);
        // As with the lists, the JSON converter runs only when the object is non-null.
        sqlStatement.bindString(14 + start, model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null);
        sqlStatement.bindString(15 + start, model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null);
        sqlStatement.bindString(16 + start, model.telemetryRaw != null ? typeConverterStringJsonConverter.getDBValue(model.telemetryRaw) : null);
        sqlStatement.bindString(17 + start, model.recentImageURL);
        sqlStatement.bindString(18 + start, model.recentImageTimestamp);
        sqlStatement.bindString(19 + start, model.intellivisionDeviceID);
        sqlStatement.bindString(20 + start, model.pubsubProtocol);
        sqlStatement.bindString(21 + start, model.pubsubURL);
        // The boolean is written as 1 for true and 0 for false, matching the INTEGER column and
        // the 1/0 read back by loadFromCursor.
        sqlStatement.bindLong(22 + start, model.webrtc ? 1L : 0L);
        sqlStatement.bindString(23 + start, model.status);
        sqlStatement.bindString(24 + start, model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null);
    }
    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqlStatement, DoorbellData model) {
        // Unlike the insert binding, positions here are fixed. Positions 1 to 24 fill SET in
        // column order, and 25 fills the WHERE key.
        sqlStatement.bindString(1, model.doorbellID);
        sqlStatement.bindString(2, model.name);
        sqlStatement.bindString(3, model.lockID);
        sqlStatement.bindString(4, model.serialNumber);
        sqlStatement.bindString(5, model.kinesisChannelARN);
        sqlStatement.bindString(6, model.firmwareVersion);
        sqlStatement.bindString(7, model.bridgeID);
        sqlStatement.bindString(8, model.pubsubChannel);
        sqlStatement.bindString(9, model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null);
        sqlStatement.bindString(10, model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null);
        sqlStatement.bindString(11, model.houseID);
        sqlStatement.bindString(12, model.houseName);
        sqlStatement.bindString(13, model.locationName);
        sqlStatement.bindString(14, model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null);
        sqlStatement.bindString(15, model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null);
        sqlStatement.bindString(16, model.telemetryRaw != null ? typeConverterStringJsonConverter.getDBValue(model.telemetryRaw) : null);
        sqlStatement.bindString(17, model.recentImageURL);
        sqlStatement.bindString(18, model.recentImageTimestamp);
        sqlStatement.bindString(19, model.intellivisionDeviceID);
        sqlStatement.bindString(20, model.pubsubProtocol);
        sqlStatement.bindString(21, model.pubsubURL);
        sqlStatement.bindLong(22, model.webrtc ? 1L : 0L);
        sqlStatement.bindString(23, model.status);
        sqlStatement.bindString(24, model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null);
        // The key is bound a second time for the WHERE clause, and that clause selects which row
        // the SET values land on.
        sqlStatement.bindString(25, model.doorbellID);
    }
    @Override
    public final void bindToInsertValues(ContentValues values, DoorbellData model) {
        // Keys are backtick-quoted, matching the quoting used in the SQL strings. Each value goes
        // through the same null and converter rules as the statement bindings.
        values.put("`doorbellID`", model.doorbellID);
        values.put("`name`", model.name);
        values.put("`lockID`", model.lockID);
        values.put("`serialNumber`", model.serialNumber);
        values.put("`kinesisChannelARN`", model.kinesisChannelARN);
        values.put("`firmwareVersion`", model.firmwareVersion);
        values.put("`bridgeID`", model.bridgeID);
        values.put("`pubsubChannel`", model.pubsubChannel);
        values.put("`users`", model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null);
        values.put("`invites`", model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null);
        values.put("`houseID`", model.houseID);
        values.put("`houseName`", model.houseName);
        values.put("`locationName`", model.locationName);
        values.put("`settingsRaw`", model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null);
        values.put("`userSettingsRaw`", model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null);
        values.put("`telemetryRaw`", model.telemetryRaw != null ? typeConverterStringJsonConverter.getDBValue(model.telemetryRaw) : null);
        values.put("`recentImageURL`", model.recentImageURL);
        values.put("`recentImageTimestamp`", model.recentImageTimestamp);
        values.put("`intellivisionDeviceID`", model.intellivisionDeviceID);
        values.put("`pubsubProtocol`", model.pubsubProtocol);
        values.put("`pubsubURL`", model.pubsubURL);
        // Here the flag is put as an int 1 or 0, where the statement bindings use bindLong. Both
        // store the same INTEGER value.
        values.put("`webrtc`", model.webrtc ? 1 : 0);
        values.put("`status`", model.status);
        values.put("`features`", model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null);
    }
    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqlStatement, DoorbellData model) {
        // The delete statement has a single placeholder, so only the primary key is bound.
        sqlStatement.bindString(1, model.doorbellID);
    }
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DoorbellData` WHERE `doorbellID`=?";
    }
    @Override
    public final boolean exists(DoorbellData model, DatabaseWrapper databaseConnection) {
        // Existence is tested only on the primary-key clause, through the current SQLite
        // rather than the default one. The other column values play no part.
        return SQLite.selectCountOf().from(DoorbellData.class).where(getPrimaryConditionClause(model)).hasData(databaseConnection);
    }
    @SuppressWarnings("unchecked")
    @Override
    public final OperatorGroup getPrimaryConditionClause(DoorbellData model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause holds a single equality on doorbellID, which is what exists counts against.
        clause.and(doorbellID.eq(model.doorbellID));
        return clause;
    }
    @Override
    public final String getCompiledStatementQuery() {
        // The column list follows the same order as ALL_COLUMN_PROPERTIES. bindToInsertStatement
        // fills the 24 placeholders in that order when start is 0.
        return "INSERT INTO `DoorbellData`(`doorbellID`,`name`,`lockID`,`serialNumber`,`kinesisChannelARN`,`firmwareVersion`,`bridgeID`,`pubsubChannel`,`users`,`invites`,`houseID`,`houseName`,`locationName`,`settingsRaw`,`userSettingsRaw`,`telemetryRaw`,`recentImageURL`,`recentImageTimestamp`,`intellivisionDeviceID`,`pubsubProtocol`,`pubsubURL`,`webrtc`,`status`,`features`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
    @Override
    public final void loadFromCursor(FlowCursor cursor, DoorbellData model) {
        // Plain text columns are read by name, so where a column sits in the cursor does not
        // matter. A column that is absent or NULL yields the cursor's default for
        // getStringOrDefault.
        model.doorbellID = cursor.getStringOrDefault("doorbellID");
        model.name = cursor.getStringOrDefault("name");
        model.lockID = cursor.getStringOrDefault("lockID");
        model.serialNumber = cursor.getStringOrDefault("serialNumber");
        model.kinesisChannelARN = cursor.getStringOrDefault("kinesisChannelARN");
        model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
        model.bridgeID = cursor.getStringOrDefault("bridgeID");
        model.pubsubChannel = cursor.getStringOrDefault("pubsubChannel");
        // getColumnIndex gives -1 when the query did not select this column. In that case, or when
        // the value is NULL, the converter is still called, with null, so it decides the field's
        // value. For example, a query selecting only doorbellID leaves users as
        // getModelValue(null).
        int index_users = cursor.getColumnIndex("users");
        if(index_users != -1 && !cursor.isNull(index_users)) {
            model.users = typeConverterStringListConverter.getModelValue(cursor.getString(index_users));
        } else {
            model.users = typeConverterStringListConverter.getModelValue(null);
        }
        int index_invites = cursor.getColumnIndex("invites");
        if(index_invites != -1 && !cursor.isNull(index_invites)) {
            model.invites = typeConverterStringListConverter.getModelValue(cursor.getString(index_invites));
        } else {
            model.invites = typeConverterStringListConverter.getModelValue(null);
        }
        model.houseID = cursor.getStringOrDefault("houseID");
        model.houseName = cursor.getStringOrDefault("houseName");
        model.locationName = cursor.getStringOrDefault("locationName");
        // The JSON columns follow the same pattern: a missing or NULL value goes to the JSON
        // converter as null, and is not skipped.
        int index_settingsRaw = cursor.getColumnIndex("settingsRaw");
        if(index_settingsRaw != -1 && !cursor.isNull(index_settingsRaw)) {
            model.settingsRaw = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_settingsRaw));
        } else {
            model.settingsRaw = typeConverterStringJsonConverter.getModelValue(null);
        }
        int index_userSettingsRaw = cursor.getColumnIndex("userSettingsRaw");
        if(index_userSettingsRaw != -1 && !cursor.isNull(index_userSettingsRaw)) {
            model.userSettingsRaw = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_userSettingsRaw));
        } else {
            model.userSettingsRaw = typeConverterStringJsonConverter.getModelValue(null);
        }
        int index_telemetryRaw = cursor.getColumnIndex("telemetryRaw");
        if(index_telemetryRaw != -1 && !cursor.isNull(index_telemetryRaw)) {
            model.telemetryRaw = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_telemetryRaw));
        } else {
            model.telemetryRaw = typeConverterStringJsonConverter.getModelValue(null);
        }
        model.recentImageURL = cursor.getStringOrDefault("recentImageURL");
        model.recentImageTimestamp = cursor.getStringOrDefault("recentImageTimestamp");
        model.intellivisionDeviceID = cursor.getStringOrDefault("intellivisionDeviceID");
        model.pubsubProtocol = cursor.getStringOrDefault("pubsubProtocol");
        model.pubsubURL = cursor.getStringOrDefault("pubsubURL");
        // webrtc falls back to false when the column is missing or NULL. Otherwise the stored 1 or
        // 0 is read as a boolean.
        int index_webrtc = cursor.getColumnIndex("webrtc");
        if(index_webrtc != -1 && !cursor.isNull(index_webrtc)) {
            model.webrtc = cursor.getBoolean(index_webrtc);
        } else {
            model.webrtc = false;
        }
        model.status = cursor.getStringOrDefault("status");
        // The last column is read with the same missing-or-NULL handling as the other list
        // columns.
        int index_features = cursor.getColumnIndex("features");
        if(index_features != -1 && !cursor.isNull(index_features)) {
            model.features = typeConverterStringListConverter.getModelValue(cursor.getString(index_features));
        } else {
            model.features = typeConverterStringListConverter.getModelValue(null);
        }
    }
}
