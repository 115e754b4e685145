/*
 * Holds four optional strings of a push payload, filled by Gson through the serialized names, and
 * implements Parcelable by hand. Writing and reading must keep the same order: title, message,
 * accessID, deviceID. Any field may be null.
 */
package com.bradalia.luna.system.notifications.handler.v3

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class Payload(
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("accessID") val accessRequestId: String?,
    @SerializedName("deviceID") val deviceId: String?
) : Parcelable {
    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(accessRequestId)
        dest.writeString(deviceId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payload> = PayloadCreator()
    }

    class PayloadCreator : Parcelable.Creator<Payload> {
        /**
         * Reads the strings in the order writeToParcel wrote them. Reordering either side would
         * silently swap fields.
         */
        override fun createFromParcel(parcel: Parcel) = Payload(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Payload?> = arrayOfNulls(size)
    }
}
