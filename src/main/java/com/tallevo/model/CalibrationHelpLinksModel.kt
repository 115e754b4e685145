/*
 * Holds one help entry's label and link and packs them into a parcel as two nullable strings, text
 * before link; the Creator reads them back in that order.
 */
package com.tallevo.model

import android.os.Parcel
import android.os.Parcelable

data class CalibrationHelpLinksModel(
    val text: String?,
    val link: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(text)
            writeString(link)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CalibrationHelpLinksModel> {
        /**
         * The arguments are read in order, so swapping the parameters would swap text and link on
         * restore.
         */
        override fun createFromParcel(source: Parcel) = CalibrationHelpLinksModel(
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CalibrationHelpLinksModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalibrationHelpLinksModel> = Creator()
    }
}
