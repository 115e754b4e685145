/*
 * Builds the OTA updates view model for one alarm hub from the hub passed in, an injected hub
 * service, the registry's default setting and a new online helper.
 */
package com.bradalia.luna.alarms.ota

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.alarms.model.AlarmHub
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.DeviceOnlineHelper
import unnamed.ServiceRegistry

class OTAUpdatesViewModelFactory(private val alarm: AlarmHub) : ViewModelProvider.Factory {
    @Inject lateinit var alarmRepository: AlarmHubService
    init {
        // Injection runs here so alarmRepository is set before create reads it.
        AppComponent.getInstance().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OTAUpdatesViewModel(
            ServiceRegistry.defaultSetting,
            DeviceOnlineHelper(null),
            alarmRepository,
            alarm
        ) as T
    }
}
