/*
 * Acts as an Encrypter that leaves data unchanged, for connections that need no encryption. It
 * holds no state, so writeToParcel writes nothing and the parcel constructor ignores its argument.
 */
package com.bradalia.luna.wifi.setup.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.intf.Encrypter

/**
 * Encrypter implementation that does not actually do any encryption.
 */
class NoEncryptionEncrypter : Encrypter {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    // Encrypter Methods
    override fun encrypt(data: ByteArray): ByteArray {
        // The same array is returned, not a copy, so later changes the caller makes to data also
        // appear in the result.
        return data
    }

    // Constructors
    constructor() {}

    // Constructors
    internal constructor(parcel: Parcel) : this() {}

    private class NoEncryptionEncrypterCreator : Parcelable.Creator<NoEncryptionEncrypter> {
        /**
         * Nothing is read here because writeToParcel wrote nothing, so the parcel's read position
         * does not move.
         */
        override fun createFromParcel(source: Parcel) = NoEncryptionEncrypter(source)

        override fun newArray(size: Int) = arrayOfNulls<NoEncryptionEncrypter?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NoEncryptionEncrypter> = NoEncryptionEncrypterCreator()
    }
}
