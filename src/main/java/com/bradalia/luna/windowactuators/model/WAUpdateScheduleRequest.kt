package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Request body that sends only a schedule, serialized under the "schedule" key.
 */
data class WAUpdateScheduleRequest(
    @ApiFieldName("schedule")
    val schedule: WAInvitationSchedule,
)
