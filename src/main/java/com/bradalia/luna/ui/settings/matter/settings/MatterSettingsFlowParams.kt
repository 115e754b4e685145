/*
 * Lets vendor and origin choices travel inside an Intent. Each enum is written to the Parcel by
 * its constant name, and CREATOR rebuilds the object by reading those names back in the same
 * order.
 */
package com.bradalia.luna.ui.settings.matter.settings

import android.os.Parcel
import android.os.Parcelable
import unnamed.DeviceVendor

data class MatterSettingsFlowParams(
    val flowType: DeviceVendor,
    val origin: Origin,
) : Parcelable {
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) = with(dest) {
        // The write order (flowType, then origin) must match the read order in createFromParcel.
        writeString(flowType.name)
        writeString(origin.name)
    }

    override fun describeContents(): Int = 0

    enum class Origin {
        DeviceSettings,
        MatterSetup,
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<MatterSettingsFlowParams> {
                override fun createFromParcel(parcel: Parcel): MatterSettingsFlowParams =
                    MatterSettingsFlowParams(
                        flowType = enumValueOf(parcel.readString()!!),
                        origin = enumValueOf(parcel.readString()!!),
                    )

                override fun newArray(size: Int): Array<MatterSettingsFlowParams?> = arrayOfNulls(size)
            }
    }
}
