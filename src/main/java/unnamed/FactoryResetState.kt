package unnamed

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse

/**
 * Sealed, so a when over these three states needs no else branch.
 */
sealed interface FactoryResetState {
    data object ReadyToReset : FactoryResetState
    data object LockOwner : FactoryResetState
    data class FactoryResetStatus(
        val factoryResetStatus: FactoryResetStatusResponse
    ) : FactoryResetState
}
