/*
 * Security error event for a command, carrying two private Long values.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.valueToString

data class SecurityErrorNotification(
    val command: String,
    private val rand1: Long,
    private val rand2: Long
) : BaseEvent() {
    /**
     * Both Long values go through valueToString rather than printing raw.
     */
    override fun toString(): String =
        "SecurityErrorNotification(command=$command, rand1=${rand1.valueToString()}, rand2=${rand2.valueToString()})"
}
