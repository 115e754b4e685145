package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput

/**
 * What the keypad setup steps learn and hand on to the next step: the keypad's setup resources
 * and capabilities, its Bluetooth address from the scan, and the lock, house and user it is
 * connected to with its firmware version.
 */
class KeypadSetupDataProvider(
    val setupResourcesResponse: SetupResourcesResponse?,
    val capabilitiesInput: CapabilitiesInput?,
    val broadcastBTAddress: String?,
    var lockId: String?,
    var houseId: String?,
    var userId: String?,
    var keypadFirmwareVersion: String?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(setupResourcesResponse, flags)
        dest.writeParcelable(capabilitiesInput, flags)
        dest.writeString(broadcastBTAddress)
        dest.writeString(lockId)
        dest.writeString(houseId)
        dest.writeString(userId)
        dest.writeString(keypadFirmwareVersion)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeypadSetupDataProvider> {
            override fun createFromParcel(parcel: Parcel) = KeypadSetupDataProvider(
                parcel.readParcelable(SetupResourcesResponse::class.java.classLoader),
                parcel.readParcelable(CapabilitiesInput::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<KeypadSetupDataProvider>(size)
        }
    }
}
