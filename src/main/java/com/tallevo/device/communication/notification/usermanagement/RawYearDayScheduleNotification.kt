/*
 * Carries one year-day schedule entry for a user slot as a debug-level event; as a plain class it
 * compares by identity, though its toString lists every field.
 */
package com.tallevo.device.communication.notification.usermanagement

import android.util.Log
import java.time.LocalDateTime
import unnamed.BaseEvent
import unnamed.ScheduleStatus

class RawYearDayScheduleNotification(
    val subcommand: Int,
    val userSlot: Int,
    val scheduleIndex: Int,
    val scheduleStatus: ScheduleStatus,
    val time: LocalDateTime?,
    val nextScheduleIndex: Int?
) : BaseEvent() {

    override val logLevel: Int = Log.DEBUG

    override fun toString(): String =
        "RawYearDayScheduleNotification(subcommand=$subcommand, userSlot=$userSlot, scheduleIndex=$scheduleIndex, " +
            "scheduleStatus=$scheduleStatus, time=$time, nextScheduleIndex=$nextScheduleIndex)"
}
