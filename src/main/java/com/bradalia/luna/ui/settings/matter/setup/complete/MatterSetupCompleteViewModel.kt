/*
 * Holds the state of the Matter setup-complete screen. The state starts as Loading with the
 * injected fabric data, and on creation the view model asks the API for vendor info about the
 * fabric's vendor id. It then moves to Loaded with the vendor's display name and hero URL, or to
 * Failure. The state lives in a SaveableStateFlow tied to the SavedStateHandle: new states are
 * written into the handle under the flow's key, never assigned to the flow directly, and uiState
 * exposes them read-only. Factory feeds deviceId, fabricData and the handle into the Dagger
 * assisted factory.
 */
package com.bradalia.luna.ui.settings.matter.setup.complete

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.LunaLoggerFactory
import unnamed.SaveableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.launchViewStateLogger

@Stable
class MatterSetupCompleteViewModel
@AssistedInject
constructor(
    @Assisted val deviceId: DeviceId,
    @Assisted val fabricData: MatterFabricData,
    @Assisted savedStateHandle: SavedStateHandle,
    private val apiClient: AugustAPIClientWrapper,
) : ViewModel() {

    companion object {
        private val logger = LunaLoggerFactory.getLogger("MatterSetupCompleteViewModel")
    }

    private val state = SaveableStateFlow(
        viewModel = this,
        savedStateHandle = savedStateHandle,
        initialValue = MatterSetupCompleteViewState(
            status = MatterSetupCompleteViewState.Status.Loading,
            fabricData = fabricData,
        ),
    )

    // Typed as StateFlow so callers can observe the state but cannot write to it.
    val uiState: StateFlow<MatterSetupCompleteViewState>
        get() = state

    init {
        launchViewStateLogger(state, logger)
        loadData()
    }

    // Public, so it can be called again to reload. Each call starts its own coroutine in
    // viewModelScope, and a call made while another is running does not cancel it.
    fun loadData() {
        viewModelScope.launch {
            // Only one vendor id is asked for. A success with an empty list is shown as a failure.
            val result = apiClient.getMatterVendorInfo(setOf(fabricData.vendorId))
            if (result.isSuccess) {
                // Only the first entry is used. For example, a list of two vendors shows the first
                // one's name and hero URL.
                val vendorInfo = result.value.firstOrNull()
                val newState = if (vendorInfo == null) {
                    state.value.copy(status = MatterSetupCompleteViewState.Status.Failure)
                } else {
                    state.value.copy(
                        status = MatterSetupCompleteViewState.Status.Loaded,
                        networkName = vendorInfo.vendorDisplayName,
                        networkHeroUrl = vendorInfo.heroUrl,
                    )
                }
                // copy keeps fabricData and reads state.value when the response arrives, not when
                // the call started.
                state.savedStateHandle[state.savedStateKey] = newState
            }
            if (result.isFailure) {
                val newState = state.value.copy(status = MatterSetupCompleteViewState.Status.Failure)
                state.savedStateHandle[state.savedStateKey] = newState
            }
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: DeviceId, fabricData: MatterFabricData, savedState: SavedStateHandle): MatterSetupCompleteViewModel
    }

    // The default assistedFactory is taken from AppComponent when the Factory is constructed, and
    // null default args mean the handle starts from saved state only.
    class Factory(
        private val deviceId: DeviceId,
        private val fabricData: MatterFabricData,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterSetupCompleteViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * key and modelClass are ignored, so the cast is unchecked and holds only when the
         * requested class is MatterSetupCompleteViewModel.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(deviceId, fabricData, handle) as T
        }
    }
}
