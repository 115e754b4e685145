/*
 * Builds a WAEditDeviceNameViewModel bound to one device, identified by the systemId, deviceId and
 * deviceType given at construction. Both repositories are field-injected in init. create then
 * passes them on with those identifiers and a dispatcher looked up from DispatcherProvider.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.commons.model.AugDeviceType
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

/**
 * Allows to create [WAEditDeviceNameViewModel] with injected dependencies
 */
@StabilityInferred(parameters = 0)
class WAEditDeviceNameViewModelFactory(
    private val systemId: String,
    private val deviceId: String,
    private val deviceType: AugDeviceType
) :
    ViewModelProvider.Factory {

    @Inject
    lateinit var waRepository: WindowActuatorSettingsRepository

    @Inject
    lateinit var systemRepository: WindowSystemRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is ignored and the cast is unchecked, so callers must only ask this factory for
     * WAEditDeviceNameViewModel; each call builds a new instance.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WAEditDeviceNameViewModel(
            dispatcher = DispatcherProvider.dispatcher(),
            waRepository = waRepository,
            systemRepository = systemRepository,
            systemId = systemId,
            deviceId = deviceId,
            deviceType = deviceType
        ) as T
    }
}
