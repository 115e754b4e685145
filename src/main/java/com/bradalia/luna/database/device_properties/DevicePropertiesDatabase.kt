/*
 * Room database at version 14 over eight entities, whose columns the two converter classes
 * translate to and from storage types. The companion defines hand-written SQL steps, each a
 * Migration bound to a start and end version, and getAllMigrations gathers the registered ones
 * into an array. Room then chains these steps to lift an older file to version 14 and checks the
 * resulting tables against the entities. Several steps drop and recreate tables, so an upgrade
 * through them discards the cached rows instead of converting them.
 */
package com.bradalia.luna.database.device_properties

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bradalia.luna.model.intermediary.RuleData
import unnamed.BridgeCapabilitiesEntity
import unnamed.CapabilitiesDao
import unnamed.Converters
import unnamed.DoorbellCapabilitiesDao
import unnamed.DoorbellCapabilitiesEntity
import unnamed.GoogleHomeDeviceDao
import unnamed.GoogleHomeDeviceEntity
import unnamed.KeypadCapabilitiesDao
import unnamed.KeypadCapabilitiesEntity
import unnamed.LockUserCacheConverters
import unnamed.LockUserCacheDao
import unnamed.LockUserCacheEntity
import unnamed.LockUserCacheInfo
import unnamed.LockUserCredentialCache

/**
 * Auto migrations are generated from exported schema files, so exportSchema must be true (with the
 * schemas present) whenever autoMigrations is used; see the note in the annotation.
 */
@Database(
    version = 14,
    entities = [
        RuleData::class,
        KeypadCapabilitiesEntity::class,
        BridgeCapabilitiesEntity::class,
        DoorbellCapabilitiesEntity::class,
        GoogleHomeDeviceEntity::class,
        LockUserCacheInfo::class,
        LockUserCacheEntity::class,
        LockUserCredentialCache::class
    ],
    // The app declared autoMigrations 3->4, 9->10, 11->12 and 13->14; Room generates them only from
    // the exported schemas of those versions, which the tree does not hold (kapt: "Schema import
    // directory was not provided"). Left out: a fresh install creates version 14 directly; the
    // manual migrations below stay (3->4 among them); upgrades across the other three steps are open.
    exportSchema = false
)
/**
 * Both converter classes apply to every entity and DAO of this database.
 */
