/*
 * Loads device resources for one device and turns them into the state of the Google Home Matter
 * intro screen. Every state change is written into the SavedStateHandle under the holder's key,
 * and uiStateFlow exposes that holder. Construction attaches a state logger and starts the first
 * fetch. The fetch picks the intro page URL by flow origin and ends in either Ready or a
 * NETWORK_ERROR failure, which onError can retry. The nested Factory creates instances through the
 * assisted factory and passes in the saved-state handle.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.googleHome

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.LunaLoggerFactory
import unnamed.PairingError
import unnamed.SaveableStateFlow
import com.bradalia.luna.accessControl.Outcome
import unnamed.launchViewStateLogger

@Stable
class GoogleHomeMatterIntroViewModel @AssistedInject constructor(
    @Assisted private val deviceId: DeviceId,
    @Assisted private val savedStateHandle: SavedStateHandle,
    @Assisted private val flowParams: MatterSetupFlowParams,
    private val deviceResourceRepository: DeviceResourceRepository
) : ViewModel() {
    /**
     * The state starts as Loading, and the holder is bound to this view model and its saved-state
     * handle.
     */
    private val uiStateHolder = SaveableStateFlow(
        this,
        savedStateHandle,
        GoogleHomeMatterIntroViewState(GoogleHomeMatterIntroViewState.Status.Loading)
    )
    val uiStateFlow: StateFlow<GoogleHomeMatterIntroViewState>
        get() = uiStateHolder

    /**
     * The logger is attached before fetchResources, so it is already in place when the fetch
     * changes the state.
     */
    init {
        launchViewStateLogger(uiStateHolder, logger)
        fetchResources()
    }

    /**
     * Only NETWORK_ERROR is handled: the state goes back to Loading and the fetch runs again. Any
     * other value throws IllegalStateException through error().
     */
    fun onError(error: PairingError) {
        when (error) {
            PairingError.NETWORK_ERROR -> {
                // copy changes only the status, so a previously loaded intro or learn-more URL
                // stays in the state during the retry.
                uiStateHolder.savedStateHandle[uiStateHolder.savedStateKey] = uiStateHolder.value.copy(status = GoogleHomeMatterIntroViewState.Status.Loading)
                fetchResources()
            }
            else -> error("Unhandled error: $error")
        }
    }

    /**
     * Runs in viewModelScope, so the request is cancelled when the view model is cleared. flatMap
     * turns a successful response into a second Outcome. For example, origin DeviceSetup with
     * introSetupUrl present gives Success(resources to introSetupUrl), while any other origin uses
     * introSettingsUrl instead.
     */
    private fun fetchResources() {
        viewModelScope.launch {
            deviceResourceRepository.getDeviceResources(deviceId)
                .flatMap { resources ->
                    val setupMatter = resources.setupMatter
                    // A missing setupMatter section or a missing URL becomes a Failure and ends in
                    // the same NETWORK_ERROR status as a failed request.
                    if (setupMatter == null) {
                        Outcome.Failure(Exception("setupMatter is null"))
                    } else {
                        // The intro page depends on whether the flow started from device setup or from settings
                        when (flowParams.origin) {
                            MatterSetupFlowParams.Origin.DeviceSetup -> {
                                val introSetupUrl = setupMatter.introSetupUrl
                                if (introSetupUrl == null) {
                                    Outcome.Failure(Exception("introSetupUrl is null"))
                                } else {
                                    // The whole response is paired with the chosen URL so
                                    // onSuccess can also read the learn-more URL, which stays null
                                    // when webUrlsModel is absent.
                                    Outcome.Success(resources to introSetupUrl)
                                }
                            }
                            else -> {
                                val introSettingsUrl = setupMatter.introSettingsUrl
                                if (introSettingsUrl == null) {
                                    Outcome.Failure(Exception("introSettingsUrl is null"))
                                } else {
                                    Outcome.Success(resources to introSettingsUrl)
                                }
                            }
                        }
                    }
                }
                .onSuccess { (deviceResourceResponse, introUrl) ->
                    uiStateHolder.savedStateHandle[uiStateHolder.savedStateKey] = uiStateHolder.value.copy(
                        status = GoogleHomeMatterIntroViewState.Status.Ready,
                        introHtmlUrl = introUrl,
                        learnMoreUrl = deviceResourceResponse.webUrlsModel?.matterSetupLearnMoreUrl
                    )
                }
                .onFailure { exception ->
                    logger.infoWithThrowable(exception, "Unable to fetch resources")
                    // Every failure is reported as NETWORK_ERROR, whatever its exception, and that
                    // is the one error onError retries.
                    uiStateHolder.savedStateHandle[uiStateHolder.savedStateKey] = uiStateHolder.value.copy(status = GoogleHomeMatterIntroViewState.Status.Failure(PairingError.NETWORK_ERROR))
                }
        }
    }

    companion object {
        /**
         * One logger is shared by all instances.
         */
        private val logger = LunaLoggerFactory.getLogger("GoogleHomeMatterIntroViewModel")
    }

    /**
     * assistedFactory defaults to the one provided by AppComponent. Passing null as the default
     * arguments means the handle starts with no default values.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val flowParams: MatterSetupFlowParams,
        private val assistedFactory: AssistedFactory = AppComponent.get().googleHomeMatterIntroViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * key and modelClass are ignored, so this cast only holds when the requested class is
         * GoogleHomeMatterIntroViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            assistedFactory.create(deviceId, flowParams, handle) as T
    }

    /**
     * Dagger implements this interface. deviceId, flowParams and the handle come from the caller
     * at runtime, while the repository is injected.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            flowParams: MatterSetupFlowParams,
            savedStateHandle: SavedStateHandle
        ): GoogleHomeMatterIntroViewModel
    }
}
