/*
 * Converts CredentialData objects to and from rows of one SQLite table for DBFlow. The SQL strings
 * give the create, insert, update and delete statements, and the bind methods fill their `?`
 * placeholders from a model. loadFromCursor fills a model back by column name.
 * getPrimaryConditionClause supplies the id match that exists uses. Joda DateTime values cross the
 * boundary only through millis and dateTime.
 */
package com.bradalia.luna.model.intermediary.credential;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import org.joda.time.DateTime;

import unnamed.QueryBuilder;

/**
 * Maps CredentialData to the CredentialData table, keyed by id: the columns, types and order of
 * ModelDatabaseMigrations' CredentialData schema (its encryption migration's table); start and end
 * are stored as epoch milliseconds (INTEGER), the two flags as 0/1. Binding is by position, so the
 * column order here, in the SQL strings and in every bind method must stay the same.
 */
public final class CredentialData_Table extends ModelAdapter<CredentialData> {
  /**
   * Primary key column; the only one used in the delete and update WHERE clauses and in
   * getPrimaryConditionClause.
   */
  public static final Property<String> id = new Property<>(CredentialData.class, "id");

  public static final Property<String> userID = new Property<>(CredentialData.class, "userID");

  public static final Property<String> type = new Property<>(CredentialData.class, "type");

  public static final Property<String> encryptedPin = new Property<>(CredentialData.class, "encryptedPin");

  public static final Property<Integer> slot = new Property<>(CredentialData.class, "slot");

  public static final Property<String> lockID = new Property<>(CredentialData.class, "lockID");

  public static final Property<String> state = new Property<>(CredentialData.class, "state");

  public static final Property<String> phone = new Property<>(CredentialData.class, "phone");

  public static final Property<String> firstName = new Property<>(CredentialData.class, "firstName");

  public static final Property<String> lastName = new Property<>(CredentialData.class, "lastName");

  public static final Property<String> accessType = new Property<>(CredentialData.class, "accessType");

  /**
   * Typed Long although the model holds a DateTime, so query conditions built on start or end must
   * compare against millisecond values.
   */
  public static final Property<Long> start = new Property<>(CredentialData.class, "start");

  public static final Property<Long> end = new Property<>(CredentialData.class, "end");

  public static final Property<String> accessRecurrence = new Property<>(CredentialData.class, "accessRecurrence");

  public static final Property<Boolean> hasRFID2FACode = new Property<>(CredentialData.class, "hasRFID2FACode");

  public static final Property<Boolean> unverified = new Property<>(CredentialData.class, "unverified");

  public static final Property<String> callingUserID = new Property<>(CredentialData.class, "callingUserID");

