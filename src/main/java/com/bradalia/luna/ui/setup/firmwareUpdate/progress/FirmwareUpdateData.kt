package com.bradalia.luna.ui.setup.firmwareUpdate.progress

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.device.core.model.FirmwareVersion

/**
 * One firmware image to install: the chipset it is for, the version the device runs and the
 * version to update to. It travels between the update screens inside the navigation route.
 */
data class FirmwareUpdateData(
    val chipsetId: String,
    val currentVersion: FirmwareVersion,
    val updateVersion: String,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(chipsetId)
        dest.writeParcelable(currentVersion, flags)
        dest.writeString(updateVersion)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<FirmwareUpdateData> {
            override fun createFromParcel(parcel: Parcel) = FirmwareUpdateData(
                chipsetId = parcel.readString()!!,
                currentVersion = parcel.readParcelable(FirmwareVersion::class.java.classLoader)!!,
                updateVersion = parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<FirmwareUpdateData>(size)
        }
    }
}
