package com.bradalia.luna.model.credential

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.tallevo.foundation.gson.SafeEnumDeserializer


@JsonAdapter(CredentialType.Deserializer::class)
@Keep
enum class CredentialType {
    @SerializedName("none")
    NONE,

    @SerializedName("finger")
    FINGER,

    @SerializedName("rf")
    RF,

    @SerializedName("pin")
    PIN,

    @SerializedName("face")
    FACE,

    @SerializedName("associated_pin")
    ASSOCIATED_PIN,

    @SerializedName("remote_access_pin")
    REMOTE_ACCESS_PIN,

    @SerializedName("unknown")
    UNKNOWN;

    /**
     * Lowercasing the constant name gives, for example, "associated_pin", which matches its SerializedName
     * value. Keep the constant names and SerializedName values in step.
     */
    val id: String
        get() = name.lowercase()

    companion object {
        fun decode(id: String): CredentialType = Deserializer.decode(id)
    }

    // Falls back to UNKNOWN for values it does not recognize.
    object Deserializer : SafeEnumDeserializer<CredentialType>(UNKNOWN)
}
