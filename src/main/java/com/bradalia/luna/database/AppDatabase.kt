/*
 * Declares a Room database at schema version 1 that holds the AppEntity table and exposes its DAO.
 */
package com.bradalia.luna.database

import androidx.room.Database
import androidx.room.RoomDatabase
import unnamed.AppEntity
import unnamed.AppFeatureDao

@Database(
    entities = [AppEntity::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getAppDao(): AppFeatureDao

    companion object
}
