/*
 * Holds one factory reset status record read from JSON and lets it be passed through an Android
 * Parcel. writeToParcel and CREATOR must handle the same five strings in the same order. A field
 * added to the constructor needs a matching write and read, or later fields will shift.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.SerializedName

@Keep
data class FactoryResetStatusResponse(
    @SerializedName("deviceType") val deviceType: FactoryResetDeviceType,
    @SerializedName("serialNumber") val serialNumber: String,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String,
    @SerializedName("status") val status: FactoryResetStatus
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Enums are written by constant name, not by JSON value, so createFromParcel can rebuild them
     * with valueOf.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceType.name)
        dest.writeString(serialNumber)
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
        dest.writeString(status.name)
    }

    companion object CREATOR : Parcelable.Creator<FactoryResetStatusResponse> {
        /**
         * Reads in write order; a null string or an unknown enum name throws instead of giving a
         * partial object.
         */
        override fun createFromParcel(source: Parcel): FactoryResetStatusResponse {
            return FactoryResetStatusResponse(
                FactoryResetDeviceType.valueOf(source.readString()!!),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                FactoryResetStatus.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<FactoryResetStatusResponse?> {
            return arrayOfNulls(size)
        }
    }
}
