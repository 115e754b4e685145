package unnamed;

import android.content.ContentValues;

/**
 * Maps DeviceLocation to the `DeviceLocation` table, keyed by deviceID. Column order must be
 * identical in allColumns, the insert and update queries, and both statement binders. A mismatch
 * binds values to the wrong columns without any error.
 */
public final class DeviceLocationTable extends EntityInfo<DeviceLocation> {
  public static final ColumnProperty<String> deviceIdColumn = new ColumnProperty<>(DeviceLocation.class, "deviceID");
  
  public static final ColumnProperty<String> houseIdColumn = new ColumnProperty<>(DeviceLocation.class, "houseID");
  
  public static final ColumnProperty<Double> latitudeColumn = new ColumnProperty<>(DeviceLocation.class, "latitude");
  
  public static final ColumnProperty<Double> longitudeColumn = new ColumnProperty<>(DeviceLocation.class, "longitude");
  
  public static final ColumnProperty<String> previousActionColumn = new ColumnProperty<>(DeviceLocation.class, "previousAction");
  
  public static final ColumnProperty<Double> previousDistanceColumn = new ColumnProperty<>(DeviceLocation.class, "previousDistance");
  
  public static final ColumnProperty<Boolean> autoUnlockEnabledColumn = new ColumnProperty<>(DeviceLocation.class, "autoUnlockEnabled");
  
  public static final ColumnProperty<Long> uploadTimestampColumn = new ColumnProperty<>(DeviceLocation.class, "uploadTimestamp");
  
  public static final ColumnProperty<Long> autoUnlockingUntilTimestampColumn = new ColumnProperty<>(DeviceLocation.class, "autoUnlockingUntilTimestamp");
  
  public static final ColumnProperty<Long> exitedHomeTimestampColumn = new ColumnProperty<>(DeviceLocation.class, "exitedHomeTimestamp");
  
  public static final ColumnProperty<String> homeWiFiSsidColumn = new ColumnProperty<>(DeviceLocation.class, "homeWiFiSSID");
  
  public static final ColumnProperty<String> homeWiFiMacColumn = new ColumnProperty<>(DeviceLocation.class, "homeWiFiMAC");
  
  public static final ColumnProperty<String> transitModeColumn = new ColumnProperty<>(DeviceLocation.class, "transitMode");
  
  public static final ColumnProperty<Boolean> statusNotificationsEnabledColumn = new ColumnProperty<>(DeviceLocation.class, "statusNotificationsEnabled");
  
  /**
   * Same order as the INSERT column list and the placeholders in bindToInsertStatement.
   */
  public static final ColumnDef[] allColumns = new ColumnDef[] { 
      deviceIdColumn, houseIdColumn, latitudeColumn, longitudeColumn, previousActionColumn, previousDistanceColumn, autoUnlockEnabledColumn, uploadTimestampColumn, autoUnlockingUntilTimestampColumn, exitedHomeTimestampColumn, 
      homeWiFiSsidColumn, homeWiFiMacColumn, transitModeColumn, statusNotificationsEnabledColumn };
  
  public DeviceLocationTable(DatabaseConfig configHolder) {
    super(configHolder);
  }
  
  @Override
  public final void bindToDeleteStatement(SqlStatement databaseStatement, DeviceLocation model) {
    // Binds only the primary key, to match the single placeholder in getDeleteStatementQuery.
    databaseStatement.bindStringOrNull(1, model.deviceId);
  }
  
