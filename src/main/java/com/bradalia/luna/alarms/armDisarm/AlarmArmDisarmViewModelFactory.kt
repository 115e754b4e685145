/*
 * Builds AlarmArmDisarmViewModel instances for ViewModelProvider from the injected alarm service,
 * the registry's default setting and a new online helper.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.DeviceOnlineHelper
import unnamed.ServiceRegistry

class AlarmArmDisarmViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var alarmRepository: AlarmHubService

    init {
        // Injection runs at construction so that alarmRepository is set before create reads it.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AlarmArmDisarmViewModel(
            alarmRepository,
            ServiceRegistry.defaultSetting,
            DeviceOnlineHelper(null)
        ) as T
}
