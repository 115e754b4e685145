package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * upgradeComponents defaults to null, so leaving it out gives null rather than an empty list.
 */
data class OtaUpgradeDevice(
    @field:ApiFieldName("deviceType")
    val deviceType: String,
    @field:ApiFieldName("deviceID")
    val deviceID: String,
    @field:ApiFieldName("upgradeComponents")
    val upgradeComponents: List<OtaUpgradeComponent>? = null
)
