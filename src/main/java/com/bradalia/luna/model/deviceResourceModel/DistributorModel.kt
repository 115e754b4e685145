/*
 * Holds a distributor's account, product and store fields, which Gson fills from the keys named in
 * @SerializedName, and makes them Parcelable. writeToParcel writes the four nullable strings in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DistributorModel(
    @SerializedName("accountName")
    val accountName: String?,

    @SerializedName("productName")
    val productName: String?,

    @SerializedName("productAsin")
    val productAsin: String?,

    @SerializedName("storeURL")
    val storeURL: String?
) : Parcelable {
    /**
     * The read order accountName, productName, productAsin, storeURL must match writeToParcel.
     * Reordering only one side would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(productName)
        parcel.writeString(productAsin)
        parcel.writeString(storeURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DistributorModel> {
        override fun createFromParcel(parcel: Parcel): DistributorModel {
            return DistributorModel(parcel)
        }

        /**
         * Android uses this to allocate typed arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<DistributorModel?> {
            return arrayOfNulls(size)
        }
    }
}
