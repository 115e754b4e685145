/*
 * Immutable record of one user stored on a lock: its slot, status, name, week-day and year-day
 * schedules keyed by Int, the credentials assigned to it and optional fabric indices.
 */
package com.tallevo.device.communication.accessControl.model

import androidx.annotation.Keep
import com.tallevo.device.communication.model.ScheduleData
import unnamed.CredentialType
import unnamed.CreatorType
import unnamed.UserStatus
import unnamed.UserType

@Keep
data class LockUser(
    val slot: Int,
    val status: UserStatus,
    val creator: CreatorType,
    val type: UserType,
    val name: String,
    val weekDaySchedules: Map<Int, ScheduleData.WeekDay>,
    val yearDaySchedules: Map<Int, ScheduleData.YearDay>,
    val credentials: List<Credential>,
    val matterInfo: MatterInfo?,
    val userUniqueId: Int,
    val recordVersion: Int,
) {
    @Keep
    data class Credential(
        val type: CredentialType,
        val slot: Int,
    )

    /**
     * matterInfo is nullable, so a user may carry no fabric indices.
     */
    @Keep
    data class MatterInfo(
        val creatorFabricIndex: Int,
        val lastModifierFabricIndex: Int,
    )
}
