/*
 * Five outcomes of the fingerprint invite step, made Parcelable so they can go into a result
 * intent. Three are singletons that carry nothing. The other two write only their UserId. Every
 * CREATOR is built by the private creator helper, which wraps a read lambda, and the two
 * user-bearing cases read through readUserId.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.model.HasUserId
import com.tallevo.foundation.model.UserId

/**
 * Status that AccessControlInviteFingerprintActivity puts into its result intent.
 */
sealed class InviteFingerprintResult : Parcelable {

    override fun describeContents() = 0

    object SkipSetup : InviteFingerprintResult() {
        /**
         * The singleton results write nothing, and their creator returns the object itself without
         * reading from the parcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        @JvmField
        val CREATOR = creator { SkipSetup }
    }

    object QuitSetup : InviteFingerprintResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        @JvmField
        val CREATOR = creator { QuitSetup }
    }

    object RegistrationCanceled : InviteFingerprintResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        @JvmField
        val CREATOR = creator { RegistrationCanceled }
    }

    class ChangeSchedule(override val userId: UserId) : InviteFingerprintResult(), HasUserId {
        /**
         * Writes the same single UserId that readUserId reads back, so the two sides stay
         * symmetric.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(userId, flags)

        companion object {
            @JvmField
            val CREATOR = creator { ChangeSchedule(it.readUserId()) }
        }
    }

    class FingerprintRegistered(override val userId: UserId) : InviteFingerprintResult(), HasUserId {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(userId, flags)

        companion object {
            @JvmField
            val CREATOR = creator { FingerprintRegistered(it.readUserId()) }
        }
    }
}

/**
 * The !! makes a missing user id fail at read time instead of producing a result with no user.
 */
@Suppress("DEPRECATION")
private fun Parcel.readUserId(): UserId = readParcelable(UserId::class.java.classLoader)!!

/**
 * The reified T lets arrayOfNulls build an array of the exact subclass. The crossinline marker
 * keeps the read lambda from returning out of the Creator object it is inlined into.
 */
private inline fun <reified T : InviteFingerprintResult> creator(crossinline read: (Parcel) -> T) =
    object : Parcelable.Creator<T> {
        override fun createFromParcel(parcel: Parcel) = read(parcel)

        override fun newArray(size: Int) = arrayOfNulls<T>(size)
    }
