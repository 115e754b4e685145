/*
 * Builds a DeviceResourceViewModel for a ViewModelProvider from the three optional identifiers
 * given at construction, two repositories injected from AppComponent and a dispatcher from
 * DispatcherProvider.
 */
package com.bradalia.luna.model.deviceResourceModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.LockRepository

class DeviceResourceViewModelFactory @JvmOverloads constructor(val udId: String? = null, val serialNumber: String? = null, val hostHardwareId: String? = null
) : ViewModelProvider.Factory {

    init {
        // Injection runs during construction, so both lateinit repositories are set before create
        // reads them.
        AppComponent.getInstance().inject(this)
    }

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * modelClass is ignored; every request gets a DeviceResourceViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeviceResourceViewModel(udId, serialNumber, hostHardwareId, deviceResourceRepository, lockRepository, DispatcherProvider.getDispatcher()) as T
    }

}
