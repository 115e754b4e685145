/*
 * Builds DoorPositionSensorSetupViewModel. It passes the IO dispatcher and three repositories
 * injected from the app component. It also passes the device id, the sensor serial number and the
 * DoorPositionSensorMode that the caller supplied when constructing the factory.
 */
package com.bradalia.luna.doorpositionsensors.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.DoorPositionSensorMode
import unnamed.DoorPositionSensorSetupRepository
import unnamed.LockRepository

internal class DoorPositionSensorSetupViewModelFactory(
    private val deviceId: String,
    private val doorPositionSensorSerialNumber: String,
    private val doorPositionSensorMode: DoorPositionSensorMode
) : ViewModelProvider.Factory {

    @Inject
    lateinit var doorPositionSensorSetupRepository: DoorPositionSensorSetupRepository

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // All three lateinit repositories are filled here, before any call to create can read
        // them.
        AppComponent.getInstance().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The argument order must match the view model's constructor: dispatcher, repositories,
        // then device id, serial number and mode. modelClass is ignored, and the result is cast
        // unchecked to T.
        return DoorPositionSensorSetupViewModel(
            DispatcherProvider.io(),
            doorPositionSensorSetupRepository,
            deviceResourceRepository,
            lockRepository,
            deviceId,
            doorPositionSensorSerialNumber,
            doorPositionSensorMode
        ) as T
    }
}
