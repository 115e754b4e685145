/*
 * Supplies the Room database behind DeviceCapabilityDatabase: a single `DeviceCapability` table
 * with one row per device serial and 49 nullable capability columns. createOpenHelper hands Room a
 * delegate that creates, drops and validates that table and notifies registered callbacks. When
 * the database opens, the delegate stores the handle in mDatabase and starts the invalidation
 * tracker, which createInvalidationTracker sets up to watch this one table. The DAO is made lazily
 * on first request and then shared; clearAllTables empties the table and compacts the file.
 */
package com.bradalia.luna.database;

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

import unnamed.DeviceCapabilityDao;
import unnamed.DeviceCapabilityDao_Impl;

/**
 * Concrete database that Room instantiates; the schema text, the validation map and the identity
 * hash below describe the same table and must be kept in step.
 */
public final class DeviceCapabilityDatabase_Impl extends DeviceCapabilityDatabase {
    /**
     * Lazily created DAO; volatile so the unlocked null check in getDeviceCapabilityDao sees a
     * fully published instance.
     */
    public volatile DeviceCapabilityDao _deviceCapabilityDao;

    @Override // androidx.room.RoomDatabase
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // Schema version 6 goes to the delegate, and the two hash strings go to RoomOpenHelper,
        // which compares them with the hash stored in room_master_table when the file opens.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column names contain literal double-colon prefixes (lock::, lock::hostLock::,
                // doorbell::) and are quoted with backticks for that reason; onValidateSchema
                // looks them up by exactly these names, so a rename here without the same rename
                // there fails validation on open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DeviceCapability` (`deviceSerial` TEXT NOT NULL, `lock::lockType` INTEGER, `lock::supportsBLE` INTEGER, `lock::numConcurrentBLE` INTEGER, `lock::supportsDoorSense` INTEGER, `lock::supportsZWave` INTEGER, `lock::supportsHomekit` INTEGER, `lock::autoLock` TEXT, `lock::hasSpeaker` INTEGER, `lock::hasRTC` INTEGER, `lock::hasLEDs` INTEGER, `lock::supportsScheduledSmartAlerts` INTEGER, `lock::isStandalone` INTEGER, `lock::integratedHardwareProfiles` TEXT, `lock::validAccessories` TEXT, `lock::hasIntegratedDeadbolt` INTEGER, `lock::primaryInstallInstructions` TEXT, `lock::magnetInstallInstructions` TEXT, `lock::hasIntegratedWiFi` INTEGER, `lock::wifiFrequency` TEXT, `lock::batteryType` TEXT, `lock::lockPositionDetection` TEXT, `lock::calibrationType` TEXT, `lock::hasQRCode` INTEGER, `lock::chipset` TEXT, `lock::hostLock::hasInsideLED` INTEGER, `lock::hostLock::supportedLanguages` TEXT, `lock::hostLock::supportsWrongCodeLimit` INTEGER, `lock::hostLock::supportsShutdownTime` INTEGER, `lock::hostLock::supportedVolumes` TEXT, `lock::hostLock::supportsOneTouchLock` INTEGER, `lock::hostLock::hasModelNumber` INTEGER, `lock::hostLock::hasSerialNumber` INTEGER, `lock::hostLock::hasKeypad` INTEGER, `lock::hostLock::hasIntegratedDeadbolt` INTEGER, `lock::hostLock::usesKeyCodeSlots` INTEGER, `lock::hostLock::operatingModes` TEXT, `lock::hostLock::hostInstallInstructions` TEXT, `lock::hostLock::moduleInstallInstructions` TEXT, `lock::hostLock::magnetInstallInstructions` TEXT, `doorbell::hasDock` INTEGER, `doorbell::hasFloodlight` INTEGER, `doorbell::canManageIndoorChime` INTEGER, `doorbell::supportsBLE` INTEGER, `doorbell::supportsChime` INTEGER, `doorbell::resolutionQuality` TEXT, `doorbell::isBatteryPowered` INTEGER, `doorbell::minVoltage` REAL, `doorbell::installInstructionsURL` TEXT, `doorbell::troubleshootingURL` TEXT, PRIMARY KEY(`deviceSerial`))");
                // Room keeps its schema identity in this side table, separate from app data.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id plus INSERT OR REPLACE keep a single row, so re-running creation
                // overwrites the stored hash rather than adding a second one; the value equals the
                // first hash passed to RoomOpenHelper below.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cae8ae4abf604fbd9a9b2c96bf057e18')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops the only data table and leaves room_master_table in place; listeners are
                // told afterwards so they can react to the lost data.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DeviceCapability`");
                // mCallbacks is null when no callback was registered on the builder, hence the
                // null check before iterating here and in onCreate and onOpen.
                List<RoomDatabase.Callback> list = DeviceCapabilityDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs after a brand-new file's tables exist, so callbacks may insert seed rows
                // into `DeviceCapability`.
                List<RoomDatabase.Callback> list = DeviceCapabilityDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // The handle is stored before the tracker is set up and before callbacks run, so
                // both work against the opened database.
                DeviceCapabilityDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                // Sets up change tracking on this connection so observers of `DeviceCapability`
                // are notified of writes.
                DeviceCapabilityDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List<RoomDatabase.Callback> list = DeviceCapabilityDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS sync triggers before migration steps alter tables; this schema
                // declares no FTS table, so normally nothing is dropped.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // No work after migration; validation happens separately in onValidateSchema.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected layout, one entry per created column: 1 key plus 24 lock, 15 hostLock
                // and 10 doorbell columns gives the 50 used as initial capacity.
                HashMap hashMap = new HashMap(50);
                // Only deviceSerial is NOT NULL and is at primary-key position 1; every other
                // entry passes false and 0, meaning nullable and not part of the key.
                hashMap.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, 1));
                hashMap.put("lock::lockType", new TableInfo.Column("lock::lockType", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::supportsBLE", new TableInfo.Column("lock::supportsBLE", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::numConcurrentBLE", new TableInfo.Column("lock::numConcurrentBLE", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::supportsDoorSense", new TableInfo.Column("lock::supportsDoorSense", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::supportsZWave", new TableInfo.Column("lock::supportsZWave", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::supportsHomekit", new TableInfo.Column("lock::supportsHomekit", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::autoLock", new TableInfo.Column("lock::autoLock", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hasSpeaker", new TableInfo.Column("lock::hasSpeaker", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hasRTC", new TableInfo.Column("lock::hasRTC", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hasLEDs", new TableInfo.Column("lock::hasLEDs", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::supportsScheduledSmartAlerts", new TableInfo.Column("lock::supportsScheduledSmartAlerts", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::isStandalone", new TableInfo.Column("lock::isStandalone", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::integratedHardwareProfiles", new TableInfo.Column("lock::integratedHardwareProfiles", "TEXT", false, 0, null, 1));
                hashMap.put("lock::validAccessories", new TableInfo.Column("lock::validAccessories", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hasIntegratedDeadbolt", new TableInfo.Column("lock::hasIntegratedDeadbolt", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::primaryInstallInstructions", new TableInfo.Column("lock::primaryInstallInstructions", "TEXT", false, 0, null, 1));
                hashMap.put("lock::magnetInstallInstructions", new TableInfo.Column("lock::magnetInstallInstructions", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hasIntegratedWiFi", new TableInfo.Column("lock::hasIntegratedWiFi", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::wifiFrequency", new TableInfo.Column("lock::wifiFrequency", "TEXT", false, 0, null, 1));
                hashMap.put("lock::batteryType", new TableInfo.Column("lock::batteryType", "TEXT", false, 0, null, 1));
                hashMap.put("lock::lockPositionDetection", new TableInfo.Column("lock::lockPositionDetection", "TEXT", false, 0, null, 1));
                hashMap.put("lock::calibrationType", new TableInfo.Column("lock::calibrationType", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hasQRCode", new TableInfo.Column("lock::hasQRCode", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::chipset", new TableInfo.Column("lock::chipset", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::hasInsideLED", new TableInfo.Column("lock::hostLock::hasInsideLED", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::supportedLanguages", new TableInfo.Column("lock::hostLock::supportedLanguages", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::supportsWrongCodeLimit", new TableInfo.Column("lock::hostLock::supportsWrongCodeLimit", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::supportsShutdownTime", new TableInfo.Column("lock::hostLock::supportsShutdownTime", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::supportedVolumes", new TableInfo.Column("lock::hostLock::supportedVolumes", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::supportsOneTouchLock", new TableInfo.Column("lock::hostLock::supportsOneTouchLock", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::hasModelNumber", new TableInfo.Column("lock::hostLock::hasModelNumber", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::hasSerialNumber", new TableInfo.Column("lock::hostLock::hasSerialNumber", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::hasKeypad", new TableInfo.Column("lock::hostLock::hasKeypad", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::hasIntegratedDeadbolt", new TableInfo.Column("lock::hostLock::hasIntegratedDeadbolt", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::usesKeyCodeSlots", new TableInfo.Column("lock::hostLock::usesKeyCodeSlots", "INTEGER", false, 0, null, 1));
                hashMap.put("lock::hostLock::operatingModes", new TableInfo.Column("lock::hostLock::operatingModes", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::hostInstallInstructions", new TableInfo.Column("lock::hostLock::hostInstallInstructions", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::moduleInstallInstructions", new TableInfo.Column("lock::hostLock::moduleInstallInstructions", "TEXT", false, 0, null, 1));
                hashMap.put("lock::hostLock::magnetInstallInstructions", new TableInfo.Column("lock::hostLock::magnetInstallInstructions", "TEXT", false, 0, null, 1));
                hashMap.put("doorbell::hasDock", new TableInfo.Column("doorbell::hasDock", "INTEGER", false, 0, null, 1));
                hashMap.put("doorbell::hasFloodlight", new TableInfo.Column("doorbell::hasFloodlight", "INTEGER", false, 0, null, 1));
                hashMap.put("doorbell::canManageIndoorChime", new TableInfo.Column("doorbell::canManageIndoorChime", "INTEGER", false, 0, null, 1));
                hashMap.put("doorbell::supportsBLE", new TableInfo.Column("doorbell::supportsBLE", "INTEGER", false, 0, null, 1));
                hashMap.put("doorbell::supportsChime", new TableInfo.Column("doorbell::supportsChime", "INTEGER", false, 0, null, 1));
                hashMap.put("doorbell::resolutionQuality", new TableInfo.Column("doorbell::resolutionQuality", "TEXT", false, 0, null, 1));
                hashMap.put("doorbell::isBatteryPowered", new TableInfo.Column("doorbell::isBatteryPowered", "INTEGER", false, 0, null, 1));
                // The only REAL column; all other non-key columns are INTEGER or TEXT, and a type
                // change in the CREATE statement must be mirrored here.
                hashMap.put("doorbell::minVoltage", new TableInfo.Column("doorbell::minVoltage", "REAL", false, 0, null, 1));
                hashMap.put("doorbell::installInstructionsURL", new TableInfo.Column("doorbell::installInstructionsURL", "TEXT", false, 0, null, 1));
                hashMap.put("doorbell::troubleshootingURL", new TableInfo.Column("doorbell::troubleshootingURL", "TEXT", false, 0, null, 1));
                // Empty foreign-key and index sets mean the on-disk table must have no foreign
                // keys or indices, or the comparison fails.
                TableInfo tableInfo = new TableInfo("DeviceCapability", hashMap, new HashSet(0), new HashSet(0));
                // Reads the layout the table actually has in the file so it can be compared column
                // by column with the expected one.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "DeviceCapability");
                if (!tableInfo.equals(read)) {
                    // A false result makes opening fail; the message prints expected and found
                    // layouts side by side, e.g. a column missing from the file shows up only
                    // under Expected.
                    return new RoomOpenHelper.ValidationResult(false, "DeviceCapability(com.bradalia.luna.model.capability.DeviceCapability).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cae8ae4abf604fbd9a9b2c96bf057e18", "4823284b15e24e93c545f878f6757b58");
        // The callback built above is passed to the factory from the configuration, together with
        // the configured context and file name.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(callback).build());
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Only `DeviceCapability` is tracked; the two empty maps mean there are no shadow tables
        // and no views to map onto it.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "DeviceCapability");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Rejects calls on the main thread unless the configuration allows them, since the delete
        // and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction so it either removes every row or none.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `DeviceCapability`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally releases it even when the delete throws; without
            // setTransactionSuccessful having run, it rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes the deleted pages back to the main file first, so the
            // following VACUUM can reclaim their space.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open, for example when this is called from one.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.bradalia.luna.database.DeviceCapabilityDatabase
    public DeviceCapabilityDao getDeviceCapabilityDao() {
        DeviceCapabilityDao deviceCapabilityDao;
        // Fast path: once created, the DAO is returned without taking the lock.
        if (this._deviceCapabilityDao != null) {
            return this._deviceCapabilityDao;
        }
        synchronized (this) {
            // Re-checked under the lock so two threads racing past the first check still create
            // only one DAO.
            if (this._deviceCapabilityDao == null) {
                this._deviceCapabilityDao = new DeviceCapabilityDao_Impl(this);
            }
            // Read inside the synchronized block so the returned value is the instance that is
            // actually stored.
            deviceCapabilityDao = this._deviceCapabilityDao;
        }
        return deviceCapabilityDao;
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Room uses this map to check that each type converter the DAO needs was supplied; the
        // list comes from the DAO implementation itself.
        hashMap.put(DeviceCapabilityDao.class, DeviceCapabilityDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are supplied, so version changes rely on manually added migrations or
        // on destructive migration, which ends in dropAllTables above.
        return new ArrayList();
    }
}
