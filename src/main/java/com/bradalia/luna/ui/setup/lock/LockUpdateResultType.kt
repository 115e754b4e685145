/*
 * Represents each result as a singleton object and parcels it by its class's simple name, which
 * CREATOR maps back to the same object.
 */
package com.bradalia.luna.ui.setup.lock

import android.os.Parcel
import android.os.Parcelable

/**
 * The outcome that the firmware update result screen shows.
 */
sealed class LockUpdateResultType : Parcelable {
    data object LockUpdateUnknownResult : LockUpdateResultType()
    data object LockUpdateResultSuccess : LockUpdateResultType()
    data object LockUpdateResultFailed : LockUpdateResultType()
    data object LockUpModuleRegistrationFailed : LockUpdateResultType()
    data object LockUpdateContactCustomerSupport : LockUpdateResultType()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(this::class.java.simpleName)

    companion object {
        // Keys are simple class names, such as "LockUpdateResultSuccess"; a new subtype missing
        // here makes getValue throw NoSuchElementException when it is read.
        private val ALL = listOf(
            LockUpdateUnknownResult,
            LockUpdateResultSuccess,
            LockUpdateResultFailed,
            LockUpModuleRegistrationFailed,
            LockUpdateContactCustomerSupport,
        ).associateBy { it::class.java.simpleName }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LockUpdateResultType> {
            // Returns the existing object rather than a new instance, so identity checks still
            // hold after parcelling.
            override fun createFromParcel(parcel: Parcel) = ALL.getValue(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<LockUpdateResultType>(size)
        }
    }
}
