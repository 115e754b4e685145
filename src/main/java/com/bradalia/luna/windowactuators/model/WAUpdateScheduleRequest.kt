/*
 * Gson-mapped holder that wraps one WAInvitationSchedule under the JSON key "schedule".
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WAUpdateScheduleRequest(
    @SerializedName("schedule")
    val schedule: WAInvitationSchedule,
)
