/*
 * Builds the window-actuator device settings view model from injected repositories and the house
 * and system ids given to the constructor. Injection runs in the initializer, so every lateinit
 * repository field is set before create reads it. create returns this view model cast to T
 * whatever modelClass asks for.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.ActuatorRepository
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.HouseRepository
import unnamed.HubRepository
import unnamed.RemoteRepository
import unnamed.WindowSystemRepository

class WADeviceSettingsViewModelFactory(private val houseId: String = "", private val systemId: String = "") :
    ViewModelProvider.Factory {
    @Inject
    lateinit var systemRepository: WindowSystemRepository

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var hubRepository: HubRepository

    @Inject
    lateinit var remoteRepository: RemoteRepository

    @Inject
    lateinit var actuatorRepository: ActuatorRepository

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    /**
     * This must run before create, because reading a lateinit field that was never injected throws
     * UninitializedPropertyAccessException.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * Each call builds a new view model. All of them share this factory's repository instances and
     * get a dispatcher from DispatcherProvider.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WADeviceSettingsViewModel(
            houseRepository = houseRepository,
            systemRepository = systemRepository,
            hubRepository = hubRepository,
            remoteRepository = remoteRepository,
            actuatorRepository = actuatorRepository,
            deviceResourceRepository = deviceResourceRepository,
            dispatcher = DispatcherProvider.get(),
            houseId = houseId,
            systemId = systemId,
        ) as T
    }

}
