/*
 * Parcels a locking schedule as its time in seconds since midnight followed by its days as a list
 * of enum names, and restores both in that order.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.model

import android.os.Parcel
import android.os.Parcelable
import java.time.DayOfWeek
import java.time.LocalTime

/**
 * When the lock is locked automatically: at time on each of days.
 */
data class LockingSchedule(val time: LocalTime, val days: Set<DayOfWeek>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only whole seconds are kept, so nanoseconds are dropped. For example, 22:30 is written
        // as 81000 and read back as 22:30:00.
        dest.writeInt(time.toSecondOfDay())
        // Days travel as names such as "MONDAY" and return through DayOfWeek.valueOf. An empty set
        // round-trips as an empty list.
        dest.writeStringList(days.map { it.name })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LockingSchedule> {
            override fun createFromParcel(parcel: Parcel) = LockingSchedule(
                time = LocalTime.ofSecondOfDay(parcel.readInt().toLong()),
                days = parcel.createStringArrayList()!!.map { DayOfWeek.valueOf(it) }.toSet(),
            )

            override fun newArray(size: Int) = arrayOfNulls<LockingSchedule>(size)
        }
    }
}
