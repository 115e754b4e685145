/*
 * Two result statuses that can travel through a Parcel: a registered entry code that carries the
 * user's id, and a cancellation that carries no data. Each subclass writes its own payload and has
 * a CREATOR that rebuilds it in the same order.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.model.HasUserId
import com.tallevo.foundation.model.UserId

/**
 * Status that AccessControlInviteEntryCodeActivity puts into its result intent.
 */
sealed class InviteEntryCodeResult : Parcelable {

    override fun describeContents() = 0

    class EntryCodeRegistered(override val userId: UserId) : InviteEntryCodeResult(), HasUserId {
        /**
         * Only the user id is written, so createFromParcel reads back exactly one value and must
         * stay in step with this method.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(userId, flags)

        companion object {
            @Suppress("DEPRECATION")
            @JvmField
            val CREATOR = object : Parcelable.Creator<EntryCodeRegistered> {
                // A parcel that holds no user id throws here because of the !! assertion; it never
                // yields a result without a user.
                override fun createFromParcel(parcel: Parcel) =
                    EntryCodeRegistered(parcel.readParcelable(UserId::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<EntryCodeRegistered>(size)
            }
        }
    }

    object RegistrationCanceled : InviteEntryCodeResult() {
        /**
         * Nothing is written, and the CREATOR hands back the same singleton, so reading consumes
         * no bytes from the parcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        @JvmField
        val CREATOR = object : Parcelable.Creator<RegistrationCanceled> {
            override fun createFromParcel(parcel: Parcel) = RegistrationCanceled

            override fun newArray(size: Int) = arrayOfNulls<RegistrationCanceled>(size)
        }
    }
}
