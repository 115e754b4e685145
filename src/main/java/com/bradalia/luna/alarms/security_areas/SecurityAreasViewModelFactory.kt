/*
 * Builds SecurityAreasViewModel from ServiceRegistry.defaultSetting and the injected hub service;
 * injection runs in init, so alarmRepository is set before create is called.
 */
package com.bradalia.luna.alarms.security_areas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.ServiceRegistry

class SecurityAreasViewModelFactory : ViewModelProvider.Factory {

    @set:Inject
    lateinit var alarmRepository: AlarmHubService

    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is not checked, so every request returns a SecurityAreasViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SecurityAreasViewModel(
            ServiceRegistry.defaultSetting,
            alarmRepository
        ) as T
    }
}
