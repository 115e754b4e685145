/*
 * Holds a keypad's id, serial number and lock id, named by Gson for JSON under the serialized
 * keys, and carries them through Android Parcels as three strings written and read back in one
 * fixed order.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName


data class AssociateKeypadToLockModel(
    @field:SerializedName("keypadID")
    val keypadID: String?,
    @field:SerializedName("serialNumber")
    val keypadSerialNumber: String?,
    @field:SerializedName("lockID")
    val lockID: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or values land in the wrong
     * fields; null strings pass through as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(keypadID)
        dest.writeString(keypadSerialNumber)
        dest.writeString(lockID)
    }

    companion object CREATOR : Parcelable.Creator<AssociateKeypadToLockModel> {
        override fun createFromParcel(parcel: Parcel): AssociateKeypadToLockModel {
            return AssociateKeypadToLockModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssociateKeypadToLockModel?> {
            return arrayOfNulls(size)
        }
    }
}
