/*
 * Defines the shared shape of a lock credential: lock id, slot, an optional type, a schedule, user
 * and id, plus a pin that can be reassigned. Type is a sealed set of fixed objects keyed by a wire
 * string, with CustomType holding any other string. parse turns a wire string into a Type, while
 * both the Retrofit converter and the Gson adapter write back the same value string, so an unknown
 * type survives a read and write unchanged. CredentialState maps JSON states to enum constants.
 */
package com.tallevo.model.credentials

import retrofit2.Converter
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer
import unnamed.Schedule2 as Schedule
import unnamed.SerializedName

interface Credential {
    val lockId: String
    val slot: Int
    var pin: String?
    val type: Type?
    val accessSchedule: Schedule
    val userId: String
    val id: String

    sealed class Type(val value: String) {
        /**
         * Produces the runtime class name plus the wire value, e.g. Pin gives "Pin(pin)" and
         * CustomType("x") gives "CustomType(x)".
         */
        override fun toString(): String {
            return javaClass.simpleName + "(" + value + ")"
        }

        object AssociatedPin : Type("associated_pin")

        object Pin : Type("pin")

        object Finger : Type("finger")

        object Face : Type("face")

        object Rf : Type("rf")

        object RfidHid : Type("rfid_hid")

        /**
         * A plain class, so two CustomType instances built from the same string are compared by
         * reference, not by their value.
         */
        class CustomType(typeStr: String) : Type(typeStr)

        class TypeConverter : Converter<Type, String> {

            /**
             * Lets Retrofit put a Type into a request as its wire string, e.g. Face becomes
             * "face".
             */
            override fun convert(value: Type): String = value.value

        }

        class CredentialTypeJsonSerializer : JsonDeserializer<Type>, JsonSerializer<Type> {

            /**
             * Delegates to parse so JSON input uses the same string-to-Type mapping as the rest of
             * the code.
             */
            override fun deserialize(
                json: JsonElement,
                typeOfT: java.lang.reflect.Type,
                context: JsonDeserializationContext
            ): Type =
                parse(json.asString)

            override fun serialize(
                src: Type,
                typeOfSrc: java.lang.reflect.Type,
                context: JsonSerializationContext
            ): JsonElement =
                JsonPrimitive(src.value)

        }

        companion object {

            private val SIMPLE_NAME = Type::class.java.simpleName

            // Unknown type strings are kept as a CustomType.
            fun parse(credentialTypeStr: String): Type {
                // Matching is exact and case-sensitive, so "PIN" is not Pin and comes back as
                // CustomType("PIN").
                return when (credentialTypeStr) {
                    AssociatedPin.value -> AssociatedPin
                    Pin.value -> Pin
                    Finger.value -> Finger
                    Face.value -> Face
                    Rf.value -> Rf
                    RfidHid.value -> RfidHid
                    else -> CustomType(credentialTypeStr)
                }
            }

        }

    }

    enum class CredentialState {

        /**
         * Gson writes the lowercase value and also reads the uppercase alternate, so "created" and
         * "CREATED" both become CREATED.
         */
        @SerializedName(value = "created", alternate = ["CREATED"])
        CREATED,

        @SerializedName(value = "loaded", alternate = ["LOADED"])
        LOADED,

        @SerializedName(value = "deleting", alternate = ["DELETING"])
        DELETING,

        @SerializedName(value = "disabling", alternate = ["DISABLING"])
        DISABLING,

        @SerializedName(value = "disabled", alternate = ["DISABLED"])
        DISABLED,

        @SerializedName(value = "updating", alternate = ["UPDATING"])
        UPDATING,

        @SerializedName(value = "enabling", alternate = ["ENABLING"])
        ENABLING;

        companion object

    }

}
