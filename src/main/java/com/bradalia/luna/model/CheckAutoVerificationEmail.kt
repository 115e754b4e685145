/*
 * Gson model for a JSON object carrying a single verified flag.
 */
package com.bradalia.luna.model

import com.google.gson.annotations.SerializedName


data class CheckAutoVerificationEmail(
    @SerializedName("verified")
    val verified: Boolean,
    )
