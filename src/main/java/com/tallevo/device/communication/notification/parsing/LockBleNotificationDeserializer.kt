/*
 * Turns a lock notification JSON object into a Notification by one of two routes. With a "header"
 * field, the header is bound to NotificationHeader and its magic selects either an acknowledgement
 * or a response; a response's "payload" object goes to a command-specific parser from the
 * registry. Without a header, the string "command" field names the type that the whole object is
 * bound to. An unknown magic, command or parser, or a missing payload, raises
 * DeviceNotificationException.
 */
package com.tallevo.device.communication.notification.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.notification.AcknowledgementNotification
import com.tallevo.device.communication.notification.core.NotificationHeader
import java.lang.reflect.Type
import unnamed.JsonElement
import unnamed.JsonObject
import unnamed.JsonPrimitive
import unnamed.LockNotificationRegistry
import unnamed.Notification

class LockBleNotificationDeserializer(
    @JvmField val registry: LockNotificationRegistry = LockNotificationRegistry
) : JsonDeserializer<Notification> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Notification? {
        val jsonObject = json.asJsonObject
        val headerObject = jsonObject["header"]

        // A header marks the framed format, and its absence falls back to the flat, name-keyed
        // format.
        return if (headerObject != null) {
            val notificationHeader = context.deserialize<NotificationHeader>(headerObject, NotificationHeader::class.java)

            // An acknowledgement carries no payload, so only the header's command and index are
            // kept; magic "Acknowledge" never reaches the parser registry.
            when (val magic = notificationHeader.magic) {
                "Acknowledge" -> AcknowledgementNotification(
                    notificationHeader.command,
                    notificationHeader.index
                )
                "Response" -> deserializeResponse(notificationHeader, jsonObject, context)
                else -> throw DeviceNotificationException("Unsupported device notification format - unknown magic: $magic")
            }
        } else {
            val command = jsonObject["command"]?.asString

            if (command != null) {
                deserializeByCommandName(command, jsonObject, context)
            } else {
                throw DeviceNotificationException("Unsupported device notification format")
            }
        }
    }

    fun deserializeByCommandName(
        command: String,
        json: JsonObject,
        context: JsonDeserializationContext
    ): Notification {
        val type = registry.typeFor(command)
            ?: throw DeviceNotificationException("Unsupported command $command", command)

        return context.deserialize(json, type)
    }

    fun deserializeResponse(
        notificationHeader: NotificationHeader,
        json: JsonObject,
        context: JsonDeserializationContext
    ): Notification? {
        val command = notificationHeader.command
        val parser = registry.parserFor(command)
            ?: throw DeviceNotificationException("Unknown command $command", command)

        // The payload must be a JSON object, and a missing field throws before any parser runs.
        val payloadJson = json["payload"]?.asJsonObject
            ?: throw DeviceNotificationException("Response payload is null", command)

        // Copy the header's command into the payload for parsers that ask for it
        if (parser.isEnabled()) {
            // The key is the literal string with a dot in it, not a nested path, and it is added
            // to the caller's payload object in place.
            payloadJson.add("header.command", JsonPrimitive(command))
        }

        // The parser may return null, and that null passes straight out of deserialize.
        return parser.parse(notificationHeader, payloadJson, context)
    }
}
