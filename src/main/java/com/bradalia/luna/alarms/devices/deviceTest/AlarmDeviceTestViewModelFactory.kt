/*
 * Creates AlarmDeviceTestViewModel from an injected AlarmHubService and
 * ServiceRegistry.defaultSetting as its dispatcher.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.ServiceRegistry

class AlarmDeviceTestViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var repository: AlarmHubService

    /**
     * Injection must run before create reads the lateinit repository.
     */
    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AlarmDeviceTestViewModel(repository, ServiceRegistry.defaultSetting) as T
    }

}
