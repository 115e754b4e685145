/*
 * Maps LockData objects to and from a SQLite table named LockData through DBFlow's ModelAdapter
 * contract. Static Property fields name each of the 37 columns for query building. The adapter
 * methods bind a model's fields into prepared INSERT, UPDATE and DELETE statements or into
 * ContentValues, and copy a cursor row back into a model. List, JSON, nested-object and Instant
 * fields pass through converter objects held on the adapter instance, which the converted
 * properties reach by looking that adapter up through FlowManager. Every binding method follows
 * the same column order as the SQL strings at the bottom, and LockID is the one key that update,
 * delete and exists match rows on.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.model.MatterDeviceInfo;
import com.bradalia.luna.model.MatterEnrollmentInfo;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.time.Instant;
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
import unnamed.InstantConverter;
import com.google.gson.JsonObject;
import unnamed.MatterDeviceInfoConverter;
import unnamed.MatterEnrollmentInfoConverter;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringJsonConverter;
import unnamed.StringListConverter;

/**
 * Adapter for one model class; DBFlow keeps an instance per table, and the static column handles
 * below are shared by all code that queries LockData.
 */
public final class LockData_Table extends ModelAdapter<LockData> {
  /**
   * Column handle for `sku`; the plain Property fields are used to build typed conditions, and
   * getProperty hands these same instances back when given a column name.
   */
  public static final Property<String> sku = new Property<>(LockData.class, "sku");

  public static final Property<String> houseName = new Property<>(LockData.class, "houseName");

  /**
   * Integer column with a fallback of 1: a null model value is written as 1, and a NULL or missing
   * column reads back as 1, so type is non-null after any load through this adapter.
   */
  public static final Property<Integer> type = new Property<>(LockData.class, "type");

  /**
   * Primary key column. getPrimaryConditionClause, the UPDATE WHERE clause and the DELETE
   * statement all find rows by this value alone.
   */
  public static final Property<String> LockID = new Property<>(LockData.class, "LockID");

  /**
   * Stored as plain TEXT with no foreign-key constraint in the creation query, so nothing in the
   * schema ties it to another table.
   */
  public static final Property<String> HouseID = new Property<>(LockData.class, "HouseID");

  public static final Property<String> LockName = new Property<>(LockData.class, "LockName");

  public static final Property<String> SerialNumber = new Property<>(LockData.class, "SerialNumber");

  public static final Property<String> currentFirmwareVersion = new Property<>(LockData.class, "currentFirmwareVersion");

  public static final Property<String> macAddress = new Property<>(LockData.class, "macAddress");

  public static final Property<String> pubsubChannel = new Property<>(LockData.class, "pubsubChannel");

