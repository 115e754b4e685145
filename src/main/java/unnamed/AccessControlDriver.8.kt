package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.describeCredentialInfo
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeState.CREATED
import com.bradalia.luna.model.entrycode.EntryCodeState.DELETING
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.ENABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.UPDATING
import com.tallevo.device.communication.model.CredentialType
import unnamed.CredentialIntent.DELETE
import unnamed.CredentialIntent.DISABLE
import unnamed.CredentialIntent.ENABLE
import unnamed.CredentialIntent.LOAD
import unnamed.CredentialIntent.UPDATE

@StabilityInferred(parameters = 0)
abstract class AccessControlDriver {

    /**
     * Synchronize credentials with the device.
     *
     *
     * @param credentials Credentials to be synchronized.
     * @param cleanStaleIntents
     *  True means that the driver should remove stale credentials from the device.
     */
    suspend fun syncCredentials(credentials: Map<EntryCodeState, List<CredentialInfo>>, cleanStaleIntents: Boolean) {
        // An empty map returns before a connection is chosen, so nothing is logged and no
        // completion is reported.
        if (credentials.isEmpty()) {
            return
        }

        val connectionType = getAvailableConnection(connectionTypes)

        // Pending credentials are grouped in pendingStates order; states missing from the map add
        // nothing.
        val pending = pendingStates.flatMap { credentials[it].orEmpty() }
        if (pending.isNotEmpty()) {
            logger.info("Credentials sync: connection=$connectionType @ $deviceId...")
            logger.verbose {
                "Pending credentials: ${pending.count()} / ${
                    pending.map(::describeCredentialInfo)
                } @ $deviceId"
            }
        } else {
            logger.info("Credentials sync: there are no pending credentials @ $deviceId")
        }

        // Every state outside pendingStates counts as stable.
        val stable = credentials.filterKeys { it !in pendingStates }.values.flatten()
        logger.verbose {
            "Stable credentials: ${stable.count()} / ${stable.map(::describeCredentialInfo)} @ $deviceId"
        }

        try {
            val result = when (connectionType) {
                ConnectionType.BRIDGE -> {
                    // With cleanStaleIntents set, fingerprint credentials in CREATED are removed
                    // from the device while filtering, so they are left out of the LOAD pass
                    // below; other types pass through.
                    val credentialsCreated = credentials[CREATED]?.filter {
                        if (cleanStaleIntents) {
                            when (it.credential.type) {
                                CredentialType.Fingerprint -> {
                                    // Stale fingerprint intents are removed from the device and not loaded again.
                                    logger.warn("Clearing stale credential ${it.credential.describeFields()} @ $deviceId...")
                                    removeCredential(it.userId, it.credential, isStaleIntent = false)
                                    false
                                }
                                else -> true
                            }
                        } else {
                            true
                        }
                    }.orEmpty()

                    syncCredentials(connectionType, cleanStaleIntents, pending, stable)

                    // Per-credential intents run in a fixed order (delete, disable, update,
                    // enable, then load), and only when something is pending.
                    if (pending.isNotEmpty()) {
                        credentials[DELETING]?.forEach { syncCredentialAuto(DELETE, it) }
                        credentials[DISABLING]?.forEach { syncCredentialAuto(DISABLE, it) }
                        credentials[UPDATING]?.forEach { syncCredentialAuto(UPDATE, it) }
                        credentials[ENABLING]?.forEach { syncCredentialAuto(ENABLE, it) }
                        credentialsCreated.forEach { syncCredentialAuto(LOAD, it) }
                    }

                    handleSyncCompletion(connectionType, null)
                    true
                }

                ConnectionType.WIFI -> {
                    syncCredentials(connectionType, cleanStaleIntents, pending, stable)
                    val locks = pending.filter {
                        val operation = mapEntryCodeStateToOperation(it.state)
                        getSupportedConnectionTypes(it.credential.type, operation).contains(connectionType)
                    }
                    if (locks.isNotEmpty()) {
                        syncCredentialsOverBridge()
                    }

                    handleSyncCompletion(connectionType, null)
                    // Succeeds only if every pending credential supports Wi-Fi for its operation,
                    // e.g. 3 pending with 2 supported gives false and the error below.
                    pending.count() == locks.count()
                }

                else -> false
            }
            // Any other or missing connection type yields false without calling
            // handleSyncCompletion.
            if (!result) logger.error("Can't sync pending credentials - transport is unavailable")
        } catch (e: Exception) {
            // Completion is reported with the error only when a connection was chosen; the
            // exception is always rethrown to the caller.
            connectionType?.let { handleSyncCompletion(connectionType, e) }
            throw e
        }
    }

    companion object {
        /**
         * Entry code states whose credentials are still pending sync.
         */
        @JvmField
        internal val pendingStates: Set<EntryCodeState> = setOf(CREATED, UPDATING, DELETING, ENABLING, DISABLING)
    }
}
