/*
 * Maps RemoteLogModel objects to and from the SQLite table `RemoteLogModel` for DBFlow, with three
 * columns: an auto-increment rowID, a long timestamp and a JSON log kept as TEXT. The log column
 * goes through a StringJsonConverter owned by each adapter instance, which turns the JsonObject
 * into a string when saving and back when loading. Each bind method fills placeholders in the same
 * column order as the matching SQL string returned below, so a change to the columns must be made
 * in both places. Column properties are built once in the static block and shared by all
 * instances.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.ModelSaver;
import unnamed.QueryBuilder;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import unnamed.StringJsonConverter;

public final class RemoteLogModel_Table extends ModelAdapter<RemoteLogModel> {
  public static final Property<Long> rowID;

  public static final Property<Long> timestamp;

  public static final TypeConvertedProperty<String, JsonObject> log;

  public static final IProperty[] ALL_COLUMN_PROPERTIES;

  /**
   * One converter per adapter instance, reached through getStringJsonConverter by every bind and
   * load method and by the log property's converter lookup.
   */
  private final StringJsonConverter typeConverterStringJsonConverter;

  public RemoteLogModel_Table(DatabaseDefinition config) {
    super(config);
    typeConverterStringJsonConverter = new StringJsonConverter();
  }

  @Override
  public final boolean exists(RemoteLogModel remotelogmodel, DatabaseWrapper databaseconnection) {
    // A rowID of zero or below returns false without a query; otherwise a COUNT query filtered by
    // the primary-key clause decides.
    return remotelogmodel.rowID > 0 && SQLite.selectCountOf().from(RemoteLogModel.class).where(getPrimaryConditionClause(remotelogmodel)).hasData(databaseconnection);

  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RemoteLogModel remotelogmodel) {
    OperatorGroup clause = OperatorGroup.clause();

    // rowID alone identifies a row, so update and delete match on it only.
    clause.and(rowID.is(remotelogmodel.rowID));

    return clause;

  }

  @Override
  public final void bindToContentValues(ContentValues contentvalues, RemoteLogModel remotelogmodel) {
    // The full value set adds rowID first, then the shared columns from bindToInsertValues.
    contentvalues.put("`rowID`", remotelogmodel.rowID);

    bindToInsertValues(contentvalues, remotelogmodel);

  }

  @Override
  public final void bindToInsertValues(ContentValues contentvalues, RemoteLogModel remotelogmodel) {
    contentvalues.put("`timestamp`", remotelogmodel.timestamp);

    if (remotelogmodel.log != null) {
      // A null log is written as an explicit NULL so the column is still present in the values.
      contentvalues.put("`log`", getStringJsonConverter(this).getDBValue(remotelogmodel.log));

    } else {
      contentvalues.put("`log`", (String) null);

    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement sqlstatement, RemoteLogModel remotelogmodel) {
    sqlstatement.bindLong(1, remotelogmodel.rowID);

    // The offset of 1 moves the shared columns past rowID: timestamp goes to 2 and log to 3,
    // matching the three placeholders of getCompiledStatementQuery.
    int i = 1;
    bindToInsertStatement(sqlstatement, remotelogmodel, i);

  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqlstatement, RemoteLogModel remotelogmodel, int start) {
    // With start 0 the positions are 1 and 2, matching getInsertStatementQuery; with start 1 they
    // are 2 and 3.
    sqlstatement.bindLong(1 + start, remotelogmodel.timestamp);

    if (remotelogmodel.log != null) {
      sqlstatement.bindString(2 + start, getStringJsonConverter(this).getDBValue(remotelogmodel.log));

    } else {
      sqlstatement.bindNull(2 + start);

    }

  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqlstatement, RemoteLogModel remotelogmodel) {
    // Positions 1 to 3 fill the SET list of getUpdateStatementQuery and position 4 the WHERE, so
    // the row keeps its own rowID.
    sqlstatement.bindLong(1, remotelogmodel.rowID);

    sqlstatement.bindLong(2, remotelogmodel.timestamp);

    if (remotelogmodel.log != null) {
      sqlstatement.bindString(3, getStringJsonConverter(this).getDBValue(remotelogmodel.log));

    } else {
      sqlstatement.bindNull(3);

    }

    sqlstatement.bindLong(4, remotelogmodel.rowID);

  }

  @Override
  public final void updateAutoIncrement(RemoteLogModel remotelogmodel, Number id) {
    // Stores the id SQLite assigned after an insert that left rowID out.
    remotelogmodel.rowID = id.longValue();

  }

  @Override
  public final Number getAutoIncrementingId(RemoteLogModel remotelogmodel) {
    return remotelogmodel.rowID;

  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "rowID";

  }

  @Override
  public final Class<RemoteLogModel> getModelClass() {
    return RemoteLogModel.class;

  }

  @Override
  public final String getTableName() {
    return "`RemoteLogModel`";

  }

  @Override
  public final RemoteLogModel newInstance() {
    return new RemoteLogModel();

  }

  @Override
  public final Property getProperty(String s) {
    // Quoting first lets both "rowID" and "`rowID`" match; any other name throws.
    String columnName = QueryBuilder.quoteIfNeeded(s);
    switch(columnName) {
      case "`rowID`":
        return rowID;

      case "`timestamp`":
        return timestamp;

      case "`log`":
        return log;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RemoteLogModel remotelogmodel) {
    // Reads by index, so 0, 1 and 2 must follow the column order of getCreationQuery; a NULL
    // number gives the default.
    remotelogmodel.rowID = cursor.getLongOrDefault(0);

    remotelogmodel.timestamp = cursor.getLongOrDefault(1);

    if (!cursor.isNull(2)) {
      remotelogmodel.log = getStringJsonConverter(this).getModelValue(cursor.getString(2));

    } else {
      // A NULL column is still passed to the converter, which decides the model value for null.
      remotelogmodel.log = getStringJsonConverter(this).getModelValue(null);

    }

  }

  @Override
  public final ModelSaver<RemoteLogModel> createSingleModelSaver() {
    return new ModelSaver<>();

  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RemoteLogModel`(`rowID`,`timestamp`,`log`) VALUES (?,?,?)";

  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RemoteLogModel` SET `rowID`=?,`timestamp`=?,`log`=? WHERE `rowID`=?";

  }

  @Override
  public final String getInsertStatementQuery() {
    // rowID is left out here so AUTOINCREMENT assigns it; the compiled query above includes it.
    return "INSERT INTO `RemoteLogModel`(`timestamp`,`log`) VALUES (?,?)";

  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RemoteLogModel` WHERE `rowID`=?";

  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqlstatement, RemoteLogModel remotelogmodel) {
    sqlstatement.bindLong(1, remotelogmodel.rowID);

  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RemoteLogModel`(`rowID` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER, `log` TEXT)";

  }

  public static StringJsonConverter getStringJsonConverter(
      RemoteLogModel_Table adapter) {
    return adapter.typeConverterStringJsonConverter;

  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;

  }

  static {
    rowID = new Property<>(RemoteLogModel.class, "rowID");
    timestamp = new Property<>(RemoteLogModel.class, "timestamp");
    // The getter fetches the adapter registered for the class and casts it to this type to reach
    // its converter.
    log = new TypeConvertedProperty<String, JsonObject>(RemoteLogModel.class, "log", true,
        new TypeConvertedProperty.TypeConverterGetter() {
          @Override
          public TypeConverter getTypeConverter(Class<?> typeConverterClass) {
            return getStringJsonConverter((RemoteLogModel_Table) FlowManager.getInstanceAdapter(typeConverterClass));

          }

        });
    // Order rowID, timestamp, log matches the table's column order.
    ALL_COLUMN_PROPERTIES = new IProperty[]{rowID, timestamp, log};

  }

}
