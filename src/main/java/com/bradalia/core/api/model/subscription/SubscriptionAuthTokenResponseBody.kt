package com.bradalia.core.api.model.subscription

import unnamed.Json

/**
 * Holds the token exactly as received under "token", unchecked.
 */
data class SubscriptionAuthTokenResponseBody(
    @Json(name = "token")
    val token: String
)
