/*
 * Builds WAHubSettingsViewModel instances from a field-injected settings repository and a
 * dispatcher taken from DispatcherProvider on each create call.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorSettingsRepository

/**
 * Allows to create [WAHubSettingsViewModel] with injected dependencies.
 */
@StabilityInferred(parameters = 0)
class WAHubSettingsViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var repository: WindowActuatorSettingsRepository

    /**
     * Injection has to happen here, because create reads the lateinit repository and would throw
     * if it were still unset.
     */
    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WAHubSettingsViewModel(repository, DispatcherProvider.dispatcher()) as T
    }
}
