/*
 * Builds the reset view model for one sensor ID and serial number. It takes the three repositories
 * from injection performed in its own init and the dispatcher from DispatcherProvider.
 */
package com.bradalia.luna.doorpositionsensors.reset.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.LockRepository
import unnamed.ResetRepository

class DoorPositionSensorResetViewModelFactory(
    private val doorPositionSensorId: String,
    private val doorPositionSensorSerialNumber: String
) : ViewModelProvider.Factory {
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var resetRepository: ResetRepository

    /**
     * Must run before create, which reads these lateinit fields and would throw if they were
     * unset.
     */
    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * Returns a reset view model whatever modelClass is requested, cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DoorPositionSensorResetViewModel(
            dispatcher = DispatcherProvider.getDispatcher(),
            deviceResourceRepository = deviceResourceRepository,
            lockRepository = lockRepository,
            resetRepository = resetRepository,
            doorPositionSensorId = doorPositionSensorId,
            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
        ) as T
    }
}
