/*
 * Parcelable contract for turning a byte array into encrypted bytes.
 */
package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable

interface Encrypter : Parcelable {
    fun encrypt(data: ByteArray): ByteArray
}
