package com.bradalia.luna.ui.accessControl.model

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.device.core.model.DeviceId
import java.time.ZoneId

/**
 * A lock that the access control screens manage: its id, the name shown in the lock picker and
 * the time zone its schedules are read in.
 */
data class ManagedLockItem(
    val lockId: DeviceId,
    val lockName: String,
    val zoneId: ZoneId,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(lockId, flags)
        dest.writeString(lockName)
        dest.writeString(zoneId.id)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<ManagedLockItem> {
            override fun createFromParcel(parcel: Parcel) = ManagedLockItem(
                lockId = parcel.readParcelable(DeviceId::class.java.classLoader)!!,
                lockName = parcel.readString()!!,
                zoneId = ZoneId.of(parcel.readString()!!),
            )

            override fun newArray(size: Int) = arrayOfNulls<ManagedLockItem>(size)
        }
    }
}
