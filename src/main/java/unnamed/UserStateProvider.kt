/*
 * Turns the stored current user id setting into a logged-in or logged-out state and shares it. The
 * state flow starts eagerly in a scope on ServiceRegistry.primaryService and holds null until the
 * setting first emits. Callers read it through getUserStateFlow, and getCurrentUserId waits for
 * the first known state.
 */
package unnamed

import com.bradalia.luna.model.UserState
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class UserStateProvider(
    appSettings: AppSettingsRepository,
) {
    private val userState: StateFlow<UserState?> =
        appSettings.observe(PreferenceKeys.currentUserId)
            .map {
                // A non-null stored id is wrapped as a UserId, and null means no user is set.
                if (it != null) {
                    UserState.LoggedIn(UserId(it))
                } else {
                    UserState.LoggedOut
                }
            }
            .onEach { tag.debug("App user state: $it") }
            .stateIn(
                scope = CoroutineScope(ServiceRegistry.primaryService),
                started = SharingStarted.Eagerly,
                initialValue = null,
            )

    // Only emits once the user state is known.
    fun getUserStateFlow(): Flow<UserState> {
        return userState.filterNotNull()
    }

    suspend fun getCurrentUserId(): UserId {
        // Suspends until a state is known, then throws IllegalStateException if that state's
        // userId is null.
        return checkNotNull(getUserStateFlow().first().userId) { "There is no current user" }
    }

    companion object {
        private val tag = LunaLoggerFactory.getLogger("UserStateProvider")
    }
}
