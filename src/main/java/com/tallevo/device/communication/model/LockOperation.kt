/*
 * Describes which way a lock operation goes and is decoded by SafeEnumDeserializer built with
 * Unknown. The alternate names also accept lowercase "lock" and "unlock".
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.JsonAdapter
import unnamed.SerializedName

@JsonAdapter(LockOperation.Deserializer::class)
public enum class LockOperation {
    @SerializedName("Unknown")
    Unknown,
    @SerializedName(value = "Lock", alternate = ["lock"])
    Lock,
    @SerializedName(value = "Unlock", alternate = ["unlock"])
    Unlock,
    ;

    class Deserializer : SafeEnumDeserializer<LockOperation>(Unknown)
}
