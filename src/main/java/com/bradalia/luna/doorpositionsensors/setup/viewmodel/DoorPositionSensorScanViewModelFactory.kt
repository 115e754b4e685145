/*
 * Builds DoorPositionSensorScanViewModel with the IO dispatcher and a DeviceResourceRepository.
 * The repository is injected from the app component when the factory is constructed, and the
 * serial number is passed through as given.
 */
package com.bradalia.luna.doorpositionsensors.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider

internal class DoorPositionSensorScanViewModelFactory(
    private val doorPositionSensorSerialNumber: String,
) : ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    init {
        // Injection runs at construction so the lateinit repository is set before create reads it;
        // otherwise reading it would throw.
        AppComponent.getInstance().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: DoorPositionSensorScanViewModel = DoorPositionSensorScanViewModel(
            DispatcherProvider.io(),
            deviceResourceRepository,
            doorPositionSensorSerialNumber
        )
        // modelClass is not checked, so this view model is returned whatever class is requested.
        return viewModel as T
    }
}
