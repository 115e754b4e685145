/*
 * Maps a server response of keypad handshake keys and calibration parameters onto Kotlin
 * properties, then turns the loosely typed parameter list into a map keyed by AkParam. Gson fills
 * the fields through the SerializedName names, and parameterMap is derived from keypadParams each
 * time it is read.
 */
package com.bradalia.luna.model.keypadHandshake

import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam
import com.bradalia.luna.network.http.AugustAPIClient.KeypadHandshakeKeysResponse.KeypadParamUpdate
import com.google.gson.annotations.SerializedName
import unnamed.Logger4
import unnamed.LoggerProvider

data class KeypadHandshakeKeysResponse(
        @SerializedName("currentHandshakeKey") val clientHandshakeKey: String?,
        @SerializedName("_id") val keypadID: String?,
        @SerializedName("manufacturingHandshakeKey") val manfHandshakeKey: String?,
        @SerializedName("serialNumber") val serialNumber: String?,
        @SerializedName("nextHandshakeKey") val nextHandshakeKey: String?,
        @SerializedName("handshakeKey") val lockHandshakeKey: String?,
        val keypadParams: List<KeypadParamUpdate?>?
)
{
    companion object {
        val LOG: Logger4 = LoggerProvider.k(KeypadHandshakeKeysResponse::class.java)
    }

    /**
     * Returns null for any key outside these five strings, including a null key, and parameterMap
     * then skips that entry.
     */
    private fun getParamForKey(apiKey: String?): AkParam? =
            when (apiKey) {
                "ALSValue" -> AkParam.ALS_AVG
                "30cmAvg" -> AkParam.IR_30CM_AVG
                "50cmAvg" -> AkParam.IR_50CM_AVG
                "30cmSD" -> AkParam.IR_30CM_STDDEV
                "50cmSD" -> AkParam.IR_50CM_STDDEV
                else -> null
            }


    /**
     * Rebuilt on every access. A null list gives an empty map, null entries are dropped, and a
     * repeated key keeps the last value, so [30cmAvg=4, 30cmAvg=7] yields IR_30CM_AVG to 7.
     */
    val parameterMap: Map<AkParam, Int>
        get() {
            val parametersMap = mutableMapOf<AkParam, Int>()
            keypadParams?.forEach { keypadParam ->
                if (keypadParam != null) {
                    val androidMappedKey = getParamForKey(keypadParam.key)
                    if (androidMappedKey != null) {
                        parametersMap[androidMappedKey] = keypadParam.value
                    } else {
                        LOG.D("Keypad parameter is not recognized by this Android app. It will not be updated")
                    }
                }
            }
            return parametersMap
        }
}
