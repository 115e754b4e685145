/*
 * Response with a nullable message and an optional marketing opt-in preselect flag.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class AppVersionResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("shouldPreselectMarketingOptIn") val shouldPreselectMarketingOptIn: Boolean? = null,
)
