package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ApiFieldName

/**
 * Annotated key is "pubSubChannel" here, but "pubsubChannel" in WAHubRegistrationData.
 */
@Parcelize
data class WAHubProvisionData(
        @ApiFieldName("pubSubChannel")
        val pubSubChannel: String,
        @ApiFieldName("ratchet")
        val ratchet: String,
        @ApiFieldName("provisionKey")
        val provisionKey: String
) : Parcelable
