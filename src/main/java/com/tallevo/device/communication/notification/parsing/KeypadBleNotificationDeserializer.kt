/*
 * Turns a keypad notification JSON object into a typed Notification. deserialize reads the integer
 * "command" field, deserializeByCommand looks that number up in the registry's commandTypes, and
 * Gson's context then binds the whole object to the type it finds. A command with no mapping ends
 * in a DeviceNotificationException, never a null result.
 */
package com.tallevo.device.communication.notification.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.tallevo.device.communication.exception.DeviceNotificationException
import java.lang.reflect.Type
import unnamed.JsonElement
import unnamed.JsonObject
import unnamed.KeypadNotificationRegistry
import unnamed.Notification

/**
 * Defaults to the KeypadNotificationRegistry object, so a caller can pass a different registry.
 */
class KeypadBleNotificationDeserializer(
    @JvmField val registry: KeypadNotificationRegistry = KeypadNotificationRegistry
) : JsonDeserializer<Notification> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Notification {
        val jsonObject = json.asJsonObject
        val command = jsonObject["command"].asInt

        return deserializeByCommand(command, jsonObject, context)
    }

    fun deserializeByCommand(
        command: Int,
        json: JsonObject,
        context: JsonDeserializationContext
    ): Notification {
        val type = registry.commandTypes[command]
            ?: throw DeviceNotificationException("Unsupported command $command")

        return context.deserialize(json, type)
    }
}
