/*
 * Maps DeviceLocation objects to and from the DeviceLocation SQLite table for the DBFlow ORM, with
 * fourteen columns keyed by deviceID. The bind methods fill the placeholders of the insert, update
 * and delete SQL strings returned by the query getters, so their binding order must match the
 * column order in those strings. loadFromCursor reads rows back by column name, and
 * getPrimaryConditionClause and exists find a row by deviceID. getProperty turns a column name
 * into its Property. Booleans are stored as INTEGER 1 or 0.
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

public final class DeviceLocationTable extends ModelAdapter<DeviceLocation> {
  /**
   * Each Property names a column of the model class, and its string must equal the column name
   * used in the SQL strings below.
   */
  public static final Property<String> deviceIdColumn = new Property<>(DeviceLocation.class, "deviceID");
  
  public static final Property<String> houseIdColumn = new Property<>(DeviceLocation.class, "houseID");
  
  public static final Property<Double> latitudeColumn = new Property<>(DeviceLocation.class, "latitude");
  
  public static final Property<Double> longitudeColumn = new Property<>(DeviceLocation.class, "longitude");
  
  public static final Property<String> previousActionColumn = new Property<>(DeviceLocation.class, "previousAction");
  
  public static final Property<Double> previousDistanceColumn = new Property<>(DeviceLocation.class, "previousDistance");
  
  public static final Property<Boolean> autoUnlockEnabledColumn = new Property<>(DeviceLocation.class, "autoUnlockEnabled");
  
  public static final Property<Long> uploadTimestampColumn = new Property<>(DeviceLocation.class, "uploadTimestamp");
  
  public static final Property<Long> autoUnlockingUntilTimestampColumn = new Property<>(DeviceLocation.class, "autoUnlockingUntilTimestamp");
  
  public static final Property<Long> exitedHomeTimestampColumn = new Property<>(DeviceLocation.class, "exitedHomeTimestamp");
  
  public static final Property<String> homeWiFiSsidColumn = new Property<>(DeviceLocation.class, "homeWiFiSSID");
  
  public static final Property<String> homeWiFiMacColumn = new Property<>(DeviceLocation.class, "homeWiFiMAC");
  
  public static final Property<String> transitModeColumn = new Property<>(DeviceLocation.class, "transitMode");
  
  public static final Property<Boolean> statusNotificationsEnabledColumn = new Property<>(DeviceLocation.class, "statusNotificationsEnabled");
  
  /**
   * Kept in table column order, the same order as the insert statement, and handed out by
   * getAllColumnProperties.
   */
  public static final IProperty[] allColumns = new IProperty[] { 
      deviceIdColumn, houseIdColumn, latitudeColumn, longitudeColumn, previousActionColumn, previousDistanceColumn, autoUnlockEnabledColumn, uploadTimestampColumn, autoUnlockingUntilTimestampColumn, exitedHomeTimestampColumn, 
      homeWiFiSsidColumn, homeWiFiMacColumn, transitModeColumn, statusNotificationsEnabledColumn };
  
  /**
   * configHolder describes the database this table belongs to and is passed on to the ModelAdapter
   * base.
   */
  public DeviceLocationTable(DatabaseDefinition configHolder) {
    super(configHolder);
  }
  
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DeviceLocation model) {
    databaseStatement.bindStringOrNull(1, model.deviceId);
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, DeviceLocation model, int start) {
    databaseStatement.bindStringOrNull(1 + start, model.deviceId);
    databaseStatement.bindStringOrNull(2 + start, model.houseId);
    databaseStatement.bindDouble(3 + start, model.latitude);
    databaseStatement.bindDouble(4 + start, model.longitude);
    databaseStatement.bindStringOrNull(5 + start, model.previousAction);
    databaseStatement.bindDouble(6 + start, model.previousDistance);
    // Booleans are bound as 1L or 0L because their columns are declared INTEGER.
    databaseStatement.bindLong(7 + start, model.autoUnlockEnabled ? 1L : 0L);
    databaseStatement.bindLong(8 + start, model.uploadTimestamp);
    databaseStatement.bindLong(9 + start, model.autoUnlockingUntilTimestamp);
    databaseStatement.bindLong(10 + start, model.exitedHomeTimestamp);
    databaseStatement.bindStringOrNull(11 + start, model.homeWiFiSsid);
    databaseStatement.bindStringOrNull(12 + start, model.homeWiFiMac);
    databaseStatement.bindStringOrNull(13 + start, model.transitMode);
    databaseStatement.bindLong(14 + start, model.statusNotificationsEnabled ? 1L : 0L);
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, DeviceLocation model) {
    values.put("`deviceID`", model.deviceId);
    values.put("`houseID`", model.houseId);
    values.put("`latitude`", Double.valueOf(model.latitude));
    values.put("`longitude`", Double.valueOf(model.longitude));
    values.put("`previousAction`", model.previousAction);
    values.put("`previousDistance`", Double.valueOf(model.previousDistance));
    values.put("`autoUnlockEnabled`", Integer.valueOf(model.autoUnlockEnabled ? 1 : 0));
    values.put("`uploadTimestamp`", Long.valueOf(model.uploadTimestamp));
    values.put("`autoUnlockingUntilTimestamp`", Long.valueOf(model.autoUnlockingUntilTimestamp));
    values.put("`exitedHomeTimestamp`", Long.valueOf(model.exitedHomeTimestamp));
    values.put("`homeWiFiSSID`", model.homeWiFiSsid);
    values.put("`homeWiFiMAC`", model.homeWiFiMac);
    values.put("`transitMode`", model.transitMode);
    values.put("`statusNotificationsEnabled`", Integer.valueOf(model.statusNotificationsEnabled ? 1 : 0));
  }
  
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, DeviceLocation model) {
    databaseStatement.bindStringOrNull(1, model.deviceId);
    databaseStatement.bindStringOrNull(2, model.houseId);
    databaseStatement.bindDouble(3, model.latitude);
    databaseStatement.bindDouble(4, model.longitude);
    databaseStatement.bindStringOrNull(5, model.previousAction);
    databaseStatement.bindDouble(6, model.previousDistance);
    databaseStatement.bindLong(7, model.autoUnlockEnabled ? 1L : 0L);
    databaseStatement.bindLong(8, model.uploadTimestamp);
    databaseStatement.bindLong(9, model.autoUnlockingUntilTimestamp);
    databaseStatement.bindLong(10, model.exitedHomeTimestamp);
    databaseStatement.bindStringOrNull(11, model.homeWiFiSsid);
    databaseStatement.bindStringOrNull(12, model.homeWiFiMac);
    databaseStatement.bindStringOrNull(13, model.transitMode);
    databaseStatement.bindLong(14, model.statusNotificationsEnabled ? 1L : 0L);
    databaseStatement.bindStringOrNull(15, model.deviceId);
  }
  
  @Override
  public final boolean exists(DeviceLocation model, DatabaseWrapper wrapper) {
    OperatorGroup conditionGroup = getPrimaryConditionClause(model);
    return SQLite.selectCount().from(DeviceLocation.class).where(conditionGroup).hasData(wrapper);
  }
  
  @Override
  public final OperatorGroup getPrimaryConditionClause(DeviceLocation model) {
    OperatorGroup conditionGroup = OperatorGroup.clause();
    conditionGroup.and(deviceIdColumn
        .eq(model.deviceId));
    return conditionGroup;
  }
  
  @Override
  public final void loadFromCursor(FlowCursor cursor, DeviceLocation model) {
    model.deviceId = cursor.getStringOrDefault("deviceID");
    model.houseId = cursor.getStringOrDefault("houseID");
    model.latitude = cursor.getDoubleOrDefault("latitude");
    model.longitude = cursor.getDoubleOrDefault("longitude");
    model.previousAction = cursor.getStringOrDefault("previousAction");
    model.previousDistance = cursor.getDoubleOrDefault("previousDistance");
    // getColumnIndex gives -1 when the cursor lacks the column, so a column that is absent and one
    // that holds SQL NULL both read as false.
    int i = cursor.getColumnIndex("autoUnlockEnabled");
    if (i != -1 && !cursor.isNull(i)) {
      model.autoUnlockEnabled = cursor.getBoolean(i);
    } else {
      model.autoUnlockEnabled = false;
    } 
    // A missing or null timestamp column reads as 0.
    model.uploadTimestamp = cursor.getLongOrDefault("uploadTimestamp", 0L);
    model.autoUnlockingUntilTimestamp = cursor.getLongOrDefault("autoUnlockingUntilTimestamp", 0L);
    model.exitedHomeTimestamp = cursor.getLongOrDefault("exitedHomeTimestamp", 0L);
    model.homeWiFiSsid = cursor.getStringOrDefault("homeWiFiSSID");
    model.homeWiFiMac = cursor.getStringOrDefault("homeWiFiMAC");
    model.transitMode = cursor.getStringOrDefault("transitMode");
    // Same absent-or-null rule as autoUnlockEnabled, giving false.
    i = cursor.getColumnIndex("statusNotificationsEnabled");
    if (i != -1 && !cursor.isNull(i)) {
      model.statusNotificationsEnabled = cursor.getBoolean(i);
    } else {
      model.statusNotificationsEnabled = false;
    } 
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DeviceLocation`(`deviceID`,`houseID`,`latitude`,`longitude`,`previousAction`,`previousDistance`,`autoUnlockEnabled`,`uploadTimestamp`,`autoUnlockingUntilTimestamp`,`exitedHomeTimestamp`,`homeWiFiSSID`,`homeWiFiMAC`,`transitMode`,`statusNotificationsEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DeviceLocation`(`deviceID` TEXT, `houseID` TEXT, `latitude` REAL, `longitude` REAL, `previousAction` TEXT, `previousDistance` REAL, `autoUnlockEnabled` INTEGER, `uploadTimestamp` INTEGER, `autoUnlockingUntilTimestamp` INTEGER, `exitedHomeTimestamp` INTEGER, `homeWiFiSSID` TEXT, `homeWiFiMAC` TEXT, `transitMode` TEXT, `statusNotificationsEnabled` INTEGER, PRIMARY KEY(`deviceID`))";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DeviceLocation` WHERE `deviceID`=?";
  }
  
  @Override
  public final Class<DeviceLocation> getModelClass() {
    return DeviceLocation.class;
  }
  
  @Override
  public final Property getProperty(String columnName) {
    String fixedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (fixedColumnName) {
      case "`previousDistance`":
        return previousDistanceColumn;
      case "`houseID`":
        return houseIdColumn;
      case "`exitedHomeTimestamp`":
        return exitedHomeTimestampColumn;
      case "`deviceID`":
        return deviceIdColumn;
      case "`transitMode`":
        return transitModeColumn;
      case "`previousAction`":
        return previousActionColumn;
      case "`autoUnlockEnabled`":
        return autoUnlockEnabledColumn;
      case "`longitude`":
        return longitudeColumn;
      case "`homeWiFiSSID`":
        return homeWiFiSsidColumn;
      case "`homeWiFiMAC`":
        return homeWiFiMacColumn;
      case "`latitude`":
        return latitudeColumn;
      case "`autoUnlockingUntilTimestamp`":
        return autoUnlockingUntilTimestampColumn;
      case "`uploadTimestamp`":
        return uploadTimestampColumn;
      case "`statusNotificationsEnabled`":
        return statusNotificationsEnabledColumn;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }
  
  @Override
  public final String getTableName() {
    // Backquoted, as the SQL strings use it.
    return "`DeviceLocation`";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DeviceLocation` SET `deviceID`=?,`houseID`=?,`latitude`=?,`longitude`=?,`previousAction`=?,`previousDistance`=?,`autoUnlockEnabled`=?,`uploadTimestamp`=?,`autoUnlockingUntilTimestamp`=?,`exitedHomeTimestamp`=?,`homeWiFiSSID`=?,`homeWiFiMAC`=?,`transitMode`=?,`statusNotificationsEnabled`=? WHERE `deviceID`=?";
  }
  
  @Override
  public final DeviceLocation newInstance() {
    return new DeviceLocation();
  }
}
