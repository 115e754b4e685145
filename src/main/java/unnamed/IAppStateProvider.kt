package unnamed

import kotlinx.coroutines.flow.Flow

/** A source of the application's state (foreground, logged in, Bluetooth permission). */
interface IAppStateProvider {
    val appStateFlow: Flow<AppState>
}
