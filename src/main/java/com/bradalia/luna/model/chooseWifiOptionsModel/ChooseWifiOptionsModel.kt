/*
 * Groups the new and existing Wi-Fi setup choices, which Gson fills from the "new" and "existing"
 * JSON keys, and flattens both lists into one Parcel. The write method and the parcel constructor
 * must keep the same layout: all new options, then all existing options. Each element is written
 * and read through its own class, so the element formats are set by those classes.
 */
package com.bradalia.luna.model.chooseWifiOptionsModel

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName


@Keep
data class ChooseWifiOptionsModel(
    @SerializedName("new") val newWifiOptions: List<ChooseWifiOptionsNewModel>,
    @SerializedName("existing") val existingWifiOptions: List<ChooseWifiOptionsExistingModel>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Each list is stored as its size followed by its elements.
    constructor(parcel: Parcel) : this(
        newWifiOptions = mutableListOf<ChooseWifiOptionsNewModel>().apply {
            // Each element is built by its own CREATOR, which reads that element's fields in
            // order. A count of zero gives an empty list.
            repeat(parcel.readInt()) {
                add(ChooseWifiOptionsNewModel.CREATOR.createFromParcel(parcel))
            }
        },
        existingWifiOptions = mutableListOf<ChooseWifiOptionsExistingModel>().apply {
            repeat(parcel.readInt()) {
                add(ChooseWifiOptionsExistingModel.CREATOR.createFromParcel(parcel))
            }
        }
    )

    /**
     * Example: one new option and no existing ones is written as 1, that option's type and name
     * strings, and then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(newWifiOptions.size)
        newWifiOptions.forEach { option ->
            option.writeToParcel(dest, flags)
        }
        dest.writeInt(existingWifiOptions.size)
        existingWifiOptions.forEach { option ->
            option.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChooseWifiOptionsModel> {
        override fun createFromParcel(parcel: Parcel): ChooseWifiOptionsModel {
            return ChooseWifiOptionsModel(parcel)
        }

        override fun newArray(size: Int): Array<ChooseWifiOptionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
