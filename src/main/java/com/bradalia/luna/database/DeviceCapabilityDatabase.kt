package com.bradalia.luna.database

import androidx.room.RoomDatabase
import unnamed.DeviceCapabilityDao

/**
 * The device capability cache (table DeviceCapability, schema 6): DeviceCapabilityDatabase_Impl is
 * Room's code for it.
 */
abstract class DeviceCapabilityDatabase : RoomDatabase() {
    abstract fun getDeviceCapabilityDao(): DeviceCapabilityDao
}
