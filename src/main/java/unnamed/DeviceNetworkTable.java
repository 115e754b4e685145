/*
 * DBFlow model adapter that maps DeviceNetworkModel objects to rows of the `DeviceNetwork` table,
 * whose columns are mac, ssid and deviceId, with mac as the primary key. DBFlow calls the bind
 * methods to fill the SQL from the query getters. Each query's placeholder order must match the
 * order of its bind calls. Rows are looked up, updated and deleted only by mac, and loadFromCursor
 * copies a row back into a model.
 */
package unnamed;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stores the MAC address mappings to device IDs and SSIDs
 */
public final class DeviceNetworkTable extends ModelAdapter<DeviceNetworkModel> {

    /**
     * Column references used in DBFlow queries; their order in columnProperties follows the column
     * order of the insert statement.
     */
    public static final Property<String> macProperty = new Property<String>(DeviceNetworkModel.class, "mac");
    public static final Property<String> ssidProperty = new Property<String>(DeviceNetworkModel.class, "ssid");
    public static final Property<String> deviceIdProperty = new Property<String>(DeviceNetworkModel.class, "deviceId");

    public static final IProperty[] columnProperties = {macProperty, ssidProperty, deviceIdProperty};

    public DeviceNetworkTable(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public DeviceNetworkModel newInstance() {
        return new DeviceNetworkModel();
    }

    @Override
    public Class<DeviceNetworkModel> getModelClass() {
        return DeviceNetworkModel.class;
    }

    @Override
    public String getTableName() {
        return "`DeviceNetwork`";
    }

    @Override
    public Property getProperty(String columnName) {
        // Quoting first lets "mac" and "`mac`" resolve to the same property; any name not in this
        // table throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`mac`": {
                return macProperty;
            }
            case "`ssid`": {
                return ssidProperty;
            }
            case "`deviceId`": {
                return deviceIdProperty;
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
    public boolean exists(DeviceNetworkModel model, DatabaseWrapper connection) {
        // A count query limited by the primary key clause, so the model exists when a row with the
        // same mac is present, whatever its ssid or deviceId.
        return SQLite.selectCount().from(DeviceNetworkModel.class).where(getPrimaryConditionClause(model)).hasData
                (connection);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(DeviceNetworkModel model) {
        // Only mac identifies a row, matching PRIMARY KEY(`mac`) in the creation query.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(macProperty.eq(model.mac));
        return clause;
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement sqlStatement, DeviceNetworkModel model,
                                         int start) {
        // Statement indexes are 1-based and start shifts them, so with start 0 the three values
        // fill placeholders 1 to 3 of the insert query.
        sqlStatement.bindStringOrNull(start + 1, model.mac);
        sqlStatement.bindStringOrNull(start + 2, model.ssid);
        sqlStatement.bindStringOrNull(start + 3, model.deviceId);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement sqlStatement, DeviceNetworkModel model) {
        // The first three indexes fill the SET list and index 4 fills the WHERE; since both use
        // the model's current mac, the row is found by the mac it already has.
        sqlStatement.bindStringOrNull(1, model.mac);
        sqlStatement.bindStringOrNull(2, model.ssid);
        sqlStatement.bindStringOrNull(3, model.deviceId);
        sqlStatement.bindStringOrNull(4, model.mac);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement sqlStatement, DeviceNetworkModel model) {
        // Fills the single placeholder of the delete query with the primary key.
        sqlStatement.bindStringOrNull(1, model.mac);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, DeviceNetworkModel model) {
        // Keys are backticked column names, the same quoted form getProperty matches.
        contentValues.put("`mac`", model.mac);
        contentValues.put("`ssid`", model.ssid);
        contentValues.put("`deviceId`", model.deviceId);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, DeviceNetworkModel model) {
        // Columns are read by name, so the cursor's column order does not matter; a column that is
        // absent gets the cursor's default instead of failing.
        model.mac = cursor.getStringOrDefault("mac");
        model.ssid = cursor.getStringOrDefault("ssid");
        model.deviceId = cursor.getStringOrDefault("deviceId");
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DeviceNetwork`(`mac` TEXT, `ssid` TEXT, `deviceId` TEXT, PRIMARY KEY(`mac`))";
    }

    @Override
    public String getCompiledStatementQuery() {
        // Placeholder order mac, ssid, deviceId is the order bindToInsertStatement binds at
        // start+1 to start+3.
        return "INSERT INTO `DeviceNetwork`(`mac`,`ssid`,`deviceId`) VALUES (?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `DeviceNetwork` SET `mac`=?,`ssid`=?,`deviceId`=? WHERE `mac`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `DeviceNetwork` WHERE `mac`=?";
    }
}
