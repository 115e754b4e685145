/*
 * Builds the firmware-update view model for one door position sensor from its id, serial number
 * and firmware version, plus a dispatcher and three repositories. The repositories are injected
 * from AppComponent while the factory is being constructed, so they are set before create can run.
 */
package com.bradalia.luna.doorpositionsensors.ota.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.FirmwareUpdateRepository
import unnamed.LockRepository

class DoorPositionSensorFirmwareUpdateViewModelFactory(
    private val doorPositionSensorId: String,
    private val doorPositionSensorSerialNumber: String,
    private val firmwareVersion: String
) : ViewModelProvider.Factory {

    lateinit var deviceResourceRepository: DeviceResourceRepository
    lateinit var lockRepository: LockRepository
    lateinit var firmwareUpdateRepository: FirmwareUpdateRepository

    init {
        // Fills in the repositories above
        AppComponent.getInstance().inject(this)
    }

    /**
     * The modelClass argument is ignored, so this view model is returned for any request; because
     * the cast to T is unchecked, a request for another class fails only where the caller uses the
     * result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DoorPositionSensorFirmwareUpdateViewModel(
            DispatcherProvider.dispatcher(),
            deviceResourceRepository,
            lockRepository,
            firmwareUpdateRepository,
            doorPositionSensorId,
            doorPositionSensorSerialNumber,
            firmwareVersion
        ) as T
    }
}
