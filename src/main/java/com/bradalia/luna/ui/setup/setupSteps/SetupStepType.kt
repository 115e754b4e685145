/*
 * Parcels the enum by its constant name and restores it with valueOf, so it can travel in an
 * Intent or a Bundle.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.os.Parcel
import android.os.Parcelable

/**
 * Which optional step of device setup an intro or options screen stands for.
 */
enum class SetupStepType : Parcelable {
    SetupStepUnknown,
    BridgeSetupStepType,
    IntegratedWifiSetupStepType,
    SetupCompletedSetupStepType,
    SetupStepSetupNewDevice,
    SetupStepTypeBlueScreen;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetupStepType> {
            // Renaming a constant breaks restoring parcels written under the old name: valueOf
            // throws for an unknown name, and !! throws if the string is null.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<SetupStepType>(size)
        }
    }
}
