/*
 * Pairs an authentication method with an Encrypter so both can be sent through a Parcel.
 * writeToParcel stores the method as its enum constant name and the encrypter as a nested
 * Parcelable. The private creator reads them back in the same order and rebuilds the enum with
 * valueOf.
 */
package com.bradalia.luna.wifi.setup.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.intf.ConnectionAuthentication
import com.bradalia.luna.wifi.setup.model.intf.Encrypter
import unnamed.AuthenticationMethod

/**
 * Provides the method used to authenticate the device connection, and an encrypter for device
 * payloads.
 */
data class ConnectionAuthenticationImpl(
    val authenticationMethod: AuthenticationMethod,
    private val encrypter: Encrypter
) : ConnectionAuthentication, Parcelable {
    override fun getEncrypter(): Encrypter = encrypter
    override fun getAuthKey(): AuthenticationMethod = authenticationMethod

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the constant name is stored, so a parcel holding a name that no longer exists makes
        // valueOf throw IllegalArgumentException when it is read back.
        dest.writeString(authenticationMethod.name)
        dest.writeParcelable(encrypter, flags)
    }

    private class ConnectionAuthenticationCreator : Parcelable.Creator<ConnectionAuthenticationImpl> {

        override fun createFromParcel(source: Parcel) =
            ConnectionAuthenticationImpl(
                AuthenticationMethod.valueOf(source.readString()!!),
                source.readParcelable<Encrypter>(ConnectionAuthenticationImpl::class.java.classLoader)!!
            )

        override fun newArray(size: Int) = arrayOfNulls<ConnectionAuthenticationImpl?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ConnectionAuthenticationImpl> = ConnectionAuthenticationCreator()
    }
}
