package unnamed

/**
 * One sensor that blocks arming the alarm (ArmStateErrorResponse.inhibitErrors): the alarm device
 * id and the error text shown for it.
 */
data class InhibitError(
    @rlf("deviceID") val deviceId: String,
    @rlf("error") val error: String,
)
