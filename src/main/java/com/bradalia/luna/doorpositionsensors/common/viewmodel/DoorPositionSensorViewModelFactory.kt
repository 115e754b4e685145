/*
 * Builds DoorPositionSensorViewModel instances for a single sensor serial number. The repository
 * field is filled by AppComponent injection when the factory is constructed. The dispatcher is
 * taken from DispatcherProvider on each create call.
 */
package com.bradalia.luna.doorpositionsensors.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider

class DoorPositionSensorViewModelFactory(
    private val doorPositionSensorSerialNumber: String
) : ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository


    init {
        // Injection runs in init so the lateinit repository is set before create reads it. Without
        // it, create would throw UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DoorPositionSensorViewModel(
            dispatcher = DispatcherProvider.dispatcher(),
            deviceResourceRepository = deviceResourceRepository,
            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
        ) as T
    }

}
