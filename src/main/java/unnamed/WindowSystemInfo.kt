package unnamed

/**
 * A window actuator system as the app keeps it: the fields that WindowActuatorSystem reads.
 */
data class WindowSystemInfo(
    val systemId: String,
    val hubName: String,
    val houseId: String,
    val serialNumber: String,
    val houseName: String,
    val latitude: String?,
    val longitude: String?,
    val ownerIds: List<String>,
    val guestIds: List<String>,
    val invitedOwnerIds: List<String>,
    val invitedGuestIds: List<String>,
    val timezone: String,
    val ruleIds: List<String>,
    val pubSubChannel: String?,
    val ratchet: String?,
    val provisionKey: String?,
    val messagingProtocol: String?,
    val messagingUrl: String?,
    val hubType: String?,
)
