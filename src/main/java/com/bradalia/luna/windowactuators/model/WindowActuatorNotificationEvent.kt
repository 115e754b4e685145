/*
 * Lists the notification events, each paired with the lowercase string stored in value.
 */
package com.bradalia.luna.windowactuators.model

enum class WindowActuatorNotificationEvent(val value: String) {
    ONLINE("online"),
    OFFLINE("offline"),
    OBSTRUCTION_DETECTED("obstruction_detected")
}
