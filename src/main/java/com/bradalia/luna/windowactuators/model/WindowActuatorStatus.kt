/*
 * Holds the actuator's current status string, read from the "current" field.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorStatus(
    @SerializedName("current") var current: String
)
