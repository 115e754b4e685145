/*
 * Holds a door-ajar timing range from min to max and a list of step values, with Gson names for
 * JSON, and makes it Parcelable. The parcel layout is min, max, the step count, then each step as
 * an int, and createFromParcel reads them back in the same order.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DoorAjarTiming(
    @SerializedName("min")
    val min: Int,
    @SerializedName("max")
    val max: Int,
    @SerializedName("steps")
    var steps: List<Int>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(min)
        parcel.writeInt(max)
        val stepsSize = steps.size
        parcel.writeInt(stepsSize)
        steps.forEach { parcel.writeInt(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DoorAjarTiming> {
        override fun createFromParcel(parcel: Parcel): DoorAjarTiming {
            val min = parcel.readInt()
            val max = parcel.readInt()
            val stepsSize = parcel.readInt()
            // An empty list writes a count of 0 and reads back as an empty list. After a round
            // trip, steps is a MutableList.
            val steps = MutableList(stepsSize) { parcel.readInt() }
            return DoorAjarTiming(min, max, steps)
        }

        override fun newArray(size: Int): Array<DoorAjarTiming?> {
            return arrayOfNulls(size)
        }
    }
}
