/*
 * Holds the screen state for a device's Matter networks and exposes it as a StateFlow of
 * MatterNetworksViewState. A MatterNetworkHandler built at construction loads networks when
 * refreshNetworks is called and reports each outcome through callbacks, and each callback rewrites
 * the status of the one shared MutableStateFlow. disconnectAllNetworks removes the networks
 * already held in state through the use case and records the result, with event-log syncs before
 * and after. Setup resources are fetched at init to fill the learn-more URL, and Factory builds an
 * instance for one device through the assisted factory.
 */
package com.bradalia.luna.ui.settings.matter.settings.networks

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksViewState.NetworksStatus
import com.bradalia.luna.utils.Result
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
import unnamed.SetupResourcesRepository
import unnamed.SyncScope
import unnamed.getOrNull
import unnamed.launchViewStateLogger
import unnamed.toNetworkData

@Stable
class MatterNetworksViewModel(
    private val deviceId: DeviceId,
    private val deviceConnectionService: DeviceConnectionService,
    private val apiClient: AugustAPIClientWrapper,
    private val deviceSyncService: DeviceSyncService,
    private val setupResourcesRepository: SetupResourcesRepository,
    private val removeMatterNetworkUseCase: RemoveMatterNetworkUseCase,
) : ViewModel() {

    private companion object {
        val logger = LunaLoggerFactory.getLogger("MatterNetworksViewModel")
    }

    /**
     * Every setter below uses update with copy, so only the named fields change; networks and
     * matterLearnMoreUrl survive status changes.
     */
    private val state = MutableStateFlow(MatterNetworksViewState(status = NetworksStatus.Initial))

    /**
     * Each handler outcome maps to exactly one status: start of loading becomes LoadingNetworks,
     * success becomes Ready with the list, no networks becomes NoNetworks, and the four other
     * failures become Failure with their own MatterNetworkError.
     */
    private fun createNetworkController() = MatterNetworkHandler(
        deviceId = deviceId,
        coroutineScope = viewModelScope,
        deviceConnectionService = deviceConnectionService,
        apiClient = apiClient,
        onStartLoading = { setStatusOnce() },
        onLoadNetworkSuccess = { networks -> setNetworks(networks) },
        onLoadNetworkServerFailure = { setServerFailureError() },
        onLoadNetworkConnectivityFailure = { setConnectivityFailureError() },
        onUnexpectedModuleStatusFailure = { setUnexpectedModuleStatusError() },
        onNoNetworksFailure = { setNoNetworks() },
        onUnexpectedModuleTypeFailure = { setUnexpectedModuleError() },
    )

    /**
     * Property initializers run in declaration order, so the handler exists before init runs; the
     * same instance serves every refreshNetworks call.
     */
    private val networkController = createNetworkController()

    init {
        launchViewStateLogger(
            log = logger,
            viewStateFlow = state,
        )
        // This only fills matterLearnMoreUrl and leaves status at Initial until the handler
        // reports that loading has started.
        fetchSetupResources()
    }

    fun getCurrentState() = state.value

    // Leaves the state untouched while networks are already loading.
    private fun setStatusOnce() {
        state.update { currentState ->
            if (currentState.status == NetworksStatus.LoadingNetworks) {
                // Because update is inline, this return leaves setStatusOnce itself, so no new
                // value is written when the status is already LoadingNetworks.
                return
            }
            currentState.copy(
                status = NetworksStatus.LoadingNetworks,
            )
        }
    }

    private fun setNoNetworks() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.NoNetworks,
            )
        }
    }

    private fun setUnexpectedModuleError() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Failure(
                    error = MatterNetworkError.UNEXPECTED_MODULE_TYPE,
                ),
            )
        }
    }

    /**
     * This is the only place networks is written, so a disconnect acts on the last list that
     * loaded successfully.
     */
    private fun setNetworks(networks: List<MatterNetworkItem>) {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Ready,
                networks = networks,
            )
        }
    }

    private fun setServerFailureError() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Failure(
                    error = MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE,
                ),
            )
        }
    }

    private fun setConnectivityFailureError() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Failure(
                    error = MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE,
                ),
            )
        }
    }

    private fun setUnexpectedModuleStatusError() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Failure(
                    error = MatterNetworkError.UNEXPECTED_MODULE_STATUS,
                ),
            )
        }
    }

    /**
     * PreparingDisconnect is set at once on the calling thread, and Disconnecting is set once the
     * coroutine starts.
     */
    fun disconnectAllNetworks() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.PreparingDisconnect,
            )
        }
        viewModelScope.launch {
            state.update { currentState ->
                currentState.copy(
                    status = NetworksStatus.Disconnecting,
                )
            }
            // Removal waits for this event-log sync to finish. The sync sits outside the try, so
            // if it throws, neither the removal nor the second sync runs.
            deviceSyncService.requestSync(
                deviceId = deviceId,
                subjects = arrayOf(
                    SyncScope.EventLog,
                ),
            ).await()

            try {
                // The list is read at this moment. An empty list is passed on as an empty
                // networkData.
                val networkIds = getCurrentState().networks.map { matterNetworkItem ->
                    matterNetworkItem.toNetworkData()
                }
                // There are three outcomes. A null result gives UNABLE_TO_DISCONNECT. A
                // remainingFabricCount of 0 gives NoNetworks. Any other count, such as 1, also
                // gives UNABLE_TO_DISCONNECT. The run block returns Unit, so the elvis branch
                // fires only when getOrNull returned null.
                removeMatterNetworkUseCase.removeNetworks(
                    deviceId = deviceId,
                    networkData = networkIds,
                ).getOrNull()?.run {
                    if (remainingFabricCount == 0) {
                        state.update { currentState ->
                            currentState.copy(
                                status = NetworksStatus.NoNetworks,
                            )
                        }
                    } else {
                        state.update { currentState ->
                            currentState.copy(
                                status = NetworksStatus.Failure(
                                    error = MatterNetworkError.UNABLE_TO_DISCONNECT,
                                ),
                            )
                        }
                    }
                } ?: apply {
                    state.update { currentState ->
                        currentState.copy(
                            status = NetworksStatus.Failure(
                                error = MatterNetworkError.UNABLE_TO_DISCONNECT,
                            ),
                        )
                    }
                }
            } finally {
                // This sync is not awaited. It is requested whether removal succeeded, failed or
                // threw.
                deviceSyncService.requestSync(
                    deviceId = deviceId,
                    subjects = arrayOf(
                        SyncScope.EventLog,
                    ),
                )
            }
        }
    }

    fun fetchSetupResources() {
        viewModelScope.launch {
            val result = setupResourcesRepository.getSetupResources(deviceId = deviceId)
            // Any result other than Success is dropped silently, and the URL keeps its previous
            // value.
            if (result is Result.Success) {
                val resources = result.value
                state.update { currentState ->
                    currentState.copy(
                        matterLearnMoreUrl = resources.matterLearnMoreUrl,
                    )
                }
            }
        }
    }

    /**
     * Callers get a read-only view; every write goes through the private setters above.
     */
    val stateFlow: StateFlow<MatterNetworksViewState> get() = state

    fun refreshNetworks() {
        networkController.loadNetworks()
    }

    /**
     * Only the status is reset; the loaded networks and the URL stay in state.
     */
    fun resetState() {
        state.update { currentState ->
            currentState.copy(
                status = NetworksStatus.Initial,
            )
        }
    }

    /**
     * This retries the step that failed. Any of the four load errors reruns loading.
     * UNABLE_TO_DISCONNECT reruns the whole disconnect with the networks still in state.
     */
    fun handleError(error: MatterNetworkError) {
        when (error) {
            MatterNetworkError.UNEXPECTED_MODULE_TYPE,
            MatterNetworkError.UNEXPECTED_MODULE_STATUS,
            MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE,
            MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE,
                -> {
                refreshNetworks()
            }

            MatterNetworkError.UNABLE_TO_DISCONNECT -> {
                disconnectAllNetworks()
            }
        }
    }

    interface AssistedFactory {
        fun create(deviceId: DeviceId): MatterNetworksViewModel
    }

    /**
     * The default assistedFactory is taken from AppComponent when the Factory is constructed,
     * unless the caller passes one.
     */
    class Factory(
        val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterNetworksViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        /**
         * key, modelClass and handle are not used. Each call returns a new MatterNetworksViewModel
         * for deviceId, cast to T.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            val viewModel = assistedFactory.create(deviceId = deviceId)
            return viewModel as T
        }
    }
}
