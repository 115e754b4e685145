/*
 * Does the reverse of AlarmDeserializer for Gson. It checks the model's runtime subtype, converts
 * it to its matching data class with a to...Data extension, and then lets the Gson context
 * serialize that data object. An AlarmDevice subtype not listed in the when throws an
 * IllegalArgumentException that names the device's deviceType. Any new device model needs a branch
 * here and a matching case in the deserializer.
 */
package com.bradalia.luna.alarms.data.serializer

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.SmokeSensor
import unnamed.JsonElement
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer
import java.lang.reflect.Type
import unnamed.toAlarmHubData
import unnamed.toAlarmKeypadData
import unnamed.toBreakInSensorData
import unnamed.toButtonData
import unnamed.toDoorContactData
import unnamed.toKeyFobData
import unnamed.toPirAlarmDeviceData
import unnamed.toSirenData
import unnamed.toSmokeSensorData

class AlarmSerializer : JsonSerializer<AlarmDevice> {
    override fun serialize(
        device: AlarmDevice,
        type: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Branches are tested from top to bottom and the first match wins. If one model type ever
        // extends another, the subclass must come before its parent here.
        return toJsonElement(
            when (device) {
                is Siren -> device.toSirenData()
                is AlarmKeypad -> device.toAlarmKeypadData()
                is BreakInSensor -> device.toBreakInSensorData()
                is Button -> device.toButtonData()
                is DoorContact -> device.toDoorContactData()
                is KeyFob -> device.toKeyFobData()
                is SmokeSensor -> device.toSmokeSensorData()
                is AlarmHub -> device.toAlarmHubData()
                is PirAlarmDevice -> device.toPirAlarmDeviceData()
                else -> throw IllegalArgumentException("Unable to serialize an alarm device of type : ${device.deviceType}")
            },
            context
        )
    }

    /**
     * Takes Any because each branch gives a different data class. The context then serializes it
     * by that object's own runtime class.
     */
    fun toJsonElement(device: Any, context: JsonSerializationContext): JsonElement {
        return context.serialize(device)
    }
}
