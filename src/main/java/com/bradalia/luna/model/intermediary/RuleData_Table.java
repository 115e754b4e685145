/*
 * Maps RuleData objects to and from the SQLite table `RuleData` for DBFlow, with ruleID as a text
 * primary key and six other columns. There is no auto-increment, so inserts always carry ruleID
 * and the insert and compiled statements share one seven-column order. Each bind method fills
 * placeholders in that order, while loadFromCursor reads by column name. Column properties are
 * built once in the static block and returned by getAllColumnProperties.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class RuleData_Table extends ModelAdapter<RuleData> {
  public static final Property<String> ruleID;

  public static final Property<Integer> type;

  public static final Property<String> startDate;

  public static final Property<String> endDate;

  public static final Property<Long> duration;

  public static final Property<String> recurrence;

  public static final Property<String> timezone;

  public static final IProperty[] ALL_COLUMN_PROPERTIES;

  public RuleData_Table(DatabaseDefinition config) {
    super(config);
  }

  @Override
  public final boolean exists(RuleData ruledata, DatabaseWrapper databaseconnection) {
    // Unlike an auto-increment table there is no id check first; a COUNT query on ruleID always
    // runs.
    return SQLite.selectCountOf().from(RuleData.class).where(getPrimaryConditionClause(ruledata)).hasData(databaseconnection);

  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RuleData ruledata) {
    OperatorGroup clause = OperatorGroup.clause();

    // ruleID alone identifies a row, for exists, update and delete.
    clause.and(ruleID.is(ruledata.ruleID));

    return clause;

  }

  @Override
  public final void bindToInsertValues(ContentValues contentvalues, RuleData ruledata) {
    // ruleID is part of the insert values because the database does not generate it; nullable
    // fields are put as they are.
    contentvalues.put("`ruleID`", ruledata.ruleID);

    contentvalues.put("`type`", ruledata.type);

    contentvalues.put("`startDate`", ruledata.startDate);

    contentvalues.put("`endDate`", ruledata.endDate);

    contentvalues.put("`duration`", ruledata.duration);

    contentvalues.put("`recurrence`", ruledata.recurrence);

    contentvalues.put("`timezone`", ruledata.timezone);

  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqlstatement, RuleData ruledata, int start) {
    // ruleID and startDate use bindString, so both must be non-null; the Rule constructor of
    // RuleData sets them for each type it accepts.
    sqlstatement.bindString(1 + start, ruledata.ruleID);

    sqlstatement.bindLong(2 + start, ruledata.type);

    sqlstatement.bindString(3 + start, ruledata.startDate);

    // For temporary rules endDate, recurrence and timezone are null, and they are bound as SQL
    // NULL.
    sqlstatement.bindStringOrNull(4 + start, ruledata.endDate);

    // Recurring rules have a duration of 0, which is stored as is.
    sqlstatement.bindLong(5 + start, ruledata.duration);

    sqlstatement.bindStringOrNull(6 + start, ruledata.recurrence);

    sqlstatement.bindStringOrNull(7 + start, ruledata.timezone);

  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqlstatement, RuleData ruledata) {
    // Positions 1 to 7 fill the SET list and position 8 the WHERE, so the same ruleID selects and
    // rewrites the row.
    sqlstatement.bindString(1, ruledata.ruleID);

    sqlstatement.bindLong(2, ruledata.type);

    sqlstatement.bindString(3, ruledata.startDate);

    sqlstatement.bindStringOrNull(4, ruledata.endDate);

    sqlstatement.bindLong(5, ruledata.duration);

    sqlstatement.bindStringOrNull(6, ruledata.recurrence);

    sqlstatement.bindStringOrNull(7, ruledata.timezone);

    sqlstatement.bindString(8, ruledata.ruleID);

  }

  @Override
  public final Class<RuleData> getModelClass() {
    return RuleData.class;

  }

  @Override
  public final String getTableName() {
    // The DBFlow table is `RuleData`; the Room tableName on the model class is not used by this
    // adapter.
    return "`RuleData`";

  }

  @Override
  public final RuleData newInstance() {
    return new RuleData();

  }

  @Override
  public final Property getProperty(String s) {
    // Quoting first lets both "type" and "`type`" match; an unknown name throws.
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
  public final void loadFromCursor(FlowCursor cursor, RuleData ruledata) {
    // Reads by column name, so the order of columns in the cursor does not matter; NULL gives null
    // for strings and 0 for numbers.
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
    // The primary key is declared at the end; none of the columns has NOT NULL.
    return "CREATE TABLE IF NOT EXISTS `RuleData`(`ruleID` TEXT, `type` INTEGER, `startDate` TEXT, `endDate` TEXT, `duration` INTEGER, `recurrence` TEXT, `timezone` TEXT, PRIMARY KEY(`ruleID`))";

  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;

  }

  @Override
  public final String getCompiledStatementQuery() {
    // bindToInsertStatement with start 0 fills these seven placeholders in this order.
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
  public final void bindToDeleteStatement(DatabaseStatement sqlstatement, RuleData ruledata) {
    // Deletes match only on the primary key.
    sqlstatement.bindString(1, ruledata.ruleID);

  }

  static {
    ruleID = new Property<>(RuleData.class, "ruleID");
    type = new Property<>(RuleData.class, "type");
    startDate = new Property<>(RuleData.class, "startDate");
    endDate = new Property<>(RuleData.class, "endDate");
    duration = new Property<>(RuleData.class, "duration");
    recurrence = new Property<>(RuleData.class, "recurrence");
    timezone = new Property<>(RuleData.class, "timezone");
    // Order matches the column order of the creation query.
    ALL_COLUMN_PROPERTIES = new IProperty[]{ruleID, type, startDate, endDate, duration, recurrence, timezone};

  }

}
