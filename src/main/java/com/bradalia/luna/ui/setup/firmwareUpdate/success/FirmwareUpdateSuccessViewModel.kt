/*
 * Loads the branded device image for the firmware-update success screen once, when the view model
 * is created. The init block asks the setup resources repository for this device's resources, and
 * only on a Success result copies the branded image URL into a state flow that the screen reads
 * through getBrandedImageState. Factory builds instances through the Dagger assisted factory,
 * passing in the device id.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.success

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.FirmwareUpdateSuccessViewState
import unnamed.SetupResourcesRepository
import com.bradalia.luna.utils.Result

class FirmwareUpdateSuccessViewModel @AssistedInject constructor(
    @Assisted private val deviceId: DeviceId,
    private val setupResourceRepository: SetupResourcesRepository
) : ViewModel() {

    /**
     * Starts from a default state, which stays in place if the fetch returns any non-success
     * result.
     */
    private val brandedImageState = MutableStateFlow(FirmwareUpdateSuccessViewState())
    fun getBrandedImageState(): StateFlow<FirmwareUpdateSuccessViewState> = brandedImageState

    init {
        viewModelScope.launch {
            val result = setupResourceRepository.getSetupResources(deviceId)
            if (result is Result.Success) {
                with(result.value) {
                    brandedImageState.update { it.withDeviceImageUrl(deviceBrandedImageURL) }
                }
            }
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: DeviceId): FirmwareUpdateSuccessViewModel
    }

    class Factory(
        private val deviceId: DeviceId,
        // Falls back to the factory provided by the app component when none is given.
        private val assistedFactory: AssistedFactory = AppComponent.get().firmwareUpdateSuccessViewModelFactory(),
        owner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(
        owner,
        null
    ) {
        /**
         * The key and saved-state handle are ignored, and the cast is correct only when modelClass
         * is FirmwareUpdateSuccessViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            assistedFactory.create(deviceId) as T
    }
}
