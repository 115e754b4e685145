package com.bradalia.luna.device

import androidx.annotation.Keep
import unnamed.SerializedName

/**
 * Represents metrics that are coming from a device.
 */
sealed interface DeviceMetric {
    val event: String

    /**
     * Keep stops shrinking from removing or renaming this enum.
     */
    @Keep
    enum class AppState {
        Active,
        Inactive
    }

    enum class Outcome {
        /**
         * Serialized names keep the capitalized wire value, so renaming these constants leaves the
         * payload unchanged.
         */
        @SerializedName("Success")
        SUCCESS,

        @SerializedName("Failure")
        FAILURE,

        @SerializedName("Canceled")
        CANCELED;

        companion object {
            /** Create outcome with [SUCCESS] if passed flag is true, [FAILURE] otherwise */
            fun fromSuccess(success: Boolean) = if (success) SUCCESS else FAILURE
        }
    }
}
