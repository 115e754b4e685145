/*
 * Reports one schedule of a user slot: its kind and index, its status, its optional ScheduleData
 * and the index of the next schedule, if any. As an immutable BaseEvent, it compares, hashes and
 * prints by all six fields. scheduleStatus and nextScheduleIndex are private, so outside code
 * cannot read them, yet they still decide equality.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.ScheduleData
import unnamed.BaseEvent
import unnamed.ScheduleKind
import unnamed.ScheduleStatus

class UserScheduleNotification(
    val userSlot: Int,
    val scheduleKind: ScheduleKind,
    val scheduleIndex: Int,
    private val scheduleStatus: ScheduleStatus,
    val scheduleData: ScheduleData?,
    private val nextScheduleIndex: Int?,
) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserScheduleNotification) return false

        if (userSlot != other.userSlot)
            return false
        if (scheduleKind != other.scheduleKind)
            return false
        if (scheduleIndex != other.scheduleIndex)
            return false
        if (scheduleStatus != other.scheduleStatus)
            return false
        // ScheduleData is compared with its own equals, and null equals only null.
        if (scheduleData != other.scheduleData)
            return false
        if (nextScheduleIndex != other.nextScheduleIndex)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = userSlot
        result = 31 * result + scheduleKind.hashCode()
        result = 31 * result + scheduleIndex
        result = 31 * result + scheduleStatus.hashCode()
        // Null scheduleData and a null nextScheduleIndex each add 0, so a null value hashes like a
        // next index of 0.
        result = 31 * result + (scheduleData?.hashCode() ?: 0)
        result = 31 * result + (nextScheduleIndex ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserScheduleNotification(userSlot=$userSlot, scheduleKind=$scheduleKind, scheduleIndex=$scheduleIndex, scheduleStatus=$scheduleStatus, scheduleData=$scheduleData, nextScheduleIndex=$nextScheduleIndex)"
    }


}
