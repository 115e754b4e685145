/*
 * An immutable snapshot of the invite-user flow that parcels itself by hand. writeToParcel and
 * createFromParcel must handle the fields in the same order, because values are read back by
 * position. Status isn't Parcelable, so it is written as its class's simple name plus, for Failure
 * only, the error's name, and rebuilt through a lookup table.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.InviteAccessLevel
import unnamed.ViewState

/**
 * State of the invite-user flow: what the user entered (name, phone number, access level,
 * schedule or an existing user), the lock's name and whether it supports schedules, and the
 * existing users that can be invited. InviteUserViewModel keeps it in its SavedStateHandle.
 */
data class InviteUserViewState(
    override val status: Status,
    val lockName: String? = null,
    val supportsSchedules: Boolean? = null,
    val personName: String? = null,
    val phoneNumber: String? = null,
    val accessLevel: InviteAccessLevel? = null,
    val schedule: Schedule? = null,
    val userItem: UserItem? = null,
    val existingUserProfile: UserProfile? = null,
    val showExistingUserDialog: Boolean = false,
    val loadedSections: Set<LoadedSection> = emptySet(),
    val usersEligibleForAccess: List<UserItem> = emptyList(),
) : Parcelable, ViewState {

    /**
     * The phases of the flow. Only Failure carries data, which is its InviteError.
     */
    sealed class Status {
        data object Idle : Status()
        data object Loading : Status()
        data object DataReady : Status()
        data object Checking : Status()
        data object Processing : Status()
        data object Success : Status()
        data class Failure(val error: InviteError) : Status()
    }

    enum class InviteError { NETWORK_ERROR, USER_ALREADY_INVITED, CANNOT_INVITE_SELF, ERROR_SENDING_INVITE }

    enum class LoadedSection { Users }

    /**
     * Keeps every field and changes only the status.
     */
    fun markDataReady(): InviteUserViewState = copy(status = Status.DataReady)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The status is stored as two strings: the class's simple name, such as "Loading", and the
        // error name, which is null for every status except Failure.
        dest.writeString(status::class.java.simpleName)
        dest.writeString((status as? Status.Failure)?.error?.name)
        dest.writeString(lockName)
        // writeValue records each value's type with it, so these nullable fields come back as null
        // or as themselves through readValue with this class's loader.
        dest.writeValue(supportsSchedules)
        dest.writeString(personName)
        dest.writeString(phoneNumber)
        dest.writeValue(accessLevel)
        dest.writeParcelable(schedule, flags)
        dest.writeParcelable(userItem, flags)
        dest.writeValue(existingUserProfile)
        // The flag is written as an int, 1 or 0, and only 1 reads back as true.
        dest.writeInt(if (showExistingUserDialog) 1 else 0)
        // The sections are written as enum names and restored with valueOf.
        dest.writeStringList(loadedSections.map { it.name })
        dest.writeTypedList(usersEligibleForAccess)
    }

    companion object {
        /**
         * Maps each data-object status to its simple name, so the name can be turned back into the
         * instance. Failure is absent because it is rebuilt from the error name instead.
         */
        private val STATUSES = listOf(
            Status.Idle, Status.Loading, Status.DataReady, Status.Checking, Status.Processing, Status.Success,
        ).associateBy { it::class.java.simpleName }

        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<InviteUserViewState> {
            override fun createFromParcel(parcel: Parcel): InviteUserViewState {
                val loader = InviteUserViewState::class.java.classLoader
                val statusName = parcel.readString()
                // A non-null error name means Failure, and the status name is then ignored.
                // Otherwise STATUSES.getValue throws for any name that isn't in the table.
                val error = parcel.readString()?.let { InviteError.valueOf(it) }
                // The fields are read in the exact order writeToParcel wrote them. The two lists
                // are asserted non-null because the writer is always given a non-null list.
                return InviteUserViewState(
                    status = error?.let { Status.Failure(it) } ?: STATUSES.getValue(statusName!!),
                    lockName = parcel.readString(),
                    supportsSchedules = parcel.readValue(loader) as Boolean?,
                    personName = parcel.readString(),
                    phoneNumber = parcel.readString(),
                    accessLevel = parcel.readValue(loader) as InviteAccessLevel?,
                    schedule = parcel.readParcelable(loader),
                    userItem = parcel.readParcelable(loader),
                    existingUserProfile = parcel.readValue(loader) as UserProfile?,
                    showExistingUserDialog = parcel.readInt() == 1,
                    loadedSections = parcel.createStringArrayList()!!.map { LoadedSection.valueOf(it) }.toSet(),
                    usersEligibleForAccess = parcel.createTypedArrayList(UserItem.CREATOR)!!,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<InviteUserViewState>(size)
        }
    }
}
