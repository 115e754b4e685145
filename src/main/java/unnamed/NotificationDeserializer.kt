/*
 * Turns a device notification's JSON payload into a typed Notification. The payload's status
 * string selects a class from a fixed table, and the deserialization context then builds the whole
 * payload into that class. A missing or unknown status raises DeviceNotificationException.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.notification.ArmVersionNotification
import com.tallevo.device.communication.notification.BatteryLevelNotification
import com.tallevo.device.communication.notification.BatteryVoltageNotification
import com.tallevo.device.communication.notification.CurrentAngleNotification
import com.tallevo.device.communication.notification.DateTimeNotification
import com.tallevo.device.communication.notification.DoorLockStateNotification
import com.tallevo.device.communication.notification.DoorStateNotification
import com.tallevo.device.communication.notification.LockEventCountNotification
import com.tallevo.device.communication.notification.LockStateNotification
import com.tallevo.device.communication.notification.ZWaveVersionNotification
import com.tallevo.device.communication.notification.core.NotificationHeader

/**
 * Basic deserialization of a notification
 */
class NotificationDeserializer : NotificationParser() {
    /**
     * The keys are the status strings that parse matches exactly, case included. The table is
     * built once for each deserializer instance.
     */
    private val notificationTypes: Map<String, Class<out Notification>> = buildMap<String, Class<out Notification>> {
        registerType("LOCK_STATE", LockStateNotification::class)
        registerType("DOOR_STATE", DoorStateNotification::class)
        registerType("DOOR_LOCK_STATE", DoorLockStateNotification::class)
        registerType("BAT_LEVEL", BatteryLevelNotification::class)
        registerType("BATTERY_VOLTAGE", BatteryVoltageNotification::class)
        registerType("RTC", DateTimeNotification::class)
        registerType("CURRENT_ANGLE", CurrentAngleNotification::class)
        registerType("LOCK_EVENTS_UNREAD", LockEventCountNotification::class)
        registerType("ARM_VERSION", ArmVersionNotification::class)
        registerType("ZWAVE_VERSION", ZWaveVersionNotification::class)
    }

    override fun parse(header: NotificationHeader, payload: JsonObject, context: JsonDeserializationContext): Notification {
        // A payload without a status entry fails here, before any lookup.
        val commandValue = payload["status"]?.asString ?: throw DeviceNotificationException("Payload doesn't have status property")

        // Get notification class and deserialize if supported
        val notificationClass = notificationTypes[commandValue]
            ?: throw DeviceNotificationException("Unsupported command $commandValue")
        // For example, status BAT_LEVEL yields BatteryLevelNotification, while FOO throws
        // "Unsupported command FOO". The status field stays in the payload that is passed on.
        return context.deserialize(payload, notificationClass)
    }
}
