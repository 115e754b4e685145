/*
 * Carries the setup vendor and the screen it was started from between activities as a Parcelable.
 * writeToParcel stores both enums as their names, and CREATOR reads them back in the same order
 * with valueOf. equals and hashCode compare both fields.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.os.Parcel
import android.os.Parcelable
import unnamed.DeviceVendor

class MatterSetupFlowParams(
    val flowType: DeviceVendor,
    val origin: Origin,
) : Parcelable {

    enum class Origin {
        DeviceSetup,
        DeviceSettings,
        MatterSettings
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatterSetupFlowParams) return false

        if (flowType != other.flowType) return false
        if (origin != other.origin) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flowType.hashCode()
        // Mixes in origin with the usual multiply-by-31 step, so the hash depends on both fields.
        result = 31 * result + origin.hashCode()
        return result
    }


    override fun toString(): String =
        "MatterSetupFlowParams(" +
            "flowType=$flowType, " +
            "origin=$origin" +
            ")"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel: flowType first, then origin.
        dest.writeString(flowType.name)
        dest.writeString(origin.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatterSetupFlowParams> = ParamsCreator()
    }

    class ParamsCreator : Parcelable.Creator<MatterSetupFlowParams> {
        /**
         * A null string fails at !!, and a name that doesn't match a constant makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): MatterSetupFlowParams =
            MatterSetupFlowParams(
                flowType = DeviceVendor.valueOf(parcel.readString()!!),
                origin = MatterSetupFlowParams.Origin.valueOf(parcel.readString()!!),
            )

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<MatterSetupFlowParams?> = arrayOfNulls(size)
    }
}
