/*
 * Door states read from JSON by name. For each state, SerializedName sets the capitalized name as
 * the value, and the lowercase and kAugDoorState_ prefixed forms as alternate accepted names.
 * SafeEnumDeserializer is given Unknown as the fallback.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.JsonAdapter
import unnamed.SerializedName

@JsonAdapter(DoorState.Deserializer::class)
enum class DoorState {
    @SerializedName(value = "Unknown", alternate = ["unknown", "kAugDoorState_Unknown"])
    Unknown,

    @SerializedName(value = "Init", alternate = ["init", "kAugDoorState_Init"])
    Init,

    @SerializedName(value = "Closed", alternate = ["closed", "kAugDoorState_Closed"])
    Closed,

    @SerializedName(value = "Ajar", alternate = ["ajar", "kAugDoorState_Ajar"])
    Ajar,

    @SerializedName(value = "Open", alternate = ["open", "kAugDoorState_Open"])
    Open,
    ;

    internal object Deserializer : SafeEnumDeserializer<DoorState>(Unknown)

    companion object
}
