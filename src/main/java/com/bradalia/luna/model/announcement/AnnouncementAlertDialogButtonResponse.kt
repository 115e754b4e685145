/*
 * Models one announcement dialog button, made of a label and an optional Android link. Gson fills
 * it, and it can be passed between components as a Parcelable. The parent dialog writes each
 * button inline through writeToParcel and rebuilds it through CREATOR, so both must keep text
 * ahead of linkAndroid.
 */
package com.bradalia.luna.model.announcement

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AnnouncementAlertDialogButtonResponse(
    @field:SerializedName("text")
    val text: String,
    @field:SerializedName("linkAndroid")
    val linkAndroid: String? = null,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(linkAndroid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnnouncementAlertDialogButtonResponse> =
            object : Parcelable.Creator<AnnouncementAlertDialogButtonResponse> {
                override fun createFromParcel(source: Parcel): AnnouncementAlertDialogButtonResponse =
                    AnnouncementAlertDialogButtonResponse(
                        source.readString()!!,
                        source.readString()
                    )

                override fun newArray(size: Int): Array<AnnouncementAlertDialogButtonResponse?> =
                    arrayOfNulls(size)
            }
    }
}
