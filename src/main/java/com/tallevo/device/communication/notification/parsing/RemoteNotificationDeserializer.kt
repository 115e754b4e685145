/*
 * Chooses the Notification type for a remote JSON object by the fields it holds, checked in order:
 * "remoteEvent" first, then a required "status" field, where "doorState" takes priority over the
 * status text. A status of "associated_bridge_online" builds an online
 * BridgeOnlineStatusNotification directly. Any other status without doorState yields null rather
 * than an error.
 */
package com.tallevo.device.communication.notification.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.notification.BridgeOnlineStatusNotification
import com.tallevo.device.communication.notification.DoorLockStateRemoteNotification
import com.tallevo.device.communication.notification.LockRemoteEventNotification
import java.lang.reflect.Type
import unnamed.JsonElement
import unnamed.Notification

class RemoteNotificationDeserializer : JsonDeserializer<Notification?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Notification? = with(json.asJsonObject) {
        when {
            get("remoteEvent") != null -> context.deserialize<Notification>(json, LockRemoteEventNotification::class.java)
            else -> {
                // Reached only when remoteEvent is absent, so an object with neither field throws.
                val statusJson = get("status") ?: throw DeviceNotificationException("Unsupported device notification format")

                when {
                    has("doorState") -> context.deserialize<Notification>(json, DoorLockStateRemoteNotification::class.java)
                    statusJson.asString == "associated_bridge_online" -> BridgeOnlineStatusNotification(true)
                    else -> null
                }
            }
        }
    }
}
