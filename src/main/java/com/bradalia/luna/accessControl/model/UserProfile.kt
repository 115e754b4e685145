package com.bradalia.luna.accessControl.model

import android.os.Parcelable
import com.tallevo.foundation.model.UserId
import kotlinx.parcelize.Parcelize

/**
 * What the access-control screens show of a user: name, contact and picture. Built from a
 * device user or from the user info the server returns, and cached per user id.
 */
@Parcelize
data class UserProfile(
    val userId: UserId,
    val fullName: String,
    val email: String?,
    val phoneNumber: String?,
    val thumbnailUrl: String?
) : Parcelable
