/*
 * Carries a lock's display-only capability flags between Android components by writing them into a
 * Parcel and rebuilding them from it. Each flag is a nullable Boolean, and the parcel path keeps
 * the difference between false and absent. writeToParcel and CREATOR must change together, field
 * for field.
 */
package com.bradalia.luna.model.capability.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Flags that only change what the app shows for a lock. A flag the server leaves out is null.
 */
data class UxCapabilitiesResponse(
    @SerializedName("noEntryCodeSchedule")
    val noEntryCodeSchedule: Boolean?,
    @SerializedName("showGetHelpButton")
    val showGetHelpButton: Boolean?,
    @SerializedName("supportsAutoHandingLock")
    val supportsAutoHandingLock: Boolean?,
    @SerializedName("supportsMasterCodeSetup")
    val supportsMasterCodeSetup: Boolean?,
    @SerializedName("supportsMasterCodeLockSetting")
    val supportsMasterCodeLockSetting: Boolean?,
    @SerializedName("supportsMasterCodeOperatingMode")
    val supportsMasterCodeOperatingMode: Boolean?,
    @SerializedName("hasDoorPositionSensor")
    val hasDoorPositionSensor: Boolean?,
) : Parcelable {

    /**
     * writeValue is used instead of a plain boolean write because it tags each value with its type
     * and also accepts null. A flag the server left out therefore crosses the parcel as null
     * rather than false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(noEntryCodeSchedule)
        parcel.writeValue(showGetHelpButton)
        parcel.writeValue(supportsAutoHandingLock)
        parcel.writeValue(supportsMasterCodeSetup)
        parcel.writeValue(supportsMasterCodeLockSetting)
        parcel.writeValue(supportsMasterCodeOperatingMode)
        parcel.writeValue(hasDoorPositionSensor)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UxCapabilitiesResponse> {
            override fun createFromParcel(parcel: Parcel): UxCapabilitiesResponse {
                val loader = Boolean::class.javaObjectType.classLoader
                // Reads the seven values back in the order writeToParcel wrote them. Nothing in
                // the parcel names a slot, so swapping two lines on one side only would quietly
                // exchange two flags. The loader only has to resolve Boolean values or null.
                return UxCapabilitiesResponse(
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?
                )
            }

            override fun newArray(size: Int): Array<UxCapabilitiesResponse?> = arrayOfNulls(size)
        }
    }
}
