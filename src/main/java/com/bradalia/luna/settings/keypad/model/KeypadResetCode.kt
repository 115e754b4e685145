/*
 * Wraps a single reset code string as a Parcelable value so it can be put into a Bundle or Intent.
 * writeToParcel writes only that string, and ResetCodeCreator reads it back the same way. equals
 * and hashCode compare by the code alone.
 */
package com.bradalia.luna.settings.keypad.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName

class KeypadResetCode(
    @SerializedName("resetCode")
    val resetCode : String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeypadResetCode> = ResetCodeCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeypadResetCode) return false

        if (resetCode != other.resetCode) return false

        return true
    }

    override fun hashCode(): Int {
        return resetCode.hashCode()
    }

    override fun toString(): String {
        return "KeypadResetCode(" +
                "resetCode=$resetCode" + ')'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This is the only value written, so createFromParcel must read exactly one string; any
        // added field has to be written and read in the same order.
        dest.writeString(resetCode)
    }


    /**
     * Creator for [KeypadResetCode] object.
     *
     */
    class ResetCodeCreator : Parcelable.Creator<KeypadResetCode> {

        /**
         * readString can return null, so the !! makes a parcel without a string throw instead of
         * building an object with a null code.
         */
        override fun createFromParcel(parcel: Parcel): KeypadResetCode =
            KeypadResetCode(
                resetCode = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<KeypadResetCode?> = arrayOfNulls(size)

    }
}
