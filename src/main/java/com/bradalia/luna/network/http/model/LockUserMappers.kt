/*
 * Converts lock users between the app's LockUser model and the network MatterLockUser model in
 * both directions, with small converters for the nested credentials and Matter info. Schedules
 * change shape on the way: missing lists become empty when read, and empty lists become null when
 * written.
 */
package com.bradalia.luna.network.http.model

import com.bradalia.luna.model.LockUser

/**
 * The slot comes from the caller rather than from the receiver, and toMatterLockUser does not
 * carry it back.
 */
fun MatterLockUser.toLockUser(slot: Int) = LockUser(
    slot = slot,
    creator = creator,
    name = name,
    status = status,
    type = type,
    weekDaySchedules = weekDaySchedules.orEmpty(),
    yearDaySchedules = yearDaySchedules.orEmpty(),
    credentials = credentials.map { it.toLockUserCredential() },
    matterInfo = matterInfo?.toLockUserMatterInfo(),
    slotUniqueId = slotUniqueID,
    recordVersion = recordVersion,
)

/**
 * Empty schedule lists are sent as null, so reading the result back with toLockUser yields the
 * same empty lists.
 */
fun LockUser.toMatterLockUser() = MatterLockUser(
    creator = creator,
    name = name,
    status = status,
    type = type,
    weekDaySchedules = weekDaySchedules.takeIf { it.isNotEmpty() },
    yearDaySchedules = yearDaySchedules.takeIf { it.isNotEmpty() },
    credentials = credentials.map { it.toMatterLockUserCredential() },
    matterInfo = matterInfo?.toMatterLockUserMatterInfo(),
    slotUniqueID = slotUniqueId,
    recordVersion = recordVersion,
)

/**
 * Only type and slot are copied, in both directions.
 */
fun LockUser.Credential.toMatterLockUserCredential() = MatterLockUser.Credential(
    type = type,
    slot = slot
)

fun MatterLockUser.Credential.toLockUserCredential() = LockUser.Credential(
    type = type,
    slot = slot
)

fun LockUser.MatterInfo.toMatterLockUserMatterInfo() = MatterLockUser.MatterInfo(
    userUniqueID = userUniqueId,
    creatorFabricIndex = creatorFabricIndex,
    lastModifierFabricIndex = lastModifierFabricIndex
)

fun MatterLockUser.MatterInfo.toLockUserMatterInfo() = LockUser.MatterInfo(
    userUniqueId = userUniqueID,
    creatorFabricIndex = creatorFabricIndex,
    lastModifierFabricIndex = lastModifierFabricIndex
)
