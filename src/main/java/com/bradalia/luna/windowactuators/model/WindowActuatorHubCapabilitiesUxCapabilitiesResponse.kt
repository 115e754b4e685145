/*
 * Holds the hub's UX capabilities, a region index and a list of supported algorithm types, and
 * parcels them. writeToParcel writes the index, then the list size, then each enum constant's
 * name. createFromParcel reads these back in the same order and rebuilds each entry from its name.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName


data class WindowActuatorHubCapabilitiesUxCapabilitiesResponse(
    @field:SerializedName("regionIndex") val regionIndex: Int,
    @field:SerializedName("algorithmTypeSupported") val algorithmTypeSupported: List<AlgorithmType>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<WindowActuatorHubCapabilitiesUxCapabilitiesResponse> {
        override fun createFromParcel(parcel: Parcel): WindowActuatorHubCapabilitiesUxCapabilitiesResponse =
            WindowActuatorHubCapabilitiesUxCapabilitiesResponse(
                regionIndex = parcel.readInt(),
                algorithmTypeSupported = mutableListOf<AlgorithmType>().also { list ->
                    repeat(parcel.readInt()) { _ ->
                        list.add(AlgorithmType.valueOf(parcel.readString()!!))
                    }
                }
            )

        override fun newArray(size: Int): Array<WindowActuatorHubCapabilitiesUxCapabilitiesResponse?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(regionIndex)
        // The count tells the reader how many names follow. An empty list writes 0 and is read
        // back as an empty list.
        parcel.writeInt(algorithmTypeSupported.size)
        algorithmTypeSupported.forEach { algorithmType ->
            parcel.writeString(algorithmType.name)
        }
    }
}
