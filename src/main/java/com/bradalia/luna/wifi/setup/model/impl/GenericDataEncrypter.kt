/*
 * Encrypts byte arrays with a configurable key and cipher algorithm by passing them to
 * DataEncrypter and packing the result into one array. If the cipher result has an input-vector
 * copy, that copy goes before the ciphertext so a receiver can split the two. Otherwise only the
 * ciphertext is returned. The key and the algorithm name are parcelled so the encrypter travels
 * with its settings.
 */
package com.bradalia.luna.wifi.setup.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.intf.Encrypter
import unnamed.CipherAlgorithm
import unnamed.DataEncrypter

/**
 * This class implements `Encrypter`, with the added benefit of allowing the cipher
 * algorithm and encryption key to be specified.
 */
data class GenericDataEncrypter(
    val mKey: ByteArray,
    val mCipherDefinition: CipherAlgorithm
) : Encrypter {

    override fun encrypt(data: ByteArray): ByteArray {

        // A new DataEncrypter is created on every call, so no cipher object is shared between
        // calls.
        val encryptedData = DataEncrypter(mCipherDefinition).encrypt(mKey, data)

        val inputVector = encryptedData.inputVector
        val encrypted = encryptedData.encryptedData
        val inputCopy = encryptedData.inputVectorCopy
        // For example, a 16-byte input-vector copy and 32 bytes of ciphertext give a 48-byte
        // output: the copy fills bytes 0..15 and the ciphertext fills 16..47. With no copy, the
        // output is the same size as the ciphertext.
        val inputLength = (inputCopy?.size ?: 0) + encrypted.size
        val output = ByteArray(inputLength)

        if (inputCopy != null) {
            System.arraycopy(
                inputCopy, 0, output, 0,
                inputCopy.size
            )
            System.arraycopy(
                encrypted, 0, output,
                inputCopy.size, encrypted.size
            )
        } else {
            System.arraycopy(
                encrypted, 0, output, 0,
                encrypted.size
            )
        }

        return output
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The key bytes are written first and the algorithm name second. The creator reads them
        // back in that order, using createByteArray and then valueOf.
        dest.writeByteArray(mKey)
        dest.writeString(mCipherDefinition.name)
    }

    private class GenericDataEncrypterCreator : Parcelable.Creator<GenericDataEncrypter> {
        override fun createFromParcel(source: Parcel) =
            GenericDataEncrypter(
                source.createByteArray()!!,
                CipherAlgorithm.valueOf(source.readString()!!)
            )

        override fun newArray(size: Int) = arrayOfNulls<GenericDataEncrypter?>(size)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GenericDataEncrypter> = GenericDataEncrypterCreator()
    }


}
