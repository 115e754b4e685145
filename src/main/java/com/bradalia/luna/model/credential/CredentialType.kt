package com.bradalia.luna.model.credential

import androidx.annotation.Keep

import com.tallevo.foundation.gson.SafeEnumDeserializer

import unnamed.j99
import unnamed.rlf

@j99(CredentialType.Deserializer::class)
@Keep
enum class CredentialType {
    @rlf("none")
    NONE,

    @rlf("finger")
    FINGER,

    @rlf("rf")
    RF,

    @rlf("pin")
    PIN,

    @rlf("face")
    FACE,

    @rlf("associated_pin")
    ASSOCIATED_PIN,

    @rlf("remote_access_pin")
    REMOTE_ACCESS_PIN,

    @rlf("unknown")
    UNKNOWN;

    /**
     * Lowercasing the constant name gives, for example, "associated_pin", which matches its rlf
     * value. Keep the constant names and rlf values in step.
     */
    val id: String
        get() = name.lowercase()

    companion object {
        fun decode(id: String): CredentialType = Deserializer.decode(id)
    }

    // Falls back to UNKNOWN for values it does not recognize.
    object Deserializer : SafeEnumDeserializer<CredentialType>(UNKNOWN)
}
