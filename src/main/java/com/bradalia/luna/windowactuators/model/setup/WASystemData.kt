/*
 * Holds one system's setup record parsed from JSON by Gson, whose SerializedName keys map to these
 * property names, such as houseID to houseId.
 */
package com.bradalia.luna.windowactuators.model.setup

import com.google.gson.annotations.SerializedName


data class WASystemData(
    @SerializedName("systemID") val systemId: String,
    @SerializedName("userType") val userType: WaSystemUserType?,
    @SerializedName("hubStatus") val hubStatus: WaHubStatus?,
    @SerializedName("houseID") val houseId: String,
    @SerializedName("houseName") val houseName: String,
    @SerializedName("hubID") val hubId: String,
    @SerializedName("hubSerialNumber") val hubSerialNumber: String,
    @SerializedName("hubName") val hubName: String,
    @SerializedName("hubZigbeeMacAddress") val hubZigbeeMacAddress: String,
    @SerializedName("hubWifiStaMacAddress") val hubWifiStaMacAddress: String,
    @SerializedName("hubWifiApMacAddress") val hubWifiApMacAddress: String
)
