/*
 * Lists lock states decoded from JSON strings by SafeEnumDeserializer, which is constructed with
 * Unknown. fromValue runs plain strings through that same decoder. Most states accept a
 * capitalised name, a lowercase name and a kAugLockState_-prefixed name, while a few accept only
 * one phrase.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.JsonAdapter
import unnamed.SerializedName

@JsonAdapter(LockState.Deserializer::class)
public enum class LockState(internal val isNonFatalError: Boolean? = null) {

    @SerializedName(value="Unknown", alternate=["unknown"])
    Unknown,

    @SerializedName(value="Init", alternate=["init", "kAugLockState_Init"])
    Init,

    @SerializedName("Calibrating")
    Calibrating,

    @SerializedName(value="Unlocking", alternate = ["unlocking", "kAugLockState_Unlocking"])
    Unlocking,

    @SerializedName(value="Unlocked", alternate = ["unlocked", "kAugLockState_Unlocked"])
    Unlocked,

    @SerializedName(value="Locking", alternate = ["locking", "kAugLockState_Locking"])
    Locking,

    @SerializedName(value="Locked", alternate = ["locked", "kAugLockState_Locked"])
    Locked,

    @SerializedName("Master code not set")
    NoMasterCode(isNonFatalError = true),

    @SerializedName("Lock not handed")
    NotHanded,

    @SerializedName(value="UnknownStaticPosition", alternate = ["kAugLockState_UnknownStaticPosition"])
    UnknownStaticPosition,

    @SerializedName("Shabbat Mode")
    ShabbatMode,

    ;

    companion object {
        /**
         * Uses the same decoder that Gson uses, so plain strings and JSON fields map to the same
         * entry.
         */
        fun fromValue(value: String) = Deserializer.decode(value)
    }

    object Deserializer : SafeEnumDeserializer<LockState>(Unknown)
}