@TypeConverters(Converters::class, LockUserCacheConverters::class)
abstract class DevicePropertiesDatabase: RoomDatabase() {
    companion object {
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF EXISTS makes this a no-op on a file that never had the table.
                database.execSQL("DROP TABLE IF EXISTS pins")
            }
        }
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Column names, types and NOT NULL flags must match what Room expects for the
                // entity, since Room validates the table after migrating and fails on a mismatch.
                database.execSQL("CREATE TABLE IF NOT EXISTS keypadCapabilities (`keypadSerialNumber` TEXT NOT NULL, `supportsPinCodes` INTEGER NOT NULL, `supportsKeyTags` INTEGER NOT NULL, `supportsFingerprintCredential` INTEGER NOT NULL, `pinLengthMin` INTEGER NOT NULL, `pinLengthMax` INTEGER NOT NULL, `usesSlots` INTEGER NOT NULL, `isStandAlone` INTEGER NOT NULL, PRIMARY KEY(`keypadSerialNumber`))")
            }
        }
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates the bridge table under the name bridgeCapabilities; the 4-to-5 step
                // replaces it.
                database.execSQL("CREATE TABLE IF NOT EXISTS bridgeCapabilities (`bridgeSerialNumber` TEXT NOT NULL, `numberOfDevicesSupported` INTEGER NOT NULL, `standAlone` INTEGER NOT NULL, `supportsQR` INTEGER NOT NULL, setupTypeSupported TEXT NOT NULL, PRIMARY KEY(`bridgeSerialNumber`))")
            }
        }

        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The old bridge rows are discarded rather than copied. bridgeEntityCapabilities
                // starts empty, so the added wifiFrequencies column's '' default touches no
                // existing row.
                database.execSQL("DROP TABLE IF EXISTS bridgeCapabilities")
                database.execSQL("CREATE TABLE IF NOT EXISTS bridgeEntityCapabilities (`bridgeSerialNumber` TEXT NOT NULL, `numberOfDevicesSupported` INTEGER NOT NULL, `standAlone` INTEGER NOT NULL, `supportsQR` INTEGER NOT NULL, setupTypeSupported TEXT NOT NULL, PRIMARY KEY(`bridgeSerialNumber`))")
                database.execSQL(
                    "ALTER TABLE bridgeEntityCapabilities ADD COLUMN `wifiFrequencies` TEXT DEFAULT ''"
                )

            }
        }
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are nullable because none is NOT NULL. Existing keypad rows get ''
                // for alexaModelName, 0 for supportsDoorbellButtonPush and 1 for otaVersion.
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `alexaModelName` TEXT DEFAULT ''" )
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `supportsDoorbellButtonPush` INTEGER DEFAULT 0" )
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `otaVersion` INTEGER DEFAULT 1" )
            }
        }

        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing keypad rows receive an empty settingsVersion.
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `settingsVersion` TEXT DEFAULT ''" )
            }
        }
        
        private val migration7To8Doorbell = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Builds the doorbell table with videoFormatOptions NOT NULL. IF NOT EXISTS leaves
                // any existing table with its earlier definition.
                database.execSQL("CREATE TABLE IF NOT EXISTS doorbellCapabilitiesEntity (`doorbellSerialNumber` TEXT NOT NULL, `setupIP` TEXT , `hasDock` INTEGER DEFAULT 0, `hasFloodlight` INTEGER DEFAULT 0, `canDisableWiredChime` INTEGER DEFAULT 0, `supportsPowerModes` INTEGER DEFAULT 0, `supportsImageQualityAdjustment` INTEGER DEFAULT 0, `hasIntegratedBridge` INTEGER DEFAULT 0,`supportsAugustChime` INTEGER DEFAULT 1,`videoAspectRatio` TEXT,`videoFormatOptions` TEXT NOT NULL, `batteryPoweredOnly` DEFAULT 0,`hasReplaceableFaceplate` DEFAULT 0,`motionSensitivityBounds` TEXT,`minVoltage` INTEGER,`resetPatternType` INTEGER,`installationInstructionsUrl` TEXT , `troubleshootingUrl`  TEXT, `type` TEXT,`supportsWAC`  INTEGER DEFAULT 0, `aiModule` INTEGER DEFAULT 0, `hasClientCertificate` INTEGER DEFAULT 0, `localStorage` INTEGER DEFAULT 0, `marsAuthMechanism` TEXT, `ringButton` INTEGER DEFAULT 0, `softAPVersion` INTEGER DEFAULT 0, `tcpKeepAlive` INTEGER DEFAULT 0, PRIMARY KEY(`doorbellSerialNumber`))")
            }
        }

        private val migration7To8Keypad = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing keypad rows get -1 in both xSlotMin and xSlotMax.
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `xSlotMin` INTEGER DEFAULT -1" )
                database.execSQL ("ALTER TABLE keypadCapabilities ADD COLUMN `xSlotMax` INTEGER DEFAULT -1" )
            }
        }

        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The doorbell table again, but with videoFormatOptions nullable and INTEGER types
                // on batteryPoweredOnly and hasReplaceableFaceplate. IF NOT EXISTS keeps an
                // existing table as it was, so a table created by the 7-to-8 doorbell definition
                // would keep its old columns.
                database.execSQL("CREATE TABLE IF NOT EXISTS doorbellCapabilitiesEntity (`doorbellSerialNumber` TEXT NOT NULL, `setupIP` TEXT , `hasDock` INTEGER DEFAULT 0, `hasFloodlight` INTEGER DEFAULT 0, `canDisableWiredChime` INTEGER DEFAULT 0, `supportsPowerModes` INTEGER DEFAULT 0, `supportsImageQualityAdjustment` INTEGER DEFAULT 0, `hasIntegratedBridge` INTEGER DEFAULT 0,`supportsAugustChime` INTEGER DEFAULT 1,`videoAspectRatio` TEXT,`videoFormatOptions` TEXT , `batteryPoweredOnly` INTEGER DEFAULT 0,`hasReplaceableFaceplate` INTEGER DEFAULT 0,`motionSensitivityBounds` TEXT,`minVoltage` INTEGER,`resetPatternType` INTEGER,`installationInstructionsUrl` TEXT , `troubleshootingUrl`  TEXT, `type` TEXT,`supportsWAC`  INTEGER DEFAULT 0, `aiModule` INTEGER DEFAULT 0, `hasClientCertificate` INTEGER DEFAULT 0, `localStorage` INTEGER DEFAULT 0, `marsAuthMechanism` TEXT, `ringButton` INTEGER DEFAULT 0, `softAPVersion` INTEGER DEFAULT 0, `tcpKeepAlive` INTEGER DEFAULT 0, PRIMARY KEY(`doorbellSerialNumber`))")
            }
        }

        private val migration10To11 = object : Migration(10,11){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping and recreating makes the doorbell table's definition the same whichever
                // earlier create produced it, at the cost of all doorbell rows. Without IF EXISTS
                // the table must already exist.
                database.execSQL("DROP TABLE doorbellCapabilitiesEntity")
                database.execSQL("CREATE TABLE doorbellCapabilitiesEntity (`doorbellSerialNumber` TEXT NOT NULL, `setupIP` TEXT , `hasDock` INTEGER DEFAULT 0, `hasFloodlight` INTEGER DEFAULT 0, `canDisableWiredChime` INTEGER DEFAULT 0, `supportsPowerModes` INTEGER DEFAULT 0, `supportsImageQualityAdjustment` INTEGER DEFAULT 0, `hasIntegratedBridge` INTEGER DEFAULT 0,`supportsAugustChime` INTEGER DEFAULT 1,`videoAspectRatio` TEXT,`videoFormatOptions` TEXT , `batteryPoweredOnly` INTEGER DEFAULT 0,`hasReplaceableFaceplate` INTEGER DEFAULT 0,`motionSensitivityBounds` TEXT,`minVoltage` INTEGER,`resetPatternType` INTEGER,`installationInstructionsUrl` TEXT , `troubleshootingUrl`  TEXT, `type` TEXT,`supportsWAC`  INTEGER DEFAULT 0, `aiModule` INTEGER DEFAULT 0, `hasClientCertificate` INTEGER DEFAULT 0, `localStorage` INTEGER DEFAULT 0, `marsAuthMechanism` TEXT, `ringButton` INTEGER DEFAULT 0, `softAPVersion` INTEGER DEFAULT 0, `tcpKeepAlive` INTEGER DEFAULT 0, PRIMARY KEY(`doorbellSerialNumber`))")
                // SQLite rejects ADD COLUMN for a name already present, and the catch swallows
                // that. Both statements share one try, so if the first fails the second is not
                // attempted.
                try {
                    database.execSQL("ALTER TABLE keypadCapabilities ADD COLUMN `xSlotMin` INTEGER DEFAULT -1")
                    database.execSQL("ALTER TABLE keypadCapabilities ADD COLUMN `xSlotMax` INTEGER DEFAULT -1")
                } catch (e: Exception) {
                    // the columns may already exist
                }
            }
        }

        private val migration12To13 = object : Migration(12, 13){
            override fun migrate(db: SupportSQLiteDatabase) {
                // The 12-to-13 step empties the whole lock user cache. Two tables are recreated
                // without their rows, LockUserCache now keyed by the pair (deviceId, userSlot),
                // and LockUserCredentialCache is cleared in place. The plain DROP TABLE statements
                // need both tables present, or execSQL throws.
                db.execSQL("DROP TABLE LockUserCacheInfo")
                db.execSQL("CREATE TABLE `LockUserCacheInfo` (`deviceId` TEXT NOT NULL, `tableVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `userCount` INTEGER NOT NULL, `credentialCount` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))")
                db.execSQL("DROP TABLE LockUserCache")
                db.execSQL("CREATE TABLE `LockUserCache` (`deviceId` TEXT NOT NULL, `userSlot` INTEGER NOT NULL, `userInfo` TEXT, `tableVersion` INTEGER NOT NULL, `credentialCount` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `userSlot`))")
                db.execSQL("DELETE FROM LockUserCredentialCache")
            }
        }

        /**
         * The getters return the same companion instances on each call. migration3To4 and
         * migration12To13 have no getter and are reached only through getAllMigrations.
         */
        fun getMigration1To2() = migration1To2
        fun getMigration2To3() = migration2To3
        fun getMigration4To5() = migration4To5
        fun getMigration5To6() = migration5To6
        fun getMigration6To7() = migration6To7
        fun getMigration7To8Keypad() = migration7To8Keypad
        fun getMigration8To9() = migration8To9
        fun getMigration10To11() = migration10To11

        /**
         * A new array is built on every call. Room chooses steps by their start and end versions,
         * so listing order does not set the run order. From version 7, the listed step only adds
         * the xSlot columns, and the doorbell table first appears with the 8-to-9 step.
         */
        fun getAllMigrations(): Array<Migration> = arrayOf(
            getMigration1To2(),
            getMigration2To3(),
            migration3To4,
            getMigration4To5(),
            getMigration5To6(),
            getMigration6To7(),
            getMigration7To8Keypad(),
            getMigration8To9(),
            getMigration10To11(),
            migration12To13
        )
    }
    /**
     * Room generates each abstract accessor. A caller gets the DAO type in the declared return
     * type, whatever the method name says.
     */
    abstract fun keypadCapabilitiesDao(): CapabilitiesDao
    abstract fun bridgeCapabilitiesDao(): DoorbellCapabilitiesDao
    abstract fun doorbellCapabilitiesDao(): GoogleHomeDeviceDao

    abstract fun lockUserCacheDao(): KeypadCapabilitiesDao
    abstract fun lockUserCredentialCacheDao(): LockUserCacheDao
}
