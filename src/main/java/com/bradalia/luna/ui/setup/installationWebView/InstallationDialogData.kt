/*
 * Flattens the dialog settings into a Parcel so they can be passed between Android components and
 * restored; writeToParcel and CREATOR must keep the same seven fields in the same order.
 */
package com.bradalia.luna.ui.setup.installationWebView

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/**
 * The dialog that DeviceInstallationWebViewActivityV2 shows when the user tries to leave the
 * guide: its texts, whether it can be closed, and whether confirming or cancelling it also leaves
 * the guide.
 */
data class InstallationDialogData(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positiveButton: Int,
    @StringRes val negativeButton: Int,
    val closeable: Boolean,
    val finishOnConfirm: Boolean = true,
    val finishOnCancel: Boolean = closeable,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(title)
        dest.writeInt(message)
        dest.writeInt(positiveButton)
        dest.writeInt(negativeButton)
        // Booleans travel as ints, 1 for true and 0 for false, and createFromParcel treats only 1
        // as true.
        dest.writeInt(if (closeable) 1 else 0)
        dest.writeInt(if (finishOnConfirm) 1 else 0)
        dest.writeInt(if (finishOnCancel) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstallationDialogData> {
            // Reads back in write order: title, message, both buttons, then the three flags.
            // finishOnCancel is read from the parcel, so its closeable default does not apply; for
            // example, closeable true with finishOnCancel false survives the round trip.
            override fun createFromParcel(parcel: Parcel) = InstallationDialogData(
                title = parcel.readInt(),
                message = parcel.readInt(),
                positiveButton = parcel.readInt(),
                negativeButton = parcel.readInt(),
                closeable = parcel.readInt() == 1,
                finishOnConfirm = parcel.readInt() == 1,
                finishOnCancel = parcel.readInt() == 1,
            )

            override fun newArray(size: Int) = arrayOfNulls<InstallationDialogData>(size)
        }
    }
}
