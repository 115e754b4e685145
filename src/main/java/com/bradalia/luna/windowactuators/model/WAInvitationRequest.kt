package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * All three fields are required; timing lives in the nested schedule.
 */
data class WAInvitationRequest (        @ApiFieldName("name") val name: String,
                                        @ApiFieldName("type") val type: String,
                                        @ApiFieldName("schedule") val schedule: WAInvitationSchedule)
