/*
 * Holds one bridge record read from a serialized payload, mapping each payload key to a property
 * through SerializedName; nested lock entries and online status use the
 * BasicLockConnectionInformation and BridgeStatus models.
 */
package com.tallevo.network.model.bridge

import unnamed.SerializedName

/**
 * Every property is nullable, so callers must null-check each field, including the locks list and
 * status, before use.
 */
data class GetBridgeResponseBody(
    @SerializedName("_id") val id: String?,
    @SerializedName("mfgBridgeID") val manufacturerId: String?,
    @SerializedName("deviceModel") val deviceModel: String?,
    @SerializedName("operative") val operative: Boolean?,
    @SerializedName("firmwareVersion") val firmwareVersion: String?,
    @SerializedName("hyperBridge") val supportsHyperBridge: Boolean?,
    @SerializedName("locks") val locks: List<BasicLockConnectionInformation>?,
    @SerializedName("status") val status: BridgeStatus?,
    @SerializedName("appID") val appId: String?,
    @SerializedName("wifiMacAddress") val wifiMacAddress: String?,
    @SerializedName("bridgeAuthToken") val bridgeAuthenticationToken: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?
)
