/*
 * Request body that gives an invitation a name and type and nests a WAInvitationSchedule, which
 * Gson writes as an object under schedule.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WAInvitationRequest (        @SerializedName("name") val name: String,
                                        @SerializedName("type") val type: String,
                                        @SerializedName("schedule") val schedule: WAInvitationSchedule)
