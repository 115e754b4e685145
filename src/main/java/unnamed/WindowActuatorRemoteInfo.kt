package unnamed

/**
 * A window actuator remote as the app keeps it: the fields that WindowActuatorRemote reads (the two
 * location fields are the location's id and name).
 */
data class WindowActuatorRemoteInfo(
    val serialNumber: String,
    val remoteId: String,
    val remoteName: String,
    val locationPrimary: String?,
    val locationSecondary: String?,
    val systemId: String,
)
