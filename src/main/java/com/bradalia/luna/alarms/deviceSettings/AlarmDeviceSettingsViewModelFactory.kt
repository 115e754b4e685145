/*
 * Builds the device-settings view model for any requested class, passing the injected alarm hub
 * service, the default setting and a new online helper; injection runs at construction.
 */
package com.bradalia.luna.alarms.deviceSettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.DeviceOnlineHelper
import unnamed.ServiceRegistry

class AlarmDeviceSettingsViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var alarmRepository: AlarmHubService

    init {
        // Injection must run in init, because create reads the lateinit alarmRepository, which
        // throws if it was never set.
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AlarmDeviceSettingsViewModel(
        ServiceRegistry.defaultSetting,
        alarmRepository,
        DeviceOnlineHelper(null)
    ) as T
}
