package com.bradalia.luna.database.alarm

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.DeleteTable
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import unnamed.AlarmAccessScheduleDao
import unnamed.AlarmAccessScheduleEntity
import unnamed.AlarmDao
import unnamed.AlarmEntity
import unnamed.AlarmUserCredentialsEntity
import unnamed.Converters
import unnamed.UserCredentialsDao

/**
 * Room auto-migrates only the listed steps. Each new version needs another entry here.
 */
@Database(
    entities = [
        AlarmEntity::class,
        AlarmUserCredentialsEntity::class,
        AlarmAccessScheduleEntity::class
    ],
    version = 4,
    // The app declared autoMigrations 2->3 (AlarmDbMigrationSpec) and 3->4
    // (AlarmDbMigrationSpecRemoveColumnWifiPassword); Room can generate them only from the exported
    // schemas of versions 2-4, which the tree does not hold (kapt: "Schema import directory was
    // not provided"). Left out: a fresh install creates version 4 directly; upgrades from 2/3 are
    // open (the specs stay below for when the schemas are back).
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AlarmDatabase : RoomDatabase() {
    abstract fun getAlarmDao(): AlarmDao

    abstract fun getCredentialsDao(): AlarmAccessScheduleDao

    abstract fun getAlarmTimerDao(): UserCredentialsDao

    /**
     * Room requires an explicit spec for table deletion. This table's data is dropped in the 2→3
     * step.
     */
    @DeleteTable(tableName = "CredentialsResponseEntity")
    class AlarmDbMigrationSpec : AutoMigrationSpec

    /**
     * Values in this column are discarded during the 3→4 step.
     */
    @DeleteColumn(tableName = "AlarmEntity", columnName = "wifiPassword")
    class AlarmDbMigrationSpecRemoveColumnWifiPassword : AutoMigrationSpec

    companion object
}
