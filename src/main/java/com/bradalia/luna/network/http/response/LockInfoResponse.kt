package com.bradalia.luna.network.http.response

import androidx.annotation.Keep
import com.bradalia.luna.model.ImageInfoData
import java.time.Instant
import unnamed.AccessLevel2
import unnamed.rlf

@Keep
data class LockInfoResponse(
    @field:rlf("LockID") val id: String,
    @field:rlf("LockName") val name: String,
    val timeZone: String?,
    @field:rlf("HouseID") val houseId: String,
    @field:rlf("ruleHash") val rules: Map<String, Rule>?,
    val users: Map<String, User>?,
    val invitations: List<Invitation>?,
    val supportsEntryCodes: Boolean?
) {
    @Keep
    data class Invitation(
        @field:rlf("invitationID") val id: String,
        @field:rlf("deviceID") val deviceId: String,
        val deviceType: String,
        @field:rlf("type") val accessLevel: AccessLevel2,
        @field:rlf("Name") val userName: String,
        @field:rlf("userID") val userID: String?,
        val identifier: String,
        val rule: String,
    )

    @Keep
    data class Rule(
        val startTime: Instant,
        val duration: Long,
        val recurrence: String?,
        val schedule: String?
    )

    @Keep
    data class User(
        @field:rlf("UserType") val accessLevel: AccessLevel2,
        @field:rlf("FirstName") val firstName: String,
        @field:rlf("LastName") val lastName: String,
        val identifiers: Set<String>,
        val rules: List<String>?,
        val imageInfo: Map<String, ImageInfoData>
    )
}
