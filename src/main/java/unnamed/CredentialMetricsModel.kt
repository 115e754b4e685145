/*
 * Value record of credential fields kept for metrics: type, starting and target states and
 * schedules, device identity, connection flags, user role and success.
 */
package unnamed

data class CredentialMetricsModel(
    val credentialType: String?,
    val credentialStartingState: String?,
    val credentialAimState: String?,
    val deviceType: String,
    val deviceSerial: String,
    val bleConnected: Boolean?,
    val bridgeConnected: Boolean?,
    val success: Boolean,
    val userRole: String?,
    val credentialStartingSchedule: String?,
    val credentialAimSchedule: String?,
    val supportsSchedulePerUser: Boolean
)
