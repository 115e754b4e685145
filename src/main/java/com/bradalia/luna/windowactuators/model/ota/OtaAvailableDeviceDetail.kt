package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * If the field is absent, this stays null rather than an empty list.
 */
data class OtaAvailableDeviceDetail(
    @ApiFieldName("upgradeComponents")
    val upgradeComponents: List<OtaUpgradeComponent>? = null
)
