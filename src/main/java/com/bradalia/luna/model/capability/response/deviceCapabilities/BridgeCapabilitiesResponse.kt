/*
 * Holds a bridge's capability report and lets it travel through an Android Parcel. writeToParcel
 * writes the five fields in a fixed order, and CREATOR reads them back in the same order to
 * rebuild the object. The two flags travel as ints, and the two string lists default to empty when
 * they are left out at construction.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.model.capability.response.CapabilitiesResponse
import unnamed.SerializedName

data class BridgeCapabilitiesResponse(
    @SerializedName("numberOfDevicesSupported")
    val numberOfDevicesSupported: Int,
    @SerializedName("standAlone")
    val standAlone: Boolean,
    @SerializedName("supportsQR")
    val supportsQR: Boolean,
    @SerializedName("setupTypeSupported")
    val setupTypeSupported: List<String> = emptyList(),
    @SerializedName("wifiFrequencies")
    val wifiFrequencies: List<String> = emptyList()
) : CapabilitiesResponse(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(numberOfDevicesSupported)
            // Each flag is written as 1 for true and 0 for false. On read, any nonzero int counts
            // as true.
            writeInt(if (standAlone) 1 else 0)
            writeInt(if (supportsQR) 1 else 0)
            writeStringList(setupTypeSupported)
            writeStringList(wifiFrequencies)
        }
    }

    /**
     * Returning 0 marks the parcel as holding no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BridgeCapabilitiesResponse> {
            override fun createFromParcel(parcel: Parcel): BridgeCapabilitiesResponse {
                // The reads must mirror the write order exactly. Moving the first readInt later
                // would, for example, turn numberOfDevicesSupported = 3 into standAlone = true.
                return BridgeCapabilitiesResponse(
                    numberOfDevicesSupported = parcel.readInt(),
                    standAlone = parcel.readInt() != 0,
                    supportsQR = parcel.readInt() != 0,
                    setupTypeSupported = parcel.createStringArrayList()!!,
                    wifiFrequencies = parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BridgeCapabilitiesResponse>(size)
        }
    }
}
