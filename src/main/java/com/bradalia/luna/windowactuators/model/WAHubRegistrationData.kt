/*
 * Holds the same three provisioning strings as WAHubProvisionData plus a system ID and a hub ID,
 * all non-null and Parcelable.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WAHubRegistrationData(
        @SerializedName("systemID")
        val systemId: String,
        @SerializedName("hubID")
        val hubId: String,
        @SerializedName("pubsubChannel")
        val pubSubChannel: String,
        @SerializedName("ratchet")
        val ratchet: String,
        @SerializedName("provisionKey")
        val provisionKey: String
) : Parcelable
