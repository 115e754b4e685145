/*
 * Carries the actuator and remote device counts a hub reports, read from JSON by Gson field names
 * and passed between Android components as a Parcelable.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WindowActuatorHubCapabilitiesDeviceSupportedResponse(
    @SerializedName("actuator")
    val actuator: Int,
    @SerializedName("remote")
    val remote: Int): Parcelable {
    /**
     * Returns 0 because only plain ints are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes actuator, then remote; createFromParcel reads them back in this same order, so both
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(actuator)
            writeInt(remote)
        }
    }

    companion object CREATOR : Parcelable.Creator<WindowActuatorHubCapabilitiesDeviceSupportedResponse> {
        override fun createFromParcel(parcel: Parcel): WindowActuatorHubCapabilitiesDeviceSupportedResponse {
            return WindowActuatorHubCapabilitiesDeviceSupportedResponse(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<WindowActuatorHubCapabilitiesDeviceSupportedResponse?> {
            return arrayOfNulls(size)
        }
    }
}
