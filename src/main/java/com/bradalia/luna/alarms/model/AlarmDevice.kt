/*
 * Holds the shared identity and placement of an alarm system device, and exposes them through the
 * AugDevice getters and setters. Id, serial and name are private and change only through setID,
 * setName and setSerial. The device type is fixed at construction and decides the icon chosen by
 * iconType. Location, alarm id, area ids and status are public. The companion supplies one
 * prebuilt placeholder Siren as a fallback instance.
 */
package com.bradalia.luna.alarms.model

import androidx.annotation.Keep
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import unnamed.IconType
import java.util.UUID

abstract class AlarmDevice(
    private var id: String,
    private var serial: String,
    private var name: String?,
    private var type: AugDeviceType,
    var location: String,
    var alarmId: String,
    var areaIds: List<String>?,
    val deviceStatus: AlarmDeviceStatus,
) : AugDevice() {

    /** A device carried across a re-creation of the setup data by serial (DeviceSetupInitFragment). */
    var retainedValue: AlarmDevice? = null

    companion object {

        /**
         * Every read returns the same instance, built once with the companion, so calling its
         * setters changes what all later readers see.
         */
        val default: AlarmDevice
            get() = TEST_DEVICE

        // Placeholder siren with a fresh id and serial and an all-clear status
        private val TEST_DEVICE: AlarmDevice = Siren(
            "Test Device",
            UUID.randomUUID().toString(),
            AugDeviceType.ALARM_KEYPAD,
            "",
            "Default Location",
            UUID.randomUUID().toString(),
            listOf(),
            true,
            AlarmDeviceStatus(
                AlarmDeviceStatus.default.firmwareVersion,
                false,
                false,
                false,
                false,
                false,
                false,
                0,
                AlarmDeviceStatus.ConnectionQuality.UNKNOWN
            ),
            true,
            null,
            null,
            volume = AlarmDeviceVolume.OFF
        )
    }

    /**
     * Computed from the type on each access. For example, ALARM_PIR_INDOOR and ALARM_PIR_OUTDOOR
     * both give DEVICE_MOTION_SENSOR, while WINDOW and any type not listed fall back to
     * QUESTION_MARK_CIRCLE.
     */
    val iconType: IconType
        get() {
            return when (type) {
                AugDeviceType.DOORBELL -> IconType.DEVICE_MARS
                AugDeviceType.CAMERA -> IconType.DEVICE_CONNECT
                AugDeviceType.LOCK -> IconType.DEVICE_TITAN
                AugDeviceType.ALARM_HUB -> IconType.DEVICE_ALARM_HUB
                AugDeviceType.ALARM_KEYPAD -> IconType.DEVICE_ALARM_KEY_PAD
                AugDeviceType.ALARM_PIR_INDOOR, AugDeviceType.ALARM_PIR_OUTDOOR -> IconType.DEVICE_MOTION_SENSOR
                AugDeviceType.EXTERNAL_SIREN -> IconType.DEVICE_EXTERNAL_SIREN
                AugDeviceType.INTERNAL_SIREN -> IconType.DEVICE_INTERNAL_SIREN
                AugDeviceType.INDOOR_CONTACT, AugDeviceType.OUTDOOR_CONTACT -> IconType.DEVICE_EXTERNAL_CONTACT
                AugDeviceType.KEYFOB -> IconType.DEVICE_KEY_FOB
                AugDeviceType.BREAK_IN_SENSOR -> IconType.DEVICE_SHOCK_CONTACT
                AugDeviceType.WINDOW -> IconType.QUESTION_MARK_CIRCLE
                AugDeviceType.KEYPAD -> IconType.KEYPAD
                AugDeviceType.BUTTON -> IconType.DEVICE_BUTTON
                else -> IconType.QUESTION_MARK_CIRCLE
            }
        }

    /**
     * Reports the type given at construction, since nothing in this class changes it afterwards.
     */
    override fun getDeviceType(): AugDeviceType {
        return type
    }

    override fun getID(): String {
        return id
    }

    /**
     * May return null, because the constructor accepts a null name, even though setName only takes
     * a non-null value.
     */
    override fun getName(): String? {
        return name
    }

    override fun getSerial(): String {
        return serial
    }

    /**
     * Only setID carries the Keep annotation; setName and setSerial do not.
     */
    @Keep
    override fun setID(id: String) {
        this.id = id
    }

    override fun setName(name: String) {
        this.name = name
    }

    override fun setSerial(serial: String) {
        this.serial = serial
    }
}
