/*
 * Builds the multi-device setup view model for Android's ViewModelProvider. The two repositories
 * are injected through AppComponent while the factory is being constructed, and create passes them
 * on with the application, the preset system id and an IO dispatcher.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.WindowSystemRepository

class WindowActuatorSetupMultiDeviceViewModelFactory(
    private val application: Application,
    private val presetSystemId: String?
) : ViewModelProvider.Factory {

    /**
     * Set only by the inject call in init, so reading it before that call returns throws an
     * uninitialized-property error.
     */
    lateinit var waSystemRepository: WindowSystemRepository

    lateinit var deviceResourceRepository: DeviceResourceRepository

    /**
     * Injection runs in the constructor, so both lateinit repositories are filled before create
     * can be called.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not checked, so every call builds a WindowActuatorSetupMultiDeviceViewModel,
     * and it gets a dispatcher fetched from DispatcherProvider.io() on that call.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WindowActuatorSetupMultiDeviceViewModel(
            application = application,
            presetSystemId = presetSystemId,
            dispatcher = DispatcherProvider.io(),
            waSystemRepository = waSystemRepository,
            deviceResourceRepository = deviceResourceRepository
        ) as T
    }
}
