/*
 * Loads device resources for the Google Home Matter requirements screen when the view model is
 * created, and again when a network error is retried. It picks the setup or settings URL and
 * popups based on the flow origin. Results are written into the SavedStateHandle under the
 * SaveableStateFlow's key, not set on the flow directly, and the screen reads state through
 * viewState(). A failed fetch or a missing URL or setupMatter ends in a Failure status with
 * NETWORK_ERROR, and handleError resets to Loading and fetches again. The Factory builds instances
 * through the Dagger assisted factory, passing the handle supplied by the saved-state machinery.
 */
package com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams.Origin
import com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsViewState.Status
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
class GoogleHomeMatterRequirementsViewModel @AssistedInject constructor(
    @Assisted private val deviceId: DeviceId,
    @Assisted private val flowParams: MatterSetupFlowParams,
    @Assisted private val savedStateHandle: SavedStateHandle,
    private val deviceResourceRepository: DeviceResourceRepository
) : ViewModel() {

    /**
     * Starts in Loading; every later update in this class writes to savedStateHandle under
     * savedStateKey instead of assigning to the flow.
     */
    private val stateFlow =
        SaveableStateFlow(
            this,
            savedStateHandle = savedStateHandle,
            initialValue = GoogleHomeMatterRequirementsViewState(
                status = Status.Loading
            )
        )

    companion object {
        private val logger = LunaLoggerFactory.getLogger("GoogleHomeMatterRequirementsViewModel")
    }

    /**
     * Fetching starts in init, so each new instance issues its own request.
     */
    init {
        launchViewStateLogger(stateFlow, logger)
        fetchResources()
    }

    private fun fetchResources() {
        viewModelScope.launch {
            val fetchResult = deviceResourceRepository.getDeviceResources(deviceId = deviceId)
            // A successful fetch still fails when the response lacks the needed resources
            val result = if (fetchResult.isSuccess) {
                // Wrapping in run lets each return@run end this block with a Failure value without
                // leaving the coroutine.
                run {
                    val response = fetchResult.value
                    val setupMatter = response.setupMatter
                        ?: return@run Outcome.Failure(Exception("setupMatter is null"))

                    // Only the DeviceSetup origin uses the setup URL and popup; every other origin
                    // takes the settings variants.
                    val isSetup = flowParams.origin == Origin.DeviceSetup

                    val requirementsSetupUrl = if (isSetup) {
                        setupMatter.requirementsSetupUrl
                    } else {
                        setupMatter.requirementsSettingsUrl
                    }

                    val googleHomePopup = if (isSetup) {
                        response.setupGoogleHomeMatterPopup
                    } else {
                        response.settingsGoogleHomeMatterPopup
                    }

                    // The another-app popup exists only in the settings flow; with origin
                    // DeviceSetup, anotherAppPopupHtml stays null.
                    val anotherAppPopup = if (isSetup) {
                        null
                    } else {
                        response.settingsAnotherAppMatterPopup
                    }

                    // Null popups are allowed, but a missing URL fails the whole load, and the
                    // message names whichever URL field the origin selected.
                    requirementsSetupUrl ?: return@run Outcome.Failure(
                        error = Exception(
                            if (isSetup) {
                                "requirementsSetupUrl is null"
                            } else {
                                "requirementsSettingsUrl is null"
                            }
                        )
                    )

                    // copy keeps any field not listed here, but this step sets all four, so a
                    // retry replaces every earlier value.
                    stateFlow.savedStateHandle[stateFlow.savedStateKey] = stateFlow.value.copy(
                        status = Status.Ready,
                        requirementsHtmlUrl = requirementsSetupUrl,
                        googleHomePopupHtml = googleHomePopup,
                        anotherAppPopupHtml = anotherAppPopup
                    )
                    Outcome.Success(Unit)
                }
            } else {
                // A failed fetch passes through unchanged, so its error reaches the logging below.
                fetchResult
            }
            // Every failure, from the network or from missing data, is shown as NETWORK_ERROR,
            // which is the only error handleError retries.
            if (result.isFailure) {
                val throwable = result.error
                logger.errorWithThrowable(throwable, "Unable to fetch resources")
                stateFlow.savedStateHandle[stateFlow.savedStateKey] = stateFlow.value.copy(
                    status = Status.Failure(error = PairingError.NETWORK_ERROR)
                )
            }
        }
    }

    fun viewState(): StateFlow<GoogleHomeMatterRequirementsViewState> {
        return stateFlow
    }

    /**
     * Setting Loading before refetching moves the screen out of Failure at once; any other error
     * throws IllegalStateException through error().
     */
    fun handleError(error: PairingError) {
        when (error) {
            PairingError.NETWORK_ERROR -> {
                stateFlow.savedStateHandle[stateFlow.savedStateKey] = stateFlow.value.copy(status = Status.Loading)
                fetchResources()
            }

            else -> error("Unhandled error: $error")
        }
    }

    /**
     * deviceId and flowParams are fixed when the factory is built, while each create call receives
     * its handle from AbstractSavedStateViewModelFactory; by default the assisted factory comes
     * from AppComponent.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val flowParams: MatterSetupFlowParams,
        private val assistedFactory: AssistedFactory =
            AppComponent.get().googleHomeMatterRequirementsViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Unchecked cast: this view model is returned whatever modelClass is requested.
            return assistedFactory.create(
                deviceId = deviceId,
                flowParams = flowParams,
                savedStateHandle = handle
            ) as T
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            flowParams: MatterSetupFlowParams,
            savedStateHandle: SavedStateHandle
        ): GoogleHomeMatterRequirementsViewModel
    }
}
