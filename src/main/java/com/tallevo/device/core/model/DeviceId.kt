/*
 * Identifies a device by its type plus an id string, and carries that pair as an object, as a
 * Parcel and as a JSON string. Every construction path goes through the private constructor, so
 * the init length checks apply to each of them when the debug flag is on. These paths are the
 * factories, decode and the Parcel creator. JSON uses the "code:id" text built by toEncodedString
 * and read back by decode. The Parcel form writes the enum name and then the id. Equality and
 * hashing depend on both fields.
 */
package com.tallevo.device.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type
import unnamed.DeveloperSettings

@JsonAdapter(DeviceId.EncodedStringSerializer::class)
class DeviceId private constructor(
    val type: DeviceType,
    val id: String,
) : Parcelable {
    init {
        // Identifier lengths are only enforced when the shared instance asks for it.
        val requireValid = DeveloperSettings.alternateInstance?.debug ?: false
        // With the flag off, or with no shared instance, no length check runs and any id, even an
        // empty one, is accepted.
        if (requireValid) {
            when (type) {
                // Locks, bridges and doorbells need ids of at least 12 characters, and a shorter
                // one makes require throw IllegalArgumentException.
                DeviceType.LOCK,
                DeviceType.BRIDGE,
                DeviceType.DOORBELL,
                -> require(id.length >= 12) { "$type identifier is too short: $id" }
                // Keypad serials are capped at 10 characters instead, so an 11-character keypad id
                // fails here.
                DeviceType.KEYPAD -> require(id.length <= 10) { "Keypad serial number is too long: $id" }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceId> = Creator()

        fun create(type: DeviceType, id: String) = DeviceId(type, id)

        fun forBridge(udid: String) = DeviceId(DeviceType.BRIDGE, udid)

        fun forKeypad(serialNumber: String) = DeviceId(DeviceType.KEYPAD, serialNumber)

        @JvmStatic
        fun forLock(udid: String) = DeviceId(DeviceType.LOCK, udid)

        /**
         * Reverses toEncodedString: "L:abc" splits into L and abc and yields a LOCK id, while an
         * id that itself contains a colon gives three pieces and is rejected.
         */
        fun decode(value: String) =
            try {
                val pieces = value.split(':')
                check(pieces.size == 2) { "Illegal format" }
                val (typeCode, id) = pieces
                // Lookup is by the short code, not the enum name, so "LOCK:abc" fails.
                val type = DeviceType.byCode[typeCode] ?: error("Unknown type: $typeCode")
                DeviceId(type, id)
            } catch (e: Exception) {
                // Format errors, unknown codes and init length failures all surface as this one
                // exception type, with the original as its cause.
                throw IllegalArgumentException("Can't decode DeviceId", e)
            }
    }

    class Creator : Parcelable.Creator<DeviceId> {
        override fun createFromParcel(parcel: Parcel): DeviceId {
            // Reads in the same order writeToParcel writes, and parses the enum name rather than
            // the short code.
            val type = DeviceType.valueOf(parcel.readString()!!)
            val id = parcel.readString()!!
            return DeviceId(type, id)
        }

        override fun newArray(size: Int) = arrayOfNulls<DeviceId>(size)
    }

    /**
     * A KEYPAD with serial 123 encodes as "K:123".
     */
    fun toEncodedString() = "${type.code}:$id"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceId) return false
        if (type != other.type) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString() = "DeviceId($type, $id)"

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(type.name)
        dest.writeString(id)
    }

    class EncodedStringSerializer : JsonSerializer<DeviceId>, JsonDeserializer<DeviceId> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ) = decode(json.asString)

        override fun serialize(
            src: DeviceId,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ) = JsonPrimitive(src.toEncodedString())
    }
}
