/*
 * DBFlow adapter that turns LocationAlert objects into table rows and back. Insert, update and
 * delete each pair a fixed SQL string with a bind method that fills its placeholders, and
 * loadFromCursor reads a row back by column name. exists and getPrimaryConditionClause build
 * queries from the typed Property fields. One converter handles the alert in both directions, and
 * a null alert stays null without reaching the converter.
 */
package unnamed;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps LocationAlert to the LocationAlert table: the device, the creation time, the position and
 * the alert (stored through AlertKindConverter). The model has no id field, so a row is keyed by
 * its device and creation time. Binding is by position: the column order here, in the SQL strings
 * and in every bind method must stay the same.
 */
public final class LocationAlertTable extends ModelAdapter<LocationAlert> {
    public static final Property<String> deviceId = new Property<>(LocationAlert.class, "deviceId");

    public static final Property<Long> timestamp = new Property<>(LocationAlert.class, "timestamp");

    public static final Property<Double> log = new Property<>(LocationAlert.class, "log");

    public static final Property<Double> lat = new Property<>(LocationAlert.class, "lat");

    /**
     * The lambda gives this property its own AlertKindConverter, so queries on the alert column
     * can compare alert values against their stored text.
     */
    public static final TypeConvertedProperty<String, LocationAlert.Alert> alert =
            new TypeConvertedProperty<>(LocationAlert.class, "alert", true, modelClass -> new LocationAlert.AlertKindConverter());

    /**
     * getProperty searches this array, and getAllColumnProperties returns this same array.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{deviceId, timestamp, log, lat, alert};

    /**
     * One converter instance serves every bind and every load.
     */
    private static final LocationAlert.AlertKindConverter ALERT_CONVERTER = new LocationAlert.AlertKindConverter();

    public LocationAlertTable(DatabaseDefinition config) {
        super(config);
    }

    @Override
    public final String getTableName() {
        return "`LocationAlert`";
    }

    @Override
    public final Class<LocationAlert> getModelClass() {
        return LocationAlert.class;
    }

    @Override
    public final String getCreationQuery() {
        // Because the key is the device and timestamp together, a second alert for the same device
        // at the same timestamp cannot exist as a separate row.
        return "CREATE TABLE IF NOT EXISTS `LocationAlert`(`deviceId` TEXT, `timestamp` INTEGER, `log` REAL, `lat` REAL, `alert` TEXT, PRIMARY KEY(`deviceId`, `timestamp`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `LocationAlert`(`deviceId`,`timestamp`,`log`,`lat`,`alert`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are seven placeholders. The first five rewrite every column, and the last two pick
        // the row by its key. The bind method fills both groups from the same model, so this
        // statement cannot change a row's key.
        return "UPDATE `LocationAlert` SET `deviceId`=?,`timestamp`=?,`log`=?,`lat`=?,`alert`=? WHERE `deviceId`=? AND `timestamp`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LocationAlert` WHERE `deviceId`=? AND `timestamp`=?";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LocationAlert model, int index) {
        // index shifts every position. With index 0, deviceId goes to position 1 and alert to
        // position 5.
        statement.bindStringOrNull(1 + index, model.deviceId);
        statement.bindLong(2 + index, model.timestamp);
        statement.bindDouble(3 + index, model.log);
        statement.bindDouble(4 + index, model.lat);
        // A null alert is bound as SQL NULL. Any other alert is stored as the converter's text.
        statement.bindStringOrNull(5 + index, model.alert == null ? null : ALERT_CONVERTER.getDBValue(model.alert));
    }

    @Override
    public final void bindToInsertValues(ContentValues values, LocationAlert model) {
        values.put("`deviceId`", model.deviceId);
        values.put("`timestamp`", model.timestamp);
        values.put("`log`", model.log);
        values.put("`lat`", model.lat);
        values.put("`alert`", model.alert == null ? null : ALERT_CONVERTER.getDBValue(model.alert));
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, LocationAlert model) {
        // Reuses the insert binding for positions 1 to 5, then binds the key again at 6 and 7 for
        // the WHERE clause. A new column would move both of these positions up by one.
        bindToInsertStatement(statement, model, 0);
        statement.bindStringOrNull(6, model.deviceId);
        statement.bindLong(7, model.timestamp);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, LocationAlert model) {
        statement.bindStringOrNull(1, model.deviceId);
        statement.bindLong(2, model.timestamp);
    }

    @Override
    public final boolean exists(LocationAlert model, DatabaseWrapper connection) {
        // Counts the rows that match the model's device and timestamp, and returns true when any
        // row matches.
        return SQLite.selectCountOf().from(LocationAlert.class).where(getPrimaryConditionClause(model)).hasData(connection);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(LocationAlert model) {
        // ANDs equality on both key columns, the same pair that the update and delete statements
        // match on.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(deviceId.eq(model.deviceId));
        clause.and(timestamp.eq(model.timestamp));
        return clause;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, LocationAlert model) {
        // Columns are read by name, so their order in the cursor does not matter. Each OrDefault
        // getter returns a default when its column is absent or null.
        model.deviceId = cursor.getStringOrDefault("deviceId");
        model.timestamp = cursor.getLongOrDefault("timestamp");
        model.log = cursor.getDoubleOrDefault("log");
        model.lat = cursor.getDoubleOrDefault("lat");
        String alertValue = cursor.getStringOrDefault("alert");
        model.alert = alertValue == null ? null : ALERT_CONVERTER.getModelValue(alertValue);
    }

    @Override
    public final LocationAlert newInstance() {
        return new LocationAlert();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Compares each property's query text with the name after QueryBuilder.quoteIfNeeded. The
        // cast holds because every entry here is a Property. If nothing matches, the method throws
        // instead of returning null.
        String quoted = QueryBuilder.quoteIfNeeded(columnName);
        for (IProperty property : ALL_COLUMN_PROPERTIES) {
            if (property.getQuery().equals(quoted)) return (Property) property;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
