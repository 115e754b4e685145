/*
 * Turns a Gson JSON object into an AlarmDevice model. It reads the object's "type" field to pick a
 * DTO class, lets the Gson context parse the element into that DTO, and then maps the DTO to its
 * model with the matching to... extension. Objects with no "type" take the untyped path and always
 * become an alarm hub. Both paths cast the element to JsonObject, so a JSON array, primitive or
 * JsonNull fails with a ClassCastException before any parsing starts.
 */
package com.bradalia.luna.alarms.data.serializer

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import org.json.JSONException
import unnamed.AlarmHubDto
import unnamed.AlarmKeypadDto
import unnamed.BreakInSensorDto
import unnamed.ButtonDto
import unnamed.DoorContactDto
import unnamed.KeyFobData
import unnamed.PirAlarmDeviceData
import unnamed.SirenDto
import unnamed.SmokeSensorDto
import unnamed.toAlarmHub
import unnamed.toAlarmKeypad
import unnamed.toBreakInSensor
import unnamed.toButton
import unnamed.toDoorContact
import unnamed.toKeyFob
import unnamed.toPirAlarmDevice
import unnamed.toSiren
import unnamed.toSmokeSensor

class AlarmDeserializer : JsonDeserializer<AlarmDevice> {
    override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): AlarmDevice {
        val jsonObject = element as JsonObject
        // Elements without a "type" field are read as alarm hubs
        return if (!jsonObject.has("type")) {
            deserializeUntyped(element, context)
        } else {
            deserializeTyped(element, context)
        }
    }

    fun deserializeTyped(element: JsonElement, context: JsonDeserializationContext): AlarmDevice {
        // A "type" field is only guaranteed when this is called through deserialize. A direct call
        // on an object without "type" gets null from the lookup and fails on asString.
        val deviceType = (element as JsonObject)["type"].asString

        // Some device types share one DTO. For example, both INDOOR_CONTACT and OUTDOOR_CONTACT
        // parse into DoorContactDto and become a DoorContact. Any other type that fromString
        // returns falls through to a JSONException that quotes the raw type string.
        return when (AugDeviceType.fromString(deviceType)) {
            AugDeviceType.ALARM_KEYPAD -> context.deserialize<AlarmKeypadDto>(element, AlarmKeypadDto::class.java).toAlarmKeypad()

            AugDeviceType.INDOOR_CONTACT, AugDeviceType.OUTDOOR_CONTACT -> context.deserialize<DoorContactDto>(element, DoorContactDto::class.java).toDoorContact()

            AugDeviceType.KEYFOB -> context.deserialize<KeyFobData>(element, KeyFobData::class.java).toKeyFob()

            AugDeviceType.BUTTON -> context.deserialize<ButtonDto>(element, ButtonDto::class.java).toButton()

            AugDeviceType.EXTERNAL_SIREN, AugDeviceType.INTERNAL_SIREN -> context.deserialize<SirenDto>(element, SirenDto::class.java).toSiren()

            AugDeviceType.SMOKE_SENSOR -> context.deserialize<SmokeSensorDto>(element, SmokeSensorDto::class.java).toSmokeSensor()

            AugDeviceType.BREAK_IN_SENSOR -> context.deserialize<BreakInSensorDto>(element, BreakInSensorDto::class.java).toBreakInSensor()

            AugDeviceType.ALARM_PIR_INDOOR, AugDeviceType.ALARM_PIR_OUTDOOR -> context.deserialize<PirAlarmDeviceData>(element, PirAlarmDeviceData::class.java).toPirAlarmDevice()

            else -> throw JSONException("We don't know how to deserialize an alarm device of type $deviceType")
        }
    }

    /**
     * Does no check of its own: whatever element it is given is parsed as an AlarmHubDto.
     */
    fun deserializeUntyped(element: JsonElement, context: JsonDeserializationContext): AlarmDevice {
        return context.deserialize<AlarmHubDto>(element, AlarmHubDto::class.java).toAlarmHub()
    }
}
