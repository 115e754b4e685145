/*
 * Names the two credential kinds, each with the lowercase string that a credential's type is
 * matched against, and parcels a constant by its name.
 */
package com.bradalia.luna.alarms.data.dto

import android.os.Parcel
import android.os.Parcelable

enum class AlarmCredentialType(val value: String) : Parcelable {
    PinCode("pincode"), KeyFob("keyfob");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the constant name such as "PinCode", not value; valueOf on read throws for any
        // unknown name.
        dest.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<AlarmCredentialType> {
        override fun createFromParcel(parcel: Parcel): AlarmCredentialType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AlarmCredentialType?> {
            return arrayOfNulls(size)
        }
    }
}
