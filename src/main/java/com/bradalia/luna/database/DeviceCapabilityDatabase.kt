package com.bradalia.luna.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.bradalia.luna.model.capability.DeviceCapability
import unnamed.DeviceCapabilityDao

/**
 * The device capability cache (table DeviceCapability, schema 6, as DeviceCapabilityDatabase_Impl
 * creates it).
 */
@Database(entities = [DeviceCapability::class], version = 6)
abstract class DeviceCapabilityDatabase : RoomDatabase() {
    abstract fun getDeviceCapabilityDao(): DeviceCapabilityDao
}
