/*
 * Parcels an automation by writing its id and then its schedule into the same parcel, each through
 * its own writeToParcel, and reads them back through their CREATORs.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A Google Home automation that locks the lock on schedule.
 */
data class LockingAutomation(val id: GoogleAutomationId, val schedule: LockingSchedule) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match createFromParcel: first the id's string, then the schedule's
        // fields, because the parcel is read back position by position.
        id.writeToParcel(dest, flags)
        schedule.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LockingAutomation> {
            // Each part's CREATOR reads exactly the fields that part wrote, in the same order.
            override fun createFromParcel(parcel: Parcel) = LockingAutomation(
                id = GoogleAutomationId.CREATOR.createFromParcel(parcel),
                schedule = LockingSchedule.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<LockingAutomation>(size)
        }
    }
}
