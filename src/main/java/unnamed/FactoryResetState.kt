/*
 * Three factory-reset states: ready to reset, lock owner, or one carrying a reset status response.
 */
package unnamed

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse

sealed interface FactoryResetState {
    data object ReadyToResetState : FactoryResetState
    data object LockOwnerState : FactoryResetState
    data class FactoryResetStatusState(
        val factoryResetStatus: FactoryResetStatusResponse
    ) : FactoryResetState
}
