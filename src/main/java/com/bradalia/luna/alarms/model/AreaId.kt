/*
 * Names the four security areas and the combined ALL_AREAS option, each with a fixed English
 * label. An area crosses a Parcel as its constant name.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable

enum class AreaId(val areaName: String) : Parcelable {
    AREA_1("Security Area 1"),
    AREA_2("Security Area 2"),
    AREA_3("Security Area 3"),
    AREA_4("Security Area 4"),
    ALL_AREAS("All Security Areas");

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AreaId> {
        override fun createFromParcel(parcel: Parcel): AreaId {
            // A null string fails at !!, and a name outside these five constants makes valueOf
            // throw.
            return AreaId.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AreaId?> {
            return arrayOfNulls(size)
        }
    }
}
