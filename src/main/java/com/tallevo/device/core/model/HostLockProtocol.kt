/*
 * Holds the host lock protocol codes, whose JSON form is handled by a SafeEnumDeserializer given
 * UNKNOWN. decode runs plain strings through that same object.
 */
package com.tallevo.device.core.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.tallevo.foundation.gson.SafeEnumDeserializer

@JsonAdapter(HostLockProtocol.Deserializer::class)
enum class HostLockProtocol {
    /**
     * Carries no SerializedName, unlike the three codes below it.
     */
    UNKNOWN,

    @SerializedName("GNP")
    GNP,

    @SerializedName("N")
    N,

    @SerializedName("S")
    S,
    ;

    companion object {
        fun decode(value: String) = Deserializer.decode(value)
    }

    object Deserializer : SafeEnumDeserializer<HostLockProtocol>(UNKNOWN)
}
