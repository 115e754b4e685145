/*
 * Carries the six module-step picture addresses between Android components through a Parcel.
 * writeToParcel writes them in constructor order, and CREATOR passes six readString results back
 * to the constructor in that same order, so both sides must change together.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Pictures of the lock module's steps: installing and enrolling it, its entry-code screens and
 * its Wi-Fi setup. A picture the server does not give is null.
 */
data class ModuleImageUrls(
    @SerializedName("installModule") val installModule: String?,
    @SerializedName("enrollModule") val enrollModule: String?,
    @SerializedName("enrollModuleSuccess") val enrollModuleSuccess: String?,
    @SerializedName("entryCodeClear") val entryCodeClear: String?,
    @SerializedName("entryCodeManagement") val entryCodeManagement: String?,
    @SerializedName("wifiSetup") val wifiSetup: String?
) : Parcelable {

    /**
     * writeString accepts null, so a picture the server left out round-trips as null rather than
     * as an empty string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(installModule)
        parcel.writeString(enrollModule)
        parcel.writeString(enrollModuleSuccess)
        parcel.writeString(entryCodeClear)
        parcel.writeString(entryCodeManagement)
        parcel.writeString(wifiSetup)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModuleImageUrls> {
            // Reads by position: the first value becomes installModule and the sixth becomes
            // wifiSetup, exactly as written above.
            override fun createFromParcel(parcel: Parcel) = ModuleImageUrls(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ModuleImageUrls?> = arrayOfNulls(size)
        }
    }
}
