/*
 * Supplies WADeviceLocationViewModel for one house, system and device with its device type. Both
 * repositories are injected from the app component at construction, and the dispatcher comes from
 * DispatcherProvider.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.commons.model.AugDeviceType
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

class WADeviceLocationViewModelFactory(
    private val houseId: String,
    private val systemId: String,
    private val deviceId: String,
    private val deviceType: AugDeviceType
): ViewModelProvider.Factory {

    @Inject lateinit var waRepository: WindowActuatorSettingsRepository
    @Inject lateinit var systemRepository: WindowSystemRepository

    init {
        // Fills both lateinit repositories; reading either before this runs would throw.
        AppComponent.get().inject(this)
    }

    /**
     * Returns a WADeviceLocationViewModel whatever modelClass is asked for, cast to T. It should
     * only be requested for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WADeviceLocationViewModel(
                DispatcherProvider.get(),
                waRepository,
                systemRepository,
                houseId,
                systemId,
                deviceId,
                deviceType
        ) as T
    }
}
