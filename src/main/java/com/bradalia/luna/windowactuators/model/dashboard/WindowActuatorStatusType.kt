/*
 * Lists the actuator states, each bound by SerializedName to the lowercase text that Gson reads
 * and writes, while fromString maps the same text by hand.
 */
package com.bradalia.luna.windowactuators.model.dashboard

import com.google.gson.annotations.SerializedName


enum class WindowActuatorStatusType {
    @SerializedName("open")
    OPEN,
    @SerializedName("close")
    CLOSE,
    @SerializedName("half")
    HALF,
    @SerializedName("vent")
    VENT,
    @SerializedName("obstructed")
    OBSTRUCTED,
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("mixed")
    MIXED;

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other text, such as "OPEN" or "closed",
         * falls back to UNKNOWN.
         */
        fun fromString(value: String): WindowActuatorStatusType {
            return when (value) {
                "unknown" -> UNKNOWN
                "open" -> OPEN
                "close" -> CLOSE
                "half" -> HALF
                "vent" -> VENT
                "obstructed" -> OBSTRUCTED
                "mixed" -> MIXED
                else -> UNKNOWN
            }
        }
    }
}
