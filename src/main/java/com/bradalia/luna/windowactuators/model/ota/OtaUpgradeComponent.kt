package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * chipVersion is a String and is never parsed or compared numerically here.
 */
data class OtaUpgradeComponent(
    @field:ApiFieldName("chipName")
    val chipName: String,
    @field:ApiFieldName("chipVersion")
    val chipVersion: String
)
