package com.bradalia.luna.network.http.model

import androidx.annotation.Keep

/**
 * Where a lock's integration with a partner site stands, as the server reports it.
 */
@Keep
data class LockPartnerIntegrationStatus(
    val status: String?,
)
