package unnamed

import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData

/**
 * A lock user as the users sync reads it from the lock's user table (LockUserSyncManagerImpl), before
 * it is cached as a LockUser (LockUserMapperKt).
 */
data class LockUserDraft(
    val userSlot: Int,
    val status: LockUserStatus,
    val creator: LockUserCreator,
    val type: LockUserType,
    val name: String?,
    val weekDaySchedules: Map<Int, ScheduleData.WeekDay>,
    val yearDaySchedules: Map<Int, ScheduleData.YearDay>,
    val credentials: List<CredentialDraft>,
    val matterInfo: MatterInfoDraft?,
    val slotUniqueId: Int,
    val recordVersion: Int,
) {
    data class CredentialDraft(
        val credentialType: CredentialType,
        val credentialSlot: Int,
    )

    data class MatterInfoDraft(
        val userUniqueId: Long?,
        val creatorFabricIndex: Int?,
        val lastModifierFabricIndex: Int?,
    )
}