  /**
   * Stored as TEXT but exposed as a List. The getter resolves the registered adapter for the table
   * through FlowManager and borrows its StringListConverter, so queries use the same converter
   * instance as binding and loading.
   */
  public static final TypeConvertedProperty<String, List> ownerIDs = new TypeConvertedProperty<>(LockData.class, "ownerIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      // The cast assumes FlowManager returns this adapter class for LockData; any other adapter
      // registered for the table would fail here with a ClassCastException.
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  /**
   * Same lookup as ownerIDs; all six ID-list columns share the single StringListConverter field of
   * the adapter instance.
   */
  public static final TypeConvertedProperty<String, List> guestIDs = new TypeConvertedProperty<>(LockData.class, "guestIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final TypeConvertedProperty<String, List> managedIDs = new TypeConvertedProperty<>(LockData.class, "managedIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final TypeConvertedProperty<String, List> invitedIDs = new TypeConvertedProperty<>(LockData.class, "invitedIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final TypeConvertedProperty<String, List> invitedGuestIDs = new TypeConvertedProperty<>(LockData.class, "invitedGuestIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final TypeConvertedProperty<String, List> ruleIDs = new TypeConvertedProperty<>(LockData.class, "ruleIDs", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringListConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  /**
   * A List-typed column like the ID lists, but it goes through OfflineKey's own converter, so its
   * TEXT form is decided by that converter and not by StringListConverter.
   */
  public static final TypeConvertedProperty<String, List> offlineKeys = new TypeConvertedProperty<>(LockData.class, "offlineKeys", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterOfflineKeyConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  /**
   * Holds a Gson JsonObject, turned into TEXT and back by StringJsonConverter.
   */
  public static final TypeConvertedProperty<String, JsonObject> parametersToSet = new TypeConvertedProperty<>(LockData.class, "parametersToSet", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterStringJsonConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final Property<String> keypadID = new Property<>(LockData.class, "keypadID");

  public static final Property<String> timezone = new Property<>(LockData.class, "timezone");

  /**
   * One of five boolean columns. Each is written as 1 or 0 and read back as false whenever the
   * column is NULL or absent from the cursor.
   */
  public static final Property<Boolean> isGalileoBundle = new Property<>(LockData.class, "isGalileoBundle");

  public static final Property<Boolean> zwaveEnabled = new Property<>(LockData.class, "zwaveEnabled");

  public static final Property<Boolean> isHomeKitEnabled = new Property<>(LockData.class, "isHomeKitEnabled");

  /**
   * Plain TEXT column, copied as-is in every binder and read with getStringOrDefault on load.
   */
  public static final Property<String> zwaveDSK = new Property<>(LockData.class, "zwaveDSK");

  public static final Property<String> unityHostInfo = new Property<>(LockData.class, "unityHostInfo");

  public static final Property<String> pubsubProtocol = new Property<>(LockData.class, "pubsubProtocol");

  public static final Property<String> pubsubURL = new Property<>(LockData.class, "pubsubURL");

  public static final Property<String> hostHardwareID = new Property<>(LockData.class, "hostHardwareID");

  public static final Property<Boolean> integrationMode = new Property<>(LockData.class, "integrationMode");

  public static final Property<String> remoteOperateSecret = new Property<>(LockData.class, "remoteOperateSecret");

  public static final Property<String> moduleSerialNumber = new Property<>(LockData.class, "moduleSerialNumber");

  public static final Property<Boolean> accessScheduleAllowed = new Property<>(LockData.class, "accessScheduleAllowed");

  public static final Property<String> moduleEnrollmentStatus = new Property<>(LockData.class, "moduleEnrollmentStatus");

  public static final Property<String> doorPositionSensorID = new Property<>(LockData.class, "doorPositionSensorID");

  /**
   * Nested object kept as TEXT. MatterDeviceInfoConverter handles both directions, reached through
   * the same FlowManager lookup as the list columns.
   */
  public static final TypeConvertedProperty<String, MatterDeviceInfo> matterDeviceInfo = new TypeConvertedProperty<>(LockData.class, "matterDeviceInfo", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterMatterDeviceInfoConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  public static final TypeConvertedProperty<String, MatterEnrollmentInfo> matterEnrollmentInfo = new TypeConvertedProperty<>(LockData.class, "matterEnrollmentInfo", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterMatterEnrollmentInfoConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  /**
   * The only converted column whose database side is Long rather than String; InstantConverter
   * maps an Instant to the INTEGER `createdAt` column.
   */
  public static final TypeConvertedProperty<Long, Instant> createdAt = new TypeConvertedProperty<>(LockData.class, "createdAt", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return LockData_Table.getTypeConverterInstantLongConverter((LockData_Table) FlowManager.getInstanceAdapter(table));
    }
  });

  /**
   * Order matters. It matches the column order of the CREATE, INSERT and UPDATE strings and the
   * bind positions 1 to 37, so a new column has to be placed at the same index in all of them and
   * in each binder.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{sku,houseName,type,LockID,HouseID,LockName,SerialNumber,currentFirmwareVersion,macAddress,pubsubChannel,ownerIDs,guestIDs,managedIDs,invitedIDs,invitedGuestIDs,ruleIDs,offlineKeys,parametersToSet,keypadID,timezone,isGalileoBundle,zwaveEnabled,isHomeKitEnabled,zwaveDSK,unityHostInfo,pubsubProtocol,pubsubURL,hostHardwareID,integrationMode,remoteOperateSecret,moduleSerialNumber,accessScheduleAllowed,moduleEnrollmentStatus,doorPositionSensorID,matterDeviceInfo,matterEnrollmentInfo,createdAt};

  /**
   * Converters are instance fields rather than static ones. The static getters below let the
   * anonymous TypeConverterGetter objects reach them once FlowManager supplies the adapter
   * instance.
   */
  private final StringListConverter typeConverterStringListConverter = new StringListConverter();

  /**
   * Used only for offlineKeys, in bindToInsertStatement, bindToInsertValues, bindToUpdateStatement
   * and loadFromCursor.
   */
  private final OfflineKey.OfflineKeyConverter typeConverterOfflineKeyConverter = new OfflineKey.OfflineKeyConverter();

  private final MatterEnrollmentInfoConverter typeConverterMatterEnrollmentInfoConverter = new MatterEnrollmentInfoConverter();

  private final StringJsonConverter typeConverterStringJsonConverter = new StringJsonConverter();

  /**
   * Its getter is named for an Instant-to-Long pairing, and it is the converter behind createdAt's
   * INTEGER storage.
   */
  private final InstantConverter typeConverterInstantLongConverter = new InstantConverter();

  private final MatterDeviceInfoConverter typeConverterMatterDeviceInfoConverter = new MatterDeviceInfoConverter();

  /**
   * Static accessors take the adapter explicitly because the property fields above are static and
   * have no adapter of their own; each one returns the field unchanged.
   */
  public static InstantConverter getTypeConverterInstantLongConverter(
      LockData_Table table) {
    return table.typeConverterInstantLongConverter;
  }

  public static MatterDeviceInfoConverter getTypeConverterMatterDeviceInfoConverter(
      LockData_Table table) {
    return table.typeConverterMatterDeviceInfoConverter;
  }

  public static MatterEnrollmentInfoConverter getTypeConverterMatterEnrollmentInfoConverter(
      LockData_Table table) {
    return table.typeConverterMatterEnrollmentInfoConverter;
  }

  public static OfflineKey.OfflineKeyConverter getTypeConverterOfflineKeyConverter(
      LockData_Table table) {
    return table.typeConverterOfflineKeyConverter;
  }

  public static StringJsonConverter getTypeConverterStringJsonConverter(
      LockData_Table table) {
    return table.typeConverterStringJsonConverter;
  }

  public static StringListConverter getTypeConverterStringListConverter(
      LockData_Table table) {
    return table.typeConverterStringListConverter;
  }


  /**
   * Built with the database definition the table belongs to; the six converter fields are created
   * per instance as part of construction.
   */
  public LockData_Table(DatabaseDefinition config) {
    super(config);

  }

  /**
   * Returns the shared static array itself rather than a copy, so a caller that writes into it
   * changes the column list seen by every later caller.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<LockData> getModelClass() {
    return LockData.class;
  }

  @Override
  public final String getTableName() {
    // Returned already backtick-quoted, matching the quoting used inside the SQL strings below.
    return "`LockData`";
  }

  @Override
  public final LockData newInstance() {
    // Blank instance that loadFromCursor then fills. Every one of the 37 fields is assigned there,
    // so no field keeps a value set by this constructor after a load.
    return new LockData();
  }

  /**
   * Binds columns at start+1 through start+37 in the INSERT column order. The offset lets the
   * caller shift positions; with start 0, sku lands at 1, LockID at 4 and createdAt at 37.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LockData model, int start) {
    statement.bindString(start + 1, model.sku);

    statement.bindString(start + 2, model.houseName);

    // A null type is replaced by 1 here, the same fallback used by bindToInsertValues,
    // bindToUpdateStatement and loadFromCursor, so all paths agree.
    Integer typeValue = model.type;
    if(typeValue != null) {
      statement.bindLong(start + 3, typeValue);
    } else {
      statement.bindLong(start + 3,(long) 1);
    }
    // LockID is bound at start+4, matching its fourth place in the INSERT column list; its value
    // is taken from the model unchanged.
    statement.bindString(start + 4, model.LockID);

    statement.bindString(start + 5, model.HouseID);

    statement.bindString(start + 6, model.LockName);

    statement.bindString(start + 7, model.SerialNumber);

    statement.bindString(start + 8, model.currentFirmwareVersion);

    statement.bindString(start + 9, model.macAddress);

    statement.bindString(start + 10, model.pubsubChannel);

    // Each converted column becomes TEXT only when the model value is non-null; a null list skips
    // the converter and is bound as null.
    List ownerIDsList = model.ownerIDs;
    String ownerIDsDb;
    if(ownerIDsList != null) {
      ownerIDsDb = this.typeConverterStringListConverter.getDBValue(ownerIDsList);
    } else {
      ownerIDsDb = null;
    }
    // Position start+11 is the first of the converted columns; ownerIDs through parametersToSet
    // fill start+11 to start+18 in that order.
    statement.bindString(start + 11, ownerIDsDb);

    List guestIDsList = model.guestIDs;
    String guestIDsDb;
    if(guestIDsList != null) {
      guestIDsDb = this.typeConverterStringListConverter.getDBValue(guestIDsList);
    } else {
      guestIDsDb = null;
    }
    statement.bindString(start + 12, guestIDsDb);

    List managedIDsList = model.managedIDs;
    String managedIDsDb;
    if(managedIDsList != null) {
      managedIDsDb = this.typeConverterStringListConverter.getDBValue(managedIDsList);
    } else {
      managedIDsDb = null;
    }
    statement.bindString(start + 13, managedIDsDb);

    List invitedIDsList = model.invitedIDs;
    String invitedIDsDb;
    if(invitedIDsList != null) {
      invitedIDsDb = this.typeConverterStringListConverter.getDBValue(invitedIDsList);
    } else {
      invitedIDsDb = null;
    }
    statement.bindString(start + 14, invitedIDsDb);

    List invitedGuestIDsList = model.invitedGuestIDs;
    String invitedGuestIDsDb;
    if(invitedGuestIDsList != null) {
      invitedGuestIDsDb = this.typeConverterStringListConverter.getDBValue(invitedGuestIDsList);
    } else {
      invitedGuestIDsDb = null;
    }
    statement.bindString(start + 15, invitedGuestIDsDb);

    List ruleIDsList = model.ruleIDs;
    String ruleIDsDb;
    if(ruleIDsList != null) {
      ruleIDsDb = this.typeConverterStringListConverter.getDBValue(ruleIDsList);
    } else {
      ruleIDsDb = null;
    }
    statement.bindString(start + 16, ruleIDsDb);

    // Offline keys use their own converter instance, not the string-list one, even though the
    // field is also a List.
    List offlineKeysList = model.offlineKeys;
    String offlineKeysDb;
    if(offlineKeysList != null) {
      offlineKeysDb = this.typeConverterOfflineKeyConverter.getDBValue(offlineKeysList);
    } else {
      offlineKeysDb = null;
    }
    statement.bindString(start + 17, offlineKeysDb);

    // The JsonObject is serialized by StringJsonConverter. A null parameter object gives a null
    // binding rather than any JSON text.
    JsonObject parametersToSetJson = model.parametersToSet;
    String parametersToSetDb;
    if(parametersToSetJson != null) {
      parametersToSetDb = this.typeConverterStringJsonConverter.getDBValue(parametersToSetJson);
    } else {
      parametersToSetDb = null;
    }
    statement.bindString(start + 18, parametersToSetDb);

    // Back to plain strings at start+19 and start+20 before the first boolean at start+21.
    statement.bindString(start + 19, model.keypadID);

    statement.bindString(start + 20, model.timezone);

    // Shared 1 for every true flag while false flags bind 0, so the five INTEGER flag columns hold
    // only 0 or 1 when written through this method.
    long trueValue = (long) 1;
    long isGalileoBundleDb;
    if(model.isGalileoBundle) {
      isGalileoBundleDb = trueValue;
    } else {
      isGalileoBundleDb = (long) 0;
    }
    // isGalileoBundle goes to start+21; the remaining flags are at start+22, start+23, start+29
    // and start+32, with string columns between them.
    statement.bindLong(start + 21, isGalileoBundleDb);

    long zwaveEnabledDb;
    if(model.zwaveEnabled) {
      zwaveEnabledDb = trueValue;
    } else {
      zwaveEnabledDb = (long) 0;
    }
    statement.bindLong(start + 22, zwaveEnabledDb);

    long isHomeKitEnabledDb;
    if(model.isHomeKitEnabled) {
      isHomeKitEnabledDb = trueValue;
    } else {
      isHomeKitEnabledDb = (long) 0;
    }
    statement.bindLong(start + 23, isHomeKitEnabledDb);

    statement.bindString(start + 24, model.zwaveDSK);

    statement.bindString(start + 25, model.unityHostInfo);

    statement.bindString(start + 26, model.pubsubProtocol);

    statement.bindString(start + 27, model.pubsubURL);

    statement.bindString(start + 28, model.hostHardwareID);

    // Fourth flag, at start+29. Like the others it is tested directly, so only its truth decides
    // the stored 0 or 1.
    long integrationModeDb;
    if(model.integrationMode) {
      integrationModeDb = trueValue;
    } else {
      integrationModeDb = (long) 0;
    }
    statement.bindLong(start + 29, integrationModeDb);

    statement.bindString(start + 30, model.remoteOperateSecret);

    statement.bindString(start + 31, model.moduleSerialNumber);

    long accessScheduleAllowedDb;
    if(model.accessScheduleAllowed) {
      accessScheduleAllowedDb = trueValue;
    } else {
      accessScheduleAllowedDb = (long) 0;
    }
    statement.bindLong(start + 32, accessScheduleAllowedDb);

    statement.bindString(start + 33, model.moduleEnrollmentStatus);

    statement.bindString(start + 34, model.doorPositionSensorID);

    // Nested device info goes through its converter only when present; a null object binds null at
    // start+35.
    MatterDeviceInfo matterDeviceInfoModel = model.matterDeviceInfo;
    String matterDeviceInfoDb;
    if(matterDeviceInfoModel != null) {
      matterDeviceInfoDb = this.typeConverterMatterDeviceInfoConverter.getDBValue(matterDeviceInfoModel);
    } else {
      matterDeviceInfoDb = null;
    }
    statement.bindString(start + 35, matterDeviceInfoDb);

    MatterEnrollmentInfo matterEnrollmentInfoModel = model.matterEnrollmentInfo;
    String matterEnrollmentInfoDb;
    if(matterEnrollmentInfoModel != null) {
      matterEnrollmentInfoDb = this.typeConverterMatterEnrollmentInfoConverter.getDBValue(matterEnrollmentInfoModel);
    } else {
      matterEnrollmentInfoDb = null;
    }
    statement.bindString(start + 36, matterEnrollmentInfoDb);

    // createdAt is bound with bindLongOrNull, so a missing Instant becomes SQL NULL, which
    // loadFromCursor later passes to the converter as null.
    Instant createdAtInstant = model.createdAt;
    Long createdAtDb;
    if(createdAtInstant != null) {
      createdAtDb = this.typeConverterInstantLongConverter.getDBValue(createdAtInstant);
    } else {
      createdAtDb = null;
    }
    statement.bindLongOrNull(start + 37, createdAtDb);
  }

  /**
   * Schema: list, JSON and nested-object fields are TEXT, flags, type and createdAt are INTEGER,
   * and the only constraint is the single-column primary key on LockID. IF NOT EXISTS makes repeat
   * calls a no-op on an existing table.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LockData`(`sku` TEXT, `houseName` TEXT, `type` INTEGER, `LockID` TEXT, `HouseID` TEXT, `LockName` TEXT, `SerialNumber` TEXT, `currentFirmwareVersion` TEXT, `macAddress` TEXT, `pubsubChannel` TEXT, `ownerIDs` TEXT, `guestIDs` TEXT, `managedIDs` TEXT, `invitedIDs` TEXT, `invitedGuestIDs` TEXT, `ruleIDs` TEXT, `offlineKeys` TEXT, `parametersToSet` TEXT, `keypadID` TEXT, `timezone` TEXT, `isGalileoBundle` INTEGER, `zwaveEnabled` INTEGER, `isHomeKitEnabled` INTEGER, `zwaveDSK` TEXT, `unityHostInfo` TEXT, `pubsubProtocol` TEXT, `pubsubURL` TEXT, `hostHardwareID` TEXT, `integrationMode` INTEGER, `remoteOperateSecret` TEXT, `moduleSerialNumber` TEXT, `accessScheduleAllowed` INTEGER, `moduleEnrollmentStatus` TEXT, `doorPositionSensorID` TEXT, `matterDeviceInfo` TEXT, `matterEnrollmentInfo` TEXT, `createdAt` INTEGER, PRIMARY KEY(`LockID`))";
  }

  /**
   * ContentValues counterpart of bindToInsertStatement, keyed by backtick-quoted column names
   * instead of positions; booleans are put as int 1 or 0, and type falls back to 1 in the same
   * way.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LockData model) {
    values.put("`sku`", model.sku);

    values.put("`houseName`", model.houseName);

    // Unboxing is guarded, so a null type gives 1 instead of throwing a NullPointerException.
    Integer typeValue = model.type;
    int typeDb;
    if(typeValue != null) {
      typeDb = typeValue.intValue();
    } else {
      typeDb = 1;
    }
    values.put("`type`", typeDb);

    // Keys keep the same backticks as the SQL strings, e.g. "`LockID`", so they line up with the
    // quoted names in the creation query.
    values.put("`LockID`", model.LockID);

    values.put("`HouseID`", model.HouseID);

    values.put("`LockName`", model.LockName);

    values.put("`SerialNumber`", model.SerialNumber);

    values.put("`currentFirmwareVersion`", model.currentFirmwareVersion);

    values.put("`macAddress`", model.macAddress);

    values.put("`pubsubChannel`", model.pubsubChannel);

    // Same null-guarded conversion as the statement path; a null list puts a null String under its
    // key.
    List ownerIDsList = model.ownerIDs;
    String ownerIDsDb;
    if(ownerIDsList != null) {
      ownerIDsDb = this.typeConverterStringListConverter.getDBValue(ownerIDsList);
    } else {
      ownerIDsDb = null;
    }
    values.put("`ownerIDs`", ownerIDsDb);

    List guestIDsList = model.guestIDs;
    String guestIDsDb;
    if(guestIDsList != null) {
      guestIDsDb = this.typeConverterStringListConverter.getDBValue(guestIDsList);
    } else {
      guestIDsDb = null;
    }
    values.put("`guestIDs`", guestIDsDb);

    List managedIDsList = model.managedIDs;
    String managedIDsDb;
    if(managedIDsList != null) {
      managedIDsDb = this.typeConverterStringListConverter.getDBValue(managedIDsList);
    } else {
      managedIDsDb = null;
    }
    values.put("`managedIDs`", managedIDsDb);

    List invitedIDsList = model.invitedIDs;
    String invitedIDsDb;
    if(invitedIDsList != null) {
      invitedIDsDb = this.typeConverterStringListConverter.getDBValue(invitedIDsList);
    } else {
      invitedIDsDb = null;
    }
    values.put("`invitedIDs`", invitedIDsDb);

    List invitedGuestIDsList = model.invitedGuestIDs;
    String invitedGuestIDsDb;
    if(invitedGuestIDsList != null) {
      invitedGuestIDsDb = this.typeConverterStringListConverter.getDBValue(invitedGuestIDsList);
    } else {
      invitedGuestIDsDb = null;
    }
    values.put("`invitedGuestIDs`", invitedGuestIDsDb);

    List ruleIDsList = model.ruleIDs;
    String ruleIDsDb;
    if(ruleIDsList != null) {
      ruleIDsDb = this.typeConverterStringListConverter.getDBValue(ruleIDsList);
    } else {
      ruleIDsDb = null;
    }
    values.put("`ruleIDs`", ruleIDsDb);

    // offlineKeys again uses OfflineKeyConverter, so values written here and through
    // bindToInsertStatement take the same TEXT form.
    List offlineKeysList = model.offlineKeys;
    String offlineKeysDb;
    if(offlineKeysList != null) {
      offlineKeysDb = this.typeConverterOfflineKeyConverter.getDBValue(offlineKeysList);
    } else {
      offlineKeysDb = null;
    }
    values.put("`offlineKeys`", offlineKeysDb);

    JsonObject parametersToSetJson = model.parametersToSet;
    String parametersToSetDb;
    if(parametersToSetJson != null) {
      parametersToSetDb = this.typeConverterStringJsonConverter.getDBValue(parametersToSetJson);
    } else {
      parametersToSetDb = null;
    }
    values.put("`parametersToSet`", parametersToSetDb);

    values.put("`keypadID`", model.keypadID);

    values.put("`timezone`", model.timezone);

    // Flags are put as int here rather than long, but SQLite stores both as the same INTEGER
    // value, 1 or 0.
    int isGalileoBundleDb;
    if(model.isGalileoBundle) {
      isGalileoBundleDb = 1;
    } else {
      isGalileoBundleDb = 0;
    }
    values.put("`isGalileoBundle`", isGalileoBundleDb);

    int zwaveEnabledDb;
    if(model.zwaveEnabled) {
      zwaveEnabledDb = 1;
    } else {
      zwaveEnabledDb = 0;
    }
    values.put("`zwaveEnabled`", zwaveEnabledDb);

    int isHomeKitEnabledDb;
    if(model.isHomeKitEnabled) {
      isHomeKitEnabledDb = 1;
    } else {
      isHomeKitEnabledDb = 0;
    }
    values.put("`isHomeKitEnabled`", isHomeKitEnabledDb);

    values.put("`zwaveDSK`", model.zwaveDSK);

    values.put("`unityHostInfo`", model.unityHostInfo);

    values.put("`pubsubProtocol`", model.pubsubProtocol);

    values.put("`pubsubURL`", model.pubsubURL);

    values.put("`hostHardwareID`", model.hostHardwareID);

    int integrationModeDb;
    if(model.integrationMode) {
      integrationModeDb = 1;
    } else {
      integrationModeDb = 0;
    }
    values.put("`integrationMode`", integrationModeDb);

    values.put("`remoteOperateSecret`", model.remoteOperateSecret);

    values.put("`moduleSerialNumber`", model.moduleSerialNumber);

    int accessScheduleAllowedDb;
    if(model.accessScheduleAllowed) {
      accessScheduleAllowedDb = 1;
    } else {
      accessScheduleAllowedDb = 0;
    }
    values.put("`accessScheduleAllowed`", accessScheduleAllowedDb);

    values.put("`moduleEnrollmentStatus`", model.moduleEnrollmentStatus);

    values.put("`doorPositionSensorID`", model.doorPositionSensorID);

    // Nested objects are converted only when non-null, as in the other binders.
    MatterDeviceInfo matterDeviceInfoModel = model.matterDeviceInfo;
    String matterDeviceInfoDb;
    if(matterDeviceInfoModel != null) {
      matterDeviceInfoDb = this.typeConverterMatterDeviceInfoConverter.getDBValue(matterDeviceInfoModel);
    } else {
      matterDeviceInfoDb = null;
    }
    values.put("`matterDeviceInfo`", matterDeviceInfoDb);

    MatterEnrollmentInfo matterEnrollmentInfoModel = model.matterEnrollmentInfo;
    String matterEnrollmentInfoDb;
    if(matterEnrollmentInfoModel != null) {
      matterEnrollmentInfoDb = this.typeConverterMatterEnrollmentInfoConverter.getDBValue(matterEnrollmentInfoModel);
    } else {
      matterEnrollmentInfoDb = null;
    }
    values.put("`matterEnrollmentInfo`", matterEnrollmentInfoDb);

    // A null createdAt is put as a null Long, which leaves the column NULL in the row.
    Instant createdAtInstant = model.createdAt;
    Long createdAtDb;
    if(createdAtInstant != null) {
      createdAtDb = this.typeConverterInstantLongConverter.getDBValue(createdAtInstant);
    } else {
      createdAtDb = null;
    }
    values.put("`createdAt`", createdAtDb);
  }

  /**
   * Binds the 37 SET values at 1 to 37 with no offset, then binds LockID again at 38 for the WHERE
   * clause. Both bindings take the model's current LockID, so an update rewrites only the row that
   * already has that ID and cannot move a row to a new key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LockData model) {
    statement.bindString(1, model.sku);

    statement.bindString(2, model.houseName);

    // Same fallback of 1 for a null type as on insert, here at fixed position 3.
    Integer typeValue = model.type;
    if(typeValue != null) {
      statement.bindLong(3, typeValue);
    } else {
      statement.bindLong(3,(long) 1);
    }
    statement.bindString(4, model.LockID);

    statement.bindString(5, model.HouseID);

    statement.bindString(6, model.LockName);

    statement.bindString(7, model.SerialNumber);

    statement.bindString(8, model.currentFirmwareVersion);

    statement.bindString(9, model.macAddress);

    statement.bindString(10, model.pubsubChannel);

    // Position 11 here equals start+11 on insert with start 0, so the update and insert binders
    // share one layout for the SET part.
    List ownerIDsList = model.ownerIDs;
    String ownerIDsDb;
    if(ownerIDsList != null) {
      ownerIDsDb = this.typeConverterStringListConverter.getDBValue(ownerIDsList);
    } else {
      ownerIDsDb = null;
    }
    statement.bindString(11, ownerIDsDb);

    List guestIDsList = model.guestIDs;
    String guestIDsDb;
    if(guestIDsList != null) {
      guestIDsDb = this.typeConverterStringListConverter.getDBValue(guestIDsList);
    } else {
      guestIDsDb = null;
    }
    statement.bindString(12, guestIDsDb);

    List managedIDsList = model.managedIDs;
    String managedIDsDb;
    if(managedIDsList != null) {
      managedIDsDb = this.typeConverterStringListConverter.getDBValue(managedIDsList);
    } else {
      managedIDsDb = null;
    }
    statement.bindString(13, managedIDsDb);

    List invitedIDsList = model.invitedIDs;
    String invitedIDsDb;
    if(invitedIDsList != null) {
      invitedIDsDb = this.typeConverterStringListConverter.getDBValue(invitedIDsList);
    } else {
      invitedIDsDb = null;
    }
    statement.bindString(14, invitedIDsDb);

    List invitedGuestIDsList = model.invitedGuestIDs;
    String invitedGuestIDsDb;
    if(invitedGuestIDsList != null) {
      invitedGuestIDsDb = this.typeConverterStringListConverter.getDBValue(invitedGuestIDsList);
    } else {
      invitedGuestIDsDb = null;
    }
    statement.bindString(15, invitedGuestIDsDb);

    List ruleIDsList = model.ruleIDs;
    String ruleIDsDb;
    if(ruleIDsList != null) {
      ruleIDsDb = this.typeConverterStringListConverter.getDBValue(ruleIDsList);
    } else {
      ruleIDsDb = null;
    }
    statement.bindString(16, ruleIDsDb);

    // Converted through OfflineKeyConverter at position 17, the same slot it takes on insert with
    // start 0.
    List offlineKeysList = model.offlineKeys;
    String offlineKeysDb;
    if(offlineKeysList != null) {
      offlineKeysDb = this.typeConverterOfflineKeyConverter.getDBValue(offlineKeysList);
    } else {
      offlineKeysDb = null;
    }
    statement.bindString(17, offlineKeysDb);

    JsonObject parametersToSetJson = model.parametersToSet;
    String parametersToSetDb;
    if(parametersToSetJson != null) {
      parametersToSetDb = this.typeConverterStringJsonConverter.getDBValue(parametersToSetJson);
    } else {
      parametersToSetDb = null;
    }
    statement.bindString(18, parametersToSetDb);

    statement.bindString(19, model.keypadID);

    statement.bindString(20, model.timezone);

    // Flag encoding repeats the insert statement's: true gives 1 and false gives 0.
    long trueValue = (long) 1;
    long isGalileoBundleDb;
    if(model.isGalileoBundle) {
      isGalileoBundleDb = trueValue;
    } else {
      isGalileoBundleDb = (long) 0;
    }
    statement.bindLong(21, isGalileoBundleDb);

    long zwaveEnabledDb;
    if(model.zwaveEnabled) {
      zwaveEnabledDb = trueValue;
    } else {
      zwaveEnabledDb = (long) 0;
    }
    statement.bindLong(22, zwaveEnabledDb);

    long isHomeKitEnabledDb;
    if(model.isHomeKitEnabled) {
      isHomeKitEnabledDb = trueValue;
    } else {
      isHomeKitEnabledDb = (long) 0;
    }
    statement.bindLong(23, isHomeKitEnabledDb);

    statement.bindString(24, model.zwaveDSK);

    statement.bindString(25, model.unityHostInfo);

    statement.bindString(26, model.pubsubProtocol);

    statement.bindString(27, model.pubsubURL);

    statement.bindString(28, model.hostHardwareID);

    long integrationModeDb;
    if(model.integrationMode) {
      integrationModeDb = trueValue;
    } else {
      integrationModeDb = (long) 0;
    }
    statement.bindLong(29, integrationModeDb);

    statement.bindString(30, model.remoteOperateSecret);

    statement.bindString(31, model.moduleSerialNumber);

    // Fifth and last flag, at position 32, between the two module string columns at 31 and 33.
    long accessScheduleAllowedDb;
    if(model.accessScheduleAllowed) {
      accessScheduleAllowedDb = trueValue;
    } else {
      accessScheduleAllowedDb = (long) 0;
    }
    statement.bindLong(32, accessScheduleAllowedDb);

    statement.bindString(33, model.moduleEnrollmentStatus);

    statement.bindString(34, model.doorPositionSensorID);

    MatterDeviceInfo matterDeviceInfoModel = model.matterDeviceInfo;
    String matterDeviceInfoDb;
    if(matterDeviceInfoModel != null) {
      matterDeviceInfoDb = this.typeConverterMatterDeviceInfoConverter.getDBValue(matterDeviceInfoModel);
    } else {
      matterDeviceInfoDb = null;
    }
    statement.bindString(35, matterDeviceInfoDb);

    // Enrollment info at 36, converted only when present, like the device info at 35.
    MatterEnrollmentInfo matterEnrollmentInfoModel = model.matterEnrollmentInfo;
    String matterEnrollmentInfoDb;
    if(matterEnrollmentInfoModel != null) {
      matterEnrollmentInfoDb = this.typeConverterMatterEnrollmentInfoConverter.getDBValue(matterEnrollmentInfoModel);
    } else {
      matterEnrollmentInfoDb = null;
    }
    statement.bindString(36, matterEnrollmentInfoDb);

    Instant createdAtInstant = model.createdAt;
    Long createdAtDb;
    if(createdAtInstant != null) {
      createdAtDb = this.typeConverterInstantLongConverter.getDBValue(createdAtInstant);
    } else {
      createdAtDb = null;
    }
    // Position 37 is the last SET value; the next binding fills the WHERE placeholder.
    statement.bindLongOrNull(37, createdAtDb);

    // Fills the WHERE `LockID`=? placeholder of getUpdateStatementQuery. It reuses the model's
    // key, so the value bound at 4 and this one are always equal.
    statement.bindString(38, model.LockID);
  }

  /**
   * Binds only the key, matching the single placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LockData model) {
    statement.bindString(1, model.LockID);
  }

  @Override
  public final boolean exists(LockData model, DatabaseWrapper wrapper) {
    // Runs a SELECT COUNT limited by the primary-key clause on the given wrapper and reports
    // whether any row came back, so each call hits the database.
    return SQLite.selectCountOf().from(LockData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Fills an existing instance from the cursor's current row by column name. Column order in the
   * cursor does not matter, and columns missing from a partial projection fall back to defaults
   * instead of failing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, LockData instance) {
    // getStringOrDefault falls back to the cursor's default string when the column is absent or
    // NULL, so text fields need no index check here.
    instance.sku = cursor.getStringOrDefault("sku");

    instance.houseName = cursor.getStringOrDefault("houseName");

    // A NULL or missing type reads as 1, the same default the write paths use.
    Integer value = cursor.getIntOrDefault("type", 1);

    instance.type = value;

    instance.LockID = cursor.getStringOrDefault("LockID");

    instance.HouseID = cursor.getStringOrDefault("HouseID");

    instance.LockName = cursor.getStringOrDefault("LockName");

    instance.SerialNumber = cursor.getStringOrDefault("SerialNumber");

    instance.currentFirmwareVersion = cursor.getStringOrDefault("currentFirmwareVersion");

    instance.macAddress = cursor.getStringOrDefault("macAddress");

    instance.pubsubChannel = cursor.getStringOrDefault("pubsubChannel");

    // getColumnIndex returns -1 when the projection lacks the column. That case and a NULL value
    // both call the converter with null, so the field gets whatever the converter yields for null
    // rather than a fixed null.
    int indexownerIDs = cursor.getColumnIndex("ownerIDs");
    if(indexownerIDs != -1 && !cursor.isNull(indexownerIDs)) {
      instance.ownerIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexownerIDs));
    } else {
      instance.ownerIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    int indexguestIDs = cursor.getColumnIndex("guestIDs");
    if(indexguestIDs != -1 && !cursor.isNull(indexguestIDs)) {
      instance.guestIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexguestIDs));
    } else {
      instance.guestIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    int indexmanagedIDs = cursor.getColumnIndex("managedIDs");
    if(indexmanagedIDs != -1 && !cursor.isNull(indexmanagedIDs)) {
      instance.managedIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexmanagedIDs));
    } else {
      instance.managedIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    int indexinvitedIDs = cursor.getColumnIndex("invitedIDs");
    if(indexinvitedIDs != -1 && !cursor.isNull(indexinvitedIDs)) {
      instance.invitedIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexinvitedIDs));
    } else {
      instance.invitedIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    int indexinvitedGuestIDs = cursor.getColumnIndex("invitedGuestIDs");
    if(indexinvitedGuestIDs != -1 && !cursor.isNull(indexinvitedGuestIDs)) {
      instance.invitedGuestIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexinvitedGuestIDs));
    } else {
      instance.invitedGuestIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    int indexruleIDs = cursor.getColumnIndex("ruleIDs");
    if(indexruleIDs != -1 && !cursor.isNull(indexruleIDs)) {
      instance.ruleIDs = this.typeConverterStringListConverter.getModelValue(cursor.getString(indexruleIDs));
    } else {
      instance.ruleIDs = this.typeConverterStringListConverter.getModelValue(null);
    }

    // Offline keys are read back with the converter that wrote them, so the TEXT form only has to
    // round-trip through OfflineKeyConverter.
    int indexofflineKeys = cursor.getColumnIndex("offlineKeys");
    if(indexofflineKeys != -1 && !cursor.isNull(indexofflineKeys)) {
      instance.offlineKeys = this.typeConverterOfflineKeyConverter.getModelValue(cursor.getString(indexofflineKeys));
    } else {
      instance.offlineKeys = this.typeConverterOfflineKeyConverter.getModelValue(null);
    }

    // The JSON text goes back through StringJsonConverter; a NULL column still calls
    // getModelValue(null).
    int indexparametersToSet = cursor.getColumnIndex("parametersToSet");
    if(indexparametersToSet != -1 && !cursor.isNull(indexparametersToSet)) {
      instance.parametersToSet = this.typeConverterStringJsonConverter.getModelValue(cursor.getString(indexparametersToSet));
    } else {
      instance.parametersToSet = this.typeConverterStringJsonConverter.getModelValue(null);
    }

    instance.keypadID = cursor.getStringOrDefault("keypadID");

    instance.timezone = cursor.getStringOrDefault("timezone");

    // The null check comes first, so a NULL or absent flag becomes false instead of being read
    // through getBoolean.
    int indexisGalileoBundle = cursor.getColumnIndex("isGalileoBundle");
    if(indexisGalileoBundle != -1 && !cursor.isNull(indexisGalileoBundle)) {
      instance.isGalileoBundle = cursor.getBoolean(indexisGalileoBundle);
    } else {
      instance.isGalileoBundle = false;
    }

    int indexzwaveEnabled = cursor.getColumnIndex("zwaveEnabled");
    if(indexzwaveEnabled != -1 && !cursor.isNull(indexzwaveEnabled)) {
      instance.zwaveEnabled = cursor.getBoolean(indexzwaveEnabled);
    } else {
      instance.zwaveEnabled = false;
    }

    int indexisHomeKitEnabled = cursor.getColumnIndex("isHomeKitEnabled");
    if(indexisHomeKitEnabled != -1 && !cursor.isNull(indexisHomeKitEnabled)) {
      instance.isHomeKitEnabled = cursor.getBoolean(indexisHomeKitEnabled);
    } else {
      instance.isHomeKitEnabled = false;
    }

    instance.zwaveDSK = cursor.getStringOrDefault("zwaveDSK");

    instance.unityHostInfo = cursor.getStringOrDefault("unityHostInfo");

    instance.pubsubProtocol = cursor.getStringOrDefault("pubsubProtocol");

    instance.pubsubURL = cursor.getStringOrDefault("pubsubURL");

    instance.hostHardwareID = cursor.getStringOrDefault("hostHardwareID");

    // Same guarded read for integrationMode; a row written through any binder here holds 0 or 1.
    int indexintegrationMode = cursor.getColumnIndex("integrationMode");
    if(indexintegrationMode != -1 && !cursor.isNull(indexintegrationMode)) {
      instance.integrationMode = cursor.getBoolean(indexintegrationMode);
    } else {
      instance.integrationMode = false;
    }

    instance.remoteOperateSecret = cursor.getStringOrDefault("remoteOperateSecret");

    instance.moduleSerialNumber = cursor.getStringOrDefault("moduleSerialNumber");

    int indexaccessScheduleAllowed = cursor.getColumnIndex("accessScheduleAllowed");
    if(indexaccessScheduleAllowed != -1 && !cursor.isNull(indexaccessScheduleAllowed)) {
      instance.accessScheduleAllowed = cursor.getBoolean(indexaccessScheduleAllowed);
    } else {
      instance.accessScheduleAllowed = false;
    }

    instance.moduleEnrollmentStatus = cursor.getStringOrDefault("moduleEnrollmentStatus");

    instance.doorPositionSensorID = cursor.getStringOrDefault("doorPositionSensorID");

    // Nested objects are rebuilt from TEXT by the same converter instances the binders used.
    int indexmatterDeviceInfo = cursor.getColumnIndex("matterDeviceInfo");
    if(indexmatterDeviceInfo != -1 && !cursor.isNull(indexmatterDeviceInfo)) {
      instance.matterDeviceInfo = this.typeConverterMatterDeviceInfoConverter.getModelValue(cursor.getString(indexmatterDeviceInfo));
    } else {
      instance.matterDeviceInfo = this.typeConverterMatterDeviceInfoConverter.getModelValue(null);
    }

    int indexmatterEnrollmentInfo = cursor.getColumnIndex("matterEnrollmentInfo");
    if(indexmatterEnrollmentInfo != -1 && !cursor.isNull(indexmatterEnrollmentInfo)) {
      instance.matterEnrollmentInfo = this.typeConverterMatterEnrollmentInfoConverter.getModelValue(cursor.getString(indexmatterEnrollmentInfo));
    } else {
      instance.matterEnrollmentInfo = this.typeConverterMatterEnrollmentInfoConverter.getModelValue(null);
    }

    // The stored INTEGER is read with getLong and turned back into an Instant. A NULL createdAt
    // written by bindLongOrNull arrives here as getModelValue(null).
    int indexcreatedAt = cursor.getColumnIndex("createdAt");
    if(indexcreatedAt != -1 && !cursor.isNull(indexcreatedAt)) {
      instance.createdAt = this.typeConverterInstantLongConverter.getModelValue(cursor.getLong(indexcreatedAt));
    } else {
      instance.createdAt = this.typeConverterInstantLongConverter.getModelValue(null);
    }
  }

  /**
   * Builds the key condition from LockID only; exists relies on this clause to pick out one row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(LockData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(LockID.eq(model.LockID));
    return clause;
  }

  /**
   * Maps a column name to its Property. The switch compares exact backtick-quoted strings, so the
   * name is first passed through QueryBuilder.quoteIfNeeded, and a name that does not come out in
   * that form matches no case.
   */
  @Override
  public final Property getProperty(String columnName) {
    String quotedName = QueryBuilder.quoteIfNeeded(columnName);
    switch(quotedName) {
    case "`ruleIDs`":
      return ruleIDs;
    case "`doorPositionSensorID`":
      return doorPositionSensorID;
    case "`parametersToSet`":
      return parametersToSet;
    case "`guestIDs`":
      return guestIDs;
    case "`LockName`":
      return LockName;
    case "`hostHardwareID`":
      return hostHardwareID;
    case "`remoteOperateSecret`":
      return remoteOperateSecret;
    case "`matterEnrollmentInfo`":
      return matterEnrollmentInfo;
    case "`keypadID`":
      return keypadID;
    case "`HouseID`":
      return HouseID;
    case "`accessScheduleAllowed`":
      return accessScheduleAllowed;
    case "`isHomeKitEnabled`":
      return isHomeKitEnabled;
    case "`zwaveDSK`":
      return zwaveDSK;
    case "`pubsubProtocol`":
      return pubsubProtocol;
    case "`unityHostInfo`":
      return unityHostInfo;
    case "`invitedGuestIDs`":
      return invitedGuestIDs;
    case "`invitedIDs`":
      return invitedIDs;
    case "`moduleEnrollmentStatus`":
      return moduleEnrollmentStatus;
    case "`pubsubURL`":
      return pubsubURL;
    case "`currentFirmwareVersion`":
      return currentFirmwareVersion;
    case "`matterDeviceInfo`":
      return matterDeviceInfo;
    case "`offlineKeys`":
      return offlineKeys;
    case "`isGalileoBundle`":
      return isGalileoBundle;
    case "`managedIDs`":
      return managedIDs;
    case "`sku`":
      return sku;
    case "`macAddress`":
      return macAddress;
    case "`timezone`":
      return timezone;
    case "`moduleSerialNumber`":
      return moduleSerialNumber;
    case "`pubsubChannel`":
      return pubsubChannel;
    case "`ownerIDs`":
      return ownerIDs;
    case "`zwaveEnabled`":
      return zwaveEnabled;
    case "`type`":
      return type;
    case "`LockID`":
      return LockID;
    case "`SerialNumber`":
      return SerialNumber;
    case "`createdAt`":
      return createdAt;
    case "`integrationMode`":
      return integrationMode;
    case "`houseName`":
      return houseName;
    // Any name outside the 37 columns, such as one from another table, ends here with an
    // IllegalArgumentException rather than a null result.
    default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Prepared INSERT with 37 placeholders, filled by bindToInsertStatement from start+1 onward.
   * There is no OR clause, so inserting a second row with an existing LockID violates the primary
   * key.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LockData`(`sku`,`houseName`,`type`,`LockID`,`HouseID`,`LockName`,`SerialNumber`,`currentFirmwareVersion`,`macAddress`,`pubsubChannel`,`ownerIDs`,`guestIDs`,`managedIDs`,`invitedIDs`,`invitedGuestIDs`,`ruleIDs`,`offlineKeys`,`parametersToSet`,`keypadID`,`timezone`,`isGalileoBundle`,`zwaveEnabled`,`isHomeKitEnabled`,`zwaveDSK`,`unityHostInfo`,`pubsubProtocol`,`pubsubURL`,`hostHardwareID`,`integrationMode`,`remoteOperateSecret`,`moduleSerialNumber`,`accessScheduleAllowed`,`moduleEnrollmentStatus`,`doorPositionSensorID`,`matterDeviceInfo`,`matterEnrollmentInfo`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Every column, including LockID itself, is rewritten; the 38th placeholder picks the row.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LockData` SET `sku`=?,`houseName`=?,`type`=?,`LockID`=?,`HouseID`=?,`LockName`=?,`SerialNumber`=?,`currentFirmwareVersion`=?,`macAddress`=?,`pubsubChannel`=?,`ownerIDs`=?,`guestIDs`=?,`managedIDs`=?,`invitedIDs`=?,`invitedGuestIDs`=?,`ruleIDs`=?,`offlineKeys`=?,`parametersToSet`=?,`keypadID`=?,`timezone`=?,`isGalileoBundle`=?,`zwaveEnabled`=?,`isHomeKitEnabled`=?,`zwaveDSK`=?,`unityHostInfo`=?,`pubsubProtocol`=?,`pubsubURL`=?,`hostHardwareID`=?,`integrationMode`=?,`remoteOperateSecret`=?,`moduleSerialNumber`=?,`accessScheduleAllowed`=?,`moduleEnrollmentStatus`=?,`doorPositionSensorID`=?,`matterDeviceInfo`=?,`matterEnrollmentInfo`=?,`createdAt`=? WHERE `LockID`=?";
  }

  /**
   * Removes at most one row, since LockID is the primary key of the table.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LockData` WHERE `LockID`=?";
  }
}
