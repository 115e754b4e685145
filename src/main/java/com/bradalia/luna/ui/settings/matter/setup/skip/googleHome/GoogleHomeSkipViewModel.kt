/*
 * Loads the device's resources and turns them into a screen state that is Loading, Ready with the
 * skip-intro setup page URL, or Failure. The view model starts the fetch as soon as it is created.
 * The screen reads viewState and calls onError to retry, which resets the state to Loading and
 * fetches again. State is backed by the SavedStateHandle, and every change is written to that
 * handle under the flow's key. A saved-state factory builds instances through an injected assisted
 * factory, passing on the device id, the flow params and the handle.
 */
package com.bradalia.luna.ui.settings.matter.setup.skip.googleHome

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import unnamed.DeviceResourceRepository
import unnamed.AppComponent
import unnamed.LunaLoggerFactory
import com.bradalia.luna.accessControl.Outcome
import unnamed.PairingError
import unnamed.SaveableStateFlow
import unnamed.launchViewStateLogger

@Stable
class GoogleHomeSkipViewModel(
    private val deviceId: DeviceId,
    private val flowParams: MatterSetupFlowParams,
    private val savedStateHandle: SavedStateHandle,
    private val deviceResourceRepository: DeviceResourceRepository,
) : ViewModel() {

    /**
     * The state starts at Loading and is backed by the SavedStateHandle passed in.
     */
    private val uiState: SaveableStateFlow<GoogleHomeSkipViewState> = SaveableStateFlow(
        viewModel = this,
        savedStateHandle = savedStateHandle,
        initialValue = GoogleHomeSkipViewState(
            status = GoogleHomeSkipViewState.Status.Loading,
        ),
    )

    init {
        launchViewStateLogger(uiState, LOG)
        fetchResources()
    }

    /**
     * Reduces every path to one Outcome. A missing setupMatter or skipIntroSetupUrl becomes a
     * Failure, while a usable URL is stored as Ready and becomes Success(Unit). Only a Failure
     * reaches the shared block below.
     */
    private fun fetchResources() {
        viewModelScope.launch {
            var result: Outcome<*, Throwable> = deviceResourceRepository.getDeviceResources(deviceId)
            if (result.isSuccess) {
                // The cast assumes that a successful result always carries a
                // DeviceResourcesResponse.
                val setupMatter = (result.value as DeviceResourcesResponse).setupMatter
                result = if (setupMatter == null) {
                    Outcome.Failure(Exception("setupMatter is null"))
                } else {
                    // Only DeviceSetup is handled; any other origin throws inside the coroutine
                    // instead of producing a Failure.
                    when (val origin = flowParams.origin) {
                        MatterSetupFlowParams.Origin.DeviceSetup -> {
                            val skipIntroSetupUrl = setupMatter.skipIntroSetupUrl
                            if (skipIntroSetupUrl == null) {
                                Outcome.Failure(Exception("skipIntroSetupUrl is null"))
                            } else {
                                uiState.savedStateHandle[uiState.savedStateKey] = uiState.value.copy(
                                    status = GoogleHomeSkipViewState.Status.Ready,
                                    infoHtmlUrl = skipIntroSetupUrl,
                                )
                                Outcome.Success(Unit)
                            }
                        }
                        else -> error("Unsupported origin: $origin")
                    }
                }
            }
            // Every cause maps to NETWORK_ERROR. For example, a repository failure and a null
            // skipIntroSetupUrl both end here and show the same error, which onError accepts as
            // retryable.
            if (result.isFailure) {
                LOG.debugWithThrowable(result.error, "Unable to fetch resources")
                uiState.savedStateHandle[uiState.savedStateKey] = uiState.value.copy(
                    status = GoogleHomeSkipViewState.Status.Failure(
                        error = PairingError.NETWORK_ERROR,
                    ),
                )
            }
        }
    }

    val viewState: StateFlow<GoogleHomeSkipViewState>
        get() = uiState

    /**
     * Only NETWORK_ERROR is accepted, and any other error throws. The state goes back to Loading
     * before the refetch, so the screen leaves the failure view at once.
     */
    fun onError(error: PairingError) {
        when (error) {
            PairingError.NETWORK_ERROR -> {
                uiState.savedStateHandle[uiState.savedStateKey] = uiState.value.copy(
                    status = GoogleHomeSkipViewState.Status.Loading,
                )
                fetchResources()
            }
            else -> error("Unhandled error: $error")
        }
    }

    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            flowParams: MatterSetupFlowParams,
            savedStateHandle: SavedStateHandle,
        ): GoogleHomeSkipViewModel
    }

    /**
     * Passes no default arguments to the saved-state handle. create ignores key and modelClass and
     * casts the assisted result to T unchecked, so it only suits requests for
     * GoogleHomeSkipViewModel.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val flowParams: MatterSetupFlowParams,
        private val assistedFactory: AssistedFactory = AppComponent.get().googleHomeSkipViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(
                deviceId = deviceId,
                flowParams = flowParams,
                savedStateHandle = handle,
            ) as T
        }
    }

    companion object {
        private val LOG = LunaLoggerFactory.getLogger("GoogleHomeSkipViewModel")
    }
}
