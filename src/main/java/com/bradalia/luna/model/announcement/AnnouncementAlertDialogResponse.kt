/*
 * Models an announcement dialog with a title, a message and an optional list of buttons, and
 * flattens the whole tree into one Parcel. Buttons are written inline after the two strings
 * instead of as separate parcelables, so createFromParcel must read in exactly the same order.
 */
package com.bradalia.luna.model.announcement

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AnnouncementAlertDialogResponse(
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("message")
    val message: String,
    @field:SerializedName("buttons")
    val buttons: List<AnnouncementAlertDialogButtonResponse>?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(message)
        // A 0/1 flag records whether the list exists. This keeps null and empty apart: null writes
        // only 0, while an empty list writes 1 and then a size of 0.
        if (buttons == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(buttons.size)
            // Each button appends its own fields straight after the size, with no marker per item.
            // Two buttons give text, link, text, link.
            buttons.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnnouncementAlertDialogResponse> =
            object : Parcelable.Creator<AnnouncementAlertDialogResponse> {
                override fun createFromParcel(source: Parcel): AnnouncementAlertDialogResponse =
                    AnnouncementAlertDialogResponse(
                        source.readString()!!,
                        source.readString()!!,
                        if (source.readInt() == 0) null else mutableListOf<AnnouncementAlertDialogButtonResponse>()
                            .apply { repeat(source.readInt()) { add(AnnouncementAlertDialogButtonResponse.CREATOR.createFromParcel(source)) } }
                    )

                override fun newArray(size: Int): Array<AnnouncementAlertDialogResponse?> =
                    arrayOfNulls(size)
            }
    }
}