  /**
   * Same order as the table columns; getProperty searches it and getAllColumnProperties returns
   * this same array instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, userID, type, encryptedPin, slot, lockID, state,
      phone, firstName, lastName, accessType, start, end, accessRecurrence, hasRFID2FACode, unverified, callingUserID};

  public CredentialData_Table(DatabaseDefinition config) {
    super(config);
  }

  @Override
  public final String getTableName() {
    return "`CredentialData`";
  }

  @Override
  public final Class<CredentialData> getModelClass() {
    return CredentialData.class;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CredentialData`(`id` TEXT, `userID` TEXT, `type` TEXT, `encryptedPin` TEXT, `slot` INTEGER, `lockID` TEXT, `state` TEXT, `phone` TEXT, `firstName` TEXT, `lastName` TEXT, `accessType` TEXT, `start` INTEGER, `end` INTEGER, `accessRecurrence` TEXT, `hasRFID2FACode` INTEGER, `unverified` INTEGER, `callingUserID` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CredentialData`(`id`,`userID`,`type`,`encryptedPin`,`slot`,`lockID`,`state`,`phone`,`firstName`,`lastName`,`accessType`,`start`,`end`,`accessRecurrence`,`hasRFID2FACode`,`unverified`,`callingUserID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Seventeen SET placeholders, then an eighteenth for the WHERE key, which
    // bindToUpdateStatement fills separately.
    return "UPDATE `CredentialData` SET `id`=?,`userID`=?,`type`=?,`encryptedPin`=?,`slot`=?,`lockID`=?,`state`=?,`phone`=?,`firstName`=?,`lastName`=?,`accessType`=?,`start`=?,`end`=?,`accessRecurrence`=?,`hasRFID2FACode`=?,`unverified`=?,`callingUserID`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CredentialData` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CredentialData model, int index) {
    // index shifts every placeholder: with index 0, id lands on placeholder 1 and callingUserID on
    // 17. The OrNull binders write SQL NULL for null fields.
    statement.bindStringOrNull(1 + index, model.id);
    statement.bindStringOrNull(2 + index, model.userID);
    statement.bindStringOrNull(3 + index, model.type);
    statement.bindStringOrNull(4 + index, model.encryptedPin);
    // slot is a boxed number, so a null slot is stored as NULL rather than 0.
    statement.bindNumberOrNull(5 + index, model.slot);
    statement.bindStringOrNull(6 + index, model.lockID);
    statement.bindStringOrNull(7 + index, model.state);
    statement.bindStringOrNull(8 + index, model.phone);
    statement.bindStringOrNull(9 + index, model.firstName);
    statement.bindStringOrNull(10 + index, model.lastName);
    statement.bindStringOrNull(11 + index, model.accessType);
    // millis keeps a null DateTime as NULL; a DateTime one second after the epoch binds 1000.
    statement.bindLongOrNull(12 + index, millis(model.start));
    statement.bindLongOrNull(13 + index, millis(model.end));
    statement.bindStringOrNull(14 + index, model.accessRecurrence);
    // The flags use plain bindLong, so they are always written as 1 or 0 and never as NULL.
    statement.bindLong(15 + index, model.hasRFID2FACode ? 1 : 0);
    statement.bindLong(16 + index, model.unverified ? 1 : 0);
    statement.bindStringOrNull(17 + index, model.callingUserID);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CredentialData model) {
    // Keys carry the same backtick quoting as the column names in the SQL strings.
    values.put("`id`", model.id);
    values.put("`userID`", model.userID);
    values.put("`type`", model.type);
    values.put("`encryptedPin`", model.encryptedPin);
    values.put("`slot`", model.slot);
    values.put("`lockID`", model.lockID);
    values.put("`state`", model.state);
    values.put("`phone`", model.phone);
    values.put("`firstName`", model.firstName);
    values.put("`lastName`", model.lastName);
    values.put("`accessType`", model.accessType);
    values.put("`start`", millis(model.start));
    values.put("`end`", millis(model.end));
    values.put("`accessRecurrence`", model.accessRecurrence);
    values.put("`hasRFID2FACode`", model.hasRFID2FACode ? 1 : 0);
    values.put("`unverified`", model.unverified ? 1 : 0);
    values.put("`callingUserID`", model.callingUserID);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CredentialData model) {
    // Reusing the insert binding with offset 0 fills placeholders 1 to 17 in SET order.
    bindToInsertStatement(statement, model, 0);
    // Placeholder 18 is the WHERE key. Since it gets the same id as the SET list, a row's id is
    // rewritten to its current value and not changed.
    statement.bindStringOrNull(18, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CredentialData model) {
    // The delete statement has a single placeholder, the id.
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final boolean exists(CredentialData model, DatabaseWrapper connection) {
    // Runs a count query restricted to the model's id, answering whether a row with that key is
    // already stored.
    return SQLite.selectCountOf().from(CredentialData.class).where(getPrimaryConditionClause(model)).hasData(connection);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CredentialData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is id alone, so two models with equal ids address the same row.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CredentialData model) {
    // Columns are read by name, not position, so the select order does not need to match the table
    // order.
    model.id = cursor.getStringOrDefault("id");
    model.userID = cursor.getStringOrDefault("userID");
    model.type = cursor.getStringOrDefault("type");
    model.encryptedPin = cursor.getStringOrDefault("encryptedPin");
    // The explicit null default keeps a NULL slot as null instead of turning it into 0.
    model.slot = cursor.getIntOrDefault(cursor.getColumnIndex("slot"), (Integer) null);
    model.lockID = cursor.getStringOrDefault("lockID");
    model.state = cursor.getStringOrDefault("state");
    model.phone = cursor.getStringOrDefault("phone");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.accessType = cursor.getStringOrDefault("accessType");
    // A NULL column yields null through the Long default and dateTime. Stored 1000 comes back as
    // the same instant, one second after the epoch, in the JVM's default time zone.
    model.start = dateTime(cursor.getLongOrDefault(cursor.getColumnIndex("start"), (Long) null));
    model.end = dateTime(cursor.getLongOrDefault(cursor.getColumnIndex("end"), (Long) null));
    model.accessRecurrence = cursor.getStringOrDefault("accessRecurrence");
    // Only a stored 1 reads as true; NULL, a missing column or any other number reads as false.
    model.hasRFID2FACode = cursor.getIntOrDefault("hasRFID2FACode") == 1;
    model.unverified = cursor.getIntOrDefault("unverified") == 1;
    model.callingUserID = cursor.getStringOrDefault("callingUserID");
  }

  @Override
  public final CredentialData newInstance() {
    return new CredentialData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both "slot" and "`slot`" match the property whose query is "`slot`". An
    // unknown name reaches the exception below.
    String quoted = QueryBuilder.quoteIfNeeded(columnName);
    for (IProperty property : ALL_COLUMN_PROPERTIES) {
      if (property.getQuery().equals(quoted)) return (Property) property;
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  /**
   * Turns a DateTime into epoch milliseconds for binding, passing null through so the column stays
   * NULL.
   */
  private static Long millis(DateTime time) {
    return time == null ? null : time.getMillis();
  }

  /**
   * Inverse of millis: a null column value gives a null DateTime, and any other value gives the
   * instant that many milliseconds after the epoch.
   */
  private static DateTime dateTime(Long millis) {
    return millis == null ? null : new DateTime(millis);
  }
}
