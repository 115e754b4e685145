/*
 * Implements a Room database whose schema version is 14 and holds eight tables: rules, keypad,
 * bridge and doorbell capabilities, a device-id mapping table, and a three-table lock user and
 * credential cache. Room calls createOpenHelper once, and the delegate built there decides the
 * next step. It creates every table on a new file and drops them all on a destructive migration.
 * On each open it checks every table against the expected layout and starts the invalidation
 * tracker. The same eight table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a table added or renamed in one of these must
 * change in all five. Each DAO accessor lazily builds one DAO instance and caches it in a volatile
 * field, using double-checked locking on this object.
 */
package com.bradalia.luna.database.device_properties;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AutoMigrationFour;
import unnamed.AutoMigrationOne;
import unnamed.AutoMigrationThree;
import unnamed.AutoMigrationTwo;
import unnamed.BridgeCapabilitiesDaoImpl;
import unnamed.CapabilitiesDao;
import unnamed.DoorbellCapabilitiesDao;
import unnamed.DoorbellCapabilitiesDao_Impl;
import unnamed.EmptyClassListProvider;
import unnamed.EventDao;
import unnamed.GoogleHomeDeviceDao;
import unnamed.GoogleHomeDeviceDaoImpl;
import unnamed.KeypadCapabilitiesDao;
import unnamed.KeypadCapabilitiesDaoImpl;
import unnamed.LockUserCacheDao;
import unnamed.LockUserCacheDaoImpl;

