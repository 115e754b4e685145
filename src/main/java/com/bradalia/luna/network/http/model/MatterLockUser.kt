/*
 * Maps a Matter lock user to and from JSON, with its Int-keyed weekday and year-day schedules, its
 * credential slots and its Matter fabric data.
 */
package com.bradalia.luna.network.http.model

import androidx.annotation.Keep
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData
import unnamed.JsonAdapter

/**
 * Creator, status and type are read and written through their CodeSerializer adapters. Both
 * schedule maps and matterInfo may be null.
 */
@Keep
data class MatterLockUser(
    val name: String?,
    @JsonAdapter(LockUserCreator.CodeSerializer::class) val creator: LockUserCreator,
    @JsonAdapter(LockUserStatus.CodeSerializer::class) val status: LockUserStatus,
    @JsonAdapter(LockUserType.CodeSerializer::class) val type: LockUserType,
    val weekDaySchedules: Map<Int, ScheduleData.WeekDay>?,
    val yearDaySchedules: Map<Int, ScheduleData.YearDay>?,
    val credentials: List<Credential>,
    val matterInfo: MatterInfo?,
    val slotUniqueID: Int,
    val recordVersion: Int,
) {
    @Keep
    data class Credential(
        @JsonAdapter(CredentialType.CodeSerializer::class) val type: CredentialType,
        val slot: Int,
    )

    /**
     * All three fields are nullable, so a user can arrive without a Matter unique ID or without
     * fabric indexes.
     */
    @Keep
    data class MatterInfo(
        val userUniqueID: Long?,
        val creatorFabricIndex: Int?,
        val lastModifierFabricIndex: Int?,
    )
}