  @Override
  public final void bindToInsertStatement(SqlStatement databaseStatement, DeviceLocation model, int start) {
    // SQL parameters are 1-based and shifted by start. For example, start 14 puts deviceID at 15
    // and statusNotificationsEnabled at 28.
    databaseStatement.bindStringOrNull(1 + start, model.deviceId);
    databaseStatement.bindStringOrNull(2 + start, model.houseId);
    databaseStatement.bindDouble(3 + start, model.latitude);
    databaseStatement.bindDouble(4 + start, model.longitude);
    databaseStatement.bindStringOrNull(5 + start, model.previousAction);
    databaseStatement.bindDouble(6 + start, model.previousDistance);
    // Booleans are stored as 1 or 0 to match their INTEGER columns.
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
    // Keys are backtick-quoted column names, while loadFromCursor reads the unquoted names.
    values.put("`deviceID`", model.deviceId);
    values.put("`houseID`", model.houseId);
    values.put("`latitude`", Double.valueOf(model.latitude));
    values.put("`longitude`", Double.valueOf(model.longitude));
    values.put("`previousAction`", model.previousAction);
    values.put("`previousDistance`", Double.valueOf(model.previousDistance));
    // Booleans are stored as Integer 1 or 0, the same encoding the statement binders use.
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
  public final void bindToUpdateStatement(SqlStatement databaseStatement, DeviceLocation model) {
    // Parameters 1 to 14 fill the SET list in column order.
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
    // Parameter 15 is the WHERE key, so the row is found by the model's current deviceID.
    databaseStatement.bindStringOrNull(15, model.deviceId);
  }
  
  @Override
  public final boolean exists(DeviceLocation model, DatabaseConnection wrapper) {
    // Existence is a COUNT filtered on deviceID alone, so the other columns play no part.
    ConditionGroup conditionGroup = getPrimaryConditionClause(model);
    return DataManager.selectCount().from(DeviceLocation.class).where(conditionGroup).hasData(wrapper);
  }
  
  @Override
  public final ConditionGroup getPrimaryConditionClause(DeviceLocation model) {
    ConditionGroup conditionGroup = ConditionGroup.clause();
    conditionGroup.and(deviceIdColumn
        .eq(model.deviceId));
    return conditionGroup;
  }
  
  @Override
  public final void loadFromCursor(Cursor2 cursor, DeviceLocation model) {
    model.deviceId = cursor.stringOrNull("deviceID");
    model.houseId = cursor.stringOrNull("houseID");
    model.latitude = cursor.doubleOrZero("latitude");
    model.longitude = cursor.doubleOrZero("longitude");
    model.previousAction = cursor.stringOrNull("previousAction");
    model.previousDistance = cursor.doubleOrZero("previousDistance");
    // A missing column (index -1) and SQL NULL both load as false.
    int i = cursor.getColumnIndex("autoUnlockEnabled");
    if (i != -1 && !cursor.isNull(i)) {
      model.autoUnlockEnabled = cursor.booleanAt(i);
    } else {
      model.autoUnlockEnabled = false;
    } 
    // 0L is passed as the fallback for each timestamp column.
    model.uploadTimestamp = cursor.longOrDefault("uploadTimestamp", 0L);
    model.autoUnlockingUntilTimestamp = cursor.longOrDefault("autoUnlockingUntilTimestamp", 0L);
    model.exitedHomeTimestamp = cursor.longOrDefault("exitedHomeTimestamp", 0L);
    model.homeWiFiSsid = cursor.stringOrNull("homeWiFiSSID");
    model.homeWiFiMac = cursor.stringOrNull("homeWiFiMAC");
    model.transitMode = cursor.stringOrNull("transitMode");
    i = cursor.getColumnIndex("statusNotificationsEnabled");
    if (i != -1 && !cursor.isNull(i)) {
      model.statusNotificationsEnabled = cursor.booleanAt(i);
    } else {
      model.statusNotificationsEnabled = false;
    } 
  }
  
  @Override
  public final ColumnDef[] getAllColumnProperties() {
    return allColumns;
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    // Fourteen placeholders, one per column in allColumns order.
    return "INSERT INTO `DeviceLocation`(`deviceID`,`houseID`,`latitude`,`longitude`,`previousAction`,`previousDistance`,`autoUnlockEnabled`,`uploadTimestamp`,`autoUnlockingUntilTimestamp`,`exitedHomeTimestamp`,`homeWiFiSSID`,`homeWiFiMAC`,`transitMode`,`statusNotificationsEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCreationQuery() {
    // deviceID is the only primary key column; delete, update and exists all match rows on it.
    // Booleans and timestamps use INTEGER, and coordinates and distance use REAL.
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
  public final ColumnProperty getProperty(String columnName) {
    // The name is quoted first so the backticked cases match. Any name not listed throws.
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
    // Backtick-quoted, like the table name in every query string here.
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
