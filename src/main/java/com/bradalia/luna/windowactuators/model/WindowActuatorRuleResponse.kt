package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Every field but accessType is nullable, so callers must handle missing timing fields.
 */
data class WindowActuatorRuleResponse(
    @ApiFieldName("startTime")
    var startTime: String?,
    @ApiFieldName("duration")
    var duration: Long?,
    @ApiFieldName("schedule")
    var schedule: String?,
    @ApiFieldName("recurrence")
    var recurrence: String?,
    @ApiFieldName("eventTimeZoneName")
    var eventTimeZoneName: String?,
    @ApiFieldName("accessType")
    var accessType: String
)
