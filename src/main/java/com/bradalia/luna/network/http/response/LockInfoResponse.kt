/*
 * Describes the lock info payload that Gson reads by reflection: a lock with its house, an
 * optional time zone, string-keyed maps of rules and users, and a list of invitations. Rule
 * entries are later turned into schedules by toSchedule in RuleScheduleMapper. Nested User and
 * Invitation values carry AccessLevel2 levels read from JSON names.
 */
package com.bradalia.luna.network.http.response

import androidx.annotation.Keep
import com.bradalia.luna.model.ImageInfoData
import com.google.gson.annotations.SerializedName
import java.time.Instant
import unnamed.AccessLevel2

/**
 * Keep stops shrinking from renaming these fields, which Gson matches to JSON keys by name;
 * unannotated properties such as timeZone and users rely on their Kotlin names.
 */
@Keep
data class LockInfoResponse(
    @field:SerializedName("LockID") val id: String,
    @field:SerializedName("LockName") val name: String,
    val timeZone: String?,
    @field:SerializedName("HouseID") val houseId: String,
    @field:SerializedName("ruleHash") val rules: Map<String, Rule>?,
    val users: Map<String, User>?,
    val invitations: List<Invitation>?,
    val supportsEntryCodes: Boolean?
) {
    @Keep
    data class Invitation(
        @field:SerializedName("invitationID") val id: String,
        @field:SerializedName("deviceID") val deviceId: String,
        val deviceType: String,
        @field:SerializedName("type") val accessLevel: AccessLevel2,
        @field:SerializedName("Name") val userName: String,
        @field:SerializedName("userID") val userID: String?,
        val identifier: String,
        val rule: String,
    )

    /**
     * duration is treated as milliseconds by toSchedule, which divides it by 1000 before adding it
     * to startTime.
     */
    @Keep
    data class Rule(
        val startTime: Instant,
        val duration: Long,
        val recurrence: String?,
        val schedule: String?
    )

    @Keep
    data class User(
        @field:SerializedName("UserType") val accessLevel: AccessLevel2,
        @field:SerializedName("FirstName") val firstName: String,
        @field:SerializedName("LastName") val lastName: String,
        val identifiers: Set<String>,
        val rules: List<String>?,
        val imageInfo: Map<String, ImageInfoData>
    )
}
