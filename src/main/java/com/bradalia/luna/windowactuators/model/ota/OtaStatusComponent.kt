package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * updatedAt stays a raw string; status maps through OtaComponentStatus wire names.
 */
data class OtaStatusComponent(
    @ApiFieldName("chipName")
    val chipName: String,
    @ApiFieldName("status")
    val status: OtaComponentStatus,
    @ApiFieldName("updatedAt")
    val updatedAt: String
)
