/*
 * Wraps one html string taken from a JSON response and lets it pass through a Parcel as a single
 * string.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HtmlBodyResponse(
    @SerializedName("html")
    val html: String
) : Parcelable {
    /**
     * The !! throws if the parcel holds a null string here, because html is declared non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(html)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HtmlBodyResponse> {
        override fun createFromParcel(parcel: Parcel): HtmlBodyResponse {
            return HtmlBodyResponse(parcel)
        }

        override fun newArray(size: Int): Array<HtmlBodyResponse?> {
            return arrayOfNulls(size)
        }
    }
}
