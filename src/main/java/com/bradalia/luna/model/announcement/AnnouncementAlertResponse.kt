/*
 * Wraps an optional announcement dialog so Gson can read it from the "dialog" key and Android can
 * parcel it. Whether the dialog is present is stored as a leading int flag, ahead of the dialog's
 * own fields.
 */
package com.bradalia.luna.model.announcement

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AnnouncementAlertResponse(
    @field:SerializedName("dialog")
    val dialog: AnnouncementAlertDialogResponse? = null,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null dialog writes only 0. Otherwise 1 is followed by the dialog's fields, written
        // inline into the same parcel.
        if (dialog == null) {
            writeInt(0)
        } else {
            writeInt(1)
            dialog.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnnouncementAlertResponse> =
            object : Parcelable.Creator<AnnouncementAlertResponse> {
                override fun createFromParcel(source: Parcel): AnnouncementAlertResponse =
                    AnnouncementAlertResponse(
                        if (source.readInt() == 0) null else AnnouncementAlertDialogResponse.CREATOR.createFromParcel(
                            source
                        )
                    )

                override fun newArray(size: Int) = arrayOfNulls<AnnouncementAlertResponse>(size)
            }
    }
}
