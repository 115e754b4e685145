/*
 * Builds WARemoteSettingsViewModel instances from a settings repository injected into this factory
 * at construction and a dispatcher looked up from DispatcherProvider on each create call.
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
 * Allows to create [WARemoteSettingsViewModel] with injected dependencies
 */

@StabilityInferred(parameters = 0)
class WARemoteSettingsViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var repository: WindowActuatorSettingsRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * Each call creates a new view model that shares the same repository field; modelClass is not
     * consulted.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WARemoteSettingsViewModel(
            repository = repository,
            dispatcher = DispatcherProvider.dispatcher()
        ) as T
    }
}
