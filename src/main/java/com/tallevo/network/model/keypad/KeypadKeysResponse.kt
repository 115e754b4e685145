/*
 * Carries a keypad's id, serial number and handshake keys from a response; only
 * clientHandshakeKey, read from the currentHandshakeKey key, is public.
 */
package com.tallevo.network.model.keypad

import unnamed.SerializedName

/**
 * Property names differ from payload keys, so lockHandshakeKey comes from handshakeKey.
 */
data class KeypadKeysResponse (
    @SerializedName("_id") private val id: String,
    @SerializedName("serialNumber") private val serialNumber: String,
    @SerializedName("currentHandshakeKey") val clientHandshakeKey: String?,
    @SerializedName("manufacturingHandshakeKey") private val manufacturingHandshakeKey: String?,
    @SerializedName("nextHandshakeKey") private val nextHandshakeKey: String?,
    @SerializedName("handshakeKey") private val lockHandshakeKey: String?
)
