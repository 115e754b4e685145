package com.bradalia.luna.model

import androidx.annotation.Keep
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData

/**
 * A user in one slot of a lock's user table, as the app caches it: who created it, its status and
 * type, its schedules and credentials and, for Matter, its unique id and fabrics.
 */
@Keep
data class LockUser(
    val slot: Int,
    val creator: LockUserCreator,
    val name: String?,
    val status: LockUserStatus,
    val type: LockUserType,
    val weekDaySchedules: Map<Int, ScheduleData.WeekDay>,
    val yearDaySchedules: Map<Int, ScheduleData.YearDay>,
    val credentials: List<Credential>,
    val matterInfo: MatterInfo?,
    val slotUniqueId: Int,
    val recordVersion: Int,
) {
    @Keep
    data class Credential(
        val type: CredentialType,
        val slot: Int,
    )

    @Keep
    data class MatterInfo(
        val userUniqueId: Long?,
        val creatorFabricIndex: Int?,
        val lastModifierFabricIndex: Int?,
    )
}
