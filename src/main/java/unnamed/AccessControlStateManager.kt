/*
 * Holds one access-control state in a flow that starts as a default AccessControlState; flushCache
 * resets it to that default, and logState copies it with its first field set to true.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

class AccessControlStateManager(private val appFeatures: AppFeatureRepository) : AccessControlStateProvider {

    override val state: MutableStateFlow<AccessControlState> = MutableStateFlow(AccessControlState())

    /**
     * Needs a guest-management version of 3 or more, so 2 gives false.
     */
    override suspend fun isAccessControlEnabled(): Boolean = appFeatures.fetch(FeatureFlags.guestManagementVersion) >= 3

    /** Drops the held state (AccessControlManager.resetStateManager: before a house's locks are read again). */
    fun flushCache() {
        state.value = AccessControlState()
    }

    fun logState() {
        state.getAndUpdateIfChanged { currentState ->
            currentState.copy(true)
        }?.let { newState ->
            TAG.info("Access Control state: $newState")
        }
    }

    companion object {
        private val TAG = LunaLoggerFactory.getLogger("AccessControlStateManager")
    }
}
