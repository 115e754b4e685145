/*
 * Builds WANetworkAndFirmwareSettingsViewModel instances. The settings and OTA repositories are
 * field-injected at construction, then passed by position along with a dispatcher looked up on
 * each create call.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.OtaRepository
import unnamed.WindowActuatorSettingsRepository

/**
 * Allows to create [WANetworkAndFirmwareSettingsViewModel] with injected dependencies.
 */

@StabilityInferred(parameters = 0)
class WANetworkAndFirmwareSettingsViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var repository: WindowActuatorSettingsRepository

    @Inject
    lateinit var otaRepository: OtaRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * This view model is returned whatever modelClass is, and the cast is unchecked, so callers
     * must request WANetworkAndFirmwareSettingsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return WANetworkAndFirmwareSettingsViewModel(
            repository, otaRepository, DispatcherProvider.dispatcher()
        ) as T
    }
}
