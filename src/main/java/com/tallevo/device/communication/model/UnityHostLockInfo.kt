/*
 * Holds a lock host's model ID, packed product info and numeric firmware version, built directly
 * or from a JsonObject, and derives readable fields from the two numbers.
 */
package com.tallevo.device.communication.model

import androidx.annotation.Keep

import unnamed.JsonObject
import unnamed.SerializedName

@Keep
data class UnityHostLockInfo(
    @SerializedName("modelID")
    val modelId: String,
    private val productInfo: Long,
    private val hostFirmwareVersion: Long,
) {
    constructor(unityHostLockInfoJson: JsonObject) : this(
        modelId = unityHostLockInfoJson.get("modelID").asString,
        productInfo = unityHostLockInfoJson.get("productInfo").asLong,
        hostFirmwareVersion = unityHostLockInfoJson.get("hostFirmwareVersion").asLong,
    )

    /**
     * Splits the decimal digits: 0 gives "undefined", 1234 gives 1.2.34, 123 gives 1.2.3, 12 gives
     * 1.2.0, and one digit or six or more give only the first digit and a dot.
     */
    private fun getYaleFirmwareSemver(yaleFirmware: Long): String {
        if (yaleFirmware == 0L) return "undefined"

        // 10317 => 1.03.17
        val chars = yaleFirmware.toString().toCharArray()
        return StringBuilder()
            .append(chars[0]).append('.')
            .let {
                when (chars.size) {
                    5 -> it.append(chars[1]).append(chars[2]).append('.')
                        .append(chars[3]).append(chars[4])
                    4 -> it.append(chars[1]).append('.').append(chars[2]).append(chars[3])
                    3 -> it.append(chars[1]).append('.').append(chars[2])
                    2 -> it.append(chars[1]).append(".0")
                    else -> it
                }
            }
            .toString()
    }

    val firmwareVersion: String get() = getYaleFirmwareSemver(hostFirmwareVersion)
    /**
     * toInt keeps the low 32 bits, then the low 16 become productId; for example, 0x00020005 gives
     * productId 5 and productType 2.
     */
    val productId: Int get() = productInfo.toInt() and 0xFFFF
    val productType: Int get() = (productInfo.toInt() shr 16) and 0xFFFF

    override fun toString(): String {
        return "UnityHostLockInfo(productId=$productId, productType=$productType" +
            ", firmwareVersion=$firmwareVersion, modelId=$modelId)"
    }
}