/**
 * Concrete database class handed to the app by Room's builder. Its five volatile fields cache DAO
 * instances, and its overridden hooks describe the schema to Room's open helper, migration
 * machinery and invalidation tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DevicePropertiesDatabase_Impl extends DevicePropertiesDatabase {
  // Cache for the BridgeCapabilitiesDaoImpl returned by keypadCapabilitiesDao(). It is volatile so
  // that a thread reading it outside the lock sees either null or a fully constructed instance.
  public volatile CapabilitiesDao capabilitiesDao;

  // Cache for the DoorbellCapabilitiesDao_Impl returned by bridgeCapabilitiesDao(). It is volatile
  // for the same unlocked fast-path read.
  public volatile DoorbellCapabilitiesDao doorbellCapabilitiesDao;

  // Cache for the GoogleHomeDeviceDaoImpl returned by doorbellCapabilitiesDao(). Only that
  // accessor writes it, and only while holding the lock on this object.
  public volatile GoogleHomeDeviceDao googleHomeDeviceDao;

  // Cache for the LockUserCacheDaoImpl returned by lockUserCredentialCacheDao(). Only that
  // accessor assigns it.
  public volatile LockUserCacheDao lockUserCacheDao;

  // Cache for the KeypadCapabilitiesDaoImpl returned by lockUserCacheDao(). Only that accessor
  // assigns it.
  public volatile KeypadCapabilitiesDao keypadCapabilitiesDao;

  // Empties all eight tables but keeps their structure. It then compacts the file, so the deleted
  // rows stop taking disk space and stop lingering in the write-ahead log.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries. A
    // large delete followed by VACUUM can block for a long time.
    super.assertNotMainThread();
    // The writable handle is taken before the transaction begins because the finally block runs
    // the checkpoint and VACUUM directly on it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction. If any statement throws, none of the deletions are
      // committed and the tables keep their rows.
      super.beginTransaction();
      // The schema declares no foreign keys, so the order of these deletes does not matter for
      // constraint checks.
      _db.execSQL("DELETE FROM `rules`");
      _db.execSQL("DELETE FROM `keypadCapabilities`");
      _db.execSQL("DELETE FROM `bridgeEntityCapabilities`");
      _db.execSQL("DELETE FROM `DoorbellCapabilitiesEntity`");
      _db.execSQL("DELETE FROM `GoogleHomeDevice`");
      _db.execSQL("DELETE FROM `LockUserCacheInfo`");
      _db.execSQL("DELETE FROM `LockUserCache`");
      _db.execSQL("DELETE FROM `LockUserCredentialCache`");
      // Without this mark, endTransaction would roll back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. Because this
      // sits in finally, the checkpoint and VACUUM below still run after a failed delete.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file before the vacuum. Only
      // the side effect matters, so the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction only closed the nested level, inTransaction stays true, and
      // compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the tracker that notifies observers when any of the eight listed tables changes. Both
  // maps are empty because this schema defines no full-text shadow tables and no views.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly. A table missing here would be written
    // without notifying its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rules","keypadCapabilities","bridgeEntityCapabilities","DoorbellCapabilitiesEntity","GoogleHomeDevice","LockUserCacheInfo","LockUserCache","LockUserCredentialCache");
  }

  // Builds the SQLite open helper that Room uses for every connection. The delegate below supplies
  // create, drop, open and validation steps, and the two hash strings let RoomOpenHelper tell
  // whether the stored schema matches this code.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The 14 passed to the delegate is the schema version. An existing file with a lower version
    // goes through migrations, or is dropped and recreated when destructive fallback is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rules` (`ruleID` TEXT NOT NULL, `type` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `duration` INTEGER NOT NULL, `recurrence` TEXT, `timezone` TEXT, PRIMARY KEY(`ruleID`))");
        // Columns added after the first eight are nullable and carry DEFAULT clauses, so rows that
        // existed before those columns were added still get a value. For example, an older row
        // gets otaVersion 1 and xSlotMin and xSlotMax of -1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keypadCapabilities` (`keypadSerialNumber` TEXT NOT NULL, `supportsPinCodes` INTEGER NOT NULL, `supportsKeyTags` INTEGER NOT NULL, `supportsFingerprintCredential` INTEGER NOT NULL, `pinLengthMin` INTEGER NOT NULL, `pinLengthMax` INTEGER NOT NULL, `usesSlots` INTEGER NOT NULL, `isStandAlone` INTEGER NOT NULL, `alexaModelName` TEXT DEFAULT '', `supportsDoorbellButtonPush` INTEGER DEFAULT 0, `otaVersion` INTEGER DEFAULT 1, `settingsVersion` TEXT DEFAULT '', `xSlotMin` INTEGER DEFAULT -1, `xSlotMax` INTEGER DEFAULT -1, PRIMARY KEY(`keypadSerialNumber`))");
        // setupTypeSupported is TEXT NOT NULL with no default. Every insert must supply it, or
        // SQLite rejects the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bridgeEntityCapabilities` (`bridgeSerialNumber` TEXT NOT NULL, `numberOfDevicesSupported` INTEGER NOT NULL, `standAlone` INTEGER NOT NULL, `supportsQR` INTEGER NOT NULL, `setupTypeSupported` TEXT NOT NULL, `wifiFrequencies` TEXT DEFAULT '', PRIMARY KEY(`bridgeSerialNumber`))");
        // Most flag columns default to 0, but supportsAugustChime defaults to 1. An old row
        // without that value therefore reads as true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DoorbellCapabilitiesEntity` (`doorbellSerialNumber` TEXT NOT NULL, `setupIP` TEXT, `hasDock` INTEGER DEFAULT 0, `hasFloodlight` INTEGER DEFAULT 0, `canDisableWiredChime` INTEGER DEFAULT 0, `supportsPowerModes` INTEGER DEFAULT 0, `supportsImageQualityAdjustment` INTEGER DEFAULT 0, `hasIntegratedBridge` INTEGER DEFAULT 0, `supportsAugustChime` INTEGER DEFAULT 1, `videoAspectRatio` TEXT, `videoFormatOptions` TEXT, `batteryPoweredOnly` INTEGER DEFAULT 0, `hasReplaceableFaceplate` INTEGER DEFAULT 0, `motionSensitivityBounds` TEXT, `minVoltage` INTEGER, `resetPatternType` INTEGER, `installationInstructionsUrl` TEXT, `troubleshootingUrl` TEXT, `type` TEXT, `supportsWAC` INTEGER DEFAULT 0, `aiModule` INTEGER DEFAULT 0, `hasClientCertificate` INTEGER DEFAULT 0, `localStorage` INTEGER DEFAULT 0, `marsAuthMechanism` TEXT, `ringButton` INTEGER DEFAULT 0, `softAPVersion` INTEGER DEFAULT 0, `tcpKeepAlive` INTEGER DEFAULT 0, PRIMARY KEY(`doorbellSerialNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoogleHomeDevice` (`deviceId` TEXT NOT NULL, `googleDeviceId` TEXT NOT NULL, `googleStructureId` TEXT, `registeredAt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockUserCacheInfo` (`deviceId` TEXT NOT NULL, `tableVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `userCount` INTEGER NOT NULL, `credentialCount` INTEGER NOT NULL, `serverTableVersion` INTEGER, `serverSyncAt` INTEGER, PRIMARY KEY(`deviceId`))");
        // The composite key allows one row per user slot per device. For example, (d1, 3) and (d1,
        // 4) can coexist, but a second (d1, 3) conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockUserCache` (`deviceId` TEXT NOT NULL, `userSlot` INTEGER NOT NULL, `userInfo` TEXT, `tableVersion` INTEGER NOT NULL, `credentialCount` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `userSlot`))");
        // The key is device, credential type and credential slot, so each typed slot maps to one
        // row. userSlot is an ordinary column here, and several credentials may point at the same
        // user slot.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LockUserCredentialCache` (`deviceId` TEXT NOT NULL, `credentialType` TEXT NOT NULL, `credentialSlot` INTEGER NOT NULL, `userSlot` INTEGER NOT NULL, `userUniqueId` INTEGER NOT NULL, `userTableVersion` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `credentialType`, `credentialSlot`))");
        // Room's bookkeeping table. The fixed id 42 plus INSERT OR REPLACE keeps it at a single
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same first string passed to RoomOpenHelper below. On later opens the
        // stored value is compared with it, and a difference means the on-disk schema is not the
        // one this code expects.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99eae29b699586aa6f7e847872a83c9a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `rules`");
        _db.execSQL("DROP TABLE IF EXISTS `keypadCapabilities`");
        _db.execSQL("DROP TABLE IF EXISTS `bridgeEntityCapabilities`");
        _db.execSQL("DROP TABLE IF EXISTS `DoorbellCapabilitiesEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `GoogleHomeDevice`");
        _db.execSQL("DROP TABLE IF EXISTS `LockUserCacheInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LockUserCache`");
        _db.execSQL("DROP TABLE IF EXISTS `LockUserCredentialCache`");
        // mCallbacks stays null when no callback was added to the builder, so the loop is guarded.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker starts because the tracker installs its triggers
        // through this connection. User callbacks then run with tracking already active.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before migrations alter tables. This schema declares no
        // full-text tables, so there are none to drop unless an older version created some.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        // Each column is given by name, SQL type, not-null flag, primary-key position (0 when not
        // in the key) and default SQL text. For example, ruleID becomes TEXT, not null, position
        // 1, no default.
        final HashMap<String, TableInfo.Column> _columnsRules = new HashMap<String, TableInfo.Column>(7);
        _columnsRules.put("ruleID", new TableInfo.Column("ruleID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("recurrence", new TableInfo.Column("recurrence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the table must also have none. An index added by
        // hand to the file would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRules = new TableInfo("rules", _columnsRules, _foreignKeysRules, _indicesRules);
        // Reads the actual column, foreign-key and index layout of the table from SQLite.
        final TableInfo _existingRules = TableInfo.read(_db, "rules");
        // On a mismatch, the message holds both layouts so the differing column can be found by
        // comparing the Expected and Found text.
        if (!_infoRules.equals(_existingRules)) {
          return new RoomOpenHelper.ValidationResult(false, "rules(com.bradalia.luna.model.intermediary.RuleData).\n"
                  + " Expected:\n" + _infoRules + "\n"
                  + " Found:\n" + _existingRules);
        }
        final HashMap<String, TableInfo.Column> _columnsKeypadCapabilities = new HashMap<String, TableInfo.Column>(14);
        _columnsKeypadCapabilities.put("keypadSerialNumber", new TableInfo.Column("keypadSerialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("supportsPinCodes", new TableInfo.Column("supportsPinCodes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("supportsKeyTags", new TableInfo.Column("supportsKeyTags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("supportsFingerprintCredential", new TableInfo.Column("supportsFingerprintCredential", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("pinLengthMin", new TableInfo.Column("pinLengthMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("pinLengthMax", new TableInfo.Column("pinLengthMax", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("usesSlots", new TableInfo.Column("usesSlots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("isStandAlone", new TableInfo.Column("isStandAlone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here on, each default string must match the DEFAULT clause in createAllTables.
        // Changing one side alone makes every existing database fail validation on open.
        _columnsKeypadCapabilities.put("alexaModelName", new TableInfo.Column("alexaModelName", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("supportsDoorbellButtonPush", new TableInfo.Column("supportsDoorbellButtonPush", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("otaVersion", new TableInfo.Column("otaVersion", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("settingsVersion", new TableInfo.Column("settingsVersion", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // "-1" matches DEFAULT -1 in the CREATE statement for both slot bounds.
        _columnsKeypadCapabilities.put("xSlotMin", new TableInfo.Column("xSlotMin", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsKeypadCapabilities.put("xSlotMax", new TableInfo.Column("xSlotMax", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeypadCapabilities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeypadCapabilities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeypadCapabilities = new TableInfo("keypadCapabilities", _columnsKeypadCapabilities, _foreignKeysKeypadCapabilities, _indicesKeypadCapabilities);
        final TableInfo _existingKeypadCapabilities = TableInfo.read(_db, "keypadCapabilities");
        if (!_infoKeypadCapabilities.equals(_existingKeypadCapabilities)) {
          return new RoomOpenHelper.ValidationResult(false, "keypadCapabilities(com.bradalia.luna.database.devices.KeypadCapabilitiesEntity).\n"
                  + " Expected:\n" + _infoKeypadCapabilities + "\n"
                  + " Found:\n" + _existingKeypadCapabilities);
        }
        final HashMap<String, TableInfo.Column> _columnsBridgeEntityCapabilities = new HashMap<String, TableInfo.Column>(6);
        _columnsBridgeEntityCapabilities.put("bridgeSerialNumber", new TableInfo.Column("bridgeSerialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBridgeEntityCapabilities.put("numberOfDevicesSupported", new TableInfo.Column("numberOfDevicesSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBridgeEntityCapabilities.put("standAlone", new TableInfo.Column("standAlone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBridgeEntityCapabilities.put("supportsQR", new TableInfo.Column("supportsQR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBridgeEntityCapabilities.put("setupTypeSupported", new TableInfo.Column("setupTypeSupported", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBridgeEntityCapabilities.put("wifiFrequencies", new TableInfo.Column("wifiFrequencies", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBridgeEntityCapabilities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBridgeEntityCapabilities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBridgeEntityCapabilities = new TableInfo("bridgeEntityCapabilities", _columnsBridgeEntityCapabilities, _foreignKeysBridgeEntityCapabilities, _indicesBridgeEntityCapabilities);
        final TableInfo _existingBridgeEntityCapabilities = TableInfo.read(_db, "bridgeEntityCapabilities");
        if (!_infoBridgeEntityCapabilities.equals(_existingBridgeEntityCapabilities)) {
          return new RoomOpenHelper.ValidationResult(false, "bridgeEntityCapabilities(com.bradalia.luna.database.devices.deviceCapabilities.BridgeCapabilitiesEntity).\n"
                  + " Expected:\n" + _infoBridgeEntityCapabilities + "\n"
                  + " Found:\n" + _existingBridgeEntityCapabilities);
        }
        // Twenty-seven columns: only doorbellSerialNumber is in the key, and the rest are
        // nullable, with defaults matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDoorbellCapabilitiesEntity = new HashMap<String, TableInfo.Column>(27);
        _columnsDoorbellCapabilitiesEntity.put("doorbellSerialNumber", new TableInfo.Column("doorbellSerialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("setupIP", new TableInfo.Column("setupIP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("hasDock", new TableInfo.Column("hasDock", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("hasFloodlight", new TableInfo.Column("hasFloodlight", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("canDisableWiredChime", new TableInfo.Column("canDisableWiredChime", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("supportsPowerModes", new TableInfo.Column("supportsPowerModes", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("supportsImageQualityAdjustment", new TableInfo.Column("supportsImageQualityAdjustment", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("hasIntegratedBridge", new TableInfo.Column("hasIntegratedBridge", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("supportsAugustChime", new TableInfo.Column("supportsAugustChime", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("videoAspectRatio", new TableInfo.Column("videoAspectRatio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("videoFormatOptions", new TableInfo.Column("videoFormatOptions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("batteryPoweredOnly", new TableInfo.Column("batteryPoweredOnly", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("hasReplaceableFaceplate", new TableInfo.Column("hasReplaceableFaceplate", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("motionSensitivityBounds", new TableInfo.Column("motionSensitivityBounds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("minVoltage", new TableInfo.Column("minVoltage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("resetPatternType", new TableInfo.Column("resetPatternType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("installationInstructionsUrl", new TableInfo.Column("installationInstructionsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("troubleshootingUrl", new TableInfo.Column("troubleshootingUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("supportsWAC", new TableInfo.Column("supportsWAC", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("aiModule", new TableInfo.Column("aiModule", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("hasClientCertificate", new TableInfo.Column("hasClientCertificate", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("localStorage", new TableInfo.Column("localStorage", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("marsAuthMechanism", new TableInfo.Column("marsAuthMechanism", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("ringButton", new TableInfo.Column("ringButton", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("softAPVersion", new TableInfo.Column("softAPVersion", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDoorbellCapabilitiesEntity.put("tcpKeepAlive", new TableInfo.Column("tcpKeepAlive", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoorbellCapabilitiesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoorbellCapabilitiesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDoorbellCapabilitiesEntity = new TableInfo("DoorbellCapabilitiesEntity", _columnsDoorbellCapabilitiesEntity, _foreignKeysDoorbellCapabilitiesEntity, _indicesDoorbellCapabilitiesEntity);
        final TableInfo _existingDoorbellCapabilitiesEntity = TableInfo.read(_db, "DoorbellCapabilitiesEntity");
        if (!_infoDoorbellCapabilitiesEntity.equals(_existingDoorbellCapabilitiesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DoorbellCapabilitiesEntity(com.bradalia.luna.database.devices.deviceCapabilities.doorbell.DoorbellCapabilitiesEntity).\n"
                  + " Expected:\n" + _infoDoorbellCapabilitiesEntity + "\n"
                  + " Found:\n" + _existingDoorbellCapabilitiesEntity);
        }
        // registeredAt and sync are not null with no default, which matches the CREATE statement
        // above.
        final HashMap<String, TableInfo.Column> _columnsGoogleHomeDevice = new HashMap<String, TableInfo.Column>(5);
        _columnsGoogleHomeDevice.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoogleHomeDevice.put("googleDeviceId", new TableInfo.Column("googleDeviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoogleHomeDevice.put("googleStructureId", new TableInfo.Column("googleStructureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoogleHomeDevice.put("registeredAt", new TableInfo.Column("registeredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoogleHomeDevice.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoogleHomeDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoogleHomeDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoogleHomeDevice = new TableInfo("GoogleHomeDevice", _columnsGoogleHomeDevice, _foreignKeysGoogleHomeDevice, _indicesGoogleHomeDevice);
        final TableInfo _existingGoogleHomeDevice = TableInfo.read(_db, "GoogleHomeDevice");
        if (!_infoGoogleHomeDevice.equals(_existingGoogleHomeDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "GoogleHomeDevice(com.bradalia.luna.database.device_properties.entity.GoogleHomeDeviceEntity).\n"
                  + " Expected:\n" + _infoGoogleHomeDevice + "\n"
                  + " Found:\n" + _existingGoogleHomeDevice);
        }
        // serverTableVersion and serverSyncAt are the only nullable columns in this table, so a
        // row can exist before any server sync values are known.
        final HashMap<String, TableInfo.Column> _columnsLockUserCacheInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsLockUserCacheInfo.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("tableVersion", new TableInfo.Column("tableVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("userCount", new TableInfo.Column("userCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("credentialCount", new TableInfo.Column("credentialCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("serverTableVersion", new TableInfo.Column("serverTableVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCacheInfo.put("serverSyncAt", new TableInfo.Column("serverSyncAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockUserCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockUserCacheInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockUserCacheInfo = new TableInfo("LockUserCacheInfo", _columnsLockUserCacheInfo, _foreignKeysLockUserCacheInfo, _indicesLockUserCacheInfo);
        final TableInfo _existingLockUserCacheInfo = TableInfo.read(_db, "LockUserCacheInfo");
        if (!_infoLockUserCacheInfo.equals(_existingLockUserCacheInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LockUserCacheInfo(com.bradalia.luna.database.device_properties.entity.LockUserCacheInfo).\n"
                  + " Expected:\n" + _infoLockUserCacheInfo + "\n"
                  + " Found:\n" + _existingLockUserCacheInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsLockUserCache = new HashMap<String, TableInfo.Column>(5);
        _columnsLockUserCache.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 makes userSlot the second part of the composite key, after deviceId.
        _columnsLockUserCache.put("userSlot", new TableInfo.Column("userSlot", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCache.put("userInfo", new TableInfo.Column("userInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCache.put("tableVersion", new TableInfo.Column("tableVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCache.put("credentialCount", new TableInfo.Column("credentialCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockUserCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockUserCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockUserCache = new TableInfo("LockUserCache", _columnsLockUserCache, _foreignKeysLockUserCache, _indicesLockUserCache);
        final TableInfo _existingLockUserCache = TableInfo.read(_db, "LockUserCache");
        if (!_infoLockUserCache.equals(_existingLockUserCache)) {
          return new RoomOpenHelper.ValidationResult(false, "LockUserCache(com.bradalia.luna.database.device_properties.entity.LockUserCacheEntity).\n"
                  + " Expected:\n" + _infoLockUserCache + "\n"
                  + " Found:\n" + _existingLockUserCache);
        }
        final HashMap<String, TableInfo.Column> _columnsLockUserCredentialCache = new HashMap<String, TableInfo.Column>(6);
        _columnsLockUserCredentialCache.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCredentialCache.put("credentialType", new TableInfo.Column("credentialType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCredentialCache.put("credentialSlot", new TableInfo.Column("credentialSlot", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 0 keeps userSlot out of this table's key, unlike in LockUserCache.
        _columnsLockUserCredentialCache.put("userSlot", new TableInfo.Column("userSlot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCredentialCache.put("userUniqueId", new TableInfo.Column("userUniqueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockUserCredentialCache.put("userTableVersion", new TableInfo.Column("userTableVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockUserCredentialCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockUserCredentialCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockUserCredentialCache = new TableInfo("LockUserCredentialCache", _columnsLockUserCredentialCache, _foreignKeysLockUserCredentialCache, _indicesLockUserCredentialCache);
        final TableInfo _existingLockUserCredentialCache = TableInfo.read(_db, "LockUserCredentialCache");
        if (!_infoLockUserCredentialCache.equals(_existingLockUserCredentialCache)) {
          return new RoomOpenHelper.ValidationResult(false, "LockUserCredentialCache(com.bradalia.luna.database.device_properties.entity.LockUserCredentialCacheEntity).\n"
                  + " Expected:\n" + _infoLockUserCredentialCache + "\n"
                  + " Found:\n" + _existingLockUserCredentialCache);
        }
        // Reached only when all eight tables matched, which lets RoomOpenHelper finish opening and
        // call onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "99eae29b699586aa6f7e847872a83c9a", "ae67879a907fb244862fbff8bda9c63f");
    // The file name comes from Room's configuration, and the callback built above drives creation,
    // migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration builds the concrete helper, so the caller picks the SQLite
    // implementation while this class supplies only the schema logic.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Supplies Room's generated migrations in list order. The spec map is ignored because none of
  // these migrations needs a spec instance.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new AutoMigrationOne());
    _autoMigrations.add(new AutoMigrationTwo());
    _autoMigrations.add(new AutoMigrationThree());
    _autoMigrations.add(new AutoMigrationFour());
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, which tells Room that no AutoMigrationSpec instances have to be supplied to the
    // builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the list of type converter classes it needs. Room uses this map
    // to check that every needed converter was provided when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventDao.class, EmptyClassListProvider.emptyClassList());
    _typeConvertersMap.put(KeypadCapabilitiesDao.class, KeypadCapabilitiesDaoImpl.getDependencies());
    _typeConvertersMap.put(CapabilitiesDao.class, BridgeCapabilitiesDaoImpl.emptyClassList());
    _typeConvertersMap.put(DoorbellCapabilitiesDao.class, DoorbellCapabilitiesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GoogleHomeDeviceDao.class, GoogleHomeDeviceDaoImpl.emptyClassList());
    _typeConvertersMap.put(LockUserCacheDao.class, LockUserCacheDaoImpl.getEmptyClassList());
    return _typeConvertersMap;
  }

  // Returns one shared CapabilitiesDao built as a BridgeCapabilitiesDaoImpl. The unlocked check
  // serves later calls quickly, while the check inside the lock stops two racing threads from each
  // creating an instance.
  @Override
  public CapabilitiesDao keypadCapabilitiesDao() {
    if (capabilitiesDao != null) {
      return capabilitiesDao;
    } else {
      // The lock is on this database object, shared with the other DAO accessors. Only first-time
      // creation contends for it.
      synchronized(this) {
        // Checked again under the lock because another thread may have assigned the field between
        // the outer check and acquiring the lock.
        if(capabilitiesDao == null) {
          capabilitiesDao = new BridgeCapabilitiesDaoImpl(this);
        }
        return capabilitiesDao;
      }
    }
  }

  // Returns the cached DoorbellCapabilitiesDao, creating a DoorbellCapabilitiesDao_Impl on first
  // use with the same double-checked locking.
  @Override
  public DoorbellCapabilitiesDao bridgeCapabilitiesDao() {
    if (doorbellCapabilitiesDao != null) {
      return doorbellCapabilitiesDao;
    } else {
      synchronized(this) {
        if(doorbellCapabilitiesDao == null) {
          doorbellCapabilitiesDao = new DoorbellCapabilitiesDao_Impl(this);
        }
        return doorbellCapabilitiesDao;
      }
    }
  }

  // Returns the cached GoogleHomeDeviceDao, creating a GoogleHomeDeviceDaoImpl on first use with
  // the same double-checked locking.
  @Override
  public GoogleHomeDeviceDao doorbellCapabilitiesDao() {
    if (googleHomeDeviceDao != null) {
      return googleHomeDeviceDao;
    } else {
      synchronized(this) {
        if(googleHomeDeviceDao == null) {
          googleHomeDeviceDao = new GoogleHomeDeviceDaoImpl(this);
        }
        return googleHomeDeviceDao;
      }
    }
  }

  // Returns the cached KeypadCapabilitiesDao, creating a KeypadCapabilitiesDaoImpl on first use.
  // The instance is stored in the keypadCapabilitiesDao field.
  @Override
  public KeypadCapabilitiesDao lockUserCacheDao() {
    if (keypadCapabilitiesDao != null) {
      return keypadCapabilitiesDao;
    } else {
      synchronized(this) {
        if(keypadCapabilitiesDao == null) {
          keypadCapabilitiesDao = new KeypadCapabilitiesDaoImpl(this);
        }
        return keypadCapabilitiesDao;
      }
    }
  }

  // Returns the cached LockUserCacheDao, creating a LockUserCacheDaoImpl on first use. The
  // instance is stored in the lockUserCacheDao field.
  @Override
  public LockUserCacheDao lockUserCredentialCacheDao() {
    if (lockUserCacheDao != null) {
      return lockUserCacheDao;
    } else {
      synchronized(this) {
        if(lockUserCacheDao == null) {
          lockUserCacheDao = new LockUserCacheDaoImpl(this);
        }
        return lockUserCacheDao;
      }
    }
  }
}
