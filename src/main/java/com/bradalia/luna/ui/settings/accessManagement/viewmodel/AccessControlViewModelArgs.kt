package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Navigation argument of AccessControlFragmentV2 (AccessControlFragmentV2Args reads it from the
 * bundle as a Parcelable): the house and the user whose access the screen shows. userId is the
 * user's id, or for an invited user that has no account yet the invitation identifier (phone or
 * e-mail, as User.getBestIdentifier(false) gives it).
 */
@Parcelize
data class AccessControlViewModelArgs(
    val houseId: String,
    val userId: String,
    val isInvitedUser: Boolean = false
) : Parcelable
