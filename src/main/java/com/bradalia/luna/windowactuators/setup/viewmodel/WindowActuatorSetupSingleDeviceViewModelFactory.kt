/*
 * Builds the single-device setup view model from the constructor's application, serial number and
 * udId, plus two repositories that the init block fills through AppComponent injection before
 * create can use them.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.WindowSystemRepository

class WindowActuatorSetupSingleDeviceViewModelFactory(
    private val application: Application,
    private val serialNumber: String?,
    private val udId: String?
) :
    ViewModelProvider.Factory {
    @Inject
    lateinit var waSystemRepository: WindowSystemRepository
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    /**
     * Injection must run here so that both lateinit repositories are set before create reads them;
     * an earlier create would find them uninitialised.
     */
    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WindowActuatorSetupSingleDeviceViewModel(
            application,
            DispatcherProvider.get(),
            serialNumber,
            udId,
            waSystemRepository,
            deviceResourceRepository,
        ) as T

    }
}
