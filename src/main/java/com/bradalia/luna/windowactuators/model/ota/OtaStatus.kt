package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Every field is required; confirmedAt is kept as an unparsed string.
 */
data class OtaStatus(
    @ApiFieldName("historyID")
    val historyID: String,
    @ApiFieldName("confirmedAt")
    val confirmedAt: String,
    @ApiFieldName("status")
    val status: OtaSystemStatus,
    @ApiFieldName("devicesOTAStatus")
    val devicesOTAStatus: List<OtaStatusDetail>
)
