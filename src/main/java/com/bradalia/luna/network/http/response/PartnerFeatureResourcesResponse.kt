package com.bradalia.luna.network.http.response

import androidx.annotation.Keep
import com.bradalia.luna.network.http.model.PartnerFeatureResources

/**
 * The features a partner offers, with what the app needs to show each.
 */
@Keep
data class PartnerFeatureResourcesResponse(
    val features: List<PartnerFeatureResources>,
)
