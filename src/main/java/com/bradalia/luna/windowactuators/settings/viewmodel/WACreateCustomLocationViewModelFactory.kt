/*
 * Supplies WACreateCustomLocationViewModel for one house id, with the settings repository injected
 * from the app component and the dispatcher taken from DispatcherProvider.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorSettingsRepository

class WACreateCustomLocationViewModelFactory(
    private val houseId: String): ViewModelProvider.Factory {

    @Inject lateinit var waRepository: WindowActuatorSettingsRepository

    init {
        // Injection runs at construction, so waRepository is set before create can read it.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WACreateCustomLocationViewModel(
                DispatcherProvider.get(),
                waRepository,
                houseId,
        ) as T
    }
}
