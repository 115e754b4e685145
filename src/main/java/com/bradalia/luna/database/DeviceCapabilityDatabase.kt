package com.bradalia.luna.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.bradalia.luna.model.capability.DeviceCapability
import unnamed.DeviceCapabilityDao

/**
 * The device capability cache (table DeviceCapability, schema 6, as DeviceCapabilityDatabase_Impl
 * creates it). Its set/list/enum columns go through DeviceCapabilityConverters.
 */
@Database(entities = [DeviceCapability::class], version = 6, exportSchema = false)
@TypeConverters(DeviceCapabilityConverters::class)
abstract class DeviceCapabilityDatabase : RoomDatabase() {
    abstract fun getDeviceCapabilityDao(): DeviceCapabilityDao
}
