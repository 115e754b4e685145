/*
 * Holds a window actuator hub's capabilities, read from JSON through the Gson field names, and
 * carries them across Android parcels. writeToParcel and createFromParcel must handle the fields
 * in the same order. Before each nullable nested object or Boolean comes an int flag: 0 means
 * null, 1 means a value follows. Any field added or moved must change both methods together, or
 * later reads will take the wrong bytes.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.model.capability.response.CapabilitiesResponse
import com.bradalia.luna.model.capability.response.ChipSetsCapabilitiesResponse
import com.google.gson.annotations.SerializedName


data class WindowActuatorHubCapabilitiesResponse(
    @field:SerializedName("deviceVersion") val deviceVersion: String?,
    @field:SerializedName("modelID") val modelID: String?,
    @field:SerializedName("wifiFrequencies") val wifiFrequencies: List<String>?,
    @field:SerializedName("numberOfDevicesSupported") val numberOfDevicesSupported: WindowActuatorHubCapabilitiesDeviceSupportedResponse?,
    @field:SerializedName("standAlone") val standAlone: Boolean?,
    @field:SerializedName("chipSets") val chipSets: ChipSetsCapabilitiesResponse?,
    @field:SerializedName("uxCapabilities")  val uxCapabilities: WindowActuatorHubCapabilitiesUxCapabilitiesResponse?
) : CapabilitiesResponse() {

    companion object CREATOR : Parcelable.Creator<WindowActuatorHubCapabilitiesResponse> {
        /**
         * Reads fields in the exact order writeToParcel writes them. A flag of 0 gives null and
         * skips the nested read, so no bytes are read for an absent object.
         */
        override fun createFromParcel(parcel: Parcel): WindowActuatorHubCapabilitiesResponse = WindowActuatorHubCapabilitiesResponse(
            deviceVersion = parcel.readString(),
            modelID = parcel.readString(),
            wifiFrequencies = parcel.createStringArrayList(),
            numberOfDevicesSupported = if (parcel.readInt() == 0) null else
                WindowActuatorHubCapabilitiesDeviceSupportedResponse.CREATOR.createFromParcel(parcel),
            standAlone = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            chipSets = if (parcel.readInt() == 0) null else ChipSetsCapabilitiesResponse.CREATOR.createFromParcel(parcel),
            uxCapabilities = if (parcel.readInt() != 0) WindowActuatorHubCapabilitiesUxCapabilitiesResponse.createFromParcel(
                parcel
            ) else null
        )

        override fun newArray(size: Int): Array<WindowActuatorHubCapabilitiesResponse?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceVersion)
        parcel.writeString(modelID)
        // The parcel records a null list itself, and createStringArrayList reads that back, so
        // this field has no separate flag.
        parcel.writeStringList(wifiFrequencies)
        if (numberOfDevicesSupported == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The nested object writes its fields right after its flag, and its CREATOR consumes
            // those same bytes on the reading side.
            numberOfDevicesSupported.writeToParcel(parcel, flags)
        }
        if (standAlone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (standAlone) 1 else 0)
        }
        if (chipSets == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            chipSets.writeToParcel(parcel, flags)
        }
        if (uxCapabilities == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            uxCapabilities.writeToParcel(parcel, flags)
        }
    }
}
