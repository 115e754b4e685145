package com.bradalia.luna.ui.accessControl.model

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.accessControl.model.Credential

/**
 * A credential of a user on a lock (entry code, fingerprint, ...) with the name it was given and
 * its server id; a fingerprint's name encodes its hand and finger.
 */
data class UserCredentialItem internal constructor(
    internal val credential: Credential,
    val name: String?,
    val id: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        credential.writeToParcel(dest, flags)
        dest.writeString(name)
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserCredentialItem> {
            override fun createFromParcel(parcel: Parcel) =
                UserCredentialItem(Credential.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<UserCredentialItem>(size)
        }
    }
}
