/*
 * Builds the create-house view model from DispatcherProvider's dispatcher and a HouseRepository
 * injected during construction.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.HouseRepository

class WASetupCreateHouseViewModelFactory() : ViewModelProvider.Factory {
    init {
        AppComponent.get().inject(this)
    }
    /**
     * Set by the inject call in init; create throws if it is still unset.
     */
    lateinit var houseRepository: HouseRepository
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WASetupCreateHouseViewModel(
            DispatcherProvider.dispatcher(),
            houseRepository,
        ) as T
    }
}
