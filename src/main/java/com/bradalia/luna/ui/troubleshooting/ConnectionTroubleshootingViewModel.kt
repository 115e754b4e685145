/*
 * Builds the troubleshooting screen state for one lock's connection problem and publishes it as a
 * StateFlow. The lock is read from the repository on first use, which happens during construction
 * because the flow's initial value is built by createState. Each connection-type change replaces
 * the whole state with a freshly built one. The nested Factory passes the screen arguments to an
 * injected AssistedFactory, which supplies the repository.
 */
package com.bradalia.luna.ui.troubleshooting

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.Lock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import unnamed.ConnectionIssue
import unnamed.ConnectionOptionsProvider
import unnamed.ConnectionType
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.TroubleshootingUiState

class ConnectionTroubleshootingViewModel(
    val lockId: String,
    val cause: ConnectionIssue,
    val initialConnectionType: ConnectionType?,
    private val lockRepository: LockRepository,
) : ViewModel() {
    /**
     * Declared above state on purpose: state's initializer calls createState, which reads lock, so
     * the lazy delegate must already exist. An unknown lockId throws IllegalStateException at that
     * first read, during construction.
     */
    private val lock: Lock by lazy {
        lockRepository.loadLockById(lockId)
            ?: error("Lock with id $lockId not found in the database.")
    }
    private val state = MutableStateFlow(createState(initialConnectionType))
    fun getState(): StateFlow<TroubleshootingUiState> = state

    fun updateConnectionType(connectionType: ConnectionType) {
        // The previous state is discarded; nothing from it carries over into the new one.
        state.update { createState(connectionType) }
    }

    fun createState(connectionType: ConnectionType?): TroubleshootingUiState {
        return when (cause) {
            ConnectionIssue.NoConnection -> {
                // selectConnectionType depends only on the constructor's initialConnectionType, so
                // it stays true after updateConnectionType picks a type. Null capabilities count
                // as no integrated Wi-Fi.
                ConnectionOptionsProvider.createOptions(
                    selectConnectionType = initialConnectionType == null,
                    selectedConnectionType = connectionType,
                    hasKeypad = lock.hasKeypad(),
                    hasIntegratedWifi = lock.capabilities?.hasIntegratedWiFi ?: false,
                    hasBridge = lock.hasBridge()
                )
            }
            ConnectionIssue.WeakSignal -> throw UnsupportedOperationException()
        }
    }

    /**
     * Callers supply only the per-screen arguments; the implementation provides the repository.
     */
    interface AssistedFactory {
        fun create(
            lockId: String,
            cause: ConnectionIssue,
            initialConnectionType: ConnectionType?,
        ): ConnectionTroubleshootingViewModel
    }

    /**
     * The unchecked cast returns the troubleshooting view-model whatever modelClass asks for. The
     * default assistedFactory is resolved from AppComponent each time a Factory is built. The
     * SavedStateHandle is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val lockId: String,
        private val cause: ConnectionIssue,
        private val initialConnectionType: ConnectionType?,
        private val assistedFactory: AssistedFactory = AppComponent.get().connectionTroubleshootingViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        public override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return assistedFactory.create(lockId, cause, initialConnectionType) as T
        }
    }
}
