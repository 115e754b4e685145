package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.Invitation
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.RuleResponse
import unnamed.ApiFieldName

data class WindowActuatorSystemResponse(
    @ApiFieldName(value = "systemID")
    var systemId: String,
    @ApiFieldName(value = "hubName") var hubName: String,
    @ApiFieldName(value = "houseID") var houseId: String?,
    @ApiFieldName(value = "serialNumber") var serialNumber: String?,
    @ApiFieldName(value = "houseName") var houseName: String?,
    @ApiFieldName(value = "location") val location: UniversalDeviceLocation?,
    @ApiFieldName(value = "users") val users: HashMap<String, User.UserInfo>?,
    @ApiFieldName(value = "invitations") val invitations: List<Invitation>?,
    @ApiFieldName(value = "ruleHash") val ruleHash: Map<String, RuleResponse>?,
    @ApiFieldName(value = "timeZone") var timeZone: String?,
    @ApiFieldName(value = "pubsubChannel") val pubsubChannel: String?,
    @ApiFieldName(value = "messagingProtocol") val messagingProtocol: String?,
    @ApiFieldName(value = "messagingURL") val messagingURL: String?,
    @ApiFieldName(value = "hubCapabilities") val hubCapabilities: WaHubCapabilitiesResponse?
)
