/*
 * Gson maps JSON for one window actuator hub system onto this model: its identity and house
 * fields, location, users and rules keyed by string, invitations, time zone, messaging settings
 * and hub capabilities. Each property is bound to the JSON key given in its SerializedName, so
 * renaming a property does not change the wire format.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.Invitation
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.RuleResponse
import com.google.gson.annotations.SerializedName

/**
 * Only systemId and hubName are declared non-null; every other field is nullable, so callers must
 * handle a missing house, location, user map, rule map or messaging setting.
 */
data class WindowActuatorSystemResponse(
    @SerializedName(value = "systemID")
    var systemId: String,
    @SerializedName(value = "hubName") var hubName: String,
    @SerializedName(value = "houseID") var houseId: String?,
    @SerializedName(value = "serialNumber") var serialNumber: String?,
    @SerializedName(value = "houseName") var houseName: String?,
    @SerializedName(value = "location") val location: UniversalDeviceLocation?,
    @SerializedName(value = "users") val users: HashMap<String, User.UserInfo>?,
    @SerializedName(value = "invitations") val invitations: List<Invitation>?,
    @SerializedName(value = "ruleHash") val ruleHash: Map<String, RuleResponse>?,
    @SerializedName(value = "timeZone") var timeZone: String?,
    @SerializedName(value = "pubsubChannel") val pubsubChannel: String?,
    @SerializedName(value = "messagingProtocol") val messagingProtocol: String?,
    @SerializedName(value = "messagingURL") val messagingURL: String?,
    @SerializedName(value = "hubCapabilities") val hubCapabilities: WaHubCapabilitiesResponse?
)
