package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

/**
 * Provides application state, combining [LifecycleStateHolder] state, [observeIsLoggedIn] and the
 * flow of the [BluetoothPermissionProvider].
 */
abstract class BaseAppStateProvider(private val processLifecycleProvider: LifecycleStateHolder,
                                    private val bluetoothPermissionStatusProvider: BluetoothPermissionProvider
    ) : IAppStateProvider {

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    // Shared in [scope], holding a null value until the first state is combined.
    private val appStateProvider: StateFlow<AppState?> by lazy {
        // The flow is created lazily because it reads the abstract observeIsLoggedIn.
        // Reading it during base construction would run before the subclass has initialised it.
        createAppStateFlow()
    }

    /**
     * The initial null is filtered out, so nothing is emitted until all three source flows have
     * produced a value.
     */
    override val appStateFlow: Flow<AppState>
        get() = appStateProvider.filterNotNull()

    private fun createAppStateFlow(): StateFlow<AppState?> {
        // Here the app counts as foreground when the process lifecycle is at least STARTED.
        return combine(processLifecycleProvider.getState(), observeIsLoggedIn(),
            bluetoothPermissionStatusProvider.permissionStatusFlow) { lifecycleState, loggedIn, bluetoothPermissionGranted: Boolean ->
            AppState(lifecycleState.isAtLeast(Lifecycle.State.STARTED), loggedIn, bluetoothPermissionGranted)
        }.stateIn(scope, SharingStarted.WhileSubscribed(), null)
    }

    /**
     * This is read only once, when the shared flow is first created, so later replacements of the
     * returned flow are not observed.
     */
    abstract fun observeIsLoggedIn(): Flow<Boolean>
}
