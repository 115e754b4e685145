/*
 * Builds WASetupCreateLocationViewModel for ViewModelProvider, passing in a HouseRepository that
 * is injected into this factory during construction.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.Injector
import unnamed.HouseRepository

class WASetupCreateLocationViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var waRepository: HouseRepository

    init {
        Injector.get().inject(this)
    }

    /**
     * Ignores modelClass and always returns the create-location view model, with an unchecked cast
     * to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WASetupCreateLocationViewModel(waRepository) as T
    }
}
