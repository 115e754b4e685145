/*
 * Holds a doorbell's record as a mutable data class. Only serialNumber and doorbellID must be
 * supplied, and every other property defaults to null. The settings, telemetry and
 * intellivisionCreds properties stay as raw Gson JsonObject trees, imported as DataObject, instead
 * of typed models.
 */
package com.bradalia.luna.model.doorbell.dto

import androidx.annotation.Keep
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Invitation
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.google.gson.JsonObject as DataObject

@Keep
data class DoorbellDto(
    var serialNumber: String,
    var doorbellID: String,

    var firmwareVersion: String? = null,
    var bridgeID: String? = null,
    var name: String? = null,
    var pubsubChannel: String? = null,

    var messagingProtocol: String? = null,
    var messagingURL: String? = null,
    var settings: DataObject? = null,
    var HouseID: String? = null,
    var HouseName: String? = null,
    var locationName: String? = null,
    var kinesisChannelArn: String? = null,
    var recentImage: Doorbell.RecentImage? = null,
    var LockID: String? = null,
    // Exposed as a plain public field rather than through accessors
    @JvmField var users: HashMap<String, User.UserInfo>? = null,
    var status: String? = null,
    var telemetry: DataObject? = null,
    var invitations: List<Invitation>? = null,
    var intellivisionCreds: DataObject? = null,
    var caps: List<String>? = null,
    var chimes: List<Chime>? = null
)
