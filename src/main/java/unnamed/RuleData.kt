package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One schedule of a house user's rules as the API sends it (waSystemSchedules, otherSchedules);
 * ScheduleRule.fromRuleData turns it into a rule.
 */
data class RuleData(
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("duration")
    val duration: Long? = null,
    @SerializedName("timeZoneId")
    val timeZoneId: String? = null,
    @SerializedName("recurrence")
    val recurrence: String? = null,
    @SerializedName("accessType")
    val accessType: String? = null
)
