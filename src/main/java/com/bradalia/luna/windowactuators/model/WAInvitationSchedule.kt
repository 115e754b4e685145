/*
 * Access schedule for an invitation, where only accessType is required.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


/**
 * The three optional fields default to null, and a default Gson instance leaves null fields out of
 * the JSON it writes.
 */
data class WAInvitationSchedule(
        @SerializedName("accessType")
        val accessType: String,
        @SerializedName("accessStartTime")
        val accessStartTime: String? = null,
        @SerializedName("accessEndTime")
        val accessEndTime: String? = null,
        @SerializedName("accessSchedule")
        val accessSchedule: String? = null
)
