package unnamed

import java.util.EnumMap

/**
 * The Unity module's settings as the lock reports them (Lock.getUnitySettings): one short value per
 * [DeviceParameter]. The typed members read and write those values (a switch is 1 or 0), and
 * [toParameterMap] hands the requested ones back for Lock.sendSetUnitySettings. The enum codes are
 * the lock's (UnitySoundVolume, UnityLanguage, UnityOperatingMode); their names are the
 * capabilities' wire names upper-cased (HostLockCapability).
 */
class UnitySettings @JvmOverloads constructor(values: Map<DeviceParameter, Short> = emptyMap()) {
    private val values = EnumMap<DeviceParameter, Short>(DeviceParameter::class.java).apply { putAll(values) }

    enum class Volume(val code: Short) { HIGH(1), LOW(2), SILENT(3) }

    enum class Language(val code: Short) { ENGLISH(1), SPANISH(2), FRENCH(3) }

    enum class OperatingMode(val code: Short) { NORMAL(0), VACATION(1), PRIVACY(2) }

    /** HIGH when the lock gave no volume it knows (none read without the volume capability), as UnitySoundVolume decodes one. */
    fun getVolume(): Volume = values[DeviceParameter.VOLUME]?.let { code -> Volume.entries.firstOrNull { it.code == code } } ?: Volume.HIGH

    fun setVolume(volume: Volume) = set(DeviceParameter.VOLUME, volume.code)

    fun getLanguageBleValue(): Int? = values[DeviceParameter.LANGUAGE]?.toInt()

    fun setLanguageBleValue(value: Int?) {
        value?.let { set(DeviceParameter.LANGUAGE, it.toShort()) }
    }

    fun getOperatingMode(): OperatingMode? =
        values[DeviceParameter.OPERATING_MODE]?.let { code -> OperatingMode.entries.firstOrNull { it.code == code } }

    fun setOperatingMode(mode: OperatingMode) = set(DeviceParameter.OPERATING_MODE, mode.code)

    fun getShutdownTime(): Int = values[DeviceParameter.SHUTDOWN_TIMER]?.toInt() ?: 0

    fun setShutdownTime(time: Int) = set(DeviceParameter.SHUTDOWN_TIMER, time.toShort())

    fun getWrongCodeLimit(): Int = values[DeviceParameter.WRONG_CODE]?.toInt() ?: 0

    fun setWrongCodeLimit(limit: Int) = set(DeviceParameter.WRONG_CODE, limit.toShort())

    fun isOneTouch(): Boolean = isOn(DeviceParameter.ONE_TOUCH_LOCK)

    fun setOneTouch(on: Boolean) = set(DeviceParameter.ONE_TOUCH_LOCK, on)

    fun isInsideLedEnabled(): Boolean = isOn(DeviceParameter.INDICATOR_LIGHT)

    fun setInsideLed(on: Boolean) = set(DeviceParameter.INDICATOR_LIGHT, on)

    fun isDeliveryMode(): Boolean = isOn(DeviceParameter.DELIVERY_MODE)

    fun setDeliveryMode(on: Boolean) = set(DeviceParameter.DELIVERY_MODE, on)

    fun isLowBatteryUnlockOn(): Boolean = isOn(DeviceParameter.LOW_BATTERY_UNLOCK)

    fun setLowBatteryUnlock(on: Boolean) = set(DeviceParameter.LOW_BATTERY_UNLOCK, on)

    fun setBlockingUserCodeInSecure(on: Boolean) = set(DeviceParameter.BLOCKING_USERCODE_IN_SECURE, on)

    fun isBlockingUserCodeInSecure(): Boolean = isOn(DeviceParameter.BLOCKING_USERCODE_IN_SECURE)

    fun setOldKeyTagEnabled(on: Boolean) = set(DeviceParameter.OLD_KEYTAG, on)

    fun isOldKeyTagEnabled(): Boolean = isOn(DeviceParameter.OLD_KEYTAG)

    /** The values of [params] that these settings hold, for a set command. */
    fun toParameterMap(params: Set<DeviceParameter>): Map<DeviceParameter, Short> =
        values.filterKeys { it in params }

    /** Whether these settings hold a value for [param] (the lock's answer to a set command holds the values it applied). */
    fun includes(param: DeviceParameter): Boolean = values.containsKey(param)

    /** Takes the values [other] holds; values for parameters absent from it are kept. */
    fun merge(other: UnitySettings) {
        values.putAll(other.values)
    }

    /** Whether these settings hold a value for every one of [params] (a cache hit). */
    fun matches(params: Set<DeviceParameter>): Boolean = values.keys.containsAll(params)

    private fun isOn(param: DeviceParameter): Boolean = (values[param] ?: 0) > 0

    private fun set(param: DeviceParameter, on: Boolean) = set(param, if (on) 1.toShort() else 0.toShort())

    private fun set(param: DeviceParameter, value: Short) {
        values[param] = value
    }
}
