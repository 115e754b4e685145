package com.bradalia.luna.ui.accessControl.model

import android.os.Parcelable
import com.tallevo.foundation.model.UserId
import kotlinx.parcelize.Parcelize

/**
 * Represents a combination of user information and their schedule
 *
 * @property userId The ID of the user
 * @property fullName The full name of the user.
 * @property thumbnailUrl The URL of the user's thumbnail image.
 * @property isExpired Indicates if the user's access has expired.
 * @property scheduleInfo The schedule information associated with the user's access.
 */
@Parcelize
data class EntryCodeItem(
    val userId: UserId,
    val fullName: String,
    val thumbnailUrl: String?,
    val isExpired: Boolean?,
    val scheduleInfo: ScheduleInfo?
) : Parcelable
