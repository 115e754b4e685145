/*
 * Room database at version 1 with one entity and no DAO accessors; the companion holds its name.
 */
package com.bradalia.luna.database.deviceResources

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(version = 1, entities = [DeviceKey::class])
abstract class DeviceResourceDataBase: RoomDatabase() {


    companion object {
        const val databaseName = "DeviceResourceDataBase"

    }

}
