/*
 * Holds the state of a Matter network settings screen and changes it along two paths. The first is
 * a MatterNetworkHandler built in init, which reports the results of loading networks through
 * private callbacks; each callback rewrites the status. The second is disconnectNetwork, which
 * syncs the device, removes the network through the use case and records the outcome. Every change
 * goes through one MutableStateFlow, exposed read-only as uiState. handleError retries whichever
 * path matches the error, and Factory builds instances through the assisted factory taken from
 * AppComponent.
 */
package com.bradalia.luna.ui.settings.matter.settings.network

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.network.http.ApiClientWrapper
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.DeviceConnectionService
import unnamed.DeviceSyncService
import unnamed.LunaLoggerFactory
import unnamed.MatterNetworkError
import unnamed.MatterNetworkHandler
import unnamed.MatterNetworkItem
import unnamed.RemoveMatterNetworkUseCase
import unnamed.SyncScope
import unnamed.launchViewStateLogger
import unnamed.toNetworkData

@Stable
class MatterNetworkViewModel(
    private val deviceId: DeviceId,
    initialNetworkData: MatterNetworkData?,
    private val deviceConnectionService: DeviceConnectionService,
    private val apiClient: ApiClientWrapper,
    private val deviceSyncService: DeviceSyncService,
    private val removeMatterNetworkUseCase: RemoveMatterNetworkUseCase,
) : ViewModel() {

    /**
     * Starts as Initial with the caller's network data, which may be null until onNetworksLoaded
     * fills it in.
     */
    private val stateFlow = MutableStateFlow(
        MatterNetworkViewState(
            status = MatterNetworkViewState.Status.Initial,
            networkData = initialNetworkData,
        )
    )
    /**
     * Assigned only in init, after the state logger starts; dismissError uses it to reload
     * networks.
     */
    private val actions: MatterNetworkHandler

    private fun showLoading() {
        stateFlow.update {
            when (it.status) {
                // MutableStateFlow.update is inline, so this return leaves showLoading itself and
                // skips the write when the state is already Loading.
                MatterNetworkViewState.Status.Loading -> return
                else -> it.copy(status = MatterNetworkViewState.Status.Loading)
            }
        }
    }

    private fun showNoNetworks() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.NoNetworks) }
    }

    /**
     * Maps to the same error as showUnexpectedStatusError. The module-type handler callback
     * produces UNEXPECTED_MODULE_TYPE instead.
     */
    private fun showUnexpectedModuleStatus() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNEXPECTED_MODULE_STATUS)) }
    }

    /**
     * Keeps only the first network's data, so the list must be non-empty: first() throws
     * NoSuchElementException on an empty list.
     */
    private fun onNetworksLoaded(networks: List<MatterNetworkItem>) {
        stateFlow.update {
            it.copy(
                status = MatterNetworkViewState.Status.Ready,
                networkData = networks.first().toNetworkData(),
            )
        }
    }

    private fun showLoadNetworksServerFailure() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE)) }
    }

    private fun showConnectivityFailure() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE)) }
    }

    private fun showUnexpectedStatusError() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNEXPECTED_MODULE_STATUS)) }
    }

    /**
     * The status becomes Disconnecting before the null check, so a missing network passes through
     * Disconnecting and then lands on UNABLE_TO_DISCONNECT.
     */
    fun disconnectNetwork() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Disconnecting) }
        val networkData = getCurrentState().networkData
        if (networkData == null) {
            LOG_TAG.error("Can't remove Matter fabric. Network data is empty.")
            stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNABLE_TO_DISCONNECT)) }
            return
        }
        // The first sync suspends until it completes. The sync in finally runs even if removal
        // throws, but it is not awaited.
        viewModelScope.launch {
            // Wait for a sync before removing the network
            deviceSyncService.requestSync(deviceId, arrayOf(SyncScope.EventLog)).await()
            try {
                val networkDatas = listOf(networkData)
                // Only the single network held in state is passed, wrapped as a one-element list.
                val result = removeMatterNetworkUseCase.removeNetworks(
                    deviceId = deviceId,
                    networkData = networkDatas,
                    onFabricRemoved = { removeFabricFromState(networkData, it) },
                )
                // On success the status becomes Disconnected with the remaining fabric count from
                // the result. On failure it becomes UNABLE_TO_DISCONNECT.
                if (result.isSuccess) {
                    stateFlow.update {
                        it.copy(status = MatterNetworkViewState.Status.Disconnected(result.value.remainingFabricCount))
                    }
                }
                if (result.isFailure) {
                    stateFlow.update {
                        it.copy(
                            status = MatterNetworkViewState.Status.Failure(
                                MatterNetworkError.UNABLE_TO_DISCONNECT,
                            ),
                        )
                    }
                }
            } finally {
                // Request another sync once removal has finished, without waiting for it
                deviceSyncService.requestSync(deviceId, arrayOf(SyncScope.EventLog))
            }
        }
    }

    /**
     * Every field except fabricIndices is taken from the networkData argument, not from the
     * current state.
     */
    private fun removeFabricFromState(
        networkData: MatterNetworkData,
        fabricIndex: Int,
    ) {
        // Builds from the fabric indices in the current state, so earlier removals are kept.
        // For example, indices [1, 3] with reported index 3 give [1].
        stateFlow.update {
            it.copy(
                networkData = networkData.copy(
                    fabricIndices = (it.networkData ?: networkData).fabricIndices - fabricIndex
                )
            )
        }
    }

    fun getCurrentState(): MatterNetworkViewState {
        return stateFlow.value
    }

    /**
     * Binds each handler callback to a state update. Only the module-type failure is written
     * inline, and it maps to UNEXPECTED_MODULE_TYPE.
     */
    fun createActions(): MatterNetworkHandler {
        return MatterNetworkHandler(
            deviceId = deviceId,
            coroutineScope = viewModelScope,
            deviceConnectionService = deviceConnectionService,
            apiClient = apiClient,
            onStartLoading = ::showLoading,
            onLoadNetworkSuccess = ::onNetworksLoaded,
            onLoadNetworkServerFailure = ::showLoadNetworksServerFailure,
            onLoadNetworkConnectivityFailure = ::showConnectivityFailure,
            onUnexpectedModuleTypeFailure = { stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Failure(MatterNetworkError.UNEXPECTED_MODULE_TYPE)) } },
            onNoNetworksFailure = ::showNoNetworks,
            onUnexpectedModuleStatusFailure = ::showUnexpectedModuleStatus,
        )
    }

    /**
     * Clears an error by starting a fresh load rather than by resetting the status. The next
     * status comes from the handler's callbacks, starting with showLoading.
     */
    fun dismissError() {
        actions.loadNetworks()
    }

    val uiState: StateFlow<MatterNetworkViewState>
        get() = stateFlow

    /**
     * Only the status goes back to Initial; networkData keeps its current value.
     */
    fun reset() {
        stateFlow.update { it.copy(status = MatterNetworkViewState.Status.Initial) }
    }

    /**
     * Load errors retry loading networks, and UNABLE_TO_DISCONNECT retries the whole disconnect,
     * including both syncs. Any other value reaches the else branch.
     */
    fun handleError(error: MatterNetworkError) {
        when (error) {
            MatterNetworkError.UNEXPECTED_MODULE_TYPE,
            MatterNetworkError.UNEXPECTED_MODULE_STATUS,
            MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE,
            MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE,
                -> dismissError()

            MatterNetworkError.UNABLE_TO_DISCONNECT -> disconnectNetwork()

            else -> error("Unhandled error: $error")
        }
    }

    /**
     * The logger starts before actions exists, so it observes the initial state. createActions
     * needs viewModelScope, which is available once construction reaches this block.
     */
    init {
        launchViewStateLogger(stateFlow, LOG_TAG)
        actions = createActions()
    }

    /**
     * Supplies the dependencies that are not passed per screen; only deviceId and the initial data
     * vary per call.
     */
    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            initialNetworkData: MatterNetworkData?,
        ): MatterNetworkViewModel
    }

    /**
     * Ignores key, modelClass and the SavedStateHandle. Every request gets a
     * MatterNetworkViewModel, cast unchecked to T.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val initialNetworkData: MatterNetworkData?,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterNetworkViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return assistedFactory.create(
                deviceId = deviceId,
                initialNetworkData = initialNetworkData,
            ) as T
        }
    }

    companion object {

        val LOG_TAG = LunaLoggerFactory.getLogger("MatterNetworkViewModel")
    }
}
