package com.bradalia.luna.network.http.model

import kotlin.reflect.KClass

/**
 * The known partner feature types.
 */
fun KClass<PartnerFeatureResources.FeatureType<*>>.featureSet(): Set<PartnerFeatureResources.FeatureType<out PartnerFeatureResources>> = setOf(
    PartnerFeatureResources.LockingSchedule.Companion
)
