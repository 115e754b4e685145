package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The access-control state that AccessControlStateManager holds for AccessControlManager. */
interface AccessControlStateProvider {
    val state: MutableStateFlow<AccessControlState>

    suspend fun isAccessControlEnabled(): Boolean
}
