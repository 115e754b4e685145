/*
 * Carries one credential of a given type with an optional pin and key fob ID, parcelled as three
 * strings in field order and compared field by field.
 */
package com.bradalia.luna.alarms.data.dto

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName

class Credentials(
    @SerializedName("type") val type: String,
    @SerializedName("pin") val pin: String?,
    @SerializedName("keyFobID") val keyFobId: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Credentials> {
        /**
         * Only type is asserted non-null; pin and keyFobId come back as null when null was
         * written.
         */
        override fun createFromParcel(parcel: Parcel): Credentials {
            return Credentials(
                type = parcel.readString()!!,
                pin = parcel.readString(),
                keyFobId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Credentials?> = arrayOfNulls(size)
    }

    /**
     * Must stay in the same order as createFromParcel reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(pin)
        dest.writeString(keyFobId)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Credentials) return false

        if (type != other.type) return false
        if (pin != other.pin) return false
        if (keyFobId != other.keyFobId) return false

        return true
    }

    /**
     * A null pin or key fob ID adds 0, matching equals, where two nulls compare equal.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (pin?.hashCode() ?: 0)
        result = 31 * result + (keyFobId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Credentials(type=$type, pin=$pin, keyFobId=$keyFobId)"
    }
}
