/*
 * Gives the firmware update failure screen a way to release the update lock held for one device.
 * The nested Factory builds the ViewModel through an AssistedFactory, which by default comes from
 * AppComponent. The Factory passes along only its own deviceId.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.tallevo.device.core.model.DeviceId
import unnamed.AppComponent
import unnamed.FirmwareUpdateLock

/**
 * ViewModel that provides util methods to help manage state around Failure screen
 */
class FirmwareUpdateFailureViewModel constructor(
    private val deviceId: DeviceId,
    private val firmwareUpdateLock: FirmwareUpdateLock,
) : ViewModel() {
    interface AssistedFactory {
        fun create(deviceId: DeviceId): FirmwareUpdateFailureViewModel
    }

    class Factory constructor(
        private val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().firmwareUpdateFailureViewModelFactory(),
        owner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // The key, model class and saved state handle are ignored, so every request gets a
            // ViewModel for this factory's deviceId, cast unchecked to T.
            return assistedFactory.create(deviceId) as T
        }
    }

    /**
     * Releases the firmware update lock for [deviceId].
     */
    fun releaseLock() {
        // Releases only the lock of the device fixed at construction.
        firmwareUpdateLock.release(deviceId)
    }

    companion object
}
