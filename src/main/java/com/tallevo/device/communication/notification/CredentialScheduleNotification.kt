/*
 * Data class event describing a schedule for a credential slot. Its generated equals and hashCode
 * cover all five constructor fields.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.ScheduleDto

data class CredentialScheduleNotification(
  val slot: Int,
  private val credentialType: Int,
  private val accessTypeCode: Int,
  private val startTimeValue: Long,
  private val endTimeValue: Long
) : BaseEvent() {

  /**
   * Matches a ScheduleDto on access type code, start time and end time only, leaving slot and
   * credential type uncompared.
   */
  internal fun scheduleEquals(schedule: ScheduleDto): Boolean =
    schedule.accessTypeCode == accessTypeCode
      && schedule.startTime == startTimeValue
      && schedule.endTime == endTimeValue

  override fun toString(): String = "CredentialScheduleNotification(slot=$slot)"
}
