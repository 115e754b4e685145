package com.bradalia.luna.ui.accessControl.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

import unnamed.UserRole

/**
 * Type for representing any user who is selected
 * for granting access to.
 */
@Stable
sealed class UserSelection : Parcelable {

    /**
     * Represents a user which is already present on the server
     * and chosen by grantee from the list of available users.
     *
     * @param lockId id of a lock to grant access
     * @param userId id of a user, selected as the grantee
     * @param userType explicitly passes user type to refer to
     */
    @Immutable
    class SpecifiedUser(
        val lockId: DeviceId,
        val userId: UserId,
        val userType: UserRole? = null,
    ): UserSelection() {

        companion object {
            @Suppress("DEPRECATION")
            @JvmField
            val CREATOR = object : Parcelable.Creator<SpecifiedUser> {
                // Must mirror writeToParcel: lockId, userId, then the userType marker and, only
                // when the marker is non-zero, its name.
                override fun createFromParcel(parcel: Parcel) =
                    SpecifiedUser(
                        lockId = parcel.readParcelable(SpecifiedUser::class.java.classLoader)!!,
                        userId = parcel.readParcelable(SpecifiedUser::class.java.classLoader)!!,
                        userType = parcel.readInt().let { nullableMarker ->
                            if (nullableMarker == 0) {
                                null
                            } else {
                                UserRole.valueOf(parcel.readString()!!)
                            }
                        }
                    )

                override fun newArray(size: Int) =
                    kotlin.arrayOfNulls<SpecifiedUser>(size)
            }
        }

        override fun describeContents() = 0

        /**
         * Value equality over lockId, userId and userType; hashCode must use the same three
         * fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpecifiedUser) return false

            if (lockId != other.lockId) return false

            if (userId != other.userId) return false

            if (userType != other.userType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = lockId.hashCode()
            result = 31 * result + userId.hashCode()
            // A null userType contributes 0 instead of throwing.
            result = 31 * result + (userType?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SpecifiedUser(" +
                    "lockId=$lockId, " +
                    "userId=$userId, " +
                    "userType=$userType)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(lockId, flags)
            dest.writeParcelable(userId, flags)

            // A null userType is a single 0; otherwise 1 followed by the enum name, which valueOf
            // needs unchanged to read back.
            if (userType == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(userType.name)
            }
        }
    }

    /**
     * Represents the case, when grantee requests new user creation.
     */
    @Immutable
    object InviteNewUser : UserSelection() {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<InviteNewUser> {
            override fun createFromParcel(parcel: Parcel) =
                InviteNewUser.also { parcel.readInt() }

            override fun newArray(size: Int) =
                kotlin.arrayOfNulls<InviteNewUser>(size)
        }

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InviteNewUser) return false
            return true
        }

        /**
         * Fixed value: the object has no state and equals matches only itself.
         */
        override fun hashCode(): Int = 92121141

        override fun toString(): String = "InviteNewUser"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Placeholder int read back and discarded by CREATOR; dropping it on only one side
            // misaligns whatever follows in the parcel.
            dest.writeInt(1)
        }
    }

    /**
     * A mode that implies, there is no "currently selected" user.
     * Instead, grantee is either selecting an existing user or inviting a new one
     * at the moment.
     */
    @Immutable
    object ChooseExistingUser : UserSelection() {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChooseExistingUser> {
            override fun createFromParcel(parcel: Parcel) =
                ChooseExistingUser.also { parcel.readInt() }

            override fun newArray(size: Int) =
                kotlin.arrayOfNulls<ChooseExistingUser>(size)
        }

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChooseExistingUser) return false
            return true
        }

        /**
         * Fixed for the same reason as in InviteNewUser; any constant stays consistent with
         * equals.
         */
        override fun hashCode(): Int = 2119509402

        override fun toString(): String = "ChooseExistingUser"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Same one-int placeholder that CREATOR consumes.
            dest.writeInt(1)
        }
    }
}
