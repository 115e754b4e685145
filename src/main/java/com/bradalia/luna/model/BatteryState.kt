package com.bradalia.luna.model

import androidx.annotation.Keep
import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.JsonAdapter
import unnamed.SerializedName

/**
 * Keep preserves the constant names that BatteryInfo parcels and restores through valueOf.
 */
@Keep
@JsonAdapter(BatteryState.Deserializer::class)
enum class BatteryState {
    @SerializedName("sufficient")
    SUFFICIENT,

    @SerializedName("low")
    LOW,

    @SerializedName("criticallyLow")
    CRITICALLY_LOW,

    @SerializedName("checkBattery")
    CHECK_BATTERY,

    @SerializedName("unknown")
    UNKNOWN
    ;

    /**
     * Falls back to [UNKNOWN] for values that do not match a known state.
     */
    object Deserializer : SafeEnumDeserializer<BatteryState>(UNKNOWN)
}
