/*
 * Builds WASetupDeviceLocationViewModel with a HouseRepository that the app component injects into
 * this factory when it is constructed.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.HouseRepository

class WASetupDeviceLocationViewModelFactory() : ViewModelProvider.Factory {

    @Inject
    lateinit var waRepository: HouseRepository

    init {
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this view model whatever modelClass is requested.
        return WASetupDeviceLocationViewModel(
                waRepository = waRepository
        ) as T
    }
}
