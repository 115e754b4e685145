package com.bradalia.luna.database

import androidx.room.TypeConverter
import com.bradalia.ble2.LockPeripheralInfo.LockKeys
import com.bradalia.luna.model.capability.AutoLockCapability
import com.bradalia.luna.model.capability.HardwareProfile
import com.bradalia.luna.model.capability.WiFiFrequency
import com.bradalia.luna.model.doorbell.StreamQuality
import com.google.gson.reflect.TypeToken
import com.tallevo.device.core.model.Chipset
import java.lang.reflect.Type
import unnamed.GsonProvider
import unnamed.UnitySettings

/**
 * Room converters of DeviceCapabilityDatabase's one table (DeviceCapability with the embedded
 * LockCapability, its HostLockCapability and DoorbellCapability), for the columns Room can't
 * store by itself. The forms follow the table DeviceCapabilityDatabase_Impl creates: the sets
 * and the chipset list are TEXT (JSON through the shared Gson, as the app's RoomTypeConverters
 * write them), lock::lockType is INTEGER (LockKeys' int type). A NULL text column reads back as
 * an empty collection, since the entities' set fields are @NonNull.
 */
object DeviceCapabilityConverters {

    private fun <T> toJson(value: T?): String? = value?.let { GsonProvider.gson.toJson(it) }

    private fun <T> fromJson(json: String?, type: Type): T? =
        json?.let { GsonProvider.gson.fromJson<T>(it, type) }

    @JvmStatic @TypeConverter
    fun fromLockKeys(lockKeys: LockKeys?): Int? = lockKeys?.intType

    @JvmStatic @TypeConverter
    fun toLockKeys(intType: Int?): LockKeys? = intType?.let { LockKeys.valueOf(it) }

    @JvmStatic @TypeConverter
    fun fromChipsets(list: List<Chipset>?): String? = toJson(list)

    @JvmStatic @TypeConverter
    fun toChipsets(json: String?): List<Chipset> =
        fromJson(json, object : TypeToken<List<Chipset>>() {}.type) ?: emptyList()

    @JvmStatic @TypeConverter
    fun fromAutoLock(set: Set<AutoLockCapability>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toAutoLock(json: String?): Set<AutoLockCapability> =
        fromJson(json, object : TypeToken<Set<AutoLockCapability>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromHardwareProfiles(set: Set<HardwareProfile>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toHardwareProfiles(json: String?): Set<HardwareProfile> =
        fromJson(json, object : TypeToken<Set<HardwareProfile>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromWiFiFrequencies(set: Set<WiFiFrequency>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toWiFiFrequencies(json: String?): Set<WiFiFrequency> =
        fromJson(json, object : TypeToken<Set<WiFiFrequency>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromStreamQualities(set: Set<StreamQuality>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toStreamQualities(json: String?): Set<StreamQuality> =
        fromJson(json, object : TypeToken<Set<StreamQuality>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromLanguages(set: Set<UnitySettings.Language>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toLanguages(json: String?): Set<UnitySettings.Language> =
        fromJson(json, object : TypeToken<Set<UnitySettings.Language>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromVolumes(set: Set<UnitySettings.Volume>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toVolumes(json: String?): Set<UnitySettings.Volume> =
        fromJson(json, object : TypeToken<Set<UnitySettings.Volume>>() {}.type) ?: emptySet()

    @JvmStatic @TypeConverter
    fun fromOperatingModes(set: Set<UnitySettings.OperatingMode>?): String? = toJson(set)

    @JvmStatic @TypeConverter
    fun toOperatingModes(json: String?): Set<UnitySettings.OperatingMode> =
        fromJson(json, object : TypeToken<Set<UnitySettings.OperatingMode>>() {}.type) ?: emptySet()
}
