package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

abstract class AccessControlDriver {
    abstract val sessionStore: SupportedCredentialTypesProvider
    abstract val deviceId: DeviceId
    abstract val logger: Logger

    suspend fun setSchedule(userId: UserId, schedule: Schedule.IsKnown) {
        when (val user = getUser(userId)) {
            is AccessControlUser.AccessLevelUser -> {
                // Owners are rejected before anything is changed on the device.
                if (user.accessLevel == AccessLevel.Owner) {
                    throw AccessControlException("Owners can't have a schedule", isUserError = true)
                }
                // The user's current access level is passed back unchanged, so only the schedule
                // changes.
                changeAccessLevelAndSchedule(user, user.accessLevel, schedule)
            }
            is AccessControlUser.CredentialOnlyUser -> changeSchedule(user, schedule)
        }
    }

    suspend fun ensureConnectionAvailable(
        credentialType: CredentialType,
        operation: AccessChangeAction
    ): ConnectionType {
        val supportedConnections = getSupportedConnectionTypes(credentialType, operation)
        // The exception carries the supported connection types.
        val connectionType = getAvailableConnection(supportedConnections)
            ?: throw NoDeviceConnectionException(supportedConnections)

        logger.debug("Connection is available: $connectionType / credentialType=$credentialType, operation=$operation @ $deviceId")

        return connectionType
    }

    suspend fun ensureConnectionAvailable(
        credentialTypes: Set<CredentialType>,
        operation: AccessChangeAction
    ): ConnectionType {
        // An empty map makes the reduce below throw before any exception about the connection is
        // raised.
        val supportedTypeMaps = sessionStore.getSupportedCredentialTypes(deviceId).getOrThrow()

        // Intersect the connection types of the requested credential types; entries of
        // other credential types map to null and leave the result unchanged.
        val supportedConnectionTypes = supportedTypeMaps
            .map { (credentialType, support) ->
                if (credentialType in credentialTypes) support.getKeysSupporting(operation) else null
            }
            .reduce { intersectableInstance, other ->
                if (intersectableInstance != null && other != null) {
                    intersectableInstance intersect other
                } else {
                    // A null side means that entry's credential type wasn't requested, so the
                    // other side passes through and the result isn't emptied.
                    intersectableInstance ?: other
                }
            }
            ?: throw NoDeviceConnectionException()

        val connectionType = getAvailableConnection(supportedConnectionTypes)
            ?: throw NoDeviceConnectionException(supportedConnectionTypes)

        logger.debug("Connection is available: $connectionType / credentialTypes=$credentialTypes, operation=$operation @ $deviceId")

        return connectionType
    }
}
