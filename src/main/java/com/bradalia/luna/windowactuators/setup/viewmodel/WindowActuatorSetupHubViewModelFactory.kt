/*
 * Builds the hub setup view model from the given serial number and udId plus repositories injected
 * from the app component. Injection runs in the init block, so the lateinit fields are filled
 * before create reads them.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.HubRepository
import unnamed.WaHubCapabilitiesRepository
import unnamed.WindowActuatorSetupHubRepository
import unnamed.WindowSystemRepository

/**
 * Window Actuator Hub Setup screen ViewModel Factory
 */
class WindowActuatorSetupHubViewModelFactory(
    private val application: Application,
    private val serialNumber: String?,
    private val udId: String?
) : ViewModelProvider.Factory {

    /**
     * This must run before create, because reading a lateinit repository that injection left unset
     * throws UninitializedPropertyAccessException.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Inject lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject lateinit var windowActuatorSetupHubRepository: WindowActuatorSetupHubRepository
    @Inject lateinit var waSystemRepository: WindowSystemRepository
    @Inject lateinit var waHubCapabilitiesRepository: WaHubCapabilitiesRepository
    @Inject lateinit var hubRepository: HubRepository

    /**
     * modelClass is ignored: this view model type is always built and cast unchecked to T, so a
     * request for another class fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        WindowActuatorSetupHubViewModel(
            application,
            DispatcherProvider.get(),
            serialNumber,
            udId,
            deviceResourceRepository,
            windowActuatorSetupHubRepository,
            waSystemRepository,
            waHubCapabilitiesRepository,
            hubRepository
        ) as T
}
