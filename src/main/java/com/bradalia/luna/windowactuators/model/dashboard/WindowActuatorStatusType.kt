package com.bradalia.luna.windowactuators.model.dashboard

import unnamed.ApiFieldName

enum class WindowActuatorStatusType {
    @ApiFieldName("open")
    OPEN,
    @ApiFieldName("close")
    CLOSE,
    @ApiFieldName("half")
    HALF,
    @ApiFieldName("vent")
    VENT,
    @ApiFieldName("obstructed")
    OBSTRUCTED,
    @ApiFieldName("unknown")
    UNKNOWN,
    @ApiFieldName("mixed")
    MIXED;

    companion object {
        /**
         * Matches the same strings as the annotations, case-sensitively; any other value,
         * including other casing, yields UNKNOWN instead of throwing.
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
