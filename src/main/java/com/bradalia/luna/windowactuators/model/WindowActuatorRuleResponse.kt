/*
 * Holds one rule record that Gson decodes; each JSON key matches its property name.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


/**
 * Only accessType is non-null; every other field may be absent.
 */
data class WindowActuatorRuleResponse(
    @SerializedName("startTime")
    var startTime: String?,
    @SerializedName("duration")
    var duration: Long?,
    @SerializedName("schedule")
    var schedule: String?,
    @SerializedName("recurrence")
    var recurrence: String?,
    @SerializedName("eventTimeZoneName")
    var eventTimeZoneName: String?,
    @SerializedName("accessType")
    var accessType: String
)
