/*
 * Wraps a Google Home automation id in its own type, and parcels it by hand as one string.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of an automation in the user's Google Home structure.
 */
data class GoogleAutomationId(val id: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoogleAutomationId> {
            // The !! throws NullPointerException when the parcel holds null at this position, so a
            // read id is never null.
            override fun createFromParcel(parcel: Parcel) = GoogleAutomationId(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<GoogleAutomationId>(size)
        }
    }
}
