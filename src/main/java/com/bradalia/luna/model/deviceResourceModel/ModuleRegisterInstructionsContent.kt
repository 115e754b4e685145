/*
 * Carries the text of one module registration instructions screen: title, message title, message,
 * two button labels and a note. Each field may be null. It is Parcelable, and the six strings are
 * written and read in declaration order.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so missing JSON keys leave fields null. The JSON key message
 * fills the property description.
 */
data class ModuleRegisterInstructionsContent(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("messageTitle")
    var messageTitle: String? = null,

    @SerializedName("message")
    var description: String? = null,

    @SerializedName("primaryButtonText")
    var primaryButtonText: String? = null,

    @SerializedName("secondaryButtonText")
    var secondaryButtonText: String? = null,

    @SerializedName("note")
    var note: String? = null
) : Parcelable {
    /**
     * The six reads follow writeToParcel's order. A null written for any field comes back as null
     * in the same slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(messageTitle)
        // description sits in the third slot, between messageTitle and primaryButtonText.
        parcel.writeString(description)
        parcel.writeString(primaryButtonText)
        parcel.writeString(secondaryButtonText)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleRegisterInstructionsContent> {
        override fun createFromParcel(parcel: Parcel): ModuleRegisterInstructionsContent {
            return ModuleRegisterInstructionsContent(parcel)
        }

        override fun newArray(size: Int): Array<ModuleRegisterInstructionsContent?> {
            return arrayOfNulls(size)
        }
    }
}
