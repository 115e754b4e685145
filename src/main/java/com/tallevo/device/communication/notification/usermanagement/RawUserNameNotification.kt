/*
 * Carries a part of a user's raw name bytes as a debug-level event; toString prints the bytes
 * through valueToString instead of the array's identity.
 */
package com.tallevo.device.communication.notification.usermanagement

import android.util.Log
import unnamed.BaseEvent
import unnamed.valueToString

class RawUserNameNotification(
    val subcommand: Int,
    val userSlot: Int,
    val data: ByteArray,
    val isLastPart: Boolean?
) : BaseEvent() {

    override val logLevel: Int = Log.DEBUG

    override fun toString(): String =
        "RawUserNameNotification(subcommand=$subcommand, userSlot=$userSlot, data=${data.valueToString()}, isLastPart=$isLastPart)"
}
