/*
 * Rule as returned by the server, mapped by Gson from the annotated JSON keys; every field but
 * accessType may be null, and all fields are mutable.
 */
package com.bradalia.luna.model.schedule

import unnamed.SerializedName

data class RuleResponse(
        @SerializedName("id") var id: String?,
        @SerializedName("accessType") var accessType: String,
        @SerializedName("startTime") var startTime: String?,
        @SerializedName("duration") var duration: Long?,
        @SerializedName("schedule") var schedule: String?,
        @SerializedName("recurrence") var recurrence: String?,
        @SerializedName("eventTimeZoneName") var eventTimeZoneName: String?
)
