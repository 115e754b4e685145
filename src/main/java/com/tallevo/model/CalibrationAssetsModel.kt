/*
 * Holds the image reference, instruction text, two button labels and an optional help-link list
 * for one calibration screen, and packs them into an Android Parcel. writeToParcel writes the four
 * nullable strings and then the list; the nested Creator reads the same values back in the same
 * order and hands each list element to CalibrationHelpLinksModel.CREATOR. Field order must change
 * in both methods together.
 */
package com.tallevo.model

import android.os.Parcel
import android.os.Parcelable

data class CalibrationAssetsModel(
    val image: String?,
    val instructionText: String?,
    val primaryButtonText: String?,
    val secondaryButtonText: String?,
    val helpLinks: List<CalibrationHelpLinksModel>?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(image)
            writeString(instructionText)
            writeString(primaryButtonText)
            writeString(secondaryButtonText)
            // Presence flag, then the size and the elements without per-element flags
            if (helpLinks == null) {
                writeInt(0)
            } else {
                // A list of two links writes 1, 2, then the first element's text and link, then
                // the second's; an empty list writes 1, 0, so the reader gives back an empty list,
                // not null.
                writeInt(1)
                writeInt(helpLinks.size)
                helpLinks.forEach { it.writeToParcel(dest, flags) }
            }
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CalibrationAssetsModel> {
        override fun createFromParcel(source: Parcel): CalibrationAssetsModel {
            val image = source.readString()
            val instructionText = source.readString()
            val primaryButtonText = source.readString()
            val secondaryButtonText = source.readString()
            val helpLinks: ArrayList<CalibrationHelpLinksModel>?
            if (source.readInt() == 0) {
                helpLinks = null
            } else {
                // This size read happens only after a non-zero flag; a null list left nothing more
                // in the parcel.
                val size = source.readInt()
                helpLinks = ArrayList(size)
                for (index in 0 until size) {
                    // Elements carry no flag of their own, so each read takes exactly the two
                    // strings that one element wrote.
                    helpLinks.add(CalibrationHelpLinksModel.CREATOR.createFromParcel(source))
                }
            }
            return CalibrationAssetsModel(image, instructionText, primaryButtonText, secondaryButtonText, helpLinks)
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<CalibrationAssetsModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalibrationAssetsModel> = Creator()
    }
}
