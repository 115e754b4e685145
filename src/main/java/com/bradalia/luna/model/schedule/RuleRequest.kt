/*
 * Request body for a rule; each field is sent under the JSON key in its SerializedName annotation,
 * including the capitalized Name.
 */
package com.bradalia.luna.model.schedule

import unnamed.SerializedName

data class RuleRequest(
		@SerializedName("startTime") val startTime: String,
		@SerializedName("endTime") val endTime: String,
		@SerializedName("Name") val name: String,
		@SerializedName("recurrence") val recurrence: String?,
		@SerializedName("schedule") val schedule: String?,
		@SerializedName("phone") val phone: String?
)
