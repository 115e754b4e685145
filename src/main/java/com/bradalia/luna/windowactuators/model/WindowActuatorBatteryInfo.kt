/*
 * Gson-mapped battery level and state, both nullable, with a companion helper that sorts a
 * fraction into a WindowActuatorBatteryState bucket.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorBatteryInfo(
    @SerializedName("level")
    var level: Float?,
    @SerializedName("state")
    var state: Float?,
) {
    companion object {
        private const val BATTERY_LEVEL_LOW_AMOUNT = 0.25F
        private const val BATTERY_LEVEL_HALF_AMOUNT = 0.5F
        private const val BATTERY_LEVEL_SUFFICIENT_AMOUNT = 0.75F

        @Suppress("detekt.MagicNumber")
        fun getBatteryState(state: Float?): WindowActuatorBatteryState? =
            when {
                state == null -> null
                // Each threshold is an exclusive upper bound, checked in order: 0.25F gives HALF,
                // 0.6F gives SUFFICIENT, and 0.75F or more, including values above 1, gives FULL.
                state < BATTERY_LEVEL_LOW_AMOUNT -> WindowActuatorBatteryState.LOW
                state < BATTERY_LEVEL_HALF_AMOUNT -> WindowActuatorBatteryState.HALF
                state < BATTERY_LEVEL_SUFFICIENT_AMOUNT -> WindowActuatorBatteryState.SUFFICIENT
                else -> WindowActuatorBatteryState.FULL
            }
    }
}
