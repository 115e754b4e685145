/*
 * Builds DoorPositionSensorFirmwareUpdateCheckViewModel with the IO dispatcher and repositories
 * injected from the app component, and passes through the sensor id and serial number given at
 * construction.
 */
package com.bradalia.luna.doorpositionsensors.ota.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.FirmwareUpdateRepository

class DoorPositionSensorFirmwareUpdateCheckViewModelFactory(
    private val doorPositionSensorId: String,
    private val doorPositionSensorSerialNumber: String,
) : ViewModelProvider.Factory {
    @Inject lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject lateinit var firmwareUpdateRepository: FirmwareUpdateRepository

    init {
        // Injection has to happen here before create runs, because create reads the lateinit
        // repositories and would throw if they were still unset.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is requested, this view model is returned and cast to it, so callers
        // must ask for this type.
        @Suppress("UNCHECKED_CAST")
        return DoorPositionSensorFirmwareUpdateCheckViewModel(
            dispatcher = DispatcherProvider.io(),
            deviceResourceRepository = deviceResourceRepository,
            firmwareUpdateRepository = firmwareUpdateRepository,
            doorPositionSensorId = doorPositionSensorId,
            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
        ) as
            T
    }
}
