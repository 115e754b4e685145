/*
 * Room database at schema version 2 holding one entity, with its DAO reached through an abstract
 * accessor and a single manual 1-to-2 migration handed out by the companion.
 */
package com.bradalia.luna.database.dashboard

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import unnamed.FavoritesDao
import unnamed.FavoritesEntity

@Database(
    entities = [
        FavoritesEntity::class
    ],
    version = 2
)
abstract class DashboardDatabase : RoomDatabase() {
    companion object {
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The upgrade drops and recreates the table, so every stored row is lost. DROP
                // TABLE has no IF EXISTS, so the version-1 table must exist or execSQL throws.
                database.execSQL("DROP TABLE FavoritesEntity")
                database.execSQL("CREATE TABLE FavoritesEntity (`id` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        fun getMigration(): Migration = migration1To2

    }
    abstract fun favoritesDao(): FavoritesDao
}
