/*
 * Wraps a single token string read from the JSON key "token".
 */
package com.bradalia.core.api.model.subscription

import com.squareup.moshi.Json

data class SubscriptionAuthTokenResponseBody(
    @Json(name = "token")
    val token: String
)
