/*
 * Holds one user row for the access-control UI and carries it between Android components in a
 * hand-written Parcel format. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order. Each nullable Boolean goes out as a presence int, then a value int only when present. A
 * case-insensitive name comparator supports sorting, and withHasActiveAccess keeps the same
 * instance when nothing changes.
 */
package com.bradalia.luna.ui.accessControl.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Stable

import com.bradalia.luna.accessControl.model.Schedule
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

import unnamed.UserRole

@Stable
data class UserItem(
    val userId: UserId,
    val fullName: String,
    val houseId: String,
    val lockId: DeviceId,
    val itemType: UserRole,
    val thumbnailUrl: String? = null,
    val isExpired: Boolean? = null,
    val hasActiveAccess: Boolean? = null,
    val schedule: Schedule? = null,
    val phoneNumber: String? = null,
    val isInvited: Boolean? = null,
    val isUnverified: Boolean? = null,
    val isTheOnlyOwner: Boolean? = null,
    val credentialName: String? = null,
) : Parcelable {
    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserItem> {
            // Reads fields in exactly the order writeToParcel writes them. The !! calls throw if
            // userId, fullName, houseId or lockId comes back null, or if the role string does.
            // UserRole.valueOf throws on a name it does not know.
            override fun createFromParcel(parcel: Parcel) =
                UserItem(
                    parcel.readParcelable(UserItem::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(UserItem::class.java.classLoader)!!,
                    UserRole.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readInt().let {
                        // A presence int of 0 yields null and reads nothing more. Otherwise the
                        // next int decides the value, so 1 then 0 gives false.
                        if (it != 0) { parcel.readInt() != 0 } else { null }
                    },
                    parcel.readInt().let {
                        if (it != 0) { parcel.readInt() != 0 } else { null }
                    },
                    parcel.readParcelable(UserItem::class.java.classLoader),
                    parcel.readString(),
                    parcel.readInt().let {
                        if (it != 0) { parcel.readInt() != 0 } else { null }
                    },
                    parcel.readInt().let {
                        if (it != 0) { parcel.readInt() != 0 } else { null }
                    },
                    parcel.readInt().let {
                        if (it != 0) { parcel.readInt() != 0 } else { null }
                    },
                    parcel.readString(),
                )

            override fun newArray(size: Int) =
                kotlin.arrayOfNulls<UserItem>(size)
        }

        /**
         * Orders users alphabetically in a case-insensitive fashion
         * by user's full names.
         */
        val fullNameComparator =
            Comparator<UserItem> { u1: UserItem, u2: UserItem ->
                u1.fullName.compareTo(u2.fullName, ignoreCase = true)
            }
    }

    override fun describeContents() = 0

    /**
     * Returns this instance when the value is unchanged,
     * otherwise a copy with the new value.
     */
    fun withHasActiveAccess(hasActiveAccess: Boolean?) =
        if (hasActiveAccess == this.hasActiveAccess) {
            // The comparison is on Boolean? values, so null counts as unchanged only against null.
            this
        } else {
            copy(hasActiveAccess = hasActiveAccess)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userId, flags)
        dest.writeString(fullName)
        dest.writeString(houseId)
        dest.writeParcelable(lockId, flags)
        // The role travels as its constant name, so reading it back needs a UserRole constant with
        // that same name.
        dest.writeString(itemType.name)
        dest.writeString(thumbnailUrl)

        // For example, isExpired = true writes 1 then 1, and null writes a single 0. This matches
        // the reader in createFromParcel.
        isExpired?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) { 1 } else { 0 })
        } ?: dest.writeInt(0)

        hasActiveAccess?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) { 1 } else { 0 })
        } ?: dest.writeInt(0)

        // schedule may be null here and is read back without !!, so a null schedule survives the
        // round trip.
        dest.writeParcelable(schedule, flags)
        dest.writeString(phoneNumber)

        isInvited?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) { 1 } else { 0 })
        } ?: dest.writeInt(0)

        isUnverified?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) { 1 } else { 0 })
        } ?: dest.writeInt(0)

        isTheOnlyOwner?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) { 1 } else { 0 })
        } ?: dest.writeInt(0)

        // credentialName is written last to match the final readString in createFromParcel.
        dest.writeString(credentialName)
    }
}
