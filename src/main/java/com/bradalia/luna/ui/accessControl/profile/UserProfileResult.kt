/*
 * Holds the parcelable result the user profile screen hands back, either None or a removal
 * carrying a message to show.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class UserProfileResult : Parcelable {

    @Parcelize
    data object None : UserProfileResult()

    @Parcelize
    data class UserRemoved(val message: String) : UserProfileResult()
}
