/*
 * Converts a LockUserDraft into the model LockUser by copying its fields one to one. buildLockUser
 * maps each credential draft through toCredential. It maps the optional matter info draft through
 * toMatterInfo and keeps matterInfo null when the draft has none. toLockUser simply delegates to
 * buildLockUser.
 */
package unnamed

import com.bradalia.luna.model.LockUser

public fun toLockUser(draft: LockUserDraft): LockUser = buildLockUser(draft)

public fun toCredential(draft: LockUserDraft.CredentialDraft): LockUser.Credential =
    LockUser.Credential(draft.credentialType, draft.credentialSlot)

public fun toMatterInfo(draft: LockUserDraft.MatterInfoDraft): LockUser.MatterInfo =
    LockUser.MatterInfo(draft.userUniqueId, draft.creatorFabricIndex, draft.lastModifierFabricIndex)

public fun buildLockUser(draft: LockUserDraft): LockUser = LockUser(
    slot = draft.userSlot,
    creator = draft.creator,
    name = draft.name,
    status = draft.status,
    type = draft.type,
    weekDaySchedules = draft.weekDaySchedules,
    yearDaySchedules = draft.yearDaySchedules,
    credentials = draft.credentials.map(::toCredential),
    matterInfo = draft.matterInfo?.let(::toMatterInfo),
    slotUniqueId = draft.slotUniqueId,
    recordVersion = draft.recordVersion,
)
