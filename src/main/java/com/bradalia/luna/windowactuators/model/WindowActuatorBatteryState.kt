/*
 * Four battery buckets, declared from lowest to highest charge.
 */
package com.bradalia.luna.windowactuators.model

enum class WindowActuatorBatteryState {
    LOW,
    HALF,
    SUFFICIENT,
    FULL,
}
