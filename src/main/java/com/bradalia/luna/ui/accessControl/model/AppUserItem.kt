package com.bradalia.luna.ui.accessControl.model

import android.os.Parcelable
import com.tallevo.foundation.model.UserId
import kotlinx.parcelize.Parcelize
import unnamed.ItemType

/**
 * Represents a combination of user information and their schedule
 *
 * @property userId The ID of the user
 * @property fullName The full name of the user.
 * @property thumbnailUrl The URL of the user's thumbnail image.
 * @property phoneNumber The phone number of the user.
 * @property itemType The type of item.
 * @property isInvited Indicates if the user is invited.
 * @property isExpired Indicates if the user's access has expired.
 * @property scheduleInfo The schedule information associated with the user's access.
 * @property isTheOnlyOwner Indicates if the user is the only owner.
 */
@Parcelize
data class AppUserItem(
    val userId: UserId,
    val fullName: String,
    val thumbnailUrl: String?,
    val phoneNumber: String?,
    val itemType: ItemType,
    val isInvited: Boolean,
    val isExpired: Boolean?,
    val scheduleInfo: ScheduleInfo?,
    val isTheOnlyOwner: Boolean?
) : Parcelable
