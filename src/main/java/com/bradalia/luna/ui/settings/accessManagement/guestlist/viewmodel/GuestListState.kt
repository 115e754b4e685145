package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import com.bradalia.luna.model.User

/**
 * What the guest list was loaded for: the signed-in user, the house, what the user may do there
 * and the learn-more link shown for locks without guest management.
 */
data class GuestListState(
    val user: User,
    val houseId: String,
    val permissions: Permissions,
    val learnMoreUrl: String?
) {
    data class Permissions(
        val hasLockPolicies: Boolean,
        val canShare: Boolean,
        val canManageUsers: Boolean,
        val includeIsEntryCodeFlag: Boolean,
        val canInviteUsers: Boolean
    )
}
