/*
 * Parcelable pairing of an encrypter with an authentication key for a device connection.
 */
package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import unnamed.AuthenticationMethod

interface ConnectionAuthentication : Parcelable {
    fun getEncrypter(): Encrypter
    fun getAuthKey(): AuthenticationMethod
}
