/*
 * Handshake event for a command with two private Long values; as an IndexedCommand it supplies the
 * command and a log level.
 */
package com.tallevo.device.communication.notification

import android.util.Log
import unnamed.BaseEvent
import unnamed.IndexedCommand
import unnamed.valueToString

data class SecurityHandshakeNotification(
    override val command: String,
    private val rand1: Long,
    private val rand2: Long
) : BaseEvent(), IndexedCommand {
    /**
     * A fixed Android DEBUG level, whatever the content.
     */
    override val logLevel: Int
        get() = Log.DEBUG

    /**
     * rand1 and rand2 print through valueToString.
     */
    override fun toString(): String =
        "SecurityHandshakeNotification(command=$command, rand1=${rand1.valueToString()}, rand2=${rand2.valueToString()})"
}
