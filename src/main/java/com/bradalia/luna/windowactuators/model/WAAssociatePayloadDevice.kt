/*
 * Holds one device entry for an association payload: Gson maps the serialNumber, locationID and
 * deviceName keys, and only the serial number is non-null.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WAAssociatePayloadDevice (        @SerializedName("serialNumber") val serialNumber: String,
                                             @SerializedName("locationID") val locationId: String?,
                                             @SerializedName("deviceName") val deviceName: String? )
