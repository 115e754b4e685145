package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ApiFieldName

/**
 * Annotated names differ from property names: systemId is "systemID", hubId "hubID", channel
 * "pubsubChannel".
 */
@Parcelize
data class WAHubRegistrationData(
        @ApiFieldName("systemID")
        val systemId: String,
        @ApiFieldName("hubID")
        val hubId: String,
        @ApiFieldName("pubsubChannel")
        val pubSubChannel: String,
        @ApiFieldName("ratchet")
        val ratchet: String,
        @ApiFieldName("provisionKey")
        val provisionKey: String
) : Parcelable
