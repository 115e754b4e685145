/*
 * Maps StoryData objects to and from the `StoryData` SQLite table for DBFlow. Static column
 * properties serve typed queries. The SQL strings define the table and its insert, update and
 * delete statements. The bind methods fill those statements' parameters in column order, and
 * loadFromCursor reads a row back into a model. The eventIDs list is stored as TEXT through one
 * StringListConverter owned by the adapter, booleans are stored as INTEGER 1/0, and the identifier
 * primary key drives the update and delete WHERE clauses and exists().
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
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringListConverter;

public final class StoryData_Table extends ModelAdapter<StoryData> {
  public static final Property<String> identifier = new Property<String>(StoryData.class, "identifier");
  
  /**
   * The getter asks FlowManager for the adapter registered for the model class and returns that
   * adapter's converter, so queries on this column convert lists with the same instance used for
   * binding and loading.
   */
  public static final TypeConvertedProperty<String, List> eventIDs = new TypeConvertedProperty<String, List>(StoryData.class, "eventIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
           return StoryData_Table.getStringListConverter((StoryData_Table)FlowManager.getInstanceAdapter(modelClass));
        }
      });
  
  public static final Property<String> houseID = new Property<String>(StoryData.class, "houseID");
  
  public static final Property<Long> timestamp = new Property<Long>(StoryData.class, "timestamp");
  
  public static final Property<Boolean> hasDoorbellMotionEvent = new Property<Boolean>(StoryData.class, "hasDoorbellMotionEvent");
  
  public static final Property<Boolean> hasDoorbellCallEvent = new Property<Boolean>(StoryData.class, "hasDoorbellCallEvent");
  
  public static final Property<Boolean> hasLockEvent = new Property<Boolean>(StoryData.class, "hasLockEvent");
  
  public static final Property<Boolean> isDateBreak = new Property<Boolean>(StoryData.class, "isDateBreak");
  
  public static final Property<String> userID = new Property<String>(StoryData.class, "userID");
  
  /**
   * Same order as the columns in the CREATE TABLE and INSERT strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {identifier, eventIDs, houseID, timestamp, hasDoorbellMotionEvent, hasDoorbellCallEvent, hasLockEvent, isDateBreak, userID };
  
  /**
   * Built once per adapter in the constructor; the static getter exposes it to the eventIDs
   * property, which has no adapter reference of its own.
   */
  private final StringListConverter typeConverterStringListConverter;
  
  public static StringListConverter getStringListConverter(StoryData_Table adapter) {
    return adapter.typeConverterStringListConverter;
  }
  
  public StoryData_Table(DatabaseDefinition databaseConfig) {
    super(databaseConfig);
    this.typeConverterStringListConverter = new StringListConverter();
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
  
  @Override
  public final Class<StoryData> getModelClass() {
    return StoryData.class;
  }
  
  @Override
  public final String getTableName() {
    return "`StoryData`";
  }
  
  @Override
  public final Property getProperty(String columnName) {
    // The case labels are all backtick-quoted, so the lookup depends on quoteIfNeeded giving that
    // form. Any name that matches no case falls through to the exception.
    String columnName2 = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName2) {
      case "`identifier`":
        return identifier;
      case "`eventIDs`":
        return eventIDs;
      case "`houseID`":
        return houseID;
      case "`timestamp`":
        return timestamp;
      case "`hasDoorbellMotionEvent`":
        return hasDoorbellMotionEvent;
      case "`hasDoorbellCallEvent`":
        return hasDoorbellCallEvent;
      case "`hasLockEvent`":
        return hasLockEvent;
      case "`isDateBreak`":
        return isDateBreak;
      case "`userID`":
        return userID;
    } 
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }
  
  @Override
  public final String getCreationQuery() {
    // identifier is the only key column. IF NOT EXISTS makes this a no-op when the table is
    // already present.
    return "CREATE TABLE IF NOT EXISTS `StoryData`(`identifier` TEXT, `eventIDs` TEXT, `houseID` TEXT, `timestamp` INTEGER, `hasDoorbellMotionEvent` INTEGER, `hasDoorbellCallEvent` INTEGER, `hasLockEvent` INTEGER, `isDateBreak` INTEGER, `userID` TEXT, PRIMARY KEY(`identifier`))";
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StoryData model, int start) {
    // Parameters start+1 to start+9 match the nine placeholders of getCompiledStatementQuery, in
    // order. With start 0 they are 1 to 9, so the offset lets the caller shift the whole row.
    statement.bindStringOrNull(start + 1, model.identifier);
    List eventIDs = model.eventIDs;
    // A null list is bound as SQL NULL without calling the converter. A non-null list is stored as
    // the converter's string.
    statement.bindStringOrNull(start + 2, eventIDs != null ? this.typeConverterStringListConverter.getDBValue(eventIDs) : null);
    statement.bindStringOrNull(start + 3, model.houseID);
    statement.bindLong(start + 4, model.timestamp);
    // Each boolean flag becomes 1 for true and 0 for false, matching the INTEGER columns.
    statement.bindLong(start + 5, model.hasDoorbellMotionEvent ? 1L : 0L);
    statement.bindLong(start + 6, model.hasDoorbellCallEvent ? 1L : 0L);
    statement.bindLong(start + 7, model.hasLockEvent ? 1L : 0L);
    statement.bindLong(start + 8, model.isDateBreak ? 1L : 0L);
    statement.bindStringOrNull(start + 9, model.userID);
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, StoryData model) {
    // Keys are the backtick-quoted column names, the same form getProperty accepts.
    values.put("`identifier`", model.identifier);
    List eventIDs = model.eventIDs;
    values.put("`eventIDs`", eventIDs != null ? this.typeConverterStringListConverter.getDBValue(eventIDs) : null);
    values.put("`houseID`", model.houseID);
    values.put("`timestamp`", Long.valueOf(model.timestamp));
    values.put("`hasDoorbellMotionEvent`", Integer.valueOf(model.hasDoorbellMotionEvent ? 1 : 0));
    values.put("`hasDoorbellCallEvent`", Integer.valueOf(model.hasDoorbellCallEvent ? 1 : 0));
    values.put("`hasLockEvent`", Integer.valueOf(model.hasLockEvent ? 1 : 0));
    values.put("`isDateBreak`", Integer.valueOf(model.isDateBreak ? 1 : 0));
    values.put("`userID`", model.userID);
  }
  
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, StoryData model) {
    // Parameters 1 to 9 follow the SET list of getUpdateStatementQuery. The row is located by
    // parameter 10, so the identifier bound at 1 sets the key to the value it already has.
    statement.bindStringOrNull(1, model.identifier);
    List eventIDs = model.eventIDs;
    statement.bindStringOrNull(2, eventIDs != null ? this.typeConverterStringListConverter.getDBValue(eventIDs) : null);
    statement.bindStringOrNull(3, model.houseID);
    statement.bindLong(4, model.timestamp);
    statement.bindLong(5, model.hasDoorbellMotionEvent ? 1L : 0L);
    statement.bindLong(6, model.hasDoorbellCallEvent ? 1L : 0L);
    statement.bindLong(7, model.hasLockEvent ? 1L : 0L);
    statement.bindLong(8, model.isDateBreak ? 1L : 0L);
    statement.bindStringOrNull(9, model.userID);
    // WHERE clause parameter: the primary key
    statement.bindStringOrNull(10, model.identifier);
  }
  
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, StoryData model) {
    // The only parameter of getDeleteStatementQuery, so deletion matches by primary key alone.
    statement.bindStringOrNull(1, model.identifier);
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `StoryData`(`identifier`,`eventIDs`,`houseID`,`timestamp`,`hasDoorbellMotionEvent`,`hasDoorbellCallEvent`,`hasLockEvent`,`isDateBreak`,`userID`) VALUES (?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `StoryData` SET `identifier`=?,`eventIDs`=?,`houseID`=?,`timestamp`=?,`hasDoorbellMotionEvent`=?,`hasDoorbellCallEvent`=?,`hasLockEvent`=?,`isDateBreak`=?,`userID`=? WHERE `identifier`=?";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `StoryData` WHERE `identifier`=?";
  }
  
  @Override
  public final void loadFromCursor(FlowCursor cursor, StoryData model) {
    // Columns read with the OrDefault getters fall back to a default when the column is missing
    // from the cursor or holds NULL.
    model.identifier = cursor.getStringOrDefault("identifier");
    int index_eventIDs = cursor.getColumnIndex("eventIDs");
    // getColumnIndex gives -1 when the cursor lacks the column. In that case, or on NULL, the
    // converter still runs with null, so it decides what an empty eventIDs becomes.
    if (index_eventIDs != -1 && !cursor.isNull(index_eventIDs)) {
      model.eventIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(index_eventIDs));
    } else {
      model.eventIDs = this.typeConverterStringListConverter.getModelValue(null);
    } 
    model.houseID = cursor.getStringOrDefault("houseID");
    model.timestamp = cursor.getLongOrDefault("timestamp");
    int index_hasDoorbellMotionEvent = cursor.getColumnIndex("hasDoorbellMotionEvent");
    // A flag column that is absent or NULL reads as false, the same value stored for a false flag.
    if (index_hasDoorbellMotionEvent != -1 && !cursor.isNull(index_hasDoorbellMotionEvent)) {
      model.hasDoorbellMotionEvent = cursor.getBoolean(index_hasDoorbellMotionEvent);
    } else {
      model.hasDoorbellMotionEvent = false;
    } 
    int index_hasDoorbellCallEvent = cursor.getColumnIndex("hasDoorbellCallEvent");
    if (index_hasDoorbellCallEvent != -1 && !cursor.isNull(index_hasDoorbellCallEvent)) {
      model.hasDoorbellCallEvent = cursor.getBoolean(index_hasDoorbellCallEvent);
    } else {
      model.hasDoorbellCallEvent = false;
    } 
    int index_hasLockEvent = cursor.getColumnIndex("hasLockEvent");
    if (index_hasLockEvent != -1 && !cursor.isNull(index_hasLockEvent)) {
      model.hasLockEvent = cursor.getBoolean(index_hasLockEvent);
    } else {
      model.hasLockEvent = false;
    } 
    int index_isDateBreak = cursor.getColumnIndex("isDateBreak");
    if (index_isDateBreak != -1 && !cursor.isNull(index_isDateBreak)) {
      model.isDateBreak = cursor.getBoolean(index_isDateBreak);
    } else {
      model.isDateBreak = false;
    } 
    model.userID = cursor.getStringOrDefault("userID");
  }
  
  @Override
  public final boolean exists(StoryData model, DatabaseWrapper connection) {
    // Counts rows whose identifier equals the model's and reports true when there is at least one.
    return SQLite.selectCount().from(StoryData.class).where(getPrimaryConditionClause(model)).hasData(connection);
  }
  
  @Override
  public final OperatorGroup getPrimaryConditionClause(StoryData model) {
    // A group holding one condition, identifier = model.identifier, shared by exists() and the
    // framework's key lookups.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(identifier.eq(model.identifier));
    return clause;
  }
  
  @Override
  public final StoryData newInstance() {
    // A blank model that loadFromCursor can then fill.
    return new StoryData();
  }
}
