/*
 * Builds DoorPositionSensorSettingsViewModel instances for one sensor id, with the settings
 * repository supplied by the app's dependency graph.
 */
package com.bradalia.luna.doorpositionsensors.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.SettingsRepository2 as SettingsRepository

class DoorPositionSensorSettingsViewModelFactory(
    private val doorPositionSensorId: String
) : ViewModelProvider.Factory {

    @Inject
    lateinit var settingsRepository: SettingsRepository

    /**
     * Injection runs here so the lateinit repository is set before create reads it.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not inspected, and each call builds a new settings view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DoorPositionSensorSettingsViewModel(
            DispatcherProvider.dispatcher(),
            settingsRepository,
            doorPositionSensorId
        ) as T
    }
}
