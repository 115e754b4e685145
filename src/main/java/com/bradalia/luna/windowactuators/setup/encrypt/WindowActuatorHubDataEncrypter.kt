/*
 * Encrypts byte arrays for the Encrypter interface and passes through a Parcel as nothing more
 * than its cipher type's name. Each call to encrypt builds a new cipher from CipherFactory and
 * runs doFinal over the whole input in one step. writeToParcel and CREATOR must stay in step,
 * because the name written here is read back with CipherType.valueOf.
 */
package com.bradalia.luna.windowactuators.setup.encrypt

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.intf.Encrypter
import unnamed.CipherFactory
import unnamed.CipherType

data class WindowActuatorHubDataEncrypter(val cipherType: CipherType) : Encrypter {
    override fun encrypt(data: ByteArray): ByteArray {
        return CipherFactory(cipherType).createCipher().doFinal(data)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cipherType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WindowActuatorHubDataEncrypter> = WindowActuatorHubDataEncrypterCreator()
    }

    class WindowActuatorHubDataEncrypterCreator : Parcelable.Creator<WindowActuatorHubDataEncrypter> {
        override fun createFromParcel(parcel: Parcel): WindowActuatorHubDataEncrypter {
            // A null string fails the !! check, and a name with no matching CipherType makes
            // valueOf throw IllegalArgumentException.
            return WindowActuatorHubDataEncrypter(CipherType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<WindowActuatorHubDataEncrypter?> {
            return arrayOfNulls(size)
        }
    }
}
