/*
 * Lists credential kinds, each with a string id and an optional integer code, and maps them to
 * JSON in two ways: by id through the default adapter, or by code through CodeSerializer. Both
 * lookups are built with Unknown as their fallback. Entries without a code cannot be written in
 * code form.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.IntValueDeserializer
import com.tallevo.foundation.gson.StringValueDeserializer
import java.lang.reflect.Type
import unnamed.JsonAdapter
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer

@JsonAdapter(CredentialType.IdentifierSerializer::class)
enum class CredentialType(val id: String, private val code: Int?) {
    Pin("pin", 0),
    Rfid("rfid", 1),
    Fingerprint("finger", 2),
    Face("face", 4),
    AssociatedPin("associated_pin", null),
    RemoteAccessPin("remote_access_pin", null),
    Unknown("unknown", null),
    ;

    /**
     * Throws for AssociatedPin, RemoteAccessPin and Unknown, whose code is null; for example, Face
     * returns 4.
     */
    internal fun code(): Int = code ?: throw IllegalArgumentException("Unsupported credential type: $this")

    // String id-based deserializer
    internal object IdentifierSerializer : StringValueDeserializer<CredentialType>(entries.associateBy { it.id }, Unknown), JsonSerializer<CredentialType> {
        override fun serialize(
            src: CredentialType,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            return JsonPrimitive(src.id)
        }
    }

    // Int code-based deserializer
    internal object CodeSerializer : IntValueDeserializer<CredentialType>(entries.filter { it.code != null }.associateBy { it.code!! }, Unknown), JsonSerializer<CredentialType> {
        override fun serialize(
            src: CredentialType,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            // So serializing an entry that has no code throws IllegalArgumentException from
            // code().
            return JsonPrimitive(src.code())
        }
    }
    companion object {
        fun fromCode(code: Int) = CodeSerializer.getOrDefault(code)
        /**
         * The elvis operator gives Unknown if getOrDefault yields null.
         */
        fun fromId(id: String): CredentialType = IdentifierSerializer.getOrDefault(id) ?: Unknown
    }
}
