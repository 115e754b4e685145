/*
 * Supplies WAActuatorSettingsViewModel to the lifecycle library, building it from a repository
 * injected into the factory and the IO dispatcher.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorSettingsRepository

internal class WAActuatorSettingsViewModelFactory() :
    ViewModelProvider.Factory {
    @Inject
    lateinit var repository: WindowActuatorSettingsRepository

    init {
        // Injection runs during construction, so the lateinit repository is set before create can
        // read it.
        AppComponent.get().inject(this)
    }

    /**
     * The requested modelClass is ignored, and this ViewModel is always returned through an
     * unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        WAActuatorSettingsViewModel(repository, DispatcherProvider.ioDispatcher()) as T
}
