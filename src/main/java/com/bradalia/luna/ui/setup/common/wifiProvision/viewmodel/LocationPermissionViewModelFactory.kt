/*
 * Builds LocationPermissionViewModel for one connected device. It takes both repositories from the
 * app's injection graph and passes ServiceRegistry.defaultSetting as the dispatcher.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import javax.inject.Inject
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry
import unnamed.AppComponent

class LocationPermissionViewModelFactory(
    private val connectedDevice: ConnectedDevice
) : ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Injection runs in the constructor, so both lateinit repositories are set before create reads
     * them.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not checked: every call builds a LocationPermissionViewModel and casts it to
     * T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LocationPermissionViewModel(
            deviceResourceRepository = deviceResourceRepository,
            lockRepository = lockRepository,
            connectedDevice,
            ServiceRegistry.defaultSetting
        )
                as T
    }
}
