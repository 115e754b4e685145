package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Only accessType is required; the three access fields default to null when omitted.
 */
data class WAInvitationSchedule(
        @ApiFieldName("accessType")
        val accessType: String,
        @ApiFieldName("accessStartTime")
        val accessStartTime: String? = null,
        @ApiFieldName("accessEndTime")
        val accessEndTime: String? = null,
        @ApiFieldName("accessSchedule")
        val accessSchedule: String? = null
)
