package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import unnamed.ConditionGroup;
import unnamed.QueryBuilder;
import unnamed.Cursor2;
import unnamed.SqlStatement;
import unnamed.ColumnDef;
import unnamed.DataManager;
import unnamed.EntityInfo;
import unnamed.DatabaseConnection;
import unnamed.ColumnProperty;
import unnamed.DatabaseConfig;

/**
 * Adapter for RuleData keyed by the text ruleID rather than an auto-increment key, so every insert
 * binds the key itself.
 */
public final class RuleData_Table extends EntityInfo<RuleData> {
  public static final ColumnProperty<String> ruleID;

  public static final ColumnProperty<Integer> type;

  public static final ColumnProperty<String> startDate;

  public static final ColumnProperty<String> endDate;

  public static final ColumnProperty<Long> duration;

  public static final ColumnProperty<String> recurrence;

  public static final ColumnProperty<String> timezone;

  public static final ColumnDef[] ALL_COLUMN_PROPERTIES;

  public RuleData_Table(DatabaseConfig config) {
    super(config);
  }

  @Override
  public final boolean exists(RuleData ruledata, DatabaseConnection databaseconnection) {
    // There is no numeric key to pre-check, so this always runs a count query.
    return DataManager.selectCountOf().from(RuleData.class).where(getPrimaryConditionClause(ruledata)).hasData(databaseconnection);

  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(RuleData ruledata) {
    ConditionGroup clause = ConditionGroup.clause();

    clause.and(ruleID.is(ruledata.ruleID));

    return clause;

  }

  @Override
  public final void bindToInsertValues(ContentValues contentvalues, RuleData ruledata) {
    contentvalues.put("`ruleID`", ruledata.ruleID);

    contentvalues.put("`type`", ruledata.type);

    contentvalues.put("`startDate`", ruledata.startDate);

    contentvalues.put("`endDate`", ruledata.endDate);

    contentvalues.put("`duration`", ruledata.duration);

    contentvalues.put("`recurrence`", ruledata.recurrence);

    contentvalues.put("`timezone`", ruledata.timezone);

  }

  @Override
  public final void bindToInsertStatement(SqlStatement sqlstatement, RuleData ruledata, int start) {
    // Indexes 1 to 7 follow the column order in getCompiledStatementQuery. start shifts them all.
    sqlstatement.bindString(1 + start, ruledata.ruleID);

    sqlstatement.bindLong(2 + start, ruledata.type);

    sqlstatement.bindString(3 + start, ruledata.startDate);

    // For temporary rules endDate, recurrence and timezone are null, and they are bound as they
    // stand.
    sqlstatement.bindString(4 + start, ruledata.endDate);

    sqlstatement.bindLong(5 + start, ruledata.duration);

    sqlstatement.bindString(6 + start, ruledata.recurrence);

    sqlstatement.bindString(7 + start, ruledata.timezone);

  }

  @Override
  public final void bindToUpdateStatement(SqlStatement sqlstatement, RuleData ruledata) {
    // SET uses indexes 1 to 7 and rewrites ruleID with its current value.
    sqlstatement.bindString(1, ruledata.ruleID);

    sqlstatement.bindLong(2, ruledata.type);

    sqlstatement.bindString(3, ruledata.startDate);

    sqlstatement.bindString(4, ruledata.endDate);

    sqlstatement.bindLong(5, ruledata.duration);

    sqlstatement.bindString(6, ruledata.recurrence);

    sqlstatement.bindString(7, ruledata.timezone);

    // Index 8 fills the WHERE clause with the same id.
    sqlstatement.bindString(8, ruledata.ruleID);

  }

  @Override
  public final Class<RuleData> getModelClass() {
    return RuleData.class;

  }

  @Override
  public final String getTableName() {
    return "`RuleData`";

  }

  @Override
  public final RuleData newInstance() {
    return new RuleData();

  }

  @Override
  public final ColumnProperty getProperty(String s) {
    // Backticks are optional. Unknown names throw.
    String columnName = QueryBuilder.quoteIfNeeded(s);
    switch(columnName) {
      case "`ruleID`":
        return ruleID;

      case "`type`":
        return type;

      case "`startDate`":
        return startDate;

      case "`endDate`":
        return endDate;

      case "`duration`":
        return duration;

      case "`recurrence`":
        return recurrence;

      case "`timezone`":
        return timezone;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void loadFromCursor(Cursor2 cursor, RuleData ruledata) {
    // Reads by column name, so these lines do not depend on column order, unlike the positional
    // bind methods.
    ruledata.ruleID = cursor.getStringOrDefault("ruleID");
    ruledata.type = cursor.getIntOrDefault("type");
    ruledata.startDate = cursor.getStringOrDefault("startDate");
    ruledata.endDate = cursor.getStringOrDefault("endDate");
    ruledata.duration = cursor.getLongOrDefault("duration");
    ruledata.recurrence = cursor.getStringOrDefault("recurrence");
    ruledata.timezone = cursor.getStringOrDefault("timezone");

  }

  @Override
  public final String getCreationQuery() {
    // Dates are ISO-8601 text and duration is integer milliseconds.
    return "CREATE TABLE IF NOT EXISTS `RuleData`(`ruleID` TEXT, `type` INTEGER, `startDate` TEXT, `endDate` TEXT, `duration` INTEGER, `recurrence` TEXT, `timezone` TEXT, PRIMARY KEY(`ruleID`))";

  }

  @Override
  public final ColumnDef[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;

  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RuleData`(`ruleID`,`type`,`startDate`,`endDate`,`duration`,`recurrence`,`timezone`) VALUES (?,?,?,?,?,?,?)";

  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RuleData` SET `ruleID`=?,`type`=?,`startDate`=?,`endDate`=?,`duration`=?,`recurrence`=?,`timezone`=? WHERE `ruleID`=?";

  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RuleData` WHERE `ruleID`=?";

  }

  @Override
  public final void bindToDeleteStatement(SqlStatement sqlstatement, RuleData ruledata) {
    sqlstatement.bindString(1, ruledata.ruleID);

  }

  static {
    ruleID = new ColumnProperty<>(RuleData.class, "ruleID");
    type = new ColumnProperty<>(RuleData.class, "type");
    startDate = new ColumnProperty<>(RuleData.class, "startDate");
    endDate = new ColumnProperty<>(RuleData.class, "endDate");
    duration = new ColumnProperty<>(RuleData.class, "duration");
    recurrence = new ColumnProperty<>(RuleData.class, "recurrence");
    timezone = new ColumnProperty<>(RuleData.class, "timezone");
    // Keep this order in step with the insert and update column lists.
    ALL_COLUMN_PROPERTIES = new ColumnDef[]{ruleID, type, startDate, endDate, duration, recurrence, timezone};

  }

}
