/*
 * Carries a pub/sub channel, a ratchet value and a provision key, each read by Gson from the JSON
 * key of the same name.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so the object can be put in a Bundle or Intent extra.
 */
@Parcelize
data class WAHubProvisionData(
        @SerializedName("pubSubChannel")
        val pubSubChannel: String,
        @SerializedName("ratchet")
        val ratchet: String,
        @SerializedName("provisionKey")
        val provisionKey: String
) : Parcelable
